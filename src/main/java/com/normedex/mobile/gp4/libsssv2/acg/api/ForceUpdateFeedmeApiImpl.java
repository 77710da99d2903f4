/*
 * Checks for a forced update by doing a GET on a JSON file whose URL is the feedme config value
 * followed by the URL-encoded platform and ".json". It uses connect and read timeouts of 2000. If
 * the config value is empty or the URL cannot be built, the listener gets an ErrorDTO at once and
 * no request is sent. Otherwise the listener is stored, and a JsonNetworkTask runs with a
 * callback. On success the callback parses the body into ForceUpdateDTO with Gson and calls
 * onUpdate; on failure it forwards the status code and message to onFailure. fetchForceUpdate is
 * the same call with the platform fixed to "android|mobile".
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.ForceUpdateDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask.JsonCallback;
import com.normedex.mobile.gp4.libsssv2.net.JsonResponseParser;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import text.validation.StringUtils;

public class ForceUpdateFeedmeApiImpl implements ForceUpdateApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private JsonNetworkTask task;
    private JsonResponseParser parser;
    /**
     * The callback reads this field, so it must be non-null before the task runs; it is set only
     * once the URL has been built.
     */
    private ForceUpdateApi.ForceUpdateCallback listener = null;
    
    public ForceUpdateFeedmeApiImpl() {
    
    }
    
    @Override
    public void fetchForceUpdate(String clientId, ForceUpdateApi.ForceUpdateCallback listener) {
        // Default platform: Uri.encode turns "|" into "%7C", so the file requested is named
        // "android%7Cmobile.json".
        fetchForceUpdateForPlatform(clientId, "android|mobile", listener);
    }
    
    @Override
    public void fetchForceUpdateForPlatform(String clientId, String platform, ForceUpdateApi.ForceUpdateCallback listener) {
        cancelPreviousTask();
        
        String feedmeServerUrl = AppConfigManager.getInstance().getConfigValue("feedme");
        // With no configured server there is nothing to request, so the caller's listener argument
        // is told directly and must not be null here.
        if (StringUtils.isEmpty(feedmeServerUrl)) {
            // error handling
            String message = "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
            ErrorDTO errorDto = new ErrorDTO("ERR0x0005524", message);
            listener.onError(errorDto);
            
            return;
            
        } else {
            try {
                // No separator is added, so the config value must end with the path prefix. For
                // example, a value V yields "V" + "android%7Cmobile" + ".json".
                feedmeServerUrl = feedmeServerUrl + Uri.encode(platform) + ".json";
            } catch (Exception e) {
                Log.error("FeedmeApi", " feedme api url encode platform = " + platform + ", exception : " + e.getMessage());
                String message = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
                ErrorDTO errorDto = new ErrorDTO("ERR0x0005507", message);
                // The error is reported to the argument, not the field, because the field has not
                // been set yet on this path.
                listener.onError(errorDto);
                
                return;
            }
        }
        
        this.listener = listener;
        Log.info("FeedmeApi", " feedme api url = " + feedmeServerUrl);
        
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(feedmeServerUrl)
                .get()
                .connectTimeout(2000)
                .readTimeout(2000)
                .build();
        
        TypeToken<ForceUpdateDTO> successType = new TypeToken<ForceUpdateDTO>() {
        };
        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };
        responseHolder = new ServerResponseHolder<>(successType, errorType);
        
        // Both outcomes call the stored listener without a null check.
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onSuccess(String jsonText) {
                Log.debug("FeedmeApi", " feedme api json = " + jsonText);
                
                Gson gson = new Gson();
                // Parsed straight from the class literal, since ForceUpdateDTO is not generic.
                ForceUpdateDTO forceUpdateDTO = gson.fromJson(jsonText, ForceUpdateDTO.class);
                
                ForceUpdateFeedmeApiImpl.this.listener.onUpdate(forceUpdateDTO);
            }
            
            @Override
            public void onFailure(int statusCode, String message) {
                ForceUpdateFeedmeApiImpl.this.listener.onFailure(statusCode, message);
            }
        };
        
        // A new parser is made per call and passed to the task together with the callback.
        parser = new JsonResponseParser();
        if (task == null) {
            task = new JsonNetworkTask(request, parser, callback);
        }
        
        task.execute();
    }
    
    /**
     * Cancels a task that is still running and clears it, so the following call creates a new
     * JsonNetworkTask.
     */
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
