/*
 * Part of the plain stand-in for the app's back end (see StubServer), for fuel and temperature:
 * answers <prod>_fuel, <prod>_temperature and maintenance_related_fn.
 */
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
import static stubserver.StubServer.isActive;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * The stand-in back end's operations for this part of the app (see StubServer): the fuel
 * dashboard and its consumption, refill and trend charts ({@code <prod>_fuel}), the temperature
 * graphs ({@code <prod>_temperature}) and the engine on/off timeline
 * ({@code maintenance_related_fn}). Data: data/fuel.json, rows keyed by machine sl_no.
 */
final class Fuel {
    private Fuel() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("*_fuel", Fuel::fuel);
        operations.put("*_temperature", Fuel::temperature);
        operations.put("maintenance_related_fn", Fuel::maintenanceRelated);
    }

    // ---------------------------------------------------------------- <prod>_fuel

    private static JsonObject fuel(JsonObject req) {
        JsonObject machine = machine(str(req, "_prod"), str(req, "mac"));
        JsonObject tank = find("fuel_tanks", "sl_no", str(machine, "sl_no"));
        if (tank == null) {
            throw refuse("0", "No Fuel Sensor");
        }
        List<JsonObject> days = rows("fuel_days", machine);
        switch (str(req, "json_type")) {
            case "fuel live maintenance":
                return live(machine, tank, days, date(str(req, "st_date")));
            case "monthly fuel value": {
                LocalDate from = date(str(req, "st_date"));
                LocalDate to = date(str(req, "end_date"));
                return consumption(tank, days, d -> !d.isBefore(from) && !d.isAfter(to), 10);
            }
            case "yearly fuel value": {
                int year = date(str(req, "st_date")).getYear();
                return consumption(tank, days, d -> d.getYear() == year, 7);
            }
            case "fuel value yearwise":
                return consumption(tank, days, d -> true, 4);
            case "fuel live graph":
                return trend(machine, tank, str(req, "st_date"));
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    /** Tank level now; daily and monthly rate from the last running day on or before the date. */
    private static JsonObject live(JsonObject machine, JsonObject tank, List<JsonObject> days, LocalDate day) {
        JsonObject last = null;
        for (JsonObject d : days) {
            if (!date(str(d, "date")).isAfter(day) && num(d, "run") > 0) {
                last = d;
            }
        }
        JsonArray data = new JsonArray();
        if (last != null) {
            LocalDate lastDay = date(str(last, "date"));
            float cons = 0;
            float run = 0;
            for (JsonObject d : days) {
                LocalDate at = date(str(d, "date"));
                if (at.getYear() == lastDay.getYear() && at.getMonth() == lastDay.getMonth() && !at.isAfter(lastDay)) {
                    cons += num(d, "l_cons");
                    run += num(d, "run");
                }
            }
            float percent = num(machine, "fuel");
            float litres = percent * num(tank, "tank_cap") / 100;
            float monthRate = cons / run;
            JsonObject row = new JsonObject();
            row.addProperty("fuel_p", String.valueOf(percent));
            row.addProperty("fuel_l", String.valueOf(litres));
            row.addProperty("d_rate", two(num(last, "l_cons") / num(last, "run")));
            row.addProperty("m_rate", two(monthRate));
            row.addProperty("refill_time", String.format(Locale.ROOT, "%.1f", litres / monthRate));
            row.addProperty("ignition", isActive(machine) ? "1" : "0");
            data.add(row);
        }
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /** Consumption and refills of the days kept by the filter, summed per date prefix (day, month or year). */
    private static JsonObject consumption(JsonObject tank, List<JsonObject> days, java.util.function.Predicate<LocalDate> keep, int prefix) {
        Map<String, float[]> sums = new TreeMap<>();
        for (JsonObject d : days) {
            if (keep.test(date(str(d, "date")))) {
                float[] sum = sums.computeIfAbsent(str(d, "date").substring(0, prefix), k -> new float[3]);
                sum[0] += num(d, "l_cons");
                sum[1] += num(d, "l_refill");
                sum[2] += num(d, "run");
            }
        }
        float cap = num(tank, "tank_cap");
        float totalCons = 0;
        float totalRefill = 0;
        JsonArray data = new JsonArray();
        for (Map.Entry<String, float[]> e : sums.entrySet()) {
            float[] sum = e.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("date", e.getKey());
            row.addProperty("l_cons", one(sum[0]));
            row.addProperty("l_refill", one(sum[1]));
            row.addProperty("run", one(sum[2]));
            row.addProperty("p_cons", one(sum[0] * 100 / cap));
            row.addProperty("p_refill", one(sum[1] * 100 / cap));
            data.add(row);
            totalCons += sum[0];
            totalRefill += sum[1];
        }
        JsonObject reply = ok();
        reply.addProperty("l_cons", one(totalCons));
        reply.addProperty("l_refill", one(totalRefill));
        reply.add("data", data);
        return reply;
    }

    /** The tank readings of one day, labelled by time. */
    private static JsonObject trend(JsonObject machine, JsonObject tank, String day) {
        JsonArray data = new JsonArray();
        for (JsonObject r : rows("fuel_levels", machine)) {
            if (str(r, "date").equals(day)) {
                JsonObject row = new JsonObject();
                row.addProperty("date", str(r, "time"));
                row.addProperty("value", str(r, "value"));
                data.add(row);
            }
        }
        JsonObject reply = ok();
        reply.addProperty("f_type", str(tank, "f_type"));
        reply.addProperty("tank_cap", str(tank, "tank_cap"));
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- <prod>_temperature

    private static JsonObject temperature(JsonObject req) {
        JsonObject machine = machine(str(req, "_prod"), str(req, "mac"));
        JsonArray data = new JsonArray();
        for (JsonObject r : rows("temperatures", machine)) {
            if (str(r, "date").equals(str(req, "st_date")) && str(r, "graph").equalsIgnoreCase(str(req, "json_type"))) {
                JsonObject row = new JsonObject();
                row.addProperty("date", str(r, "date"));
                row.addProperty("time", str(r, "time"));
                row.addProperty("val", str(r, "val"));
                data.add(row);
            }
        }
        if (data.size() == 0) {
            throw refuse("0", "No Data Found");
        }
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- maintenance_related_fn

    /** Engine on/off events per day of the range, from the machine's weekly shifts (a JSON array). */
    private static JsonElement maintenanceRelated(JsonObject req) {
        if (!"on off events".equals(str(req, "json_type"))) {
            return error("0", "Invalid json_type");
        }
        JsonObject machine = find("machines", "sl_no", str(req, "mac_sl"));
        if (machine == null) {
            return error("0", "Invalid Machine");
        }
        List<JsonObject> shifts = rows("engine_shifts", machine);
        JsonArray days = new JsonArray();
        LocalDate end = date(str(req, "end_date"));
        for (LocalDate d = date(str(req, "start_date")); !d.isAfter(end); d = d.plusDays(1)) {
            String weekday = d.getDayOfWeek().name().substring(0, 3);
            JsonArray events = new JsonArray();
            for (JsonObject s : shifts) {
                if (str(s, "weekdays").contains(weekday)) {
                    int minutes = minutes(str(s, "off")) - minutes(str(s, "on"));
                    JsonObject event = new JsonObject();
                    event.addProperty("on", str(s, "on"));
                    event.addProperty("off", str(s, "off"));
                    event.addProperty("diff", String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60));
                    event.addProperty("c_fuel", str(s, "c_fuel"));
                    events.add(event);
                }
            }
            if (events.size() > 0) {
                JsonObject day = new JsonObject();
                day.addProperty("date", d.toString());
                day.add("data", events);
                days.add(day);
            }
        }
        return days;
    }

    // ---------------------------------------------------------------- helpers

    /** The machine of this product with the code the app sends (its sl_no, or a mac_code if the row has one). */
    private static JsonObject machine(String prod, String mac) {
        JsonObject machine = find("machines", "sl_no", mac);
        if (machine == null) {
            machine = find("machines", "mac_code", mac);
        }
        if (machine == null || !str(machine, "prod_code").equalsIgnoreCase(prod)) {
            throw refuse("0", "Invalid Machine");
        }
        return machine;
    }

    private static List<JsonObject> rows(String table, JsonObject machine) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list(table)) {
            if (str(r, "sl_no").equalsIgnoreCase(str(machine, "sl_no"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw refuse("0", "Invalid Date");
        }
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static float num(JsonObject o, String key) {
        try {
            return Float.parseFloat(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String one(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String two(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
