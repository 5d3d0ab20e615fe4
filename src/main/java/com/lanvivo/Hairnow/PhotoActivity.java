package com.lanvivo.Hairnow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Preview of the review's photo held in ReviewFragment.bitmap: Save answers RESULT_SAVE, Retake
 * answers RESULT_CANCELED, after which ReviewFragment offers the picture choice again.
 */
public class PhotoActivity extends AppCompatActivity {

    /**
     * The bitmap comes from a static field, not the intent, so ReviewFragment.bitmap must be set
     * before this starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        ((ImageView) findViewById(R.id.imageViewPhoto)).setImageBitmap(ReviewFragment.bitmap);

        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ReviewFragment.RESULT_SAVE);
                finish();
            }
        });
        findViewById(R.id.buttonRetake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing back also ends with RESULT_CANCELED, the default result, so it acts
                // like Retake.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
