/*
 * Screen for a network connection test. It inflates a layout, binds the widgets once in bindViews,
 * and forwards every button, toolbar and link click to a BasicTestPresenter created in onCreate.
 * The presenter drives the screen back through the BasicTestView methods: it switches between the
 * start page and the test page, updates the percent counter and the performance, response and
 * speed rows, and opens dialogs or browser pages. Widget fields are null until onCreateView, so
 * presenter calls that touch views must come after it. The window field records when this fragment
 * turned keep-screen-on on, so clearKeepScreenOn and onDestroyView can turn it off.
 */
package app.basictest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.normedex.mobile.gp.litv.R;

import app.base.BrowserFragment;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;

public class BasicTestFragment extends BrowserFragment implements BasicTestView {

    /**
     * Used as the fragment-manager tag for both confirmation dialogs, so the stop and quit dialogs
     * share one tag.
     */
    private final String tag = BasicTestFragment.class.getSimpleName();
    /**
     * Non-null only while this fragment has set FLAG_KEEP_SCREEN_ON on the activity window. It
     * goes back to null when the flag is removed.
     */
    private Window window = null;
    /**
     * Created once in onCreate. Every click handler and isTestReady check it for null before using
     * it.
     */
    private BasicTestPresenter presenter;

    private LinearLayout startPage;
    private ScrollView testPage;
    private Button startButton;
    private Button stopButton;
    private Button explanationButton;
    private Button restartButton;
    private TextView accountStatus;
    private TextView ispIpStatus;
    private TextView percentNumber;
    private TextView percentSymbol;
    private ImageView speedIcon;
    private ImageView performanceIcon;
    private ImageView responseIcon;
    private TextView speedResult;
    private TextView performanceResult;
    private TextView responseResult;
    private ProgressBar speedLoading;
    private ProgressBar performanceLoading;
    private ProgressBar responseLoading;
    private TextView performanceTitle;
    private TextView responseTitle;
    private TextView speedTitle;
    private TextView speedText;
    private TextView performanceText;
    private TextView responseText;
    private TextView customerService;
    private TextView timeDescription;
    /**
     * Raw resource text for the customer-service line; it is read in bindViews and wrapped in a
     * clickable span there.
     */
    private String customerServiceText;


    /**
     * Looks up every widget in the inflated layout and wires the listeners. It must run before any
     * presenter call that touches a view field, because those fields stay null until then. The
     * cast requires the host activity to be an AppCompatActivity.
     */
    private void bindViews(View rootView) {
        //layout
        startPage = rootView.findViewById(R.id.ll_start_page);
        testPage = rootView.findViewById(R.id.ll_test_page);
        //toolbar
        Toolbar toolbar = rootView.findViewById(R.id.auto_test_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar's navigation arrow asks the presenter to go back instead of popping the
        // fragment itself.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.goBack();
                }
            }
        });
        //titles
        performanceTitle = rootView.findViewById(R.id.auto_test_performance_title);
        responseTitle = rootView.findViewById(R.id.auto_test_response_title);
        speedTitle = rootView.findViewById(R.id.auto_test_speed_title);
        //basic info
        accountStatus = rootView.findViewById(R.id.account_status);
        ispIpStatus = rootView.findViewById(R.id.isp_and_ip_status);
        //time description
        timeDescription = rootView.findViewById(R.id.tv_auto_test_time_description);
        //progress number
        percentNumber = rootView.findViewById(R.id.test_percent_number);
        percentSymbol = rootView.findViewById(R.id.test_percent_symbol);
        //result numbers
        performanceResult = rootView.findViewById(R.id.auto_test_performance_result_number);
        responseResult = rootView.findViewById(R.id.auto_test_response_result_number);
        speedResult = rootView.findViewById(R.id.auto_test_speed_result_number);
        //texts
        performanceText = rootView.findViewById(R.id.auto_test_performance_result_text);
        responseText = rootView.findViewById(R.id.auto_test_response_result_text);
        speedText = rootView.findViewById(R.id.auto_test_speed_result_text);
        //icons
        performanceIcon = rootView.findViewById(R.id.auto_test_performance_result_icon);
        responseIcon = rootView.findViewById(R.id.auto_test_response_result_icon);
        speedIcon = rootView.findViewById(R.id.auto_test_speed_result_icon);
        //customer service
        customerService = rootView.findViewById(R.id.tv_auto_test_customer_service);
        customerServiceText = getContext().getResources().getString(R.string.auto_test_customer_service_test);
        SpannableString ss = new SpannableString(customerServiceText);
        // Characters 8 through 11 of the resource text become the clickable link, because end is
        // exclusive. The string must be at least 12 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        int start = 8;
        int end = 12;
        ss.setSpan(new ClickableLinkSpan(customerServiceClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerService.setText(ss);
        // LinkMovementMethod routes touches on the TextView to the span's onClick. Without it the
        // span is drawn but does not react to taps.
        customerService.setMovementMethod(LinkMovementMethod.getInstance());
        //loading icons
        performanceLoading = rootView.findViewById(R.id.auto_test_performance_loading);
        responseLoading = rootView.findViewById(R.id.auto_test_response_loading);
        speedLoading = rootView.findViewById(R.id.auto_test_speed_loading);
        //buttons
        startButton = rootView.findViewById(R.id.auto_test_start_button);
        // All four buttons share one listener that dispatches on the view id. That field is
        // already set here, because instance field initializers run when the fragment is
        // constructed.
        startButton.setOnClickListener(buttonClickListener);
        stopButton = rootView.findViewById(R.id.auto_test_stop_button);
        stopButton.setOnClickListener(buttonClickListener);
        explanationButton = rootView.findViewById(R.id.auto_test_explanation_button);
        explanationButton.setOnClickListener(buttonClickListener);
        restartButton = rootView.findViewById(R.id.auto_test_restart_button);
        restartButton.setOnClickListener(buttonClickListener);
    }


    /**
     * Span that draws underlined text and hands clicks to the listener it is given. It overrides
     * updateDrawState without calling super, so the text keeps the paint's existing colour instead
     * of the default link colour.
     */
    private class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener l;

        public ClickableLinkSpan(View.OnClickListener l) {
            this.l = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.getColor());
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(@NonNull View widget) {
            l.onClick(widget);
        }
    }

    @Override
    public void openSupportRequest() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/zh-tw/requests/new"));
        // FLAG_ACTIVITY_NEW_TASK opens the browser page in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void showQuitDialog() {
        // Both buttons dismiss the dialog. Only the positive one then asks the presenter to
        // confirm the quit.
        DefaultDialog dialog = DefaultDialog.newInstance(
                getResources().getString(R.string.auto_test_dialog_quit_title),
                getResources().getString(R.string.auto_test_dialog_quit_message),
                "離開",
                "取消");
        dialog.setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View view) {
                dialog.dismiss();
                if (presenter != null) {
                    presenter.confirmQuit();
                }
            }
        })
                .setNegativeListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), tag);
    }

    @Override
    public void setTestRunning(boolean running) {
        // The two branches mirror each other. Running shows the stop button and the time note;
        // idle shows the explanation and restart buttons and the customer-service link instead.
        if (running) {
            stopButton.setVisibility(View.VISIBLE);
            explanationButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            timeDescription.setVisibility(View.VISIBLE);
            customerService.setVisibility(View.GONE);
        } else {
            stopButton.setVisibility(View.GONE);
            explanationButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            timeDescription.setVisibility(View.GONE);
            customerService.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setResultsEnabled(boolean performance, boolean response, boolean speed) {
        // Only the three row titles change here; results, icons and spinners are left as they are.
        performanceTitle.setEnabled(performance);
        responseTitle.setEnabled(response);
        speedTitle.setEnabled(speed);
    }

    @Override
    public void showStopDialog() {
        // Same shape as showQuitDialog, except that the positive button calls confirmStop.
        DefaultDialog dialog = DefaultDialog.newInstance(
                getResources().getString(R.string.auto_test_dialog_stop_title),
                getResources().getString(R.string.auto_test_dialog_stop_message),
                "停止",
                "取消");
        dialog.setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View view) {
                dialog.dismiss();
                if (presenter != null) {
                    presenter.confirmStop();
                }
            }
        })
                .setNegativeListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), tag);
    }

    @Override
    public void openHelpArticle() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/zh-tw/articles/115002981373"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void clearKeepScreenOn() {
        // After the first call window is null, so repeated calls do nothing. This includes the
        // same check in onDestroyView.
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window = null;
        }
    }

    @Override
    public void showStartPage() {
        startPage.setVisibility(View.VISIBLE);
        testPage.setVisibility(View.GONE);
    }

    @Override
    public void setPercent(int percent) {
        // The symbol is shown again because showFinishedMessage hides it when it replaces the
        // number with the finish text.
        percentSymbol.setVisibility(View.VISIBLE);
        percentNumber.setText(String.valueOf(percent));
    }

    /**
     * Reports ready (true) when there is no presenter yet; otherwise the presenter decides. This
     * method is not part of BasicTestView.
     */
    public boolean isTestReady() {
        if (presenter != null) {
            return presenter.canStartTest();
        }
        return true;
    }

    @Override
    public void setSpeedResult(String number, boolean iconVisible, boolean textVisible, String text) {
        speedResult.setText(number);
        // INVISIBLE keeps the row's space while the icon is hidden. resetResults uses GONE
        // instead, so an icon takes no space until a result arrives.
        speedIcon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        // Unlike the performance and response rows, the speed row's caption comes from the caller.
        speedText.setText(text);
        speedText.setVisibility(textVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setAccountStatus(boolean logined, String serviceSuffix, String isp, String ip, String mac) {
        if (logined) {
            // Status word and serviceSuffix are joined with no space between them.
            accountStatus.setText("已登入" + serviceSuffix);
        } else {
            accountStatus.setText("未登入" + serviceSuffix);
        }
        // Renders as "isp- ip (mac)"; null parts print as "null".
        ispIpStatus.setText((isp + "- " + ip + " (" + mac + ")"));
        percentSymbol.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing presenter if onCreate runs again on the same instance.
        // The presenter receives this fragment as its view.
        if (presenter == null) {
            presenter = new AutoTestPresenter(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_basic_test, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void setSpeedLoading(boolean speedLoading) {
        this.speedLoading.setVisibility(speedLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setStartEnabled(boolean startEnabled) {
        startButton.setEnabled(startEnabled);
    }

    @Override
    public Context getVuContext() {
        // Returns the host activity, which is null when the fragment is not attached.
        return getActivity();
    }

    @Override
    public void setResponseLoading(boolean responseLoading) {
        this.responseLoading.setVisibility(responseLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void closeScreen() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same cleanup as clearKeepScreenOn, so destroying the view does not leave the screen
        // forced on.
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window = null;
        }
    }

    @Override
    public void setPerformanceResult(String number, boolean iconVisible, boolean textVisible) {
        performanceResult.setText(number);
        performanceIcon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        // The caption is fixed text whatever the arguments are; only its visibility follows
        // textVisible.
        performanceText.setText("通常為 10000ms 內");
        performanceText.setVisibility(textVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void resetResults() {
        // Returns every row to its blank state and the counter to 0. It ends with
        // setTestRunning(true), so a reset also switches the buttons to the running layout.
        percentSymbol.setVisibility(View.VISIBLE);
        percentNumber.setText(String.valueOf(0));
        performanceResult.setText("");
        responseResult.setText("");
        speedResult.setText("");
        performanceText.setText("");
        responseText.setText("");
        speedText.setText("");
        performanceTitle.setEnabled(false);
        responseTitle.setEnabled(false);
        speedTitle.setEnabled(false);
        performanceLoading.setVisibility(View.INVISIBLE);
        responseLoading.setVisibility(View.INVISIBLE);
        speedLoading.setVisibility(View.INVISIBLE);
        performanceIcon.setVisibility(View.GONE);
        responseIcon.setVisibility(View.GONE);
        speedIcon.setVisibility(View.GONE);
        setTestRunning(true);
    }

    @Override
    public void showFinishedMessage() {
        // Hides the symbol and replaces the number with the finish string, so a later setPercent
        // has to show the symbol again.
        percentSymbol.setVisibility(View.GONE);
        percentNumber.setText(getContext().getResources().getString(R.string.auto_test_finish));
    }

    @Override
    public void showTestPage() {
        startPage.setVisibility(View.GONE);
        testPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setResponseResult(String number, boolean iconVisible, boolean textVisible) {
        responseResult.setText(number);
        responseIcon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        // Fixed caption, the same pattern as setPerformanceResult.
        responseText.setText("通常為 250ms 內");
        responseText.setVisibility(textVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isNetworkConnected() {
        // Each step returns false when a piece is missing: no context when detached, no
        // ConnectivityManager, or no active network, for example in airplane mode.
        Context context = getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
        }
        return false;
    }

    @Override
    public void keepScreenOn() {
        // Does nothing when the fragment is detached. In that case window stays null, so the later
        // clear calls also do nothing.
        if (getActivity() != null) {
            // Stored so that clearKeepScreenOn and onDestroyView know the flag was set, and on
            // which window.
            window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void setPerformanceLoading(boolean loading) {
        performanceLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static BasicTestFragment newInstance() {
        return new BasicTestFragment();
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until the presenter exists. Ids other than the four buttons match
            // no case and do nothing.
            if (presenter == null) return;
            switch (v.getId()) {
                case R.id.auto_test_start_button:
                    presenter.startTest();
                    break;
                case R.id.auto_test_stop_button:
                    presenter.stopTest();
                    break;
                case R.id.auto_test_explanation_button:
                    presenter.openExplanation();
                    break;
                case R.id.auto_test_restart_button:
                    presenter.restartTest();
                    break;
            }
        }
    };

    /**
     * Target of the clickable span in the customer-service text; the presenter decides what that
     * click opens.
     */
    private final View.OnClickListener customerServiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.openCustomerService();
            }
        }
    };
}
