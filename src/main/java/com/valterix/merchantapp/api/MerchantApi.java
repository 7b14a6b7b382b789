/*
 * Sends the merchant app's requests to its backend and hands each reply, as raw text, to an
 * ApiCallback together with an int request code. Each endpoint method builds a JSONObject and
 * either encrypts it into a single "data" query value sent through sendGet and sendRequest, or
 * sends it as a JSON body through sendJsonRequest. Both senders run on a new thread. They add
 * appid, the app tag and the Android ID, log the request, report timing to NewRelic and call
 * onResponse on that worker thread, passing null when no body was read. The static enabled flag is
 * shared by every request: an unauthorized status clears it, and from then on no callback is
 * delivered.
 */
package com.valterix.merchantapp.api;

import android.util.Base64;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.crypto.AesCrypt;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.AppSession;
import com.valterix.merchantapp.util.Base64Codec;
import com.valterix.merchantapp.util.MerchantUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MerchantApi
 * API Service implementation
 */
public class MerchantApi {

    /**
     * Every endpoint concatenates baseUrl with its path when it is called, so a new value assigned
     * to this static field takes effect on the next request.
     */
    public static String baseUrl = AppConstants.apiUrl;

    /**
     * These key names are used as JSON field names. udidKey carries the Android ID, both in the
     * login, token and panel payloads and in the fields that both senders add to every request.
     */
    public static String udidKey = "udid";
    public static String ltKey = "lt";
    public static String appVersionKey = "appversion";
    public static String deviceKey = "device";
    public static String osVersionKey = "osversion";
    public static String appTagsKey = "apptags";

    public static String hostUrl = AppConstants.siteUrl;

    /**
     * Shared by all request threads. It is cleared when handleUnauthorized reports a status, or
     * when a request finishes while it is already false. While it is false, requests still go out
     * but their callbacks are skipped, and nothing in this class sets it back to true.
     */
    public static boolean enabled = true;

    /**
     * Copies the string, dropping only '\n' and ' ' characters, so tabs and '\r' survive. For
     * example, "ab c\nd" becomes "abcd". A null argument throws.
     */
    private static String stripWhitespace(String str) {
        int sz;
        char ch;
        StringBuilder buffer = new StringBuilder();
        sz = str.length();
        for (int i = 0; i < sz; i++) {
            ch = str.charAt(i);
            switch (ch) {
                case '\n':
                    buffer.append("");
                    break;
                case ' ':
                    buffer.append("");
                    break;
                default:
                    buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Encrypts with AesCrypt into Base64 text, then strips newlines and spaces so the result is
     * one unbroken token for a query value. Any failure is logged and returns null, which callers
     * then store as the "data" value.
     */
    public static String encryptParams(String input) {
        try {
            return stripWhitespace(AesCrypt.encryptToBase64("YOUR_SECRET_KEY_", input));
        } catch (Exception e) {
            AppLogger.logVerbose(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reverses encryptParams: it decodes the Base64 with Base64.DEFAULT, then decrypts with the
     * same key. It returns null on any failure, including a null argument, because the
     * NullPointerException from getBytes is caught here. addAuthParams relies on this null to fall
     * back to a fresh payload.
     */
    public static String decryptParams(String encryptedValue) {
        String decryptedValue;
        try {
            byte[] encryptedBytes = Base64Codec.decode(encryptedValue.getBytes(), Base64.DEFAULT);
            decryptedValue = AesCrypt.decryptToString("YOUR_SECRET_KEY_", encryptedBytes);
        } catch (Exception e) {
            AppLogger.logVerbose(e.getMessage(), e);
            return null;
        }
        return decryptedValue;
    }

    /**
     * Each endpoint passes a fixed request code, which comes back in onResponse so that one
     * callback can tell its replies apart. Here 2 means countries, 3 states and 4 categories. None
     * of these three has parameters, so addAuthParams builds a "data" value holding only the app
     * fields.
     */
    public static void getCountries(ApiCallback callback) {
        sendGet(baseUrl + "/api/countries", null, 2, callback);
    }

    public static void getStates(ApiCallback callback) {
        sendGet(baseUrl + "/api/states", null, 3, callback);
    }

    public static void getCategories(ApiCallback callback) {
        sendGet(baseUrl + "/api/categories", null, 4, callback);
    }

    public static void getMerchant(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/merchants";
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is encrypted as a bare decimal string, for example 42 becomes "42", not wrapped
        // in JSON. addAuthParams will then fail to parse it as a JSON object and send this "data"
        // value unchanged.
        params.put("data", encryptParams(merchantId + ""));
        sendGet(url, params, 10, callback);
    }


    public static void getMerchantQrCode(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/v2/MerchantQRCodes";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            // The same id is sent as both userid and merchantid.
            dataObj.put("userid", merchantId);
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 14, callback);
    }

    public static void updateMerchant(JSONObject merchantData, ApiCallback callback) {
        // Update and create share the path and differ only in method and code: PUT with 5, POST
        // with 9.
        sendJsonRequest(baseUrl + "/api/merchants", merchantData, "PUT", 5, callback);
    }

    public static void createMerchant(JSONObject merchantData, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/merchants", merchantData, "POST", 9, callback);
    }

    public static void getMerchantSocial(long id, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantSocial";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", encryptParams(id + ""));
        sendGet(url, params, 11, callback);
    }

    public static void sendMerchantPing(JSONObject pingData) {
        // A null callback is allowed here only because sendJsonRequest checks for it, which makes
        // the ping fire-and-forget.
        sendJsonRequest(baseUrl + "/api/MerchantPings", pingData, "PUT", 8, null);
    }

    public static void authenticateUser(String email, String password, ApiCallback callback) {
        String url = baseUrl + "/api/AuthUser";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {

            // These fields are encrypted into the "data" query value of a GET. addAuthParams later
            // decrypts that value, adds its own fields and encrypts it again.
            dataObj.put("email", email);
            dataObj.put("password", password);
            dataObj.put("roletype", "merchant");
            dataObj.put("devicetype", "android");
            dataObj.put(udidKey, MerchantApplication.getAndroidId());
            dataObj.put("appid", "YOUR_APP_ID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encryptParams(dataObj.toString()));

        // Code 1 marks the login reply.
        sendGet(url, params, 1, callback);
    }

    public static void getMerchantStatus(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantStatus";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 17, callback);
    }

    public static void getMerchantRewards(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantRewards";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", encryptParams(String.valueOf(merchantId)));
        sendGet(url, params, 21, callback);
    }

    public static void getMerchantPerformance(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantPerformance";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 18, callback);
    }

    public static void createAppNotification(JSONObject appNotificationData, ApiCallback callback) {
        // Create and update share code 22 and the same path; only POST or PUT tells them apart on
        // the server.
        sendJsonRequest(baseUrl + "/api/AppNotification", appNotificationData, "POST", 22, callback);
    }

    public static void updateAppNotification(JSONObject appNotificationData, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/AppNotification", appNotificationData, "PUT", 22, callback);
    }

    public static void deleteAppNotification(JSONObject appNotificationData, ApiCallback callback) {
        String url = baseUrl + "/api/AppNotification";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", encryptParams(appNotificationData.toString()));
        // Deletes go through sendRequest with DELETE, so the payload travels encrypted in the
        // query string rather than in a body. The app notification delete uses code 27, and the
        // chalkboard delete below uses 26.
        sendRequest(url, params, "DELETE", 27, callback);
    }

    public static void createChalkboard(JSONObject chalkboardData, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/Chalkboard", chalkboardData, "POST", 25, callback);
    }

    public static void updateChalkboard(JSONObject chalkboardData, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/Chalkboard", chalkboardData, "PUT", 25, callback);
    }

    public static void deleteChalkboard(JSONObject chalkboardData, ApiCallback callback) {
        String url = baseUrl + "/api/Chalkboard";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", encryptParams(chalkboardData.toString()));
        sendRequest(url, params, "DELETE", 26, callback);
    }

    public static void getAppNotifications(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/AppNotification";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 23, callback);
    }

    public static void getChalkboard(long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/Chalkboard";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 24, callback);
    }

    // Overload without a search keyword
    public static void getBusinessMembers(int pageNumber, int pageSize, long merchantId, ApiCallback callback) {
        // Passing a null keyword makes searchBusinessMembers leave out both keyword and
        // searchtype.
        searchBusinessMembers(pageNumber, pageSize, null, 0, merchantId, callback);
    }

    public static void searchBusinessMembers(int pageNumber, int pageSize, String keyword, int searchType, long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/v2/BusinessMembers";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("pagenumber", pageNumber);
            dataObj.put("pagesize", pageSize);

            // A keyword is sent only if it is non-blank after trimming. For example, "  " is
            // omitted, while " cafe " is sent untrimmed. searchType travels only together with a
            // keyword.
            if (keyword != null && keyword.trim().length() > 0) {
                dataObj.put("keyword", keyword);
                dataObj.put("searchtype", searchType);
            }
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 36, callback);
    }

    public static void setRewardStatus(JSONObject reqPayload, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/SetRewardStatus", reqPayload, "PUT", 35, callback);
    }

    public static void sendUserRequest(String email, String method, ApiCallback callback) {
        String url = baseUrl + "/api/AuthUser";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("email", email);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        // method is a second query parameter that stays unencrypted beside "data".
        params.put("method", method);
        // Only "forgetpass" (code 6) and "user" (code 7) send anything. Any other value builds the
        // params and returns with no request and no callback.
        if (method.equals("forgetpass")) {
            sendGet(url, params, 6, callback);
        } else if (method.equals("user")) {
            sendGet(url, params, 7, callback);
        }
    }

    public static void getAccessToken(String merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/GetAccessToken";
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put(udidKey, MerchantApplication.getAndroidId());
            dataObj.put("userId", merchantId);
            dataObj.put("AppId", "YOUR_APP_ID");
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        // The payload goes as a JSON body. JSON keys are case-sensitive, so "AppId" here and the
        // "appid" added by buildJsonBody both end up in it.
        sendJsonRequest(url, dataObj, "POST", 16, callback);
    }

    /**
     * The caller supplies the request code, so the three statistics endpoints can feed several
     * screens. timeRange is passed through unchecked.
     */
    public static void getCheckinStatistics(long merchantId, int timeRange, int statsRequestCode, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantStatisticsCheckins";
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("range", timeRange);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, statsRequestCode, callback);
    }

    public static void getPrepaidStatistics(long merchantId, int timeRange, int statsRequestCode, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantStatisticsPrepaid";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("range", timeRange);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, statsRequestCode, callback);
    }

    public static void getRewardStatistics(long merchantId, int timeRange, int statsRequestCode, ApiCallback callback) {
        String url = baseUrl + "/api/MerchantStatisticsRewards";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("range", timeRange);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, statsRequestCode, callback);
    }

    public static void getOptionalPanels(String lt, long merchantId, ApiCallback callback) {
        String url = baseUrl + "/api/GetOptionalPanels";
        // Here the catch also wraps sendGet. If building the payload throws, no request is sent
        // and the callback is never called, unlike the other builders, which send whatever was
        // built.
        try {
            HashMap<String, String> params = new HashMap<String, String>();

            JSONObject dataObj = new JSONObject();
            dataObj.put(udidKey, MerchantApplication.getAndroidId());
            dataObj.put(ltKey, lt);
            dataObj.put(appVersionKey, ActivityUtils.getAppVersionName(MerchantApplication.appContext, ""));
            dataObj.put(deviceKey, "android");
            dataObj.put("appid", "YOUR_APP_ID");
            // The merchant id is added under midKey only when it is positive, so 0 requests panels
            // without a merchant.
            if (merchantId > 0) {
                dataObj.put(MerchantApplication.midKey, merchantId);
            }
            params.put("data", encryptParams(dataObj.toString()));
            sendGet(url, params, 37, callback);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
    }

    public static void logOptionalPanelClick(long optionalPanelId, String title, String location, ApiCallback callback) {
        String url = baseUrl + "/api/logOptionalPanelClick";
        try {
            JSONObject dataObj = new JSONObject();

            dataObj.put("optionalpanelid", optionalPanelId);
            dataObj.put("optionalpaneltitle", title);
            // A null merchantInfo throws here. The Exception handler below catches it, so the
            // click is not logged and the callback is not called.
            dataObj.put("userid", MerchantApplication.merchantInfo.getMerchantId());
            dataObj.put("model", ActivityUtils.getDeviceModel());
            dataObj.put("platform", "android");
            dataObj.put("timestamp", MerchantUtils.currentUtcTimestamp());
            dataObj.put("location", location);
            // osversion is the SDK integer level, not a release name.
            dataObj.put(osVersionKey, android.os.Build.VERSION.SDK_INT);
            dataObj.put(appVersionKey, ActivityUtils.getAppVersionName(MerchantApplication.appContext, ""));
            dataObj.put("appid", "YOUR_APP_ID");

            sendJsonRequest(url, dataObj, "POST", 38, callback);
        } catch (Exception e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
    }

    public static void trackAppEvent(String screenName, String eventName, ApiCallback callback) {
        String url = baseUrl + "/api/TrackAppEvents";
        JSONObject dataObj = new JSONObject();
        try {
            // The outer if has no braces and guards only the inner if. userid is therefore added
            // only when merchantInfo exists and its id is positive; otherwise the event is still
            // sent, without a user.
            if (MerchantApplication.merchantInfo!= null)
            if (MerchantApplication.merchantInfo.getMerchantId() > 0) {
                dataObj.put("userid", MerchantApplication.merchantInfo.getMerchantId());
            }
            dataObj.put("screenname", screenName);
            dataObj.put("eventname", eventName);
            dataObj.put("platform", "android");
            dataObj.put(appVersionKey, ActivityUtils.getAppVersionName(MerchantApplication.appContext, ""));
            dataObj.put(osVersionKey, android.os.Build.VERSION.SDK_INT);
            dataObj.put("model", ActivityUtils.getDeviceModel());
            dataObj.put("datecreated", MerchantUtils.currentUtcTimestamp());
            dataObj.put("appid", "YOUR_APP_ID");
            
            sendJsonRequest(url, dataObj, "POST", 39, callback);
        } catch (JSONException e) {

            AppLogger.logVerbose(e.getMessage(), e);
        }
    }

    public static void giveCredit(JSONObject giveCreditJson, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/GiveCredit", giveCreditJson, "POST", 41, callback);
    }

    public static void giveGiftReward(JSONObject giveGiftRewardJson, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/GiveGiftReward", giveGiftRewardJson, "POST", 46, callback);
    }

    public static void givePoints(JSONObject givePointsJson, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/GivePoints", givePointsJson, "POST", 42, callback);
    }


    public static void sendMessage(JSONObject sendMessageJson, ApiCallback callback) {
        sendJsonRequest(baseUrl + "/api/SendMessage", sendMessageJson, "POST", 43, callback);
    }

    /**
     * The merchant id is also sent as userid.
     */
    public static void getClaimedRewards(long merchantId, long patronId, int pageNumber, int pageSize, ApiCallback callback) {
        String url = baseUrl + "/api/getclaimedrewards";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("patronid", patronId);
            dataObj.put("userid", merchantId);
            dataObj.put("pagenumber", pageNumber);
            dataObj.put("pagesize", pageSize);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 44, callback);
    }

    public static void getPrepaidCreditTransactions(long merchantId, long patronId, int pageNumber, int pageSize, ApiCallback callback) {
        String url = baseUrl + "/api/GetPrepaidCreditTransactions";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("patronid", patronId);
            dataObj.put("pagenumber", pageNumber);
            dataObj.put("pagesize", pageSize);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 45, callback);
    }

    public static void getPointsHistory(long merchantId, long patronId, int pageNumber, int pageSize, ApiCallback callback) {
        String url = baseUrl + "/api/GetPointsHistory";
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("patronid", patronId);
            dataObj.put("pagenumber", pageNumber);
            dataObj.put("pagesize", pageSize);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 47, callback);
    }

    public static void getOrderAheadTransactions(long merchantId, long patronId, int pageNumber, int pageSize, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
            dataObj.put("patronid", patronId);
            dataObj.put("pagenumber", pageNumber);
            dataObj.put("pagesize", pageSize);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        // Building the URL after the payload does not change the request.
        String url = baseUrl + "/api/GetOrderAheadTransactions";
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 40, callback);
    }

    public static void getOrderValterixCards(long merchantId, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("merchantid", merchantId);
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        String url = baseUrl + "/api/OrderValterixCards";
        params.put("data", encryptParams(dataObj.toString()));
        sendGet(url, params, 48, callback);
    }

    /**
     * Adds appid, the app tag and the Android ID to the caller's own JSONObject, overwriting any
     * keys with those names, so an object reused after the call still carries them. A null
     * argument gives a fresh object holding just these three fields. A string is always returned.
     */
    private static String buildJsonBody(JSONObject params) {
        JSONObject json = params;

        if (params == null) json = new JSONObject();
        try {
            json.put("appid", "YOUR_APP_ID");
            json.put(appTagsKey, getAppTag());
            json.put(udidKey, MerchantApplication.getAndroidId());

        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Decrypts the existing "data" value, adds appid, apptags and udid, and stores the
     * re-encrypted result back into the caller's own map. For example, data=enc({"merchantid":5})
     * becomes enc({"merchantid":5,"appid":…,"apptags":…,"udid":…}). Missing or undecryptable data
     * is replaced by just the three added fields. Other entries such as method are untouched. Null
     * params give a new map whose only entry is "data".
     */
    private static HashMap<String, String> addAuthParams(HashMap<String, String> params) {
        HashMap<String, String> newmap = null;
        try {
            if (params != null) {
                JSONObject json = null;
                String datajson = params.get("data");
                if (datajson != null) {
                    datajson = decryptParams(datajson);
                    if (datajson != null) {
                        json = new JSONObject(datajson);
                    } else {
                        json = new JSONObject();
                    }
                } else {
                    json = new JSONObject();
                }
                json.put("appid", "YOUR_APP_ID");
                json.put(appTagsKey, getAppTag());
                json.put(udidKey, MerchantApplication.getAndroidId());
                newmap = params;
                newmap.put("data", encryptParams(json.toString()));
            } else {
                newmap = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                json.put("appid", "YOUR_APP_ID");
                json.put(appTagsKey, getAppTag());
                json.put(udidKey, MerchantApplication.getAndroidId());
                newmap.put("data", encryptParams(json.toString()));
            }
        } catch (JSONException e) {
            // The put into the map comes last, so when parsing fails the incoming map still holds
            // its original encrypted value. With null params the new map may still be empty here.
            AppLogger.logVerbose(e.getMessage(), e);
            // without incoming params the freshly created map is handed back
            return params != null ? params : newmap;
        }
        return newmap;
    }

    public static String getAppTag() {
        return "YOUR_APP_TAG";
    }

    /**
     * Fixes the method to GET; everything else happens in sendRequest.
     */
    private static void sendGet(final String url,
                                HashMap<String, String> params,
                                final int requestCode,
                                final ApiCallback callback) {
        sendRequest(url, params, "GET", requestCode, callback);
    }

    /*
    @param params         Query params, the "data" entry is sent encrypted
    @param methodName     HTTP method
    @param requestCode    Identifies the task to be performed upon submission
    @param callback       interface implementing callback to tell the caller what to do with the received obj*/
    private static void sendRequest(final String url,
                                    final HashMap<String, String> params,
                                    final String methodName,
                                    final int requestCode,
                                    final ApiCallback callback) {
        // Each call starts its own thread, so requests are not ordered against each other and the
        // callback runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseString = null;
                // The auth fields are added on the worker thread, so the decrypt and encrypt work
                // stays off the caller's thread.
                HashMap<String, String> requestParams = addAuthParams(params);
                long start = System.currentTimeMillis();
                boolean unauthorized = false;

                // Parameters are appended in the HashMap's key order, which is unspecified. For
                // example, the result can be url?method=user&data=… or url?data=…&method=user.
                StringBuilder sb = new StringBuilder(url);
                if (requestParams != null) {
                    sb.append("?");
                    boolean first = true;
                    for (String key : requestParams.keySet()) {
                        //do not prefix the first one with the & sign
                        if (first) {
                            first = false;
                        } else {
                            sb.append("&");
                        }
                        try {
                            // Values are URL-encoded as UTF-8 because Base64 text can contain '+',
                            // '/' and '=', which would otherwise be misread in a query. Keys are
                            // appended as they are.
                            sb.append(key).append("=").append(URLEncoder.encode(requestParams.get(key), Charset.forName("UTF-8").name()));
                        } catch (UnsupportedEncodingException e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                    }
                }

                try {
                    URL sUrl = new URL(sb.toString());

                    AppLogger.logInfo("~~ URL - " + sUrl.toString());

                    // A GET carries no body here, so this logs the same full URL again.
                    AppLogger.logInfo("~~ BODY - " + sb.toString());

                    HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(sUrl.openConnection());
                    // A null method falls back to GET.
                    conn.setRequestMethod(methodName == null ? "GET" : methodName);
                    conn.setReadTimeout(60000);
                    conn.setConnectTimeout(60000);
                    conn.setDefaultUseCaches(true);
                    conn.setInstanceFollowRedirects(true);
                    // Headers must be set before getResponseCode connects, and before
                    // logRequestHeaders, so that they appear in the log.
                    AppSession.applyHeaders(conn);

                    // getRequestProperties cannot be read once the connection is open, which is
                    // why the logging happens before the status is requested.
                    logRequestHeaders(conn);

                    // This call sends the request and blocks until the status arrives or the
                    // 60-second timeouts expire.
                    int status = conn.getResponseCode();

                    boolean redirect = false;

                    // A 3xx status that reaches this point is one the connection did not follow
                    // itself. Statuses 301, 302, 303 and 307 are followed here through the
                    // Location header, and only for one hop. A missing Location makes new URL fail
                    // with an IOException, which the handlers below catch.
                    if (status != HttpURLConnection.HTTP_OK) {
                        if (status == 307
                                || status == HttpURLConnection.HTTP_MOVED_TEMP
                                || status == HttpURLConnection.HTTP_MOVED_PERM
                                || status == HttpURLConnection.HTTP_SEE_OTHER)
                            redirect = true;
                    }
                    if (redirect) {

                        // get redirect url from "location" header field
                        String newUrl = conn.getHeaderField("Location");
                        // open the new connection again
                        conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(newUrl).openConnection());
                        conn.setReadTimeout(60000);
                        conn.setConnectTimeout(60000);
                        conn.setDefaultUseCaches(true);

                        AppLogger.logInfo("~~ Redirected URL - " + newUrl);
                    }
                    // The status of the final connection decides the result. A true result clears
                    // enabled, which suppresses this callback and all later ones.
                    unauthorized = AppSession.handleUnauthorized(conn.getResponseCode());
                    if (unauthorized) enabled = false;

                    // getInputStream throws an IOException for error statuses. That lands in the
                    // handler below and leaves responseString null, so the callback receives null.
                    BufferedReader in =
                            new BufferedReader(new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuilder responseBuilder = new StringBuilder();
                    String inputLine;

                    // readLine drops line breaks and the lines are joined directly, so "{\n}"
                    // becomes "{}".
                    while ((inputLine = in.readLine()) != null) {
                        responseBuilder.append(inputLine);
                    }
                    in.close();

                    responseString = responseBuilder.toString();
                    AppLogger.logInfo("~~ Response- " + requestCode + responseString);

                    long finish = System.currentTimeMillis();
                    // The transaction is reported against the URL without its query, using the
                    // URL's byte length as the request size.
                    NewRelic.noticeHttpTransaction(url, methodName, conn.getResponseCode(),
                            start, finish,
                            url.getBytes().length, conn.getContentLength());

                } catch (ConnectTimeoutException ex) {
                    long finish = System.currentTimeMillis();
                    NewRelic.noticeNetworkFailure(url, methodName,
                            start, finish,
                            ex);
                    AppLogger.logInfo("~~URL ERROR- " + sb.toString());
                    AppLogger.logVerbose(ex.getMessage(), ex);
                } catch (SSLPeerUnverifiedException ex) {
                    long finish = System.currentTimeMillis();
                    NewRelic.noticeNetworkFailure(url, methodName,
                            start, finish,
                            ex);
                    AppLogger.logInfo("~~URL ERROR- " + sb.toString());
                    AppLogger.logVerbose(ex.getMessage(), ex);
                } catch (IOException ex) {
                    AppLogger.logInfo("~~URL ERROR- " + sb.toString());
                    AppLogger.logVerbose(ex.getMessage(), ex);
                    long finish = System.currentTimeMillis();
                    NewRelic.noticeNetworkFailure(url, methodName,
                            start, finish,
                            ex);
                } finally {
                    // Runs on success and on failure. While authorized and enabled, the callback
                    // gets the body or null. callback is used without a null check, so every
                    // caller of sendRequest must pass one. Otherwise enabled is cleared and no
                    // callback is made.
                    if (!unauthorized && enabled) {
                        if (responseString != null) callback.onResponse(responseString, requestCode);
                        else callback.onResponse(null, requestCode);
                    } else {
                        enabled = false;
                    }
                }
            }
        }).start();
    }

    private static void sendJsonRequest(final String url,
                                        final JSONObject params,
                                        final String methodName,
                                        final int requestCode,
                                        final ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The auth fields are merged into the caller's JSONObject on the worker thread.
                String jsonData = buildJsonBody(params);
                long start = System.currentTimeMillis();
                BufferedReader reader = null;

                boolean unauthorized = false;
                StringBuilder sb = new StringBuilder();
                try {
                    //create connection
                    HttpURLConnection urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url)
                            .openConnection());
                    urlConnection.setRequestMethod(methodName);
                    // Output is enabled here only for non-PUT methods. buildJsonBody never returns
                    // null, however, so the body block below enables output and writes the body
                    // for PUT as well.
                    if (!methodName.equalsIgnoreCase("PUT")) {
                        urlConnection.setDoOutput(true);
                    }
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(60000);
                    urlConnection.setReadTimeout(60000);

                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    AppSession.applyHeaders(urlConnection);

                    AppLogger.logInfo("~~ URL - " + url);
                    AppLogger.logInfo("~~ BODY - " + jsonData);
                    AppLogger.logInfo("~~ METHOD - " + methodName);

                    logRequestHeaders(urlConnection);

                    if (jsonData != null) {
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        // getOutputStream opens the connection, so the headers and the logging
                        // above must come first. The body is written as UTF-8.
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.write(jsonData.getBytes("UTF-8"));
                        wr.flush();
                        wr.close();
                    }

                    urlConnection.connect();

                    // Unauthorized handling works the same way as in sendRequest. An error status
                    // then makes getInputStream throw an IOException, which is caught below, so no
                    // text is read.
                    unauthorized = AppSession.handleUnauthorized(urlConnection.getResponseCode());
                    if (unauthorized) enabled = false;

                    //Receive the response from the server
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line = null;

                    // Each line is followed by a space, so "{\n}" becomes "{ } ". Any body that
                    // was read is therefore non-empty, and only a failed or empty read reaches the
                    // callback as null.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + " ");
                    }
                    AppLogger.logInfo("~~RESPONSE - " + requestCode + sb.toString());
                    long finish = System.currentTimeMillis();
                    // The request size is the body's byte length in the default charset. The URL
                    // length is used only when there is no body.
                    int paramLength = ((jsonData == null) ? url.getBytes().length : jsonData.getBytes().length);

                    NewRelic.noticeHttpTransaction(url, methodName, urlConnection.getResponseCode(),
                            start, finish,
                            paramLength, urlConnection.getContentLength());

                } catch (IOException ex) {
                    long finish = System.currentTimeMillis();
                    NewRelic.noticeNetworkFailure(url, methodName,
                            start, finish,
                            ex);
                    AppLogger.logInfo("~~URL ERROR- " + url);
                    AppLogger.logVerbose(ex.getMessage(), ex);
                } catch (Exception e) {
                    long finish = System.currentTimeMillis();
                    NewRelic.noticeNetworkFailure(url, methodName,
                            start, finish,
                            e);
                    AppLogger.logInfo("~~URL ERROR- " + url);
                    AppLogger.logVerbose(e.getMessage(), e);
                } finally {
                    //close the reader
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex) {
                            AppLogger.logVerbose(ex.getMessage(), ex);
                        }
                    }
                    // Unlike in sendRequest, callback may be null here, as sendMerchantPing
                    // passes. An empty sb is delivered as null.
                    if (!unauthorized && enabled) {
                        if (callback != null) {
                            if (sb.toString().length() > 0) callback.onResponse(sb.toString(), requestCode);
                            else callback.onResponse(null, requestCode);
                        }
                    } else {
                        enabled = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Logs the method and each request header with its list of values at debug level, and ignores
     * a null connection. It must run before the connection opens, because the request properties
     * are unavailable after that.
     */
    private static void logRequestHeaders(HttpURLConnection conn) {
        if (conn != null) {
            Map<String, List<String>> headers = conn.getRequestProperties();

            String method = conn.getRequestMethod();

            AppLogger.logDebug("~~Method---" + method);
            Iterator<String> iterator = null;
            if (headers != null)
                for (iterator = headers.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    List value = headers.get(key);
                    AppLogger.logDebug("~~Headers---" + key + ":" + value);
                }

        }
    }
}
