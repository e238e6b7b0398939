/*
 * Part of the plain stand-in for the app's back end (see StubServer), for maintenance alerts:
 * answers <prod>_maintenance_alert and maintenance_alert.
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

import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in back end's operations for this part of the app (see StubServer): the maintenance
 * alerts of a machine by kind (generated, upcoming, periodic, completed), from the
 * "maintenance_alerts" table of data/maintenance.json, and their acknowledgement.
 */
final class Maintenance {
    private Maintenance() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("*_maintenance_alert", Maintenance::productAlerts);
        operations.put("maintenance_alert", Maintenance::alerts);
    }

    /**
     * generated_maint: {"json_type": kind, "table_name": machine, "date": year (completed)} lists
     * alerts; {"json_type": "acknowledge", "mac_sl", "alert_type", "alert_level", "id"} records one.
     */
    private static JsonObject productAlerts(JsonObject req) {
        if (str(req, "json_type").equals("acknowledge")) {
            return acknowledge(req, machine(str(req, "mac_sl"), str(req, "_prod")));
        }
        return alertList(machine(str(req, "table_name"), str(req, "_prod")), str(req, "json_type"), str(req, "date"));
    }

    /** maint_alert_screen: {"appn", "json_type": kind, "mac_type", "mac_sl"}. */
    private static JsonObject alerts(JsonObject req) {
        return alertList(machine(str(req, "mac_sl"), ""), str(req, "json_type"), "");
    }

    /** The machine with this serial number, of this product when one is named. */
    private static JsonObject machine(String slNo, String prod) {
        JsonObject machine = find("machines", "sl_no", slNo);
        if (machine == null || (!prod.isEmpty() && !prod.equalsIgnoreCase(str(machine, "prod_code")))) {
            throw refuse("0", "Invalid Machine");
        }
        return machine;
    }

    /** The machine's alerts of one kind; completed ones of the given year (all when it is empty). */
    private static JsonObject alertList(JsonObject machine, String kind, String year) {
        if (!kind.equals("generated") && !kind.equals("upcoming") && !kind.equals("periodic") && !kind.equals("completed")) {
            throw refuse("0", "Invalid json_type");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject alert : list("maintenance_alerts")) {
            if (!str(alert, "sl_no").equalsIgnoreCase(str(machine, "sl_no")) || !str(alert, "kind").equals(kind)
                    || str(alert, "acknowledged").equals("1")
                    || (kind.equals("completed") && !year.isEmpty() && !str(alert, "date").endsWith("-" + year))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"date", "hr_mtr", "desc", "day", "alert_level", "id"}) {
                row.addProperty(field, str(alert, field));
            }
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** Marks the machine's generated alert with this id and level acknowledged. */
    private static JsonObject acknowledge(JsonObject req, JsonObject machine) {
        JsonObject alert = null;
        for (JsonObject a : list("maintenance_alerts")) {
            if (str(a, "sl_no").equalsIgnoreCase(str(machine, "sl_no")) && str(a, "id").equals(str(req, "id"))
                    && str(a, "kind").equals(str(req, "alert_type")) && str(a, "alert_level").equals(str(req, "alert_level"))) {
                alert = a;
            }
        }
        if (alert == null || !str(alert, "kind").equals("generated")) {
            throw refuse("0", "Invalid Alert");
        }
        if (str(alert, "acknowledged").equals("1")) {
            throw refuse("0", "Alert Already Acknowledged");
        }
        alert.addProperty("acknowledged", "1");
        JsonObject reply = ok();
        reply.addProperty("response", str(alert, "desc") + " Acknowledged");
        return reply;
    }
}
