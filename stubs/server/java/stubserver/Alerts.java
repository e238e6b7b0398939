/*
 * Part of the plain stand-in for the app's back end (see StubServer), for a machine's alerts and
 * its reports sheet: answers <prod>_notify, user_access and <prod>_reports.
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

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * The stand-in back end's operations for a machine's alerts and its reports sheet (see StubServer):
 * the alert list (<prod>_notify), the reports a machine offers (user_access) and each report's rows
 * for a period (<prod>_reports, json_type "day" or "year").
 *
 * From stubs/server/data/alerts.json: "alerts" (one a machine's sl_no, message and time), "reports"
 * (the reports of a product: id, name, period choice and the reading it sums) and "readings" (a
 * machine's readings by date and time of day). The app's "mac" is the machine's sl_no.
 */
final class Alerts {
    private Alerts() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("*_notify", Alerts::alerts);
        operations.put("user_access", Alerts::reportList);
        operations.put("*_reports", Alerts::reportData);
    }

    /** The machine's alerts, newest first, with its serial and type. */
    private static JsonObject alerts(JsonObject req) {
        JsonObject machine = machine(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : list("alerts")) {
            if (str(a, "sl_no").equalsIgnoreCase(str(machine, "sl_no"))) {
                found.add(a);
            }
        }
        found.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
        JsonArray rows = new JsonArray();
        for (JsonObject a : found) {
            JsonObject row = new JsonObject();
            row.addProperty("Msg", str(a, "msg"));
            row.addProperty("Time", str(a, "time"));
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.addProperty("sl", str(machine, "sl_no"));
        reply.addProperty("type", str(machine, "type"));
        reply.add("data", rows);
        return reply;
    }

    /** The reports of the machine's product, as the array the sheet lists. */
    private static JsonElement reportList(JsonObject req) {
        if (find("users", "user_id", str(req, "user_id")) == null) {
            throw refuse("0", "Invalid User");
        }
        JsonObject machine = machine(req);
        JsonArray rows = new JsonArray();
        for (JsonObject r : list("reports")) {
            if (str(r, "prod_code").equalsIgnoreCase(str(machine, "prod_code"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(r, "id"));
                row.addProperty("val", str(r, "val"));
                row.addProperty("choice", str(r, "choice"));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * One table of the report's reading summed by day ("day": each date from st_date to end_date,
     * within st_time..end_time where given) or by month ("year"); no table when no reading falls in
     * the period.
     */
    private static JsonObject reportData(JsonObject req) {
        JsonObject machine = machine(req);
        JsonObject report = null;
        for (JsonObject r : list("reports")) {
            if (str(r, "id").equalsIgnoreCase(str(req, "r_id")) && str(r, "prod_code").equalsIgnoreCase(str(machine, "prod_code"))) {
                report = r;
            }
        }
        if (report == null) {
            throw refuse("0", "Invalid Report");
        }
        String type = str(req, "json_type").trim();
        if (!type.equals("day") && !type.equals("year")) {
            throw refuse("0", "Invalid json_type");
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(str(req, "st_date"));
            to = LocalDate.parse(str(req, "end_date"));
        } catch (DateTimeParseException e) {
            throw refuse("0", "Invalid Date");
        }
        String fromTime = str(req, "st_time");
        String toTime = str(req, "end_time");
        // Sums by day (yyyy-MM-dd) or by month (yyyy-MM), in date order.
        Map<String, Double> sums = new TreeMap<>();
        for (JsonObject r : list("readings")) {
            if (!str(r, "sl_no").equalsIgnoreCase(str(machine, "sl_no"))) {
                continue;
            }
            LocalDate date = LocalDate.parse(str(r, "date"));
            String time = str(r, "time");
            if (date.isBefore(from) || date.isAfter(to)
                    || (!fromTime.isEmpty() && time.compareTo(fromTime) < 0)
                    || (!toTime.isEmpty() && time.compareTo(toTime) > 0)) {
                continue;
            }
            String key = type.equals("year") ? str(r, "date").substring(0, 7) : str(r, "date");
            sums.merge(key, Double.parseDouble(str(r, str(report, "reading"))), Double::sum);
        }
        JsonArray tables = new JsonArray();
        if (!sums.isEmpty()) {
            JsonObject columns = new JsonObject();
            columns.addProperty("col_0", type.equals("year") ? "Month" : "Date");
            columns.addProperty("col_1", str(report, "unit"));
            JsonArray columnNames = new JsonArray();
            columnNames.add(columns);
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Dat_0", type.equals("year") ? monthName(e.getKey()) : e.getKey());
                row.addProperty("Dat_1", String.format(Locale.ROOT, "%.1f", e.getValue()));
                rows.add(row);
            }
            JsonObject table = new JsonObject();
            table.addProperty("sheet_title", str(report, "val"));
            table.add("column_names", columnNames);
            table.add("rowData", rows);
            tables.add(table);
        }
        JsonObject reply = ok();
        reply.add("data", tables);
        return reply;
    }

    /** "2024-05" as "May-2024". */
    private static String monthName(String yearMonth) {
        LocalDate first = LocalDate.parse(yearMonth + "-01");
        return first.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + "-" + first.getYear();
    }

    /** The machine whose sl_no is the request's "mac", of the product asked; refuses any other. */
    private static JsonObject machine(JsonObject req) {
        JsonObject machine = find("machines", "sl_no", str(req, "mac"));
        String prod = str(req, "_prod").isEmpty() ? str(req, "prod") : str(req, "_prod");
        if (machine == null || !str(machine, "prod_code").equalsIgnoreCase(prod)) {
            throw refuse("0", "Invalid Machine");
        }
        return machine;
    }
}
