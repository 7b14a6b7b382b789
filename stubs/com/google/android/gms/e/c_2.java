package com.google.android.gms.e;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Play services vision's MultiProcessor (obfuscated as c_2): one tracker per tracking
 * id, made by the factory when the id first shows. A tracker gets onNewItem, then onUpdate for each
 * frame that holds its item and onMissing for each frame that does not; after more than
 * {@link #MAX_GAP_FRAMES} missing frames in a row, or on release, it gets onDone.
 */
public class c_2<T> {

    private static final int MAX_GAP_FRAMES = 3;

    private final b_2<T> factory;
    private final Map<Integer, d<T>> trackers = new HashMap<>();
    private final Map<Integer, Integer> missedFrames = new HashMap<>();

    private c_2(b_2<T> factory) {
        this.factory = factory;
    }

    /** Hands the items of one frame to their trackers. */
    public synchronized void receiveDetections(com.google.android.gms.e.a_2.a_3<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            d<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.a(item);
                trackers.put(id, tracker);
                tracker.a(id, item);
            }
            missedFrames.put(id, 0);
            tracker.a(detections, item);
        }
        Iterator<Map.Entry<Integer, d<T>>> it = trackers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, d<T>> entry = it.next();
            int id = entry.getKey();
            if (items.indexOfKey(id) >= 0) {
                continue;
            }
            int missed = missedFrames.get(id) + 1;
            if (missed > MAX_GAP_FRAMES) {
                entry.getValue().a();
                missedFrames.remove(id);
                it.remove();
            } else {
                missedFrames.put(id, missed);
                entry.getValue().a(detections);
            }
        }
    }

    /** Ends every tracker. */
    public synchronized void release() {
        for (d<T> tracker : trackers.values()) {
            tracker.a();
        }
        trackers.clear();
        missedFrames.clear();
    }

    /** Builder */
    public static class a_2<T> {

        private final b_2<T> factory;

        public a_2(b_2<T> factory) {
            this.factory = factory;
        }

        /** build() */
        public c_2<T> a() {
            return new c_2<>(factory);
        }
    }

    /** Factory: makes the tracker for a newly seen item. */
    public interface b_2<T> {
        d<T> a(T item);
    }
}
