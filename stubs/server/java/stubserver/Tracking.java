/*
 * Part of the plain stand-in for the app's back end (see StubServer), for tracking, geofences,
 * pipeline sites and pumping jobs: answers SLM_live_stream_new, geofence_fn, iot_map_screen,
 * p013_playback_screen, pipelineconfig, client_pumping and client_scan_process.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.entity;
import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
import static stubserver.StubServer.isActive;
import static stubserver.StubServer.list;
import static stubserver.StubServer.number;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in back end's operations for tracking, route and rig playback, geofences, pipeline
 * sites and pumping jobs (see StubServer). Machines are found by serial (the app's "mac", "sl_no"
 * or "mac_sl"); the rows of data/tracking.json are keyed by it.
 */
final class Tracking {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Tracking() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("SLM_live_stream_new", Tracking::liveStream);
        operations.put("geofence_fn", Tracking::geofence);
        operations.put("iot_map_screen", Tracking::routePlayback);
        operations.put("p013_playback_screen", Tracking::rigPlayback);
        operations.put("pipelineconfig", Tracking::pipelineConfig);
        operations.put("client_pumping", Tracking::clientPumping);
        operations.put("client_scan_process", Tracking::scanProcess);
    }

    /** GET .../SLM_live_stream_new/{type}/{sl_no}: the position, ignition and geofence of a machine. */
    private static JsonObject liveStream(JsonObject req) {
        JsonArray path = req.getAsJsonArray("_path");
        String sl = path.size() == 0 ? "" : path.get(path.size() - 1).getAsString();
        JsonObject machine = find("machines", "sl_no", sl);
        if (machine == null) {
            throw refuse("0", "Invalid Machine");
        }
        JsonObject reply = ok();
        reply.addProperty("lat", str(machine, "lat"));
        reply.addProperty("lon", str(machine, "lng"));
        reply.addProperty("digital_val", isActive(machine) ? "ON" : "OFF");
        JsonArray geo = new JsonArray();
        JsonObject fence = find("geofences", "sl_no", sl);
        JsonObject row = new JsonObject();
        if (fence == null) {
            row.addProperty("status", "no data");
        } else {
            row.addProperty("status", "active");
            row.addProperty("lat", str(fence, "lat"));
            row.addProperty("lon", str(fence, "lon"));
            row.addProperty("radius", str(fence, "radius"));
        }
        geo.add(row);
        reply.add("geo", geo);
        return reply;
    }

    /** "set geofence": a new fence (centre and radius) for the machine, or a new radius for its fence. */
    private static JsonObject geofence(JsonObject req) {
        if (!"set geofence".equals(str(req, "json_type"))) {
            throw refuse("0", "Invalid json_type");
        }
        String code = str(req, "cust_code");
        if (entity(code) == null) {
            throw refuse("0", "Invalid Customer");
        }
        JsonObject user = find("users", "user_name", str(req, "uname"));
        if (user == null || !str(user, "cust_code").equalsIgnoreCase(code) && !"monster".equalsIgnoreCase(str(user, "who"))) {
            throw refuse("0", "Invalid User");
        }
        JsonObject machine = find("machines", "sl_no", str(req, "mac_sl"));
        if (machine == null || !str(machine, "cust_code").equalsIgnoreCase(code)) {
            throw refuse("0", "Invalid Machine");
        }
        if (number(str(req, "radius")) <= 0) {
            throw refuse("0", "Invalid Radius");
        }
        JsonObject fence = find("geofences", "sl_no", str(machine, "sl_no"));
        switch (str(req, "geo_status")) {
            case "new":
                if (fence == null) {
                    fence = new JsonObject();
                    fence.addProperty("sl_no", str(machine, "sl_no"));
                    table("geofences").add(fence);
                }
                fence.addProperty("lat", str(req, "lat"));
                fence.addProperty("lon", str(req, "lon"));
                break;
            case "edit":
                if (fence == null) {
                    throw refuse("0", "No Geofence Set");
                }
                break;
            default:
                throw refuse("0", "Invalid geo_status");
        }
        fence.addProperty("radius", str(req, "radius"));
        fence.addProperty("set_by", str(user, "user_name"));
        return ok();
    }

    /** "playback": the route points of one machine between st_date and end_date. */
    private static JsonObject routePlayback(JsonObject req) {
        JsonObject machine = machine(req, "mac");
        LocalDateTime from = LocalDateTime.parse(str(req, "st_date"), DateTimeFormatter.ofPattern("yyyy-M-d H:m:s"));
        LocalDateTime to = LocalDateTime.parse(str(req, "end_date"), DateTimeFormatter.ofPattern("yyyy-M-d H:m:s"));
        JsonArray rows = new JsonArray();
        for (JsonObject point : list("routes")) {
            LocalDateTime at = LocalDateTime.parse(str(point, "time"), TIME);
            if (str(point, "sl_no").equals(str(machine, "sl_no")) && !at.isBefore(from) && !at.isAfter(to)) {
                JsonObject row = new JsonObject();
                row.addProperty("lat", str(point, "lat"));
                row.addProperty("lng", str(point, "lng"));
                row.addProperty("speed", str(point, "speed"));
                row.addProperty("datetime", at.format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
                row.addProperty("tot_odo", str(point, "tot_odo"));
                rows.add(row);
            }
        }
        return withRows(rows);
    }

    /** "mobile_play": a rig's depth readings over the days st_date to end_date. */
    private static JsonObject rigPlayback(JsonObject req) {
        JsonObject machine = machine(req, "mac");
        LocalDate from = LocalDate.parse(str(req, "st_date"), DAY);
        LocalDate to = LocalDate.parse(str(req, "end_date"), DAY);
        JsonArray rows = new JsonArray();
        for (JsonObject reading : list("rig_depths")) {
            LocalDateTime at = LocalDateTime.parse(str(reading, "time"), TIME);
            if (str(reading, "sl_no").equals(str(machine, "sl_no"))
                    && !at.toLocalDate().isBefore(from) && !at.toLocalDate().isAfter(to)) {
                JsonObject row = new JsonObject();
                row.addProperty("date", at.format(DateTimeFormatter.ofPattern("d/M/yyyy HH:mm:ss")));
                row.addProperty("hole_depth", str(reading, "hole_depth"));
                row.addProperty("curr_drill_depth", str(reading, "curr_drill_depth"));
                row.addProperty("single_depth", str(reading, "single_depth"));
                row.addProperty("rpm", str(reading, "rpm"));
                rows.add(row);
            }
        }
        return withRows(rows);
    }

    /** The pipeline sites of a machine and the structure types they are of. */
    private static JsonObject pipelineConfig(JsonObject req) {
        String type = str(req, "json_type");
        if (type.equals("get structure type")) {
            JsonArray rows = new JsonArray();
            list("structure_types").forEach(rows::add);
            JsonObject reply = ok();
            reply.add("data", rows);
            return reply;
        }
        JsonObject machine = machine(req, "mac");
        String sl = str(machine, "sl_no");
        if (type.equals("get site data")) {
            JsonArray rows = new JsonArray();
            for (JsonObject site : list("sites")) {
                if (str(site, "sl_no").equals(sl)) {
                    JsonObject row = site.deepCopy();
                    row.remove("sl_no");
                    rows.add(row);
                }
            }
            JsonObject reply = ok();
            reply.add("data", rows);
            return reply;
        }
        if (find("users", "user_id", str(req, "user_id")) == null) {
            throw refuse("0", "Invalid User");
        }
        JsonObject site = null;
        for (JsonObject row : list("sites")) {
            if (str(row, "sl_no").equals(sl) && str(row, "id").equals(str(req, "id"))) {
                site = row;
            }
        }
        switch (type) {
            case "add site": {
                int id = 0;
                for (JsonObject row : list("sites")) {
                    id = Math.max(id, number(str(row, "id")));
                }
                JsonObject added = new JsonObject();
                added.addProperty("id", String.valueOf(id + 1));
                added.addProperty("sl_no", sl);
                setSite(added, req);
                table("sites").add(added);
                return ok();
            }
            case "update site":
                if (site == null) {
                    throw refuse("0", "Invalid Site");
                }
                setSite(site, req);
                return ok();
            case "delete site":
                if (site == null) {
                    throw refuse("0", "Invalid Site");
                }
                table("sites").remove(site);
                return ok();
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    private static void setSite(JsonObject site, JsonObject req) {
        for (String field : new String[]{"str_tp", "bend_45", "bend_90", "bend_s", "h_pipe_2", "h_pipe_3", "v_pipe_2", "v_pipe_3", "gang"}) {
            site.addProperty(field, str(req, field));
        }
    }

    /** "pump list": a pump's running and upcoming jobs; "running": one job of the pump, by truck. */
    private static JsonObject clientPumping(JsonObject req) {
        JsonObject pump = machine(req, "mac");
        if (!str(pump, "cust_code").equalsIgnoreCase(str(req, "cust_code"))) {
            throw refuse("0", "Invalid Customer");
        }
        switch (str(req, "json_type")) {
            case "pump list": {
                JsonArray rows = new JsonArray();
                for (JsonObject job : list("pump_jobs")) {
                    if (str(job, "pump_sl").equals(str(pump, "sl_no"))
                            && (str(job, "status").equals("running") || str(job, "status").equals("upcoming"))) {
                        rows.add(job(job));
                    }
                }
                JsonObject reply = ok();
                reply.add("data", rows);
                return reply;
            }
            case "running":
                for (JsonObject job : list("pump_jobs")) {
                    if (str(job, "pump_sl").equals(str(pump, "sl_no")) && str(job, "trk").equals(str(req, "trk"))
                            && str(job, "status").equals("running")) {
                        JsonObject reply = job(job);
                        reply.addProperty("json_sts", "1");
                        return reply;
                    }
                }
                throw refuse("2", "No Running Job");
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    /** A job as the app reads it: list row and pumping_status's fields, with the plant from the machines. */
    private static JsonObject job(JsonObject job) {
        JsonObject plant = find("machines", "sl_no", str(job, "pl_sl"));
        JsonObject row = new JsonObject();
        for (String field : new String[]{"trk", "status", "site", "prod_qty", "date", "batch", "pl_sl", "lat", "lng", "splat", "splng"}) {
            row.addProperty(field, str(job, field));
        }
        row.addProperty("pl_type", plant == null ? "" : str(plant, "type"));
        row.addProperty("plat", plant == null ? "" : str(plant, "lat"));
        row.addProperty("plng", plant == null ? "" : str(plant, "lng"));
        row.add("data", job.getAsJsonArray("log").deepCopy());
        return row;
    }

    /** start, pause, stop or abort of the running job of a pump, found by plant, batch and date. */
    private static JsonObject scanProcess(JsonObject req) {
        JsonObject pump = machine(req, "mac");
        if (find("users", "user_id", str(req, "user_id")) == null) {
            throw refuse("0", "Invalid User");
        }
        JsonObject job = null;
        for (JsonObject row : list("pump_jobs")) {
            if (str(row, "pump_sl").equals(str(pump, "sl_no")) && str(row, "status").equals("running")
                    && str(row, "pl_sl").equals(str(req, "pl_sl")) && str(row, "batch").equals(str(req, "batch"))
                    && str(row, "date").equals(str(req, "date"))) {
                job = row;
            }
        }
        if (job == null) {
            throw refuse("2", "No Running Job");
        }
        String state = str(job, "state");
        String note;
        switch (str(req, "json_type")) {
            case "start":
                if (state.equals("pumping")) {
                    throw refuse("2", "Pumping Already Started");
                }
                job.addProperty("state", "pumping");
                note = state.equals("paused") ? "Pumping Resumed" : "Pumping Started";
                break;
            case "pause":
                if (!state.equals("pumping")) {
                    throw refuse("2", "Pumping Not Started");
                }
                job.addProperty("state", "paused");
                note = "Pumping Paused";
                break;
            case "stop":
                job.addProperty("status", "completed");
                note = "Pumping Stopped";
                break;
            case "abort":
                job.addProperty("status", "aborted");
                note = "Pumping Aborted";
                break;
            default:
                throw refuse("0", "Invalid json_type");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
        entry.addProperty("val", note);
        job.getAsJsonArray("log").add(entry);
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    /** The machine whose serial the request names in this field, of the request's product if it names one. */
    private static JsonObject machine(JsonObject req, String field) {
        JsonObject machine = find("machines", "sl_no", str(req, field));
        if (machine == null || !str(req, "prod").isEmpty() && !str(req, "prod").equalsIgnoreCase(str(machine, "prod_code"))) {
            throw refuse("0", "Invalid Machine");
        }
        return machine;
    }

    private static JsonObject withRows(JsonArray rows) {
        if (rows.size() == 0) {
            return error("0", "No Data");
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    private static JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }
}
