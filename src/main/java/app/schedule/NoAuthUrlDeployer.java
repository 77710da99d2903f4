/*
 * Fetches service URL configuration from NoAuthServiceAPI by a list of service names. Once a fetch
 * succeeds, it hands the URLs for each service to the matching handler singletons and then reports
 * a DeployApiUrl to the caller. deployApiUrl wraps the caller's callback in one that retries
 * failures and calls applyConfig on success. The single lazily created instance keeps retryCount,
 * the device, client and service IDs, and a static configCache between calls, so concurrent
 * deployApiUrl calls share one counter. Only setDeviceInfo assigns clientId, so call it first if
 * applyConfig is to pass a real client ID on.
 */
package app.schedule;

import com.normedex.lib.data.SWUpdater;
import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.noauth.DeployApiUrl;
import com.normedex.lib.data.noauth.GetConfigNoAuth;
import com.normedex.lib.utils.Log;

import app.error.ErrorInfo;

public class NoAuthUrlDeployer {
    private static NoAuthUrlDeployer instance;
    private String deviceId = "";
    private String clientId = "";
    private String serviceId = "";
    private String region = "";
    private String locale = "";
    /**
     * Holds the last configuration given to applyConfig.
     */
    private static GetConfigNoAuth configCache;
    /**
     * Counts the retries of the current deployment. It goes back to 0 whenever a deployment ends,
     * either by success or by final failure.
     */
    private int retryCount = 0;

    private final String[] defaultServiceNames = new String[]{"ConfigService", "FreeVideoService", "hsi", "imago", "epg", "epg_sqlite", "sqlite_litv_tv", "sqlite_litv_mobile", "sqlite_litv_car", "SimpleARMAService", "stockrpc", "weather", "pics", "CCCService", "meta", "hikids", "load", "LoadService", "bsm_purchase", "bsm_purchase_info", "access", "cmsi", "mci", "bsm", "stockweb", "epgi", "AccountService", "ClientVarService", "acg_purchase_related_info", "acg_servers", "message_center", "vod_channel_schedule", "content_filter", "vod_channel_description", "litvpc_home", "puid", "fino", "feedme", "ACSService", "acc"};
    private final String[] fallbackServiceNames = new String[]{"ConfigService", "FreeVideoService", "hsi", "imago", "epg", "epg_sqlite", "sqlite_litv_tv", "sqlite_litv_mobile", "sqlite_litv_car", "SimpleARMAService", "stockrpc", "weather", "pics", "CCCService", "meta", "hikids", "load", "LoadService", "bsm_purchase", "bsm_purchase_info", "access", "cmsi", "mci", "bsm", "stockweb", "epgi", "AccountService", "ClientVarService", "acg_purchase_related_info", "acg_servers", "message_center", "vod_channel_schedule", "content_filter", "vod_channel_description", "litvpc_home", "puid", "fino", "feedme", "ACSService", "acc"};

    private NoAuthUrlDeployer() {

    }

    public static NoAuthUrlDeployer getInstance() {
        if (instance == null)
            instance = new NoAuthUrlDeployer();
        return instance;
    }

    public void deployApiUrl(final DataCallback dataCallback) {
        DataCallback callback = new DataCallback() {
            @Override
            public void Fail(ErrorInfo error) {
                // A null error or a null code throws here. The catch then lets the failure fall
                // through to the retry logic instead of ending the attempt.
                try {
                    String errorCode = error.getCode();

                    Log.info("NoAuthUrlDeployer", "NoAuthUrlDeployer deployApiUrl Fail, errorCode: " + errorCode);

                    // 收到以上錯誤碼就不需要再重試
                    if (errorCode.equalsIgnoreCase("ERR0x0005500") ||
                        errorCode.equalsIgnoreCase("ERR0x0005502")) {

                        // 把retryCount設為0，表示打no auth api到此為止
                        retryCount = 0;

                        // 通報 no auth api失敗
                        if (dataCallback != null) {
                            Log.info("NoAuthUrlDeployer", "NoAuthUrlDeployer deployApiUrl dataCallback Fail, errorCode: " + errorCode);
                            dataCallback.Fail(error);
                        }

                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Trace: failures seen with retryCount 0, 1 and 2 trigger retries 1, 2 and 3. The
                // fourth failure, seen with retryCount 3, resets the counter and reports the
                // error, so there are at most four attempts.
                if (retryCount < 3) {
                    retryCount++;

                    try {
                        // The half-second wait blocks whichever thread delivers Fail.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // Only the second retry uses fallbackServiceNames; the first and third use the
                    // default list. Passing this keeps every retry on the same wrapper and the
                    // same counter.
                    if (retryCount == 2) {
                        // 使用fallback service名稱重新打no auth api
                        NoAuthServiceAPI.getInstance().fetchConfigs(fallbackServiceNames, this);
                    }
                    else {
                        // 使用default service名稱重新打no auth api
                        NoAuthServiceAPI.getInstance().fetchConfigs(defaultServiceNames, this);
                    }

                }
                else {
                    // 把retryCount設為0，表示打no auth api到此為止
                    retryCount = 0;

                    // 通報 no auth api失敗
                    if (dataCallback != null) {
                        Log.info("NoAuthUrlDeployer", "NoAuthUrlDeployer deployApiUrl dataCallback Fail");
                        dataCallback.Fail(error);
                    }
                }
            }

            @Override
            public void Success(DataResult result) {
                // The result data must be a GetConfigNoAuth, or the cast throws before any handler
                // is configured.
                GetConfigNoAuth configsNoAuth = (GetConfigNoAuth) result.getData();

                String configURL = configsNoAuth.getUrlByServiceName("ConfigService");
                Log.debug("NoAuthUrlDeployer", "NoAuthUrlDeployer configURLs : " + configURL);

                // Handlers get their URLs before the caller's Success runs, so the caller can use
                // them right away.
                applyConfig(configsNoAuth);

                DeployApiUrl nodeployApiUrl = new DeployApiUrl();
                nodeployApiUrl.getConfigNoAuth = configsNoAuth;

                // 把retryCount設為0，表示打no auth api到此為止
                retryCount = 0;

                if (dataCallback != null)
                    dataCallback.Success(nodeployApiUrl);
            }
        };

        // The first attempt always uses the default service names.
        NoAuthServiceAPI.getInstance().fetchConfigs(defaultServiceNames, callback);
    }


    /**
     * Also forwards both IDs to NoAuthServiceAPI so that later fetches carry them.
     */
    public void setDeviceInfo(String deviceId, String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;

        NoAuthServiceAPI.getInstance().setDeviceInfo(deviceId, clientId);
    }


    /**
     * The config's deviceId and serviceId replace the stored ones first, so every handler below
     * receives the server's values along with the clientId from setDeviceInfo. Each lookup uses a
     * service name that appears in the requested lists.
     */
    public void applyConfig(GetConfigNoAuth configsNoAuth) {
        configCache = configsNoAuth;
        deviceId = configsNoAuth.deviceId;
        serviceId = configsNoAuth.serviceId;

        NoAuthServiceAPI.getInstance().setDeviceInfo(deviceId, clientId);

        // The bsm_purchase_info list also goes to ServiceUrlHolder further down.
        String[] bsmInfoUrls = configsNoAuth.getUrlsByServiceName("bsm_purchase_info");
        String[] bsmUrls = configsNoAuth.getUrlsByServiceName("bsm_purchase");
        BsmPurchaseManager.getInstance().setUrls(bsmInfoUrls, bsmUrls, clientId, serviceId, deviceId);

        String[] cccUrls = configsNoAuth.getUrlsByServiceName("CCCService");
        CccDataHandler.getInstance().init(cccUrls, clientId, serviceId, deviceId);

        String[] cmsUrls = configsNoAuth.getUrlsByServiceName("ClientVarService");
        ClientVariableHandler.getInstance().setUrls(cmsUrls);

        String[] loadServiceUrls = configsNoAuth.getUrlsByServiceName("LoadService");
        String[] loadUrls = configsNoAuth.getUrlsByServiceName("load");
        ProjectInfoHandler.getInstance().configure(loadServiceUrls, loadUrls, serviceId, clientId, deviceId);

        String[] accessURLs = configsNoAuth.getUrlsByServiceName("access");
        String[] hikidsURLs = configsNoAuth.getUrlsByServiceName("hikids");
        ServiceUrlHolder.getInstance().setUrls(accessURLs, hikidsURLs, bsmInfoUrls, serviceId, deviceId);

        String[] accountURLs = configsNoAuth.getUrlsByServiceName("AccountService");
        String[] acgServersUrls = configsNoAuth.getUrlsByServiceName("acg_servers");
        AccountServiceManager.getInstance().setUrls(accountURLs, acgServersUrls, deviceId, clientId);

        String[] freeVideoUrls = configsNoAuth.getUrlsByServiceName("FreeVideoService");
        FreeVideoHandler.getInstance().configure(freeVideoUrls, deviceId, clientId);


        String[] metaUrls = configsNoAuth.getUrlsByServiceName("meta");
        // The meta URLs are only logged.
        int nCount = metaUrls.length;
        for (int i = 0; i < nCount; i++) {
            Log.info("NoAuthUrlDeployer", "NoAuthUrlDeployer koddddd metaURL :" + metaUrls[i]);
        }

        String[] accountConfigUrls = configsNoAuth.getUrlsByServiceName("hsi");
        AccountConfigHandler.getInstance().configure(accountConfigUrls, deviceId, clientId);

        String[] updateChannelUrls = configsNoAuth.getUrlsByServiceName("SimpleARMAService");
        SWUpdater.getInstance().setDownloadInfo(updateChannelUrls, deviceId);

        String[] sqliteDataUrls = configsNoAuth.getUrlsByServiceName("epg_sqlite");
        String[] sqliteTVUrls = configsNoAuth.getUrlsByServiceName("sqlite_litv_tv");
        String[] sqliteMobileUrls = configsNoAuth.getUrlsByServiceName("sqlite_litv_mobile");
        String[] sqliteCarUrls = configsNoAuth.getUrlsByServiceName("sqlite_litv_car");
        EpgSqliteHandler.getInstance().setUrls(sqliteTVUrls);

        Log.debug("NoAuthUrlDeployer", "NoAuthUrlDeployer configURL = " + configsNoAuth.getUrlByServiceName("ConfigService"));

        String[] acsServiceUrls = configsNoAuth.getUrlsByServiceName("ACSService");
        AcsServiceManager.getInstance().setUrls(acsServiceUrls, deviceId, clientId);

        String[] finoUrls = configsNoAuth.getUrlsByServiceName("fino");
        String[] accUrls = configsNoAuth.getUrlsByServiceName("acc");
        FinoAccManager.getInstance().setUrls(accUrls, finoUrls, clientId);


    }

}
