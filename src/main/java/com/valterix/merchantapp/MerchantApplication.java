/*
 * Holds the app's process-wide state and shared helpers. onCreate stores the application context,
 * initialises Preferences and creates the analytics tracker, and the static helpers that read
 * appContext depend on that having run. loadMerchantInfo fills merchantInfo from the JSON stored
 * under merchantInfoJsonKey. sendDeviceRegistration reads merchantInfo, so the merchant must be
 * loaded first or nothing is sent. The Open Sans faces and the proxy cache server are created on
 * first use and then shared, behind synchronized getters.
 */
package com.valterix.merchantapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.Tracker;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.Merchant;
import com.valterix.merchantapp.model.SearchFilter;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: sets up the preferences and holds the process-wide state, i.e. the logged-in
 * merchant, its social settings, the preference keys and the shared helpers.
 */
public class MerchantApplication extends Application {

    /**
     * Set in onCreate and null until then; getAndroidId checks it, and sendDeviceRegistration
     * passes it on when it reads the app version.
     */
    public static Context appContext;

    /**
     * The logged-in merchant, rebuilt from the stored JSON by loadMerchantInfo. Null when nothing
     * is stored.
     */
    public static Merchant merchantInfo;

    /**
     * Social media settings of the merchant (MerchantUtils.loadMerchantInfo).
     */
    public static SearchFilter merchantSettings;

    /**
     * Created in onCreate, so it is null until the application has started.
     */
    public static Tracker analyticsTracker;

    // Preference keys
    public static String isBuildSettingAvailableKey = "isBuildSettingAvailable";
    public static String baseUrlKey = "baseUrl";
    public static String webBaseUrlKey = "webBaseUrl";
    /**
     * Holds the raw merchant JSON that loadMerchantInfo reads; an empty or whitespace-only value
     * there means no merchant.
     */
    public static String merchantInfoJsonKey = "merchantInfoJson";
    public static String merchantSocialDataKey = "merchantSocialData";

    // Keys of the merchant social record (and the merchant id in requests)
    public static String idKey = "id";
    /**
     * Also the field name of the merchant id in the ping that sendDeviceRegistration builds.
     */
    public static String midKey = "merchantid";
    public static String facebookKey = "facebook";
    public static String twitterKey = "twitter";
    public static String facebookUserAccessTokenKey = "facebookuseraccesstoken";
    public static String twitterAccessTokenKey = "twitteraccesstoken";
    public static String facebookNameKey = "facebookname";
    public static String twitterNameKey = "twittername";

    private static final String OPEN_SANS_PATH = "fonts/OpenSans-Regular.ttf";

    private static Typeface openSans;
    /**
     * One cached face per Typeface style constant, indexed 0 to 3 (NORMAL, BOLD, ITALIC,
     * BOLD_ITALIC), filled only when a style is first asked for.
     */
    private static final Typeface[] openSansStyles = new Typeface[4];
    private static HttpProxyCacheServer httpCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before Preferences.init and the tracker are set up, so every later step can use
        // the context.
        appContext = getApplicationContext();
        Preferences.init(this);
        analyticsTracker = new Tracker();
    }

    /**
     * The device id sent as "udid" with every request; "" before the application has started.
     */
    public static String getAndroidId() {
        if (appContext == null) {
            return "";
        }
        // Settings.Secure can return null; mapping that to an empty string lets callers put the
        // value straight into a request.
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Open Sans in the given Typeface style (NORMAL, BOLD, ITALIC or BOLD_ITALIC); other values give
     * the regular face. Loaded once from the assets.
     */
    public static synchronized Typeface getOpenSansTypeface(Context context, int style) {
        if (openSans == null) {
            // The asset is loaded once, with the context of the first caller; later calls reuse
            // that face whatever context they pass.
            openSans = Typeface.createFromAsset(context.getAssets(), OPEN_SANS_PATH);
        }
        // Keeps the index inside the array. For example, style 2 (ITALIC) gives index 2, while 7
        // or -1 fall back to 0 and so to the regular face.
        int index = style >= Typeface.NORMAL && style <= Typeface.BOLD_ITALIC ? style : Typeface.NORMAL;
        if (openSansStyles[index] == null) {
            // NORMAL reuses the loaded face itself, and the other styles are derived from it with
            // Typeface.create, so one asset serves all four.
            openSansStyles[index] = index == Typeface.NORMAL ? openSans : Typeface.create(openSans, index);
        }
        return openSansStyles[index];
    }

    /**
     * Rebuilds merchantInfo from the merchant JSON stored at login. Leaves null when nothing valid
     * is stored.
     */
    public static void loadMerchantInfo() {
        String json = Preferences.getString(merchantInfoJsonKey, "");
        // A blank string clears merchantInfo; otherwise whatever Merchant.parse returns is stored
        // as it is.
        merchantInfo = json.trim().length() == 0 ? null : new Merchant().parse(json);
    }

    /**
     * Registers the logged-in merchant's device with the server before its data is fetched.
     */
    public static void registerMerchant() {
        sendDeviceRegistration();
    }

    /**
     * Sends the merchant's device (id, push registration id, OS and app version) to the server
     * with a merchant ping. Nothing is sent while no merchant is logged in.
     */
    public static void sendDeviceRegistration() {
        // With no merchant, or an id of zero or below, the method returns before any JSON is
        // built, so nothing is sent.
        long merchantId = merchantInfo != null ? merchantInfo.getMerchantId() : 0;
        if (merchantId <= 0) {
            return;
        }
        try {
            JSONObject ping = new JSONObject();
            ping.put(midKey, merchantId);
            ping.put("registrationid", Preferences.getRegistrationId());
            ping.put(MerchantApi.udidKey, getAndroidId());
            ping.put(MerchantApi.deviceKey, "android");
            // The OS version is sent as the API level number, not as the release name.
            ping.put(MerchantApi.osVersionKey, Build.VERSION.SDK_INT);
            ping.put(MerchantApi.appVersionKey, ActivityUtils.getAppVersionName(appContext, ""));
            MerchantApi.sendMerchantPing(ping);
        } catch (JSONException e) {
            // A JSON error drops the whole ping; it is only logged and is not retried.
            AppLogger.logVerbose(e.getMessage(), e);
        }
    }

    /**
     * One proxy server serves the whole process and is created on the first request; synchronized
     * so that two first calls at once don't create two servers.
     */
    public static synchronized HttpProxyCacheServer getHttpCache() {
        if (httpCache == null) {
            httpCache = new HttpProxyCacheServer();
        }
        return httpCache;
    }
}
