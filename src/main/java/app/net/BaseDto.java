package app.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * A JSON-RPC response split into its parts: the result and the error are kept as raw JSON text
 * ("" when absent) so that GenericJsonParser can parse each into the caller's type.
 */
public class BaseDto {
    private String jsonrpc = "";
    /**
     * -1 when the response has no numeric id.
     */
    private int id = -1;
    /**
     * Both texts stay "" when the field is absent or JSON null, so neither is ever null after
     * deserialize.
     */
    private String successJson = "";
    private String errorJson = "";

    public String getJsonrpc() {
        return jsonrpc;
    }

    public int getId() {
        return id;
    }

    public String getSuccessJson() {
        return successJson;
    }

    public String getErrorJson() {
        return errorJson;
    }

    public void setErrorJson(String errorJson) {
        this.errorJson = errorJson;
    }

    /** Reads the envelope; a root that is not an object gives null, which the parser treats as a parse failure. */
    public static class Adapter implements JsonDeserializer<BaseDto> {
        @Override
        public BaseDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject obj = json.getAsJsonObject();
            BaseDto dto = new BaseDto();
            if (obj.has("jsonrpc") && !obj.get("jsonrpc").isJsonNull()) {
                dto.jsonrpc = obj.get("jsonrpc").getAsString();
            }
            // Only a numeric id is read. A string id or a missing one leaves id at -1.
            if (obj.has("id") && obj.get("id").isJsonPrimitive() && obj.get("id").getAsJsonPrimitive().isNumber()) {
                dto.id = obj.get("id").getAsInt();
            }
            // The value is kept as its JSON text, so a string result keeps its quotes: "ok" is
            // stored as "\"ok\"" and must be parsed as JSON, not used as it is.
            if (obj.has("result") && !obj.get("result").isJsonNull()) {
                dto.successJson = obj.get("result").toString();
            }
            if (obj.has("error") && !obj.get("error").isJsonNull()) {
                dto.errorJson = obj.get("error").toString();
            }
            return dto;
        }
    }
}
