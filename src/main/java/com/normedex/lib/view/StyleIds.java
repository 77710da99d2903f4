/*
 * Holds the dialog theme id that CodeInputDialog passes to its superclass.
 */
package com.normedex.lib.view;

public final class StyleIds
{
    public static final int dialogTheme;

    static
    {
        dialogTheme = 2131952864;
    }
}
