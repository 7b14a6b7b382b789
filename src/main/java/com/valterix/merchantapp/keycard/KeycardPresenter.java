/*
 * Gets the merchant's QR payload, renders it into a square bitmap and counts taps for the keycard
 * screen. loadQrCode shows a cached bitmap and refreshes it from the API, or else reads the stored
 * payload from preferences and fetches it when that is empty. A successful API response has
 * MerchantUtils extract the payload and then re-reads preferences, so the render step only ever
 * takes the stored string. Rendering runs on a new thread and stores the bitmap in
 * KeycardFragment.qrCode before handing it to the view.
 */
package com.valterix.merchantapp.keycard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

class KeycardPresenter implements ApiCallback {

  private KeycardView view;
  private BaseApiHelper helper;
  /**
   * Counts ACTION_DOWN events since the last reset.
   */
  private int tapCount;

  KeycardPresenter(KeycardView view, BaseApiHelper helper) {
    this.view = view;
    this.helper = helper;
  }

  void loadQrCode() {

    if (KeycardFragment.qrCode == null) {
      loadStoredCodes();
    } else {
      view.showQrCode(KeycardFragment.qrCode);
      fetchQrCodes();
    }
  }

  private void loadStoredCodes() {
    String merchantQrCodes =
        Preferences.getString("MERCHANT_QRCODES", "");
    // An empty string is also the default when the key is absent; in that case the payload is
    // fetched instead of rendered.
    if (merchantQrCodes.equalsIgnoreCase("")) {
      fetchQrCodes();
    } else {
      renderQrAsync(merchantQrCodes);
    }
  }

  private void fetchQrCodes() {
    if (NetworkUtils.isNetworkAvailable()) {
      // The reply comes back through onResponse with this presenter as the callback.
      MerchantApi.getMerchantQrCode(MerchantApplication.merchantInfo.getMerchantId(), this);
    } else {
      view.showError(helper.getNoInternetMessage());
    }
  }

  @Override public void onResponse(String response, int requestCode) {
    // Replies with any other request code are ignored.
    if (requestCode == 14) {

      JSONObject responseJsonOrEmpty = helper.parseJsonObject(response);

      // A missing or false "success" flag, or a missing "results" key, ends here without showing
      // an error.
      if (responseJsonOrEmpty.has("success") && responseJsonOrEmpty.optBoolean("success")) {
        if (responseJsonOrEmpty.has("results")) {
          MerchantUtils.extractMerchantQrCode(responseJsonOrEmpty);

          // Re-reading preferences sends the newly extracted payload through the same render path
          // as a stored one.
          loadStoredCodes();
        }
      }
    }
  }

  private void renderQrAsync(final String merchantQrCodes) {
    new Thread() {
      @Override public void run() {

        try {
          // Runs off the UI thread; a null from the view means the activity is gone, and nothing
          // is drawn.
          DisplayMetrics displayMetrics = view.getDisplayMetrics();

          if (displayMetrics != null) {
            // The smaller screen side is used as the side of a square, e.g. a 1080x1920 px screen
            // asks for 1080x1080 in either orientation.
            int smallerDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

            KeycardFragment.qrCode =
                encodeQrBitmap(merchantQrCodes, smallerDimension);
            view.showQrCode(KeycardFragment.qrCode);
          }
        } catch (WriterException e) {
          AppLogger.logVerbose(e.getMessage(), e);

          view.showError("Unable to create QR Code. Please try again.");
        }
      }
    }.start();
  }

  @SuppressLint("HandlerLeak") private Bitmap encodeQrBitmap(
      String merchantQrCodes, int smallerDimension) throws WriterException {

    // Stays null when the payload is null or encoding fails, and that null is what the caller
    // stores and shows.
    Bitmap bitmap = null;

    if (merchantQrCodes != null) {
      Map<EncodeHintType, Object> hintMap = new EnumMap<>
          (EncodeHintType.class);
      hintMap.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
      MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
      BitMatrix bitMatrix;
      try {
        bitMatrix = qrCodeWriter.encode(merchantQrCodes, BarcodeFormat.QR_CODE, smallerDimension,
            smallerDimension);
      } catch (WriterException e) {
        AppLogger.logVerbose(e.getMessage(), e);
        return bitmap;
      }
      // The loops use the matrix's reported size rather than the requested one, so the bitmap
      // matches what the writer produced.
      int matrixWidth = bitMatrix.getWidth();
      int matrixHeight = bitMatrix.getHeight();
      int[] pixels = new int[matrixWidth * matrixHeight];

      // Fills row by row, so pixel (x, y) lands at y * width + x, e.g. (3, 2) in a 1080-wide
      // matrix is index 2163.
      for (int y = 0; y < matrixHeight; y++) {
        int offset = y * matrixWidth;

        for (int x = 0; x < matrixWidth; x++) {
          pixels[offset + x] = bitMatrix.get(x, y)
              ? Color.BLACK
              : Color.WHITE;
        }
      }
      bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
          Bitmap.Config.ARGB_8888);

      // The stride equals the width, matching the layout the loops used.
      bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
    }
    return bitmap;
  }

  // The first tap schedules a counter reset; the tenth tap before it opens the next screen.
  boolean handleTouch(MotionEvent event) {
    // Only ACTION_DOWN counts, so a tap's move and up events don't add to the total.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {

      // The reset is scheduled once per burst, so ten taps must fall within the delay the view
      // applies (3000 ms in KeycardFragment).
      if (tapCount == 0) {
        view.scheduleTapReset();
      }

      tapCount++;

      // The check is for exactly 10, so further taps before the reset don't open the screen again.
      if (tapCount == 10) {
        view.openRegisterScreen();
      }
    }
    // The touch is left unconsumed.
    return false;
  }

  void resetTapCount() {
    tapCount = 0;
  }
}
