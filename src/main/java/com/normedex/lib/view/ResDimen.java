package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Dimensions VerticalScrollTextView reads: its text size and the padding beside each line.
 */
public final class ResDimen
{
    /**
     * Both are resource ids; the sizes are set in the dimension resources.
     */
    public static final int textSize = R.dimen.lib_vertical_scroll_text_size;
    public static final int textPadding = R.dimen.lib_vertical_scroll_text_padding;
}
