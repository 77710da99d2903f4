/*
 * Builds analytics report requests by taking the base objects from BaseRequestFactory and filling
 * in config-driven fields. createRequest assembles one request from a header, base info, device
 * info, the current session data and the event list; generateHttpHeaders builds the matching HTTP
 * headers separately. Values come from the ReportSettings, ReportContext, DeviceIdManager and
 * ReportSession singletons, so those must be set up before any call. Debug-mode devices also
 * report a real device name and send the realtime header.
 */
package report.request;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hianalytics.abc.efg.cde.bcd.e_2;
import com.huawei.hianalytics.abc.efg.cde.bcd.f_2;

import app.deviceid.DebugDeviceIdUtil;
import app.deviceid.DeviceIdManager;

import report.app.CustomHeaderRegistry;
import report.app.ReportContext;
import report.base.BaseRequestFactory;
import report.base.ReportConfig;
import report.base.ReportSession;
import report.device.DeviceProfileFactory;
import report.device.SystemInfoProvider;
import report.log.ReportLog;
import report.model.BaseInfo;
import report.model.DeviceInfo;
import report.model.RequestHeader;
import report.settings.DeviceProfile;
import report.settings.ReportSettings;

import java.util.List;
import java.util.Map;

/**
 * 分析請求工廠類，負責構建完整的分析埋點請求對象。
 * 繼承 BaseRequestFactory，使用其建立的基本物件並補上自訂內容。
 * <pre>組裝內容包括：
 * <li>請求頭（Header）
 * <li>基礎資訊（BaseInfo）
 * <li>設備資訊（DeviceInfo）
 * <li>HTTP 標頭設置
 * </pre>
 */
public class AnalyticsRequestBuilder extends BaseRequestFactory {
    /**
     * 構建完整的分析請求對象。
     *
     * @param itemList         行為日誌列表（每條對應一個事件）
     * @param productId        產品唯一標識
     * @param serviceName      服務名稱
     * @param communicationId  通訊ID
     * @param accountId        使用者ID或賬號ID
     * @return                 構建好的請求對象，無法建立時為 null
     */
    public static f_2 createRequest(List<e_2> itemList, String productId, String serviceName, String communicationId, String accountId)
    {
        // A null base request ends the build early with null.
        f_2 finalRequest = BaseRequestFactory.newRequest();
        if (finalRequest == null)
            return null;

        finalRequest.b(buildRequestHeader(ReportConfig.getInstance().getServiceTag(), productId, serviceName, communicationId));
        finalRequest.f(buildBaseInfo(productId, serviceName));
        // Marks a stop request only when the list holds exactly one event whose e() is
        // $StopAnalyticsCollection; an empty list gives false and a null list throws.
        boolean stopCollectionEnabled = itemList.size() == 1 && itemList.get(0).e().equals("$StopAnalyticsCollection");
        finalRequest.c(buildDeviceInfo(serviceName, productId, accountId, stopCollectionEnabled));
        // Session data is read from the shared session at build time.
        finalRequest.e(ReportSession.getInstance().getSessionData());
        finalRequest.d(itemList);
        return finalRequest;
    }

    /**
     * 構建設備訊息。
     *
     * @param stopCollection 是否為停止收集的請求
     */
    protected static DeviceInfo buildDeviceInfo(String serviceName, String productId, String accountId, boolean stopCollection)
    {
        DeviceInfo deviceInfo = BaseRequestFactory.newDeviceInfo(serviceName, productId, accountId);
        DeviceProfile requestInfo = ReportSettings.getInstance().getDeviceProfile();
        // A stored profile is preferred; otherwise one is built from the context on each call.
        deviceInfo.setDeviceProfile(requestInfo==null ? DeviceProfileFactory.create(ReportContext.getContext()) : requestInfo);  //設備訊息
        deviceInfo.setSystemInfo(SystemInfoProvider.getSystemInfo());
        deviceInfo.setStopCollection(stopCollection);

        // if device in debug mode, send real device model name out
        String v = "";
        // Outside debug mode the device name is sent as an empty string.
        if ( DebugDeviceIdUtil.isDebugMode(ReportContext.getContext()) )
        {
            // check unified_device_name key, fall back to Build.MODEL
            v = Settings.Global.getString(ReportContext.getContext().getContentResolver(), "unified_device_name");
            // TextUtils.isEmpty covers both a missing setting, which reads as null, and an empty
            // one.
            if ( TextUtils.isEmpty(v) ) {
                v = Build.MODEL;
            }
        }
        deviceInfo.setDeviceName(v);
        return deviceInfo;
    }

    /*組裝Http標頭*/
    public static Map<String, String> generateHttpHeaders(String deviceId, String accountId, String builderId) {
        Map<String, String> httpHeaders = BaseRequestFactory.newHttpHeaders(deviceId, builderId);

        // if device in debug mode, send header "x-hasdk-realtime:true" out
        if ( DebugDeviceIdUtil.isDebugMode(ReportContext.getContext()) )
        {
            String realtime = "true";
            httpHeaders.put("x-hasdk-realtime", realtime);
        }
        // These four always overwrite any same-named base headers with values from the current
        // config.
        httpHeaders.put("x-hasdk-productid", ReportSettings.getInstance().getConfig().getProductId());
        httpHeaders.put("x-hasdk-resourceid", ReportSettings.getInstance().getConfig().getResourceId());
        httpHeaders.put("x-hasdk-token", ReportSettings.getInstance().getConfig().getToken());
        httpHeaders.put("x-hasdk-clientid", ReportSettings.getInstance().getConfig().getClientId());
        //添加自定義Header
        Map<String, String> customerHeaderMap = CustomHeaderRegistry.getHeaders(deviceId, accountId);
        // Custom headers are put last, so they replace any header above with the same name,
        // including the x-hasdk ones; a null map adds nothing.
        if ( customerHeaderMap != null ) {
            for ( Map.Entry<String, String> entry : customerHeaderMap.entrySet() ) {
                ReportLog.info("generateHttpHeaders", "add custom header");
                httpHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        return httpHeaders;
    }
    /**
     * 構建請求標頭訊息。
     *
     * @return   包含時間戳與產品 ID 的請求頭對象
     */
    protected static RequestHeader buildRequestHeader(String serviceTag, String productId, String serviceName, String communicationId)
    {
        RequestHeader requestHeader = BaseRequestFactory.newRequestHeader(serviceTag, productId, serviceName, communicationId);
        // Epoch milliseconds as a decimal string, taken when the header is built.
        requestHeader.setTimestamp(String.valueOf(System.currentTimeMillis())); //時間戳
        // The productId argument only reaches newRequestHeader; this replaces it with the
        // configured product id.
        requestHeader.setProductId(ReportSettings.getInstance().getConfig().getProductId());
        return requestHeader;
    }

    /**
     * 構建請求的基礎資訊。
     *
     * @return  包含裝置識別資訊的基礎資訊對象
     */
    protected static BaseInfo buildBaseInfo(String productId, String serviceName)
    {
        BaseInfo baseInfo = BaseRequestFactory.newBaseInfo(productId, serviceName);
        baseInfo.setAppId(ReportContext.getAppId());

        String str = DeviceIdManager.getInstance().getPushToken();
        baseInfo.setPushToken(str);
        //DeviceId
        String idValue = DeviceIdManager.getInstance().getDeviceIdValue();
        baseInfo.setDeviceIdValue(idValue);

        // The fallback device id is looked up only when no device id value exists, by product and
        // service name.
        if ( TextUtils.isEmpty(idValue) )
        {
            baseInfo.setDeviceId(DeviceIdManager.getInstance().getDeviceId(productId, serviceName));
        }
        return baseInfo;
    }
}
