/*
 * Scans codes with the camera and, when a code carries a recent, recognised merchant payload,
 * offers to switch the app to that merchant's server. onActivityCreated wires the preview, the
 * overlay and the torch and camera-switch buttons into the base scanner. onScanResult stops the
 * preview on the UI thread and parses the code, then either shows a confirmation dialog or
 * restarts the camera after a delay. Accepting clears the session, stores the new base URL and
 * finishes the activity. Camera restarts run on a background thread that sleeps, then hops back to
 * the UI thread to recreate the detector and start the camera.
 */
package com.valterix.merchantapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.Preferences;
import com.valterix.merchantapp.util.RequestCipher;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.vision.BaseScannerFragment;
import com.valterix.merchantapp.vision.CameraSourcePreview;
import com.valterix.merchantapp.vision.GraphicOverlay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scanner fragment
 *
 */
public class ScannerFragment extends BaseScannerFragment implements View.OnClickListener {
    /**
     * SimpleDateFormat keeps parse state, so calls to this shared static instance must not overlap
     * across threads.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Holds at most one dialog at a time; showDialog dismisses the previous one before replacing
     * it, and onPause dismisses it.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.developer_scan_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    /**
     * Binds the camera preview, the overlay and the flash and camera buttons
     */
    private void bindViews() {
        View views = getView();
        // getView is null before onCreateView has returned a view or after the view is destroyed;
        // in that case nothing is bound, and preview and overlay keep their earlier values.
        if (views != null) {
            preview = (CameraSourcePreview) views.findViewById(R.id.preview);
            overlay = (GraphicOverlay) views.findViewById(R.id.faceOverlay);
            ImageView torchBtn = (ImageView) views.findViewById(R.id.imgFlashLight);
            ImageView switchBtn = (ImageView) views.findViewById(R.id.imgToggleCam);
            torchBtn.setOnClickListener(this);
            switchBtn.setOnClickListener(this);
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return "Scanner";
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through with no effect.
        switch (v.getId()) {
            case R.id.imgFlashLight:
                toggleTorch();
                break;
            case R.id.imgToggleCam:
                switchCamera();
                break;
        }
    }

    @Override
    protected void setTorch(boolean isTorchOn) {

    }

    /**
     * Starts the camera after the given delay
     */
    @Override
    protected void startCameraSource(long delay) {
        // Delegates to tryStartCamera, so the start happens on a worker thread after the delay,
        // and only if the activity is still valid.
        tryStartCamera(delay);
    }

    /**
     * Used to show the dialog asking for the camera permission
     * */
    @Override
    protected void showPermissionDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Required!");
        builder.setMessage("'Stampcard Pro' requires your permission to use 'Camera', which is required to scan QrCode. Alow 'Stampcard Pro'to use 'Camera'");
        // YES asks for the permission again, and NO leaves the screen through the activity's back
        // handling.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermission();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        runOnUi(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    @Override
    public void onScanResult(final String code) {
        // Stopping the preview is posted to the UI thread, so it may run after the parsing below
        // has started; the camera comes back only through tryStartCamera.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (preview != null)
                    preview.stop();
            }
        });
        String merchantId = parseMerchantId(code);
        // An empty id means the code was rejected, so scanning resumes after 100 ms.
        if (merchantId.length() > 0) {
            String serverScheme = "https://";
            String serverSuffix = ".devserver.example";
            // The address is built as the scheme, then api-, the merchant id and the fixed suffix;
            // for example, an id of abc yields the scheme, then api-abc, then the suffix.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(serverScheme);
            urlBuilder.append("api-");
            urlBuilder.append(merchantId);
            urlBuilder.append(serverSuffix);
            showMerchantConfirm(urlBuilder.toString());
        } else {
            tryStartCamera(100L);
        }
    }

    /**
     * Expects a code with at least two fields separated by '^'. The first must equal the fixed
     * identifier, ignoring case, and the second is decrypted by RequestCipher into JSON. The
     * merchant id is the "b" field, returned only when "ts" is present and within a day of now;
     * every other case returns an empty string.
     */
    private String parseMerchantId(String code) {
        String merchantId = "";
        String processorIdent = "5d2a0MAHiFKnIdmd6agK";
        // split takes a regex, so the caret is escaped; any fields after the second are ignored.
        String[] data = code.split("\\^");
        if(data.length > 1) {
            if(data[0].equalsIgnoreCase(processorIdent)) {
                try {
                    RequestCipher requestCipher = new RequestCipher();
                    // Only JSONException is caught, so an unchecked exception from decrypt or from
                    // parsing propagates out of onScanResult.
                    String decrypted = requestCipher.decrypt(data[1]);
                    JSONObject jsonObject = JSONObjectInstrumentation.init(decrypted);
                    if(jsonObject.has("ts")) {
                        String timestamp = jsonObject.optString("ts");
                        if(isTimestampValid(timestamp)) {
                            // optString returns an empty string when "b" is missing, which the
                            // caller treats as a rejected code.
                            merchantId = jsonObject.optString("b");
                        }
                    }
                } catch(JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        }
        return merchantId;
    }

    // a code is accepted only within one day of its timestamp
    private boolean isTimestampValid(String input) {
        boolean isValid = false;
        try {
            // parse uses the device's default time zone and reads from the start of the string,
            // ignoring trailing text; an unparseable string leaves isValid false.
            Date date = timestampFormat.parse(input);
            Date now = new Date();
            // The difference is absolute, so a timestamp up to a day in the future also passes.
            // For example, 23 hours old is valid and 25 hours is not, and exactly 24 hours fails
            // because the test is strict.
            long millis = Math.abs(now.getTime() - date.getTime());
            long MAX_DURATION = DateUtils.DAY_IN_MILLIS;
            isValid = millis < MAX_DURATION;
        } catch (ParseException ex) {

        }
        return isValid;
    }

    /**
     * Asks whether to switch to the given server address
     *
     * @param serverUrl the server address
     */
    private void showMerchantConfirm(final String serverUrl) {
        DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session is cleared before the new base URL is saved, and the activity
                // finishes only after both steps.
                MainScreenActivity.clearSession();
                Preferences.saveBaseUrl(serverUrl);
                getActivity().finish();
            }
        };
        DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining waits one second before scanning resumes.
                tryStartCamera(1000L);
            }
        };
        showDialog("Confirm", "Are you sure you want to go with " + serverUrl + "?", "YES", yesClick, "NO", noClick);
    }

    /**
     * Tries to turn start camera with delay
     *
     * @param delay the time to wait to start the camera
     */
    private void tryStartCamera(final long delay) {
        // Sleeping on a new thread keeps the UI thread free. The activity is checked again after
        // the sleep because the fragment may have been detached in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    if (!ActivityUtils.isActivityInvalid(getActivity()))
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The detector is recreated before every camera start.
                                createDetector();
                                startCamera();
                            }
                        });
                } catch (InterruptedException e) {
                    // An interrupt during the sleep skips the restart entirely.
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Displays a dialog with yes and no
     * @param title the dialogs title
     * @param message the msg to show
     * @param posText the positive text
     * @param posClick the positive onclick click
     * @param negText the negative text
     * @param negClick the negative onclick
     */
    private void showDialog(String title, String message, String posText, DialogInterface.OnClickListener posClick, String negText, DialogInterface.OnClickListener negClick) {
        if (dialog != null)
            dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // The dialog is not cancelable, so the user must press a button for a callback to run.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(posText, posClick);
        if (negText != null)
            builder.setNegativeButton(negText, negClick);
        // If the activity is invalid, nothing is shown and no callback runs, so scanning is not
        // restarted.
        if (!ActivityUtils.isActivityInvalid(getActivity()))
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = builder.show();
                }
            });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed without clearing the field, so a later showDialog calls dismiss
        // on it again.
        if (dialog != null)
            dialog.dismiss();
    }
}
