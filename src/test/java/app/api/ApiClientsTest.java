/*
 * Sends one request per service group through the app's own clients to the Backend, which is
 * started once for the class, and checks each parsed answer against that backend's data. Before
 * every test, boot() fixes the Android id, initialises DeviceInfo and starts ConfigManager, then
 * waits until a CCCService URL is known. Each test polls the main looper every 20 ms until its
 * callback fires or 20 seconds pass, through Outcome.await for RequestTask listeners and waitFor
 * for the others. The notice test changes the device id partway through, so device identity is
 * part of what the backend answers on.
 */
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

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkHandler;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.SharedPrefsBackupHandler;
import app.model.dto.BookmarkItemDTO;

import admodel.AdListResponse;
import app.account.LoginClient;
import app.catalog.JsonCategoryRepository;
import app.category.CategorySection;
import app.event.EventInfo;
import app.net.StringRequestTask;
import app.systemnotice.SystemNotificationDto;
import db.DataLoaderImpl;
import notification.NotificationService;
import notification.NotificationServiceImpl;
import app.ad.WelcomePageRequest;
import app.config.HeadendIdResponse;
import app.purchase.api.HeadendIdClient;
import app.config.PackageGroup;
import app.error.ApiError;
import app.model.LoginResponse;
import app.util.VersionInfo;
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
        /**
         * Each callback sets its own field plus done, so await stops on whichever outcome arrives
         * first.
         */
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

        /**
         * Callbacks are posted to the main looper, so it has to be idled here or none of them
         * would run. A timeout fails the test with "no answer", and the method returns this so
         * that ok() and callers can chain.
         */
        Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            return this;
        }

        /**
         * The message shows the ApiError and the HTTP code and text, so a failed call says why
         * instead of only "null".
         */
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
        // The id is set before DeviceInfo.init, which reads the device identity from this setting,
        // as the notice test shows by changing it and calling init again.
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
        // There is no assertion after this wait: if the config never loads within 20 seconds, the
        // failure shows up in the test's own request.
        long end = System.currentTimeMillis() + 20000;
        while (config.getServiceUrl("CCCService").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the parsed data, which is null when login failed. Callers that expect a failure pass
     * their own Outcome and read its error field.
     */
    private static LoginResponse login(String user, String pass, Outcome<LoginResponse> out) throws InterruptedException {
        new LoginClient().login(user, pass, out);
        return out.await().data;
    }

    @Test
    public void menuOfAContentType() throws Exception {
        Outcome<ContainerResponse> out = new Outcome<>();
        new MenuApiImpl().fetchMenu("drama", out);
        out.await();
        // The backend holds two drama menus; the second assertion pins the first menu's name.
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
        // Genres and countries are lists; index 1 is the second genre of VOD00002.
        assertEquals("愛情", p.getGenres().get(1).getName());
        assertEquals("台灣", p.getCountries().get(0).getName());
    }

    @Test
    public void searchFiltersTheCatalogue() throws Exception {
        Outcome<ProgramListResponse> out = new Outcome<>();
        // Only one catalogue group matches "night", and its first program is VOD00010.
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
        // A wrong password comes back as a JSON error object, so it arrives through onFail with
        // the server's code rather than through onHttpError.
        assertEquals("42000002", out.error.getCode());
    }

    @Test
    public void playUrlsOfPaidContentForAnEntitledAccount() throws Exception {
        LoginResponse session = login("0911000111", "secret1", new Outcome<>());
        Outcome<AdUrlResponse> out = new Outcome<>();
        // Account A100001 (0911000111) is entitled to VOD00010, so the answer's URL points at the
        // media file under the backend's address.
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
        // The second account lacks the package, and the server refuses with error code 42000077
        // instead of returning a URL.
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
        // Client C200002 is mapped by the backend to headend KM00100.
        new HeadendIdClient().requestHeadendId("C200002", out);
        assertEquals("KM00100", out.ok().getHeadendId());
    }

    @Test
    public void packageInfo() throws Exception {
        Outcome<ArrayList<PackageGroup>> out = new Outcome<>();
        // Headend TW00100 with an empty second argument yields two package groups, with G_ALL
        // first.
        new PackageInfoClient().requestPackageInfo("TW00100", "", out);
        ArrayList<PackageGroup> groups = out.ok();
        assertEquals(2, groups.size());
        assertEquals("G_ALL", groups.get(0).getGroupId());
    }

    /**
     * Does the same polling as Outcome.await for listeners that are not
     * RequestTask.ResultListener. The condition is checked once more for the assertion, so a
     * timeout fails with "no answer".
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** The raw answer of a StringRequestTask. */
    static class Text implements StringRequestTask.StringResultListener {
        String body;

        @Override
        public void onSuccess(String body) {
            this.body = body;
        }

        @Override
        public void onHttpError(int code, String message) {
            this.body = "http " + code + " " + message;
        }
    }

    /** What a bookmark call handed back. */
    static class Bookmarks implements BookmarkApi.BookmarkCallback {
        ArrayList<BookmarkItemDTO> list;
        String error;

        @Override
        public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
            list = bookmarks;
        }

        @Override
        public void onError(int code, String message) {
            error = code + " " + message;
        }
    }

    @Test
    public void bookmarksAreKeptInTheAccountsVariable() throws Exception {
        LoginResponse session = login("0922000222", "secret2", new Outcome<>());
        BookmarkItemDTO item = new BookmarkItemDTO();
        item.setSeriesId("S001");
        item.setContentType("drama");
        item.setEpisode("2");
        Bookmarks added = new Bookmarks();
        new BookmarkHandler().addBookmark(session.getAccountId(), session.getToken(), item, added);
        // The add's own result is not asserted; the fetch through a separate handler below proves
        // the bookmark was stored on the server.
        waitFor(() -> added.list != null || added.error != null);

        Bookmarks fetched = new Bookmarks();
        new BookmarkHandler().getBookmark(session.getAccountId(), session.getToken(), fetched);
        waitFor(() -> fetched.list != null || fetched.error != null);
        assertEquals("S001", fetched.list.get(0).getSeriesId());
        assertEquals("2", fetched.list.get(0).getEpisode());
    }

    @Test
    public void aBookmarkListIsSetByAFreshHandler() throws Exception {
        LoginResponse session = login("0922000222", "secret2", new Outcome<>());
        ArrayList<BookmarkItemDTO> list = new ArrayList<>();
        list.add(new BookmarkItemDTO());
        list.get(0).setSeriesId("S002");
        Bookmarks set = new Bookmarks();
        // setBookmark sends the whole list, and the callback hands back the stored list, whose
        // first item is S002.
        new BookmarkHandler().setBookmark(session.getAccountId(), session.getToken(), list, set);
        waitFor(() -> set.list != null || set.error != null);
        assertEquals("S002", set.list.get(0).getSeriesId());
    }

    @Test
    public void aBackupBookmarkOlderThanTheServersIsNotAddedAgain() throws Exception {
        // Both copies describe the same episode and differ only in save: 100 in the backup and 200
        // on the server.
        String old = "{\"series_id\":\"S003\",\"season\":\"1\",\"episode\":\"1\",\"video_type\":\"V\",\"group_id\":\"G\",\"save\":100}";
        SharedPrefsBackupHandler backup = new SharedPrefsBackupHandler();
        backup.setContext(RuntimeEnvironment.getApplication());
        backup.saveBookmark("A100002", new Gson().fromJson(old, BookmarkItemDTO.class));
        ArrayList<BookmarkItemDTO> server = new ArrayList<>();
        // Replacing the trailing "100}" turns save into 200. mergeBackup then returns a single
        // item, so the older backup entry is not added beside the server's.
        server.add(new Gson().fromJson(old.replace("100}", "200}"), BookmarkItemDTO.class));
        assertEquals(1, backup.mergeBackup("A100002", server).size());
    }

    @Test
    public void contentFilterOfAContentType() throws Exception {
        boolean[] loaded = {false};
        JsonCategoryRepository[] repository = new JsonCategoryRepository[1];
        repository[0] = new JsonCategoryRepository(new app.catalog.CategoryRepository.LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // fetchCategories loads asynchronously, and getCategories is only read after the load
        // callback has fired.
        repository[0].fetchCategories();
        waitFor(() -> loaded[0]);
        ArrayList<CategorySection> drama = repository[0].getCategories("drama");
        assertEquals("f_genres", drama.get(0).key);
        // all, 愛情 and 劇情: the genres of the drama programs
        assertEquals(3, drama.get(0).items.size());
        // The first filter item is the match-all pattern ".*", followed by one item per genre.
        assertEquals(".*", drama.get(0).items.get(0).getTitle());
        // The sort section is the last section of the drama categories, and its first sort key is
        // first_publish_date.
        assertEquals(drama.size() - 1, repository[0].findSortIndex("drama"));
        assertEquals("first_publish_date", repository[0].getFirstSortItem("drama").getTitle());
    }

    @Test
    public void systemNoticeOnlyForTheDeviceItIsAddressedTo() throws Exception {
        SystemNotificationDto[] notice = new SystemNotificationDto[1];
        ApiError[] error = new ApiError[1];
        NotificationService.NotificationListener listener = new NotificationService.NotificationListener() {
            @Override
            public void onFail(ApiError e) {
                error[0] = e;
            }

            @Override
            public void onHttpError(int code, String message) {
            }

            @Override
            public void onSuccess(SystemNotificationDto n) {
                notice[0] = n;
            }
        };
        // Under the boot id "test-device" the backend has no notice, so the first fetch fails with
        // ERR0x0004404.
        new NotificationServiceImpl().fetch(listener);
        waitFor(() -> error[0] != null || notice[0] != null);
        assertEquals("ERR0x0004404", error[0].getCode());

        Application app = RuntimeEnvironment.getApplication();
        // The notice is addressed to "notice-device". The id is switched and DeviceInfo
        // re-initialised before fetching again. error[0] stays set from before, so the wait checks
        // only for a notice.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "notice-device");
        DeviceInfo.getInstance().init(app);
        new NotificationServiceImpl().fetch(listener);
        waitFor(() -> notice[0] != null);
        assertEquals("sn1", notice[0].getId());
        assertEquals("看戲劇", notice[0].getUriCaption());
    }

    @Test
    public void eventButtonOfTheProject() throws Exception {
        Text out = new Text();
        // The raw body is parsed here with Gson. getStartTime is in seconds, hence the division of
        // the current millisecond clock by 1000.
        new DataLoaderImpl().loadEvent(false, VersionInfo.getInstance().getProjectCode(), out);
        waitFor(() -> out.body != null);
        EventInfo event = new Gson().fromJson(out.body, EventInfo.class);
        assertEquals("C2026", event.getCampaignId());
        assertEquals(Backend.url("/pics/event/button.png"), event.getImageUrl());
        assertTrue(event.getStartTime() <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void pushRegistrationIsRecorded() throws Exception {
        Text out = new Text();
        new fb.DataClientImpl().update("registration-1", "Pixel", "35", out);
        waitFor(() -> out.body != null);
        // The body is passed as the assertion message, so a failure shows the whole answer.
        assertTrue(out.body, out.body.contains("\"Success\":true"));
    }

    @Test
    public void puidRequestSendsTheClientsIp() throws Exception {
        // the saved config (which holds the detected IP) of this test's fresh preferences
        waitFor(() -> !config.AppConfigManager.getInstance().getClientIp().isEmpty());
        app.remote.request.DefaultPuidRequester requester = new app.remote.request.DefaultPuidRequester();
        Outcome<model.session.UserIdentity> out = new Outcome<>();
        // The three empty arguments still produce a request whose JSON body carries the client IP
        // taken from the saved config.
        requester.request("", "", "", out);
        out.await();
        // requestBuilder is private, so reflection is used to read the ApiRequest that was sent
        // and inspect its JSON body.
        java.lang.reflect.Field built = requester.getClass().getDeclaredField("requestBuilder");
        built.setAccessible(true);
        String body = ((app.net.ApiRequest) built.get(requester)).getJsonBody();
        assertTrue(body, body.contains("\"ip\":\"127.0.0.1\""));
    }
}
