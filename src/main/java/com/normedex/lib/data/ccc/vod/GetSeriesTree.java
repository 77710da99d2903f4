/*
 * Parses a series tree of seasons and episodes, then regroups the episodes by video type.
 * parseJson (Gson) and parseJackson (Jackson, ignoring unknown keys) both map the "result" object
 * onto a new GetSeriesTree in mData and store the raw response in it. Both then call
 * updateOtherSeason, which reads mData, so mData must be set before that call. Episodes whose type
 * is set and is not "F" are moved out of their seasons into one extra season stored as
 * other_season.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Episode;
import com.normedex.lib.data.ccc.vod.object.Season;
import com.normedex.lib.data.ccc.vod.object.Series;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSeriesTree extends DataResult {
    private static final String TAG = "GetSeriesTree";

    private GetSeriesTree mData = null;

    public Series data = null;
    public String json = "";
    public String data_version = "";

    /**
     * Assumes that mData.data, its seasons and each season's episodes are non-null; if any of them
     * is null, a NullPointerException is thrown from here, which parseJson declares.
     */
    private void updateOtherSeason() {
        // update other season for filter out not F episode
        Series series = mData.data;
        ArrayList<Season> seasons = series.seasons;
        ArrayList<Episode> otherEpisodeList = new ArrayList<Episode>();
        Season otherSeason = new Season();

        for (int i = 0; i < seasons.size(); i++) {
            Season season = seasons.get(i);
            ArrayList<Episode> episodes = season.episodes;
            ArrayList<Episode> errorEpisodeList = new ArrayList<Episode>();
            for (int j = 0; j < episodes.size(); j++) {
                Episode episode = episodes.get(j);
                // An episode stays only if video_type is null, is the text "null" in any letter
                // case, or is exactly "F". For example, with types "F", null and "T", the first
                // two stay and "T" is moved.
                if (episode.video_type != null && !episode.video_type.equalsIgnoreCase("null") && !episode.video_type.equals("F")) {
                    errorEpisodeList.add(episode);
                }
            }
            // The collected episodes are removed after the inner loop, so the list is not changed
            // while it is still being indexed.
            episodes.removeAll(errorEpisodeList);
            mData.data.seasons.get(i).episodes = episodes;
            otherEpisodeList.addAll(errorEpisodeList);
        }
        // If nothing was moved, other_season is left untouched and no extra season is built.
        if (otherEpisodeList.isEmpty()) {
            Log.error(TAG, "GetSeriesTree SamTrace remove Not F episode fail , otherEpisodeList is empty");
            return;
        }

        otherSeason.isOtherSeason = true;
        // The extra season is numbered by the count of real seasons: with two seasons it gets "2".
        // Its episode_count is the number of moved episodes, stored as text.
        otherSeason.season = "" + seasons.size();
        otherSeason.season_name = "其他";
        otherSeason.episodes = new ArrayList<Episode>();
        otherSeason.episodes.addAll(otherEpisodeList);
        otherSeason.content_id = series.content_id;
        otherSeason.is_finale = true;
        otherSeason.episode_count = "" + otherEpisodeList.size();
        mData.data.other_season = otherSeason;
    }

    public void parseJackson(String json) throws Exception {
        Log.info(TAG, "parseJackson start");
        mData = new GetSeriesTree();
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("result");
        String resultJsonStr = jsonObject.toString();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Jackson needs the anonymous TypeReference to know the target type; unknown keys are
        // skipped because of the configure call above.
        mData = objectMapper.readValue(resultJsonStr, new TypeReference<GetSeriesTree>() {
        });
        mData.json = json;
        updateOtherSeason();
        Log.info(TAG, "parseJackson end");
    }

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        Log.info(TAG, TAG + " json : " + json);
        mData = new GetSeriesTree();
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("result");
        String resultJsonStr = jsonObject.toString();
        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetSeriesTree>() {
        }.getType();
        mData = gson.fromJson(resultJsonStr, jsonType);
        mData.json = json;
        // update other season for filter out not F episode
        updateOtherSeason();
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetSeriesTree.class;
    }

}
