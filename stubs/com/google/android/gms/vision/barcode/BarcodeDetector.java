/*
 * Decodes Bitmap frames with ZXing's multiple-barcode reader in place of Play services' on-device
 * detector, and has no isOperational method; a format mask of 0 means all formats, as ALL_FORMATS
 * does in the real class.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services vision's BarcodeDetector. It reads the codes in a frame with ZXing
 * (com.google.zxing:core). A code keeps one tracking id for as long as the detector lives, so that
 * the same text seen in later frames updates the same tracker.
 */
public class BarcodeDetector extends Detector<Barcode> {

    /** Play services' format bits (Barcode.CODE_128 = 1 ... Barcode.AZTEC = 4096), in bit order. */
    private static final BarcodeFormat[] FORMAT_BITS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC
    };

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final Map<String, Integer> trackingIds = new HashMap<>();

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> possible = new ArrayList<>();
        for (int bit = 0; bit < FORMAT_BITS.length; bit++) {
            // 0 stands for all formats
            if (formats == 0 || (formats & (1 << bit)) != 0) {
                possible.add(FORMAT_BITS[bit]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }

        SparseArray<Barcode> barcodes = new SparseArray<>();
        for (Result result : results) {
            barcodes.put(trackingId(result.getText()),
                    new Barcode(result.getText(), boundingBox(result.getResultPoints())));
        }
        return barcodes;
    }

    private synchronized int trackingId(String text) {
        Integer id = trackingIds.get(text);
        if (id == null) {
            id = trackingIds.size();
            trackingIds.put(text, id);
        }
        return id;
    }

    private static Rect boundingBox(ResultPoint[] points) {
        Rect box = new Rect();
        boolean first = true;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            int x = Math.round(point.getX());
            int y = Math.round(point.getY());
            if (first) {
                box.set(x, y, x, y);
                first = false;
            } else {
                box.union(x, y);
            }
        }
        return box;
    }

    public static class Builder {

        private int formats = 0;

        /**
         * The context is ignored here, while the real Builder needs it to reach Play services.
         */
        public Builder(Context context) {
        }

        /** Play services' format bits. */
        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
