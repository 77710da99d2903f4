/*
 * Fetches the main menu from the hsi service. Each loadMenu call drops any earlier task and
 * parser, builds a request carrying the device brand, id, software version and model plus the app
 * name, and runs it through a RequestTask that parses into MenuResponse or ApiError and reports to
 * the caller's listener.
 */
package app.menu;

import com.google.gson.reflect.TypeToken;

import device.DeviceInfo;
import app.error.ApiError;
import app.menu.model.MenuResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

public class MenuLoader implements HsiRepository {
    private GenericJsonParser<MenuResponse, ApiError> parser;
    private ApiRequest apiRequest;
    private RequestTask<MenuResponse, ApiError> request;
    private boolean hamiEnabled = false;

    private void cancelRequest() {
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
            request = null;
        }
        if (parser != null) {
            parser.clear();
            parser = null;
        }
    }

    @Override
    public void loadMenu(String app, RequestTask.ResultListener listener) {
        // Cancels first so an earlier task and parser are discarded before this call replaces
        // them.
        cancelRequest();

        // App "tv" is sent as "tv-hami" while the flag is set.
        if (hamiEnabled) {
            app += "-hami";
        }

        apiRequest = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("hsi"))
                .setRequestCode(3)
                .setApiName("getMainMenuMobile")
                .addParam("brand", DeviceInfo.getInstance().getBrand())
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("swver", DeviceInfo.getInstance().getSoftwareVersion())
                .addParam("model", DeviceInfo.getInstance().getModel())
                .addParam("app", app)
                .build();

        // Anonymous TypeToken subclasses keep the generic types available to Gson at runtime.
        parser = new GenericJsonParser<>(new TypeToken<MenuResponse>() {
        }, new TypeToken<ApiError>() {
        });

        if (request == null) {
            request = new RequestTask<>(this.apiRequest, this.parser, listener);
        }

        request.execute();
    }

    /**
     * Affects only later loadMenu calls; a request already built keeps its app value.
     */
    @Override
    public void setHamiEnabled(boolean enabled) {
        hamiEnabled = enabled;
    }
}
