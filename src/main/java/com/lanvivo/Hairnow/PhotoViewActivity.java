/*
 * Shows one photo at full size from the URL in the static field mUrl, with a close button that
 * finishes the activity.
 */
package com.lanvivo.Hairnow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A review's photo at full size; ListAdapterReview sets mUrl just before starting it.
 */
public class PhotoViewActivity extends AppCompatActivity {

    /**
     * Static, so it holds only the last value set before the activity starts. The image loads from
     * whatever it holds when onCreate runs.
     */
    public static String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(this).load(mUrl).fitCenter().into((ImageView) findViewById(R.id.imageViewPhoto));

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
