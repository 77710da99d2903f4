/*
 * Walks the passcode step of the forgotten-password flow against the backend started by
 * Backend.start, with a screen that records what the presenter shows. The resend countdown and
 * lock run on the main looper, so advancing its clock moves them on without real waiting. Network
 * answers still need the real-time polling in waitUntil.
 */
package app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import account.CampaignView;
import app.service.ConfigManager;
import app.uri.chain.UriChain;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The passcode step's rules: one request on start, a 30-second wait between resends, a lock after three. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPresenter2Test {

    /** Records what the presenter shows on the passcode screen. */
    private static class PassCodeScreen implements CampaignView {
        boolean loading;
        boolean resendEnabled = true;
        /**
         * waitSeconds and lockMinutes hold -1 whenever the screen is told no countdown is running
         * or no lock is set.
         */
        int waitSeconds = -1;
        int lockMinutes = -1;
        String mobile;

        public void navigate(UriChain link) { }
        public void onLoadStart() { loading = true; }
        public void onLoadEnd() { loading = false; }
        public void showLoading() { loading = true; }
        public void hideLoading() { loading = false; }
        public void showMessage(String message, boolean isError) { }
        public void setShowPassCodeVisible(boolean visible) { }
        public void setSubmitEnabled(boolean enabled) { }
        public void setPassCodeMasked(boolean masked) { }
        public String getPassCode() { return ""; }
        public void setResendEnabled(boolean enabled) { resendEnabled = enabled; }
        public void showMobileConfirmed() { }
        public void showWrongResetPassCode() { }
        public void showCampaignList() { }
        public void finishPassCodeStep() { }
        public void hideCampaignList() { }
        public void showWrongPassCode() { }
        public void showResendWait(int seconds, boolean counting) { waitSeconds = counting ? seconds : -1; }
        public void showLock(int minutes, boolean locked) { lockMinutes = locked ? minutes : -1; }
        public void showCampaignDetail(String title, String content) { }
        public void showMobileNumber(String number) { mobile = number; }
        public void showHeadend(String headendId, String headendJson) { }
        public void showRegisterFailed() { }
        public void onPasswordReset() { }
    }

    /**
     * Polls the condition and pumps the main looper every 20 ms so results posted to the main
     * thread are delivered; fails after 20 seconds.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void resendWaitsThirtySecondsAndTheThirdRequestLocksForThirtyMinutes() throws Exception {
        backend.Backend.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A fixed device id is set before DeviceInfo.init, and the test waits for the
        // AccountService URL so the presenter's requests have an address.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "test-device");
        device.DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("AccountService").isEmpty());

        PassCodeScreen screen = new PassCodeScreen();
        RegisterPresenter2 presenter = new RegisterPresenter2(screen);
        // The mobile number reaches the screen as soon as the register info is set.
        presenter.setRegisterInfo("forgetPasswordPage", "0911000111", "", 0, "");
        assertEquals("0911000111", screen.mobile);
        presenter.requestAccountStatus();       // status, then the first passcode request
        // Loading ends once the first passcode request has been answered.
        waitUntil(() -> !screen.loading);

        presenter.resendPassCode();             // second request; the 30-second wait starts
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.resendEnabled);
        // More than 25 seconds left means the 30-second countdown is running.
        assertTrue(screen.waitSeconds > 25);

        presenter.resendPassCode();             // refused while waiting
        // A resend during the countdown is refused and sets no lock.
        assertEquals(-1, screen.lockMinutes);
        // 31 seconds of looper time carry the countdown past 30, so resend is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.resendEnabled);

        presenter.resendPassCode();             // third request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After three sent requests, a fourth attempt is refused and locks resend.
        presenter.resendPassCode();             // over the limit: locked
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.resendEnabled);
        assertEquals(31, screen.lockMinutes);   // 30 min left, rounded up plus one
        presenter.onDestroy();
    }
}
