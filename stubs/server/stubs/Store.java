// Stand-in for the data behind the ERP server and the licence server, which can't be had here:
// an in-memory store seeded from the plain data files in stubs/data/ (erp.json, permissions.json,
// licence.json, the survey and adnews XML, and files/ for the file sync). StubServer serves it
// over HTTPS as the app's client code expects (shared/erp-protocol.md). What the app sends is
// kept here and can be read by tests through the accessors at the end.
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
    /** Items per reply in every streamed, paged or history list, small so the loops turn. */
    static final int BATCH = 2;

    /** Ack-driven lists: array key, key the ack's "x" names, key the ack's "p" must match, count key. */
    private static final String[][] STREAMS = {
        {"customers", "y", "p", "customersCount"}, {"products", "y", "z", "productsCount"},
        {"state", "w", "z", "stateCount"}, {"surveys", "y", "p", "surveysCount"},
        {"adnews", "y", "p", "adnewsCount"}, {"vans", "x", "p", "vansCount"},
        {"doctors", "x", "p", "doctorsCount"}, {"messages", "x", null, null}};

    /** lastId-paged lists: endpoint, array key, finished key, count key. */
    static final String[][] TABLES = {
        {"get_group1", "group1", "group1_finished", "group1Count"},
        {"get_group2", "group2", "group2_finished", "group2Count"},
        {"get_group3", "group3", "group3_finished", "group3Count"},
        {"get_magasines", "magasines", "magasines_finished", "magasinesCount"},
        {"get_cities", "cities", "cities_finished", "citiesCount"},
        {"get_vindication", "vindication", "vindication_finished", "vindicationCount"},
        {"get_invhead", "invheaders", "invheaders_finished", "invheadersCount"},
        {"get_invpos", "invpositions", "invpositions_finished", "invpositionsCount"},
        {"get_packaging", "packaging", "packaging_finished", "packagingCount"},
        {"get_product_discount", "product_discount", "product_discount_finished", "productDiscountCount"},
        {"get_group_discount", "group_discounts", "group_discount_finished", "groupDiscountCount"},
        {"get_product_promotion", "product_promotion", "product_promotion_finished", "productPromotionCount"},
        {"get_promotions", "promotions", "promotions_finished", "promotionsCount"},
        {"get_promocond", "promocond", "promocond_finished", "promoCondCount"}};

    private final Path dir;
    private final JSONObject seed;
    private final Map<String, Map<Long, JSONObject>> items = new HashMap<>();
    private final Map<String, Set<Long>> pending = new HashMap<>();
    private final List<String> files = new ArrayList<>();
    private final Set<Integer> pendingFiles = new LinkedHashSet<>();
    private final List<JSONObject> pendingDeletes = new ArrayList<>();
    private final long updateDate = System.currentTimeMillis() / 1000;
    private int blockSynch;

    private final TreeMap<Long, JSONObject> orders = new TreeMap<>(), payments = new TreeMap<>(),
            newCustomers = new TreeMap<>(), surveysFilled = new TreeMap<>(), logs = new TreeMap<>();
    private final Map<String, byte[]> sentFiles = new LinkedHashMap<>();
    private final List<JSONObject> licenceRequests = new ArrayList<>();
    private JSONObject savedPreferences, syncedPreferences;

    /** Loads licence.json (licence role) or erp.json, permissions.json and files/ (ERP role). */
    public Store(Path dataDir, boolean licence) throws Exception {
        dir = dataDir;
        seed = new JSONObject(read(licence ? "licence.json" : "erp.json"));
        for (String[] s : STREAMS) {
            Map<Long, JSONObject> m = new LinkedHashMap<>();
            JSONArray a = seed.optJSONArray(s[0]);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                for (Iterator<String> k = o.keys(); k.hasNext();) {
                    String key = k.next();
                    if (o.get(key) instanceof String && o.getString(key).startsWith("@"))
                        o.put(key, read(o.getString(key).substring(1)));
                }
                m.put(o.getLong(s[1]), o);
            }
            items.put(s[0], m);
            pending.put(s[0], new LinkedHashSet<>(m.keySet()));
        }
        Path root = dir.resolve("files");
        if (!licence && Files.isDirectory(root))
            try (Stream<Path> w = Files.walk(root)) {
                files.addAll(w.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .sorted().collect(Collectors.toList()));
            }
        zeroFiles();
        JSONArray d = seed.optJSONArray("files_delete");
        for (int i = 0; d != null && i < d.length(); i++) pendingDeletes.add(d.getJSONObject(i));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    String refusal() throws Exception { return seed.getString("refusal"); }

    // ---- ack-driven lists (get_X / accept_X) ----

    boolean isStream(String name) { return items.containsKey(name); }

    /** Up to BATCH items still pending, or the finished key once all are acked. */
    synchronized JSONObject next(String name) throws Exception {
        JSONObject r = new JSONObject();
        JSONArray a = new JSONArray();
        for (Long id : pending.get(name)) {
            if (a.length() == BATCH) break;
            a.put(items.get(name).get(id));
        }
        if (a.length() == 0) r.put(name.equals("messages") ? "finished_messages" : name + "_finished", 1);
        else r.put(name, a);
        return r;
    }

    /** Acks are [{"x":id,"p":version}], or bare ids for messages; a stale version is ignored. */
    synchronized void accept(String name, JSONArray acks) throws Exception {
        String[] s = spec(name);
        for (int i = 0; i < acks.length(); i++) {
            JSONObject ack = acks.optJSONObject(i);
            long id = ack == null ? acks.getLong(i) : ack.getLong("x");
            JSONObject item = items.get(name).get(id);
            if (item != null && (ack == null || s[2] == null || item.optLong(s[2]) == ack.optLong("p")))
                pending.get(name).remove(id);
        }
    }

    private static String[] spec(String name) {
        for (String[] s : STREAMS) if (s[0].equals(name)) return s;
        return null;
    }

    /** prepare_full_update: everything is sent again. */
    synchronized void prepareFullUpdate() {
        for (String[] s : STREAMS)
            if (!s[0].equals("messages")) pending.put(s[0], new LinkedHashSet<>(items.get(s[0]).keySet()));
    }

    // ---- lastId-paged lists ----

    /** Items with x > lastId; when none are left, an empty array plus the finished key. */
    synchronized JSONObject page(String[] table, long lastId) throws Exception {
        JSONArray all = seed.optJSONArray(table[1]), a = new JSONArray();
        for (int i = 0; all != null && i < all.length() && a.length() < BATCH; i++)
            if (all.getJSONObject(i).getLong("x") > lastId) a.put(all.get(i));
        JSONObject r = new JSONObject().put(table[1], a);
        if (a.length() == 0) r.put(table[2], 1);
        return r;
    }

    // ---- numbers ----

    private static long next(TreeMap<Long, JSONObject> m, long floor) {
        return m.isEmpty() ? floor : Math.max(floor, m.lastKey() + 1);
    }

    synchronized JSONObject expectedNumbers() throws Exception {
        long maxCustomer = items.get("customers").keySet().stream().mapToLong(Long::longValue).max().orElse(0);
        return new JSONObject().put("expected_order_id", next(orders, 1)).put("expected_payment_id", next(payments, 1))
                .put("expected_survey_id", next(surveysFilled, 1))
                .put("expected_newcust_id", next(newCustomers, maxCustomer + 1));
    }

    synchronized JSONObject updateInfo() throws Exception {
        JSONObject r = expectedNumbers();
        for (String[] s : STREAMS) if (s[3] != null) r.put(s[3], pending.get(s[0]).size());
        for (String[] t : TABLES) {
            JSONArray a = seed.optJSONArray(t[1]);
            r.put(t[3], a == null ? 0 : a.length());
        }
        r.put("update_date_erp", updateDate).put("providing", seed.optString("providing"));
        r.put("files_delete_count", pendingDeletes.size()).put("filesCount", pendingFiles.size());
        if (blockSynch != 0) r.put("block_synch", blockSynch);
        return r;
    }

    // ---- what the app sends ----

    synchronized void postOrder(JSONObject o) throws Exception { orders.put(o.optLong("id", next(orders, 1)), o); }
    synchronized void postPayment(JSONObject o) throws Exception { payments.put(o.getLong("x"), o); }
    synchronized void postNewCustomer(JSONObject o) throws Exception { newCustomers.put(o.getLong("y"), o); }
    synchronized void postSurvey(JSONObject o) throws Exception { surveysFilled.put(o.getLong("y"), o); }
    synchronized void licenceRequest(JSONObject o) { licenceRequests.add(o); }

    /** send_logs: keeps every log and answers with all their ids. */
    synchronized JSONArray logs(JSONArray a) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            logs.put(a.getJSONObject(i).getLong("x"), a.getJSONObject(i));
            ids.put(a.getJSONObject(i).getLong("x"));
        }
        return ids;
    }

    synchronized void sendFile(String name, String base64) { sentFiles.put(name, Base64.getMimeDecoder().decode(base64)); }
    synchronized void savePreferences(JSONObject o) { savedPreferences = o; }

    /** synchronize_preferences: keeps the form and answers with the permissions data file. */
    synchronized String synchronizePreferences(JSONObject o) throws Exception {
        syncedPreferences = o;
        return read("permissions.json");
    }

    synchronized JSONObject restorePreferences() { return savedPreferences == null ? new JSONObject() : savedPreferences; }

    // ---- files ----

    synchronized void zeroFiles() {
        pendingDeletes.clear();
        for (int i = 1; i <= files.size(); i++) pendingFiles.add(i);
    }

    synchronized JSONObject nextDelete() throws Exception {
        return pendingDeletes.isEmpty() ? new JSONObject().put("finished", 1)
                : new JSONObject().put("files_delete", new JSONArray().put(pendingDeletes.get(0)));
    }

    /** get_files_info: one pending file (x id, y version 1, z path under the app's root folder). */
    synchronized JSONObject nextFile() throws Exception {
        if (pendingFiles.isEmpty()) return new JSONObject().put("finished", 1);
        int id = pendingFiles.iterator().next();
        return new JSONObject().put("file", new JSONArray().put(
                new JSONObject().put("x", id).put("y", 1).put("z", files.get(id - 1))));
    }

    synchronized byte[] file(int id) throws IOException {
        return id < 1 || id > files.size() ? null : Files.readAllBytes(dir.resolve("files").resolve(files.get(id - 1)));
    }

    /** accept_file: p=0 acks a deletion by its y, otherwise a download by file id and version. */
    synchronized void acceptFile(JSONArray acks) throws Exception {
        for (int i = 0; i < acks.length(); i++) {
            JSONObject a = acks.getJSONObject(i);
            if (a.getLong("p") != 0) pendingFiles.remove(a.getInt("x"));
            else for (Iterator<JSONObject> d = pendingDeletes.iterator(); d.hasNext();)
                if (d.next().getLong("y") == a.getLong("x")) d.remove();
        }
    }

    // ---- history: what was received, in the shapes the app reads back ----

    synchronized JSONObject historyCount() throws Exception {
        return new JSONObject().put("payments_count", payments.size()).put("orders_count", orders.size())
                .put("surveys_count", surveysFilled.size())
                .put("payment_id", payments.isEmpty() ? JSONObject.NULL : payments.firstKey())
                .put("order_id", orders.isEmpty() ? JSONObject.NULL : orders.firstKey())
                .put("survey_id", surveysFilled.isEmpty() ? JSONObject.NULL : surveysFilled.firstKey());
    }

    /** The app counts on from the first id (lastId += batch length), so lastId is read as an offset. */
    private static List<JSONObject> from(TreeMap<Long, JSONObject> m, long id, int n) {
        List<JSONObject> all = new ArrayList<>(m.values());
        int off = m.isEmpty() ? 0 : (int) Math.max(0, id - m.firstKey());
        return off >= all.size() ? new ArrayList<>() : all.subList(off, Math.min(all.size(), off + n));
    }

    synchronized JSONObject paymentHistory(long lastId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : from(payments, lastId, BATCH))
            a.put(new JSONObject().put("x", p.getLong("x")).put("a", str(p, "g")).put("b", p.optLong("e"))
                    .put("c", str(p, "h")).put("d", str(p, "i")).put("f", scaled(p, "d", 2)).put("g", str(p, "j"))
                    .put("h", str(p, "b")).put("k", str(p, "k")).put("l", str(p, "l")));
        return a.length() == 0 ? new JSONObject().put("payments_finished", 1) : new JSONObject().put("payments", a);
    }

    synchronized JSONObject orderHistory(long nextId) throws Exception {
        List<JSONObject> one = from(orders, nextId, 1);
        if (one.isEmpty()) return new JSONObject().put("finished", 1);
        JSONObject o = one.get(0), h = new JSONObject();
        long id = o.optLong("id", nextId);
        h.put("x", id).put("a", o.optLong("delivery_date")).put("b", str(o, "doc_type")).put("c", o.optLong("doc_termin"))
                .put("d", str(o, "description")).put("f", str(o, "customer_id")).put("f2", str(o, "id_customer"))
                .put("g", str(o, "payer_id")).put("g2", str(o, "id_payer")).put("h", str(o, "short_name"))
                .put("i", o.optLong("order_date")).put("j", str(o, "payment_type")).put("v", str(o, "van_id"))
                .put("v2", str(o, "id_van")).put("d1", str(o, "doctor_id")).put("d2", o.has("id_doctor") ? str(o, "id_doctor") : "0")
                .put("k", o.optLong("invoice_id")).put("l", str(o, "invoice_no")).put("m", scaled(o, "cash", 2));
        JSONArray pos = new JSONArray(), in = o.optJSONArray("positions");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject p = in.getJSONObject(i);
            pos.put(new JSONObject().put("a", id).put("b", str(p, "product_id")).put("c", scaled(p, "quantity", 3))
                    .put("d", scaled(p, "price", 2)).put("e", scaled(p, "discount", 2)).put("f", scaled(p, "price_real", 2))
                    .put("g", scaled(p, "cost_real", 2)).put("h", scaled(p, "vat", 2)).put("i", str(p, "other_info"))
                    .put("j", scaled(p, "buy_price", 2)).put("k", scaled(p, "min_sell_price", 2)).put("l", str(p, "name"))
                    .put("m", scaled(p, "price_fiscal", 2)).put("p", scaled(p, "price_promo", 2))
                    .put("q", scaled(p, "quantity_promo", 3)).put("r", p.optLong("magasine_id"))
                    .put("s", str(p, "id_magasine")).put("t", p.optLong("delivery_id"))
                    .put("u", scaled(p, "delivery_quantity", 3)));
        }
        return new JSONObject().put("order", h.put("pos", pos));
    }

    synchronized JSONObject surveyHistory(long lastId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : from(surveysFilled, lastId, BATCH)) {
            JSONObject h = new JSONObject().put("y", s.getLong("y")).put("a", "1");
            for (String k : new String[] {"b", "c", "d", "e", "t", "cn", "cne", "sn", "sne"}) h.put(k, str(s, k));
            a.put(h);
        }
        return a.length() == 0 ? new JSONObject().put("surveysh_finished", 1) : new JSONObject().put("surveysh", a);
    }

    private static String str(JSONObject o, String k) throws Exception { return o.has(k) ? String.valueOf(o.get(k)) : ""; }

    /** "12.34" with scale 2 gives 1234; quantities use scale 3. */
    private static long scaled(JSONObject o, String k, int scale) throws Exception {
        return o.has(k) ? new BigDecimal(String.valueOf(o.get(k))).movePointRight(scale).longValue() : 0;
    }

    // ---- accessors for tests ----

    public synchronized List<JSONObject> orders() { return new ArrayList<>(orders.values()); }
    public synchronized List<JSONObject> payments() { return new ArrayList<>(payments.values()); }
    public synchronized List<JSONObject> newCustomers() { return new ArrayList<>(newCustomers.values()); }
    public synchronized List<JSONObject> filledSurveys() { return new ArrayList<>(surveysFilled.values()); }
    public synchronized List<JSONObject> logs() { return new ArrayList<>(logs.values()); }
    public synchronized Map<String, byte[]> sentFiles() { return new LinkedHashMap<>(sentFiles); }
    public synchronized List<JSONObject> licenceRequests() { return new ArrayList<>(licenceRequests); }
    public synchronized JSONObject savedPreferences() { return savedPreferences; }
    public synchronized JSONObject syncedPreferences() { return syncedPreferences; }
    /** Items of an ack-driven list (customers, products, state, surveys, adnews, vans, doctors, messages) not yet acked. */
    public synchronized int pending(String list) { return pending.get(list).size(); }
    /** Files (by path) not yet acked as downloaded. */
    public synchronized List<String> pendingFiles() {
        return pendingFiles.stream().map(i -> files.get(i - 1)).collect(Collectors.toList());
    }
    /** A non-zero value is sent as block_synch in get_update_info ("data being prepared"). */
    public synchronized void setBlockSynch(int value) { blockSynch = value; }
}
