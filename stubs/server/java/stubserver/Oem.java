/*
 * Part of the plain stand-in for the app's back end (see StubServer), for the OEM's states,
 * dealers and customers: answers <prod>_oem_master_data.
 */
package stubserver;

import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The stand-in back end's operations for the OEM's states, dealers and customers (see StubServer). */
final class Oem {
    private Oem() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("*_oem_master_data", Oem::masterData);
    }

    /**
     * OEM_Screen's counts of a product's machines by state, dealer or customer, and its region, state
     * and dealer lists. region, state and dealer are comma-joined names (dealer: codes) or "all".
     */
    private static JsonObject masterData(JsonObject req) {
        JsonObject user = find("users", "user_id", str(req, "login_id"));
        if (user == null || !"OEM".equalsIgnoreCase(str(user, "login_type"))) {
            throw refuse("0", "Invalid User");
        }
        String prod = str(req, "_prod");
        if (find("products", "prod_code", prod) == null) {
            throw refuse("0", "Invalid Product");
        }
        String regions = str(req, "region");
        String states = str(req, "state");
        String dealers = str(req, "dealer");
        switch (str(req, "json_type")) {
            case "get state wise":
                return counts(machines(prod, regions, states, dealers), "state", m -> str(m, "state"), m -> str(m, "state"), null);
            case "get dealer wise":
                return counts(machines(prod, regions, states, dealers), "dealer", m -> str(m, "dealer_code"),
                        m -> name("dealers", str(m, "dealer_code")), null);
            case "get customer wise":
                return counts(machines(prod, regions, states, dealers), "customer_name", m -> str(m, "cust_code"),
                        m -> name("customers", str(m, "cust_code")), "customer_code");
            case "login based reg_st_deal ": {
                JsonArray regionRows = new JsonArray();
                JsonArray stateRows = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject s : list("state_regions")) {
                    if (!within(regions, str(s, "region")) || !within(states, str(s, "name"))) {
                        continue;
                    }
                    if (!seen.contains(str(s, "region"))) {
                        seen.add(str(s, "region"));
                        JsonObject row = new JsonObject();
                        row.addProperty("region", str(s, "region"));
                        regionRows.add(row);
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("region", str(s, "region"));
                    row.addProperty("name", str(s, "name"));
                    stateRows.add(row);
                }
                JsonArray dealerRows = new JsonArray();
                for (JsonObject d : list("dealers")) {
                    if (within(regions, str(d, "region"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("dealer", str(d, "name"));
                        row.addProperty("dealer_code", str(d, "code"));
                        dealerRows.add(row);
                    }
                }
                JsonObject reply = ok();
                reply.add("data1", regionRows);
                reply.add("data2", stateRows);
                reply.add("data3", dealerRows);
                return reply;
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    /** The product's machines in the regions, states and dealers asked. */
    private static List<JsonObject> machines(String prod, String regions, String states, String dealers) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : list("machines")) {
            JsonObject state = find("state_regions", "name", str(m, "state"));
            if (str(m, "prod_code").equalsIgnoreCase(prod) && within(regions, state == null ? "" : str(state, "region"))
                    && within(states, str(m, "state")) && within(dealers, str(m, "dealer_code"))) {
                found.add(m);
            }
        }
        return found;
    }

    /** One row a key with its name and number of machines, in the order the machines come. */
    private static JsonObject counts(List<JsonObject> machines, String nameField, Function<JsonObject, String> key,
                                     Function<JsonObject, String> name, String codeField) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject m : machines) {
            JsonObject row = rows.get(key.apply(m));
            if (row == null) {
                row = new JsonObject();
                row.addProperty(nameField, name.apply(m));
                row.addProperty("no_mach", 0);
                if (codeField != null) {
                    row.addProperty(codeField, key.apply(m));
                }
                rows.put(key.apply(m), row);
            }
            row.addProperty("no_mach", row.get("no_mach").getAsInt() + 1);
        }
        JsonArray data = new JsonArray();
        rows.values().forEach(data::add);
        JsonObject reply = ok();
        reply.add("data1", data);
        return reply;
    }

    private static String name(String table, String code) {
        JsonObject row = find(table, "code", code);
        return row == null ? code : str(row, "name");
    }

    /** Whether a value is in a comma-joined filter; "all" among its parts lets every value in. */
    private static boolean within(String filter, String value) {
        for (String part : filter.split(",")) {
            if (part.trim().equalsIgnoreCase("all") || (!value.isEmpty() && part.trim().equalsIgnoreCase(value))) {
                return true;
            }
        }
        return false;
    }
}
