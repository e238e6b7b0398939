package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** The stand-in back end's operations for this part of the app (see StubServer). */
final class Fuel {
    private Fuel() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
    }
}
