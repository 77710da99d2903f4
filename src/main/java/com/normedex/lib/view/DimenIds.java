/*
 * Resource id of LitvButtonLarge's text size, taken from the app's R class.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Text size LitvButtonLarge reads.
 */
public final class DimenIds
{
    public static final int buttonLargeTextSize = R.dimen.lib_button_large_text_size;
}
