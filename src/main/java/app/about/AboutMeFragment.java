/*
 * Builds the About screen: onCreateView inflates the layout, fills it in initViews and reports a
 * page view. The taps wired in initViews switch the app-wide debug flag kept by SettingManager.
 * The version row counts taps in debugTapCount and turns debug mode on, and the MAC row turns it
 * off and resets that same counter, so the two listeners share this one piece of fragment state.
 */
package app.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import app.base.BrowserFragment;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import app.util.VersionInfo;
import analytics.GoogleTracker;
import device.DeviceInfo;
import app.uri.DeviceUtils;

public class AboutMeFragment extends BrowserFragment {
    /**
     * Tap counter for the version row. The value -1 marks that debug mode was switched on from
     * this screen, and counting stops until the MAC row sets it back to 0.
     */
    private int debugTapCount = 0;

    public AboutMeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Attaches an empty argument Bundle, so getArguments() returns a bundle rather than null.
     */
    public static AboutMeFragment newInstance() {
        AboutMeFragment fragment = new AboutMeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_me, container, false);
        initViews(view);
        // Sent each time the view is created, so a fragment whose view is rebuilt reports the page
        // again.
        GoogleTracker.getInstance().sendPageView("about_me");
        return view;
    }

    private void initViews(View view) {
        TextView versionView = (TextView) view.findViewById(R.id.version);
        String commandNumber = ConfigManager.getInstance().getWebUrl();
        // A blank value, "null" and "P" (compared ignoring case) all show as nothing. For project
        // code X and version code 12 the text then reads "X-12 " with only a trailing space.
        if (commandNumber == null || commandNumber.equalsIgnoreCase("") || commandNumber.equalsIgnoreCase("null") || commandNumber.equalsIgnoreCase("P")) {
            commandNumber = "";
        }
        versionView.setText(VersionInfo.getInstance().getProjectCode() + "-" + VersionInfo.getInstance().getVersionCode() + " " + commandNumber);
        TextView mac = (TextView) view.findViewById(R.id.mac);
        mac.setText(DeviceInfo.getInstance().getMacAddress());

        // A tap on the MAC area turns debug mode off, then shows the sw readout.
        view.findViewById(R.id.ll_macaddress_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingManager.getInstance().isDebugMode()) {
                    SettingManager.getInstance().setDebugMode(false);
                    debugTapCount = 0;
                    Toast.makeText(getContext(), "已關閉Debug模式", Toast.LENGTH_LONG).show();
                }
                String sw = DeviceUtils.INSTANCE.smallestWidthQualifier(getContext());
                // The smallest-width readout is shown even when debug mode was already off, and
                // string concatenation prints a null result as "null".
                Toast.makeText(getContext(), sw + "", Toast.LENGTH_LONG).show();
                com.normedex.lib.utils.Log.info("DEBUG", " sw = " + sw);
            }
        });
        // The cast on the next line needs the hosting activity to be an AppCompatActivity, or it
        // throws ClassCastException.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.about_me_toolbar);
        ((AppCompatActivity) (getActivity())).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon behaves like the device back button.
                getActivity().onBackPressed();
            }
        });
        // tapping the version area more than 30 times turns debug mode on
        view.findViewById(R.id.ll_version_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative count means debug mode was already enabled from this screen, so taps
                // stop counting. Example: from 0, the 31st tap makes the count 31, which passes
                // the check below, turns debug on and parks the count at -1.
                if (debugTapCount >= 0) {
                    debugTapCount++;
                }

                if (debugTapCount > 30) {
                    debugTapCount = -1;
                    SettingManager.getInstance().setDebugMode(true);
                    Toast.makeText(getContext(), "已開啟Debug模式", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
