package com.lanvivo.Hairnow.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Scales a picture (a file:// or content:// uri) down to at most 1024 px on its longest side and
 * saves it as a JPEG in the cache dir; compress returns that file's path, or null on failure.
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1024;
    private Context context;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public String compress(String uri) {
        try {
            InputStream is = context.getContentResolver().openInputStream(Uri.parse(uri));
            // decodeStream returns null for data it cannot decode; the null then fails below and
            // compress returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The scale is capped at 1, so small pictures are never enlarged. For example,
            // 4000x3000 gives 0.256, which makes 1024x768.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            // The timestamp gives each result its own file, and the files stay in the cache dir
            // until it is cleared.
            File file = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 80 out of 100.
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImageCompressor", "Compression failed", e);
            return null;
        }
    }
}
