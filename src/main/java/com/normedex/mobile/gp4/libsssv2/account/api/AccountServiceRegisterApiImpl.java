/*
 * Registers a new account through "AccountService.Register". register forwards to
 * registerWithPassword with an empty password. registerWithPassword cancels any held task and
 * packs birth year, email, real name, mailing address, sex and password into a JSONObject. It then
 * builds a type 26 request with project number, software version, mobile number, passcode and
 * device id, plus that object nested under "CustomerInformation". An ApiTask runs the request with
 * a holder that parses the reply into RegisterResultDTO or ErrorDTO.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.RegisterResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServiceRegisterApiImpl implements RegisterApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;


    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // Reads the field into a local for the null and cancelled checks; the field is cleared
        // only after a live task has been cancelled.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void register(String mobileNumber,
            String passcode,
            Integer birthYear,
            String emailAddress,
            String realName,
            String mailingAddress,
            String sex,
            ApiTask.NetworkCallback networkCallback) {

        // Passes "" as the password, so the CustomerInformation object always has a Password key
        // holding an empty string on this path.
        registerWithPassword(mobileNumber, passcode, birthYear, emailAddress, realName, mailingAddress, sex, "", networkCallback);
    }

    /**
     * Does the actual registration; it takes the same arguments as register plus an explicit
     * password that is placed inside CustomerInformation.
     */
    public void registerWithPassword(String mobileNumber,
            String passcode,
            Integer birthYear,
            String emailAddress,
            String realName,
            String mailingAddress,
            String sex,
            String password,
            ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        // The customer fields are gathered into one JSON object so they travel as a single nested
        // parameter instead of flat request parameters.
        JSONObject customerInformationDTO = new JSONObject();
        try {
            // An Integer argument resolves to put(String, Object), and org.json drops the key when
            // the value is null, so a null birth year or null string field is left out of the
            // object.
            customerInformationDTO.put("BirthYear", birthYear);
            customerInformationDTO.put("EmailAddress", emailAddress);
            customerInformationDTO.put("RealName", realName);
            customerInformationDTO.put("MailingAddress", mailingAddress);
            customerInformationDTO.put("Sex", sex);
            customerInformationDTO.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // addJsonParam nests the object under "CustomerInformation", while the other values are
        // added as plain parameters with addParam.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder().setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.Register")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("MobileNumber", mobileNumber)
                .addParam("Passcode", passcode)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addJsonParam("CustomerInformation", customerInformationDTO);

        request = builder.build();
        TypeToken successToken = new TypeToken<RegisterResultDTO>() {
        };
        TypeToken errorToken = new TypeToken<ErrorDTO>() {
        };
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // A task is started only when none is held, which holds once cancelTask has cleared the
        // field.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
