/*
 * Asks the acg_servers address for the headend id with the method name "getHeadendId". It sends
 * the platform, project number, device id, software version and client id, with connect and read
 * timeouts of 2000. Each call first cancels the running task and clears the old response holder.
 * It then builds a new holder that expects a HeadendIdDTO on success and an ErrorDTO on error, and
 * runs an ApiTask that reports to the callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.HeadendIdDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

public class GetHeadendIdApiImpl implements HeadendIdApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * The task and holder are shared with cancelPreviousTask, which resets both before each new
     * request.
     */
    private ApiTask task;
    
    public GetHeadendIdApiImpl() {
    }
    
    @Override
    public void fetchHeadendId(final String client_id, final ApiTask.NetworkCallback callback) {
        cancelPreviousTask();
        
        String clientId = client_id;
        // A null client id is sent as an empty string, so the request is still built and sent when
        // no client is known.
        if (clientId == null) {
            clientId = "";
        }
                
        String serverUrl = AppConfigManager.getInstance().getConfigValue("acg_servers");
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(serverUrl)
                .setType(1234)
                .setMethod("getHeadendId")
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("client_id", clientId)
                .connectTimeout(2000)
                .readTimeout(2000)
                .build();
        
        TypeToken<HeadendIdDTO> successType = new TypeToken<HeadendIdDTO>() {
        };
        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };
        
        // Created after cancelPreviousTask, so the clear() in that method only ever affects the
        // holder of the previous call.
        responseHolder = new ServerResponseHolder<>(successType, errorType);
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
        }
        task.execute();
    }
    
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        // Only this class also clears the old holder and drops it when cancelling, so nothing from
        // the previous response stays in it.
        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }
    
}
