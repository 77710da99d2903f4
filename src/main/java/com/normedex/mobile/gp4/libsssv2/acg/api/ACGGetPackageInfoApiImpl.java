/*
 * Asks the acg_servers address, with no path added, for package info under the method name
 * "getPackageInfo". It sends the device fields from DeviceInfo together with the caller's client
 * id and token. Each call stops any task still running, then starts a new ApiTask whose response
 * holder expects a list of PackageInfoDTO on success and an ErrorDTO on error.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.PackageInfoDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import java.util.ArrayList;

import config.AppConfigManager;
import device.DeviceInfo;

public class ACGGetPackageInfoApiImpl implements PackageInfoApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * Set by fetchPackageInfo and cleared by cancelPreviousTask; a new request starts only when
     * this is null.
     */
    private ApiTask task;
    
    public ACGGetPackageInfoApiImpl() {
    }
    
    @Override
    public void fetchPackageInfo(final String client_id, final String token, final ApiTask.NetworkCallback callback) {
        cancelPreviousTask();
        
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getConfigValue("acg_servers"))
                .setType(1)
                .setMethod("getPackageInfo")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("client_id", client_id)
                .addParam("token", token)
                .build();
        
        // The anonymous subclass keeps the element type of the list available at run time for the
        // response holder.
        TypeToken<ArrayList<PackageInfoDTO>> successType = new TypeToken<ArrayList<PackageInfoDTO>>() {
        };
        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };
        
        responseHolder = new ServerResponseHolder<>(successType, errorType);
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.execute();
        }
    }
    
    /**
     * A task that is still running is cancelled with interruption allowed and then dropped, so the
     * next fetch may create a new one.
     */
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
