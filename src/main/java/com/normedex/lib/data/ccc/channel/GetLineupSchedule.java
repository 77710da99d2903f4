/*
 * Loads a per-channel program schedule from a JSON file on disk rather than from reply text. Every
 * parse method takes a file path and replaces mLineupSchedule, a map from each top-level key to a
 * LineupSchedule, which getData returns. parseJson reads the file to text and maps it with Gson,
 * parseJackson lets Jackson read the file, and parseJsonObject walks the JSON by hand. All three
 * throw DataEmptyException when the resulting map is empty, so callers get either at least one
 * entry or an exception.
 */
package com.normedex.lib.data.ccc.channel;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.channel.object.LineupSchedule;
import com.normedex.lib.data.ccc.channel.object.Program;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLineupSchedule extends DataResult {
    private static final String TAG = "GetLineupSchedule";

	private final GetLineupSchedule mData = null;

    public Map<String, LineupSchedule> mLineupSchedule = new LinkedTreeMap<>();
    
    /**
     * Joins the lines with no separator, which keeps valid JSON valid because JSON needs no line
     * breaks between tokens. On an IOException the stack trace is printed and whatever was read so
     * far is returned, possibly empty text; new JSONObject on empty text in the callers then
     * throws JSONException.
     */
    private String readTextFile(String inputFileName) {
        Log.info(TAG, "readTextFile start");
        String line = null;
        StringBuilder sb = new StringBuilder();
		BufferedReader br = null;

        try {
            File inputFile = new File(inputFileName);
			br = new BufferedReader(new FileReader(inputFile));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
			e.printStackTrace();
        } finally {
			// Closes the reader in finally, so the file handle is released even when reading fails
			// partway.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        Log.info(TAG, "readTextFile end");
        return sb.toString();
    }
    
    public void parseJackson(String dctFilePath) throws Exception{
		Log.info(TAG, "parseJackson start");
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Reads the file directly without readTextFile; the top-level JSON object becomes the map,
        // one LineupSchedule per key, and unknown fields are skipped.
        mLineupSchedule = mapper.readValue(new File(dctFilePath), new TypeReference<LinkedTreeMap<String, LineupSchedule>>() {});
		Log.info(TAG, "parseJackson end");
        if (mLineupSchedule == null) {
            throw new JSONException(TAG + " mData.data Jackson parse result is empty or null exception ");
        }
        
        if (mLineupSchedule.isEmpty()) {
            throw new DataEmptyException(TAG +"mData.channels.isEmpty() Jackson parse result is empty or null exception ");
        }
		
    }
    
	@Override
	public void parseJson(String dctFilePath) throws Exception {
        Log.info(TAG, "parseJson start");
        // Despite the parameter name, the argument is a file path, and the file's whole text is
        // read first.
        String jsonText = readTextFile(dctFilePath);
        // The text is parsed by JSONObject and written back out before Gson sees it, so malformed
        // text fails here with JSONException.
        JSONObject jsonObject = new JSONObject(jsonText);
        String resultStr = jsonObject.toString();
		Type type = new TypeToken<LinkedTreeMap<String, LineupSchedule>>() {}.getType();
        mLineupSchedule = new Gson().fromJson(resultStr, type);
		Log.info(TAG, "parseJson end");
		if (mLineupSchedule == null) {
			throw new JSONException(TAG + " mData.data gson parse result is empty or null exception ");
		}
		
		// A file holding only {} parses to an empty map and is rejected here.
		if (mLineupSchedule.isEmpty()) {
			throw new DataEmptyException(TAG + "mData.channels.isEmpty() gson parse result is empty or null exception ");
		}
	}
	
	public void parseJsonObject(String dctFilePath) throws Exception {
        Log.info(TAG, "parseJsonObject start");
        String jsonText = readTextFile(dctFilePath);
        JSONObject jsonObject = new JSONObject(jsonText);
        Iterator<?> objs = jsonObject.keys();
        // A new HashMap replaces any earlier map, so entries built here keep no particular order.
        mLineupSchedule = new HashMap<String, LineupSchedule>();
        
        while(objs.hasNext()) {
        	String key = (String) objs.next();
        	JSONObject jObj = null;
        	LineupSchedule lineupSchedule = new LineupSchedule();
        	try {
                jObj = jsonObject.getJSONObject(key);
				// The channel-level fields are read with get methods, so a missing one throws and
				// the catch below drops the whole entry.
				int channel_id = jObj.getInt("channel_id");
				String cdn_code = jObj.getString("cdn_code");
				int start_time = jObj.getInt("start_time");
				Long total_length = jObj.getLong("total_length");
                lineupSchedule.channel_id = channel_id;
                lineupSchedule.cdn_code = cdn_code;
                lineupSchedule.start_time = start_time;
                lineupSchedule.total_length = total_length;
                
                JSONArray programsArr = jObj.getJSONArray("programs");
                List<Program> programs = new ArrayList<Program>();
                
				for (int i=0; i<programsArr.length(); i++) {
					// jObj is reused for each program object; all channel fields were already read
					// above, so the channel object is no longer needed once it is overwritten.
					jObj = programsArr.getJSONObject(i);
					// Program text fields use opt methods, so a missing key gives an empty string
					// and a missing rating gives 0, and the program is still kept.
					String content_id = jObj.optString("content_id");
					String length = jObj.optString("length");
					String asset_id = jObj.optString("asset_id");
					String title = jObj.optString("title");
					String subtitle = jObj.optString("subtitle");
					String content_type = jObj.optString("content_type");
					int rating = jObj.optInt("rating");
                    
                    // time_codes is required, unlike the other program fields. If the second of
                    // three programs lacks it, getJSONArray throws and the whole channel is left
                    // out of the map, not just that one program.
                    JSONArray timCodeArr = jObj.getJSONArray("time_codes");
                    ArrayList<Integer> time_codes = new ArrayList<Integer> ();
					if (timCodeArr != null) {
						for(int j=0; j < timCodeArr.length(); j++) {
							time_codes.add(timCodeArr.getInt(j));
						}
					}
                    
                    Program program = new Program();
                    program.content_id = content_id;
                    program.length = length;
                    program.asset_id = asset_id;
                    program.title = title;
                    program.subtitle = subtitle;
                    program.content_type = content_type;
                    program.time_codes = time_codes;
					program.rating = rating;
                    programs.add(program);
                }
                
                lineupSchedule.programs = programs;
                // Only fully parsed entries reach the map; a failure partway through leaves
                // nothing stored under that key.
                mLineupSchedule.put(key, lineupSchedule);
        	} catch (JSONException e) {
				e.printStackTrace();
            }
        }
		Log.info(TAG, "parseJsonObject end");
        
        if (mLineupSchedule == null) {
            throw new JSONException(TAG + " mData.data Jackson parse result is empty or null exception ");
        }
        
        // If every entry failed, the map is empty and the call fails here even though the file
        // itself was valid JSON.
        if (mLineupSchedule.isEmpty()) {
            throw new DataEmptyException(TAG +"mData.channels.isEmpty() Jackson parse result is empty or null exception ");
        }
		
	}
	
	@Override
	public Object getData() {
		// Returns the schedule map itself rather than this object.
		return mLineupSchedule;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetLineupSchedule.class;
	}
}
