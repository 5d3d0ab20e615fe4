package com.lanvivo.Hairnow;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (bash tools/app.sh start): launches MenuNew against the stub backend with only
 * the host's part done, prints the texts on the screen, the drawer's items and the dialogs over it,
 * and writes target/menunew.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MenuNew activity = AppHost.launch(AppHost.DEVICE_ID);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + AppHost.texts(screen));
        System.out.println("Drawer: " + AppHost.drawerRows(activity));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs that were already dismissed, so only those still
            // showing are printed.
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
            }
        }
        // Without a fixed measure and layout the decor view has no size and draws nothing. 480 by
        // 800 matches the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/menunew.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/menunew.png");
    }
}
