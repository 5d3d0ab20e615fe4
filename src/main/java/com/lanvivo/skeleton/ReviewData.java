/*
 * Holds one review's eleven string fields, passed positionally to the constructor, plus a mutable
 * flag for the row's expanded state.
 */
package com.lanvivo.skeleton;

/**
 * A review from get_reviews.php; select is the row's expanded state in the list.
 */
public class ReviewData {

    private String id, u_id, visit_date, stylish, review_summery, full_review, rating, image_path, status, time, user_name;
    /**
     * False at construction, so each review starts collapsed.
     */
    private boolean select;

    /**
     * Eleven same-typed arguments in a fixed order; swapping two, such as rating and status,
     * compiles but stores each value under the wrong name.
     */
    public ReviewData(String id, String u_id, String visit_date, String stylish, String review_summery, String full_review,
                      String rating, String image_path, String status, String time, String user_name) {
        this.id = id;
        this.u_id = u_id;
        this.visit_date = visit_date;
        this.stylish = stylish;
        this.review_summery = review_summery;
        this.full_review = full_review;
        this.rating = rating;
        this.image_path = image_path;
        this.status = status;
        this.time = time;
        this.user_name = user_name;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public String getStylish() {
        return stylish;
    }

    public String getReview_summery() {
        return review_summery;
    }

    public String getFull_review() {
        return full_review;
    }

    public String getRating() {
        return rating;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The flag lives on the data object rather than on a row view, so it stays with this review
     * when list rows are reused.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
