package app.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.uri.chain.UriChain;
import app.uri.chain.UriChain.ViewTarget;

/** Links through Router.fromUri and Router.open: which screen each chain opens, with which extras. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private static final String APP = "tvapp://tvapp.example/app/mobile/google?view=";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Resolves the link, opens it from the activity and returns what was started (null if nothing). */
    private Intent open(String link, ViewTarget expected) {
        UriChain chain = Router.Companion.fromUri(link);
        assertEquals(link, expected, chain.getViewTarget());
        Router.Companion.open(activity, chain);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertScreen(Intent started, String screen, String... extras) {
        assertNotNull(screen, started);
        assertEquals(screen, started.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(started.getExtras().get(extras[i])));
        }
    }

    @Test
    public void everyChainOpensItsScreen() {
        assertScreen(open(APP + "instructions", ViewTarget.VIEW_INSTRUCTIONS), "com.normedex.mobile.gp.litv.instruction.InstructionActivity");

        // links the main screen handles itself open nothing here
        assertNull(open(APP + "vod&content_type=drama", ViewTarget.VIEW_VOD));
        assertNull(open(APP + "logout", ViewTarget.VIEW_LOGOUT));
        assertNull(open(APP + "campaign", ViewTarget.VIEW_CAMPAIGN));
        assertNull(open(APP + "config", ViewTarget.VIEW_CONFIG));

        // the rating link opens the app's page in the store
        assertEquals("market://details?id=" + activity.getPackageName(),
                open(APP + "store", ViewTarget.VIEW_STORE).getDataString());

        // a channel link goes back to the deep-link screen as a VIEW intent on the same link
        Intent channel = open(APP + "channel&id=,12,", ViewTarget.VIEW_CHANNEL);
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals(APP + "channel&id=,12,", channel.getDataString());
        assertTrue((channel.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void webLinkOpensCustomTab() {
        Intent started = open("https://www.example.com/page?x=1", ViewTarget.VIEW_WEB_BROWSER);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/page?x=1"), started.getData());
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void unknownAndMalformedLinksOpenNothing() {
        assertNull(open(APP + "nosuchview", ViewTarget.UNKNOWN_URI));
        assertNull(open("tvapp://tvapp.example/app/mobile/google", ViewTarget.UNKNOWN_URI));
        assertNull(open("", ViewTarget.UNKNOWN_URI));
        assertNull(open("not a link view=search", ViewTarget.UNKNOWN_URI));
        assertNull(open(APP, ViewTarget.UNKNOWN_URI));
    }
}
