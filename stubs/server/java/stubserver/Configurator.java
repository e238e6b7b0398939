/*
 * Part of the plain stand-in for the app's back end (see StubServer), for the device configurator:
 * answers XCMM__Machine__Config, get_monster_details, customer_master and, for devices on the test
 * bench, iot_live_screen.
 */
package stubserver;

import static stubserver.StubServer.entity;
import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in back end's operations for this part of the app (see StubServer): the device
 * configurator. Everything is kept in "config_devices" (data/configurator.json), one row per
 * device IMEI, whose "stage" follows the device through the factory: "stock" (in a batch, not yet
 * on a machine), "testing" (registered on a customer's machine and under test), "tested" (ready
 * for dispatch) and "dispatched". "config_apps" are the applications (products) each user
 * configures and "config_models" the machine models of a product, with the checks ("v") and hour
 * readings ("h") their test asks for.
 */
final class Configurator {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter LIVE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Configurator() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("XCMM__Machine__Config", Configurator::machineConfig);
        operations.put("get_monster_details", Configurator::monsterDetails);
        operations.put("customer_master", Configurator::customerMaster);
        // A device on the test bench or awaiting dispatch is answered here; any other machine by
        // the live screen registered before (the machines' own), if any.
        Function<JsonObject, JsonElement> machines = operations.get("iot_live_screen");
        operations.put("iot_live_screen", req -> {
            JsonObject device = benchDevice(req);
            if (device != null) {
                return liveScreen(device);
            }
            if (machines != null) {
                return machines.apply(req);
            }
            throw refuse("0", "Invalid Machine");
        });
    }

    private static JsonElement machineConfig(JsonObject req) {
        switch (str(req, "json_type")) {
            case "get application list":
                return applications(req);
            case "batch no":
                return batches(req);
            case "get imei details":
                return stockImeis(req);
            case "get machine list":
                return configuredMachines(req);
            case "register device":
                return registerDevice(req);
            case "update device config":
                return updateDevice(req);
            case "get testing machine":
                return benchList(req, "testing");
            case "submit testing data":
                return submitTest(req);
            case "get dispatch machine":
                return benchList(req, "tested");
            case "get customer mac data":
                return customerMachines(req);
            case "get model based on existing mac":
                return modelsOfDevice(req);
            case "change model":
                return changeModel(req);
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    private static JsonElement monsterDetails(JsonObject req) {
        switch (str(req, "json_type")) {
            case "mac type list": {
                JsonArray rows = new JsonArray();
                for (JsonObject model : models(str(req, "prod_code"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", str(model, "name"));
                    rows.add(row);
                }
                // The app reads "data" whatever the status.
                JsonObject reply = rows.size() == 0 ? error("2", "No Models Found") : ok();
                reply.add("data", rows);
                return reply;
            }
            case "check imei with prod": {
                JsonObject device = stockDevice(req);
                JsonObject reply = ok();
                reply.addProperty("model", str(device, "dev"));
                reply.addProperty("mac_make", str(device, "make"));
                reply.addProperty("mac_type", str(device, "mac_type"));
                reply.addProperty("batch", str(device, "batch"));
                return reply;
            }
            default:
                throw refuse("0", "Invalid json_type");
        }
    }

    /** "get dealer list": the customers or the dealers, by cust_type, as name and code. */
    private static JsonObject customerMaster(JsonObject req) {
        if (!"get dealer list".equals(str(req, "json_type"))) {
            throw refuse("0", "Invalid json_type");
        }
        String table;
        switch (str(req, "cust_type").toLowerCase()) {
            case "customer":
                table = "customers";
                break;
            case "dealer":
                table = "dealers";
                break;
            default:
                throw refuse("2", "Invalid Type");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : list(table)) {
            JsonObject row = new JsonObject();
            row.addProperty("name", str(c, "name"));
            row.addProperty("code", str(c, "code"));
            rows.add(row);
        }
        if (rows.size() == 0) {
            throw refuse("2", "No Data Found");
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    // ---------------------------------------------------------------- assembly

    private static JsonObject applications(JsonObject req) {
        if (find("users", "user_id", str(req, "user_id")) == null) {
            throw refuse("2", "Invalid User");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject app : list("config_apps")) {
            if (str(app, "user_id").equalsIgnoreCase(str(req, "user_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("name", str(app, "name"));
                row.addProperty("code", str(app, "code"));
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            throw refuse("2", "No Task Assigned");
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** "batch no": the batches of a model that still hold devices in stock, in data order. */
    private static JsonObject batches(JsonObject req) {
        List<String> seen = new ArrayList<>();
        JsonArray rows = new JsonArray();
        for (JsonObject d : devices(req, "stock")) {
            if (!seen.contains(str(d, "batch"))) {
                seen.add(str(d, "batch"));
                JsonObject row = new JsonObject();
                row.addProperty("b", str(d, "batch"));
                rows.add(row);
            }
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** "get imei details": the IMEIs of a batch ("id") still in stock. */
    private static JsonObject stockImeis(JsonObject req) {
        String batch = str(req, "id");
        if (devices(req, null).stream().noneMatch(d -> str(d, "batch").equalsIgnoreCase(batch))) {
            throw refuse("2", "Invalid Batch");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject d : devices(req, "stock")) {
            if (str(d, "batch").equalsIgnoreCase(batch)) {
                JsonObject row = new JsonObject();
                row.addProperty("imei", str(d, "imei"));
                rows.add(row);
            }
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** "get machine list": the devices registered on the customer's machines of the product. */
    private static JsonObject configuredMachines(JsonObject req) {
        if (entity(str(req, "cust_code")) == null) {
            throw refuse("2", "Invalid Customer");
        }
        JsonObject product = find("products", "prod_code", str(req, "prod_code"));
        JsonArray rows = new JsonArray();
        List<String> imeis = new ArrayList<>();
        for (JsonObject d : customerDevices(req, stage -> !stage.equals("stock"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(d, "id"));
            row.addProperty("dev", str(d, "dev"));
            row.addProperty("prod_name", product == null ? "" : str(product, "product"));
            row.addProperty("prod_code", str(d, "prod_code"));
            row.addProperty("mac_type", str(d, "mac_type"));
            row.addProperty("mac_sl", str(d, "mac_sl"));
            row.addProperty("imei", str(d, "imei"));
            row.addProperty("status", str(d, "status"));
            rows.add(row);
            imeis.add(str(d, "imei"));
        }
        if (rows.size() == 0) {
            throw refuse("2", "No Machines Configured");
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        reply.addProperty("imei", String.join(",", imeis));
        return reply;
    }

    /** "register device": puts a device in stock on the customer's machine; it goes under test. */
    private static JsonObject registerDevice(JsonObject req) {
        user(req, "user_id");
        JsonObject device = stockDevice(req);
        if (entity(str(req, "cust_code")) == null) {
            throw refuse("0", "Invalid Customer");
        }
        int last = 0;
        for (JsonObject d : list("config_devices")) {
            last = Math.max(last, number(str(d, "id").replace("CFG", "")));
        }
        device.addProperty("id", "CFG" + (last + 1));
        device.addProperty("stage", "testing");
        device.addProperty("status", "0");
        device.addProperty("cust_code", str(req, "cust_code"));
        device.addProperty("mac_type", str(req, "mac_type"));
        device.addProperty("mac_sl", str(req, "mac_sl"));
        device.addProperty("inst", LocalDate.now().format(DAY));
        device.addProperty("yom", String.valueOf(LocalDate.now().getYear()));
        device.addProperty("registered_by", str(req, "user_id"));
        JsonObject reply = ok();
        reply.addProperty("error_msg", "Device Registered");
        return reply;
    }

    /** "update device config": the machine type and serial of a registered device ("id"). */
    private static JsonObject updateDevice(JsonObject req) {
        user(req, "user_id");
        JsonObject device = find("config_devices", "id", str(req, "id"));
        if (device == null) {
            throw refuse("0", "Invalid Record");
        }
        if (!str(device, "imei").equals(str(req, "imei"))) {
            throw refuse("0", "IMEI does not match the record");
        }
        device.addProperty("mac_type", str(req, "mac_type"));
        device.addProperty("mac_sl", str(req, "mac_sl"));
        device.addProperty("status", "1");
        device.addProperty("upd_by", str(req, "user_id"));
        JsonObject reply = ok();
        reply.addProperty("error_msg", "Configuration Updated");
        return reply;
    }

    // ---------------------------------------------------------------- testing and dispatch

    /** The customer's devices of the product at this stage, as the Test and Dispatch lists read them. */
    private static JsonObject benchList(JsonObject req, String stage) {
        if (entity(str(req, "cust_code")) == null) {
            throw refuse("0", "Invalid Customer");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject d : customerDevices(req, stage::equals)) {
            JsonObject model = model(d);
            JsonObject row = new JsonObject();
            row.addProperty("type", str(d, "mac_type"));
            row.addProperty("sl", str(d, "mac_sl"));
            row.addProperty("prod", str(d, "prod_code"));
            row.addProperty("mac", str(d, "mac_sl"));
            row.addProperty("imei", str(d, "imei"));
            row.addProperty("inst", str(d, "inst"));
            row.addProperty("yom", str(d, "yom"));
            row.addProperty("img", "https://api.example/images/" + str(d, "prod_code") + ".png");
            row.addProperty("mc_sl", str(d, "mc_sl"));
            row.addProperty("v", model == null ? "0|0|0" : str(model, "v"));
            row.addProperty("h", model == null ? "0" : str(model, "h"));
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** "submit testing data": the test's remark and hour readings; the device is then ready for dispatch. */
    private static JsonObject submitTest(JsonObject req) {
        JsonObject device = find("config_devices", "imei", str(req, "imei"));
        if (device == null) {
            throw refuse("0", "Invalid IMEI");
        }
        if (!str(device, "stage").equals("testing")) {
            throw refuse("0", "Machine not under test");
        }
        device.addProperty("stage", "tested");
        device.addProperty("remark", str(req, "remark"));
        device.addProperty("tested_by", str(req, "who"));
        if (!str(req, "hmr1").isEmpty()) {
            device.addProperty("hrs", str(req, "hmr1"));
        }
        if (!str(req, "hmr2").isEmpty()) {
            device.addProperty("pump_hrs", str(req, "hmr2"));
        }
        JsonObject reply = ok();
        reply.addProperty("error_msg", "Testing Data Submitted");
        return reply;
    }

    /** The device on the test bench or awaiting dispatch whose machine ("mac") and product ("prod") are asked. */
    private static JsonObject benchDevice(JsonObject req) {
        for (JsonObject d : list("config_devices")) {
            if ((str(d, "stage").equals("testing") || str(d, "stage").equals("tested"))
                    && str(d, "mac_sl").equalsIgnoreCase(str(req, "mac")) && str(d, "prod_code").equalsIgnoreCase(str(req, "prod"))) {
                return d;
            }
        }
        return null;
    }

    /** The live screen of a bench device: its last packet came "mins_ago" minutes before now. */
    private static JsonObject liveScreen(JsonObject device) {
        JsonArray rows = new JsonArray();
        rows.add(reading("Total Mac Hrs", (str(device, "hrs").isEmpty() ? "0" : str(device, "hrs")) + " Hrs"));
        rows.add(reading("Fuel Level", (str(device, "fuel").isEmpty() ? "0" : str(device, "fuel")) + " L"));
        rows.add(reading("Battery Status", str(device, "battery")));
        rows.add(reading("IMEI", str(device, "imei")));
        JsonObject reply = ok();
        reply.addProperty("lat", str(device, "lat").isEmpty() ? "0" : str(device, "lat"));
        reply.addProperty("lon", str(device, "lon").isEmpty() ? "0" : str(device, "lon"));
        reply.addProperty("digital_val", str(device, "ign"));
        reply.addProperty("gsm_signal", str(device, "gsm").isEmpty() ? "0" : str(device, "gsm"));
        reply.addProperty("time_val", LocalDateTime.now().minusMinutes(number(str(device, "mins_ago"))).format(LIVE_TIME));
        reply.add("data", rows);
        return reply;
    }

    private static JsonObject reading(String key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("value", value);
        row.addProperty("allow_click", "0");
        return row;
    }

    // ---------------------------------------------------------------- history

    /** "get customer mac data": the customer's dispatched machines. */
    private static JsonObject customerMachines(JsonObject req) {
        JsonObject customer = find("customers", "code", str(req, "cust_code"));
        if (customer == null) {
            throw refuse("0", "Invalid Customer");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject d : list("config_devices")) {
            if (str(d, "stage").equals("dispatched") && str(d, "cust_code").equalsIgnoreCase(str(customer, "code"))) {
                JsonObject dealer = find("dealers", "code", str(d, "dealer_code"));
                JsonObject row = new JsonObject();
                row.addProperty("mac_type", str(d, "mac_type"));
                row.addProperty("mac_slno", str(d, "mac_sl"));
                row.addProperty("imei", str(d, "imei"));
                row.addProperty("tag", str(d, "tag"));
                row.addProperty("dealer", str(d, "dealer_code"));
                row.addProperty("dealer_name", dealer == null ? "" : str(dealer, "name"));
                row.addProperty("dealer_code", str(d, "dealer_code"));
                row.addProperty("cust_name", str(customer, "name"));
                row.addProperty("cust_code", str(customer, "code"));
                row.addProperty("inst_date", str(d, "inst"));
                row.addProperty("mc_mac_sl", str(d, "mc_sl"));
                row.addProperty("fuel_code", str(d, "fuel_code"));
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            throw refuse("2", "No Machines Found");
        }
        JsonObject reply = ok();
        reply.add("data", rows);
        return reply;
    }

    /** "get model based on existing mac": the device's record id and the models of its product. */
    private static JsonObject modelsOfDevice(JsonObject req) {
        user(req, "user_id");
        JsonObject device = find("config_devices", "imei", str(req, "imei"));
        if (device == null || str(device, "stage").equals("stock")) {
            throw refuse("0", "Invalid IMEI");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject model : models(str(device, "prod_code"))) {
            JsonObject row = new JsonObject();
            row.addProperty("name", str(model, "name"));
            row.addProperty("code", str(model, "code"));
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.addProperty("id", str(device, "id"));
        reply.add("data", rows);
        if (rows.size() == 0) {
            reply.addProperty("error_msg", "No Models Found");
        }
        return reply;
    }

    /**
     * "change model": applies each change whose flag is "1" to the record "id"; "dispatch" "yes"
     * dispatches a tested machine.
     */
    private static JsonObject changeModel(JsonObject req) {
        user(req, "upd_by");
        JsonObject device = find("config_devices", "id", str(req, "id"));
        if (device == null) {
            throw refuse("0", "Invalid Record");
        }
        boolean dispatch = "yes".equals(str(req, "dispatch"));
        if (dispatch && !str(device, "stage").equals("tested")) {
            throw refuse("0", "Machine not cleared for dispatch");
        }
        if ("1".equals(str(req, "ch_mac"))) {
            device.addProperty("mac_type", str(req, "mac_type"));
            device.addProperty("fuel_code", str(req, "fcode"));
        }
        if ("1".equals(str(req, "ch_sl"))) {
            device.addProperty("mac_sl", str(req, "mac_sl"));
        }
        if ("1".equals(str(req, "ch_hmr"))) {
            device.addProperty("hrs", str(req, "hmr1"));
        }
        if ("1".equals(str(req, "ch_mc_sl"))) {
            device.addProperty("mc_sl", str(req, "mc_mac_sl"));
        }
        if (dispatch) {
            device.addProperty("stage", "dispatched");
        }
        device.addProperty("upd_by", str(req, "upd_by"));
        return ok();
    }

    // ---------------------------------------------------------------- lookups

    private static void user(JsonObject req, String field) {
        if (find("users", "user_id", str(req, field)) == null) {
            throw refuse("0", "Invalid User");
        }
    }

    /** The device "imei" in stock for the product "prod_code"; refuses any other. */
    private static JsonObject stockDevice(JsonObject req) {
        JsonObject device = find("config_devices", "imei", str(req, "imei"));
        if (device == null) {
            throw refuse("0", "Invalid IMEI");
        }
        if (!str(device, "prod_code").equalsIgnoreCase(str(req, "prod_code"))) {
            throw refuse("0", "IMEI belongs to another product");
        }
        if (!str(device, "stage").equals("stock")) {
            throw refuse("0", "Device already registered");
        }
        return device;
    }

    /** The devices of the product "prod_code" and model "mac_type", at this stage (any when null). */
    private static List<JsonObject> devices(JsonObject req, String stage) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : list("config_devices")) {
            if (str(d, "prod_code").equalsIgnoreCase(str(req, "prod_code")) && str(d, "mac_type").equalsIgnoreCase(str(req, "mac_type"))
                    && (stage == null || str(d, "stage").equals(stage))) {
                rows.add(d);
            }
        }
        return rows;
    }

    /** The devices on machines of the customer "cust_code" and product "prod_code" whose stage passes. */
    private static List<JsonObject> customerDevices(JsonObject req, Predicate<String> stage) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : list("config_devices")) {
            if (stage.test(str(d, "stage")) && str(d, "cust_code").equalsIgnoreCase(str(req, "cust_code"))
                    && str(d, "prod_code").equalsIgnoreCase(str(req, "prod_code"))) {
                rows.add(d);
            }
        }
        return rows;
    }

    private static List<JsonObject> models(String prodCode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list("config_models")) {
            if (str(m, "prod_code").equalsIgnoreCase(prodCode)) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static JsonObject model(JsonObject device) {
        for (JsonObject m : models(str(device, "prod_code"))) {
            if (str(m, "name").equalsIgnoreCase(str(device, "mac_type"))) {
                return m;
            }
        }
        return null;
    }
}
