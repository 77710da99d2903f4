/*
 * Demonstrates the data library's no-auth bootstrap and content queries from an Android Activity.
 * onCreate reads the device MAC and hands it, with a fixed software version, to NoAuthUrlDeployer
 * before starting deployment. The deployment callback stores the service id and the pics URL. Each
 * get or search method sends one request through the CccDataHandler singleton, and all of them
 * share dataCallback. That callback branches on getDataClass to log the typed result, and turns a
 * null or unrecognized result into a Fail call.
 */
package com.normedex.lib.data.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.error.ErrorInfo;
import app.schedule.CccDataHandler;
import app.schedule.DataResult;
import app.schedule.NoAuthUrlDeployer;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.ccc.vod.GetCategory;
import com.normedex.lib.data.ccc.vod.GetCategoryProgram;
import com.normedex.lib.data.ccc.vod.GetDataVersion;
import com.normedex.lib.data.ccc.vod.GetGenreGroup;
import com.normedex.lib.data.ccc.vod.GetMainContent;
import com.normedex.lib.data.ccc.vod.GetProgramInformation;
import com.normedex.lib.data.ccc.vod.GetRelatedProgram;
import com.normedex.lib.data.ccc.vod.GetTopicCategory;
import com.normedex.lib.data.ccc.vod.SearchProgram;
import com.normedex.lib.data.ccc.vod.object.Category;
import com.normedex.lib.data.ccc.vod.object.DataVersion;
import com.normedex.lib.data.ccc.vod.object.GenreGroup;
import com.normedex.lib.data.ccc.vod.object.Program;
import com.normedex.lib.data.ccc.vod.object.ProgramInformation;
import com.normedex.lib.data.ccc.vod.object.RelativeCategory;
import com.normedex.lib.data.noauth.DeployApiUrl;
import com.normedex.lib.data.noauth.GetConfigNoAuth;
import com.normedex.lib.utils.Log;

import sysfile.SysFileReader;

public class NoAuthDeployerExample extends Activity {

    private static final String TAG = "ExampleActivity";

    /**
     * Fixed software version string sent along with the MAC in setDeviceInfo.
     */
    private final String swver = "LTSMS0310000GFT20140403150000";
    private String mac = "";
    private String serviceId = "";

    /**
     * Every root-category, category, genre, main-content, topic and data-version request uses this
     * content type.
     */
    private final String currentContentType = "movie";
    private String picsURL = "";


    /**
     * Receives the deployment result. Only a DeployApiUrl result is acted on, and failures are
     * ignored.
     */
    private final DataCallback getNoAuthCallback = new DataCallback() {

        @Override
        public void Success(DataResult data) {
            if (data.getDataClass() == DeployApiUrl.class) {
                GetConfigNoAuth config = ((DeployApiUrl) data.getData()).getConfigNoAuth;
                serviceId = config.serviceId;
                // Looks up the URL registered for the service named pics in the no-auth config.
                // serviceId and picsURL are written only here, so they stay empty until deployment
                // succeeds.
                picsURL = config.getUrlByServiceName("pics");

                Log.info(TAG, TAG + " picsURL = " + picsURL);
            }
        }

        @Override
        public void Fail(ErrorInfo errInfo) {
        }

    };


    /**
     * Shared by every query method below. The result's getDataClass decides which cast is made, so
     * a new request type needs a matching branch here or it falls through to the error path.
     */
    private final DataCallback dataCallback = new DataCallback() {


        @Override
        public void Success(DataResult data) {
            if (data != null) {
                Class<?> callbackClass = data.getDataClass();
                if (callbackClass != null) {
                    // Class identity is compared with ==, so a subclass of a handled result type
                    // does not match and goes to the error branch.
                    if (callbackClass == GetCategory.class) {

                        GetCategory cat = ((GetCategory) data.getData());
                        Category category = cat.data;


                        Log.info(TAG, TAG + " cat category_name : " + category.category_name);
                        Log.info(TAG, TAG + " cat category_id : " + category.category_id);
                        // The category's items are its children, and each child's id and name are
                        // logged under the parent's name.
                        for (Category catItem : category.items) {
                            Log.debug(TAG, TAG + " " + cat.data.category_name + " -> catItem " + catItem.category_id);
                            Log.debug(TAG, TAG + " " + cat.data.category_name + " -> catItem " + catItem.category_name);
                        }

                    } else if (callbackClass == GetCategoryProgram.class) {
                        for (Program program : ((GetCategoryProgram) data.getData()).data.programs) {
                            Log.debug(TAG, TAG + " program title : " + program.title);
                        }

                    } else if (callbackClass == GetProgramInformation.class) {
                        ProgramInformation programInformation = ((GetProgramInformation) data.getData()).data;
                        Log.info(TAG, TAG + " ProgramInformation : description : " + programInformation.description);
                        Log.info(TAG, TAG + " ProgramInformation : title : " + programInformation.title);
                        Log.info(TAG, TAG + " ProgramInformation : english_title : " + programInformation.english_title);
                        Log.info(TAG, TAG + " ProgramInformation : picture : " + programInformation.picture);
                        Log.info(TAG, TAG + " ProgramInformation : charge_mode : " + programInformation.charge_mode);

                    } else if (callbackClass == GetGenreGroup.class) {
                        for (GenreGroup genreGroup : ((GetGenreGroup) data.getData()).data) {
                            Log.debug(TAG, TAG + " " + genreGroup.group_id + ", " + genreGroup.group_name);
                        }

                    } else if (callbackClass == GetTopicCategory.class) {
                        Log.debug(TAG, TAG + " GetTopicCategory SUCC : topicCategory : " + ((GetTopicCategory) data.getData()).data.category_name);

                    } else if (callbackClass == GetMainContent.class) {
                        for (Category mainContent : ((GetMainContent) data.getData()).data) {
                            Log.debug(TAG, TAG + " mainContent cat : " + mainContent.category_name);
                        }

                    } else if (callbackClass == SearchProgram.class) {
                        // Only the first search result's type name is logged.
                        Log.debug(TAG, TAG + " search result : " + ((SearchProgram) data.getData()).data.get(0).result_type_name);

                    } else if (callbackClass == GetRelatedProgram.class) {

                        // Related results come grouped by category, each with its own program
                        // list, hence the nested loops.
                        for (RelativeCategory relativeCat : ((GetRelatedProgram) data.getData()).data) {
                            Log.info(TAG, TAG + " relativeCat : " + relativeCat.result_type_name);
                            for (Program program : relativeCat.programs) {
                                Log.debug(TAG, TAG + " program : " + program.title);
                            }
                        }

                    } else if (callbackClass == GetDataVersion.class) {
                        // This response exposes its entries in result rather than data. Each entry
                        // pairs a data type with its version.
                        for (DataVersion dataType : ((GetDataVersion) data.getData()).result) {
                            Log.debug(TAG, TAG + " " + dataType.data_type + " , " + dataType.version);
                        }

                    } else {
                        // An unrecognized result class, a null class and a null result all report
                        // the same fixed error code and user message through Fail, which here only
                        // logs it.
                        String msg = "ERR0x0005522";
                        Fail(new ErrorInfo(CccDataHandler.class, 0,
                                "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", msg));
                    }
                } else {
                    String msg = "ERR0x0005522";
                    Fail(new ErrorInfo(CccDataHandler.class, 0,
                            "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", msg));
                }
            } else {
                String msg = "ERR0x0005522";
                Fail(new ErrorInfo(CccDataHandler.class, 0,
                        "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", msg));
            }
        }

        @Override
        public void Fail(ErrorInfo errInfo) {
            // Failures are only logged; nothing is retried or shown to the user here.
            Log.debug(TAG, TAG + " ERROR : " + errInfo);
        }
    };


    /**
     * Asks for the root categories of the current content type, movie.
     */
    public void getAllCategory() {
        // get rootlist
        CccDataHandler.getInstance().getRootCategory(currentContentType, "clientId", dataCallback);
    }

    public void getCategory(String rootId) {
        CccDataHandler.getInstance().getCategory(currentContentType, rootId, "clientId", dataCallback);
    }

    public void getDataVersion() {
        CccDataHandler.getInstance().getDataVersion(currentContentType, "clientId", dataCallback);
    }

    public void getGenreGroup() {
        CccDataHandler.getInstance().getGenreGroup(currentContentType, "clientId", dataCallback);
    }

    public void getMainContent() {
        CccDataHandler.getInstance().getMainContent(currentContentType, "clientId", dataCallback);
    }

    public void getRelatedProgram() {
        // Related programs are looked up by a fixed category id rather than by the content type.
        String categoryId = "VD00000008";
        CccDataHandler.getInstance().getRelatedProgram(categoryId, "clientId", dataCallback);
    }

    public void getTopicCategory() {
        CccDataHandler.getInstance().getTopicCategory(currentContentType, "clientId", dataCallback);
    }

    public void searchProgram() {
        String clientId = "clientId";
        String productId = "8";
        String year = "";
        String director = "";
        String actor = "";
        String country = "";
        String titleInitial = "";
        String keywords = "";
        String category = "";

        String pageSize = "on_shelf_date";
        String order = "desc";

        // Arguments are positional, so the eleven strings must stay in the order searchProgram
        // declares them, with the callback last.
        CccDataHandler.getInstance().searchProgram(productId, year, director, actor, country, titleInitial, keywords, category, clientId, pageSize, order, dataCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Reads the eth0 MAC address from sysfs to identify the device.
        mac = SysFileReader.getInstance().readFile("/sys/class/net/eth0/address");


        NoAuthUrlDeployer noAuthUrlDeployer = NoAuthUrlDeployer.getInstance();
        // Device info is set before deployApiUrl is called. The result comes back through
        // getNoAuthCallback.
        noAuthUrlDeployer.setDeviceInfo(mac, swver);
        noAuthUrlDeployer.deployApiUrl(getNoAuthCallback);


        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true reports every key event as handled without passing it to super. The
        // Activity's views and its default key handling, including back, therefore never receive
        // keys.
        int keycode = event.getKeyCode();
        int action = event.getAction();

        return true;
    }
}
