/*
 * Callback through which a decoded QR code's raw text is delivered.
 */
package com.valterix.merchantapp.vision;

interface ScanResultListener {
    void onScanResult(String qrCode);
}
