// Stand-in for qrcodereaderview 1.x's QRCodeReaderView: only 2.0.x is served here, and it lacks
// cameraNotFound, QRCodeNotFoundOnCamImage and getCameraManager; the camera is a device that can't
// be had. Only what QRCodeScanFragment and its layout use, plus onDecoderResult, through which a
// run hands the view a decoded text as the camera's decoder would.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class QRCodeReaderView extends SurfaceView {

    public interface OnQRCodeReadListener {

        void onQRCodeRead(String text, PointF[] points);

        /**
         * Never called by this stub. The library's view calls this and QRCodeNotFoundOnCamImage
         * from its camera.
         */
        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    /** The camera's preview controls; there is no camera, so they have nothing to start or stop. */
    public static class CameraManager {

        public void startPreview() {
        }

        public void stopPreview() {
        }
    }

    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener onQRCodeReadListener;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        onQRCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** Delivers a text decoded from a camera frame to the listener, with no result points. */
    public void onDecoderResult(String text) {
        onQRCodeReadListener.onQRCodeRead(text, new PointF[0]);
    }
}
