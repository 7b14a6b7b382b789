package com.google.android.gms.e;

/**
 * Stand-in for Play services vision's Tracker (obfuscated as d): the callbacks a MultiProcessor
 * gives for one tracked item. Each does nothing unless overridden.
 */
public class d<T> {

    /** onNewItem */
    public void a(int id, T item) {
    }

    /** onUpdate */
    public void a(a_2.a_3<T> detections, T item) {
    }

    /** onMissing */
    public void a(a_2.a_3<T> detections) {
    }

    /** onDone */
    public void a() {
    }
}
