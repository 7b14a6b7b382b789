/*
 * Part of the stand-in backend (see StandInBackend): the time rules its endpoints share.
 *
 * Dates are "yyyy-MM-dd HH:mm:ss" in UTC, as the app reads and writes them. A seed row in
 * backend-data.json may give a date relative to the stand-in's start instead: a key
 * "<name>_daysago" (days before now; fractions for hours, negative for days ahead) is replaced on
 * load by "<name>" holding that date, so statistics, schedules and tablets have figures around
 * today whenever the stand-in runs. Statistics count stored rows in buckets of UTC days, Sunday to
 * Saturday weeks and calendar months.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class StandInTime {

    static final long MINUTE = 60L * 1000;
    static final long DAY = 24 * 60 * MINUTE;
    private static final String RELATIVE = "_daysago";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** One row of a statistics answer: the rows dated in [start, end) count to it. */
    static final class Bucket {
        final long start;
        final long end;
        /** The date the app shows for the bucket. */
        final String date;
        final String day;

        Bucket(long start, long end, long shown, String day) {
            this.start = start;
            this.end = end;
            this.date = format(shown);
            this.day = day;
        }

        boolean holds(JSONObject row, String key) {
            long time = parse(row.optString(key));
            return time >= start && time < end;
        }
    }

    private StandInTime() {
    }

    static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(UTC);
        return format.format(millis);
    }

    /** The time of a stored date, or -1 when it is blank or not a date. */
    static long parse(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(UTC);
        format.setLenient(false);
        try {
            return text == null || text.trim().isEmpty() ? -1 : format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** True for a blank date or one in the stored form. */
    static boolean blankOrDate(String text) {
        return text == null || text.trim().isEmpty() || parse(text) >= 0;
    }

    /** Replaces the relative dates of each row ("<name>_daysago") by dates. */
    static void resolve(JSONArray rows) throws JSONException {
        long now = System.currentTimeMillis();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = row.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                if (key.endsWith(RELATIVE)) {
                    String name = key.substring(0, key.length() - RELATIVE.length());
                    row.put(name, format(now - Math.round(row.getDouble(key) * DAY)));
                    row.remove(key);
                }
            }
        }
    }

    static long startOfDay(long millis) {
        return millis - Math.floorMod(millis, DAY);
    }

    /**
     * The buckets of a statistics range, newest first: 1 = the last 7 days ("Today", "Yesterday",
     * then weekdays), 2 = the last 5 weeks (the current week shown at today, earlier ones at their
     * Saturday), 3 = the last 6 months (shown at the 1st). Empty for any other range.
     */
    static List<Bucket> buckets(int range, long now) {
        List<Bucket> buckets = new ArrayList<>();
        long today = startOfDay(now);
        if (range == 1) {
            for (int i = 0; i < 7; i++) {
                long start = today - i * DAY;
                String day = i == 0 ? "Today" : i == 1 ? "Yesterday" : format(start, "EEEE");
                buckets.add(new Bucket(start, start + DAY, start + DAY / 2, day));
            }
        } else if (range == 2) {
            Calendar calendar = Calendar.getInstance(UTC, Locale.US);
            calendar.setTimeInMillis(today);
            long sunday = today - (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * DAY;
            for (int i = 0; i < 5; i++) {
                long start = sunday - i * 7 * DAY;
                long shown = i == 0 ? today + DAY / 2 : start + 6 * DAY + DAY / 2;
                buckets.add(new Bucket(start, start + 7 * DAY, shown, i == 0 ? "Current week" : "Week ending"));
            }
        } else if (range == 3) {
            Calendar calendar = Calendar.getInstance(UTC, Locale.US);
            calendar.setTimeInMillis(today);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < 6; i++) {
                long start = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 1);
                long end = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, -2);
                buckets.add(new Bucket(start, end, start + DAY / 2, format(start, "MMMM")));
            }
        }
        return buckets;
    }

    /** Sorts rows by the date under the key, newest first; the higher id first on the same date. */
    static List<JSONObject> newestFirst(List<JSONObject> rows, String key, String idKey) {
        Collections.sort(rows, (a, b) -> {
            int byDate = Long.compare(parse(b.optString(key)), parse(a.optString(key)));
            return byDate != 0 ? byDate : Long.compare(b.optLong(idKey), a.optLong(idKey));
        });
        return rows;
    }
}
