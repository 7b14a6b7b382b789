package com.valterix.merchantapp.vision;

/**
 * Links one tracked item to its graphic: stores the item's id on it, passes each update's barcode
 * value on, and removes the graphic in both end callbacks.
 */
class TrackerEventHandler<T> extends com.google.android.gms.e.d<T> {

    private GraphicOverlay overlay;
    private TrackedGraphic<T> trackedGraphic;
    private ScanResultListener listener;

    TrackerEventHandler(GraphicOverlay overlay, TrackedGraphic<T> trackedGraphic) {
        this.overlay = overlay;
        this.trackedGraphic = trackedGraphic;
    }

    @Override
    public void a(int id, T item) {
        trackedGraphic.setTrackingId(id);
    }

    @Override
    public void a(com.google.android.gms.e.a_2.a_3<T> detections, T item) {
        // The cast assumes every item is a barcode object; any other type throws
        // ClassCastException here.
        com.google.android.gms.e.a.a_2 barcode = (com.google.android.gms.e.a.a_2) item;
        trackedGraphic.updateItem(item);
        overlay.add(trackedGraphic);
        listener.onScanResult(barcode.c);
    }

    @Override
    public void a(com.google.android.gms.e.a_2.a_3<T> detections) {
        overlay.remove(trackedGraphic);
    }

    @Override
    public void a() {
        overlay.remove(trackedGraphic);
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }
}
