/*
 * Fetches package info with a POST to the acg_servers address plus "/app/android/getPackageInfo",
 * using camelCase parameter names. Unlike the other calls, the response goes through a
 * JsonNetworkTask, and this class parses the JSON text itself with Gson into a
 * GetPackageInfoResultDTO. The callback turns each outcome into a listener call: onResult for a
 * parsed body, or onError with a fixed code. A network failure uses one code, and a parse failure
 * uses another along with a fixed message. Each call cancels the running task first and stores the
 * new listener in a field that the callback reads.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.acg.object.v2.GetPackageInfoResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask.JsonCallback;
import com.normedex.mobile.gp4.libsssv2.net.JsonResponseParser;

import java.lang.reflect.Type;

import config.AppConfigManager;
import device.DeviceInfo;

public class ACGGetPackageInfoV2ApiImpl implements PackageInfoV2Api {
    
    private JsonResponseParser parser;
    private ApiRequest request;
    private JsonNetworkTask task;
    /**
     * The callback reads this field when the response arrives rather than holding the argument, so
     * it reaches the listener stored by the most recent fetch. If it is null, both outcomes are
     * dropped without any report.
     */
    private PackageInfoV2Api.PackageInfoV2Callback listener = null;
    
    public ACGGetPackageInfoV2ApiImpl() {
    
    }
    
    @Override
    public void fetchPackageInfoV2(final String clientId, final String token, PackageInfoV2Callback listener) {
        cancelPreviousTask();
        
        this.listener = listener;
        // Logged at info level so the resolved endpoint can be seen when the configured server
        // changes.
        String purchaseV2Url = AppConfigManager.getInstance().getConfigValue("acg_servers") + "/app/android/getPackageInfo";
        Log.info("ACGGetPackageInfoV2", " purchaseV2URL = " + purchaseV2Url);
        
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(purchaseV2Url)
                .post()
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("projectNum", DeviceInfo.getInstance().getProjectNum())
                .addParam("clientId", clientId)
                .addParam("token", token)
                .build();
        
        // Built fresh on each call, it translates the raw JsonNetworkTask results into
        // PackageInfoV2Callback calls.
        JsonCallback callback = new JsonCallback() {
            
            @Override
            public void onSuccess(String jsonText) {
            
                // The try also wraps listener.onResult, so an exception thrown inside the listener
                // is reported back as a parse error through onError.
                try {
                    // 成功：得到 purchase data
                    Gson gson = new Gson();
                    TypeToken<GetPackageInfoResultDTO> typeToken = new TypeToken<GetPackageInfoResultDTO>() {
                    };
                    Type type = typeToken.getType();
                    // A body that does not match the DTO's shape throws inside Gson and ends up in
                    // the catch below.
                    GetPackageInfoResultDTO result = gson.fromJson(jsonText, type);
                    
                    if (ACGGetPackageInfoV2ApiImpl.this.listener != null) {
                        ACGGetPackageInfoV2ApiImpl.this.listener.onResult(result);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fixed code for a body that could not be parsed, kept apart from the
                    // network-failure code in onFailure.
                    String LITV_ERROR_CODE = "ERR0x0005501";
                    String message = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
                    
                    if (ACGGetPackageInfoV2ApiImpl.this.listener != null) {
                        ACGGetPackageInfoV2ApiImpl.this.listener.onError(LITV_ERROR_CODE, message);
                    }
                }
                
                
            }
            
            @Override
            public void onFailure(int statusCode, String message) {
                // The server or transport message is passed through unchanged. The status code is
                // not forwarded, so the listener sees only this fixed code and the message.
                String LITV_ERROR_CODE = "ERR0x0005500";
                if (ACGGetPackageInfoV2ApiImpl.this.listener != null) {
                    ACGGetPackageInfoV2ApiImpl.this.listener.onError(LITV_ERROR_CODE, message);
                }
            }
        };
        
        // A new parser is made per call and handed to the task together with the callback.
        parser = new JsonResponseParser();
        if (task == null) {
            task = new JsonNetworkTask(request, parser, callback);
            task.execute();
        }
    }
    
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
