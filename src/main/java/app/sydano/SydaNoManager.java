/*
 * Keeps one welcome-page ad cached in the application's SharedPreferences. fetchAd starts a
 * WelcomePageRequest whose success handler groups the returned ads by priority, keeps the ads the
 * user may access from the lowest priority that has any, picks one at random and stores it as
 * JSON, or stores an empty string when nothing qualifies. loadLocalAd reads that same preference
 * key and reports the ad or its absence to a callback, so it sees only what the last successful
 * fetch saved.
 */
package app.sydano;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import app.error.ApiError;

import java.util.ArrayList;

import admodel.AdListResponse;
import app.net.RequestTask;
import app.ad.WelcomePageApi;
import app.ad.WelcomePageRequest;
import app.service.ConfigManager;
import account.AccountManager;
import text.validation.StringUtils;

public class SydaNoManager implements SydaNoContract
{
    /**
     * Created on the first fetchAd and reused afterwards.
     */
    private WelcomePageApi adApi;

    /**
     * Returns null when the key is absent or holds an empty string, which is how saveAdToPrefs
     * records no ad; otherwise Gson rebuilds the object from the stored JSON.
     */
    private AdObjectDTO loadAdFromPrefs(String pref_key)
    {
        SharedPreferences preferences = LitvApplication.getInstance().getPreferences();

        String jsonAd = preferences.getString(pref_key, "");

        if(StringUtils.isEmpty(jsonAd))
        {
            return null;
        }


        AdObjectDTO adObj = new Gson().fromJson(jsonAd, AdObjectDTO.class);

        return adObj;
    }

    private AdObjectDTO pickRandomAd(ArrayList<AdObjectDTO> freeOrPayList)
    {
        if( freeOrPayList != null && !freeOrPayList.isEmpty() )
        {
            // The scaled value is truncated to a non-negative int below 256000 before the modulo,
            // so the index is always in range; for example random 0.5 gives 128000, and with 3 ads
            // 128000 % 3 picks index 2.
            int index = (int) ( 256 * Math.random() * 1000 ) % freeOrPayList.size();
            return freeOrPayList.get(index);
        }

        return null;
    }

    /**
     * Writes with apply, and a null ad is stored as an empty string so loadAdFromPrefs treats it
     * as absent. Any exception is swallowed, leaving the earlier stored value in place.
     */
    private void saveAdToPrefs(String prefKey, AdObjectDTO adObj)
    {
        try
        {
            Log.error("AcsGetWelcomePage", "  save welcome page users saveAdToLocal pref key = " + prefKey + ", " + adObj);
            SharedPreferences prefs = LitvApplication.getInstance().getPreferences();
            if (adObj == null)
            {
                prefs.edit().putString(prefKey, "").apply();
            }
            else
            {
                String jsonStr = new Gson().toJson(adObj);
                Log.error("AcsGetWelcomePage", "  save welcome page users saveAdToLocal pref key = "  + prefKey + ",Gson parse json = " + jsonStr );
                prefs.edit().putString(prefKey, jsonStr).apply();
            }
        }
        catch (Exception e){}
    }

    @Override
    public void fetchAd()
    {
        Log.debug("AcsGetWelcomePage", " onExecuteApi()");
        if (adApi == null)
        {
            adApi = new WelcomePageRequest();
        }
        adApi.getWelcomePage(adCallback);
    }

    @Override
    public void loadLocalAd(SydaNoCallback listener)
    {
        // A null listener is logged and ignored, and no lookup happens.
        if (listener == null)
        {
            Log.error("AcsGetWelcomePage", " onGetLocalAdvertisement fail, listener is null");
            return;
        }

        // Uses the same key the success handler writes.
        AdObjectDTO adObj = loadAdFromPrefs("acs_welcome_page_ad_object");
        if (adObj == null)
        {
            listener.onNoAd();
        }
        else
        {
            listener.onAdLoaded(adObj);
        }
    }

    /**
     * Handles the WelcomePageRequest result; only onSuccess changes stored state, while both
     * failure paths just log and leave the previous ad for loadLocalAd.
     */
    private final RequestTask.ResultListener<AdListResponse, ApiError> adCallback = new RequestTask.ResultListener<AdListResponse, ApiError>()
    {
        @Override
        public void onSuccess(AdListResponse response)
        {
            Log.debug("AcsGetWelcomePage", " GetAdvertisementsApi onSuccess  ");

            // step 1 : 呼叫API拿到廣告列表
            SparseArray<ArrayList<AdObjectDTO>> map = new SparseArray<>();
            // SparseArray keeps keys in ascending order, so the later index loop visits priorities
            // from the lowest number up.
            for (AdObjectDTO adObject : response.getAdList())
            {
                // step 2 : 將廣告分群（依據 priority）
                int priority = adObject.getPriority();
                ArrayList<AdObjectDTO> adList = map.get(priority);

                if (adList == null)
                {
                    adList = new ArrayList<>();
                }

                adList.add(adObject);
                Log.info("AcsGetWelcomePage", " put priority " + priority);
                // Needed to register a new priority's list; for an existing priority it stores the
                // same list again.
                map.put(priority, adList);
            }

            // Passed to isUserCanAccess to decide which ads this user may see.
            boolean isPlayAd = AccountManager.getInstance().isPlayAd();
            ArrayList<AdObjectDTO> freeOrPayList = new ArrayList<>();

            // step 3 : 從最小的priority開始逐項拿出廣告
            for (int i = 0; i < map.size(); i++ )
            {
                int key = map.keyAt(i);
                ArrayList<AdObjectDTO> tempList =  map.get(key);

                // step 4 : 若前一個priority已經找到free/pay的廣告，就不繼續找下一個priority
                if(!freeOrPayList.isEmpty())
                {
                    // Stops at the first priority that yielded any eligible ad; with priorities 1
                    // and 5, if priority 1 has no eligible ad the loop moves on to 5, but if it
                    // has two, both stay candidates and 5 is never examined.
                    break;
                }
                // step 5 : 若priority下的廣告有任何一個的tag和會員身份相同，則add to freeOrPayList
                for(AdObjectDTO adObject : tempList)
                {
                    if ( adObject.isUserCanAccess(isPlayAd))
                    {
                        freeOrPayList.add(adObject);
                        Log.debug("AcsGetWelcomePage", " priority (" + key + "), isPlayAd = " + isPlayAd + " add user = " +  adObject.getUsers() + ", spaceId = " + adObject.getSpaceId());
                    }
                }
            }

            // step 6 : 儲存廣告物件
            if (ConfigManager.getInstance().getContext() == null && LitvApplication.getInstance() != null)
            {
                // Gives ConfigManager the application as its context when it has none; if neither
                // exists, nothing is saved and the earlier stored ad remains.
                ConfigManager.getInstance().setContext(LitvApplication.getInstance());
                Log.warn("AcsGetWelcomePage", " save welcome page LiTVServiceProviderImpl set application context");
            }

            if (ConfigManager.getInstance().getContext() == null)
            {
                Log.error("AcsGetWelcomePage", " save welcome page fail, because context is null !!\uff0cnimbus LitvApplication.getInstance() = " + LitvApplication.getInstance());
            }
            else
            {
                // An empty candidate list gives null, which clears the stored ad instead of
                // keeping an older one.
                AdObjectDTO adObj = pickRandomAd(freeOrPayList);
                if(adObj == null)
                {
                    Log.error("AcsGetWelcomePage", " save welcome page to null, because getRandomAdObject is null, freeOrPayList = " + freeOrPayList);
                    saveAdToPrefs("acs_welcome_page_ad_object", null);
                }
                else
                {
                    // Sets the config host from ConfigManager's pics service URL before the
                    // duration check and save.
                    adObj.setConfigHost(ConfigManager.getInstance().getServiceUrl("pics"));
                    // Ads with zero or negative duration also clear the stored ad, so loadLocalAd
                    // then reports no ad.
                    if(adObj.getDuration() <= 0)
                    {
                        Log.error("AcsGetWelcomePage", " save welcome page to null, because duration is 0 ");
                        saveAdToPrefs("acs_welcome_page_ad_object", null);
                    }
                    else
                    {
                        saveAdToPrefs("acs_welcome_page_ad_object", adObj);
                        Log.warn("AcsGetWelcomePage", " save welcome page users = " +  adObj.getUsers() + ", priority = " + adObj.getPriority() + ", title = " + adObj.getTitle() );
                    }
                }
            }

        }

        @Override
        public void onFail(ApiError error)
        {
            Log.error("AcsGetWelcomePage", " GetAdvertisementsApi onFail ( " + error.getCode() +", " + error.getMessage() +" ) ");
        }

        @Override
        public void onHttpError(int httpCode, String msg)
        {
            Log.error("AcsGetWelcomePage", " GetAdvertisementsApi onInternetError ( " + httpCode +", " + msg +" ) ");
        }
    };
}
