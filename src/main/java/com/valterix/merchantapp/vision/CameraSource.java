/*
 * Runs detection on frames pushed in through receiveFrame. start creates a single daemon worker
 * thread, receiveFrame queues each frame on it for the detector, and stop shuts the thread down
 * and discards what is queued. frameThread is the only mutable state and doubles as the started
 * flag, so start, stop, receiveFrame and the mode setters synchronize on the instance to see it
 * consistently. The settings come from Builder and are fixed once built. release stops the source
 * before releasing the detector.
 */
package com.valterix.merchantapp.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.android.gms.vision.Detector;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera behind the scanner, in a stand-in role: no camera device is opened. It keeps the
 * settings its builder is given and, while started, hands each frame given to it through
 * {@link #receiveFrame(Bitmap)} to the detector on its own worker thread, as a camera's
 * frame-processing thread would.
 */
public class CameraSource {

    /**
     * The detector that every frame goes to, and the one that release ends.
     */
    private final Detector<?> detector;
    private final int facing;
    private final int previewWidth;
    private final int previewHeight;

    /**
     * The frame-processing thread; null while the source is stopped.
     */
    private ExecutorService frameThread;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        facing = builder.facing;
        previewWidth = builder.previewWidth;
        previewHeight = builder.previewHeight;
    }

    /**
     * Builds a camera source for a detector.
     */
    public static class Builder {
        private final Detector<?> detector;
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        /**
         * Used unless setRequestedPreviewSize is called. CameraSourcePreview orders the two sides
         * itself, so either orientation can be given.
         */
        private int previewWidth = 1024;
        private int previewHeight = 768;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        /**
         * Frames come as they are given, so the rate is not used.
         */
        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.previewWidth = width;
            this.previewHeight = height;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    /**
     * Starts handing frames to the detector.
     */
    public synchronized CameraSource start() throws IOException {
        // Calling start while already started keeps the current thread rather than creating a
        // second one.
        if (frameThread == null) {
            frameThread = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "camera-frames");
                // A daemon thread does not keep the JVM alive if stop is never called.
                thread.setDaemon(true);
                return thread;
            });
        }
        return this;
    }

    /**
     * Stops handing frames on; frames not yet processed are dropped.
     */
    public synchronized void stop() {
        if (frameThread != null) {
            // shutdownNow drains the queue and tries to interrupt the frame being processed.
            // Setting the field to null makes later receiveFrame calls drop their frames and lets
            // start create a fresh thread.
            frameThread.shutdownNow();
            frameThread = null;
        }
    }

    /**
     * Stops the source and releases the detector, which ends its trackers.
     */
    public void release() {
        stop();
        detector.release();
    }

    /**
     * Hands one camera frame to the detector on the frame-processing thread. A frame given while
     * the source is stopped is dropped.
     */
    public synchronized void receiveFrame(final Bitmap frame) {
        if (frameThread != null) {
            // The detector runs on the worker, not on the caller's thread, and frames are
            // processed one at a time in the order given.
            frameThread.execute(() -> detector.receiveFrame(frame));
        }
    }

    /**
     * Takes the mode while the source is started; returns false while it is stopped.
     */
    public synchronized boolean setFocusMode(String mode) {
        return frameThread != null;
    }

    /**
     * Takes the mode while the source is started; returns false while it is stopped.
     */
    public synchronized boolean setFlashMode(String mode) {
        return frameThread != null;
    }

    public int getCameraFacing() {
        return facing;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
