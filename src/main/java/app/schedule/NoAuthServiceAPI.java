/*
 * Fetches service configuration in two steps. A bootstrap request goes to one of the fixed proxy
 * URLs and returns config server URLs and a service id, which are cached. A config request then
 * goes to a random config server, using the authenticated or unauthenticated command depending on
 * whether an account id and token are present. The reply's per-service URL map is kept in
 * configUrlMap. setDeviceInfo must run before fetchConfigs, because both request bodies read the
 * device id and software version.
 */
package app.schedule;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.noauth.GetBootstrapConfig;
import com.normedex.lib.data.noauth.GetConfigNoAuth;
import com.normedex.lib.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorInfo;
import app.ccc.network.CccUrlConnection;

public class NoAuthServiceAPI {
    private static NoAuthServiceAPI instance = null;

    /**
     * Entry points for the bootstrap step; one is picked at random for each bootstrap request.
     */
    private static final String[] bootstrapUrls = new String[]{
            "https://proxy01.config.example/cmp/CMPv1",
            "https://proxy02.config.example/cmp/CMPv1",
            "https://proxy03.config.example/cmp/CMPv1"
    };
    private String deviceId = "";
    private String swVersion = "";
    private String serviceId = "";
    private String accountId = "";
    private String token = "";
    /**
     * Config server URLs taken from the bootstrap reply; once this is non-null, later bootstraps
     * reuse it instead of asking again.
     */
    private String[] bootstrapConfigUrls = null;
    /**
     * Per-service URL lists from the last successful config reply, replaced as a whole on each
     * success.
     */
    private HashMap<String, String[]> configUrlMap = null;

    private NoAuthServiceAPI() {
        configUrlMap = new HashMap<>();
    }

    private String pickRandom(String[] urls) {
        // Math.random returns a value in [0, 1), so the floored product stays below the length:
        // with three URLs, 0.7 gives 2.1 and index 2.
        int randomIndex = (int) (urls.length * Math.random());
        return urls[randomIndex];
    }

    private String pickBootstrapUrl() {
        return pickRandom(bootstrapUrls);
    }

    private String pickConfigUrl() {
        // Until a bootstrap has succeeded there are no config URLs, and an empty string is
        // returned.
        if (bootstrapConfigUrls == null)
            return "";
        return pickRandom(bootstrapConfigUrls);
    }

    private void requestConfig(final String[] services, final DataCallback dataCallback) {
        JSONArray servicesParam = new JSONArray();
        for (String svc : services) {
            // The four local database service names are dropped without regard to case, so
            // [EPG_SQLITE, news] sends only [news]; the parser built below still receives the full
            // list.
            if (svc.equalsIgnoreCase("epg_sqlite")
                    || svc.equalsIgnoreCase("sqlite_litv_tv")
                    || svc.equalsIgnoreCase("sqlite_litv_mobile")
                    || svc.equalsIgnoreCase("sqlite_litv_car"))
                continue;
            servicesParam.put("" + svc);
        }
        final String serviceUrl = pickConfigUrl();

        JSONObject postParam = new JSONObject();
        String serviceCmd = "";
        try {
            // A missing account id or token selects the unauthenticated command with a short body;
            // otherwise the authenticated command is used, with account, device and placeholder
            // fields.
            if (accountId == null || accountId.equals("") || token == null || token.equals("")) {
                serviceCmd = "ConfigService.GetConfigNoAuth";
                postParam.put("device_id", this.deviceId);
                postParam.put("swver", swVersion);
                postParam.put("services", servicesParam);
            } else {
                serviceCmd = "ConfigService.GetConfig";
                postParam.put("AccountId", this.accountId);
                postParam.put("Token", this.token);
                postParam.put("DeviceId", this.deviceId);
                postParam.put("Data", "");
                postParam.put("ForceAPIVer", "");
                postParam.put("Ssl", "");
                postParam.put("Uuid", "");
                postParam.put("Swver", swVersion);

                String pid = "";
                // The project id is the first seven characters of the software version; a null or
                // shorter version throws here, the exception is caught, and the id stays empty.
                try {
                    pid = swVersion.substring(0, 7);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                postParam.put("ProjectId", pid);

                JSONObject location = new JSONObject();
                location.put("Latitude", "");
                location.put("Longitude", "");
                postParam.put("Location", location);

                postParam.put("services", servicesParam);
            }

            DataCallback mCallback = new DataCallback() {
                @Override
                public void Fail(ErrorInfo errorInfo) {
                    if (dataCallback != null)
                        dataCallback.Fail(errorInfo);
                }

                @Override
                public void Success(DataResult dataResult) {
                    // Before the reply is forwarded, it is stamped with this device id and the
                    // current config URLs, and its service URL map is kept on this instance.
                    GetConfigNoAuth getConfig = (GetConfigNoAuth) dataResult.getData();
                    getConfig.deviceId = deviceId;
                    getConfig.configURLs = NoAuthServiceAPI.getInstance().getBootstrapConfigUrls();
                    configUrlMap = getConfig.configNoAuthUrlMap;
                    if (dataCallback != null)
                        dataCallback.Success(dataResult);
                }
            };

            GetConfigNoAuth getConfigNoAuth = new GetConfigNoAuth(services);
            Log.debug("LiTVNoAuthServiceAPI", "LiTVNoAuthServiceAPI post params : " + postParam);
            CccUrlConnection.getInstance().sendJsonRpcDefault(serviceUrl, serviceCmd, postParam, getConfigNoAuth, mCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo(CccDataHandler.class, 0, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501");
            if (dataCallback != null)
                dataCallback.Fail(errorInfo);
        }
    }

    private void fetchBootstrapConfig(final DataCallback dataCallback) {
        // Cached bootstrap data skips the network: the callback's Success runs at once with a
        // result built from the stored URLs and service id.
        if (bootstrapConfigUrls != null) {
            GetBootstrapConfig getBootstrapConfig = new GetBootstrapConfig();
            getBootstrapConfig.bootstrapConfigUrl = bootstrapConfigUrls;
            getBootstrapConfig.serviceId = serviceId;
            dataCallback.Success(getBootstrapConfig);
            return;
        }
        String serviceUrl = pickBootstrapUrl();
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("device_id", this.deviceId);
            postParam.put("swver", this.swVersion);
            Log.debug("LiTVNoAuthServiceAPI", "LiTVNoAuthServiceAPI GetBootstrapConfig param : " + postParam);
            DataCallback mCallback = new DataCallback() {
                @Override
                public void Fail(ErrorInfo errorInfo) {
                    if (dataCallback != null)
                        dataCallback.Fail(errorInfo);
                }

                @Override
                public void Success(DataResult dataResult) {
                    GetBootstrapConfig getBootstrapConfig = (GetBootstrapConfig) dataResult.getData();
                    // Caching here makes every later fetchConfigs skip the bootstrap request.
                    bootstrapConfigUrls = getBootstrapConfig.bootstrapConfigUrl;
                    serviceId = getBootstrapConfig.serviceId;
                    if (dataCallback != null)
                        dataCallback.Success(dataResult);
                }
            };
            GetBootstrapConfig getBootstrapConfig = new GetBootstrapConfig();
            CccUrlConnection.getInstance().sendJsonRpcDefault(serviceUrl, "ConfigService.GetBootstrapConfig", postParam, getBootstrapConfig, mCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchConfigs(final String[] services, final DataCallback dataCallback) {
        // The bootstrap must come first because requestConfig picks its server from
        // bootstrapConfigUrls; a bootstrap failure is forwarded, and no config request is made.
        fetchBootstrapConfig(new DataCallback() {
            @Override
            public void Success(DataResult dataResult) {
                GetBootstrapConfig getBootstrapConfig = (GetBootstrapConfig) dataResult.getData();
                bootstrapConfigUrls = getBootstrapConfig.bootstrapConfigUrl;
                serviceId = getBootstrapConfig.serviceId;
                requestConfig(services, dataCallback);
            }

            @Override
            public void Fail(ErrorInfo errorInfo) {
                if (dataCallback != null) {
                    dataCallback.Fail(errorInfo);
                }
            }
        });
    }

    public String[] getBootstrapConfigUrls() {
        return bootstrapConfigUrls;
    }

    public void setDeviceInfo(String mDeviceId, String mSwVersion) {
        this.deviceId = mDeviceId;
        this.swVersion = mSwVersion;
    }

    public static NoAuthServiceAPI getInstance() {
        if (instance == null)
            instance = new NoAuthServiceAPI();
        return instance;
    }
}
