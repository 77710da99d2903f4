/*
 * Keeps the list of base URLs for each named service and hands them out round-robin, shared
 * through the lazily created getInstance(). start() waits for a context if none is set yet, then
 * loadConfigFromLocalPref applies the JSON cached in default shared preferences and starts a
 * server refresh: a bootstrap load picks a config URL and service list, and the no-auth config
 * fetched from it is applied and cached again. backgroundUpdating stops a second refresh from
 * starting while one is in flight. Registered ConfigCallbacks hear of the first usable config,
 * from the cache or, if the cache was unusable, from the server.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.normedex.lib.utils.Log;

import app.error.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.RequestTask;

import app.config2.BootstrapFetcher;
import app.config2.BootstrapFetcherImpl;
import app.config2.ConfigFetcher;
import app.config2.ConfigFetcherImpl;
import response.BootstrapResponse;
import response.ConfigResponse;

public class ConfigManager
{
    private static final String TAG = ConfigManager.class.getSimpleName();
    private static ConfigManager instance;
    /**
     * Service names requested from the config server when the bootstrap serviceId is S, compared
     * case-insensitively; otherServiceNames is used for any other id and lists the same names.
     */
    private final ArrayList<String> sServiceNames = new ArrayList<String>()
    {
        {
            add("acc");
            add("puid");
            add("feedme");
            add("AdService");
            add("AccountService");
            add("CCCService");
            add("ConfigService");
            add("FreeVideoService");
            add("gcm");
            add("imago");
            add("LoadService");
            add("pics");
            add("ClientVarService");
            add("hsi");
            add("litvpc_home");
            add("acg_servers");
            add("fino");
            add("bsm_purchase");
            add("content_filter");
            add("vod_channel_schedule");
            add("vod_channel_description");
            add("message_center");
        }
    };

    private final ArrayList<String> otherServiceNames = new ArrayList<String>()
    {
        {
            add("acc");
            add("puid");
            add("feedme");
            add("AdService");
            add("AccountService");
            add("CCCService");
            add("ConfigService");
            add("FreeVideoService");
            add("gcm");
            add("imago");
            add("LoadService");
            add("pics");
            add("ClientVarService");
            add("hsi");
            add("litvpc_home");
            add("acg_servers");
            add("fino");
            add("bsm_purchase");
            add("content_filter");
            add("vod_channel_schedule");
            add("vod_channel_description");
            add("message_center");
        }
    };
    /**
     * Service name to its URL list; saveConfig replaces whole lists and getServiceUrl rotates them
     * in place, so the head of a list is the next URL handed out.
     */
    private final HashMap<String, ArrayList<String>> serviceUrlMap = new HashMap<>();
    /**
     * Application context set by setContext; preference reads and writes need it, so start()
     * defers loading until it is present.
     */
    private Context context = null;
    // Observable only notifies once it is marked as changed
    private final Observable contextObservable = new Observable()
    {
        @Override
        public void notifyObservers(Object arg)
        {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    /**
     * Copy-on-write list, so notify loops iterate a snapshot and a callback may add or remove
     * callbacks while being notified.
     */
    private final CopyOnWriteArrayList<ConfigCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set only when the cached config could not be used, so that the server result reaches the
     * callbacks; null when the cache already satisfied them.
     */
    private ConfigResultListener resultListener = null;
    private ConfigFetcher configFetcher;
    private BootstrapFetcher bootstrapFetcher;
    /**
     * True from the start of a server load until the load ends in success or failure;
     * loadConfigFromServer refuses to start while it is set.
     */
    private boolean backgroundUpdating = false;
    private String webUrl;
    private String imageUrl;
    private String epgUrl;
    /**
     * Notified after every successful server config load, independent of the callbacks list.
     */
    private ConfigManager.OnConfigReadyListener onSuccessListener = null;

    /**
     * The index is Math.random() * 1000 modulo the list size, which is below the size; e.g. 0.4567
     * gives 456.7 % 3 = 0.7, index 0 for three URLs. Null or empty lists give an empty string.
     */
    private String pickRandom(ArrayList<String> urls)
    {
        if (urls == null || urls.isEmpty())
            return "";

        return urls.get((int) (Math.random() * 1000.00 % urls.size()));
    }

    /**
     * Round-robin: removes the head, appends it and returns it, changing the list held in
     * serviceUrlMap, so [a, b, c] returns a and leaves [b, c, a]. An empty list would make
     * remove(0) throw, so getServiceUrl checks for one first.
     */
    private String rotateUrls(ArrayList<String> urls)
    {
        if (urls == null)
            return null;

        String firstUrl = urls.remove(0);
        urls.add(firstUrl);
        return firstUrl;
    }

    private void loadConfigFromLocalPref()
    {
        try
        {
            // When nothing is cached, the empty string parses to null and saveConfig throws, as it
            // does for malformed JSON; either case lands in the catch.
            String configNoAuthLocalString = PreferenceManager.getDefaultSharedPreferences(context).getString("config_no_auth", "");
            ConfigResponse configNoAuthLocal = new Gson().fromJson(configNoAuthLocalString, ConfigResponse.class);
            saveConfig(configNoAuthLocal,false);

            Log.debug(TAG, " loadConfigFromLocalPref ListenerSuccess , configNoAuthLocalString = " + configNoAuthLocalString);
            // Cache applied: callbacks are told now and resultListener is cleared, so the coming
            // server result does not notify them again.
            notifySuccess();
            resultListener = null;
        }
        catch (Exception ex)
        {
            // Cache unusable: callbacks wait for the server result through this listener.
            resultListener = createResultListener();
        }

        // Cleared before the call below so the refresh is not rejected by the guard.
        backgroundUpdating = false;

        loadConfigFromServer();
    }

    private void loadConfigFromServer()
    {
        if (backgroundUpdating)
        {
            Log.error(TAG, " loadConfigFromServer fail, isBackgroundUpdating = true");
            return;
        }

        Log.info(TAG, " loadConfigFromServer");

        // Set before the load so overlapping starts are refused; each failure path of loadCallback
        // and each outcome of backgroundCallback clears it again, and a bootstrap success hands it
        // over to backgroundCallback.
        backgroundUpdating = true;
        getConfigFetcher().load(loadCallback);
    }

    private void notifyError(ApiError err)
    {
        if (callbacks == null || callbacks.isEmpty())
            return;

        for (ConfigCallback callback : callbacks)
            callback.onError(err);
    }

    private void notifySuccess()
    {
        if (callbacks == null || callbacks.isEmpty())
            return;

        for (ConfigCallback callback : callbacks)
        {
            if (callback != null)
                callback.onSuccess();
        }

    }

    /**
     * Created on first use, so the fetchers exist only once a load starts.
     */
    private ConfigFetcher getConfigFetcher()
    {
        if (configFetcher == null)
            configFetcher = new ConfigFetcherImpl();

        return configFetcher;
    }

    private BootstrapFetcher getBootstrapFetcher()
    {
        if (bootstrapFetcher == null)
            bootstrapFetcher = new BootstrapFetcherImpl();

        return bootstrapFetcher;
    }

    public static ConfigManager getInstance()
    {
        if (instance == null)
            instance = new ConfigManager();

        return instance;
    }

    public ConfigManager()
    {

    }

    public void release()
    {

    }

    /**
     * Returns the next URL for the service, or an empty string when none is known. A service
     * missing from memory triggers one reload of the cached config; if that fails, or the service
     * is still absent afterwards, the result is empty. Each successful call advances the rotation,
     * e.g. two calls on [a, b] return a then b.
     */
    public String getServiceUrl(String service) throws NullPointerException
    {
        if (!serviceUrlMap.containsKey(service))
        {
            Log.info(TAG, " getServiceUrl (" + service + ") memory not found, load local pref");
            try
            {
                String configNoAuthLocalString = PreferenceManager.getDefaultSharedPreferences(context).getString("config_no_auth", "");
                ConfigResponse configNoAuthLocal = new Gson().fromJson(configNoAuthLocalString, ConfigResponse.class);
                saveConfig(configNoAuthLocal,false);
            }
            catch (Exception ex)
            {
                Log.error(TAG, " getServiceUrl (" + service + ") local pref exception : " + ex.getMessage() + ", background update");
                return "";
            }
        }

        ArrayList<String> urls = serviceUrlMap.get(service);
        if (urls == null || urls.isEmpty())
        {
            Log.error(TAG, " getServiceUrl (" + service + ") urls is empty or null, but this case do not background update");
            return "";
        }
        return rotateUrls(urls);
    }

    /**
     * Loads at once when a context is already set; otherwise registers a one-shot observer that
     * loads on the next setContext and then removes itself.
     */
    public void start()
    {
        if (context == null)
        {
            Log.error(TAG, " onExecuteLitvService, context not found, addObserver");
            contextObservable.addObserver(new Observer()
            {
                @Override
                public void update(Observable observable, Object o)
                {
                    Log.warn(TAG, " contextObservable callback, loadConfigFromLocalPref()");
                    loadConfigFromLocalPref();
                    contextObservable.deleteObserver(this);
                }
            });
        }
        else
        {
            Log.error(TAG,  " onExecuteLitvService, context exist, loadConfigFromLocalPref()");
            loadConfigFromLocalPref();
        }
    }

    /**
     * Keeps only the application context; a null context or a null application context is ignored
     * and does not wake the observer that start() may have registered.
     */
    public void setContext(Context context)
    {
        if (context == null)
            return;

        Context appContext = context.getApplicationContext();

        if (appContext == null)
            return;

        this.context = appContext;
        contextObservable.notifyObservers(context);
    }

    /**
     * Merges a config into memory: each service list replaces its entry only when it is non-null
     * and non-empty, so a response without a service keeps the previous URLs, and a replaced list
     * restarts rotation. webUrl, imageUrl and epgUrl are overwritten even with null. Only when
     * isupdate is true is the config written back to preferences under config_no_auth, the key the
     * cache readers use; write failures are only logged. A null configResponse throws at the first
     * getter.
     */
    public void saveConfig(ConfigResponse configResponse , boolean isupdate)
    {
        if (configResponse.getPuidUrls() != null && !configResponse.getPuidUrls().isEmpty())
            serviceUrlMap.put("puid", configResponse.getPuidUrls());

        if (configResponse.getFeedmeUrls() != null && !configResponse.getFeedmeUrls().isEmpty())
            serviceUrlMap.put("feedme", configResponse.getFeedmeUrls());

        if (configResponse.getAdServiceUrls() != null && !configResponse.getAdServiceUrls().isEmpty())
            serviceUrlMap.put("AdService", configResponse.getAdServiceUrls());

        if (configResponse.getAccountServiceUrls() != null && !configResponse.getAccountServiceUrls().isEmpty())
            serviceUrlMap.put("AccountService", configResponse.getAccountServiceUrls());

        if (configResponse.getAccUrls() != null && !configResponse.getAccUrls().isEmpty())
            serviceUrlMap.put("acc", configResponse.getAccUrls());

        if (configResponse.getImagoUrls() != null && !configResponse.getImagoUrls().isEmpty())
            serviceUrlMap.put("imago", configResponse.getImagoUrls());

        if (configResponse.getHsiUrls() != null && !configResponse.getHsiUrls().isEmpty())
            serviceUrlMap.put("hsi", configResponse.getHsiUrls());

        if (configResponse.getPicsUrls() != null && !configResponse.getPicsUrls().isEmpty())
            serviceUrlMap.put("pics", configResponse.getPicsUrls());

        if (configResponse.getLitvpcHomeUrls() != null && !configResponse.getLitvpcHomeUrls().isEmpty())
            serviceUrlMap.put("litvpc_home", configResponse.getLitvpcHomeUrls());

        if (configResponse.getCccServiceUrls() != null && !configResponse.getCccServiceUrls().isEmpty())
            serviceUrlMap.put("CCCService", configResponse.getCccServiceUrls());

        if (configResponse.getClientVarServiceUrls() != null && !configResponse.getClientVarServiceUrls().isEmpty())
            serviceUrlMap.put("ClientVarService", configResponse.getClientVarServiceUrls());

        if (configResponse.getContentFilterUrls() != null && !configResponse.getContentFilterUrls().isEmpty())
            serviceUrlMap.put("content_filter", configResponse.getContentFilterUrls());

        if (configResponse.getLoadServiceUrls() != null && !configResponse.getLoadServiceUrls().isEmpty())
            serviceUrlMap.put("LoadService", configResponse.getLoadServiceUrls());

        if (configResponse.getBsmPurchaseUrls() != null && !configResponse.getBsmPurchaseUrls().isEmpty())
            serviceUrlMap.put("bsm_purchase", configResponse.getBsmPurchaseUrls());

        if (configResponse.getGcmUrls() != null && !configResponse.getGcmUrls().isEmpty())
            serviceUrlMap.put("gcm", configResponse.getGcmUrls());

        if (configResponse.getVodChannelDescriptionUrls() != null && !configResponse.getVodChannelDescriptionUrls().isEmpty())
            serviceUrlMap.put("vod_channel_description", configResponse.getVodChannelDescriptionUrls());

        if (configResponse.getVodChannelScheduleUrls() != null && !configResponse.getVodChannelScheduleUrls().isEmpty())
            serviceUrlMap.put("vod_channel_schedule", configResponse.getVodChannelScheduleUrls());

        if (configResponse.getEpgServiceUrls() != null && !configResponse.getEpgServiceUrls().isEmpty())
            serviceUrlMap.put("epg", configResponse.getEpgServiceUrls());

        if (configResponse.getConfigServiceUrls() != null && !configResponse.getConfigServiceUrls().isEmpty())
            serviceUrlMap.put("ConfigService", configResponse.getConfigServiceUrls());

        if (configResponse.getAcgServersUrls() != null && !configResponse.getAcgServersUrls().isEmpty())
            serviceUrlMap.put("acg_servers", configResponse.getAcgServersUrls());

        if (configResponse.getFinoUrls() != null && !configResponse.getFinoUrls().isEmpty())
            serviceUrlMap.put("fino", configResponse.getFinoUrls());

        if (configResponse.getMessageCenterUrls() != null && !configResponse.getMessageCenterUrls().isEmpty())
            serviceUrlMap.put("message_center", configResponse.getMessageCenterUrls());


        webUrl = configResponse.getWebUrl();
        imageUrl = configResponse.getImageUrl();
        epgUrl = configResponse.getEpgUrl();

        if (!isupdate)
            return;

        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String configNoAuthString = new Gson().toJson(configResponse);
            pref.edit().putString("config_no_auth", configNoAuthString).apply();

            Log.warn(TAG, " save config to pref success, json : " + configNoAuthString);
        }
        catch (Exception ex)
        {
            Log.error(TAG,  " save config fail : " + ex.getMessage());
        }
    }

    private final RequestTask.ResultListener<BootstrapResponse, ApiError> loadCallback = new RequestTask.ResultListener<BootstrapResponse, ApiError>()
    {
        @Override
        public void onSuccess(BootstrapResponse bootstrapResponse)
        {
            // A null bootstrap result is treated as a failure and goes through onFail, which
            // clears backgroundUpdating.
            if (bootstrapResponse == null)
            {
                onFail(new ApiError("ERR0x0005519", "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5555-0100"));
                return;
            }

            // An empty string when the bootstrap lists no URLs.
            String url = pickRandom(bootstrapResponse.getUrls());

            String serviceId = bootstrapResponse.getServiceId();

            ArrayList<String> serviceList = new ArrayList<>();
            Log.error(TAG, " getBootstrap serviceId = " + serviceId);

            if (serviceId.equalsIgnoreCase("S"))
            {
                serviceList.addAll(sServiceNames);
            }
            else
            {
                serviceList.addAll(otherServiceNames);
            }


            // backgroundUpdating stays set here; backgroundCallback clears it when the config
            // request ends.
            getBootstrapFetcher().fetchNoAuthConfig(url, serviceList, backgroundCallback);
        }

        @Override
        public void onHttpError(int code, String errMsg)
        {
            // HTTP errors are reported as a fixed generic network error instead of the server's
            // code and message.
            if (resultListener != null)
                resultListener.onError(new ApiError("ERR0x0005500", "網路異常，請確認網路連線後再試，謝謝！"));
            backgroundUpdating = false;
        }

        @Override
        public void onFail(ApiError err)
        {
            if (resultListener != null)
                resultListener.onError(err);
            backgroundUpdating = false;
        }
    };

    private final RequestTask.ResultListener<ConfigResponse, ApiError> backgroundCallback = new RequestTask.ResultListener<ConfigResponse, ApiError>()
    {
        @Override
        public void onSuccess(ConfigResponse configResponse)
        {
            // Persists the fresh config so the next start can use it from the cache, then forwards
            // it to resultListener, which exists only when the cache was unusable.
            saveConfig(configResponse,true);
            Log.warn(TAG, " background update success ");
            if (resultListener != null)
                resultListener.onConfigLoaded(configResponse);
            backgroundUpdating = false;


            // Runs on every successful refresh, whether or not callbacks were notified.
            if (onSuccessListener!=null)
                onSuccessListener.onSuccess();
        }

        @Override
        public void onHttpError(int code, String errMsg)
        {
            Log.error(TAG, " background update onInternetError  = " + code + ", msg = " + errMsg);
            if (resultListener != null)
                resultListener.onError(new ApiError("ERR0x0005500", "網路異常，請確認網路連線後再試，謝謝！"));
            backgroundUpdating = false;
        }

        @Override
        public void onFail(ApiError err)
        {
            Log.error(TAG, " background update onFail, code = " + err.getCode() + ", msg = " + err.getMessage());
            if (resultListener != null)
                resultListener.onError(err);
            backgroundUpdating = false;
        }
    };

    /**
     * Ignores null and callbacks already registered, so each callback is notified once per event.
     */
    public void addCallback(ConfigCallback callback)
    {
        if (callback == null)
            return;

        if (!callbacks.contains(callback))
            callbacks.add(callback);

    }

    public void removeCallback(ConfigCallback callback)
    {
        if (callback == null)
            return;

        callbacks.remove(callback);
    }

    /**
     * Joins the next pics base URL with path; if either part is empty, the result is an empty
     * string. Each call advances the pics rotation.
     */
    public String getPicsUrl(String path)
    {
        String pics = getServiceUrl("pics");

        if (pics == null || pics.equalsIgnoreCase("") || path == null || path.equalsIgnoreCase(""))
            return "";

        return pics + path;
    }

    public void setOnConfigReadyListener(ConfigManager.OnConfigReadyListener l){
        this.onSuccessListener = l;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Never returns null, unlike getWebUrl and getEpgUrl, which stay null until a config with
     * those fields is applied.
     */
    public String getImageUrl() {
        return (imageUrl == null) ? "" : imageUrl;
    }

    /**
     * Unlike getPicsUrl there is no empty check, so with no imago URL known the result is path by
     * itself.
     */
    public String getImagoUrl(String path)
    {
        String imagoURL = getServiceUrl("imago");
        return imagoURL + path;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public String getLitvpcHomeUrl()
    {
        return  getServiceUrl("litvpc_home");
    }

    /**
     * Bridges server results to every registered callback.
     */
    private ConfigResultListener createResultListener()
    {
        return new ConfigResultListener()
        {

            @Override
            public void onConfigLoaded(ConfigResponse configResponse)
            {
                notifySuccess();
            }

            @Override
            public void onError(ApiError err)
            {
                notifyError(err);
            }
        };
    }

    private interface ConfigResultListener
    {
        void onError(ApiError err);
        void onConfigLoaded(ConfigResponse configResponse);
    }

    /**
     * Public hook for code that needs to know each time a server refresh succeeds.
     */
    public interface OnConfigReadyListener {
        void onSuccess();
    }


}
