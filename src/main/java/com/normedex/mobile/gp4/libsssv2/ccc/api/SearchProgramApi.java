/*
 * Declares program searches by genre, release year, country or combined filters, plus a
 * cancelRequest that takes no arguments.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSearchProgramDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of CCCServiceSearchProgramApiImpl.
 */
public interface SearchProgramApi {
    /**
     * Sort columns are passed only here and in searchProgram. The year and country searches take
     * no sort argument.
     */
    void searchByGenre(String param_contentType, String param_genreID, String param_sortColumns, ApiTask.NetworkCallback callback);
    /**
     * NetworkCallback is the imported ApiTask.NetworkCallback, so all four search methods share
     * one callback type despite the two spellings.
     */
    void searchByReleaseYear(String param_contentType, String param_releaseYear, NetworkCallback callback);
    /**
     * Takes a content type and a country id, both Strings, in that order.
     */
    void searchByCountry(String param_contentType, String param_countryID, NetworkCallback callback);
    /**
     * With no arguments it can act only on state kept by the implementing instance. Call it on the
     * instance that started the search.
     */
    void cancelRequest();
    /**
     * The widest search: category, group, content type, sort columns and conditions, all Strings
     * that the compiler cannot tell apart.
     */
    void searchProgram(String param_categoryID, String param_groupID, String param_contentType, String param_sortColumns, String param_conditions, ApiTask.NetworkCallback callback);
}
