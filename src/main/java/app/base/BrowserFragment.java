/*
 * Fragment base whose helpers start navigation from the host activity. Link chains go through
 * Router, optionally with a Bundle, and URLs open in a Custom Tab. Each helper returns without
 * doing anything while the fragment has no activity.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.uri.Router;
import app.uri.chain.UriChain;

public class BrowserFragment extends Fragment {
    public void navigate(UriChain link) {
        if (getActivity() == null) return;
        Router.Companion.open(getActivity(), link);
    }

    public void shareItemWithBundle(UriChain link, Bundle bundle) {
        if (getActivity() == null) return;
        Router.Companion.openWithBundle(getActivity(), bundle, link);
    }

    protected void openInBrowser(String url) {
        if (getActivity() == null) return;
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
        } catch (final ActivityNotFoundException ignored) {
            // If no activity handles the Custom Tab, a plain ACTION_VIEW intent is started only
            // when the package manager resolves at least one default handler for it; otherwise a
            // long toast says no browser was found.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list.size() > 0) {
                getActivity().startActivity(intent);
            }else{
                Toast.makeText(getActivity(),"無法找到瀏覽器開啟",Toast.LENGTH_LONG).show();
            }
        }
    }
}
