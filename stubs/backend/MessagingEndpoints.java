/*
 * Part of the stand-in backend (see StandInBackend): the merchant's app notifications and
 * chalkboards. Tables in backend-data.json, each row with its merchantid (dates may be relative,
 * see StandInTime):
 *   appnotifications  id, message (the push text), title, messagelong, scheduleddate ("" = sent at
 *                     once), hidedate, expirydate, datecreated, updateddate
 *   chalkboards       id, title, description, startdate, enddate, isactive, twitterchecked,
 *                     facebookchecked, createddate, updateddate
 * A notification can be changed or deleted only while its schedule is more than the merchant's
 * appnotificationalloweditdelete minutes ahead, or blank (sent at once), as the app's lock has it. Chalkboards take twitterChecked/facebookChecked (or
 * the lower-case keys) and answer them lower-case; an update changes only the keys it carries.
 */
package backend;

import static backend.StandInBackend.fail;
import static backend.StandInBackend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class MessagingEndpoints {

    private static final String[] NOTIFICATION_KEYS = {"message", "title", "messagelong", "scheduleddate", "hidedate", "expirydate"};
    private static final String[] NOTIFICATION_DATES = {"scheduleddate", "hidedate", "expirydate"};

    private final StandInBackend backend;

    private MessagingEndpoints(StandInBackend backend) {
        this.backend = backend;
    }

    /** Prepares the messaging seed rows and registers the routes; the StandInBackend constructor calls it. */
    static void register(StandInBackend backend) throws IOException {
        MessagingEndpoints messaging = new MessagingEndpoints(backend);
        try {
            StandInTime.resolve(backend.table("appnotifications"));
            StandInTime.resolve(backend.table("chalkboards"));
        } catch (JSONException e) {
            throw new IOException("Can't prepare the messaging data", e);
        }
        backend.route("GET", "/api/AppNotification", messaging::notifications);
        backend.route("POST", "/api/AppNotification", messaging::createNotification);
        backend.route("PUT", "/api/AppNotification", messaging::updateNotification);
        backend.route("DELETE", "/api/AppNotification", messaging::deleteNotification);
        backend.route("GET", "/api/Chalkboard", messaging::chalkboards);
        backend.route("POST", "/api/Chalkboard", messaging::createChalkboard);
        backend.route("PUT", "/api/Chalkboard", messaging::updateChalkboard);
        backend.route("DELETE", "/api/Chalkboard", messaging::deleteChalkboard);
    }

    /** The merchant's row of the table with the request's id, or null. */
    private JSONObject byId(String table, StandInBackend.Request r) throws JSONException {
        for (JSONObject row : backend.ofMerchant(table, r)) {
            if (row.optLong("id") == r.params.optLong("id", -1)) {
                return row;
            }
        }
        return null;
    }

    private void remove(String table, JSONObject row) throws JSONException {
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    // ---- app notifications ----

    /** Newest first: by schedule, or by creation for those sent at once. */
    private JSONObject notifications(StandInBackend.Request r) throws JSONException {
        List<JSONObject> rows = backend.ofMerchant("appnotifications", r);
        for (JSONObject row : rows) {
            row.put("sortdate", row.optString("scheduleddate").isEmpty() ? row.optString("datecreated") : row.optString("scheduleddate"));
        }
        JSONArray results = new JSONArray();
        for (JSONObject row : StandInTime.newestFirst(rows, "sortdate", "id")) {
            row.remove("sortdate");
            results.put(row);
        }
        return ok(results);
    }

    /** "" when the notification's fields can be stored, else the reason. */
    private static String checkNotification(JSONObject notification) {
        if (notification.optString("message").trim().isEmpty()) {
            return "Please enter the notification message.";
        }
        for (String key : NOTIFICATION_DATES) {
            if (!StandInTime.blankOrDate(notification.optString(key))) {
                return "The " + key + " could not be read.";
            }
        }
        String scheduled = notification.optString("scheduleddate");
        if (!scheduled.isEmpty() && StandInTime.parse(scheduled) <= System.currentTimeMillis()) {
            return "Schedule date must be set in the future. Please select another date.";
        }
        return "";
    }

    /** "" while the stored notification may still change, else why not. */
    private static String checkEditLock(JSONObject stored, StandInBackend.Request r) {
        int minutes = r.merchant.optInt("appnotificationalloweditdelete");
        if (stored.optString("scheduleddate").trim().isEmpty()) {
            return "";
        }
        long scheduled = StandInTime.parse(stored.optString("scheduleddate"));
        if (scheduled <= System.currentTimeMillis()) {
            return "This notification has been sent and can no longer be changed.";
        }
        if (scheduled - System.currentTimeMillis() < minutes * StandInTime.MINUTE) {
            return String.format(Locale.US, "A notification scheduled to be sent within %d minutes can not be edited.", minutes);
        }
        return "";
    }

    private JSONObject createNotification(StandInBackend.Request r) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : NOTIFICATION_KEYS) {
            row.put(key, r.params.optString(key));
        }
        String error = checkNotification(row);
        if (!error.isEmpty()) {
            return fail(error);
        }
        row.put("id", backend.nextId("appnotifications")).put("merchantid", r.merchant.getLong("id"))
                .put("datecreated", StandInBackend.now()).put("updateddate", StandInBackend.now());
        backend.table("appnotifications").put(row);
        return ok(row);
    }

    private JSONObject updateNotification(StandInBackend.Request r) throws JSONException {
        JSONObject stored = byId("appnotifications", r);
        if (stored == null) {
            return fail("This notification was not found.");
        }
        String error = checkEditLock(stored, r);
        JSONObject changed = new JSONObject(stored.toString());
        for (String key : NOTIFICATION_KEYS) {
            if (r.params.has(key)) {
                changed.put(key, r.params.optString(key));
            }
        }
        error = error.isEmpty() ? checkNotification(changed) : error;
        if (!error.isEmpty()) {
            return fail(error);
        }
        for (String key : NOTIFICATION_KEYS) {
            stored.put(key, changed.getString(key));
        }
        stored.put("updateddate", StandInBackend.now());
        return ok(stored);
    }

    private JSONObject deleteNotification(StandInBackend.Request r) throws JSONException {
        JSONObject stored = byId("appnotifications", r);
        if (stored == null) {
            return fail("This notification was not found.");
        }
        String error = checkEditLock(stored, r);
        if (!error.isEmpty()) {
            return fail(error);
        }
        remove("appnotifications", stored);
        return ok(new JSONArray());
    }

    // ---- chalkboards ----

    /** All of the merchant's chalkboards, active or not, latest start first. */
    private JSONObject chalkboards(StandInBackend.Request r) throws JSONException {
        return ok(new JSONArray(StandInTime.newestFirst(backend.ofMerchant("chalkboards", r), "startdate", "id")));
    }

    /** Copies the chalkboard keys the request carries into the row. */
    private static void takeChalkboardKeys(JSONObject row, JSONObject params) throws JSONException {
        for (String key : new String[]{"title", "description", "startdate", "enddate"}) {
            if (params.has(key)) {
                row.put(key, params.optString(key));
            }
        }
        if (params.has("isactive")) {
            row.put("isactive", params.optBoolean("isactive"));
        }
        for (String social : new String[]{"twitter", "facebook"}) {
            String camel = social + "Checked";
            String lower = social + "checked";
            if (params.has(camel) || params.has(lower)) {
                row.put(lower, params.has(camel) ? params.optBoolean(camel) : params.optBoolean(lower));
            }
        }
    }

    private static String checkChalkboard(JSONObject row) {
        if (row.optString("title").trim().isEmpty() || row.optString("description").trim().isEmpty()) {
            return "Please enter a title and a description.";
        }
        long start = StandInTime.parse(row.optString("startdate"));
        long end = StandInTime.parse(row.optString("enddate"));
        if (start < 0 || end < 0) {
            return "Please choose a start and an end date.";
        }
        if (end <= start) {
            return "The end date must be after the start date.";
        }
        return "";
    }

    private JSONObject createChalkboard(StandInBackend.Request r) throws JSONException {
        JSONObject row = new JSONObject().put("isactive", true).put("twitterchecked", false).put("facebookchecked", false);
        takeChalkboardKeys(row, r.params);
        String error = checkChalkboard(row);
        if (!error.isEmpty()) {
            return fail(error);
        }
        row.put("id", backend.nextId("chalkboards")).put("merchantid", r.merchant.getLong("id"))
                .put("createddate", StandInBackend.now()).put("updateddate", StandInBackend.now());
        backend.table("chalkboards").put(row);
        return ok(row);
    }

    private JSONObject updateChalkboard(StandInBackend.Request r) throws JSONException {
        JSONObject stored = byId("chalkboards", r);
        if (stored == null) {
            return fail("This chalkboard was not found.");
        }
        JSONObject changed = new JSONObject(stored.toString());
        takeChalkboardKeys(changed, r.params);
        String error = checkChalkboard(changed);
        if (!error.isEmpty()) {
            return fail(error);
        }
        takeChalkboardKeys(stored, r.params);
        stored.put("updateddate", StandInBackend.now());
        return ok(stored);
    }

    private JSONObject deleteChalkboard(StandInBackend.Request r) throws JSONException {
        JSONObject stored = byId("chalkboards", r);
        if (stored == null) {
            return fail("This chalkboard was not found.");
        }
        remove("chalkboards", stored);
        return ok(new JSONArray());
    }
}
