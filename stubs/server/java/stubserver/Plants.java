/*
 * Part of the plain stand-in for the app's back end (see StubServer), for the batching plants:
 * answers batching_plant_dashboard (the plant screens and the invoices), alarm_chart,
 * start_batching and, for plants, user_access and the batch searches of <prod>_reports.
 */
package stubserver;

import static stubserver.StubServer.entity;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in back end's operations for the batching plants (see StubServer): the plant screens'
 * batching_plant_dashboard, the invoices of a plant or machine, the alarm list, start_batching and
 * the batch search of the reports.
 *
 * Apart from the invoices, everything is computed from the data file's batches
 * (stubs/server/data/plants.json): a batch's volume in Cu.m, its recipe's mix (kg per Cu.m, one a
 * material) times that volume as the target weights, and the weights the plant weighed as the
 * actual ones.
 */
final class Plants {
    private static final int MATERIALS = 8;

    private Plants() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("batching_plant_dashboard", Plants::dashboard);
        operations.put("alarm_chart", Plants::alarms);
        operations.put("start_batching", Plants::startBatching);
        // The reports sheet's services answer every product; only the plants' batch search and
        // report list are answered here, the rest by the operation registered before, if any.
        Function<JsonObject, JsonElement> reports = operations.get("*_reports");
        operations.put("*_reports", req -> str(req, "json_type").trim().startsWith("batch")
                || str(req, "json_type").trim().equals("single batch data") ? batchReports(req) : passOn(reports, req));
        Function<JsonObject, JsonElement> access = operations.get("user_access");
        operations.put("user_access", req -> plant(str(req, "mac")) != null ? reportList(req) : passOn(access, req));
    }

    private static JsonElement passOn(Function<JsonObject, JsonElement> handler, JsonObject req) {
        if (handler == null) {
            throw refuse("0", "Invalid json_type");
        }
        return handler.apply(req);
    }

    // ---------------------------------------------------------------- batching_plant_dashboard

    /**
     * Bp_inv_det: the invoices of a plant or machine code. The GST amount, total and expiry are
     * worked out from the base price, GST rate, activation date and validity in months.
     */
    private static JsonObject invoices(String code) {
        JsonArray rows = new JsonArray();
        for (JsonObject inv : list("invoices")) {
            if (str(inv, "m_code").equalsIgnoreCase(code)) {
                double price = Double.parseDouble(str(inv, "b_price"));
                double gst = price * Double.parseDouble(str(inv, "gst")) / 100;
                int months = StubServer.number(str(inv, "months"));
                JsonObject row = new JsonObject();
                for (String key : new String[]{"inv_no", "date", "type", "activate", "gst", "upd_by"}) {
                    row.addProperty(key, str(inv, key));
                }
                row.addProperty("vali", months + " Months");
                row.addProperty("expiry_date", date(str(inv, "activate")).plusMonths(months).minusDays(1).toString());
                row.addProperty("b_price", fmt(price));
                row.addProperty("gst_amt", fmt(gst));
                row.addProperty("tot_price", fmt(price + gst));
                rows.add(row);
            }
        }
        return withData(ok(), rows);
    }

    private static JsonObject dashboard(JsonObject req) {
        String type = str(req, "json_type");
        if (type.equals("plant list")) {
            return plantList(req);
        }
        if (type.equals("invoice details")) {
            return invoices(str(req, "m_code"));
        }
        JsonObject plant = plant(str(req, "m_code"));
        if (plant == null || !(str(req, "g_code").isEmpty() || str(req, "g_code").equalsIgnoreCase(str(plant, "g_code")))) {
            throw refuse("0", "Invalid Plant");
        }
        switch (type) {
            case "machine details":
                return details(plant);
            case "production hourwise": {
                LocalDate day = date(str(req, "start"));
                JsonArray rows = new JsonArray();
                for (int hour = 0; hour < 24 && batches(plant, b -> date(b).equals(day)).size() > 0; hour++) {
                    int h = hour;
                    JsonObject row = new JsonObject();
                    row.addProperty("time", String.format(Locale.ROOT, "%02d:00", hour));
                    row.addProperty("prod_qty", fmt(volume(plant, b -> date(b).equals(day) && LocalTime.parse(str(b, "start")).getHour() == h)));
                    rows.add(row);
                }
                JsonObject reply = ok();
                reply.addProperty("qty_prod", fmt(volume(plant, b -> date(b).equals(day))));
                return withData(reply, rows);
            }
            case "production daywise": {
                LocalDate start = date(str(req, "start"));
                LocalDate end = date(str(req, "end"));
                JsonArray rows = new JsonArray();
                boolean any = volume(plant, b -> !date(b).isBefore(start) && !date(b).isAfter(end)) > 0;
                for (LocalDate day = start; any && !day.isAfter(end); day = day.plusDays(1)) {
                    LocalDate d = day;
                    JsonObject row = new JsonObject();
                    row.addProperty("date", day.toString());
                    row.addProperty("prod", fmt(volume(plant, b -> date(b).equals(d))));
                    rows.add(row);
                }
                JsonObject reply = header(plant);
                reply.addProperty("qty_prod", fmt(volume(plant, b -> !date(b).isBefore(start) && !date(b).isAfter(end))));
                reply.addProperty("tot_prod", fmt(volume(plant, b -> date(b).getYear() == start.getYear())));
                return withData(reply, rows);
            }
            case "production yearwise": {
                int year = StubServer.number(str(req, "year"));
                JsonArray rows = new JsonArray();
                for (Month month : Month.values()) {
                    if (batches(plant, b -> date(b).getYear() == year).isEmpty()) {
                        break;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("mon", month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                    row.addProperty("conc_prod", fmt(volume(plant, b -> YearMonth.from(date(b)).equals(YearMonth.of(year, month)))));
                    rows.add(row);
                }
                JsonObject reply = ok();
                reply.addProperty("qty_prod", fmt(volume(plant, b -> date(b).getYear() == year)));
                reply.addProperty("tot_prod", fmt(volume(plant, b -> true)));
                return withData(reply, rows);
            }
            case "total production report":
                return totals(plant, date(str(req, "start")));
            case "consumption daywise": {
                LocalDate day = date(str(req, "start"));
                Predicate<JsonObject> ofDay = b -> date(b).equals(day);
                JsonObject reply = header(plant);
                reply.addProperty("qty_prod", fmt(volume(plant, ofDay)));
                reply.addProperty("tot_prod", fmt(volume(plant, b -> YearMonth.from(date(b)).equals(YearMonth.from(day)))));
                double[] target = weights(plant, ofDay, true);
                double[] actual = weights(plant, ofDay, false);
                reply.addProperty("tot_stwt", fmt(sum(target)));
                reply.addProperty("tot_atwt", fmt(sum(actual)));
                JsonArray rows = new JsonArray();
                if (batches(plant, ofDay).size() > 0) {
                    for (int i = 0; i < MATERIALS; i++) {
                        JsonObject row = consumption(target[i], actual[i]);
                        row.addProperty("mat_name", material(plant, i));
                        rows.add(row);
                    }
                }
                return withData(reply, rows);
            }
            case "consumption monthwise material":
            case "consumption yearwise material": {
                Predicate<JsonObject> period = type.startsWith("consumption monthwise") ? inMonth(req) : inYear(req);
                double[] target = weights(plant, period, true);
                double[] actual = weights(plant, period, false);
                JsonArray rows = new JsonArray();
                if (batches(plant, period).size() > 0) {
                    for (int i = 0; i < MATERIALS; i++) {
                        JsonObject row = new JsonObject();
                        row.addProperty("mat_name", material(plant, i));
                        row.addProperty("mat_stwt", fmt(target[i]));
                        row.addProperty("mat_atwt", fmt(actual[i]));
                        rows.add(row);
                    }
                }
                return withData(ok(), rows);
            }
            case "consumption monthwise": {
                int m = materialIndex(plant, str(req, "matname"));
                YearMonth month = YearMonth.of(StubServer.number(str(req, "year")), month(str(req, "month")));
                JsonArray rows = new JsonArray();
                for (int d = 1; d <= month.lengthOfMonth(); d++) {
                    LocalDate day = month.atDay(d);
                    JsonObject row = consumption(weights(plant, b -> date(b).equals(day), true)[m], weights(plant, b -> date(b).equals(day), false)[m]);
                    row.addProperty("date", day.toString());
                    rows.add(row);
                }
                return withData(ok(), rows);
            }
            case "consumption yearwise": {
                int m = materialIndex(plant, str(req, "matname"));
                int year = StubServer.number(str(req, "year"));
                JsonArray rows = new JsonArray();
                for (Month month : Month.values()) {
                    Predicate<JsonObject> of = b -> YearMonth.from(date(b)).equals(YearMonth.of(year, month));
                    JsonObject row = consumption(weights(plant, of, true)[m], weights(plant, of, false)[m]);
                    row.addProperty("mon", month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                    rows.add(row);
                }
                return withData(ok(), rows);
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    /** The plants of a product whose machines belong to the customer (or dealer) code asked. */
    private static JsonObject plantList(JsonObject req) {
        String code = str(req, "cust_code");
        if (entity(code) == null) {
            throw refuse("0", "Invalid Customer");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject m : list("machines")) {
            JsonObject plant = find("plants", "sl_no", str(m, "sl_no"));
            boolean owned = code.equalsIgnoreCase(str(m, "cust_code")) || code.equalsIgnoreCase(str(m, "dealer_code"));
            if (plant != null && owned && str(m, "prod_code").equalsIgnoreCase(str(req, "prod_code"))) {
                JsonObject row = new JsonObject();
                row.addProperty("m_code", str(plant, "m_code"));
                row.addProperty("g_code", str(plant, "g_code"));
                row.addProperty("plant_type", str(m, "type"));
                row.addProperty("plant_sl", str(m, "sl_no"));
                rows.add(row);
            }
        }
        return withData(ok(), rows);
    }

    /** The plant screen: its machine's type, serial and place, its last batch, and the rows that open the plant's screens. */
    private static JsonObject details(JsonObject plant) {
        JsonObject machine = find("machines", "sl_no", str(plant, "sl_no"));
        List<JsonObject> all = batches(plant, b -> true);
        JsonObject last = null;
        for (JsonObject b : all) {
            if (last == null || (str(b, "date") + str(b, "end")).compareTo(str(last, "date") + str(last, "end")) > 0) {
                last = b;
            }
        }
        JsonObject reply = header(plant);
        reply.addProperty("upd_on", last == null ? "" : str(last, "date") + " " + str(last, "end"));
        reply.addProperty("lat", str(machine, "lat"));
        reply.addProperty("lon", str(machine, "lng"));
        JsonArray rows = new JsonArray();
        rows.add(row("na", "Status", StubServer.isActive(machine) ? "Active" : "Inactive", "0"));
        JsonObject lastBatch = last;
        rows.add(row("2", "Last Day Production", last == null ? "0.00 Cu.m"
                : fmt(volume(plant, b -> str(b, "date").equals(str(lastBatch, "date")))) + " Cu.m", "1"));
        rows.add(row("3", "Material Consumption", plant.getAsJsonArray("materials").size() + " Materials", "1"));
        rows.add(row("4", "Total Production", fmt(volume(plant, b -> true)) + " Cu.m", "1"));
        rows.add(row("5", "Production Dashboard", all.size() + " Batches", "1"));
        return withData(reply, rows);
    }

    /** Production, efficiency, utilisation and productivity for the day, month and year of a date. */
    private static JsonObject totals(JsonObject plant, LocalDate day) {
        JsonObject periods = new JsonObject();
        periods.add("day", period(plant, b -> date(b).equals(day), 1));
        periods.add("mon", period(plant, b -> YearMonth.from(date(b)).equals(YearMonth.from(day)), day.lengthOfMonth()));
        periods.add("year", period(plant, b -> date(b).getYear() == day.getYear(), day.lengthOfYear()));
        double target = Double.parseDouble(str(plant, "day_target"));
        JsonObject targets = new JsonObject();
        targets.addProperty("day_tarprod", fmt(target));
        targets.addProperty("mon_tarprod", fmt(target * day.lengthOfMonth()));
        targets.addProperty("year_tarprod", fmt(target * day.lengthOfYear()));
        periods.add("target", targets);
        JsonObject reply = ok();
        reply.add("prod_data", periods);
        return reply;
    }

    /**
     * prod: Cu.m made; eff: actual over target weight, in %; uti: hours batching over the shift
     * hours of the days the period had batches, in %; productivity: Cu.m an hour batching over the
     * plant's capacity, in %.
     */
    private static JsonObject period(JsonObject plant, Predicate<JsonObject> in, int days) {
        List<JsonObject> batches = batches(plant, in);
        double hours = 0;
        List<String> workDays = new ArrayList<>();
        for (JsonObject b : batches) {
            hours += (LocalTime.parse(str(b, "end")).toSecondOfDay() - LocalTime.parse(str(b, "start")).toSecondOfDay()) / 3600.0;
            if (!workDays.contains(str(b, "date"))) {
                workDays.add(str(b, "date"));
            }
        }
        double prod = volume(plant, in);
        double target = sum(weights(plant, in, true));
        double shift = workDays.size() * Double.parseDouble(str(plant, "shift_hours"));
        JsonObject o = new JsonObject();
        o.addProperty("prod", fmt(prod));
        o.addProperty("eff", fmt(target == 0 ? 0 : sum(weights(plant, in, false)) / target * 100));
        o.addProperty("uti", fmt(shift == 0 ? 0 : hours / shift * 100));
        o.addProperty("productivity", fmt(hours == 0 ? 0 : prod / hours / Double.parseDouble(str(plant, "capacity")) * 100));
        return o;
    }

    // ---------------------------------------------------------------- alarm_chart

    /** GET alarm_chart/{alarm id}/{kind}/{start}/{end}: each alarm code raised in the period, with its count. */
    private static JsonArray alarms(JsonObject req) {
        JsonArray path = req.getAsJsonArray("_path");
        JsonArray rows = new JsonArray();
        if (path.size() < 4) {
            return rows;
        }
        String id = path.get(0).getAsString();
        LocalDate start = date(path.get(2).getAsString());
        LocalDate end = date(path.get(3).getAsString());
        for (JsonObject a : list("plant_alarms")) {
            LocalDate day = LocalDate.parse(str(a, "date"));
            if (!str(a, "alarm_id").equals(id) || day.isBefore(start) || day.isAfter(end)) {
                continue;
            }
            JsonObject row = null;
            for (JsonElement e : rows) {
                if (str(e.getAsJsonObject(), "a_id").equals(str(a, "code"))) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("a_id", str(a, "code"));
                row.addProperty("a_des", str(a, "desc"));
                row.addProperty("a_c", "0");
                rows.add(row);
            }
            row.addProperty("a_c", String.valueOf(Integer.parseInt(str(row, "a_c")) + 1));
        }
        return rows;
    }

    // ---------------------------------------------------------------- start_batching

    /** refresh: the plant's batching state; start: starts prod_qty Cu.m in batches of batch_size; reset batch: back to idle. */
    private static JsonObject startBatching(JsonObject req) {
        JsonObject state = find("batching", "prod", str(req, "prod"));
        if (state == null) {
            throw refuse("0", "Invalid Plant");
        }
        switch (str(req, "json_type")) {
            case "refresh": {
                JsonObject reply = new JsonObject();
                for (String key : new String[]{"recipe", "tot_batch", "prod_qty", "remaining", "start", "start_flag", "start_ready"}) {
                    reply.addProperty(key, str(state, key));
                }
                reply.add("data", state.getAsJsonArray("events").deepCopy());
                return reply;
            }
            case "start": {
                double qty;
                try {
                    qty = Double.parseDouble(str(req, "prod_qty"));
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty <= 0) {
                    throw refuse("0", "Invalid Quantity");
                }
                if (str(state, "start").equals("1")) {
                    throw refuse("0", "Batching In Progress");
                }
                int batches = (int) Math.ceil(qty / Double.parseDouble(str(state, "batch_size")));
                state.addProperty("prod_qty", str(req, "prod_qty"));
                state.addProperty("tot_batch", String.valueOf(batches));
                state.addProperty("remaining", String.valueOf(batches));
                state.addProperty("start", "1");
                state.addProperty("start_flag", "1");
                event(state, "Batching Started - " + str(req, "prod_qty") + " Cu.m");
                return ok();
            }
            case "reset batch":
                if (!str(state, "remaining").equals("0")) {
                    throw refuse("0", "Batches Remaining");
                }
                if (str(state, "start").equals("1")) {
                    state.addProperty("start", "0");
                    state.addProperty("start_flag", "0");
                    event(state, "Batching Completed");
                }
                return ok();
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    private static void event(JsonObject state, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("desc", desc);
        e.addProperty("timing", LocalTime.now().withNano(0).toString());
        state.getAsJsonArray("events").add(e);
    }

    // ---------------------------------------------------------------- reports sheet

    private static JsonArray reportList(JsonObject req) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : list("plant_reports")) {
            if (str(r, "prod_code").equalsIgnoreCase(str(req, "prod"))) {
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
     * batch no based: the batches of that number (numbers start again each day); batch number
     * list: the batches between two dates; single batch data: one batch by number and date;
     * batch data: every batch between two dates, in full.
     */
    private static JsonObject batchReports(JsonObject req) {
        JsonObject plant = plant(str(req, "mac"));
        if (plant == null) {
            throw refuse("0", "Invalid Machine");
        }
        Predicate<JsonObject> which;
        switch (str(req, "json_type").trim()) {
            case "batch no based":
                which = b -> str(b, "b_no").equals(str(req, "batch_no").trim());
                break;
            case "single batch data":
                which = b -> str(b, "b_no").equals(str(req, "batch_no").trim()) && str(b, "date").equals(str(req, "batch_date").trim());
                break;
            case "batch number list":
            case "batch data": {
                LocalDate start = date(str(req, "st_date"));
                LocalDate end = date(str(req, "end_date"));
                which = b -> !date(b).isBefore(start) && !date(b).isAfter(end);
                break;
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject b : batches(plant, which)) {
            rows.add(batch(plant, b));
        }
        if (rows.size() == 0) {
            throw refuse("0", "No Batch Found");
        }
        return withData(ok(), rows);
    }

    /** A batch as the batch screens read it: in full, and as Batch_ID/Batch_Date for the list. */
    private static JsonObject batch(JsonObject plant, JsonObject b) {
        JsonObject row = new JsonObject();
        row.addProperty("Batch_ID", str(b, "b_no"));
        row.addProperty("Batch_Date", str(b, "date"));
        row.addProperty("b_no", str(b, "b_no"));
        row.addProperty("b_date", str(b, "date"));
        row.addProperty("b_st", str(b, "start"));
        row.addProperty("b_ed", str(b, "end"));
        row.addProperty("op_id", str(b, "op_id"));
        row.addProperty("dest", str(b, "dest"));
        row.addProperty("recp_na", str(b, "recipe"));
        row.addProperty("vol", str(b, "vol"));
        double target = 0;
        double actual = 0;
        for (int i = 0; i < MATERIALS; i++) {
            row.addProperty("m_" + (i + 1), material(plant, i));
            row.addProperty("t_" + (i + 1), fmt(target(b, i)));
            row.addProperty("a_" + (i + 1), fmt(actual(b, i)));
            target += target(b, i);
            actual += actual(b, i);
        }
        double vol = Double.parseDouble(str(b, "vol"));
        row.addProperty("tot_tar", fmt(target));
        row.addProperty("tot_act", fmt(actual));
        row.addProperty("tot_tar_m", fmt(target / vol));
        row.addProperty("tot_act_m", fmt(actual / vol));
        return row;
    }

    // ---------------------------------------------------------------- lookups

    /** A plant by its m_code or its machine's serial number. */
    static JsonObject plant(String code) {
        JsonObject plant = find("plants", "m_code", code);
        return plant != null ? plant : find("plants", "sl_no", code);
    }

    private static JsonObject header(JsonObject plant) {
        JsonObject reply = ok();
        reply.addProperty("plant_type", str(find("machines", "sl_no", str(plant, "sl_no")), "type"));
        reply.addProperty("plant_sl", str(plant, "sl_no"));
        return reply;
    }

    private static List<JsonObject> batches(JsonObject plant, Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : list("batches")) {
            if (str(b, "m_code").equalsIgnoreCase(str(plant, "m_code")) && which.test(b)) {
                rows.add(b);
            }
        }
        return rows;
    }

    private static double volume(JsonObject plant, Predicate<JsonObject> which) {
        double total = 0;
        for (JsonObject b : batches(plant, which)) {
            total += Double.parseDouble(str(b, "vol"));
        }
        return total;
    }

    private static double[] weights(JsonObject plant, Predicate<JsonObject> which, boolean target) {
        double[] kg = new double[MATERIALS];
        for (JsonObject b : batches(plant, which)) {
            for (int i = 0; i < MATERIALS; i++) {
                kg[i] += target ? target(b, i) : actual(b, i);
            }
        }
        return kg;
    }

    private static double target(JsonObject batch, int material) {
        JsonObject recipe = find("recipes", "recipe", str(batch, "recipe"));
        return recipe.getAsJsonArray("mix").get(material).getAsDouble() * Double.parseDouble(str(batch, "vol"));
    }

    private static double actual(JsonObject batch, int material) {
        return batch.getAsJsonArray("actual").get(material).getAsDouble();
    }

    private static JsonObject consumption(double target, double actual) {
        JsonObject row = new JsonObject();
        row.addProperty("mat_stwt", fmt(target));
        row.addProperty("mat_atwt", fmt(actual));
        row.addProperty("diff_kg", fmt(actual - target));
        row.addProperty("diff_percent", fmt(target == 0 ? 0 : (actual - target) / target * 100));
        return row;
    }

    private static String material(JsonObject plant, int i) {
        return plant.getAsJsonArray("materials").get(i).getAsString();
    }

    private static int materialIndex(JsonObject plant, String name) {
        JsonArray names = plant.getAsJsonArray("materials");
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).getAsString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw refuse("0", "Invalid Material");
    }

    private static Predicate<JsonObject> inMonth(JsonObject req) {
        YearMonth month = YearMonth.of(StubServer.number(str(req, "year")), month(str(req, "month")));
        return b -> YearMonth.from(date(b)).equals(month);
    }

    private static Predicate<JsonObject> inYear(JsonObject req) {
        int year = StubServer.number(str(req, "year"));
        return b -> date(b).getYear() == year;
    }

    /** A month by its English name, e.g. "march". */
    private static int month(String name) {
        for (Month m : Month.values()) {
            if (m.getDisplayName(TextStyle.FULL, Locale.ENGLISH).equalsIgnoreCase(name.trim())) {
                return m.getValue();
            }
        }
        throw refuse("0", "Invalid Month");
    }

    /** A date as the app sends it: year-month-day, with or without zero padding. */
    private static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw refuse("0", "Invalid Date");
        }
    }

    private static LocalDate date(JsonObject batch) {
        return LocalDate.parse(str(batch, "date"));
    }

    private static JsonObject row(String id, String key, String value, String click) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("key", key);
        row.addProperty("value", value);
        row.addProperty("allow_click", click);
        return row;
    }

    private static JsonObject withData(JsonObject reply, JsonArray rows) {
        reply.add("data", rows);
        return reply;
    }

    private static double sum(double[] values) {
        double total = 0;
        for (double v : values) {
            total += v;
        }
        return total;
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
