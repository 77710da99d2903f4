/*
 * Robolectric tests of the shared AccountManager instance. Login stores the account, and logout
 * clears it and broadcasts to this app's package. Display masking differs for phone numbers and
 * emails.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void loginStateIsKeptUntilLogoutClearsItAndAnnouncesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.getInstance();
        accounts.login("0911000111", "A100001", "token-1");

        assertTrue(accounts.isLoggedIn());
        assertEquals("A100001", accounts.getAccountId());
        assertEquals("token-1", accounts.getToken());
        // For a ten-digit phone, the censored form keeps the first two and last three digits and
        // masks the five between.
        assertEquals("09*****111", accounts.getDisplayPhone(true));
        assertEquals("0911000111", accounts.getDisplayPhone(false));

        accounts.logout();
        assertFalse(accounts.isLoggedIn());
        assertNull(accounts.getAccountId());
        assertNull(accounts.getToken());
        assertNull(accounts.getDisplayPhone(false));
        // Counts only a broadcast with the logout action that is limited to this app's package.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_OUT".equals(i.getAction())
                        && app.getPackageName().equals(i.getPackage())));
    }

    @Test
    public void anEmailAccountShowsOnlyItsNameWhenCensored() {
        AccountManager accounts = AccountManager.getInstance();
        accounts.login("viewer@example.com", "A100001", "token-1");
        assertEquals("viewer", accounts.getDisplayPhone(true));
        // The instance is shared across tests, so logging out leaves no account for the next test.
        accounts.logout();
    }
}
