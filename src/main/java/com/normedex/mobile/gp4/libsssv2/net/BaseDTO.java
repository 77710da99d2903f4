/*
 * Holds the response envelope fields jsonrpc, result, error and id, with both Jackson and Gson key
 * annotations. The nested BaseDTOAdapter builds instances for Gson and fills the private fields
 * through package-visible static assign helpers. The defaults ("" for result and error, -1 for id)
 * let callers test for an absent part by comparing with "".
 */
package com.normedex.mobile.gp4.libsssv2.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

import com.normedex.lib.utils.Log;

public class BaseDTO
  implements Serializable
{

    @JsonProperty("jsonrpc")
    @SerializedName("jsonrpc")
    private String jsonrpc;
 @JsonProperty("result")
    @SerializedName("result")
    private String result="";
    @JsonProperty("error")
    @SerializedName("error")
    private String error="";
    @JsonProperty("id")
    @SerializedName("id")
    private int id=-1;

    /**
     * Static and package-private, so the adapter can set private fields without adding public
     * setters.
     */
    static void assignError(BaseDTO item,String error){
        item.error=error;
    }
    static void assignId(BaseDTO item, int id){
        item.id=id;
    }
    static void assignJsonrpc(BaseDTO item, String jsonrpc){
        item.jsonrpc=jsonrpc;
    }
    static void assignResult(BaseDTO item, String result){
        item.result=result;
    }

    public String getError() {
        return error;
    }

    public int getId() {
        return id;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getResult() {
        return result;
    }

    public void setError(String error) {
        this.error = error;
    }


    public static class BaseDTOAdapter implements JsonDeserializer<BaseDTO>, InstanceCreator<BaseDTO> {

        @Override
        public BaseDTO createInstance(Type type) {
            return new BaseDTO();
        }

        @Override
        public BaseDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context){
            // Arrays and primitives give null, and ServerResponseHolder.parse treats null as an
            // unreadable response.
            if (!json.isJsonObject()) return null;

            BaseDTO baseDTO = new BaseDTO();
            JsonObject obj = json.getAsJsonObject();
            Log.d("kevintest","BaseDTO = "+obj.toString());

            if(obj.has("jsonrpc"))
                assignJsonrpc(baseDTO,obj.get("jsonrpc").getAsString());

            // result and error are kept as raw JSON text via toString, not getAsString, so nested
            // objects can be parsed again later into the caller's types; a JSON null result is
            // skipped and stays "", while a JSON null error becomes the text "null".
            if(obj.has("result") && !obj.get("result").isJsonNull()) {
                assignResult(baseDTO, obj.get("result").toString());
            }

            if(obj.has("error"))
                assignError(baseDTO,obj.get("error").toString());

            // A missing or JSON null id keeps -1; a number such as 7 is stored as 7.
            if(obj.has("id") && !obj.get("id").isJsonNull())
                assignId(baseDTO,obj.get("id").getAsInt());
            return baseDTO;

        }
    }
}
