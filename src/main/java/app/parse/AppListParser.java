/*
 * Turns app-list JSON text into a list of app descriptions. parseJson reads the array under the
 * result key and converts each object entry with parseApp. parseApp copies text, number and list
 * fields into a new AppInfo, with defaults for missing keys. getData returns the parser itself, so
 * callers read the public appList after parsing.
 */
package app.parse;

import app.schedule.DataResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import apps.AppInfo;

/*
 * 解析 AppList JSON 文件
 */
public class AppListParser extends DataResult {
    private final static String KEY_RESULT = "result";

    /**
     * Null until a parse finds a result array; a later parse without one leaves the previous list
     * in place.
     */
    public ArrayList<AppInfo> appList = null;
    private final HashMap<String,AppInfo> appMap = null;
    private int appCount = 0;

    public AppListParser() {}

    private AppInfo parseApp(JSONObject jApp) {
        AppInfo appInfo = new AppInfo();
        appInfo.name = jApp.optString("name");                                 // app name
        // Missing time and size keys become 0, and optString gives an empty string for missing
        // text keys.
        appInfo.appCreatedTime = jApp.optLong("app_created_time", 0L);                        // app created time
        appInfo.buildReleasedTime = jApp.optLong("build_released_time", 0L);                 // build released time
        appInfo.launchPath = jApp.optString("launch_path");                          // launch path
        appInfo.displayName = jApp.optString("display_name");                         // display name
        JSONArray genres = jApp.optJSONArray("genres");                           // genres
        // The list is created only for a non-empty array, so without one the field keeps AppInfo's
        // default. Entries that are empty or read null in any letter case are dropped, so the list
        // can still end up empty.
        if (genres != null && genres.length() > 0) {
        	appInfo.genres = new ArrayList<String>();
        	int count = genres.length();
        	for(int i=0; i<count; i++) {
        		String item = genres.optString(i);
        		if(item != null && !item.equals("") && !item.equalsIgnoreCase("null"))
        			appInfo.genres.add(item);
        	}
        }
        appInfo.filename = jApp.optString("filename", "");                         // filename
        JSONArray jDownloadUrls = jApp.optJSONArray("download_urls");             // download urls
        // Built and filtered the same way as genres.
        if (jDownloadUrls != null && jDownloadUrls.length() > 0) {
        	appInfo.downloadUrls = new ArrayList<String>();
        	int count = jDownloadUrls.length();
        	for(int i=0; i<count; i++) {
        		String item = jDownloadUrls.optString(i);
        		if(item != null && !item.equals("") && !item.equalsIgnoreCase("null"))
        			appInfo.downloadUrls.add(item);
            }
        }
        appInfo.rank = jApp.optString("rank");                                 // rank
        appInfo.contentRating = jApp.optString("content_rating");                       // content rating
        appInfo.publisher = jApp.optString("publisher");                            // publisher
        appInfo.studio = jApp.optString("studio");                               // studio
        appInfo.price = jApp.optString("price");                                // price
        appInfo.buildSize = jApp.optLong("build_size", 0L);	                    // build size
        appInfo.downloadCount = jApp.optString("download_count");                       // download count
        appInfo.language = jApp.optString("language");                             // language
        appInfo.version = jApp.optString("version");                              // version
        appInfo.description = jApp.optString("description");                          // description
        appInfo.releaseNotes = jApp.optString("release_notes");                        // release notes
        appInfo.checksumType = jApp.optString("checksum_type");                        // checksum type
        appInfo.checksum = jApp.optString("checksum");                             // checksum
        
        return appInfo;
    }
    
    @Override
	public void parseJson(String jsonText) throws Exception {
		JSONObject jRoot = new JSONObject(jsonText);
        JSONArray jArray = jRoot.optJSONArray(KEY_RESULT);

        AppInfo aInfo;
        // Without a result array, the method returns before appList is touched.
        if(jArray == null)
        	return;
        appList = new ArrayList<AppInfo>();
        int cnt = jArray.length();
		for(int i=0; i<cnt; i++) {
			// Non-object entries are skipped, so appList can be shorter than the array: [object,
			// 5, object] gives two apps.
			JSONObject apkData = jArray.optJSONObject(i);
			if(apkData == null)
				continue;
			aInfo = parseApp(apkData);
			if(aInfo == null)
				continue;
			appList.add(aInfo);
		}
	}

	@Override
	public Object getData() {
		// Returns the parser rather than the list, and getDataClass names this class to match.
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return AppListParser.class;
	}
}
