/*
 * Turns the overview screen's JSON into model objects and display values, using the reply checks
 * of BaseApiHelper. parseItems builds PostalAddress cards. percentChangeText and
 * amountBackgroundRes both call percentChange on numbers read by parseNumber, so a label and its
 * colour always come from the same value. parsePanels builds QRCodeOptionalPanel objects, sets
 * every field, has each panel compute its card type and then places panels marked top ahead of the
 * rest. A failure in a single entry is logged or skipped instead of failing the whole list.
 */
package com.valterix.merchantapp.overview;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeConfig;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing and formatting for the overview screen: performance rows and optional panels.
 */
class OverviewHelper extends BaseApiHelper {

    /**
     * The server's error text, or "" when the response reports success.
     */
    String getResponseError(String response) {
        return getErrorMessage(response);
    }

    boolean isSuccessResponse(JSONObject json) {
        return isSuccess(json);
    }

    /**
     * Maps each JSON object onto a PostalAddress by its fixed keys: title, currentcount,
     * currentdate, previouscount and previousdate, each into the field of that name.
     * A missing key becomes an empty string. An entry that is not an object is logged and
     * skipped, so the list can be shorter than the array.
     */
    List<PostalAddress> parseItems(JSONArray items) {
        List<PostalAddress> resultItems = new ArrayList<PostalAddress>();
        // items must not be null, because length() is called on it directly.
        for (int i = 0; i < items.length(); i++) {
            try {
                // getJSONObject throws for an entry that is not an object, which lands in the
                // catch below. optString never throws, so no half-built item is ever added.
                JSONObject jsonObject = items.getJSONObject(i);
                PostalAddress item = new PostalAddress();
                item.setTitle(jsonObject.optString("title"));
                item.setCurrentCount(jsonObject.optString("currentcount"));
                item.setCurrentDate(jsonObject.optString("currentdate"));
                item.setPreviousCount(jsonObject.optString("previouscount"));
                item.setPreviousDate(jsonObject.optString("previousdate"));
                resultItems.add(item);
            } catch (JSONException ex) {
                AppLogger.logVerbose(ex.getMessage(), ex);
            }
        }
        return resultItems;
    }

    /**
     * Signed whole percent from the previous count (zip) to the current one (city). For example,
     * 150 against 100 gives "+50%". Math.ceil rounds upward, so 12.3 gives "+13%" but -12.7 gives
     * "-12%".
     */
    String percentChangeText(PostalAddress postalAddress) {
        String perChange = "";
        // Both counts go through parseNumber, so text such as "1,200" fails Float.parseFloat and
        // counts as 0.
        float fillPercent = percentChange(
                parseNumber(postalAddress.getCurrentCount()),
                parseNumber(postalAddress.getPreviousCount()));
        if (fillPercent > 0) {
            // Math.ceil runs before abs, so a rise of 12.3 becomes 13. The plus sign is added by
            // hand because the int text of a positive value carries none.
            perChange = "+" + String.valueOf((int) Math.abs(Math.ceil(fillPercent)))
                    + "%";
        } else if (fillPercent < 0) {
            // For a fall, ceil moves toward zero: -12.7 becomes -12.0, abs gives 12 and the text
            // is "-12%". A fall of -0.4 becomes "-0%".
            perChange = "-" + String.valueOf((int) Math.abs(Math.ceil(fillPercent)))
                    + "%";
        } else {
            // Only an exact zero reaches here, which includes a zero or unreadable previous count,
            // and it gives "0%".
            perChange = String.valueOf((int) Math.abs(Math.ceil(fillPercent)))
                    + "%";
        }
        return perChange;
    }

    /**
     * Green for growth or no change, red only for a fall. It uses the same percentage as
     * percentChangeText, so colour and sign agree.
     */
    int amountBackgroundRes(PostalAddress postalAddress) {
        // Starting with green means an exact zero keeps green without a branch of its own.
        int res = R.drawable.overview_item_amount_green_bg;
        float fillPercent = percentChange(
                parseNumber(postalAddress.getCurrentCount()),
                parseNumber(postalAddress.getPreviousCount()));
        if (fillPercent > 0) {
            res = R.drawable.overview_item_amount_green_bg;
        } else if (fillPercent < 0) {
            res = R.drawable.overview_item_amount_red_bg;
        }
        return res;
    }

    /**
     * Percent change of v1 against the base v2: (120 - 100) / 100 * 100 = 20. A zero base yields 0
     * instead of an infinite or NaN float.
     */
    float percentChange(float v1, float v2) {
        float temp = v1;
        // Only the base is checked. A zero current count against a base of 80 gives (0 - 80) / 80
        // * 100 = -100.
        if (v2 != 0) {
            temp = (v1 - v2) / v2 * 100f;
        } else {
            temp = 0;
        }
        return temp;
    }

    /**
     * Text that is not a number yields 0. With a zero previous count, percentChange then reports
     * no change.
     */
    float parseNumber(String str) {
        float temp = 0;
        try {
            // str must not be null: Float.parseFloat throws NullPointerException for it, which
            // this catch does not cover. Counts filled by parseItems come from optString and are
            // never null.
            temp = Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            AppLogger.logVerbose(ex.getMessage(), ex);
        }
        return temp;
    }

    public String getItemTitle(PostalAddress postalAddress) {
        return postalAddress.getTitle();
    }

    /**
     * The title must not be null. Cards from parseItems always have one, though it may be "".
     */
    boolean isCredit(PostalAddress postalAddress) {
        // Case-insensitive match on the title. Locale.ENGLISH keeps the lowercasing the same
        // whatever the device locale is.
        return postalAddress.getTitle().toLowerCase(Locale.ENGLISH).contains("credit");
    }

    public String getHintText() {
        // The \n puts the hint on two lines.
        return "Here you\u2019ll find how you\nperformed today.";
    }

    /**
     * Builds panels from the array and skips entries that are not objects. For example, arrivals
     * A(bottom), B(top), C(top) come out as B, C, A.
     */
    ArrayList<QRCodeOptionalPanel> parsePanels(JSONArray sArray) {
        ArrayList<QRCodeOptionalPanel> qrItems = new ArrayList<>();
        // When isEmptyArray reports the array empty, the method returns an empty list without
        // looping.
        if (!isEmptyArray(sArray)) {
            // Panels positioned at the top are kept ahead of the others, in arrival order.
            int insertedOrder = 0;
            // insertedOrder is both the count of top panels so far and the slot for the next one.
            // With arrivals A(bottom) then B(top), A is appended at index 0, B is inserted at 0
            // and insertedOrder becomes 1, so a later top C goes to index 1, after B.
            for (int i = 0; i < sArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and the check
                // below skips it without logging.
                JSONObject obj = sArray.optJSONObject(i);
                if (obj != null) {
                    String optionalpanelName = obj.optString("optionalpanelname");
                    QRCodeOptionalPanel panel = new QRCodeOptionalPanel();
                    panel.setId(obj.optLong("id"));
                    panel.setTitle(obj.optString("title"));
                    panel.setSubtitle(obj.optString("subtitle"));
                    panel.setImageUrl(obj.optString("imageurl"));
                    panel.setCaption(obj.optString("caption"));
                    // With the "" default, a missing key and an empty value take the same path.
                    String config = obj.optString("config", "");
                    // QRCodeConfig is built only from a non-empty string. Otherwise the panel's
                    // config stays unset.
                    if (config.length() > 0) {
                        QRCodeConfig qrCodeConfig = new QRCodeConfig(obj.optString("config"));
                        panel.setConfig(qrCodeConfig);
                    }
                    panel.setScreenName(obj.optString("screenname"));
                    panel.setCaptionImageUrl(obj.optString("captionimageurl"));
                    panel.setUrl(obj.optString("url"));
                    // A missing order becomes 0. The list order here comes from position and
                    // arrival, not from this value.
                    panel.setOrder(obj.optInt("order"));
                    panel.setPosition(obj.optString("position"));
                    panel.setOptionalPanelName(optionalpanelName);
                    // Runs only after every field has been set on the panel.
                    panel.computeCardType();
                    // Matching ignores case, so "Top" also counts as top. Any other position,
                    // including a missing one, appends at the end.
                    if (obj.optString("position").equalsIgnoreCase("top")) {
                        try {
                            qrItems.add(insertedOrder, panel);
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                        insertedOrder++;
                    } else {
                        qrItems.add(panel);
                    }

                    // Logs the panel's toString text for every accepted panel.
                    AppLogger.logDebug("Optional Panel : " + panel);
                }
            }
        }
        return qrItems;
    }

}
