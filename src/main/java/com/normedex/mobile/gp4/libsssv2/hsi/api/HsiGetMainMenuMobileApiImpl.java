/*
 * Requests the main menu for an app from the service URL configured under "hsi". loadMainMenu
 * cancels the previous task, then builds a request with the device brand, id, software version and
 * model and the app name. It pairs the request with type tokens for the success and error bodies
 * and runs it through ApiTask, which reports to the given callback. Call setHamiMode before
 * loadMainMenu for the mode to affect that request.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.hsi.object.GetMainMenuMobileDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class HsiGetMainMenuMobileApiImpl implements MainMenuApi {

  /**
   * When true, loadMainMenu appends "-hami" to the app name, so "tv" is sent as "tv-hami".
   */
  private boolean hamiMode = false;

  private ApiTask task;
  private ApiRequest request;
  private ServerResponseHolder responseHolder;

  @Override
  public void setHamiMode(boolean hamiMode) {
    this.hamiMode = hamiMode;
  }

  @Override
  public void loadMainMenu(String queryApp, ApiTask.NetworkCallback callback) {

    // Cancels and drops the previous task and response holder before a new request is built.
    cancelPending();

    if (hamiMode) {
      queryApp = queryApp + "-hami";
    }

    request = new ApiRequest.HttpRequestBuilder()
      .setUrl(AppConfigManager.getInstance().getServiceUrl("hsi"))
      .setType(3)
      .setMethod("getMainMenuMobile")
      .addParam("brand", DeviceInfo.getInstance().getBrand())
      .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
      .addParam("swver", DeviceInfo.getInstance().getSwVersion())
      .addParam("model", DeviceInfo.getInstance().getModel())
      .addParam("app", queryApp)
      .build();

    // Type tokens for the success body and for the error body.
    responseHolder = new ServerResponseHolder(
      new TypeToken<GetMainMenuMobileDTO>() { },
      new TypeToken<ErrorDTO>() { });

    // A new ApiTask is created only when no task is held. The request, holder and callback are
    // bound at construction.
    if (task == null) {
      task = new ApiTask(request, responseHolder, callback);
    }
    task.execute();
  }

  /**
   * Clears the response holder even when no task is running.
   */
  private void cancelPending() {
    if (task != null && !task.isCancelled()) {
      task.cancel(true);
      task = null;
    }
    if (responseHolder != null) {
      responseHolder.clear();
      responseHolder = null;
    }
  }
}
