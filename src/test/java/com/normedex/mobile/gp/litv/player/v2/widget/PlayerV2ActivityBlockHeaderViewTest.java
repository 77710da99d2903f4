/*
 * Creates a PlayerV2ActivityBlockHeaderView in a Robolectric activity, collapses it, and reads the
 * text of its expand label, which is looked up by ID inside the header's own view tree.
 */
package com.normedex.mobile.gp.litv.player.v2.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The expand row of a block header. */
@RunWith(RobolectricTestRunner.class)
public class PlayerV2ActivityBlockHeaderViewTest {

    @Test
    public void aCollapsedBlockOffersToExpand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerV2ActivityBlockHeaderView header = new PlayerV2ActivityBlockHeaderView(activity);
        header.collapse();
        TextView label = header.findViewById(R.id.widget_player_v2_activity_block_header_view_expand_text);
        // The label is compared as plain text against the string a collapsed header is expected to
        // show.
        assertEquals("展開", label.getText().toString());
    }
}
