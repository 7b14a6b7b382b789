/*
 * Works on Bitmap frames and only with a MultiProcessor, where the real Detector takes Frame
 * objects and any Processor.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Stand-in for Play services vision's Detector. A subclass finds the items in a frame;
 * {@link #receiveFrame} hands them to the processor set with {@link #setProcessor}.
 */
public abstract class Detector<T> {

    private MultiProcessor<T> processor;

    public synchronized void setProcessor(MultiProcessor<T> processor) {
        this.processor = processor;
    }

    /** Finds the items in one frame, keyed by their tracking id. */
    public abstract SparseArray<T> detect(Bitmap frame);

    /** Detects the items in a camera frame and hands them to the processor. */
    public void receiveFrame(Bitmap frame) {
        Detections<T> detections = new Detections<>(detect(frame));
        MultiProcessor<T> target;
        synchronized (this) {
            target = processor;
        }
        if (target != null) {
            target.receiveDetections(detections);
        }
    }

    /** Releases the processor, which ends all of its trackers. */
    public void release() {
        MultiProcessor<T> target;
        synchronized (this) {
            target = processor;
            processor = null;
        }
        if (target != null) {
            target.release();
        }
    }

    /** The items found in one frame. */
    public static class Detections<T> {

        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
