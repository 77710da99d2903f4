/*
 * Turns a response body into either a success object of type T or an error object of type FAIL.
 * Gson first reads the body into a BaseDto through BaseDto.Adapter, which yields a success JSON
 * string and an error JSON string. A non-empty success string is decoded with Jackson when a
 * TypeReference was given. If Jackson returns null or throws, Gson decodes it with the success
 * type instead. A non-empty error string is decoded as FAIL and passed to ApiErrorMonitor. After
 * parse returns, the caller reads failed, data and errorData.
 */
package app.net;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.error.ApiError;

import java.lang.reflect.Type;


public class GenericJsonParser<T, FAIL> extends ResponseHandler {

    private static final String TAG = "k";
    /**
     * Fallback error JSON, used when the body reads as null or when the success part decodes to
     * null and FAIL is ApiError.
     */
    private final String parseErrorJson = "{\"code\":\"ERR0x0005501\",\"message\": \"資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100\"}";
    /**
     * Set only by the three-argument constructor; when present, Jackson is tried before Gson.
     */
    private TypeReference<T> typeReference;
    private Type successType;
    private Type failType;
    private T data;
    private FAIL errorData;
    /**
     * Set true on every path that ends with an error object; it is set back to false only when
     * Jackson returns data.
     */
    private boolean failed;

    private BaseDto baseDto;

    private String rawJson;

    public GenericJsonParser(TypeToken<T> successToken, TypeToken<FAIL> failToken) {
        this.successType = successToken.getType();
        this.failType = failToken.getType();
        this.failed = false;
    }

    public GenericJsonParser(TypeToken<T> successToken, TypeToken<FAIL> failToken, TypeReference<T> typeReference) {
        this.successType = successToken.getType();
        this.failType = failToken.getType();
        this.typeReference = typeReference;
        this.failed = false;
    }

    @Override
    public void parse(String result) throws Exception {
        long parseStartTime = System.currentTimeMillis();

        Log.d(TAG, " parseStartTime = " + parseStartTime);

        // Only picks the log level: a body containing the quoted key "error" is logged as an
        // error.
        if (result.contains("\"error\"")) {
            com.normedex.lib.utils.Log.error("SSSNewUrlConnection", " curl result : " + result);
        } else {
            com.normedex.lib.utils.Log.info("SSSNewUrlConnection", " curl result : " + result);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BaseDto.class, new BaseDto.Adapter());
        Gson gson = gsonBuilder.create();

        long parseBaseDtoTime = System.currentTimeMillis();
        Log.i(TAG, " parse baseDTO startTime = " + parseBaseDtoTime);

        // Gson returns null for an empty body, which leads to the fallback branch below.
        baseDto = gson.fromJson(result, BaseDto.class);
        Log.i(TAG, " parse baseDTO parse finish time = " + (System.currentTimeMillis() - parseBaseDtoTime));

        if (baseDto == null) {
            baseDto = new BaseDto();
            baseDto.setErrorJson(parseErrorJson);

            rawJson = baseDto.getErrorJson();
            errorData = gson.fromJson(rawJson, failType);

            com.normedex.lib.utils.Log.debug(TAG, "baseDTO null error result = " + baseDto.getErrorJson());
            this.failed = true;
            return;

        } else if (!baseDto.getSuccessJson().equals("")) {

            rawJson = baseDto.getSuccessJson();

            if (typeReference != null) {

                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Unknown fields are ignored, so extra server fields do not fail the Jackson
                    // decode.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                    data = objectMapper.readValue(rawJson, typeReference);

                    long jacksonParseSuccessTime = System.currentTimeMillis();

                    Log.w(TAG, " jackson parse success , time = " + (jacksonParseSuccessTime - parseStartTime));

                    if (data != null) {
                        this.failed = false;
                        return;
                    } else {
                        // When FAIL is ApiError, the error becomes the fallback JSON; for any
                        // other type, it becomes the bare message text, which Gson then decodes as
                        // FAIL at the error step.
                        if (failType == ApiError.class) {
                            baseDto.setErrorJson(parseErrorJson);
                        } else {
                            baseDto.setErrorJson("資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                        }

                        this.failed = true;

                        Log.e(TAG, " jackson successData == null result = " + baseDto.getErrorJson());
                    }
                } catch (Exception exception) {
                    // Only logs; control falls through to the Gson decode below, exactly as it
                    // does when Jackson returns null.
                    Log.e(TAG, " jackson exception $" + exception.getMessage());
                }
            }

            com.normedex.lib.utils.Log.debug(TAG, " baseDTO result = " + rawJson);
            // successType comes from the TypeToken, so Gson keeps generic type arguments such as
            // List element types.
            data = gson.fromJson(rawJson, successType);
            Log.i(TAG, " gson parse finish , " + (System.currentTimeMillis() - parseStartTime));

            if (data == null) {
                if (failType == ApiError.class) {
                    baseDto.setErrorJson(parseErrorJson);
                } else {
                    baseDto.setErrorJson("資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");

                }
                this.failed = true;

                com.normedex.lib.utils.Log.debug(TAG, "successData == null result = " + baseDto.getErrorJson());

            }
        }

        // Also runs after the success branch, so a body with both parts ends as failed, with
        // errorData set and data possibly set too.
        if (!baseDto.getErrorJson().equals("")) {

            rawJson = baseDto.getErrorJson();

            errorData = gson.fromJson(rawJson, failType);
            com.normedex.lib.utils.Log.debug(TAG, "baseDTO error result = " + baseDto.getErrorJson());

            ApiErrorMonitor.onError(baseDto.getErrorJson());

            this.failed = true;
        }
    }

    /**
     * Drops results and types; failed, rawJson and typeReference keep their values.
     */
    public void clear() {
        data = null;
        errorData = null;
        successType = null;
        failType = null;
        baseDto = null;
    }

    public T getData() throws NullPointerException {
        return data;
    }

    public FAIL getError() throws NullPointerException {
        return errorData;
    }

    public boolean isFailed() {
        return failed;
    }

}
