package com.google.a.b;

/**
 * Stand-in for ZXing's common.BitMatrix (obfuscated as com.google.a.b): the matrix that
 * com.google.zxing:core wrote.
 */
public class BitMatrix {

    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    /** Whether the module at column x, row y is dark. */
    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
