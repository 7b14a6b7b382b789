/*
 * Turns reward-history items into display strings: title, date and time, points and an uppercase
 * month heading, each falling back to "NA" when the item or its field is missing or the date will
 * not parse. parseRewards builds the ItemSummary list from a JSON array, and isNewMonth decides
 * whether a month heading goes between two consecutive items. The empty-state icon and message
 * belong to the same screen. Dates are read in the "yyyy-MM-dd HH:mm:ss" shape and reformatted for
 * the given time zone.
 */
package com.valterix.merchantapp.rewards;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ItemSummary;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsFormatter extends DateFormatHelper {
  public String formatDescription(ItemSummary rewardsHistory) {
    if (rewardsHistory == null || isBlank(rewardsHistory.getTitle())) {
      return "NA";
    }
    return rewardsHistory.getTitle();
  }

  /**
   * A date that fails to parse is logged and falls through to "NA", the same result as a missing
   * date.
   */
  public String formatDateTime(ItemSummary itemSummary, TimeZone timeZone) {
    if (itemSummary == null || isBlank(itemSummary.getDateUsed())) {
      return "NA";
    }
    try {
      return MerchantUtils.reformatDate(itemSummary.getDateUsed(), "yyyy-MM-dd HH:mm:ss",
          "d MMM, h:mm a", timeZone);
    } catch (ParseException e) {
      AppLogger.logVerbose(e.getMessage(), e);
    }
    return "NA";
  }

  /**
   * The points value is followed by a suffix, so 150 points becomes "150 pts".
   */
  public String formatPoints(ItemSummary rewardsHistory) {
    return rewardsHistory.getPoints() + " pts";
  }

  public String formatMonthYear(ItemSummary rewardsHistory, TimeZone localTimeZone) {
    if (rewardsHistory == null || isBlank(rewardsHistory.getDateUsed())) {
      return "NA";
    }
    try {
      // The month name is uppercased with Locale.US, so the device's own locale casing rules do
      // not change the heading.
      return MerchantUtils.reformatDate(rewardsHistory.getDateUsed(), "yyyy-MM-dd HH:mm:ss",
          "MMMM, yyyy", localTimeZone).toUpperCase(Locale.US);
    } catch (ParseException e) {
      AppLogger.logVerbose(e.getMessage(), e);
    }
    return "NA";
  }

  public boolean isNewMonth(ItemSummary itemSummary, ItemSummary previousItem,
                      TimeZone localTimeZone) {
    // Either item being null counts as a new month, so the first item, which has no previous item,
    // always starts a month section.
    return previousItem == null || itemSummary == null ||
        isDifferentMonth(itemSummary.getDateUsed(), previousItem.getDateUsed(), localTimeZone);
  }

  public boolean isEmptyCount(int count) {
    // Negative counts are treated as empty as well as zero.
    return count <= 0;
  }

  /**
   * An entry that fails (not an object, or no "shortdescription") is skipped, not the whole list.
   * Missing optional fields become 0 or "", and an empty dateUsed later shows as "NA".
   */
  public List<ItemSummary> parseRewards(JSONArray list) {
    List<ItemSummary> summaries = new ArrayList<>();
    for (int i = 0; i < list.length(); i++) {
      try {
        JSONObject jsonObject = list.getJSONObject(i);

        ItemSummary summary = new ItemSummary();
        // optLong and optInt give 0 when the key is absent, and optString gives "", so only a
        // missing "shortdescription" makes getString throw and drop the entry.
        summary.setId(jsonObject.optLong("id"));
        summary.setDateUsed(jsonObject.optString("dateused"));
        summary.setTitle(jsonObject.getString("shortdescription"));
        summary.setPoints(jsonObject.optInt("points"));

        summaries.add(summary);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return summaries;
  }

  public int getEmptyIcon() {
    return R.drawable.ic_rewards_members;
  }

  public String getEmptyMessage() {
    return "No rewards found";
  }
}
