/*
 * Builds a MenuButton in a Robolectric activity from an attribute set holding only menuButtonText,
 * then checks that getMenuText returns exactly that text.
 */
package com.normedex.lib.vod.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A menu button declared with its own text. */
@RunWith(RobolectricTestRunner.class)
public class MenuButtonTest {

    @Test
    public void aButtonWithTextButNoStyleShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No style attribute is set, so the button's text can only come from this one attribute.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.menuButtonText, "Movies")
                .build();
        MenuButton button = new MenuButton(activity, attrs);
        assertEquals("Movies", button.getMenuText());
    }
}
