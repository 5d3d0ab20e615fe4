/*
 * Plain mutable holder for one loyalty card's text fields, filled one setter at a time; the type
 * field uses the lower-case gettype and settype.
 */
package com.lanvivo.skeleton;

/**
 * One card of a loyalty level, as stored in loyalty_two.
 */
public class CardDetail_Class {

    /**
     * Every field stays null until its setter runs.
     */
    private String card, detail, visit, type, status;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
