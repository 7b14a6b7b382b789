package com.google.android.gms.e;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Stand-in for Play services vision's Detector (obfuscated as a_2). A subclass finds the items in
 * a frame; {@link #receiveFrame} hands them to the processor set with {@link #a(c_2)}.
 */
public abstract class a_2<T> {

    private c_2<T> processor;

    /** setProcessor */
    public synchronized void a(c_2<T> processor) {
        this.processor = processor;
    }

    /** Finds the items in one frame, keyed by their tracking id. */
    public abstract SparseArray<T> detect(Bitmap frame);

    /** Detects the items in a camera frame and hands them to the processor. */
    public void receiveFrame(Bitmap frame) {
        a_3<T> detections = new a_3<>(detect(frame));
        c_2<T> target;
        synchronized (this) {
            target = processor;
        }
        if (target != null) {
            target.receiveDetections(detections);
        }
    }

    /** Releases the processor, which ends all of its trackers. */
    public void release() {
        c_2<T> target;
        synchronized (this) {
            target = processor;
            processor = null;
        }
        if (target != null) {
            target.release();
        }
    }

    /** Detections: the items found in one frame. */
    public static class a_3<T> {

        private final SparseArray<T> items;

        public a_3(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
