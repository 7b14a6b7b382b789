package com.valterix.merchantapp.vision;

class TrackerFactory implements com.google.android.gms.e.c_2.b_2<com.google.android.gms.e.a.a_2> {

    private GraphicOverlay overlay;

    private ScanResultListener listener;

    TrackerFactory(GraphicOverlay overlay, ScanResultListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    /**
     * Each call makes a new DetectionGraphic and handler on the shared overlay, all reporting to
     * one listener. The obj argument is not used.
     */
    @Override
    public com.google.android.gms.e.d<com.google.android.gms.e.a.a_2> a(com.google.android.gms.e.a.a_2 obj) {
        DetectionGraphic graphic = new DetectionGraphic(overlay);
        TrackerEventHandler handler = new TrackerEventHandler<>(overlay, graphic);
        handler.setListener(listener);
        return handler;
    }
}
