/*
 * Declares main menu loading together with a Hami mode flag that is set on the same implementing
 * instance.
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

/**
 * The calls of HsiGetMainMenuMobileApiImpl.
 */
public interface MainMenuApi {
    /**
     * Returns nothing, so the flag can take effect only through later calls, such as loadMainMenu
     * on this instance.
     */
    void setHamiMode(boolean hamiMode);
    /**
     * queryApp is the only request value besides callback. The menu arrives through callback.
     */
    void loadMainMenu(String queryApp, ApiTask.NetworkCallback callback);
}
