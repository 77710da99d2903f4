/*
 * Saves theme 0 through ThemeStore and reads it back with the same application context, checking
 * that the value comes back unchanged.
 */
package theme.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Test
    public void aSavedThemeIsLoadedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeStore.saveTheme(context, 0);
        assertEquals(0, ThemeStore.loadTheme(context));
    }
}
