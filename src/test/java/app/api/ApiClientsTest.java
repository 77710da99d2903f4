package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import admodel.AdListResponse;
import app.account.LoginClient;
import app.ad.WelcomePageRequest;
import app.config.HeadendIdResponse;
import app.purchase.api.HeadendIdClient;
import app.config.PackageGroup;
import app.error.ApiError;
import app.model.LoginResponse;
import app.model3.ContainerResponse;
import app.model3.ProgramDetail;
import app.model3.ProgramDetailResponse;
import app.model3.ProgramListResponse;
import app.net.RequestTask;
import app.purchase.api.PackageInfoClient;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import backend.Backend;
import device.DeviceInfo;
import loadmodel.AdUrlResponse;
import loadservice.UrlsRequest;

/** One request per service group through the app's own clients, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

    /** What a RequestTask listener received. */
    static class Outcome<T> implements RequestTask.ResultListener<T, ApiError> {
        T data;
        ApiError error;
        int httpCode;
        String httpMessage;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(ApiError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onHttpError(int code, String message) {
            this.httpCode = code;
            this.httpMessage = message;
            done = true;
        }

        Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            return this;
        }

        T ok() throws InterruptedException {
            await();
            assertNotNull("failed: " + error + " http " + httpCode + " " + httpMessage, data);
            return data;
        }
    }

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        boolean[] ready = {false};
        config.addCallback(new ConfigCallback() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onError(ApiError err) {
            }
        });
        config.start();
        long end = System.currentTimeMillis() + 20000;
        while (config.getServiceUrl("CCCService").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static LoginResponse login(String user, String pass, Outcome<LoginResponse> out) throws InterruptedException {
        new LoginClient().login(user, pass, out);
        return out.await().data;
    }

    @Test
    public void menuOfAContentType() throws Exception {
        Outcome<ContainerResponse> out = new Outcome<>();
        new MenuApiImpl().fetchMenu("drama", out);
        out.await();
        assertEquals(2, out.data.getData().getMenus().size());
        assertEquals("熱門戲劇", out.data.getData().getMenus().get(0).getMenuName());
    }

    @Test
    public void programInformation() throws Exception {
        Outcome<ProgramDetailResponse> out = new Outcome<>();
        new ProgramInfoApiImpl().fetchProgramInfo("VOD00002", out);
        ProgramDetail p = out.ok().getData();
        assertEquals("VOD00002", p.getContentId());
        assertEquals("Harbour Lights", p.getTitle());
    }

    @Test
    public void searchFiltersTheCatalogue() throws Exception {
        Outcome<ProgramListResponse> out = new Outcome<>();
        new SearchApiImpl().search("night", out);
        ProgramListResponse r = out.ok();
        assertEquals(1, r.getData().size());
        assertEquals("VOD00010", r.getData().get(0).getPrograms().get(0).getContentId());
    }

    @Test
    public void loginWithTheRightPassword() throws Exception {
        LoginResponse r = login("0911000111", "secret1", new Outcome<>());
        assertEquals("A100001", r.getAccountId());
        assertNotNull(r.getToken());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServerError() throws Exception {
        Outcome<LoginResponse> out = new Outcome<>();
        login("0911000111", "wrong", out);
        assertEquals("42000002", out.error.getCode());
    }

    @Test
    public void playUrlsOfPaidContentForAnEntitledAccount() throws Exception {
        LoginResponse session = login("0911000111", "secret1", new Outcome<>());
        Outcome<AdUrlResponse> out = new Outcome<>();
        new UrlsRequest().getUrls(session.getAccountId(), session.getToken(), "VOD00010", "mobile", "vod", "", "", out);
        out.await();
        assertEquals(Backend.url("/media/VOD00010.mp4"), out.data.getUrl());
    }

    @Test
    public void playUrlsOfPaidContentAreRefusedWithoutThePackage() throws Exception {
        LoginResponse session = login("0922000222", "secret2", new Outcome<>());
        Outcome<AdUrlResponse> out = new Outcome<>();
        new UrlsRequest().getUrls(session.getAccountId(), session.getToken(), "VOD00010", "mobile", "vod", "", "", out);
        out.await();
        assertEquals("42000077", out.error.getCode());
    }

    @Test
    public void welcomePageAds() throws Exception {
        Outcome<AdListResponse> out = new Outcome<>();
        new WelcomePageRequest().getWelcomePage(out);
        AdListResponse r = out.ok();
        assertEquals(1, r.getAdList().size());
        assertEquals("welcome", r.getAdList().get(0).getSpaceId());
    }

    @Test
    public void headendOfTheClientsRegion() throws Exception {
        Outcome<HeadendIdResponse> out = new Outcome<>();
        new HeadendIdClient().requestHeadendId("C200002", out);
        assertEquals("KM00100", out.ok().getHeadendId());
    }

    @Test
    public void packageInfo() throws Exception {
        Outcome<ArrayList<PackageGroup>> out = new Outcome<>();
        new PackageInfoClient().requestPackageInfo("TW00100", "", out);
        ArrayList<PackageGroup> groups = out.ok();
        assertEquals(2, groups.size());
        assertEquals("G_ALL", groups.get(0).getGroupId());
    }
}
