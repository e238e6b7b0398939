/*
 * Part of the plain stand-in for the app's back end (see StubServer), for run hours: answers
 * <prod>_run_hrs, exa_mac_hrs, <prod>_calendar, walk_and_work_mode, <prod>_work_mode and
 * <prod>_utilization.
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
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The stand-in back end's operations for this part of the app (see StubServer): run hours by mode,
 * the month calendar, walk/work mode and utilisation. All are computed from the "run_hours" table
 * (data/runhours.json): one row per machine sl_no, day, mode and, for a mode with a breakdown,
 * part, with its hours. The app's "mac" is the machine's sl_no.
 */
final class RunHours {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CALENDAR_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter REPORT_MONTH = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH);

    private RunHours() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("*_run_hrs", RunHours::runHours);
        operations.put("exa_mac_hrs", RunHours::modeDetail);
        operations.put("*_calendar", RunHours::calendar);
        operations.put("walk_and_work_mode", RunHours::walkWorkMode);
        operations.put("*_work_mode", RunHours::walkWorkReport);
        operations.put("*_utilization", RunHours::utilization);
    }

    /** {prod}_run_hrs "get machine run hour": hours per mode in the period; a mode with parts is clickable. */
    private static JsonObject runHours(JsonObject req) {
        if (!"get machine run hour".equals(str(req, "json_type"))) {
            throw refuse("0", "Invalid json_type");
        }
        List<JsonObject> rows = rows(machine(req), day(req, "st_date"), day(req, "end_date"));
        if (rows.isEmpty()) {
            throw refuse("0", "No Data Found!");
        }
        JsonArray data = new JsonArray();
        sum(rows, "mode").forEach((mode, hrs) -> {
            JsonObject row = new JsonObject();
            row.addProperty("key", mode);
            row.addProperty("val", hours(hrs));
            row.addProperty("click", rows.stream().anyMatch(r -> str(r, "mode").equals(mode) && !str(r, "part").isEmpty()) ? "1" : "0");
            data.add(row);
        });
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /** exa_mac_hrs "machine run hours detailed view": the parts of one mode in the period; [] when none. */
    private static JsonElement modeDetail(JsonObject req) {
        if (!"machine run hours detailed view".equals(str(req, "json_type"))) {
            throw refuse("0", "Invalid json_type");
        }
        String mode = str(req, "mode");
        List<JsonObject> rows = rows(machine(req), day(req, "st_date"), day(req, "end_date")).stream()
                .filter(r -> str(r, "mode").equalsIgnoreCase(mode) && !str(r, "part").isEmpty())
                .collect(Collectors.toList());
        if (rows.isEmpty()) {
            return new JsonArray();
        }
        JsonArray data = new JsonArray();
        sum(rows, "part").forEach((part, hrs) -> {
            JsonObject row = new JsonObject();
            row.addProperty("key", part);
            row.addProperty("val", hours(hrs));
            data.add(row);
        });
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /**
     * {prod}_calendar, "mac hrs" (the On Hrs.) or "pump hrs" (the Pumping Hrs.) of each day of the
     * month that st_date ("01-MM-yyyy") opens, with the month's totals; missing_day is the weekday
     * of the 1st, Sunday 0.
     */
    private static JsonObject calendar(JsonObject req) {
        String mode;
        switch (str(req, "json_type")) {
            case "mac hrs":
                mode = "On Hrs.";
                break;
            case "pump hrs":
                mode = "Pumping Hrs.";
                break;
            default:
                throw refuse("0", "Invalid json_type");
        }
        JsonObject machine = machine(req);
        YearMonth month;
        try {
            month = YearMonth.from(LocalDate.parse(str(req, "st_date"), CALENDAR_DAY));
        } catch (DateTimeParseException e) {
            throw refuse("0", "Invalid Date");
        }
        List<JsonObject> rows = rows(machine, month.atDay(1), month.atEndOfMonth());
        JsonArray data = new JsonArray();
        double total = 0;
        int days = 0;
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            String date = d.format(DAY);
            double hrs = total(rows.stream().filter(r -> str(r, "date").equals(date) && str(r, "mode").equals(mode)));
            total += hrs;
            days += hrs > 0 ? 1 : 0;
            JsonObject day = new JsonObject();
            day.addProperty("date", d.format(CALENDAR_DAY));
            day.addProperty("hrs", hours(hrs));
            data.add(day);
        }
        JsonObject reply = ok();
        reply.addProperty("tot_hrs", hours(total));
        reply.addProperty("idle_hrs", hours(total(rows.stream().filter(r -> str(r, "mode").equals("Idle Hrs.")))));
        reply.addProperty("tot_day", String.valueOf(days));
        reply.addProperty("avg_hrs", hours(days == 0 ? 0 : total / days));
        reply.addProperty("missing_day", String.valueOf(month.atDay(1).getDayOfWeek().getValue() % 7));
        reply.add("data", data);
        return reply;
    }

    /** walk_and_work_mode "consolidated": ON, walk, work, idle and off hours of the period; {} when it has none. */
    private static JsonObject walkWorkMode(JsonObject req) {
        LocalDate start = day(req, "st_date");
        LocalDate end = day(req, "end_date");
        List<JsonObject> rows = rows(machine(req), start, end);
        if (rows.isEmpty()) {
            return new JsonObject();
        }
        Map<String, Double> modes = sum(rows, "mode");
        double on = modes.getOrDefault("On Hrs.", 0.0);
        JsonObject reply = new JsonObject();
        reply.addProperty("on_hrs", hours(on));
        reply.addProperty("walk", hours(modes.getOrDefault("Walk Mode", 0.0)));
        reply.addProperty("work", hours(modes.getOrDefault("Work Mode", 0.0)));
        reply.addProperty("idle", hours(modes.getOrDefault("Idle Hrs.", 0.0)));
        reply.addProperty("off_hrs", hours(24.0 * (ChronoUnit.DAYS.between(start, end) + 1) - on));
        return reply;
    }

    /**
     * {prod}_work_mode: the Walk-Work report in AllReports' shape, a row a day ("daywise report")
     * or a row a month of st_date's year ("monthwise report").
     */
    private static JsonObject walkWorkReport(JsonObject req) {
        boolean byMonth;
        switch (str(req, "json_type")) {
            case "daywise report":
                byMonth = false;
                break;
            case "monthwise report":
                byMonth = true;
                break;
            default:
                throw refuse("0", "Invalid json_type");
        }
        JsonObject machine = machine(req);
        LocalDate start = day(req, "st_date");
        LocalDate end = byMonth ? start.withDayOfYear(1).plusYears(1).minusDays(1) : day(req, "end_date");
        List<JsonObject> rows = rows(machine, start, end);
        if (rows.isEmpty()) {
            throw refuse("0", "No Data Found!");
        }
        Map<String, List<JsonObject>> periods = rows.stream().collect(Collectors.groupingBy(
                r -> byMonth ? LocalDate.parse(str(r, "date"), DAY).format(REPORT_MONTH) : str(r, "date"),
                LinkedHashMap::new, Collectors.toList()));
        JsonObject columns = new JsonObject();
        String[] names = {byMonth ? "Month" : "Date", "ON Hrs.", "Walk Mode", "Work Mode", "Idle Hrs."};
        for (int i = 0; i < names.length; i++) {
            columns.addProperty("c" + i, names[i]);
        }
        JsonArray rowData = new JsonArray();
        periods.forEach((period, periodRows) -> {
            Map<String, Double> modes = sum(periodRows, "mode");
            JsonObject row = new JsonObject();
            row.addProperty("Dat_0", period);
            for (int i = 1; i < names.length; i++) {
                String mode = names[i].equals("ON Hrs.") ? "On Hrs." : names[i];
                row.addProperty("Dat_" + i, hours(modes.getOrDefault(mode, 0.0)));
            }
            rowData.add(row);
        });
        JsonObject sheet = new JsonObject();
        sheet.addProperty("sheet_title", str(machine, "sl_no"));
        JsonArray columnNames = new JsonArray();
        columnNames.add(columns);
        sheet.add("column_names", columnNames);
        sheet.add("rowData", rowData);
        JsonArray data = new JsonArray();
        data.add(sheet);
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /** {prod}_utilization "utilization": the day's On Hrs. as a share of 24 hours, and its hours per mode. */
    private static JsonObject utilization(JsonObject req) {
        if (!"utilization".equals(str(req, "json_type"))) {
            throw refuse("0", "Invalid json_type");
        }
        LocalDate date = day(req, "st_date");
        List<JsonObject> rows = rows(machine(req), date, date);
        Map<String, Double> modes = sum(rows, "mode");
        JsonArray data = new JsonArray();
        modes.forEach((mode, hrs) -> {
            JsonObject row = new JsonObject();
            row.addProperty("key", mode);
            row.addProperty("val", hours(hrs));
            data.add(row);
        });
        JsonObject reply = ok();
        reply.addProperty("utilization", hours(modes.getOrDefault("On Hrs.", 0.0) * 100 / 24));
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- lookups

    /** The machine whose sl_no is the request's "mac", of the product asked; refuses any other. */
    private static JsonObject machine(JsonObject req) {
        JsonObject machine = find("machines", "sl_no", str(req, "mac"));
        String prod = str(req, "_prod").isEmpty() ? str(req, "prod") : str(req, "_prod");
        if (machine == null || !str(machine, "prod_code").equalsIgnoreCase(prod)) {
            throw refuse("0", "Invalid Machine");
        }
        return machine;
    }

    private static LocalDate day(JsonObject req, String field) {
        try {
            return LocalDate.parse(str(req, field), DAY);
        } catch (DateTimeParseException e) {
            throw refuse("0", "Invalid Date");
        }
    }

    /** The machine's run_hours rows dated from start to end, both included. */
    private static List<JsonObject> rows(JsonObject machine, LocalDate start, LocalDate end) {
        String from = start.format(DAY);
        String to = end.format(DAY);
        return list("run_hours").stream()
                .filter(r -> str(r, "sl_no").equalsIgnoreCase(str(machine, "sl_no")))
                .filter(r -> str(r, "date").compareTo(from) >= 0 && str(r, "date").compareTo(to) <= 0)
                .collect(Collectors.toList());
    }

    /** Hours summed by a field's value, in the order the values first appear. */
    private static Map<String, Double> sum(List<JsonObject> rows, String field) {
        return rows.stream().collect(Collectors.groupingBy(r -> str(r, field), LinkedHashMap::new,
                Collectors.summingDouble(r -> Double.parseDouble(str(r, "hrs")))));
    }

    private static double total(Stream<JsonObject> rows) {
        return rows.mapToDouble(r -> Double.parseDouble(str(r, "hrs"))).sum();
    }

    private static String hours(double hrs) {
        return String.format(Locale.ROOT, "%.2f", hrs);
    }
}
