package com.valterix.merchantapp.vision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Graphic instance for rendering a detection's bounding box and value within an associated
 * graphic overlay view.
 */
class DetectionGraphic extends TrackedGraphic<Barcode> {

    private static final int[] COLORS = new int[]{
            Color.BLUE,
            Color.CYAN,
            Color.GREEN
    };

    /**
     * Shared by all instances and advanced in each constructor. It is incremented before use, so
     * the first graphic is CYAN, then GREEN, then BLUE.
     */
    private static int colorIndex = 0;

    private Paint boxPaint;

    private Paint textPaint;

    /**
     * volatile, so draw sees the latest reference written by any thread.
     */
    private volatile Barcode barcode;

    DetectionGraphic(GraphicOverlay overlay) {
        super(overlay);

        // Cycle to the next color.
        colorIndex = (colorIndex + 1) % COLORS.length;
        final int color = COLORS[colorIndex];

        // Create the paint for the bounding box.
        boxPaint = new Paint();
        boxPaint.setColor(color);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);

        // Create the paint for the value text.
        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(36.0f);
    }

    @Override
    void updateItem(Barcode barcode) {
        this.barcode = barcode;
    }

    /**
     * Draws the bounding box and value of the detection on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // Read once into a local, so the null check and every later use see the same object even
        // if the field changes mid-draw. Nothing is drawn until it is set.
        final Barcode barcode = this.barcode;
        if (barcode == null) {
            return;
        }

        // Draws the bounding box around the detection.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, boxPaint);

        // Draws a label at the bottom of the box with the detected value.
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom, textPaint);
    }
}
