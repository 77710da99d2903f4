package response;

import com.google.gson.JsonElement;

/**
 * JSON-RPC envelope of the ClientVarService answers (the account's bookmark variable); result is kept unparsed.
 */
public class BookmarkResponse {
    public JsonElement result;
}
