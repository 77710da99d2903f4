/*
 * Fetches banner content through a lazily built banner API client and passes the result to one
 * caller's listener, which is held by weak reference, so only the newest loadBanner caller can
 * receive a result. getInstance returns a shared instance. release tears the client down and
 * detaches the listener, and getListener exposes the current listener while it is still reachable.
 * A separate callback routes list responses by key to listeners in listenerMap and keeps the first
 * response seen for each key in bannerCache.
 */
package ads.liads;

import app.api.BannerApi;
import app.attrs.ServiceFactory;
import app.download.ResponseCallback;
import app.error.ApiError;
import app.error.ErrorMessages;
import com.normedex.lib.utils.Log;
import app.model3.ContentBanner;
import app.model3.ItemListResponse;
import app.net.RequestTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BannerManager {

    private final String tag = BannerManager.class.getSimpleName();

    private BannerApi bannerApi;

    private HashMap<String, ResponseCallback> listenerMap;

    private HashMap<String, ItemListResponse> bannerCache;

    /**
     * Points at the listener of the newest loadBanner call. The request wrapper holds this same
     * reference object, so clearing it here silences that request.
     */
    private WeakReference<RequestTask.ResultListener> listenerRef = null;

    /**
     * Looks up the listener by the request key for each outcome, and a key with no listener in
     * listenerMap gets nothing. A null response or an empty data list is turned into onFail with
     * the data error message.
     */
    private final RequestTask.Callback<ItemListResponse, ApiError> bannerCallback =
            new RequestTask.Callback<ItemListResponse, ApiError>() {
        @Override
        public void onInternetError(int errorCode, String errorMessage, String key) {
            ResponseCallback listener = findListener(key);
            if (listener != null) {
                listener.onError(errorCode, errorMessage);
            }
        }

        @Override
        public void onFail(ApiError error, String key) {
            ResponseCallback listener = findListener(key);
            if (listener != null) {
                listener.onFailure(error);
            }
        }

        @Override
        public void onSuccess2(ItemListResponse itemListResponse, String key) {
            if (itemListResponse != null) {
                if (itemListResponse.getData() != null && !itemListResponse.getData().isEmpty()) {
                    ContentBanner banner = (ContentBanner) itemListResponse.getData().get(0);
                    // The response is cached before the first item is checked, so a list whose
                    // first element is null is still cached but no listener is told.
                    cacheBanner(key, itemListResponse);
                    if (banner != null) {
                        ResponseCallback listener = findListener(key);
                        if (listener != null) {
                            Log.debug(tag, "Banner content type = " + banner.getContentType());
                            Log.info(tag, "Banner success handlerListener = " + listener.hashCode());
                            listener.onSuccess(itemListResponse.getData());
                        }
                    }
                } else {
                    onFail(new ApiError("ERR0x0005527", ErrorMessages.dataErrorMessage), key);
                }
            } else {
                onFail(new ApiError("ERR0x0005527", ErrorMessages.dataErrorMessage), key);
            }
        }
    };

    private static BannerManager instance = null;

    /**
     * Checks for null again inside the class lock, so a thread that waited on the lock does not
     * build a second instance.
     */
    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first response wins: a key that is already cached keeps its earlier entry, and later
     * responses for it are ignored.
     */
    private void cacheBanner(String tag, ItemListResponse itemListResponse) {
        if (bannerCache == null)
            bannerCache = new HashMap<>();

        if (!bannerCache.containsKey(tag)) {
            bannerCache.put(tag, itemListResponse);
        }
    }

    /**
     * Returns null when no map exists yet or when the key has no entry.
     */
    private ResponseCallback findListener(String tag) {
        if (listenerMap != null && listenerMap.containsKey(tag)) {
            return listenerMap.get(tag);
        }
        return null;
    }

    public void loadBanner(String key, RequestTask.ResultListener resultListener) {

        // Each load replaces the previous listener, so an earlier request that is still running
        // has its result dropped.
        if(listenerRef != null) {
            listenerRef.clear();
        }

        // The caller must keep its own strong reference to resultListener. This weak reference
        // alone lets it be garbage collected, after which results are silently dropped.
        final WeakReference<RequestTask.ResultListener> requestRef = new WeakReference<>(resultListener);
        listenerRef = requestRef;
        if (bannerApi == null)
            bannerApi = ServiceFactory.createBannerApi();

        // The wrapper reads requestRef, not listenerRef, so it stays tied to this request's
        // reference even after a later load replaces listenerRef.
        bannerApi.fetchBanner(key,false, new RequestTask.ResultListener() {
            @Override
            public void onHttpError(int errorCode, String errorMessage) {
                RequestTask.ResultListener listener = requestRef.get();
                if (listener != null) {
                    listener.onHttpError(errorCode, errorMessage);
                }
            }

            @Override
            public void onFail(Object error) {
                RequestTask.ResultListener listener = requestRef.get();
                if (listener != null) {
                    listener.onFail(error);
                }
            }

            @Override
            public void onSuccess(Object response) {
                RequestTask.ResultListener listener = requestRef.get();
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * Destroys the banner API client and drops the result listener.
     */
    public void release() {

        if (bannerApi != null)
            bannerApi.destroy();
        // Nulling the client makes the next loadBanner build a fresh one through ServiceFactory.
        bannerApi = null;

        if(listenerRef != null)
            listenerRef.clear();

        listenerRef = null;
    }

    /**
     * Returns null before any load, after release, or once the listener has been garbage
     * collected.
     */
    public RequestTask.ResultListener getListener() {

        if(listenerRef != null) {
            return listenerRef.get();
        } else
           return null;
    }
}
