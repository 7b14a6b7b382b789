/*
 * Shows the merchant's QR keycard with the business name and email, while a KeycardPresenter made
 * in onCreate loads the code and counts taps. Views are looked up before the presenter is asked to
 * load, because the presenter's callbacks write into them. The static qrCode bitmap is filled by
 * the presenter and reused by later instances of the screen. Ten taps on the image within the
 * reset delay open the scanner screen.
 */
package com.valterix.merchantapp.keycard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.fragments.ScannerFragment;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.util.ActivityUtils;

public class KeycardFragment extends BaseFragment implements KeycardView {

  /**
   * Written by KeycardPresenter after rendering; when it is non-null, a later visit shows it at
   * once and then refreshes from the API.
   */
  public static Bitmap qrCode;
  private ImageView qrImageView;
  private KeycardPresenter presenter;
  private TextView businessNameView;
  private TextView businessEmailView;

  @Override public String getToolbarTitle() {
    return "Keycard";
  }

  @Override public String getScreenName() {
    return "Keycard";
  }

  public static KeycardFragment newInstance() {
    return new KeycardFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new KeycardPresenter(this, new BaseApiHelper());
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.keycard_screen_fragment, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Must run before bindBusinessDetails, which writes into the text views this method looks up.
    bindQrCodeView();
    bindBusinessDetails();

    presenter.loadQrCode();
  }

  private void bindBusinessDetails() {

    if (MerchantApplication.merchantInfo != null) {
      businessNameView.setText(MerchantApplication.merchantInfo.getEstablishmentName());
      businessEmailView.setText(MerchantApplication.merchantInfo.getEmail());
    }
  }

  private void bindQrCodeView() {
    View rootView = getView();
    if (rootView != null) {
      qrImageView = (ImageView) rootView.findViewById(R.id.ivQRCode);
      qrImageView.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
          return presenter.handleTouch(event);
        }
      });

      businessNameView = (TextView) rootView.findViewById(R.id.ksf_tvBusinessName);
      businessEmailView = (TextView) rootView.findViewById(R.id.ksf_tvBusinessEmail);
    }
  }

  @Override public void scheduleTapReset() {
    // The first tap reaches this from the touch listener, so the Handler binds to the UI thread's
    // looper and the count reset runs there 3000 ms later.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        presenter.resetTapCount();
      }
    }, 3000);
  }

  @Override public void openRegisterScreen() {
    showFragment(new ScannerFragment(), true);
  }

  /**
   * A null here makes the presenter's render thread skip drawing without any error.
   */
  @Override public DisplayMetrics getDisplayMetrics() {
    Activity activity = getActivity();

    if (!ActivityUtils.isActivityInvalid(activity)) {
      return getActivity().getResources().getDisplayMetrics();
    } else {
      return null;
    }
  }

  @Override public void showQrCode(final Bitmap bitmap) {
    // Called from the presenter's render thread, so the bitmap is applied through runOnUi.
    runOnUi(new Runnable() {
      @Override public void run() {
        qrImageView.setImageBitmap(bitmap);
      }
    });
  }
}
