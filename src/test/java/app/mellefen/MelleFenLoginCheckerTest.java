/*
 * Checks which bottom-bar campaign entry the checker picks for a page and tab from the config in
 * the shared setting store, and how it tells a callback to show or hide it. Each test removes the
 * stored config first, so earlier configs and shown marks do not carry over.
 */
package app.mellefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings2.SettingManager;
import bottombar.BtmBarItem;

/** The campaign strip rules: which entry of the bottom bar config shows for a tab, to whom, and once marked shown. */
@RunWith(RobolectricTestRunner.class)
public class MelleFenLoginCheckerTest {

    /**
     * Records the checker's answer: the entry to show, or that the strip was hidden.
     */
    static class Outcome implements MelleFenLoginChecker.Callback {
        BtmBarItem shown;
        boolean hidden;

        @Override
        public void showMelleFen(BtmBarItem melleFenItem) {
            shown = melleFenItem;
        }

        @Override
        public void hideMelleFen() {
            hidden = true;
        }
    }

    /**
     * One guest entry for the drama tab on the main page and a default entry for signed-in users;
     * the drama entry fills every field the first test reads.
     */
    private static final String GUEST_DRAMA = "{\"main\":{\"drama\":{\"user\":\"guest\",\"text\":\"Sign in to watch\","
            + "\"btn_text\":\"Sign in\",\"uri\":\"strip\",\"action\":\"vodapp://tv.example/app/mobile/google?view=login\","
            + "\"duration\":5000},\"default\":{\"user\":\"login\",\"text\":\"Members only\"}}}";

    @Before
    public void clearConfig() {
        SettingManager.getInstance().removeKey("SettingManager.btm_bar_config");
    }

    @Test
    public void guestEntryOfTheTabShowsAndIsThenMarkedShown() {
        SettingManager.getInstance().saveMelleFenConfig(GUEST_DRAMA);
        Outcome first = new Outcome();
        // The false argument is treated as a signed-out user, the audience of the drama entry.
        new MelleFenLoginChecker().checkMelleFenLogin(false, MelleFenLoginChecker.Page.MAIN, "drama", first);

        assertNotNull(first.shown);
        assertEquals("drama", first.shown.getContentType());
        assertEquals("Sign in to watch", first.shown.getCampaign());
        assertEquals("Sign in", first.shown.getButtonText());
        // The redirect comes from the action field, not from uri.
        assertEquals("vodapp://tv.example/app/mobile/google?view=login", first.shown.getRedirectUri());
        assertEquals(5000, first.shown.getDisplayDuration());
        assertFalse(first.shown.isShowed());

        Outcome second = new Outcome();
        new MelleFenLoginChecker().checkMelleFenLogin(false, MelleFenLoginChecker.Page.MAIN, "drama", second);
        assertTrue("the main page marks the entry as shown", second.shown.isShowed());
    }

    @Test
    public void tabWithoutItsOwnEntryUsesTheDefaultOneWhichHidesFromGuests() {
        SettingManager.getInstance().saveMelleFenConfig(GUEST_DRAMA);
        Outcome outcome = new Outcome();
        // The movie tab has no entry of its own, so the default applies; it targets signed-in
        // users, so the guest gets hideMelleFen and nothing shown.
        new MelleFenLoginChecker().checkMelleFenLogin(false, MelleFenLoginChecker.Page.MAIN, "movie", outcome);

        assertNull(outcome.shown);
        assertTrue("a login-only entry is hidden from a signed-out user", outcome.hidden);
    }

    @Test
    public void withNoConfigStoredTheCheckWaitsForIt() {
        Outcome outcome = new Outcome();
        new MelleFenLoginChecker().checkMelleFenLogin(false, MelleFenLoginChecker.Page.MAIN, "drama", outcome);
        // With nothing stored the callback is not called; saving the config runs the waiting check
        // before saveMelleFenConfig returns.
        assertNull(outcome.shown);

        SettingManager.getInstance().saveMelleFenConfig(GUEST_DRAMA);
        assertNotNull("the stored config is checked once it arrives", outcome.shown);
        assertEquals("drama", outcome.shown.getContentType());
    }
}
