// Backend stand-in: the JSON-RPC methods of the app's backend services, answered from stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** JSON-RPC 2.0 dispatch: {"method":..,"params":{..}} in, {"jsonrpc":"2.0","id":..,"result"|"error":..} out. */
final class Rpc {

    /** A JSON-RPC error object {code, message}; the code is a string as the app's ApiError reads it. */
    static final class Fault extends RuntimeException {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Backend backend;
    private final Map<String, Function<JsonObject, JsonElement>> methods = new HashMap<>();
    final Accounts accounts;
    final Catalogue catalogue;

    Rpc(Backend backend) {
        this.backend = backend;
        this.accounts = new Accounts(backend);
        this.catalogue = new Catalogue(backend);
        // ConfigService
        methods.put("ConfigService.GetBootstrapConfig", this::bootstrap);
        methods.put("ConfigService.GetConfigNoAuth", this::configNoAuth);
        accounts.register(methods);
        catalogue.register(methods);
        new Services(backend, this).register(methods);
    }

    String call(String path, JsonObject request) {
        // The request's jsonrpc member is not checked, and a request without an id, which JSON-RPC
        // 2.0 treats as a notification that gets no reply, is still answered here with a null id.
        JsonElement id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
        String method = str(request, "method");
        // When params is an array, which JSON-RPC 2.0 allows for by-position arguments, or is left
        // out, the whole request object is passed to the method as its params.
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : request;
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id);
        Function<JsonObject, JsonElement> m = methods.get(method);
        try {
            if (m == null) {
                throw new Fault("-32601", "Method not found: " + method);
            }
            reply.add("result", m.apply(params));
        } catch (Fault f) {
            JsonObject err = new JsonObject();
            err.addProperty("code", f.code);
            err.addProperty("message", f.getMessage());
            reply.add("error", err);
        }
        return reply.toString();
    }

    // ---- ConfigService ------------------------------------------------------------------------

    /** The config's URL lists, with each path made into a full URL of the stand-in. */
    private JsonArray urls(JsonElement paths) {
        JsonArray out = new JsonArray();
        for (JsonElement p : paths.getAsJsonArray()) {
            String s = p.getAsString();
            out.add(s.startsWith("/") ? Backend.url(s) : s);
        }
        return out;
    }

    private void requireDevice(JsonObject params) {
        if (str(params, "device_id").isEmpty() || str(params, "swver").isEmpty()) {
            throw new Fault("ERR0x0000718", "device_id and swver are required");
        }
    }

    private JsonElement bootstrap(JsonObject params) {
        requireDevice(params);
        JsonObject config = backend.data("config.json").getAsJsonObject();
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("bootstrap").entrySet()) {
            result.add(e.getKey(), e.getValue().isJsonArray() ? urls(e.getValue()) : e.getValue());
        }
        return result;
    }

    /** Answers the services the request names (unknown names are left out), plus the session fields. */
    private JsonElement configNoAuth(JsonObject params) {
        requireDevice(params);
        JsonObject config = backend.data("config.json").getAsJsonObject();
        JsonObject services = config.getAsJsonObject("services");
        JsonObject result = new JsonObject();
        if (params.has("services") && params.get("services").isJsonArray()) {
            for (JsonElement name : params.getAsJsonArray("services")) {
                if (services.has(name.getAsString())) {
                    result.add(name.getAsString(), urls(services.get(name.getAsString())));
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("always").entrySet()) {
            result.add(e.getKey(), e.getValue().isJsonArray() ? urls(e.getValue()) : e.getValue());
        }
        return result;
    }

    // ---- helpers ------------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
