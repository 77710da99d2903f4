package com.normedex.lib.view;

/**
 * View ids passed to findViewById in CodeInputDialog. Each must match an id in the layout inflated
 * in onCreate, or the lookup returns null.
 */
public final class ResId
{
    public static final int cancelButton;
    public static final int codeInput;
    public static final int deleteButton;
    public static final int keypadButton0;
    public static final int keypadButton1;
    public static final int keypadButton2;
    public static final int keypadButton3;
    public static final int keypadButton4;
    public static final int keypadButton5;
    public static final int keypadButton6;
    public static final int keypadButton7;
    public static final int keypadButton8;
    public static final int keypadButton9;
    public static final int submitButton;
    public static final int titleText;

    static
    {
        titleText = 2131363084;
        codeInput = 2131362362;
        cancelButton = 2131362376;
        submitButton = 2131362377;
        keypadButton0 = 2131361994;
        keypadButton1 = 2131361995;
        keypadButton2 = 2131361996;
        keypadButton3 = 2131361997;
        keypadButton4 = 2131361998;
        keypadButton5 = 2131361999;
        keypadButton6 = 2131362000;
        keypadButton7 = 2131362001;
        keypadButton8 = 2131362002;
        keypadButton9 = 2131362003;
        deleteButton = 2131362013;
    }
}
