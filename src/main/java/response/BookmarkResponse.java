package response;

import com.google.gson.JsonElement;

/**
 * A JSON-RPC response with its result kept as parsed JSON, for callers that read parts of it.
 */
public class BookmarkResponse {
    public String jsonrpc;
    /**
     * JSON-RPC ids may be numbers or strings, so the id is kept unparsed.
     */
    public JsonElement id;
    public JsonElement result;
    public JsonElement error;
}
