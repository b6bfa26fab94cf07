// Stand-in for the ERP server and for the licence server, which can't be had here. One class, two
// roles: the ERP role serves every endpoint the app uses at runtime (shared/erp-protocol.md,
// section 2 A-J) from the data in Store, to one device (a request with another x-id gets 501,
// "duplicated device"); the licence role always refuses a licence
// (get_licence answers {"msg": refusal}, new_licence_request {"licence": {"error": refusal}}, the
// refusal LicenceManager.updateLicence throws, so the app stays locked; get_cert/get_cert2 answer 403),
// answers set_info with {} and keeps its own message queue. Both speak HTTPS on 127.0.0.1 with the
// certificate in stubs/server.p12 (keystore and key password "stubstore"; remade by
// stubs/make-certs.sh). Tests start them in-process on port 0 and read port() back; a person
// starts both with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.StubServer [-Dexec.args="erpPort licencePort"]
// (defaults 8443 and 443, R.string.licence_server_port), from the project root.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private final boolean licence;
    private final Store store;
    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<String> calls = new ArrayList<>();
    private volatile Map<String, String> lastHeaders = new HashMap<>();
    /** ERP role: the device (x-id) it serves, the first one it sees; another device is a duplicate (501). */
    private volatile String device;

    public static StubServer erp(int port) throws Exception { return new StubServer(false, Paths.get("stubs"), port); }
    public static StubServer licence(int port) throws Exception { return new StubServer(true, Paths.get("stubs"), port); }

    /** Starts at once on 127.0.0.1:port (0 = any free port); stubsDir holds server.p12 and data/. */
    public StubServer(boolean licence, Path stubsDir, int port) throws Exception {
        this.licence = licence;
        store = new Store(stubsDir.resolve("data"), licence);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(stubsDir.resolve("server.p12"))) {
            ks.load(in, "stubstore".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubstore".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The licence role listens where the licence host resolves to (stubs/hosts: 127.0.0.1).
        server = HttpsServer.create(new InetSocketAddress(licence ? "licence.vendor.example" : "127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, licence ? "licence-stub" : "erp-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }
    public Store store() { return store; }
    /** Endpoint names received so far, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    /** Headers (lower-case names) of the last request, e.g. x-id, x-id3, x-version. */
    public Map<String, String> lastHeaders() { return lastHeaders; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(1);
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            lastHeaders = headers;
            synchronized (this) { calls.add(name); }
            Map<String, String> form = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            if (!licence && device == null) device = headers.get("x-id");
            Object reply = licence ? licence(name, form) : !device.equals(headers.get("x-id")) ? (Object) 501 : erp(name, form);
            byte[] out = reply instanceof byte[] ? (byte[]) reply
                    : reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            int status = reply instanceof Integer ? (Integer) reply : 200;
            if (status != 200) out = new byte[0];
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /** Reply: JSON (JSONObject/JSONArray/String), raw bytes, or an Integer status with no body. */
    private Object licence(String name, Map<String, String> form) throws Exception {
        switch (name) {
            case "new_licence_request":
                store.licenceRequest(new JSONObject(form.getOrDefault("licence_info", "{}")));
                return new JSONObject().put("licence", new JSONObject().put("error", store.refusal()));
            case "get_licence": return new JSONObject().put("msg", store.refusal());
            case "get_cert": case "get_cert2": return 403;
            case "set_info": return new JSONObject();
            case "get_messages": return store.next("messages");
            case "accept_messages": store.accept("messages", new JSONArray(form.get("accepted"))); return new JSONObject();
            default: return 404;
        }
    }

    private Object erp(String name, Map<String, String> form) throws Exception {
        for (String[] t : Store.TABLES)
            if (t[0].equals(name)) return store.page(t, Long.parseLong(form.getOrDefault("lastId", "0")));
        if (name.startsWith("get_") && store.isStream(name.substring(4))) return store.next(name.substring(4));
        if (name.startsWith("accept_") && store.isStream(name.substring(7))) {
            store.accept(name.substring(7), new JSONArray(form.get("accepted")));
            return new JSONObject();
        }
        switch (name) {
            case "get_expected_numbers": return store.expectedNumbers();
            case "get_update_info": return store.updateInfo();
            case "prepare_full_update": store.prepareFullUpdate(); return new JSONObject();
            case "post_order": store.postOrder(new JSONObject(form.get("order"))); return new JSONObject();
            case "post_payment": store.postPayment(new JSONObject(form.get("payment"))); return new JSONObject();
            case "post_newcust": store.postNewCustomer(new JSONObject(form.get("newcust"))); return new JSONObject();
            case "post_survey": store.postSurvey(new JSONObject(form.get("survey"))); return new JSONObject();
            case "send_logs": return store.logs(new JSONArray(form.get("logs")));
            case "synchronize_preferences": return store.synchronizePreferences(new JSONObject(form.get("preferences")));
            case "save_preferences": store.savePreferences(new JSONObject(form.get("preferences"))); return new JSONObject();
            case "restore_preferences": return store.restorePreferences();
            case "get_history_count": return store.historyCount();
            case "get_payment_history": return store.paymentHistory(Long.parseLong(form.get("lastId")));
            case "get_orders_history": return store.orderHistory(Long.parseLong(form.get("nextId")));
            case "get_survey_history": return store.surveyHistory(Long.parseLong(form.get("lastId")));
            case "zero_files": store.zeroFiles(); return new JSONObject();
            case "delete_files": return store.nextDelete();
            case "get_files_info": return store.nextFile();
            case "get_file": {
                byte[] b = store.file(Integer.parseInt(form.getOrDefault("file_id", "0")));
                return b == null ? 404 : b;
            }
            case "accept_file": store.acceptFile(new JSONArray(form.get("accepted"))); return new JSONObject();
            case "send_file": store.sendFile(form.get("file_name"), form.get("file_content")); return new JSONObject();
            default: return 404;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer erp = erp(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        StubServer lic = licence(args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("ERP stand-in on https://127.0.0.1:" + erp.port() + "/, licence stand-in on https://127.0.0.1:"
                + lic.port() + "/ (reach it as licence.vendor.example with -Djdk.net.hosts.file=stubs/hosts)");
        Thread.currentThread().join();
    }
}
