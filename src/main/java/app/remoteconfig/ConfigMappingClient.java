/*
 * Asks a configuration-mapping master service to remove the current device or to bind it to one
 * proxy endpoint. Each public method cancels the previous request and builds a request with
 * request code 9, the device id and a fixed "tenk" value of 10000. It then runs that request in a
 * ConfigTask, which reports back through the given callback. The three set methods send the same
 * DeviceSet call and differ only in the single URL placed in config_urls. deleteDevice sends
 * DeviceDelete with no URL list.
 */
package app.remoteconfig;

import device.DeviceInfo;
import app.net.ApiRequest;
import app.net.StringParser;
import org.json.JSONArray;

public class ConfigMappingClient {

    private ConfigTask task;
    private ApiRequest request;
    private StringParser result;

    /**
     * Cancels a task that is not yet cancelled and drops it, and also drops the parser of the
     * earlier call; a task that was already cancelled stays in the field.
     */
    private void cancelPendingTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }

        if (result != null) {
            result = null;
        }
    }

    public void deleteDevice(final ConfigTask.ResultCallback callback) {
        cancelPendingTask();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl("http://172.23.200.189:8283/CMMasterv1")
                .setRequestCode(9)
                .setApiName("ConfigMappingMaster.DeviceDelete")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addLongParam("tenk", 10000L)
                .build();

        result = new StringParser();

        // A new task is created and started only when the field is empty after cancelPendingTask.
        // The task gets the parser made just above, which collects the reply body for onSuccess.
        if (task == null) {
            task = new ConfigTask(request, result, callback);
            task.execute(new Void[0]);
        }
    }

    public void setDeviceDProxy(final ConfigTask.ResultCallback callback) {
        cancelPendingTask();

        JSONArray configUrls = new JSONArray();
        // The device is sent a one-element array; this URL is the only difference between the
        // three set methods.
        configUrls.put("https://d-proxy.svc.example/cdi/v2/rpc");

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl("http://172.23.200.189:8283/CMMasterv1")
                .setRequestCode(9)
                .setApiName("ConfigMappingMaster.DeviceSet")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addLongParam("tenk", 10000L)
                .addArrayParam("config_urls", configUrls)
                .build();

        result = new StringParser();

        if (task == null) {
            task = new ConfigTask(request, result, callback);
            task.execute(new Void[0]);
        }
    }

    public void setDeviceSProxy(final ConfigTask.ResultCallback callback) {
        cancelPendingTask();

        JSONArray configUrls = new JSONArray();
        configUrls.put("https://s-proxy.svc.example/cdi/v2/rpc");

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl("http://172.23.200.189:8283/CMMasterv1")
                .setRequestCode(9)
                .setApiName("ConfigMappingMaster.DeviceSet")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addLongParam("tenk", 10000L)
                .addArrayParam("config_urls", configUrls)
                .build();

        result = new StringParser();

        if (task == null) {
            task = new ConfigTask(request, result, callback);
            task.execute(new Void[0]);
        }
    }

    public void setDeviceSProxy01(final ConfigTask.ResultCallback callback) {
        cancelPendingTask();

        JSONArray configUrls = new JSONArray();
        configUrls.put("https://s-proxy01.svc.example/cdi/v2/rpc");

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl("http://172.23.200.189:8283/CMMasterv1")
                .setRequestCode(9)
                .setApiName("ConfigMappingMaster.DeviceSet")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addLongParam("tenk", 10000L)
                .addArrayParam("config_urls", configUrls)
                .build();

        result = new StringParser();

        if (task == null) {
            task = new ConfigTask(request, result, callback);
            task.execute(new Void[0]);
        }
    }
}
