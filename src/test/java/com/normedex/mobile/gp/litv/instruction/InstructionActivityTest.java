/*
 * Opens the user guide through the app's deep-link router and drives it the way a user would. It
 * checks the ViewPager's pages, the row of indicator dots that follows the current page, and the
 * close button that finishes the activity.
 */
package com.normedex.mobile.gp.litv.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.normedex.mobile.gp.litv.R;

import app.uri.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

    @Test
    public void guideShowsFivePagesAndIndicatorFollowsThePage() {
        // Router maps the view=instructions query to an intent, and the next check makes sure it
        // targets InstructionActivity before the activity is built from it.
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=instructions")
                .buildIntent(RuntimeEnvironment.getApplication());
        assertEquals(InstructionActivity.class.getName(), intent.getComponent().getClassName());
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager_instruction);
        assertEquals(5, pager.getAdapter().getCount());

        ViewGroup dots = activity.findViewById(R.id.indicator_root);
        // There is one dot per page, and the first dot is selected before any paging.
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Jumping to the last page should move the selection from dot 0 to dot 4.
        pager.setCurrentItem(4);
        assertTrue(dots.getChildAt(4).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        boolean channelPage = false;
        // ViewPager keeps only the pages near the current one as children, so the title is looked
        // for among those rather than at a fixed index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_item_user_guide_title);
            channelPage |= title.getText().toString().equals("觀看頻道");
        }
        assertTrue(channelPage);

        activity.findViewById(R.id.iv_btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
