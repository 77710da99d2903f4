/*
 * Runs an automatic network test for a view. It looks up ISP, IP and account details and loads a
 * list of test targets. It then runs a time-to-first-byte test, a ping test and a download speed
 * test in that order, and uploads the collected results. Each stage reports completion as a
 * numbered message to uiHandler, which updates the view, checks connectivity and schedules the
 * next stage on mainHandler. A countdown runnable drives the percent bar through the shared
 * progress field, and reportResults pairs the target lists with the result lists by index whenever
 * a run ends.
 */
package app.basictest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.normedex.lib.data.config.object.TestItems;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.basictest.tester.AutoTester;
import com.normedex.mobile.gp.litv.basictest.tester.ChannelDataTester;
import com.normedex.mobile.gp.litv.basictest.tester.NeedForSpeedTester;
import com.normedex.mobile.gp.litv.basictest.tester.PingTester;
import com.normedex.mobile.gp.litv.basictest.tester.TestResultBean;
import com.normedex.mobile.gp.litv.basictest.tester.TestResultItemBean;
import com.normedex.mobile.gp.litv.basictest.tester.TimeToFirstByteTester;

import account.AccountManager;
import app.mac.MacAddressManager;
import app.net2.DetectCdnTask;
import app.net2.IspInfoTask;
import app.net2.LogUploadTask;
import app.schedule.TestConfigManager;
import app.service.ConfigManager;
import device.DeviceInfo;
import app.util.VersionInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class AutoTestPresenter implements BasicTestPresenter {

  private final String logTag = AutoTestPresenter.class.getSimpleName();
  private final BasicTestView view;
  // 11 = idle, 12 = test page shown
  private int state = 11;
  /**
   * Target lists filled from the test config, one entry per configured item, so index i in every
   * list refers to the same item. They are replaced with fresh lists at the start of each run.
   */
  private ArrayList<String> cdnList = null;
  private ArrayList<String> ttfbList = null;
  private ArrayList<String> speedList = null;
  private ArrayList<String> pingList = null;
  private ArrayList<String> tracerouteList = null;
  /**
   * ttfbResults, speedResults and pingResults are replaced by the lists the testers pass back, and
   * reportResults reads them at each cdnList index.
   */
  private ArrayList<String> ttfbSummary = null;
  private ArrayList<String> ttfbResults = null;
  private ArrayList<String> speedResults = null;
  private ArrayList<String> pingResults = null;
  /**
   * CDN name reported by DetectCdnTask, or empty when detection fails. The speed stage uses it to
   * choose which target's value to show.
   */
  private String cdn = "";
  private String accountId = "";
  private String ip;
  private String mac;
  private String isp;
  private String serviceId;
  /**
   * True from the moment the config callback starts a run until reportResults runs. It decides
   * whether stop and back show a dialog first.
   */
  private boolean testRunning;
  /**
   * While this is non-null, a new countdown is ignored until runCountdown is called with
   * forceStop.
   */
  private Runnable countdownTask;
  /**
   * Pause in ms between one stage finishing and the next one starting.
   */
  private final long startDelay = 2000;
  private final long tickMs = 1000;
  /**
   * Holds the delayed stage starts and the countdown runnable, so one removeCallbacksAndMessages
   * call in reportResults cancels all of them.
   */
  private final Handler mainHandler = new Handler();
  /**
   * Dispatches stage events by msg.what: 1 config ready, 2 and 3 stage results carrying an average
   * time, 4 speed result, 5 finish, 6 progress tick. Both handlers are built on the constructing
   * thread's looper, so a tick message is handled only after the countdown runnable that sent it
   * has returned.
   */
  private final Handler uiHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1: // test config loaded
          // Without a connection the run ends and uploads whatever lists exist, and the network
          // message goes in the first result slot.
          if (!view.isNetworkConnected()) {
            reportResults();
            view.setPerformanceResult("請確認網路是否正常後再試，謝謝", false, false);
            return;
          }
          loadTestItems();
          break;
        case 2: // performance test completed
          view.setPerformanceLoading(false);
          // Stops the countdown and pins the bar at 15, the point where the next countdown
          // continues.
          runCountdown(0, 0, true);
          view.setPercent(15);
          String ttfb_value = msg.getData().getLong("key_total_time", 0) + "ms";
          view.setPerformanceResult(ttfb_value, true, true);
          view.setResultsEnabled(true, true, false);
          if (!view.isNetworkConnected()) {
            reportResults();
            view.setResponseResult("請確認網路是否正常後再試，謝謝", false, false);
            return;
          } else {
            view.setResponseLoading(true);
          }
          // The next stage starts after startDelay. reportResults removes this runnable if the run
          // ends first.
          mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Log.info(logTag, "DELAY_TIME_BETWEEN_TEST 2000 to start test TTFB");
              startTtfbTest();
            }
          }, startDelay);
          break;
        // Posted by the TTFB tester's onCompletedForMobile with averageTime in key_total_time. Its
        // value goes in the response slot, and the ping stage starts after the delay.
        case 3: // TTFB test completed
          view.setResponseLoading(false);
          runCountdown(0, 0, true);
          view.setPercent(15);
          String ping_value = msg.getData().getLong("key_total_time", 0) + "ms";
          view.setResponseResult(ping_value, true, true);
          view.setResultsEnabled(true, true, true);
          view.setSpeedLoading(true);
          if (!view.isNetworkConnected()) {
            reportResults();
            view.setSpeedResult("請確認網路是否正常後再試，謝謝", false, false, "");
            return;
          }
          mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Log.info(logTag, "DELAY_TIME_BETWEEN_TEST 2000 to start test ping");
              startPingTest();
            }
          }, startDelay);
          break;
        case 4: // speed test completed
          view.setSpeedLoading(false);
          runCountdown(0, 0, true);
          // If the connection dropped during the speed stage, the run ends here and no speed value
          // is shown.
          if (!view.isNetworkConnected()) {
            reportResults();
            view.setSpeedResult("請確認網路是否正常後再試，謝謝", false, false, "");
            return;
          }
          // Example: 12.34 Mbps formats as 12.3Mbps and falls in the 10 to 20 band, giving the
          // 720P recommendation. Anything below 1 Mbps gets the warning that playback may stall.
          double mbps = msg.getData().getDouble("key_mbps", 0.0);
          String speed_value = String.format(Locale.getDefault(), "%.1f", mbps)  + "Mbps";
          String summary = "";
          if (mbps >= 20) {
            summary = "建議設定1080P畫質";
          } else if (mbps >= 10) {
            summary = "建議設定720P畫質";
          } else if (mbps >= 2) {
            summary = "建議設定480P畫質";
          } else if (mbps >= 1) {
            summary = "建議設定360P畫質";
          } else {
            summary = "網路不足,播放可能卡頓";
          }
          view.setSpeedResult(speed_value, true, true, summary);
          // Posted to itself, so finishing runs as a separate message after the speed result is
          // shown.
          sendEmptyMessage(5);
          break;
        case 5: // all tests completed
          view.showFinishedMessage();
          reportResults();
          break;
        case 6: // progress tick
          // A tick is handled after the runnable has already incremented progress, so the 16 to 99
          // countdown can reach 100. The clamp keeps the bar at 99.
          if (progress > 99) {
            progress = 99;
          }
          view.setPercent(progress);
          break;
        default:
          break;
      }
    }
  };
  private final String[] configUrls = {
          "https://config.service.example/test_config_app.json"};
  private final String[] stagingConfigUrls = { "https://staging-config.service.example/test_config_app.json" };
  /**
   * Both branches set the same fields and start the run the same way. onFailure differs only in
   * taking isp and ip from ConfigManager getters instead of from the lookup.
   */
  private final IspInfoTask.IspInfoCallback configCallback = new IspInfoTask.IspInfoCallback() {

    @Override
    public void onFailure() {
      isp = ConfigManager.getInstance().getEpgUrl();
      ip = ConfigManager.getInstance().getImageUrl();
      boolean isLogin = AccountManager.getInstance().isLoggedIn();
      serviceId = ConfigManager.getInstance().getWebUrl();
      accountId = AccountManager.getInstance().getAccountId();
      mac = MacAddressManager.getInstance().getMacAddress();
      String sType = serviceId;
      // A service id of S (case-insensitive) adds the " - S" tag to the account line and selects
      // stagingConfigUrls below.
      if ("S".equalsIgnoreCase(sType) || " - S".equalsIgnoreCase(sType)) {
        sType = " - S";
      } else {
        sType = "";
      }
      view.setAccountStatus(isLogin, sType, isp, ip, mac);
      view.setPercent(0);
      testRunning = true;
      view.setTestRunning(true);
      view.keepScreenOn();
      view.showTestPage();
      state = 12;
      // detect cdn
      new DetectCdnTask(cdnCallback).execute();


      // Test items stay cached in TestConfigManager, so later runs skip the load. Both outcomes of
      // the load post message 1, so the run continues even when the config fetch fails.
      if (TestConfigManager.getInstance().getTestItems() == null) {
        if ("S".equalsIgnoreCase(serviceId) || " - S".equalsIgnoreCase(serviceId)) {
          TestConfigManager.getInstance().withContext(view.getVuContext()).setConfigUrls(stagingConfigUrls);
        } else {
          TestConfigManager.getInstance().withContext(view.getVuContext()).setConfigUrls(configUrls);
        }
        TestConfigManager.getInstance().loadConfig(view.getVuContext(), new TestConfigManager.TestConfigListener() {
          @Override
          public void fail(String url, String message) {
            Log.info(logTag, "AutoTestConfigHandler fail, " + message);
            uiHandler.sendEmptyMessage(1);
          }

          @Override
          public void success(boolean loaded) {
            Log.info(logTag, "AutoTestConfigHandler success");
            uiHandler.sendEmptyMessage(1);
          }
        });
      } else {
        uiHandler.sendEmptyMessage(1);
      }
    }

    @Override
    public void onSuccess(String isp, String ip) {
      AutoTestPresenter.this.isp = isp;
      AutoTestPresenter.this.ip = ip;
      boolean isLogin = AccountManager.getInstance().isLoggedIn();
      serviceId = ConfigManager.getInstance().getWebUrl();
      accountId = AccountManager.getInstance().getAccountId();
      mac = MacAddressManager.getInstance().getMacAddress();
      String sType = serviceId;
      if (serviceId != null && (serviceId.equalsIgnoreCase("S") || serviceId.equalsIgnoreCase("s"))) {
        sType = " - S";
      } else {
        sType = "";
      }
      view.setAccountStatus(isLogin, sType, isp, ip, mac);
      view.setPercent(0);
      testRunning = true;
      view.setTestRunning(true);
      view.keepScreenOn();
      view.showTestPage();
      state = 12;
      // detect cdn
      new DetectCdnTask(cdnCallback).execute();
      if (TestConfigManager.getInstance().getTestItems() == null) {
        if ("S".equalsIgnoreCase(serviceId) || " - S".equalsIgnoreCase(serviceId)) {
          TestConfigManager.getInstance().withContext(view.getVuContext()).setConfigUrls(stagingConfigUrls);
        } else {
          TestConfigManager.getInstance().withContext(view.getVuContext()).setConfigUrls(configUrls);
        }
        TestConfigManager.getInstance().loadConfig(view.getVuContext(), new TestConfigManager.TestConfigListener() {
          @Override
          public void fail(String url, String message) {
            Log.info(logTag, "AutoTestConfigHandler fail, " + message);
            uiHandler.sendEmptyMessage(1);
          }

          @Override
          public void success(boolean loaded) {
            Log.info(logTag, "AutoTestConfigHandler success");
            uiHandler.sendEmptyMessage(1);
          }
        });
      } else {
        uiHandler.sendEmptyMessage(1);
      }
    }
  };
  /**
   * Shared by the countdown runnable, which writes it, and the tick handler, which reads it when
   * message 6 is handled.
   */
  private int progress = 0;

  public AutoTestPresenter(BasicTestView view) {
    this.view = view;
  }

  /**
   * Rebuilds every list and copies each config item's targets into the parallel lists before the
   * first stage starts. With no cached items the lists stay empty, and the testers receive empty
   * arrays.
   */
  private void loadTestItems() {
    clearTestItemLists();
    clearResultLists();
    ArrayList<TestItems> testItemsList = TestConfigManager.getInstance().getTestItems();
    if (testItemsList != null) {
      for (TestItems testItems : testItemsList) {
        Log.info(logTag, "CDN:" + testItems.cdn);
        Log.info(logTag, "TTFB:" + testItems.ttfb);
        Log.info(logTag, "SPEED:" + testItems.speed);
        Log.info(logTag, "PING:" + testItems.ping);
        Log.info(logTag, "TRACEROUTE:" + testItems.traceroute);
        cdnList.add(testItems.cdn);
        ttfbList.add(testItems.ttfb);
        speedList.add(testItems.speed);
        pingList.add(testItems.ping);
        tracerouteList.add(testItems.traceroute);
      }
    }
    startTtfbTest();
  }

  /**
   * Leaves each target list empty but non-null. The start methods and reportResults call size on
   * these lists.
   */
  private void clearTestItemLists() {
    if (cdnList != null) {
      cdnList.clear();
      cdnList = null;
    }
    cdnList = new ArrayList<String>();

    if (ttfbList != null) {
      ttfbList.clear();
      ttfbList = null;
    }
    ttfbList = new ArrayList<String>();

    if (speedList != null) {
      speedList.clear();
      speedList = null;
    }
    speedList = new ArrayList<String>();

    if (pingList != null) {
      pingList.clear();
      pingList = null;
    }
    pingList = new ArrayList<String>();

    if (tracerouteList != null) {
      tracerouteList.clear();
      tracerouteList = null;
    }
    tracerouteList = new ArrayList<String>();
  }

  /**
   * Until a stage completes, its result list stays empty. With a non-empty cdnList, the per-index
   * get in reportResults then throws, and the catch ends the report without an upload.
   */
  private void clearResultLists() {
    if (ttfbSummary != null) {
      ttfbSummary.clear();
      ttfbSummary = null;
    }
    ttfbSummary = new ArrayList<String>();

    if (ttfbResults != null) {
      ttfbResults.clear();
      ttfbResults = null;
    }
    ttfbResults = new ArrayList<String>();

    if (speedResults != null) {
      speedResults.clear();
      speedResults = null;
    }
    speedResults = new ArrayList<String>();

    if (pingResults != null) {
      pingResults.clear();
      pingResults = null;
    }
    pingResults = new ArrayList<String>();
  }

  /**
   * Posts a runnable that sends a tick, increments progress, and reposts itself every tickMs while
   * progress <= endValue. With start 0 and end 14 it runs 15 times, one second apart, and the bar
   * shows 1 through 15. Without forceStop, a call made while countdownTask is set does nothing,
   * even after a countdown has ended on its own.
   */
  private void runCountdown(int startValue, int endValue, boolean forceStop) {
    if (countdownTask == null && !forceStop) {
      progress = startValue;
      countdownTask = new Runnable() {
        @Override
        public void run() {
          uiHandler.sendEmptyMessage(6);
          progress++;
          if (progress <= endValue) {
            mainHandler.postDelayed(this, tickMs);
          } else {
            mainHandler.removeCallbacks(this);
          }
        }
      };
      mainHandler.post(countdownTask);
    } else if (forceStop) {
      mainHandler.removeCallbacks(countdownTask);
      countdownTask = null;
    }
  }

  /**
   * Ends a run from any point: it stops the countdown, cancels pending stage starts, destroys the
   * testers, releases the screen, then uploads. Used on normal finish, failed network checks, stop
   * and quit.
   */
  private void reportResults() {
    // report results
    runCountdown(0, 0, true);
    mainHandler.removeCallbacksAndMessages(null);
    destroyTesters();
    testRunning = false;
    view.setTestRunning(false);
    view.clearKeepScreenOn();
    try {
      ArrayList<TestResultItemBean> testResultItemBeensList = new ArrayList<TestResultItemBean>();
      testResultItemBeensList.clear();
      // One item per configured target, joined by index. Traceroute is always sent empty.
      for (int i = 0; i < cdnList.size(); i++) {
        TestResultItemBean item = new TestResultItemBean();
        item.setCdn(cdnList.get(i));
        item.setTtfb(ttfbResults.get(i));
        item.setDownloadSpeed(speedResults.get(i));
        item.setPing(pingResults.get(i));
        item.setTraceRoute("");
        testResultItemBeensList.add(item);
      }


      TestResultBean testResultBean = new TestResultBean();
      testResultBean.setAccountId(accountId);
      testResultBean.setIp(ip);
      testResultBean.setIsp(isp);
      testResultBean.setCdn(cdn);
      testResultBean.setMac(mac);
      testResultBean.setTestResultItemBeens(testResultItemBeensList);

      // Device and report fields. event_data holds the result bean serialized by Gson as a string,
      // not as a nested object.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("project_num", VersionInfo.getInstance().getProjectCode());
      jsonObject.put("service_id", serviceId);
      jsonObject.put("ip", ip);
      jsonObject.put("mac", mac);
      jsonObject.put("model", DeviceInfo.getModel());
      jsonObject.put("event", "main.deviceTestReport");
      Gson gson = new Gson();
      String eventStr = gson.toJson(testResultBean);
      jsonObject.put("event_data", eventStr);
      jsonObject.put("view", "AutoTestLayer");
      jsonObject.put("get_sys_msg", "0");
      jsonObject.put("Ver", "1");


      // Wraps the report in a JSON-RPC 2.0 request with a fixed id and hands the text to
      // LogUploadTask.
      JSONObject logObject = new JSONObject();
      logObject.put("jsonrpc", "2.0");
      logObject.put("id", "8885");
      logObject.put("method", "LiTVMobile.Log");
      logObject.put("params", jsonObject);
      new LogUploadTask(logObject.toString()).execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs alongside config loading. Until it returns, cdn keeps its previous value, or empty on the
   * first run.
   */
  private final DetectCdnTask.DetectCdnCallback cdnCallback = new DetectCdnTask.DetectCdnCallback() {
    @Override
    public void onFailure() {
      cdn = "";
    }

    @Override
    public void onSuccess(String value) {
      cdn = value;
    }
  };

  /**
   * Third stage, started straight from the ping callback with no delay or network check. The bar
   * continues from 16.
   */
  private void startSpeedTest() {
    runCountdown(16, 99, false);
    NeedForSpeedTester.getInst().init(view.getVuContext(), mac, new AutoTester.StatusCallback() {
      @Override
      public void onCompleted(int failCount, ArrayList<String> selectedRegions, ArrayList<String> speedList, ArrayList<String> pingList) {
        speedResults = speedList;
      }

      @Override
      public void logcat(String message) {
        Log.info(logTag, "status = " + message);
      }

      @Override
      public void onInformationUpdated(String cdn) {

      }

      @Override
      public void onCompletedForMobile(int failCount, long averageTime, ArrayList<Double> speedMbps, int failedCdnIndex, String summary) {
        Log.debug(logTag, "onCompletedForMobile TestNeedForSpeed");

        // Picks the value for the detected CDN: the last cdnList entry equal to cdn wins, and the
        // index defaults to 0. Example: targets [a, b, c] with cdn b give index 1. If speedMbps
        // has one value, index 1 is out of range and that first value is used, and with no values
        // the speed is 0.
        int index = 0;
        if (cdnList != null && !cdnList.isEmpty()) {
          for (int i=0; i<cdnList.size(); i++) {
            if (cdnList.get(i).equals(cdn)) {
              index = i;
            }
          }
        }
        double finalSpeed = 0;
        if (speedMbps != null && !speedMbps.isEmpty()) {
          if (index >= speedMbps.size()) {
            finalSpeed = speedMbps.get(0);
          } else {
            finalSpeed = speedMbps.get(index);
          }
        }
        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putDouble("key_mbps", finalSpeed);
        message.setData(bundle);
        uiHandler.sendMessage(message);
      }
    });

    // toArray fills the exactly sized array in config order.
    String[] testItems = new String[speedList.size()];
    testItems = speedList.toArray(testItems);
    NeedForSpeedTester.getInst().startTest(testItems);
  }

  /**
   * Second stage. It starts no countdown, so the bar holds at 15 until the speed stage begins.
   */
  private void startPingTest() {
    PingTester.getInst().init(view.getVuContext(), mac, new AutoTester.StatusCallback() {
      @Override
      public void onCompleted(int failCount, ArrayList<String> selectedRegions, ArrayList<String> speedList, ArrayList<String> pingList) {
        // The ping tester's values arrive in the third callback argument. They are kept as ping
        // results before the speed stage starts.
        pingResults = speedList;
        startSpeedTest();
      }

      @Override
      public void logcat(String message) {

      }

      @Override
      public void onInformationUpdated(String cdn) {

      }

      @Override
      public void onCompletedForMobile(int failCount, long averageTime, ArrayList<Double> previousList, int failedCdnIndex, String summary) {

      }
    });

    String[] testItems = new String[pingList.size()];
    testItems = pingList.toArray(testItems);
    PingTester.getInst().startTest(testItems);
  }

  /**
   * First stage, started from loadTestItems. Its onCompletedForMobile posts message 3, which shows
   * the average time and schedules the ping stage.
   */
  private void startTtfbTest() {
    view.setResponseLoading(true);
    runCountdown(0, 14, false);
    TimeToFirstByteTester.getInst().init(view.getVuContext(), mac, new AutoTester.StatusCallback() {
      @Override
      public void onCompleted(int failCount, ArrayList<String> selectedRegions, ArrayList<String> speedList, ArrayList<String> pingList) {
        ttfbResults = speedList;
      }

      @Override
      public void logcat(String message) {
        Log.info(logTag, "status = " + message);
      }

      @Override
      public void onInformationUpdated(String cdn) {

      }

      @Override
      public void onCompletedForMobile(int failCount, long averageTime, ArrayList<Double> previousList, int failedCdnIndex, String summary) {
        Message message = new Message();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putLong("key_total_time", averageTime);
        message.setData(bundle);
        uiHandler.sendMessage(message);
      }
    });
    String[] testItems = new String[ttfbList.size()];
    testItems = ttfbList.toArray(testItems);
    TimeToFirstByteTester.getInst().startTest(testItems);
  }

  /**
   * The ISP lookup's callback fills the account data, shows the test page again and starts the
   * remaining steps.
   */
  @Override
  public void startTest() {
    view.setStartEnabled(false);
    view.showTestPage();
    view.resetResults();
    new IspInfoTask(configCallback).execute();
  }

  /**
   * Asks for confirmation only while a run is active. confirmStop does the actual stopping.
   */
  @Override
  public void stopTest() {
    if (testRunning) {
      view.showStopDialog();
    }
  }

  /**
   * Uploads the partial results of the stopped run, then returns to the start page and state 11.
   */
  @Override
  public void confirmStop() {
    reportResults();
    view.setStartEnabled(true);
    view.showStartPage();
    state = 11;
  }

  @Override
  public void confirmQuit() {
    reportResults();
    view.closeScreen();
  }

  /**
   * Releases the four tester singletons. reportResults calls this each time a run ends.
   */
  public void destroyTesters() {
    NeedForSpeedTester.getInst().destroy();
    TimeToFirstByteTester.getInst().destroy();
    PingTester.getInst().destroy();
    ChannelDataTester.getInst().destroy();
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void clear2() {
  }

  /**
   * Asks before leaving only while a run is active, and quitting then goes through confirmQuit.
   */
  @Override
  public void goBack() {
    if (testRunning) {
      view.showQuitDialog();
    } else {
      view.closeScreen();
    }
  }

  /**
   * In the test-page state 12 a new start is refused. A running test prompts to stop, and a
   * finished one resets to the start page and state 11. Any other state allows the start.
   */
  @Override
  public boolean canStartTest() {
    boolean result = true;
    switch (state) {
      case 12:// 正在测试中
        result = false;
        if (testRunning) {
          view.showStopDialog();
        } else {
          view.setStartEnabled(true);
          view.showStartPage();
          state = 11;
        }
        break;
    }
    return result;
  }

  /**
   * Unlike startTest, it leaves the start button and page alone. The ISP callback still shows the
   * test page.
   */
  @Override
  public void restartTest() {
    view.resetResults();
    new IspInfoTask(configCallback).execute();
  }

  @Override
  public void openExplanation() {
    view.openHelpArticle();
  }

  @Override
  public void openCustomerService() {
    view.openSupportRequest();
  }

}
