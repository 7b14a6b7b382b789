/*
 * Follows one detected item through its lifetime: each update refreshes its TrackedGraphic, adds
 * it to the overlay and reports the barcode's raw value, while missing or done removes the
 * graphic. Items must be Barcode instances.
 */
package com.valterix.merchantapp.vision;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class TrackerEventHandler<T> extends Tracker<T> {

    private GraphicOverlay overlay;
    private TrackedGraphic<T> trackedGraphic;
    private ScanResultListener listener;

    TrackerEventHandler(GraphicOverlay overlay, TrackedGraphic<T> trackedGraphic) {
        this.overlay = overlay;
        this.trackedGraphic = trackedGraphic;
    }

    @Override
    public void onNewItem(int id, T item) {
        trackedGraphic.setTrackingId(id);
    }

    @Override
    public void onUpdate(Detector.Detections<T> detections, T item) {
        Barcode barcode = (Barcode) item;
        trackedGraphic.updateItem(item);
        overlay.add(trackedGraphic);
        // This runs on every update, not only the first, so one code can be reported many times;
        // setListener must be called first, as there is no null check.
        listener.onScanResult(barcode.rawValue);
    }

    @Override
    public void onMissing(Detector.Detections<T> detections) {
        overlay.remove(trackedGraphic);
    }

    @Override
    public void onDone() {
        overlay.remove(trackedGraphic);
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }
}
