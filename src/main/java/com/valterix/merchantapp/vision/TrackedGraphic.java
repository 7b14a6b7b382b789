package com.valterix.merchantapp.vision;

/**
 * An overlay graphic that keeps the id of the item it follows.
 */
abstract class TrackedGraphic<T> extends GraphicOverlay.Graphic {

    private int trackingId;

    TrackedGraphic(GraphicOverlay overlay) {
        super(overlay);
    }

    void setTrackingId(int trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Takes the latest state of the tracked item.
     */
    abstract void updateItem(T item);
}
