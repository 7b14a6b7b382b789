/*
 * Ties a CameraSource to this view. start records the source, starts it and then sizes the
 * overlay; stop stops whichever source was last recorded; getCameraSource exposes it so that
 * frames can be fed in. Passing a null source stops the previous one and leaves nothing recorded.
 */
package com.valterix.merchantapp.vision;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The view that shows the camera; it starts and stops its camera source and tells the overlay the
 * preview size and facing, so that detections are drawn in view coordinates.
 */
public class CameraSourcePreview extends FrameLayout {

    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        // Only a null source stops the previous one. A new non-null source replaces the field
        // without stopping the old one.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (cameraSource == null) {
            return;
        }
        cameraSource.start();
        if (overlay != null) {
            // Example: a 1024x768 preview gives min 768 and max 1024, so portrait reports 768 wide
            // by 1024 tall, and landscape reports 1024 by 768.
            int min = Math.min(cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
            int max = Math.max(cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
            // The preview is landscape; in portrait the overlay sees it turned.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
            } else {
                overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
            }
            overlay.clear();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * The camera source last started here, to which camera frames are given.
     */
    public CameraSource getCameraSource() {
        return cameraSource;
    }
}
