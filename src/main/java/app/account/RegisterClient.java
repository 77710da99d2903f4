/*
 * Registers an account by sending the mobile number, passcode and device ID to
 * AccountService.Register, with the customer's details nested as a JSON object parameter. register
 * forwards to registerWithPassword with an empty password, so both paths build the same request.
 * Each call cancels an unfinished earlier task, rebuilds the request and parser, and starts a new
 * RequestTask that reports RegisterResponse or ApiError to the listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.RegisterResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterClient implements RegisterApi {

    private GenericJsonParser<RegisterResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<RegisterResponse, ApiError> call;

    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void registerWithPassword(String mobileNumber, String passcode, Integer birthYear, String emailAddress, String realName, String mailingAddress, String sex, String password, RequestTask.ResultListener resultListener) {
        cancelPending();

        // The customer details are gathered into one JSONObject. With org.json, putting a null
        // value, such as a null birthYear, removes that key instead of storing null.
        JSONObject customerInformation = new JSONObject();
        try {
            customerInformation.put("BirthYear", birthYear);
            customerInformation.put("EmailAddress", emailAddress);
            customerInformation.put("RealName", realName);
            customerInformation.put("MailingAddress", mailingAddress);
            customerInformation.put("Sex", sex);
            customerInformation.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.Register")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", mobileNumber)
                .addParam("Passcode", passcode)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addJsonParam("CustomerInformation", customerInformation)
                .build();
        responseTypes = new GenericJsonParser<RegisterResponse, ApiError>(new TypeToken<RegisterResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Always true after cancelPending, so each registration starts its own task.
        if (call == null) {
            call = new RequestTask<RegisterResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }

    @Override
    public void register(String mobileNumber, String passcode, Integer birthYear, String emailAddress, String realName, String mailingAddress, String sex, RequestTask.ResultListener resultListener) {
        // Passes an empty string as the password, so the Password key is still present in
        // CustomerInformation.
        registerWithPassword(mobileNumber, passcode, birthYear, emailAddress, realName, mailingAddress, sex, "", resultListener);
    }
}
