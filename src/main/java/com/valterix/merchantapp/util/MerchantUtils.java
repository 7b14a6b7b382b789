/*
 * Static helpers for the merchant app. They pick the merchant's QR code out of an API response and
 * cache it in Preferences, convert date strings between UTC and other time zones, and load stored
 * social settings into MerchantApplication.merchantSettings. They also draw round initials
 * avatars, send analytics hits and log bundles. Preferences must be initialised before the QR and
 * settings helpers run, because both read or write it.
 */
package com.valterix.merchantapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.SearchFilter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantUtils {
    /**
     * Used only by extractMerchantQrCode to compare dateallocated values. All of those values are
     * parsed in the same zone, so the device zone it uses does not change which date is later.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static String extractMerchantQrCode(JSONObject jsonObject) {
        //Valid responseMessage format
        //{"success": true, "message": "Total: 1", "results":[{"dateallocated": "2016-07-10 15:43:35", "qrcode": "06A30047202A", "isactive": true}]}
        String qrCode = null;

        try {
            JSONArray activeRecords = new JSONArray();
            // A missing or non-array "results" throws here, and the outer catch makes the method
            // return null.
            JSONArray arr = jsonObject.getJSONArray("results");

            if (arr.length() > 0) {
                JSONObject record;
                for (int i = 0; arr.length() > i; i++) {
                    record = arr.getJSONObject(i);
                    // Keeps only records whose qrcode has the fixed prefix and whose isactive is
                    // true. A record with a matching prefix but no isactive field throws, which
                    // makes the whole call return null.
                    if (record.optString("qrcode").startsWith("06A3")) {
                        if (record.getBoolean("isactive")) {
                            activeRecords.put(record);
                        }
                    }
                }

                //Get the Code
                if (activeRecords.length() == 1) {
                    // With a single match, its code is returned as is, even when it is empty.
                    record = activeRecords.getJSONObject(0);
                    qrCode = record.getString("qrcode");
                } else if (activeRecords.length() > 1) {
                    //Get the qrcode for the record with the most
                    //recent dateallocated value
                    try {
                        // Starting at the epoch, the loop keeps the index of the strictly latest
                        // date, so a tie keeps the earlier record. For example, dates of
                        // 2016-07-10 and 2016-08-01 select index 1. If no date is after the epoch,
                        // index 0 is used.
                        Date earliestDate = MerchantUtils.dateFormat.parse("1970-01-01 00:00:00");
                        Date dateAllocated;
                        int previewQrCodeIndex = 0;
                        for (int i = 0; activeRecords.length() > i; i++) {
                            record = activeRecords.getJSONObject(i);
                            // A date that cannot be parsed ends the search through the
                            // ParseException catch, so qrCode stays null.
                            dateAllocated = MerchantUtils.dateFormat.parse(record.getString("dateallocated"));
                            if (dateAllocated.after(earliestDate)) {
                                earliestDate = dateAllocated;
                                previewQrCodeIndex = i;
                            }
                        }

                        record = activeRecords.getJSONObject(previewQrCodeIndex);
                        qrCode = record.getString("qrcode");
                        if (qrCode.equalsIgnoreCase(""))
                            qrCode = null;

                    } catch (ParseException e) {
                        AppLogger.logVerbose(e.getMessage(), e);
                    }
                }

                // Only a code that is non-blank after trimming is cached and committed. On every
                // other path the stored value is left as it was.
                if (qrCode != null && qrCode.trim().length() > 0) {
                    AppLogger.logDebug("Merchant QRCOde = " + qrCode);
                    Preferences.putString("MERCHANT_QRCODES", qrCode);
                    Preferences.commit();
                }
            }
        } catch (JSONException e) {
            //The JSON could not be parsed
            AppLogger.logVerbose(e.getMessage(), e);
        }

        // Returns null when there are no results, no active code with the prefix, or a parse
        // error.
        return qrCode;
    }

    /**
     * The input is parsed as UTC and rendered in newTimezone, reusing one formatter with its
     * pattern swapped. For example, "2016-07-10 15:43:35" in UTC becomes "2016-07-10 17:43:35" for
     * a zone two hours ahead, when both patterns are the same.
     */
    public static String reformatDate(String stringDate, String currentFormatPattern, String newFormatPattern, TimeZone newTimezone) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(currentFormatPattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = dateFormat.parse(stringDate);
        dateFormat.applyPattern(newFormatPattern);
        dateFormat.setTimeZone(newTimezone);

        return dateFormat.format(date);
    }

    /**
     * The reverse of reformatDate: the input is parsed in the given zone and rendered in UTC.
     */
    public static String reformatDateToUtc(String date, String currentFormat, String newFormat, TimeZone timeZone) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(currentFormat, Locale.US);
        dateFormat.setTimeZone(timeZone);
        Date dateObject = dateFormat.parse(date);
        dateFormat.applyPattern(newFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormat.format(dateObject);
    }

    public static String currentUtcTimestamp() {
        //Get the UTC time
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Uses the same pattern as dateFormat above, but always in UTC.
        return df.format(new Date());
    }

    /**
     * Nothing changes when no social data is stored. If the stored JSON has success false, or
     * cannot be read, the settings are reset.
     */
    public static void loadMerchantInfo() {
        //Retrieve the merchant information
        if (MerchantApplication.merchantSettings == null)
            MerchantApplication.merchantSettings = new SearchFilter();

        if (!Preferences.getString(MerchantApplication.merchantSocialDataKey, "").equalsIgnoreCase("")) {
            try {
                JSONObject object = JSONObjectInstrumentation.init(Preferences.getString(MerchantApplication.merchantSocialDataKey, ""));
                if (object.getBoolean("success")) {
                    JSONArray array = object.getJSONArray("results");
                    // An empty results array makes getJSONObject(0) throw, which lands in the
                    // catch and resets the settings.
                    if (array.length() >= 0) {
                        JSONObject jo = array.getJSONObject(0);

                        // Missing keys leave defaults: the opt getters give 0 for ints, false for
                        // the booleans, and an empty string for text.
                        MerchantApplication.merchantSettings.setId(jo.optInt(MerchantApplication.idKey));
                        MerchantApplication.merchantSettings.setMerchantId(jo.optInt(MerchantApplication.midKey));
                        MerchantApplication.merchantSettings.setFacebookEnabled(jo.optBoolean(MerchantApplication.facebookKey, false));
                        MerchantApplication.merchantSettings.setTwitterEnabled(jo.optBoolean(MerchantApplication.twitterKey, false));
                        MerchantApplication.merchantSettings.setFacebookAccessToken(jo.optString(MerchantApplication.facebookUserAccessTokenKey));

                        MerchantApplication.merchantSettings.setTwitterAccessToken(jo.optString(MerchantApplication.twitterAccessTokenKey));
                        MerchantApplication.merchantSettings.setFacebookName(jo.optString(MerchantApplication.facebookNameKey));
                        MerchantApplication.merchantSettings.setTwitterName(jo.optString(MerchantApplication.twitterNameKey));
                    }
                } else {
                    MerchantApplication.merchantSettings.reset();
                }
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
                MerchantApplication.merchantSettings.reset();
            }
        }
    }

    //Creates a circular avatar bitmap showing the initials of a name
    public static Bitmap createInitialsBitmap(String name, boolean condenseName, float textSize, int bitmapSize, int textColor, int circleColor) {
        Paint circlePaint = new Paint();
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStrokeWidth(0f);

        Paint textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // ARGB_4444 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Integer division sets both the centre and the radius. For example, a size of 101 gives a
        // centre of 50 and a radius of 50.
        canvas.drawCircle(bitmapSize / 2, bitmapSize / 2, bitmapSize / 2, circlePaint);

        String initials = getInitials(name, condenseName);

        // Centres the text horizontally at the middle minus half its width. Vertically, the
        // baseline is placed 40% of the text size below the centre. For example, a text size of 40
        // and a bitmap size of 100 give y = 80*40/100/2 + 50 = 66.
        float initialsWidth = textPaint.measureText(initials);

        //Draw the initials at the center of the avatar
        canvas.drawText(initials, bitmapSize / 2 - initialsWidth / 2, 80 * textSize / 100 / 2 + bitmapSize / 2, textPaint);

        return bitmap;
    }

    /**
     * Returns "" for null, and otherwise the first letter of the first word plus, unless
     * condenseName is set, the first letter of the last word, in upper case. For example, "john
     * ronald smith" gives "JS", or "J" when condensed. A name that is only spaces splits into no
     * parts and gives "".
     */
    public static String getInitials(String name, boolean condenseName) {
        String tempName;
        if (name == null)
            tempName = "";
        else {
            tempName = "";
            String[] parts = name.split(" ");
            int size = parts.length;
            if (size > 0 && parts[0].length() > 0) {
                //Get the first initial
                tempName = tempName + parts[0].charAt(0);
            }
            if (size > 1) {
                //Get the last initial
                if (!condenseName) {
                    int index = size - 1;
                    tempName = tempName + parts[index].charAt(0);
                }
            }
            // A fixed locale keeps the case mapping the same on every device, avoiding rules such
            // as the Turkish dotted i.
            tempName = tempName.toUpperCase(Locale.ENGLISH);
        }

        return tempName;
    }

    /**
     * Does nothing when there is no tracker or screenName is null.
     */
    public static void sendScreenView(String screenName) {
        if (MerchantApplication.analyticsTracker != null) {
            if (screenName != null) {
                MerchantApplication.analyticsTracker.setScreenName(screenName);
                MerchantApplication.analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * Null arguments are left unset on the builder, and nothing is sent when there is no tracker.
     */
    public static void sendEvent(String category, String action, String label) {
        if (MerchantApplication.analyticsTracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            if (category != null) {
                builder.setCategory(category);
            }
            if (action != null) {
                builder.setAction(action);
            }
            if (label != null) {
                builder.setLabel(label);
            }

            MerchantApplication.analyticsTracker.send(builder.build());
        }
    }

    /**
     * Logs each key and its value at debug level. A null bundle logs nothing.
     */
    public static void logBundle(Bundle bundle) {
        if (bundle != null) {
            AppLogger.logDebug("-----------BUNDLE-----------");
            for (String key : bundle.keySet()) {
                AppLogger.logDebug("Key : " + key);
                AppLogger.logDebug("Value : " + bundle.get(key));
            }
        }
    }
}
