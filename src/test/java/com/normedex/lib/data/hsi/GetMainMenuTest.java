/*
 * Checks that parsing a result with a brand but no items gives brand "b" and an empty, non-null
 * items list.
 */
package com.normedex.lib.data.hsi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand-built main menu parse. */
@RunWith(RobolectricTestRunner.class)
public class GetMainMenuTest {

    @Test
    public void resultWithoutItemsIsAnEmptyMenu() throws Exception {
        GetMainMenu menu = new GetMainMenu();
        menu.parseJson("{\"result\":{\"brand\":\"b\"}}");
        assertEquals("b", menu.result.brand);
        assertEquals(0, menu.result.items.size());
    }
}
