/*
 * Runs a camera QR-code scanner inside a fragment. On start it checks Play services, then either
 * has the subclass start the camera or asks for camera permission. createDetector builds a QR-only
 * detector whose trackers report back to this fragment. startCamera wraps that detector in a
 * CameraSource and starts it in the preview. The fields useBackCamera and torchOn decide which
 * camera is used and whether the flash is on, and onStop releases the camera.
 */
package com.valterix.merchantapp.vision;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.util.ActivityUtils;

import java.io.IOException;

public abstract class BaseScannerFragment extends BaseFragment implements ScanResultListener {


    /**
     * Built by createDetector; startCamera passes it to the CameraSource builder, so
     * createDetector has to run before any camera start.
     */
    private BarcodeDetector detector;
    protected GraphicOverlay overlay;
    protected CameraSourcePreview preview;
    private boolean torchOn = false;
    private boolean useBackCamera = true;
    /**
     * Null whenever no camera is built; releaseCamera and the start-failure path both reset it,
     * and applyTorchMode checks it before use.
     */
    private CameraSource cameraSource = null;

    @Override
    public void onStart() {
        super.onStart();

        // When Play services is unavailable, checkPlayServices has already shown a dialog or an
        // error, so no camera start or permission request follows.
        if (checkPlayServices()) {
            startCameraDefault();
        }
    }

    protected void createDetector() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        detector = new BarcodeDetector.Builder(getActivity())
                .setBarcodeFormats(Barcode.QR_CODE).build();

        // The fragment itself is handed to the factory as its ScanResultListener.
        TrackerFactory trackerFactory = new TrackerFactory(overlay, this);

        MultiProcessor barcodeFactory = new MultiProcessor.Builder(trackerFactory).build();

        detector.setProcessor(barcodeFactory);
    }

    @Override
    public String getScreenName() {
        return null;
    }

    protected void startCamera() {

        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // 0 means the scanning service is available
        if (code != 0) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, 9001).show();
        }

        // The facing is read from useBackCamera only here, which is why switchCamera must release
        // and rebuild the source.
        CameraSource.Builder builder = new CameraSource.Builder(getActivity().getApplicationContext(), detector)
                .setFacing(useBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f);

        // Devices without a hardware back key get a fixed preview size
        if (!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
            builder = builder.setRequestedPreviewSize(768, 1024);
        }

        cameraSource = builder.build();
        try {
            // With runtime permissions and no CAMERA grant, this returns with the source built but
            // not started; releaseCamera still cleans it up later.
            if ((ActivityUtils.supportsRuntimePermissions()) && (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {

                return;
            }
            preview.start(cameraSource, overlay);
            if(!cameraSource.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraSource.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        } catch (IOException | RuntimeException e) {
            // Any start failure releases the half-started source and nulls it, so later torch and
            // release calls skip it.
            showError("Could not start the Camera");
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Keeps the subclass's torch indicator and the hardware flash mode in step with torchOn; it
     * does nothing without a usable flash or a built source.
     */
    private void applyTorchMode() {
        if (hasFlash()) {
            if (cameraSource != null) {
                if (!torchOn) {
                    setTorch(false);
                    cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    setTorch(true);
                    cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
        }
    }

    private boolean hasFlash() {
        boolean hasFlashAPI = getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        // The front camera counts as having no flash even when the device reports one, so torch
        // calls are ignored while it is active.
        return useBackCamera && hasFlashAPI;
    }

    protected abstract void setTorch(boolean on);

    protected void toggleTorch() {

        if (hasFlash()) {
            torchOn = !torchOn;
            applyTorchMode();
        }
    }

    private void startCameraDefault() {
        tryStartCamera(0);
    }

    /**
     * Does nothing once the fragment is detached. With permission, the subclass starts the source
     * after the delay; after an earlier denial, it shows a settings hint instead of asking again.
     */
    private void tryStartCamera(long delay) {

        if (isAdded()) {
            if (ActivityUtils.hasCameraPermission(getActivity())) {
                startCameraSource(delay);
            } else {

                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showPermissionDialog("You denied this permission earlier. Check app permission settings to allow it again.");
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            MainScreenActivity.defaultCode);
                }
            }
        }
    }

    protected abstract void startCameraSource(long delay);

    /**
     * Does nothing without a front camera. For example, with the torch on at the back camera,
     * switching clears torchOn, and switching back calls setTorch(false).
     */
    protected void switchCamera() {

        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            if (useBackCamera) {
                useBackCamera = false;
                if (torchOn) {
                    torchOn = false;
                }
                setTorch(false);
            } else {
                useBackCamera = true;
                setTorch(torchOn);
            }

            releaseCamera();
            startCameraDefault();
        }
    }

    private void releaseCamera() {
        if (cameraSource != null) {
            preview.stop();
            cameraSource.stop();
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Returns true only when Play services reports available; otherwise it shows a
     * resolvable-error dialog or a plain message and returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.showErrorDialogFragment(getActivity(), result,
                        9001);
            } else {
                showError("Could not connect to Scanning service, Please try again later.");
            }
            return false;
        }
        return true;
    }

    protected abstract void showPermissionDialog(String message);

    @Override
    public void onStop() {
        super.onStop();
        releaseCamera();
    }

    public void requestCameraPermission() {
        android.support.v4.app.ActivityCompat.requestPermissions(getActivity(),
                new String[]{android.Manifest.permission.CAMERA},
                MainScreenActivity.defaultCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives an empty grantResults array, so only an actual grant of the
        // first permission starts the camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraSource(0);
        }
    }

}
