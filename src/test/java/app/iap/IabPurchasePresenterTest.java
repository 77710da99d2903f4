/*
 * Runs the purchase presenter against the backend started by Backend.start and the in-app purchase
 * client, with a recording screen in place of the UI. Setup fixes a device id, waits for the
 * service config, logs in through the login client and hands the returned account id and token to
 * the account manager. The presenter answers only through the screen, so each step waits for a
 * callback that ends it before checking what was recorded.
 */
package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.account.LoginClient;
import app.config.PackageGroup;
import app.error.ApiError;
import app.model.LoginResponse;
import app.net.RequestTask;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import backend.Backend;
import device.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Huawei purchase presenter against the backend stand-in and the IAP store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IabPurchasePresenterTest {

    /** The purchase screen as the presenter sees it: records what it is told. */
    static class Screen implements IabPurchaseView {
        /**
         * Product ids passed to queryProducts, kept for the product check.
         */
        ArrayList<String> queried;
        /**
         * Dialog titles and messages in call order; messages carry a prefix so the two kinds stay
         * apart.
         */
        final List<String> dialogs = new ArrayList<>();
        /**
         * Set by each callback that ends a presenter step (message, dialog, result or product
         * query); await waits for it and clears it.
         */
        boolean done;
        boolean loginAsked;

        @Override public void openLogin() { loginAsked = true; }
        @Override public void hideError() { }
        @Override public void showMessage(String message) { dialogs.add("message:" + message); done = true; }
        @Override public void showMessageDialog(String message) { }
        @Override public void navigateTo(String url) { }
        @Override public void setLoggedIn(boolean isLoggedIn) { }
        @Override public void showRemindDialog(PackageGroup packageGroup, long microsPrice) { }
        @Override public void showProductView() { }
        @Override public void checkEnvReady() { }
        @Override public void showDialog(String title, String message) { dialogs.add(title); done = true; }
        @Override public void showResult(boolean showError, String errorMsg, boolean retryVisible) { done = true; }
        @Override public void queryProducts(ArrayList<String> productList) { queried = productList; done = true; }
        @Override public void startPurchaseFlow(String productId) { }
        @Override public void queryOwnedPurchases() { }
        @Override public void setLoadingVisible(boolean visible) { }
        @Override public void showPurchasableProducts(ArrayList<PackageGroup> packageGroups, List<ProductInfo> productInfoList) { }
        @Override public void closeScreen() { }
        @Override public void clearState() { }
        @Override public String getPaymentFailedMessage() { return "no subscription"; }
        @Override public String getDefaultError() { return "error"; }
        @Override public String getHmsNotLoggedInMessage() { return "retry"; }
        @Override public String getPackageName() { return RuntimeEnvironment.getApplication().getPackageName(); }
        @Override public Resources getAppResources() { return RuntimeEnvironment.getApplication().getResources(); }

        /**
         * Pumps the main looper every 20 ms for up to 20 seconds until a step ends, fails if none
         * did, then resets the flag so the next await needs a fresh answer.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            done = false;
        }
    }

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void bootAndLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is set before DeviceInfo.init so init sees a fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(ApiError err) { }
        });
        config.start();
        long end = System.currentTimeMillis() + 20000;
        // Config loads asynchronously; a non-empty acg_servers URL is the sign that service
        // addresses are known before login is sent.
        while (config.getServiceUrl("acg_servers").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        final LoginResponse[] login = {null};
        // The login answer is delivered through the main looper, which the loop below pumps until
        // a response arrives or 20 seconds pass.
        new LoginClient().login("0911000111", "secret1", new RequestTask.ResultListener<LoginResponse, ApiError>() {
            @Override public void onSuccess(LoginResponse data) { login[0] = data; }
            @Override public void onFail(ApiError error) { }
            @Override public void onHttpError(int code, String message) { }
        });
        end = System.currentTimeMillis() + 20000;
        while (login[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AccountManager.getInstance().login("0911000111", login[0].getAccountId(), login[0].getToken());
    }

    @After
    public void clear() {
        // Purchases registered on the IAP client and the login would otherwise carry into the next
        // test.
        IapClient.clearPurchases();
        AccountManager.getInstance().logout();
    }

    @Test
    public void aPaidHuaweiPurchaseIsReportedToTheBackend() throws Exception {
        Screen screen = new Screen();
        IabPurchasePresenter presenter = new IabPurchasePresenter(screen);
        presenter.onResume();
        presenter.loadPackages();
        screen.await();
        // The package list comes from the backend, and its product ids are passed to the screen
        // for the store query.
        assertTrue(screen.queried.contains("litv_all_monthly"));

        // Registers the product with a purchase token so the purchase flow below returns it as
        // paid.
        IapClient.setPurchase("litv_all_monthly", "hw-token-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId("litv_all_monthly");
        final Intent[] pay = {null};
        Iap.getIapClient(activity).createPurchaseIntent(req)
                .addOnSuccessListener(result -> {
                    try {
                        // Launching the resolution starts the pay activity with request code 123;
                        // the shadow activity records the intent instead of running it.
                        result.getStatus().startResolutionForResult(activity, 123);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // Reads the intent started inside the success listener, so that listener must already have
        // run here.
        pay[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
        PurchaseResultInfo paid = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(pay[0]);
        assertEquals(0, paid.getReturnCode());

        // Reporting the purchase should end in exactly one dialog, the success title, with no
        // message before it.
        presenter.postPurchase(new InAppPurchaseData(paid.getInAppPurchaseData()), "litv_all_monthly");
        screen.await();
        assertEquals(1, screen.dialogs.size());
        assertEquals("購買成功", screen.dialogs.get(0));
    }

    @Test
    public void withoutLoginTheReminderGoesToTheLoginPromptInsteadOfBuying() {
        AccountManager.getInstance().logout();
        Screen screen = new Screen();
        IabPurchasePresenter presenter = new IabPurchasePresenter(screen);
        presenter.onResume();
        PackageGroup group = new Gson().fromJson("{\"group_id\":\"G1\",\"title\":\"全餐\"}", PackageGroup.class);
        // With no one logged in, the reminder asks the screen for login instead of buying;
        // openLogin is recorded synchronously, so no await is needed.
        presenter.remindPurchase(group, 0);
        assertTrue(screen.loginAsked);
    }
}
