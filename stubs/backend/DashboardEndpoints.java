/*
 * Part of the stand-in backend (see StandInBackend): the overview, status, statistics, rewards and
 * support screens. Tables in backend-data.json, each row with its merchantid (dates may be
 * relative, see StandInTime):
 *   tablets         id, type ("loyalty" or "ordering"), name, device, lastonline, isupdated
 *   rewards         the reward catalogue: rewardledetailid, points, shortdescription,
 *                   detaildescription, isactive, in display order
 *   optionalpanels  id, location, title, subtitle, imageurl, caption, config, screenname, url,
 *                   order, position, optionalpanelname
 *   panelclicks, appevents, cardorders   written by logOptionalPanelClick, TrackAppEvents and
 *                   OrderValterixCards
 * Every figure is counted from the members' tables (see MemberEndpoints) when it is asked for:
 * check-ins from visits, new members from members.datejoined, points from the points ledger, credit
 * added and used from the prepaid ledger's positive and negative rows, claims from rewardclaims.
 * A tablet is online when it was last seen within the last 15 minutes. Prepaid is a paid feature
 * (merchant hasprepaid): while it is off, GiveCredit and the prepaid statistics are refused and the
 * overview shows no credit.
 */
package backend;

import static backend.StandInBackend.fail;
import static backend.StandInBackend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DashboardEndpoints {

    static final String PREPAID_OFF = "Prepaid credit is not part of your plan. Please ask your consultant to turn it on.";
    private static final long ONLINE_WINDOW = 15 * StandInTime.MINUTE;

    private final StandInBackend backend;

    private DashboardEndpoints(StandInBackend backend) {
        this.backend = backend;
    }

    /** Prepares the dashboard's seed rows and registers the routes; the StandInBackend constructor calls it. */
    static void register(StandInBackend backend) throws IOException {
        DashboardEndpoints dashboard = new DashboardEndpoints(backend);
        try {
            StandInTime.resolve(backend.table("tablets"));
        } catch (JSONException e) {
            throw new IOException("Can't prepare the tablets' data", e);
        }
        backend.route("GET", "/api/MerchantStatus", dashboard::status);
        backend.route("GET", "/api/MerchantPerformance", dashboard::performance);
        backend.route("GET", "/api/MerchantStatisticsCheckins", r -> dashboard.statistics(r, "checkins"));
        backend.route("GET", "/api/MerchantStatisticsPrepaid", r -> dashboard.statistics(r, "prepaid"));
        backend.route("GET", "/api/MerchantStatisticsRewards", r -> dashboard.statistics(r, "rewards"));
        backend.route("GET", "/api/GetOptionalPanels", dashboard::optionalPanels);
        backend.route("POST", "/api/logOptionalPanelClick", dashboard::panelClick);
        backend.route("POST", "/api/TrackAppEvents", dashboard::appEvent);
        backend.route("GET", "/api/OrderValterixCards", dashboard::orderCards);
        backend.route("GET", "/api/MerchantRewards", dashboard::rewards);
        backend.route("PUT", "/api/SetRewardStatus", dashboard::setRewardStatus);
    }

    // ---- status ----

    private JSONObject status(StandInBackend.Request r) throws JSONException {
        JSONArray loyalty = new JSONArray();
        JSONArray ordering = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject tablet : backend.ofMerchant("tablets", r)) {
            long seen = StandInTime.parse(tablet.optString("lastonline"));
            JSONObject item = new JSONObject().put("id", tablet.getInt("id")).put("name", tablet.optString("name"))
                    .put("device", tablet.optString("device")).put("lastOnline", tablet.optString("lastonline"))
                    .put("isOnline", seen >= 0 && now - seen <= ONLINE_WINDOW).put("isUpdated", tablet.optBoolean("isupdated"));
            ("ordering".equals(tablet.optString("type")) ? ordering : loyalty).put(item);
        }
        return ok(new JSONObject().put("loyaltyTablets", loyalty).put("orderingTablets", ordering));
    }

    // ---- figures ----

    /** Counts the merchant's rows of a table dated within the bucket; with a key, sums it instead (sign: +1 positive rows, -1 negative). */
    private double figure(StandInBackend.Request r, String table, String dateKey, StandInTime.Bucket bucket, String key, int sign)
            throws JSONException {
        double total = 0;
        for (JSONObject row : backend.ofMerchant(table, r)) {
            if (bucket.holds(row, dateKey)) {
                double value = key == null ? 1 : row.optDouble(key, 0);
                if (key == null || value * sign > 0) {
                    total += Math.abs(value);
                }
            }
        }
        return total;
    }

    /** Today against the same day last week (UTC days), one card a figure. */
    private JSONObject performance(StandInBackend.Request r) throws JSONException {
        long today = StandInTime.startOfDay(System.currentTimeMillis());
        StandInTime.Bucket current = new StandInTime.Bucket(today, today + StandInTime.DAY, today, "");
        StandInTime.Bucket previous = new StandInTime.Bucket(today - 7 * StandInTime.DAY, today - 6 * StandInTime.DAY,
                today - 7 * StandInTime.DAY, "");
        JSONArray cards = new JSONArray();
        cards.put(card("Check-ins", figure(r, "visits", "datecreated", current, null, 1),
                figure(r, "visits", "datecreated", previous, null, 1), current, previous));
        cards.put(card("New members", figure(r, "members", "datejoined", current, null, 1),
                figure(r, "members", "datejoined", previous, null, 1), current, previous));
        cards.put(card("Points given", figure(r, "pointsledger", "datecreated", current, "points", 1),
                figure(r, "pointsledger", "datecreated", previous, "points", 1), current, previous));
        cards.put(card("Rewards claimed", figure(r, "rewardclaims", "dateused", current, null, 1),
                figure(r, "rewardclaims", "dateused", previous, null, 1), current, previous));
        if (r.merchant.optBoolean("hasprepaid")) {
            cards.put(card("Credit added", MemberEndpoints.cents(figure(r, "prepaidledger", "datecreated", current, "amount", 1)),
                    MemberEndpoints.cents(figure(r, "prepaidledger", "datecreated", previous, "amount", 1)), current, previous));
        }
        return ok(cards);
    }

    private static JSONObject card(String title, double current, double previous, StandInTime.Bucket now,
                                   StandInTime.Bucket before) throws JSONException {
        return new JSONObject().put("title", title).put("currentcount", current).put("previouscount", previous)
                .put("currentdate", now.date).put("previousdate", before.date);
    }

    /** One row a bucket of the range (1 daily, 2 weekly, 3 monthly), newest first. */
    private JSONObject statistics(StandInBackend.Request r, String kind) throws JSONException {
        if ("prepaid".equals(kind) && !r.merchant.optBoolean("hasprepaid")) {
            return fail(PREPAID_OFF);
        }
        List<StandInTime.Bucket> buckets = StandInTime.buckets(r.params.optInt("range"), System.currentTimeMillis());
        if (buckets.isEmpty()) {
            return fail("Please choose daily, weekly or monthly figures.");
        }
        JSONArray rows = new JSONArray();
        for (StandInTime.Bucket bucket : buckets) {
            JSONObject row = new JSONObject().put("date", bucket.date).put("day", bucket.day);
            if ("checkins".equals(kind)) {
                row.put("checkins", (int) figure(r, "visits", "datecreated", bucket, null, 1))
                        .put("newmembers", (int) figure(r, "members", "datejoined", bucket, null, 1));
            } else if ("prepaid".equals(kind)) {
                row.put("creditadded", Math.round(figure(r, "prepaidledger", "datecreated", bucket, "amount", 1)))
                        .put("creditused", Math.round(figure(r, "prepaidledger", "datecreated", bucket, "amount", -1)));
            } else {
                row.put("claimed", (int) figure(r, "rewardclaims", "dateused", bucket, null, 1));
            }
            rows.put(row);
        }
        return ok(rows);
    }

    // ---- optional panels and logs ----

    /** The merchant's panels for the requested screen (lt), by their order. */
    private JSONObject optionalPanels(StandInBackend.Request r) throws JSONException {
        String location = r.params.optString("lt", "overview");
        List<JSONObject> panels = new ArrayList<>();
        for (JSONObject panel : backend.ofMerchant("optionalpanels", r)) {
            if (location.equalsIgnoreCase(panel.optString("location"))) {
                panels.add(panel);
            }
        }
        Collections.sort(panels, (a, b) -> Integer.compare(a.optInt("order"), b.optInt("order")));
        JSONArray results = new JSONArray();
        for (JSONObject panel : panels) {
            results.put(StandInBackend.without(panel, Collections.singleton("location")));
        }
        return ok(results);
    }

    private JSONObject panelClick(StandInBackend.Request r) throws JSONException {
        JSONObject panel = null;
        for (JSONObject candidate : backend.ofMerchant("optionalpanels", r)) {
            if (candidate.optLong("id") == r.params.optLong("optionalpanelid", -1)) {
                panel = candidate;
            }
        }
        if (panel == null) {
            return fail("This panel was not found.");
        }
        return ok(log("panelclicks", r, "optionalpanelid", "optionalpaneltitle", "location", "timestamp", "model",
                "platform", "osversion", "appversion"));
    }

    private JSONObject appEvent(StandInBackend.Request r) throws JSONException {
        if (r.params.optString("eventname").trim().isEmpty()) {
            return fail("An event needs a name.");
        }
        return ok(log("appevents", r, "screenname", "eventname", "datecreated", "model", "platform", "osversion", "appversion"));
    }

    /** Records a request for more loyalty cards, sent to the merchant's address. */
    private JSONObject orderCards(StandInBackend.Request r) throws JSONException {
        JSONObject order = log("cardorders", r).put("datecreated", StandInBackend.now()).put("status", "requested");
        for (String key : new String[]{"establishmentname", "streetno", "address", "suburb", "state", "postcode", "country"}) {
            order.put(key, r.merchant.optString(key));
        }
        return ok(order);
    }

    private JSONObject log(String table, StandInBackend.Request r, String... keys) throws JSONException {
        JSONObject row = new JSONObject().put("id", backend.nextId(table)).put("merchantid", r.merchant.getLong("id"));
        for (String key : keys) {
            if (r.params.has(key)) {
                row.put(key, r.params.get(key));
            }
        }
        backend.table(table).put(row);
        return row;
    }

    // ---- reward catalogue ----

    private JSONObject rewards(StandInBackend.Request r) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject reward : backend.ofMerchant("rewards", r)) {
            results.put(new JSONObject().put("merchantid", reward.getLong("merchantid"))
                    .put("rewardledetailid", reward.getInt("rewardledetailid")).put("points", reward.getInt("points"))
                    .put("shortdescription", reward.optString("shortdescription"))
                    .put("detaildescription", reward.optString("detaildescription"))
                    .put("isactive", reward.optBoolean("isactive")));
        }
        return ok(results);
    }

    /** Sets isactive of each listed reward; all or nothing when one is not the merchant's. */
    private JSONObject setRewardStatus(StandInBackend.Request r) throws JSONException {
        JSONArray changes = r.params.optJSONArray("rewardstatus");
        if (changes == null || changes.length() == 0) {
            return fail("No reward status was sent.");
        }
        List<JSONObject> rewards = backend.ofMerchant("rewards", r);
        JSONObject[] targets = new JSONObject[changes.length()];
        for (int i = 0; i < changes.length(); i++) {
            long id = changes.getJSONObject(i).optLong("rewardid", -1);
            for (JSONObject reward : rewards) {
                if (reward.optLong("rewardledetailid") == id) {
                    targets[i] = reward;
                }
            }
            if (targets[i] == null || !changes.getJSONObject(i).has("isactive")) {
                return fail("Reward " + id + " was not found.");
            }
        }
        for (int i = 0; i < changes.length(); i++) {
            targets[i].put("isactive", changes.getJSONObject(i).getBoolean("isactive"));
        }
        return rewards(r);
    }
}
