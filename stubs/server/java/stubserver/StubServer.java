/*
 * A plain stand-in for the app's back end, for tests and the start command.
 *
 * An HTTPS server on 127.0.0.1:443 that answers by path and ignores the host (the hosts file
 * maps every host the app names to 127.0.0.1). The app POSTs JSON text; the last path segment
 * names the operation. Every answer is looked up or computed from the request's fields against
 * the data file (stubs/server/data.json) with the tables of each file in stubs/server/data/ added
 * (one file an area of the app), which is held in memory as loaded.
 *
 * Replies are the JSON text sent as a JSON string literal, because the app's Asynch_GET removes
 * every backslash and then drops the first and last character of the body.
 *
 * System properties: stub.keystore (default target/stub.jks), stub.keystore.password (default
 * changeit), stub.data (default stubs/server/data.json), stub.image (default
 * stubs/server/images/product.png, served for any GET /images/<name>.png).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    // JVM-wide markers kept as system properties, so that "once per JVM" and reset() hold even
    // when test runners load this class in more than one class loader.
    private static final String STARTED = "stubserver.started";
    private static final String GENERATION = "stubserver.generation";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Operations by name. A name starting with "*" answers every path segment that ends in the rest
     * of it after a product code, e.g. "*_fuel" answers "P002_fuel" (the request gets "_prod":
     * "P002"). Path segments after the operation's come in the request as "_path".
     */
    static final Map<String, Function<JsonObject, JsonElement>> OPERATIONS = new HashMap<>();

    static {
        OPERATIONS.put("monster_login", StubServer::monsterLogin);
        OPERATIONS.put("product_details", StubServer::productDetails);
        OPERATIONS.put("machine_name_list", StubServer::machineNameList);
        Accounts.register(OPERATIONS);
        Machines.register(OPERATIONS);
        Alerts.register(OPERATIONS);
        Fuel.register(OPERATIONS);
        RunHours.register(OPERATIONS);
        Maintenance.register(OPERATIONS);
        Tracking.register(OPERATIONS);
        Plants.register(OPERATIONS);
        Oem.register(OPERATIONS);
        Configurator.register(OPERATIONS);
    }

    static JsonObject data;
    private static String loadedGeneration;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            data = load();
            loadedGeneration = System.getProperty(GENERATION, "0");
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub.jks")), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so the server's dispatcher thread is a daemon too and
            // does not keep a test JVM alive; main() blocks on its own.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** Reloads the data file, dropping changes made by earlier requests. */
    public static synchronized void reset() {
        data = load(); // also fails early if the file is bad
        String next = String.valueOf(Long.parseLong(System.getProperty(GENERATION, "0")) + 1);
        System.setProperty(GENERATION, next);
        loadedGeneration = next;
    }

    /** The data file, with the tables of each file in the data/ folder beside it added. */
    private static JsonObject load() {
        try {
            Path path = Path.of(System.getProperty("stub.data", "stubs/server/data.json"));
            JsonObject loaded = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            File[] parts = new File("stubs/server/data").listFiles((dir, name) -> name.endsWith(".json"));
            for (File part : parts == null ? new File[0] : parts) {
                JsonParser.parseString(Files.readString(part.toPath())).getAsJsonObject().entrySet()
                        .forEach(e -> loaded.add(e.getKey(), e.getValue()));
            }
            return loaded;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                Path image = Path.of(System.getProperty("stub.image", "stubs/server/images/product.png"));
                send(ex, 200, "image/png", Files.readAllBytes(image));
                return;
            }
            String[] segments = path.split("/");
            Function<JsonObject, JsonElement> handler = null;
            String prod = "";
            int at = 0;
            for (; at < segments.length && handler == null; at++) {
                String segment = segments[at].trim();
                handler = OPERATIONS.get(segment);
                int cut = segment.indexOf('_');
                if (handler == null && cut > 0) {
                    handler = OPERATIONS.get("*" + segment.substring(cut));
                    prod = segment.substring(0, cut);
                }
            }
            if (handler == null) {
                send(ex, 404, "text/plain", ("Unknown operation: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonArray rest = new JsonArray();
            for (int i = at; i < segments.length; i++) {
                rest.add(segments[i]);
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement reply = answer(handler, body, prod, rest);
            // The reply's JSON text sent as a JSON string literal.
            send(ex, 200, "application/json", GSON.toJson(GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static synchronized JsonElement answer(Function<JsonObject, JsonElement> handler, String body, String prod, JsonArray rest) {
        String generation = System.getProperty(GENERATION, "0");
        if (!generation.equals(loadedGeneration)) { // reset() was called from another class loader
            data = load();
            loadedGeneration = generation;
        }
        JsonObject request;
        try {
            request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("0", "Invalid Request");
        }
        request.addProperty("_prod", prod);
        request.add("_path", rest);
        try {
            return handler.apply(request);
        } catch (Refusal r) {
            return r.reply;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- operations

    private static JsonObject monsterLogin(JsonObject req) {
        JsonObject user = find("users", "user_name", str(req, "uname"));
        if (user == null) {
            throw refuse("0", "Invalid User");
        }
        if (!str(user, "password").equals(str(req, "upass"))) {
            throw refuse("3", "Wrong Credentials");
        }
        if (number(str(req, "ver_code")) < number(str(data, "min_ver_code"))) {
            throw refuse("6", "Please Update App");
        }
        JsonObject owner = entity(str(user, "cust_code"));
        if (owner == null) {
            throw refuse("0", "Invalid Customer");
        }
        if ("expired".equalsIgnoreCase(str(owner, "subscription"))) {
            throw refuse("4", "Subscription Expired");
        }
        String loginType = str(req, "login_type");
        if (!loginType.equalsIgnoreCase(str(user, "login_type")) && !loginType.equalsIgnoreCase(str(user, "who"))) {
            throw refuse("0", "Wrong Login Type. Please select " + str(user, "login_type"));
        }
        switch (str(user, "status")) {
            case "active":
                break;
            case "password_expired":
                throw new Refusal(withIds(error("2", "Password Expired"), user));
            case "new":
                throw new Refusal(withIds(error("5", "New Login Created"), user));
            case "maintenance":
                throw refuse("7", "App under maintenance");
            case "no_access":
                throw refuse("9", "User Access Not Defined");
            default:
                throw refuse("0", "Invalid User Status");
        }
        JsonObject reply = loginDetails(owner, user);
        String config = str(user, "config").equals("1") ? "1" : "0";
        reply.addProperty("config", config);
        if (config.equals("1") && user.has("config_access")) {
            reply.add("config_access", user.get("config_access").deepCopy());
        }
        return reply;
    }

    private static JsonObject productDetails(JsonObject req) {
        String make = str(req, "make");
        switch (str(req, "json_type")) {
            case "get asset count": {
                int active = 0;
                int total = 0;
                for (JsonObject m : visibleMachines(req, make)) {
                    total++;
                    if (isActive(m)) {
                        active++;
                    }
                }
                JsonObject reply = ok();
                reply.addProperty("act_count", String.valueOf(active));
                reply.addProperty("inact_count", String.valueOf(total - active));
                reply.addProperty("tot_count", String.valueOf(total));
                return reply;
            }
            case "product list": {
                List<JsonObject> machines = visibleMachines(req, make);
                JsonArray rows = new JsonArray();
                for (JsonObject p : list("products")) {
                    if (!make.equalsIgnoreCase(str(p, "make"))) {
                        continue;
                    }
                    boolean seen = false;
                    boolean anyActive = false;
                    for (JsonObject m : machines) {
                        if (str(m, "prod_code").equalsIgnoreCase(str(p, "prod_code"))) {
                            seen = true;
                            anyActive |= isActive(m);
                        }
                    }
                    if (seen) {
                        JsonObject row = new JsonObject();
                        row.addProperty("image", "https://api.example/images/" + str(p, "prod_code") + ".png");
                        row.addProperty("prod_code", str(p, "prod_code"));
                        row.addProperty("product", str(p, "product"));
                        row.addProperty("sts", anyActive ? "1" : "0");
                        rows.add(row);
                    }
                }
                if (rows.size() == 0) {
                    throw refuse("0", "No Machines Configured");
                }
                JsonObject reply = ok();
                reply.add("data", rows);
                return reply;
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    private static JsonObject machineNameList(JsonObject req) {
        switch (str(req, "json_type")) {
            case "get customer name": {
                JsonArray rows = new JsonArray();
                for (JsonObject c : list("customers")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("code", str(c, "code"));
                    row.addProperty("name", str(c, "name"));
                    rows.add(row);
                }
                JsonObject reply = ok();
                reply.add("data", rows);
                return reply;
            }
            case "get login details": {
                JsonObject customer = find("customers", "code", str(req, "cust_code"));
                if (customer == null) {
                    throw refuse("0", "Invalid Customer");
                }
                if ("expired".equalsIgnoreCase(str(customer, "subscription"))) {
                    throw refuse("4", "Subscription Expired");
                }
                JsonObject user = find("users", "cust_code", str(customer, "code"));
                if (user == null) {
                    throw refuse("0", "No User Found");
                }
                JsonObject reply = loginDetails(customer, user);
                reply.addProperty("user_name", str(user, "user_name"));
                reply.addProperty("password", str(user, "password"));
                return reply;
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    // ---------------------------------------------------------------- lookups

    /** The machines of a make that the asking login sees; refuses unknown users or customers. */
    static List<JsonObject> visibleMachines(JsonObject req, String make) {
        String code = str(req, "cust_code");
        String loginType = str(req, "login_type");
        JsonObject user = find("users", "user_id", str(req, "user_id"));
        if (user == null) {
            throw refuse("0", "Invalid User");
        }
        if (entity(code) == null) {
            throw refuse("0", "Invalid Customer");
        }
        if (!loginType.equalsIgnoreCase(str(user, "login_type")) && !loginType.equalsIgnoreCase(str(user, "who"))) {
            throw refuse("0", "Wrong Login Type");
        }
        boolean monster = "monster".equalsIgnoreCase(str(user, "who"));
        boolean oem = "OEM".equalsIgnoreCase(loginType);
        if (!monster && !oem && !code.equalsIgnoreCase(str(user, "cust_code"))) {
            throw refuse("0", "Access Denied");
        }
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject m : list("machines")) {
            if (!make.equalsIgnoreCase(str(m, "make"))) {
                continue;
            }
            boolean visible = oem
                    || ("Dealer".equalsIgnoreCase(loginType) ? code.equalsIgnoreCase(str(m, "dealer_code"))
                                                             : code.equalsIgnoreCase(str(m, "cust_code")));
            if (visible) {
                seen.add(m);
            }
        }
        return seen;
    }

    static JsonObject loginDetails(JsonObject owner, JsonObject user) {
        JsonObject reply = ok();
        reply.addProperty("cust_name", str(owner, "name"));
        reply.addProperty("cust_code", str(owner, "code"));
        reply.addProperty("who", str(user, "who"));
        reply.addProperty("prod_code", str(owner, "prod_code"));
        reply.addProperty("make", str(owner, "make"));
        reply.addProperty("user_id", str(user, "user_id"));
        return reply;
    }

    /** A customer or, failing that, a dealer with this code (a dealer login's cust_code is its dealer code). */
    static JsonObject entity(String code) {
        JsonObject customer = find("customers", "code", code);
        return customer != null ? customer : find("dealers", "code", code);
    }

    static JsonObject find(String table, String field, String value) {
        for (JsonObject row : list(table)) {
            if (!value.isEmpty() && str(row, field).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    static List<JsonObject> list(String table) {
        List<JsonObject> rows = new ArrayList<>();
        if (data.has(table) && data.get(table).isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray(table)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static boolean isActive(JsonObject machine) {
        return "active".equalsIgnoreCase(str(machine, "status"));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- replies

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("json_sts", "1");
        return reply;
    }

    static JsonObject error(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("json_sts", status);
        reply.addProperty("error_msg", message);
        return reply;
    }

    static JsonObject withIds(JsonObject reply, JsonObject user) {
        reply.addProperty("cust_code", str(user, "cust_code"));
        reply.addProperty("user_id", str(user, "user_id"));
        return reply;
    }

    static Refusal refuse(String status, String message) {
        return new Refusal(error(status, message));
    }

    /** Ends an operation early with the given error reply. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient JsonObject reply;

        Refusal(JsonObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
