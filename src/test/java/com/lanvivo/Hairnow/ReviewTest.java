/*
 * Drives the Reviews screen: writing a review with or without a photo, posting it to a stub
 * backend, and showing it at the top of the list. A shared helper logs the user in through
 * preferences, opens the write form and accepts the default date and stylist with a rating of 4.
 * The photo path runs through the gallery pick intent, the photo preview activity and its result
 * code back into the review form, and the posted image is read back from the backend. Further
 * tests check that a new adapter leaves an existing list alone, and that a logged-out user is sent
 * to login.
 */
package com.lanvivo.Hairnow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvivo.Hairnow.adapter.ListAdapterReview;
import com.lanvivo.skeleton.ReviewData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Finds a posted review by its summary under the backend's key review_summery. It throws an
     * AssertionError when none matches, so a missing review fails with its summary named.
     */
    private static JSONObject backendReview(String summary) throws Exception {
        JSONArray list = AppHost.backend("http://www.backend.example/hairnow/app/get_reviews.php").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (summary.equals(list.getJSONObject(i).getString("review_summery"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("backend has no review " + summary);
    }

    /** Opens Reviews logged in, then Write a Review, and fills date, stylist and stars. */
    private static MenuNew writeReview(String deviceId) {
        // Login is written to preferences before launch, so the Reviews screen treats the user as
        // logged in.
        PreferenceManager.getDefaultSharedPreferences(AppHost.device(deviceId)).edit()
                .putBoolean("login", true).putString("ulogin_id", "0").commit();
        MenuNew activity = AppHost.launch(deviceId);
        AppHost.tapDrawerRow(activity, "Reviews");
        // An existing review in the list shows that the list has loaded before writing begins.
        assertTrue(AppHost.texts(AppHost.screen(activity)).contains("Great cut"));
        activity.findViewById(R.id.mButtonWriteReviews).performClick();
        AppHost.settle();
        activity.findViewById(R.id.mButtonVisitDate).performClick();
        AppHost.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.stylist).performClick();
        // Accepts the stylist already selected in the chooser, which is the one posted later with
        // stylist id 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        ((RatingBar) activity.findViewById(R.id.mLinearLayWrite).findViewById(R.id.mRatingBarStar)).setRating(4);
        return activity;
    }

    @Test
    public void reviewWithAPhotoIsPostedListedAndItsPhotoOpens() throws Exception {
        MenuNew activity = writeReview("400000000000021");
        ((EditText) activity.findViewById(R.id.mEditTextSummary)).setText("t4 review with photo");
        // The read permission is granted so that the gallery option can start the pick intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.mLinearLayCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.options_gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 30 red PNG is written to the cache and returned as the picked image.
        File picture = new File(activity.getCacheDir(), "t4.png");
        Bitmap drawn = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.settle();

        // Once an image has been picked, the app opens a preview activity for it.
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        photo.findViewById(R.id.buttonSave).performClick();
        // Save in the preview finishes with result code 333, and that code is passed back to the
        // review form.
        assertEquals(333, shadowOf(photo).getResultCode());
        shadow.receiveResult(preview, shadowOf(photo).getResultCode(), null);
        ImageView selfie = activity.findViewById(R.id.mImageViewSelfie);
        // The form shows the same bitmap object the review fragment keeps in its static field.
        assertSame(ReviewFragment.bitmap, ((BitmapDrawable) selfie.getDrawable()).getBitmap());
        activity.findViewById(R.id.mButtonLeaveReview).performClick();
        AppHost.settle();

        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(AppHost.screen(activity)).contains("t4 review with photo"));
        String path = backendReview("t4 review with photo").getString("image_path");
        // The PNG is posted as a .jpg file.
        assertTrue(path, path.endsWith(".jpg"));
        try (InputStream in = new URL(path).openStream()) {
            // JPEG data starts with the bytes FF D8. Java evaluates the left read first, so the
            // first byte becomes the high half.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        ListView list = activity.findViewById(R.id.mListViewReviews);
        // The newest review is the first row, and its camera icon shows that it has a photo.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mImageViewCamera).getVisibility());
        // Tapping the row opens it, and the second camera image then opens the photo viewer with
        // the posted image's address.
        row.findViewById(R.id.mRelay).performClick();
        row.findViewById(R.id.mImageViewCamera2).performClick();
        assertEquals(PhotoViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(path, PhotoViewActivity.mUrl);
    }

    @Test
    public void reviewWithoutAPhotoNeedsItsTextAndShowsNoPhoto() throws Exception {
        MenuNew activity = writeReview("400000000000022");
        ((EditText) activity.findViewById(R.id.mEditTextFull)).setText("t4 full text");
        // A full text with no summary is refused with a toast.
        activity.findViewById(R.id.mButtonLeaveReview).performClick();
        AppHost.settle();
        assertEquals("Please enter review", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.mEditTextSummary)).setText("t4 review without photo");
        activity.findViewById(R.id.mButtonLeaveReview).performClick();
        AppHost.settle();

        JSONObject posted = backendReview("t4 review without photo");
        // Without a photo, the image path is posted as an empty string.
        assertEquals("", posted.getString("image_path"));
        assertEquals("4.0", posted.getString("rating"));
        assertEquals("1", posted.getString("stylish_id"));
        View row = ((ListView) activity.findViewById(R.id.mListViewReviews)).getChildAt(0);
        assertEquals("t4 review without photo", ((TextView) row.findViewById(R.id.mTextViewReview)).getText().toString());
        // A row without a photo hides its camera icon as GONE, and when opened it shows the
        // description but no photo button.
        assertEquals(View.GONE, row.findViewById(R.id.mImageViewCamera).getVisibility());
        row.findViewById(R.id.mRelay).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.mTextViewDescription).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mImageViewCamera2).getVisibility());
    }

    @Test
    public void anEarlierReviewListKeepsItsOwnReviewsWhenAnotherIsMade() {
        MenuNew activity = AppHost.launch("400000000000024");
        AppHost.tapDrawerRow(activity, "Reviews");
        ListView shown = activity.findViewById(R.id.mListViewReviews);
        int count = shown.getAdapter().getCount();
        assertTrue(count > 0);
        // Building another adapter with an empty list leaves the count of the adapter already on
        // the list unchanged, so the two do not share their review data.
        new ListAdapterReview(activity, new ArrayList<ReviewData>(), activity.getSupportFragmentManager());
        assertEquals(count, shown.getAdapter().getCount());
    }

    @Test
    public void loggedOutLeavingAReviewOffersLoginInstead() {
        MenuNew activity = AppHost.launch("400000000000023");
        AppHost.tapDrawerRow(activity, "Reviews");
        activity.findViewById(R.id.mButtonWriteReviews).performClick();
        AppHost.settle();
        // Logged out, the form is submitted without filling in anything, and a prompt is raised
        // instead of a post.
        activity.findViewById(R.id.mButtonLeaveReview).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("To leave a review, please create an account or login",
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // The prompt's login button replaces the review screen with the login fragment.
        prompt.findViewById(R.id.pop_login).performClick();
        AppHost.settle();
        assertTrue(AppHost.shown(activity) instanceof ProfileLoginFragment);
    }
}
