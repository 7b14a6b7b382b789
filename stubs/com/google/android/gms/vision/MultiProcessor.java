/*
 * Keeps one tracker per tracking id and ends it after more than three missed frames in a row;
 * unlike the real Builder, this one has no setMaxGapFrames, so the gap is fixed.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Play services vision's MultiProcessor: one tracker per tracking id, made by the
 * factory when the id first shows. A tracker gets onNewItem, then onUpdate for each
 * frame that holds its item and onMissing for each frame that does not; after more than
 * {@link #MAX_GAP_FRAMES} missing frames in a row, or on release, it gets onDone.
 */
public class MultiProcessor<T> {

    private static final int MAX_GAP_FRAMES = 3;

    private final Factory<T> factory;
    private final Map<Integer, Tracker<T>> trackers = new HashMap<>();
    private final Map<Integer, Integer> missedFrames = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    /** Hands the items of one frame to their trackers. */
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            missedFrames.put(id, 0);
            tracker.onUpdate(detections, item);
        }
        Iterator<Map.Entry<Integer, Tracker<T>>> it = trackers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Tracker<T>> entry = it.next();
            int id = entry.getKey();
            if (items.indexOfKey(id) >= 0) {
                continue;
            }
            int missed = missedFrames.get(id) + 1;
            if (missed > MAX_GAP_FRAMES) {
                entry.getValue().onDone();
                missedFrames.remove(id);
                it.remove();
            } else {
                missedFrames.put(id, missed);
                entry.getValue().onMissing(detections);
            }
        }
    }

    /** Ends every tracker. */
    public synchronized void release() {
        for (Tracker<T> tracker : trackers.values()) {
            tracker.onDone();
        }
        trackers.clear();
        missedFrames.clear();
    }

    public static class Builder<T> {

        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }

    /** Makes the tracker for a newly seen item. */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
