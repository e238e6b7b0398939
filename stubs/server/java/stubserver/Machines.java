/*
 * Part of the plain stand-in for the app's back end (see StubServer), for the machine list and a
 * machine's live values: answers Machine_list and iot_live_screen.
 */
package stubserver;

import static stubserver.StubServer.entity;
import static stubserver.StubServer.find;
import static stubserver.StubServer.isActive;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in back end's operations for the machine list and a machine's live values (see
 * StubServer). A machine's code (the app's "mac_code", sent back as "mac") is
 * its serial; the rows of data/machines.json are keyed by it.
 */
final class Machines {
    private Machines() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("Machine_list", Machines::machineList);
        operations.put("iot_live_screen", Machines::liveScreen);
    }

    /**
     * "mac list": the machines of a product that the asking login sees. cust_code is the login's
     * own code; c_cust_code is the customer or dealer listed, which only an OEM login may choose.
     */
    private static JsonObject machineList(JsonObject req) {
        if (!str(req, "json_type").equals("mac list")) {
            throw refuse("0", "Invalid json_type");
        }
        JsonObject user = find("users", "user_id", str(req, "user_id"));
        if (user == null) {
            throw refuse("0", "Invalid User");
        }
        String target = str(req, "c_cust_code");
        if (entity(target) == null) {
            throw refuse("0", "Invalid Customer");
        }
        boolean monster = "monster".equalsIgnoreCase(str(user, "who"));
        boolean oem = "OEM".equalsIgnoreCase(str(user, "login_type"));
        if (!monster && (!str(req, "cust_code").equalsIgnoreCase(str(user, "cust_code"))
                || !oem && !target.equalsIgnoreCase(str(user, "cust_code")))) {
            throw refuse("0", "Access Denied");
        }
        String owner = find("dealers", "code", target) != null ? "dealer_code" : "cust_code";
        JsonArray rows = new JsonArray();
        for (JsonObject m : list("machines")) {
            if (!str(m, "prod_code").equalsIgnoreCase(str(req, "prod_code")) || !str(m, owner).equalsIgnoreCase(target)) {
                continue;
            }
            JsonObject live = live(m);
            JsonObject row = new JsonObject();
            row.addProperty("i", "0");
            row.addProperty("mac_image", "https://api.example/images/" + str(m, "prod_code") + ".png");
            row.addProperty("track", str(live, "track"));
            row.addProperty("mac_ser", str(m, "sl_no"));
            row.addProperty("imei", str(live, "imei"));
            row.addProperty("mac_type", str(m, "type"));
            row.addProperty("run_hrs", str(m, "run_hours"));
            row.addProperty("lat_val", str(m, "lat"));
            row.addProperty("lon_val", str(m, "lng"));
            row.addProperty("tot_odo", str(m, "odometer"));
            row.addProperty("prod_code", str(m, "prod_code"));
            row.addProperty("ignition", isActive(m) ? "1" : "0");
            row.addProperty("mac_code", str(m, "sl_no"));
            row.addProperty("mac_reg_no", str(m, "reg_no"));
            row.addProperty("fuel", str(m, "fuel"));
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /**
     * A machine's position, ignition, signal and its key/value rows: fuel, run hours and odometer
     * from the machine, then its own readings. Rows with an "id" open that value's dashboard.
     */
    private static JsonObject liveScreen(JsonObject req) {
        JsonObject m = machine(req);
        JsonObject live = live(m);
        JsonArray rows = new JsonArray();
        rows.add(reading("Fuel Level", str(m, "fuel") + " %", "14"));
        rows.add(reading("Run Hours", str(m, "run_hours") + " hrs", "10"));
        rows.add(reading("Odometer", str(m, "odometer") + " Km", null));
        if (live.has("readings")) {
            rows.addAll(live.getAsJsonArray("readings").deepCopy());
        }
        JsonObject reply = ok();
        reply.addProperty("lat", str(m, "lat"));
        reply.addProperty("lon", str(m, "lng"));
        reply.addProperty("digital_val", isActive(m) ? "1" : "0");
        reply.addProperty("gsm_signal", str(live, "gsm_signal"));
        reply.addProperty("time_val", str(live, "time_val"));
        reply.add("data", rows);
        return reply;
    }

    /** The machine named by "mac" (its serial) of the product "prod"; refuses any other. */
    private static JsonObject machine(JsonObject req) {
        JsonObject m = find("machines", "sl_no", str(req, "mac"));
        if (m == null || !str(m, "prod_code").equalsIgnoreCase(str(req, "prod"))) {
            throw refuse("0", "Invalid Machine");
        }
        return m;
    }

    private static JsonObject live(JsonObject machine) {
        JsonObject live = find("machine_live", "sl_no", str(machine, "sl_no"));
        return live != null ? live : new JsonObject();
    }

    private static JsonObject reading(String key, String value, String id) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("value", value);
        if (id != null) {
            row.addProperty("id", id);
        }
        row.addProperty("allow_click", id != null ? "1" : "0");
        return row;
    }
}
