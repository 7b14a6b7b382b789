/*
 * Builds one tracker for each new barcode the vision MultiProcessor reports, pairing a fresh
 * DetectionGraphic on the shared overlay with an event handler wired to the shared listener.
 */
package com.valterix.merchantapp.vision;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class TrackerFactory implements MultiProcessor.Factory<Barcode> {

    private GraphicOverlay overlay;

    private ScanResultListener listener;

    TrackerFactory(GraphicOverlay overlay, ScanResultListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode obj) {
        // Each new graphic advances DetectionGraphic's static color cycle, so consecutive barcodes
        // get different colors.
        DetectionGraphic graphic = new DetectionGraphic(overlay);
        TrackerEventHandler handler = new TrackerEventHandler<>(overlay, graphic);
        handler.setListener(listener);
        return handler;
    }
}
