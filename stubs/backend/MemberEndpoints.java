/*
 * Part of the stand-in backend (see StandInBackend): a business's members and what the merchant
 * gives them, sends them and reads about them. Tables in backend-data.json, each row with its
 * merchantid (dates may be relative, see StandInTime):
 *   members        patronid, patronmasterid, name, email, isAppUser, isEmailUser,
 *                  optionaldata [{title, value}], datejoined
 *   visits         patronid, datecreated, points (earned by that check-in)
 *   pointsledger   id, patronid, points (signed), datecreated, source
 *   prepaidledger  id, patronid, amount (signed dollars), datecreated, source
 *   rewardclaims   id, patronid, rewardledetailid (the catalogue "rewards"), dateused
 *   orders         orderid, patronid, orderdate, transactionid, transfees, isordersuccessful,
 *                  failedreason, orderdetailslist [{itemid, itemname, menusubitem, quantity, unitprice}]
 *   giftrewards, outbox   written by GiveGiftReward, the gives' email/push and SendMessage
 * On load each visit with points writes a "check-in" row and each claim a "reward" row (less the
 * reward's points) to the points ledger, a claim takes its shortdescription and points from the
 * catalogue, and a member's points and prepaid_balance are set to the sums of its ledgers; from then
 * on each give moves the balance and writes its ledger row together. The merchant is always the
 * token's: ids in the request may be 0, -1 or another merchant's.
 */
package backend;

import static backend.StandInBackend.fail;
import static backend.StandInBackend.ok;
import static backend.StandInBackend.page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class MemberEndpoints {

    private static final String NO_MEMBER = "This member was not found.";

    private final StandInBackend backend;

    private MemberEndpoints(StandInBackend backend) {
        this.backend = backend;
    }

    /** Prepares the members' seed rows and registers the routes; the StandInBackend constructor calls it. */
    static void register(StandInBackend backend) throws IOException {
        MemberEndpoints members = new MemberEndpoints(backend);
        try {
            members.prepareSeed();
        } catch (JSONException e) {
            throw new IOException("Can't prepare the members' data", e);
        }
        backend.route("GET", "/api/v2/BusinessMembers", members::businessMembers);
        backend.route("POST", "/api/GivePoints", members::givePoints);
        backend.route("POST", "/api/GiveCredit", members::giveCredit);
        backend.route("POST", "/api/GiveGiftReward", members::giveGiftReward);
        backend.route("POST", "/api/SendMessage", members::sendMessage);
        backend.route("GET", "/api/getclaimedrewards", members::claimedRewards);
        backend.route("GET", "/api/GetPrepaidCreditTransactions", members::prepaidTransactions);
        backend.route("GET", "/api/GetPointsHistory", members::pointsHistory);
        backend.route("GET", "/api/GetOrderAheadTransactions", members::orders);
    }

    private void prepareSeed() throws JSONException {
        for (String table : new String[]{"members", "visits", "pointsledger", "prepaidledger", "rewardclaims", "orders"}) {
            StandInTime.resolve(backend.table(table));
        }
        JSONArray visits = backend.table("visits");
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            if (visit.optInt("points") > 0) {
                addLedgerRow("pointsledger", visit, "points", visit.getInt("points"), visit.getString("datecreated"), "check-in");
            }
        }
        JSONArray claims = backend.table("rewardclaims");
        for (int i = 0; i < claims.length(); i++) {
            JSONObject claim = claims.getJSONObject(i);
            JSONObject reward = catalogueReward(claim.getLong("merchantid"), claim.getLong("rewardledetailid"));
            claim.put("shortdescription", reward.getString("shortdescription")).put("points", reward.getInt("points"));
            addLedgerRow("pointsledger", claim, "points", -reward.getInt("points"), claim.getString("dateused"), "reward");
        }
        JSONArray members = backend.table("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            member.put("points", (int) sum("pointsledger", member, "points"));
            member.put("prepaid_balance", cents(sum("prepaidledger", member, "amount")));
        }
    }

    private JSONObject catalogueReward(long merchantId, long rewardId) throws JSONException {
        JSONArray rewards = backend.table("rewards");
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject reward = rewards.getJSONObject(i);
            if (reward.optLong("merchantid") == merchantId && reward.optLong("rewardledetailid") == rewardId) {
                return reward;
            }
        }
        throw new JSONException("No reward " + rewardId + " in the catalogue of merchant " + merchantId);
    }

    private double sum(String ledger, JSONObject member, String key) throws JSONException {
        double total = 0;
        JSONArray rows = backend.table(ledger);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optLong("merchantid") == member.optLong("merchantid") && row.optLong("patronid") == member.optLong("patronid")) {
                total += row.optDouble(key, 0);
            }
        }
        return total;
    }

    private JSONObject addLedgerRow(String ledger, JSONObject member, String key, Object value, String date, String source)
            throws JSONException {
        JSONObject row = new JSONObject().put("id", backend.nextId(ledger)).put("merchantid", member.getLong("merchantid"))
                .put("patronid", member.getLong("patronid")).put(key, value).put("datecreated", date).put("source", source);
        backend.table(ledger).put(row);
        return row;
    }

    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The request's member among the merchant's, or null. */
    private JSONObject member(StandInBackend.Request r) throws JSONException {
        long patronId = r.params.optLong("patronid", -1);
        for (JSONObject member : backend.ofMerchant("members", r)) {
            if (member.optLong("patronid") == patronId) {
                return member;
            }
        }
        return null;
    }

    /** The member as the app reads it, with the date of the last visit ("" when none). */
    private JSONObject memberRecord(JSONObject member) throws JSONException {
        long last = -1;
        JSONArray visits = backend.table("visits");
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            if (visit.optLong("merchantid") == member.optLong("merchantid") && visit.optLong("patronid") == member.optLong("patronid")) {
                last = Math.max(last, StandInTime.parse(visit.optString("datecreated")));
            }
        }
        JSONObject record = new JSONObject(member.toString());
        record.put("lastvisited", last < 0 ? "" : StandInTime.format(last, "d MMM yyyy"));
        if (record.optJSONArray("optionaldata") == null) {
            record.put("optionaldata", new JSONArray());
        }
        return record;
    }

    // ---- members ----

    /** The merchant's members by name, a page at a time; keyword matches the name (searchtype 0) or the email (1). */
    private JSONObject businessMembers(StandInBackend.Request r) throws JSONException {
        String keyword = r.params.optString("keyword").trim().toLowerCase(Locale.US);
        int searchType = r.params.optInt("searchtype", 0);
        if (!keyword.isEmpty() && searchType != 0 && searchType != 1) {
            return fail("Please search by name or by email.");
        }
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject member : backend.ofMerchant("members", r)) {
            String field = member.optString(searchType == 1 ? "email" : "name").toLowerCase(Locale.US);
            if (keyword.isEmpty() || field.contains(keyword)) {
                matches.add(member);
            }
        }
        Collections.sort(matches, (a, b) -> a.optString("name").compareToIgnoreCase(b.optString("name")));
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject member : matches) {
            records.add(memberRecord(member));
        }
        return page(records, r);
    }

    // ---- gives and messages ----

    private JSONObject givePoints(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        int max = r.merchant.optInt("maxgiftpoints");
        long points = Math.round(r.params.optDouble("points", 0));
        if (points > max) {
            return fail(String.format(Locale.US, "Entered points are above maximum allowed limit. Please enter an amount upto %d", max));
        }
        if (points <= 0) {
            return fail(String.format(Locale.US, "Please enter points upto %d", max));
        }
        addLedgerRow("pointsledger", member, "points", points, StandInBackend.now(), "gift");
        member.put("points", member.optLong("points") + points);
        queueNotices(r, member, "points");
        return ok(memberRecord(member));
    }

    /** Prepaid credit is the merchant's paid feature (hasprepaid): refused while it is off. */
    private JSONObject giveCredit(StandInBackend.Request r) throws JSONException {
        if (!r.merchant.optBoolean("hasprepaid")) {
            return fail(DashboardEndpoints.PREPAID_OFF);
        }
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        double max = r.merchant.optDouble("maxgiftcredit", 0);
        double amount = cents(r.params.optDouble("amount", 0));
        if (amount > max) {
            return fail(String.format(Locale.US, "Entered credit is above maximum allowed limit. Please enter an amount upto %.2f", max));
        }
        if (amount <= 0) {
            return fail(String.format(Locale.US, "Please enter credit upto %.2f", max));
        }
        addLedgerRow("prepaidledger", member, "amount", amount, StandInBackend.now(), "gift");
        member.put("prepaid_balance", cents(member.optDouble("prepaid_balance", 0) + amount));
        queueNotices(r, member, "credit");
        return ok(memberRecord(member));
    }

    private JSONObject giveGiftReward(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        String reward = r.params.optString("reward").trim();
        if (reward.isEmpty()) {
            return fail("Please enter any reward");
        }
        String expiry = r.params.optString("expirydate");
        if (!StandInTime.blankOrDate(expiry)) {
            return fail("The expiry date could not be read.");
        }
        if (!expiry.isEmpty() && StandInTime.parse(expiry) <= System.currentTimeMillis()) {
            return fail("The expiry date has passed. Please choose a later date.");
        }
        JSONObject gift = new JSONObject().put("id", backend.nextId("giftrewards")).put("merchantid", member.getLong("merchantid"))
                .put("patronid", member.getLong("patronid")).put("reward", reward).put("expirydate", expiry)
                .put("datecreated", StandInBackend.now());
        backend.table("giftrewards").put(gift);
        String email = r.params.optString("emailconfig");
        if (!email.isEmpty()) {
            JSONObject config = new JSONObject(email);
            queue(member, "email", new JSONObject().put("subject", config.optString("subject")).put("content", config.optString("content")), "gift reward");
        }
        String push = r.params.optString("pushconfig");
        if (!push.isEmpty()) {
            queue(member, "push", new JSONObject().put("message", new JSONObject(push).optString("msgtext")), "gift reward");
        }
        return ok(gift);
    }

    private JSONObject sendMessage(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        if (!r.params.optBoolean("issendemail") && !r.params.optBoolean("issendpush")) {
            return fail("Please choose email or app notification.");
        }
        if (!StandInTime.blankOrDate(r.params.optString("hidedate")) || !StandInTime.blankOrDate(r.params.optString("expirydate"))) {
            return fail("The dates could not be read.");
        }
        queueNotices(r, member, "message");
        return ok(memberRecord(member));
    }

    /** Queues the email and the push a give or a message asks for. */
    private void queueNotices(StandInBackend.Request r, JSONObject member, String reason) throws JSONException {
        if (r.params.optBoolean("issendemail")) {
            queue(member, "email", new JSONObject().put("subject", r.params.optString("subject"))
                    .put("content", r.params.optString("content")), reason);
        }
        if (r.params.optBoolean("issendpush")) {
            JSONObject push = new JSONObject().put("message", r.params.optString("message"));
            for (String key : new String[]{"title", "messagelong", "hidedate", "expirydate"}) {
                if (r.params.has(key)) {
                    push.put(key, r.params.optString(key));
                }
            }
            queue(member, "push", push, reason);
        }
    }

    private void queue(JSONObject member, String channel, JSONObject content, String reason) throws JSONException {
        content.put("id", backend.nextId("outbox")).put("merchantid", member.getLong("merchantid"))
                .put("patronid", member.getLong("patronid")).put("channel", channel).put("reason", reason)
                .put("to", "email".equals(channel) ? member.optString("email") : member.optString("name"))
                .put("datecreated", StandInBackend.now());
        backend.table("outbox").put(content);
    }

    // ---- a member's histories, newest first, a page at a time ----

    private List<JSONObject> ofMember(String table, JSONObject member) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = backend.table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optLong("merchantid") == member.optLong("merchantid") && row.optLong("patronid") == member.optLong("patronid")) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject claimedRewards(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject claim : StandInTime.newestFirst(ofMember("rewardclaims", member), "dateused", "id")) {
            rows.add(new JSONObject().put("id", claim.getLong("id")).put("dateused", claim.getString("dateused"))
                    .put("shortdescription", claim.getString("shortdescription")).put("points", claim.getInt("points")));
        }
        return page(rows, r);
    }

    private JSONObject prepaidTransactions(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : StandInTime.newestFirst(ofMember("prepaidledger", member), "datecreated", "id")) {
            double amount = row.optDouble("amount", 0);
            rows.add(new JSONObject().put("id", row.getLong("id")).put("datecreated", row.getString("datecreated"))
                    .put("amount", String.format(Locale.US, "%s $%.2f", amount < 0 ? "-" : "+", Math.abs(amount))));
        }
        return page(rows, r);
    }

    private JSONObject pointsHistory(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : StandInTime.newestFirst(ofMember("pointsledger", member), "datecreated", "id")) {
            rows.add(new JSONObject().put("id", row.getLong("id")).put("points", row.getInt("points"))
                    .put("datecreated", row.getString("datecreated")));
        }
        return page(rows, r);
    }

    /** The member's orders with their totals: items' quantity, Σ quantity × unit price + card fees. */
    private JSONObject orders(StandInBackend.Request r) throws JSONException {
        JSONObject member = member(r);
        if (member == null) {
            return fail(NO_MEMBER);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : StandInTime.newestFirst(ofMember("orders", member), "orderdate", "orderid")) {
            JSONArray items = new JSONArray();
            JSONArray stored = order.optJSONArray("orderdetailslist");
            int count = 0;
            double total = order.optDouble("transfees", 0);
            for (int i = 0; stored != null && i < stored.length(); i++) {
                JSONObject item = stored.getJSONObject(i);
                int quantity = item.optInt("quantity", 1);
                double itemTotal = cents(quantity * item.optDouble("unitprice", 0));
                count += quantity;
                total += itemTotal;
                items.put(new JSONObject().put("itemid", item.optLong("itemid")).put("itemname", item.optString("itemname"))
                        .put("menusubitem", item.optString("menusubitem")).put("quantity", quantity).put("itemtotalamount", itemTotal));
            }
            rows.add(new JSONObject().put("orderid", order.getLong("orderid")).put("orderdate", order.getString("orderdate"))
                    .put("totalitems", count).put("totalamount", cents(total)).put("transfees", order.optDouble("transfees", 0))
                    .put("transactionid", order.optString("transactionid")).put("isordersuccessful", order.optBoolean("isordersuccessful"))
                    .put("failedreason", order.optString("failedreason")).put("orderdetailslist", items));
        }
        return page(rows, r);
    }
}
