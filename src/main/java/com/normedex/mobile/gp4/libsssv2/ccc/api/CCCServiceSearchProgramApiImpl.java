/*
 * Runs program searches against CCCService.SearchProgram in four variants, by category and group,
 * genre, release year or country, and reports results through the caller's callback. Every variant
 * first cancels whatever task this instance holds, so calls from different variants replace one
 * another in the shared fields. Each builds its own parameter set, then creates a holder with Gson
 * type tokens for GetSearchProgramDataDTO and ErrorDTO plus a Jackson TypeReference for the same
 * DTO, and starts an ApiTask on ApiCall.EXECUTOR. cancelRequest exposes the same cancellation to
 * callers.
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
 * 影音查詢API
 */
public class CCCServiceSearchProgramApiImpl implements SearchProgramApi {
    /**
     * Shared by all four search variants and cancelRequest; a non-null value is the task of the
     * latest search.
     */
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * A held task that already reports cancelled is neither cancelled again nor nulled; the holder
     * is cleared and nulled in every case.
     */
    private void cancelPending() {
        if (apiTask != null && !apiTask.isCancelled()) {
            apiTask.cancel(true);
            apiTask = null;
        }

        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }

    @Override
    public void searchByGenre(final String param_contentType, String param_genreID, final String param_sortColumns, final ApiTask.NetworkCallback callback) {
        cancelPending();

        // Genre search sends category_id and group_id as empty strings and passes the caller's
        // sort columns in column; conditions is sent empty.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(8)
                .setMethod("CCCService.SearchProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", param_contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("category_id", "")
                .addParam("group_id", "")
                .addParam("genre_id", param_genreID)
                .addParam("column", param_sortColumns)
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSearchProgramDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };
        // This holder also receives a Jackson TypeReference for the same DTO, which the
        // program-lookup classes do not pass; the anonymous subclass captures the generic type as
        // with TypeToken.
        TypeReference<GetSearchProgramDataDTO> forJackson = new TypeReference<GetSearchProgramDataDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType, forJackson);

        // Runs only when cancelPending left the field null; the task executes on ApiCall.EXECUTOR.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }

    //透過上映年份 取得節目清單
    @Override
    public void searchByReleaseYear(String param_contentType, String param_releaseYear, final NetworkCallback callback) {
        cancelPending();

        // Release-year search omits category_id and group_id altogether and sends column and
        // conditions empty, so column carries no sort value.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(8)
                .setMethod("CCCService.SearchProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", param_contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("release_year", param_releaseYear)
                .addParam("column", "")
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSearchProgramDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };
        TypeReference<GetSearchProgramDataDTO> forJackson = new TypeReference<GetSearchProgramDataDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType, forJackson);

        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }

    //透過國家地區 取得節目清單
    @Override
    public void searchByCountry(String param_contentType, String param_countryID, final NetworkCallback callback) {
        // Cancelling here also stops a genre, release-year or general search started earlier on
        // this instance.
        cancelPending();

        // Country search mirrors the release-year request with country_id in place of
        // release_year.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(8)
                .setMethod("CCCService.SearchProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", param_contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("country_id", param_countryID)
                .addParam("column", "")
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSearchProgramDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };
        TypeReference<GetSearchProgramDataDTO> forJackson = new TypeReference<GetSearchProgramDataDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType, forJackson);

        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }

    /**
     * Lets a caller stop the current search without starting another; each search method cancels
     * in the same way on its own.
     */
    @Override
    public void cancelRequest() {
        cancelPending();
    }

    @Override
    public void searchProgram(String param_categoryID, String param_groupID, String param_contentType, String param_sortColumns, String param_conditions, final ApiTask.NetworkCallback callback) {
        cancelPending();

        // The general search is the only variant whose conditions come from the caller; category,
        // group, content type and sort columns are all passed through as given.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(8)
                .setMethod("CCCService.SearchProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", param_contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("category_id", param_categoryID)
                .addParam("group_id", param_groupID)
                .addParam("column", param_sortColumns)
                .addParam("conditions", param_conditions)
                .build();

        TypeToken responseType = new TypeToken<GetSearchProgramDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        TypeReference<GetSearchProgramDataDTO> forJackson = new TypeReference<GetSearchProgramDataDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType, forJackson);

        // Same start rule as the other variants: a task is created and run only when the field is
        // null.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }

}
