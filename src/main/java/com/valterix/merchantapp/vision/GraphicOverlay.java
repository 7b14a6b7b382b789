package com.valterix.merchantapp.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview).  Graphics objects can be removed or cleared, triggering the
 * appropriate drawing and invalidation within the view.
 * <br></br>Support scaling and mirroring of the graphics relative the camera's preview properties.
 * The idea is that detection items are expressed in terms of a preview size, but need to be
 * scaled up to the full view size, and also mirrored in the case of the front-facing camera.
 * <br></br>Associated {@link Graphic} items should use the following methods to convert to view
 * coordinates for the graphics that are drawn:
 * <br></br><ol>
 * <li>{@link Graphic#scaleX(float)} and
 * {@link Graphic#scaleY(float)} adjust the size of the supplied value from the preview
 * scale to the view scale.</li>
 * <li>{@link Graphic#translateX(float)} and
 * {@link Graphic#translateY(float)} adjust the coordinate from the preview's coordinate
 * system to the view coordinate system.</li>
 * </ol>
 */
public class GraphicOverlay extends View {
    /**
     * Guards the preview size, facing, scales and graphics set. setCameraInfo, clear and remove
     * may run off the UI thread while onDraw reads these.
     */
    private final Object lock = new Object();
    private float widthScale = 1f;
    private float heightScale = 1f;
    private int previewWidth;
    private int previewHeight;
    // 0 is the back-facing camera, 1 the front-facing one.
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * A set, so a graphic is held at most once and the drawing order is not defined.
     */
    private Set<Graphic> graphics = new HashSet<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay.  Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the
     * graphics element.
     */
    abstract static class Graphic {
        private GraphicOverlay overlay;

        Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas.  Drawing should use the following methods to
         * convert to view coordinates for the graphics that are drawn:
         * <br></br>
         * <ol>
         * <li>{@link Graphic#scaleX(float)} and
         * {@link Graphic#scaleY(float)} adjust the size of the supplied value from
         * the preview scale to the view scale.</li>
         * <li>{@link Graphic#translateX(float)} and
         * {@link Graphic#translateY(float)} adjust the coordinate from the preview's
         * coordinate system to the view coordinate system.</li>
         * </ol>
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);

        /**
         * Adjusts a horizontal value of the supplied value from the preview scale to the view
         * scale.
         */
        float scaleX(float horizontal) {
            // Reads the scale without the lock. draw runs inside onDraw's synchronized block,
            // which is also where the scale is written.
            return horizontal * overlay.widthScale;
        }

        /**
         * Adjusts a vertical value of the supplied value from the preview scale to the view
         * scale.
         */
        float scaleY(float vertical) {
            return vertical * overlay.heightScale;
        }

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateX(float x) {
            // Mirrors horizontally only when facing is exactly 1, so any other value draws
            // unmirrored. For example, x = 100 with widthScale 2 on a 1080-wide view gives 1080 -
            // 200 = 880.
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Adjusts the y coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateY(float y) {
            return scaleY(y);
        }

    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate works from any thread, and it is called after releasing the lock.
        postInvalidate();
    }

    /**
     * Adds a graphic to the overlay.
     */
    void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Removes a graphic from the overlay.
     */
    void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Sets the camera attributes for size and facing direction, which informs how to transform
     * image coordinates later.
     */
    void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        // All three values change under one lock, so onDraw never sees a new size paired with the
        // old facing.
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Scales are recomputed only once both preview sizes are nonzero. Until then they keep
            // their last values (initially 1) and no division by zero happens. For example, a
            // 1080x1920 canvas over a 540x960 preview gives scales of 2.0.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScale = (float) canvas.getWidth() / (float) previewWidth;
                heightScale = (float) canvas.getHeight() / (float) previewHeight;
            }

            // Drawing holds the lock, so a clear or remove from another thread waits until this
            // frame is finished.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
