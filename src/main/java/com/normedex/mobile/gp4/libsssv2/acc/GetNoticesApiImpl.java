/*
 * Fetches the notice list from the service whose URL is configured under "acc" and delivers the
 * parsed result to the caller's callback. getNotices returns at once if the callback is null.
 * Otherwise it cancels any task still held and checks the URL. It then builds a "getNotices"
 * request with project, client, device, token and frame parameters and starts an ApiTask that
 * pairs the request with a response holder. The holder parses a success body as a list of
 * AccNoticesDTO and an error body as ErrorDTO.
 */
package com.normedex.mobile.gp4.libsssv2.acc;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.acc.object.AccNoticesDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

import java.util.ArrayList;

public class GetNoticesApiImpl implements GetNoticesApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // The field is read once into a local so the null and cancelled checks see the same
        // reference; the field is cleared only when a task that was not yet cancelled gets
        // cancelled here.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void getNotices(String clientId, String sessionId, String frameId, ApiTask.NetworkCallback networkCallback) {
        // With no callback nothing could receive the outcome, so the method builds no request and
        // leaves any running task alone.
        if (networkCallback == null) {
            return;
        }

        cancelTask();

        String accUrl = AppConfigManager.getInstance().getServiceUrl("acc");
        // A missing or empty service URL is reported through onError with a fixed code. No
        // task is created in that case.
        if ( accUrl == null || accUrl.equalsIgnoreCase("")  ) {
            networkCallback.onError( new ErrorDTO("ERR0x0005524", "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100") );
            return;
        }

        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(accUrl)
                .setType(1)
                .setMethod("getNotices")
                .addParam("project_no", DeviceInfo.getInstance().getProjectNum())
                .addParam("client_id", clientId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("token", sessionId)
                .addParam("frame_id", frameId);


        request = builder.build();

        // The anonymous TypeToken subclasses keep the full generic type, here
        // ArrayList<AccNoticesDTO>, available at runtime, which Gson needs to turn a JSON array
        // into a typed list.
        TypeToken successToken = new TypeToken<ArrayList<AccNoticesDTO>>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);

        // The field is null here when cancelTask cleared it or no task was made before, and then
        // exactly one new task is started with the holder built above.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }

}
