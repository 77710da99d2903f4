/*
 * Shows the app's HTML menu inside a WebView and connects it to native code. Callers pass raw HTML
 * to setHtmlCode, which appends a script that hands device, version and account values to the
 * page's native.set function. loadHtmlContent then injects a helper that tags data-href links with
 * their text, and loads the page. Link navigations and page calls through the nativeObj bridge
 * reach href, which logs analytics and forwards the URL to the MenuClickListener. A window close,
 * a load error or a close call from page script asks the listener to close the menu.
 */
package com.normedex.mobile.gp.litv.fragment.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.lib.utils.CustomException;

import account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import analytics.GoogleTracker;

import device.DeviceInfo;
import app.util.UrlUtil;
import app.util.VersionInfo;


import text.validation.StringUtils;

public class MenuWebView extends LinearLayout {

    private final String logTag = MenuWebView.class.getSimpleName();

    /**
     * Implemented by the host. onHrefClick receives each link the menu opens, with any gatext
     * parameter still in it. onCloseRequested fires on a window close, a load error or a close
     * call from page script.
     */
    public interface MenuClickListener {
        void onHrefClick(String uri);

        void onCloseRequested();
    }

    private MenuClickListener menuClickListener;

    private WebView webView;
    /**
     * htmlCode keeps the HTML exactly as last passed to setHtmlCode, so reloadMenu can rebuild
     * from it. htmlContent is the working copy that gets the added scripts and is what actually
     * loads.
     */
    private String htmlCode;
    private String htmlContent;
    /**
     * Values serialized to JSON for the page's native.set. Entries persist across calls and are
     * overwritten by key, so no key is ever duplicated.
     */
    private final Map<String, Object> scriptParams = new HashMap<>();
    private String currentContentType = "";

    public MenuWebView(Context context) {
        super(context);
        // initViews must run first, because setupWebView configures the WebView that initViews
        // looks up.
        initViews();
        setupWebView();

    }

    public MenuWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupWebView();

    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.navigation_header_menu, this);
        webView = (WebView) findViewById(R.id.wb_menu);

    }

    private void setupWebView() {

        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.getSettings().setOffscreenPreRaster(true);
        } else {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Only a close of this menu's own WebView becomes a close request.
                if (window == webView) {
                    close();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The injected helper can only rewrite data-href attributes once the DOM exists,
                // so it runs after every finished load.
                insertGaParams();
                super.onPageFinished(view, url);
            }
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported load error shuts the menu and shows the WebView's description. The
                // older overload below does the same before API level M.
                close();
                Toast.makeText(getContext(), error.getDescription(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from navigating, so the menu page stays loaded
                // and the URL is handled natively through href. The String overload below covers
                // older API levels.
                href(request.getUrl().toString());
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                href(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                close();
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
            }

        };

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Cached resources are used whenever present, even stale ones; the network is only used on
        // a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(this, "nativeObj");
    }

    // PROG - android code 呼叫 h5 - web 套版 set
    private String buildSetDataScript() {
        // serializeNulls keeps keys whose value is null, such as a missing token, so the page
        // still receives every key.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(this.scriptParams);
        Log.error("scriptOfSetData", maskAccountToken(json));
        // For example, a map holding only sdk 23 yields native.set({"sdk":23}); key order follows
        // the HashMap and is not fixed.
        return String.format("native.set(%s);", json);
    }

    // 遮蔽 log 中的 account_token
    private String maskAccountToken(String text) {
        // Replaces every occurrence of the current token with ***. A missing, non-String or empty
        // token returns the text unchanged.
        Object token = scriptParams.get("account_token");
        if (!(token instanceof String) || ((String) token).isEmpty()) {
            return text;
        }
        return text.replace((String) token, "***");
    }

    @JavascriptInterface
    public void close() {
        if (menuClickListener != null) {
            menuClickListener.onCloseRequested();
        }
    }

    public void reloadMenu() {
        // 以目前帳號資料重新產生並載入 HTML
        AccountManager accountManager = AccountManager.getInstance();
        // Only the account entries are refreshed here. setHtmlCode sets them again along with the
        // rest, so the appended script carries the current account.
        scriptParams.put("user_name", accountManager.getDisplayPhone(true));
        scriptParams.put("account_id", accountManager.getAccountId());
        scriptParams.put("account_token",accountManager.getToken());
        // Passing the stored raw htmlCode resets htmlContent, so the old native.set script is
        // dropped instead of stacking under a new one.
        setHtmlCode(htmlCode);
        loadHtmlContent();
    }

    public void loadHtmlContent() {
        // Null or empty content throws CustomException, so setHtmlCode must have received
        // non-empty HTML first.
        if (StringUtils.isEmpty(htmlContent)) {
            throw new CustomException("no html !!");
        }
        // 若頁面尚無 insertGaTextParamsInDataHrefAttribute, 將其插入第一個 </script> 之前
        if (!htmlContent.contains("insertGaTextParamsInDataHrefAttribute")) {
            // The function is spliced in just before the first closing script tag, which places it
            // at the end of the page's first script block.
            String beforeCutPoint = htmlContent.substring(0, htmlContent.indexOf("</script>"));
            String script = getAttrDataHrefInsertGaTextParamScript();
            String afterCutPoint = htmlContent.substring(htmlContent.indexOf("</script>"));
            htmlContent = beforeCutPoint + (script) + afterCutPoint;
            Log.error(logTag, " insert to script " + maskAccountToken(htmlContent));
        }

        // With a null base URL the page loads under about:blank, so relative links have no real
        // base to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }

    private void insertGaParams() {
        final String js = "insertGaTextParamsInDataHrefAttribute();";
        webView.evaluateJavascript(js, null);
    }

    private String getAttrDataHrefInsertGaTextParamScript() {
        // Each data-href gains &gatext= plus the element's visible text. For example, data-href
        // "menu?id=5" on a link reading Movies becomes "menu?id=5&gatext=Movies".
        return  "function insertGaTextParamsInDataHrefAttribute() {\n" +
                "var elements = document.querySelectorAll(\"*[data-href]\");\n" +
                "for (var i = 0, max = elements.length; i < max; i++) {\n" +
                "var data_href_value = elements[i].getAttribute(\"data-href\");\n" +
                "var new_data_href = data_href_value + \"&gatext=\"+elements[i].innerText;\n" +
                "elements[i].setAttribute(\"data-href\", new_data_href);\n" +
                "}\n" +
                "}";
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
        // htmlContent restarts from the raw code on each call, so each call appends exactly one
        // data script.
        htmlContent = htmlCode;

        if (htmlCode == null || htmlCode.length() == 0) {
            // Empty input only shows a toast; the method still builds and appends the data script.
            Toast.makeText(getContext(), "無法開啟menu...", Toast.LENGTH_SHORT).show();
        }

        // PROG - android code 呼叫 h5 - web 套版 html script
        AccountManager accountManager = AccountManager.getInstance();
        scriptParams.put("package", getContext().getPackageName());
        scriptParams.put("model", DeviceInfo.getModel());
        scriptParams.put("sdk",Build.VERSION.SDK_INT);
        scriptParams.put("version", VersionInfo.getInstance().getVersionCode());
        scriptParams.put("pro_name", VersionInfo.getInstance().getProjectCode());
        scriptParams.put("app_name", VersionInfo.getInstance().getAppCode());
        scriptParams.put("host", UrlUtil.replaceTemplateVars("$APP$"));
        scriptParams.put("user_name", accountManager.getDisplayPhone(true));
        scriptParams.put("account_id", accountManager.getAccountId());
        scriptParams.put("account_token", accountManager.getToken());
        scriptParams.put("paly_ad", Boolean.TRUE);
        Log.log(logTag, maskAccountToken("\n" +
                "<script type=\"text/javascript\">" + buildSetDataScript() + "</script>")
        );
        this.htmlContent = htmlContent + "\n" +
                "<script type=\"text/javascript\">" + buildSetDataScript() + "</script>";

    }




    @JavascriptInterface
    public void href(String uri) {

        String target = "";
        try {
            // getQueryParameter returns null when gatext is absent, which gives the label
            // menu.menu.null. A URL ending ?id=5&gatext=Movies gives menu.menu.Movies.
            target = Uri.parse(uri).getQueryParameter("gatext");
            final String gaLabel = "menu.menu." + target;
            Log.debug(logTag, " web menu click, gaLabel = " + gaLabel + ", href url = " + uri);
            GoogleTracker.getInstance().sendUxEvent("click", gaLabel);
            sendMenuFirebaseEvent(gaLabel);

        } catch (Exception e) {
            // Parse or tracking failures are only logged, so the listener below is still told
            // about the click.
            Log.log(logTag, "href:" + uri);
        }

        if (menuClickListener != null) {
            menuClickListener.onHrefClick(uri);
        }
    }

    /**
     * Logs a Firebase event named Menu whose title parameter is the full label, for example
     * menu.menu.Movies.
     */
    private void sendMenuFirebaseEvent(String target) {
        Log.info(logTag, " sendFireBaseLogEventUxMenu (" + target + ") ");
        Bundle params = new Bundle();
        params.putString("title", target);
        FirebaseAnalytics mFirebaseAnalytics =
                FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("Menu", params);
    }
    /**
     * 設定 focus 給 menu 中的特定 btn
     */
    public void setButtonFocus() {
        // The value is wrapped in single quotes inside the script. The focus changes only if the
        // page defines setButtonFocusAccordingToContentType.
        final String js = "setButtonFocusAccordingToContentType('" + currentContentType +"');";
        webView.evaluateJavascript(js, null);
    }

    /**
     * 設定當前內容類型
     *
     * @param contentType 傳給 setButtonFocusAccordingToContentType 的內容類型,
     *                    channel 與 vod-channel 會轉為 TW00100
     */
    public void setCurrentContentType(String contentType) {
        // A null value is ignored and the previous content type is kept.
        if (null == contentType) {
            return;
        }
        currentContentType = contentType;
        if ( currentContentType.equals("channel") || currentContentType.equals("vod-channel") ) {
            currentContentType = "TW00100";
        }
    }


    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
