/*
 * Dimension resource id for LitvButtonV3's text size, from the app's R.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Text size LitvButtonV3 reads.
 */
public final class ButtonDimens
{
    public static final int buttonTextSize = R.dimen.lib_button_text_size;
}
