/*
 * Turns raw response text into typed data in two stages. Gson with BaseDTOAdapter first reads the
 * envelope. The result text is then mapped to the success type, by Jackson first when a
 * TypeReference was given and otherwise or afterwards by Gson. Error text is mapped to the error
 * type and sent to ErrorReporter. Callers read the outcome through hasError, getSuccessData and
 * getErrorData, and parse does not reset earlier values first.
 */
package com.normedex.mobile.gp4.libsssv2.net;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;

import java.lang.reflect.Type;


public class ServerResponseHolder<T, FAIL>
    extends ResponseParser
{
    private static final String logTag = ServerResponseHolder.class.getSimpleName();
    private BaseDTO baseDTO;
    /**
     * Fallback error body in JSON form with a code and a message, so it can be mapped into the
     * error type like a real server error.
     */
    private final String defaultErrorJson =
            "{\"code\":\"ERR0x0005501\",\"message\": \"資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100\"}";
    private Object successData;
    private Type successType;
    private Object errorData;
    private Type errorType;
    private String resultJson;
    private boolean hasError;
    /**
     * When true, a server error with code 42000026 is not passed to ErrorReporter.report.
     */
    private boolean ignoreLogout42000026 = false;

    /**
     * When set, Jackson gets the first attempt at the result and Gson is used only if that fails.
     */
    private TypeReference typeReference;

    public ServerResponseHolder(TypeToken<T> successTypeToken, TypeToken<FAIL> errorTypeToken)
    {
        this.successType = successTypeToken.getType();
        this.errorType = errorTypeToken.getType();
        this.hasError = false;
    }

    public ServerResponseHolder(TypeToken<T> successTypeToken, TypeToken<FAIL> errorTypeToken, TypeReference typeReference)
    {
        this.successType = successTypeToken.getType();
        this.errorType = errorTypeToken.getType();
        this.typeReference = typeReference;
        this.hasError = false;
    }

    public void clear() {
        successData = null;
        errorData = null;
        successType = null;
        errorType = null;
        baseDTO = null;
    }

    public Object getSuccessData() {
        return successData;
    }

    public Object getErrorData() {
        return errorData;
    }

    public boolean hasError() {
        return hasError;
    }

    public void setIgnoreLogout42000026(boolean ignore) {
        ignoreLogout42000026 = ignore;
    }

    @Override
    public void parse(String result)
    {
        long parseStartTime = System.currentTimeMillis();
        Log.d(logTag," parseStartTime = "+parseStartTime);
        // A plain substring test, so any response text containing the key name "error" is logged
        // at error level.
        if(result.contains("\"error\"")){
            com.normedex.lib.utils.Log.error("SSSNewUrlConnection", " curl result : " + result);
        }else{
            com.normedex.lib.utils.Log.info("SSSNewUrlConnection", " curl result : " + result);
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter keeps result and error as raw JSON text, which the later stages parse again
        // into the success and error types.
        gsonBuilder.registerTypeAdapter(BaseDTO.class, new BaseDTO.BaseDTOAdapter());
        Gson gson = gsonBuilder.create();

        long baseDTOStartTime=System.currentTimeMillis();
        Log.i(logTag," parse baseDTO startTime = "+baseDTOStartTime);
        // Gson returns null for empty input, which leads into the fallback below.
        this.baseDTO = gson.fromJson(result, BaseDTO.class);
        Log.i(logTag," parse baseDTO parse finish time = "+(System.currentTimeMillis() - baseDTOStartTime));
        // The envelope could not be read: build an error from the fallback body and return before
        // ErrorReporter is called.
        if (this.baseDTO == null)
        {
            this.baseDTO = new BaseDTO();
            this.baseDTO.setError(defaultErrorJson);
            this.resultJson = this.baseDTO.getError();
            this.errorData = gson.fromJson(this.resultJson, this.errorType);
            com.normedex.lib.utils.Log.d(logTag, "baseDTO null error result = " + this.baseDTO.getError());
            this.hasError = true;
            return;
        }

        // The adapter leaves result as "" when it is missing or JSON null, so this block runs only
        // when there is a result.
        if (!this.baseDTO.getResult().equals(""))
        {
            this.resultJson = this.baseDTO.getResult();

            if(typeReference != null)
            {
                try
                {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Lets keys that the target type lacks pass without failing.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    this.successData = objectMapper.readValue(this.resultJson, typeReference);
                    Log.w(logTag," jackson parse success , time = "+(System.currentTimeMillis() - parseStartTime));
                    if(successData != null)
                    {
                        hasError = false;
                        return;
                    }
                    else if(errorType == ErrorDTO.class)
                    {
                        baseDTO.setError(defaultErrorJson);
                    }
                    else
                    {
                        baseDTO.setError("資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                    }
                    // There is no return here, so the Gson parse below still runs, and the error
                    // set here is handled by the error block at the end.
                    hasError = true;
                    Log.e(logTag, " jackson successData == null result = " + baseDTO.getError());

                }
                catch (Exception e)
                {
                    // A Jackson failure falls through to a Gson attempt on the same text.
                    Log.e(logTag, " jackson exception $" + e.getMessage());
                }
            }

            com.normedex.lib.utils.Log.d(logTag, " baseDTO result = " + this.resultJson);

            this.successData = gson.fromJson(this.resultJson, this.successType);
            Log.i(logTag," gson parse finish , "+(System.currentTimeMillis()-parseStartTime));
            if (this.successData == null)
            {
                if(errorType == ErrorDTO.class)
                {
                    baseDTO.setError(defaultErrorJson);
                }
                else
                {
                    baseDTO.setError("資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
                this.hasError = true;
                com.normedex.lib.utils.Log.d(logTag, "successData == null result = " + this.baseDTO.getError());
            }
        }

        // Runs for an error sent by the server and for the parse errors set above; resultJson now
        // holds the error text.
        if (!this.baseDTO.getError().equals(""))
        {
            this.resultJson = this.baseDTO.getError();
            this.errorData = gson.fromJson(this.resultJson, this.errorType);
            com.normedex.lib.utils.Log.d(logTag, "baseDTO error result = " + this.baseDTO.getError() + ", isIgnore42000026Logout = " +
                         ignoreLogout42000026);

            // When enabled, error 42000026 skips the error reporter
            try
            {
                // Parses the error as ErrorDTO whatever errorType is. If the text cannot be parsed
                // or has no code, the exception is swallowed and the error is reported.
                if (ignoreLogout42000026)
                {
                    final Type type = new TypeToken<ErrorDTO>() {}.getType();
                    ErrorDTO errorDTO = gson.fromJson(this.baseDTO.getError(), type);
                    if (errorDTO.getCode().equalsIgnoreCase("42000026"))
                    {
                        hasError = true;
                        com.normedex.lib.utils.Log.error(logTag,
                                     "isIgnore42000026Logout = true && error is 42000026, ignore litv error interceptor, error = " +
                                     baseDTO.getError());
                        // hasError and errorData are already set; only the reporter is skipped.
                        return;
                    }
                }
            } catch (Exception e) {}

            // With the flag off, an error such as {"code":"42000026"} is reported like any other
            // error.
            ErrorReporter.report(this.baseDTO.getError());
            this.hasError = true;
        }
    }
}
