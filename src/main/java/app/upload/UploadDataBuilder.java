/*
 * Builds the report object for a batch of events. It adds a header signed with a fresh timestamp,
 * device identifiers, client details, common properties and the events themselves.
 * createUploadData calls the protected builders in order and returns null if the factory gives no
 * UploadData. Each builder pulls its values from ReportConfig and DeviceManager, keyed by siteId
 * and token. buildHeaderMap is separate and merges configured custom headers onto a base map.
 */
package app.upload;

import android.util.Pair;

import config.ReportConfig;
import config.SignConfig;

import crypto.Signer;

import device.DeviceManager;

import deviceid.DeviceIds;
import deviceid.IdType;

import event.EventRecord;
import event.UploadData;

import payload.ClientInfo;
import payload.DeviceInfo;
import payload.Header;

import report.ReportContext;
import report.ReportFactory;

import sdklog.SdkLog;

import sysinfo.SysInfo;

import java.util.List;
import java.util.Map;

public class UploadDataBuilder extends ReportFactory {
    public static UploadData createUploadData(List<EventRecord> eventList, String siteId, String token, String uniqueId, String event) {
        SdkLog.debug("hmsSdk", "generate UploadData");

        final UploadData uploadData = ReportFactory.newUploadData();
        // A null from the factory ends the build early, before any device lookup or signing.
        if (uploadData == null) return null;

        final String deviceId = ReportContext.getInstance().getDeviceId();
        final Header signedHeader = buildSignedHeader(deviceId, siteId, token, uniqueId);
        uploadData.setHeader(signedHeader);
        final DeviceInfo ids = buildDeviceIds(siteId, token);
        uploadData.setDeviceInfo(ids);
        final ClientInfo appInfo = buildAppInfo(token, siteId, event);
        uploadData.setClientInfo(appInfo);
        uploadData.setCommonProperties(ReportConfig.getCommonProperties(siteId, token));
        uploadData.setEvents(eventList);
        return uploadData;
    }

    protected static Header buildSignedHeader(String deviceId, String siteId, String token, String uniqueId) {
        final Header signedHeader = ReportFactory.newHeader(deviceId, siteId, token, uniqueId);
        // The raw device id is hashed to a fingerprint; buildDeviceIds stores the same hash as the
        // hashed device id.
        final String deviceInfo = ReportConfig.getRawDeviceId(siteId, token);
        final String fingerprint = DeviceManager.getInstance().hash(deviceInfo);
        // One clock read is used both in the signed text and in the header, so the two always
        // match.
        final long timestamp = System.currentTimeMillis();
        // The text is prefix, then fingerprint, then the timestamp in decimal milliseconds. For
        // example, prefix "P", fingerprint "abc" and time 123 give "Pabc123".
        final String sourceText = SignConfig.getSignPrefix() + fingerprint + timestamp;
        final String encodedText = Signer.getInstance().sign(sourceText);
        signedHeader.setTimestamp(String.valueOf(timestamp));
        signedHeader.setSign(encodedText);
        return signedHeader;
    }

    protected static ClientInfo buildAppInfo(final String token, final String siteId, final String event) {
        final ClientInfo clientInfo = ReportFactory.newClientInfo(token, siteId, event);
        // The pair holds the manufacturer first and the model second.
        final Pair<String, String> phoneInfo = DeviceManager.getInstance().getManufacturerAndModel(siteId, token);
        clientInfo.setManufacturer(phoneInfo.first);
        clientInfo.setModel(phoneInfo.second);
        clientInfo.setRomVersion(SysInfo.getRomVersion());
        clientInfo.setChannel(DeviceManager.getInstance().getChannel(siteId, token));
        return clientInfo;
    }

    public static Map<String, String> buildHeaderMap(final String siteId, final String token, final String deviceId) {
        Map<String, String> headerMap = ReportFactory.newHeaderMap(siteId, deviceId);
        final Map<String, String> customHeaders = ReportConfig.getCustomHeaders(siteId, token);
        // A null result returns the base map unchanged. Otherwise putAll lets custom entries
        // overwrite base entries with the same key.
        if (customHeaders == null) return headerMap;
        headerMap.putAll(customHeaders);
        return headerMap;
    }

    protected static DeviceInfo buildDeviceIds(String siteId, String token) {

        final DeviceInfo deviceIds = ReportFactory.newDeviceInfo(siteId, token);
        final DeviceIds deviceIdPair = DeviceManager.getInstance().getDeviceIds(siteId, token);

        deviceIds.setHashedDeviceId(DeviceManager.getInstance().hash(ReportConfig.getRawDeviceId(siteId, token)));
        deviceIds.setClientId(ReportConfig.getClientId(siteId, token));
        deviceIds.setUserId(DeviceManager.getInstance().getUserId(siteId, token));

        // The pair's type decides which single id field below is filled.
        final IdType type = deviceIdPair.getType();

        // Only one of IMEI, SN or UDID is set; types other than these three leave all three fields
        // unset.
        switch (type) {
            case IMEI:
                deviceIds.setImei(deviceIdPair.getValue());
                break;
            case SN:
                deviceIds.setSn(deviceIdPair.getValue());
                break;
            case UDID:
                deviceIds.setUdid(deviceIdPair.getValue());
                break;
        }

        return deviceIds;
    }
}
