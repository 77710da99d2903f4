/*
 * Sends a debug report as a JSON-RPC call named report_debug. norviLia unpacks a ReportData into
 * sendReport, which checks the callback and required fields and builds a JSON object with
 * snake_case keys. It then hands that object and the callback to the shared connection instance.
 * setServiceId chooses the environment that getApiUrl resolves to a staging or production URL each
 * time a report is sent.
 */
package app.norvilia;

import app.ccc.network.CccUrlConnection;
import app.error.ErrorInfo;
import app.error.ErrorMessages;
import app.json.JsonStringData;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NorviLiaApiImpl implements NorviLiaApi {

	/**
	 * Starts as production and only ever changes to a value equal to "S" or "P" ignoring case,
	 * such as "s".
	 */
	private String serviceId = "P";

	private String getApiUrl() {

		if (serviceId != null && !serviceId.equalsIgnoreCase("")) {
			// Any value other than S, compared ignoring case, falls through to the production URL.
			if (serviceId.equalsIgnoreCase("S")) {
				return "https://debug-api.example/staging/debug";
			}
		}

		return "https://debug-api.example/production/debug";
	}

	private void sendReport(String unitId, String adSystem, int duration,
			String swver, String clickUrl, String mediaUrl, DataCallback callback) {

		// With no callback there is nowhere to report failure, so it only logs and sends nothing.
		if (callback == null) {
			Log.error("NorviLiaApiImpl", " report debug fail, data callback null ");
			return;
		}

		// Unit id and software version failures report the same error code, so only the log line
		// tells them apart.
		if (unitId == null || unitId.equalsIgnoreCase("")) {
			Log.error("NorviLiaApiImpl", " report debug fail, unit_id = " + unitId);
			callback.Fail(new ErrorInfo(NorviLiaApiImpl.class,
					"report_debug", 0,
					ErrorMessages.dataAccessRestartMessage, "ERR0x0000702"));

			return;
		}

		if (swver == null || swver.equalsIgnoreCase("")) {
			Log.error("NorviLiaApiImpl", " report debug fail, swVer = " + swver );
			callback.Fail(new ErrorInfo(NorviLiaApiImpl.class,
					"report_debug", 0,
					ErrorMessages.dataAccessRestartMessage, "ERR0x0000702"));

			return;
		}

		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("unit_id", unitId);
			jsonObj.put("ad_system", adSystem);
			jsonObj.put("duration", duration);
			jsonObj.put("swver", swver);
			jsonObj.put("click_url", clickUrl);
			jsonObj.put("media_url", mediaUrl);

			JsonStringData data = new JsonStringData();

			// The URL is resolved here at send time, so a setServiceId call takes effect on the
			// next report.
			CccUrlConnection.getInstance().sendJsonRpcDefault(getApiUrl(),
					"report_debug", jsonObj, data, callback);

		} catch (JSONException e) {
			// A failure while filling the JSON object lands here, and nothing is sent.
			callback.Fail(new ErrorInfo(NorviLiaApiImpl.class,
					"report_debug", 0,
					"資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100",
					"ERR0x0005501"));
		} catch (Exception ecp) {
			// Any other exception thrown while building or dispatching the request is turned into
			// a callback failure instead of propagating to the caller.
			callback.Fail(new ErrorInfo(
					NorviLiaApiImpl.class,
					"report_debug",
					0,
					"未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100",
					"ERR0x0005519"));
		}

	}

	// ===============================//
	// implement NorviLiaApi //
	// ===============================//

	/**
	 * use NorviLiaApi.ReportData to set parameters
	 */
	@Override
	public void norviLia(ReportData data, DataCallback callback) {
		sendReport(data.getUnitId(), data.getAdSystem(), data.getDuration(),
				data.getSwver(), data.getClickUrl(), data.getMediaUrl(),
				callback);
	}

	/**
	 * set report debug serviceId: P=PRODUCTION ENV,S=STAGING ENV. <default:
	 * P=PRODUCTION ENV>
	 */
	@Override
	public void setServiceId(String serviceId) {

		// Null or empty input is ignored without logging. Any other value outside S and P is
		// logged, and the current id is kept.
		if (serviceId != null && !serviceId.equalsIgnoreCase("")) {
			if (serviceId.equalsIgnoreCase("S")
					|| serviceId.equalsIgnoreCase("P")) {
				this.serviceId = serviceId;
			} else {
				Log.error("NorviLiaApiImpl", " set serviceId fail, illegal serviceId : " + serviceId);
			}
		}
	}

}
