package com.google.android.gms.vision;

/**
 * Stand-in for Play services vision's Tracker: the callbacks a MultiProcessor gives for one tracked
 * item. Each does nothing unless overridden.
 */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
