/*
 * Shows a code-entry dialog where the digits come from an on-screen keypad or from hardware keys.
 * Both paths go through appendDigit and deleteDigit, which edit the single codeInput field, and
 * getCode rereads that field whenever the length is checked. Submit can take touch focus only once
 * the code reaches codeLength, and its listener is called only at that length. Title, button
 * texts, listeners, code length, input type and initial code are stored by setters and applied in
 * onCreate, so they must be set before the dialog is first shown. A focus listener on keypad
 * buttons 6 to 0 remembers the last one focused, so D-pad up from the action buttons returns
 * there.
 */
package com.normedex.lib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.dialog.ImmersiveDialog;
import theme.prefs.ThemeStore;

public class CodeInputDialog extends ImmersiveDialog
{
    private final String defaultText = "";
    private final Context context;
    private String title = "", submitText = "", cancelText = "";
    private ActionListener cancelListener = null, submitListener = null;
    /**
     * density, screenWidth and screenHeight are read in onCreate only to decide largeScreen.
     */
    private float density;
    private int screenHeight;
    private int screenWidth;
    /**
     * When true, both action buttons get 21sp text instead of the sizes based on the font scale.
     */
    private boolean largeScreen = false;
    private TextView titleView = null;
    private final LinearLayout rootLayout = null;
    private EditText codeInput = null;

    private final EditText digitBox2 = null;
    private final EditText digitBox3 = null;
    private final EditText digitBox4 = null;
    private final EditText digitBox5 = null;
    private final EditText digitBox6 = null;
    private LitvButton cancelButton = null, submitButton = null;
    /**
     * Drives the hint, the LengthFilter on codeInput, and the length that submit and D-pad right
     * require. Changing it after onCreate leaves the filter and the hint at the old value.
     */
    private int codeLength = 6;
    private final boolean unusedFlag = false;
    /**
     * Cache of the field text; updateCode refreshes it on every getCode call.
     */
    private String code = "";
    private String placeholder = "";
    // 0 focuses the submit button, 1 the cancel button, anything else the first keypad button
    private int initialFocus = -1;
    /**
     * The default masks the digits as a numeric password; initViews applies it to codeInput.
     */
    private int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    /**
     * Passed through appendDigit at the end of onCreate, so the LengthFilter clips it, and a
     * full-length value puts focus on submit.
     */
    private String initialCode = "";
    private Button keypadButton1 = null, keypadButton2 = null, keypadButton3 = null, keypadButton4 = null, keypadButton5 = null, keypadButton6 = null, keypadButton7 = null, keypadButton8 = null, keypadButton9 = null, keypadButton0 = null;
    private Button deleteButton = null;

    /**
     * Receives the clicked action button and the entered code; cancel always passes an empty
     * string.
     */
    public interface ActionListener
    {
        void onAction(View view, String code);
    }

    /**
     * Takes its theme from StyleIds; the views are not built until onCreate.
     */
    public CodeInputDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        this.context = context;
    }

    private void updateCode() {
        this.code = this.codeInput.getText().toString();
    }

    private final TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (getCurrentFocus().getId() == digitBox6.getId()) {
                if (!codeInput.getText().toString().equals("")
                        && !digitBox2.getText().toString().equals("")
                        && !digitBox3.getText().toString().equals("")
                        && !digitBox4.getText().toString().equals("")
                        && !digitBox5.getText().toString().equals("")
                        && !digitBox6.getText().toString().equals("")) {
                    getCurrentFocus().focusSearch(View.FOCUS_FORWARD)
                            .requestFocus();
                }
            } else {
                getCurrentFocus().focusSearch(View.FOCUS_FORWARD).requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    };

    /**
     * Reads codeInput, which initViews assigns, so this works only after onCreate has run.
     */
    public String getCode() {
        updateCode();
        return this.code;
    }

    /**
     * The text and listener are applied in initViews. With a listener set, a click on cancel does
     * not dismiss the dialog, so the listener must dismiss it if needed.
     */
    public void setCancelAction(String cancelText, ActionListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
    }

    /**
     * The text and listener are applied in initViews. With a listener set, submit never dismisses
     * the dialog itself.
     */
    public void setSubmitAction(String submitText, ActionListener listener) {
        this.submitText = submitText;
        this.submitListener = listener;
    }

    /**
     * One listener serves the digit, delete, cancel and submit buttons and dispatches by view id,
     * so these ids must differ within the layout.
     */
    private final View.OnClickListener keypadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v.getId() == cancelButton.getId()) {
                if (cancelListener != null) {
                    cancelListener.onAction(v, "");
                }
                else {
                    dismiss();
                }
            } else if (v.getId() == submitButton.getId()) {
                if (submitListener != null) {
                    // A shorter code is ignored without feedback: with codeLength 6 and the code
                    // "123", nothing happens and the dialog stays open.
                    if (getCode().length() == codeLength) {
                        submitListener.onAction(v, getCode());
                    }
                }
                else {
                    dismiss();
                }
            } else if (v.getId() == deleteButton.getId()) {
                deleteDigit();
            } else {
                // Each digit button's tag must be a String holding its digit, or this cast fails.
                String digit = (String) ((Button) v).getTag();
                appendDigit(digit);
            }
        }
    };

    /**
     * The guard still passes when the code is already full; the LengthFilter then drops the extra
     * text. For example, with codeLength 6, "123456" plus "7" stays "123456" and submit is focused
     * again. onCreate also calls this with the whole initialCode.
     */
    private void appendDigit(String digit) {
        if (getCode().length() <= codeLength) {
            codeInput.setText(codeInput.getText().toString() + digit);
            if (getCode().length() == codeLength) {
                // Submit becomes touch-focusable only at full length, so touch focus cannot land
                // on it earlier.
                submitButton.setFocusableInTouchMode(true);
                submitButton.requestFocus();
            } else {
                submitButton.setFocusableInTouchMode(false);
            }
        }
    }

    private void deleteDigit() {
        if (codeInput.getText().toString().length() > 0) {
            String str = codeInput.getText().toString().substring(0, codeInput.getText().toString().length() - 1);
            codeInput.setText(str);
        }
        // Runs even when the field was already empty; after any delete the code is shorter than
        // codeLength.
        submitButton.setFocusableInTouchMode(false);
    }

    /**
     * Handles D-pad down only from keypad buttons 6 to 0. Focus goes to submit when the code is
     * complete and to cancel otherwise, and returning true stops the default focus search. Other
     * keypad buttons and delete return false and use normal navigation.
     */
    private Boolean moveFocusToAction(View v) {
        Boolean result = false;
        if (v == keypadButton6 || v == keypadButton7 || v == keypadButton8 || v == keypadButton9 || v == keypadButton0) {
            if (getCode().length() == codeLength) {
                submitButton.requestFocus();
            }
            else {
                cancelButton.requestFocus();
            }
            result = true;
        }
        return result;
    }

    private final View.OnKeyListener keypadKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Navigation acts on key down and input on key up, so one key press appends or deletes
            // only once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return moveFocusToAction(v);
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Relies on KEYCODE_0 to KEYCODE_9 being consecutive: KEYCODE_7 minus
                    // KEYCODE_0 gives 7, so "7" is appended.
                    String digit = "" + (keyCode - KeyEvent.KEYCODE_0);
                    appendDigit(digit);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_STAR) {
                    deleteDigit();
                    return true;
                }
            }
            // Digit keys are consumed on key down and on any other action too, so the default
            // handling never acts on them; only the key-up branch enters the digit.
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                return true;
            }
            return false;
        }
    };

    /**
     * Attached only to cancel and submit.
     */
    private final View.OnKeyListener actionKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // lastKeypadFocus is set only by buttons 6 to 0, so up returns to the last of
                    // those, or to button 1 if none of them has had focus.
                    if (lastKeypadFocus!= null) {
                        lastKeypadFocus.requestFocus();
                    }
                    else {
                        keypadButton1.requestFocus();
                    }
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right is consumed even when focus does not move, so with an incomplete code
                    // the focus stays where it is.
                    if (getCode().length() == codeLength) {
                        v.focusSearch(View.FOCUS_RIGHT).requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    v.focusSearch(View.FOCUS_LEFT).requestFocus();
                    return true;
                }
            }
            // Digits pressed while an action button has focus are consumed and not entered.
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                return true;
            }
            return false;
        }
    };

    /**
     * Updated only by keypadFocusListener, which initViews attaches to keypad buttons 6 to 0.
     */
    private View lastKeypadFocus = null;
    private final View.OnFocusChangeListener keypadFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastKeypadFocus = v;
            }
        }
    };

    private View lastActionFocus = null;
    /**
     * Either action button triggers a redraw of submit on every focus change, whichever of the two
     * changed.
     */
    private final View.OnFocusChangeListener actionFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                lastActionFocus = view;
            }
            submitButton.invalidate();
        }
    };

    private void initViews() {
        titleView = (TextView) findViewById(ResId.titleText);
        codeInput = (EditText) findViewById(ResId.codeInput);
        // The hint embeds codeLength, and the LengthFilter caps the field at that many characters.
        // The filter also clips the setText calls made by appendDigit.
        codeInput.setHint("請輸入" + codeLength + "碼數字");
        codeInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(codeLength) });
        codeInput.setInputType(inputType);

        keypadButton1 = (Button) findViewById(ResId.keypadButton1);
        keypadButton2 = (Button) findViewById(ResId.keypadButton2);
        keypadButton3 = (Button) findViewById(ResId.keypadButton3);
        keypadButton4 = (Button) findViewById(ResId.keypadButton4);
        keypadButton5 = (Button) findViewById(ResId.keypadButton5);
        keypadButton6 = (Button) findViewById(ResId.keypadButton6);
        keypadButton7 = (Button) findViewById(ResId.keypadButton7);
        keypadButton8 = (Button) findViewById(ResId.keypadButton8);
        keypadButton9 = (Button) findViewById(ResId.keypadButton9);
        keypadButton0 = (Button) findViewById(ResId.keypadButton0);

        float textSmallSize = 18;
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity is the display density times the user font scale, so this exact float
        // match holds only when that product is 1.15f, for example density 1.0 with font scale
        // 1.15.
        if (fontScale == 1.15f) {
            keypadButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton5.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton6.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton7.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton8.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton9.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
            keypadButton0.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSmallSize);
        }

        keypadButton1.setOnClickListener(keypadClickListener);
        keypadButton2.setOnClickListener(keypadClickListener);
        keypadButton3.setOnClickListener(keypadClickListener);
        keypadButton4.setOnClickListener(keypadClickListener);
        keypadButton5.setOnClickListener(keypadClickListener);
        keypadButton6.setOnClickListener(keypadClickListener);
        keypadButton7.setOnClickListener(keypadClickListener);
        keypadButton8.setOnClickListener(keypadClickListener);
        keypadButton9.setOnClickListener(keypadClickListener);
        keypadButton0.setOnClickListener(keypadClickListener);

        // Only these five record lastKeypadFocus; they are the same buttons that moveFocusToAction
        // leaves from.
        keypadButton6.setOnFocusChangeListener(keypadFocusListener);
        keypadButton7.setOnFocusChangeListener(keypadFocusListener);
        keypadButton8.setOnFocusChangeListener(keypadFocusListener);
        keypadButton9.setOnFocusChangeListener(keypadFocusListener);
        keypadButton0.setOnFocusChangeListener(keypadFocusListener);

        keypadButton1.setOnKeyListener(keypadKeyListener);
        keypadButton2.setOnKeyListener(keypadKeyListener);
        keypadButton3.setOnKeyListener(keypadKeyListener);
        keypadButton4.setOnKeyListener(keypadKeyListener);
        keypadButton5.setOnKeyListener(keypadKeyListener);
        keypadButton6.setOnKeyListener(keypadKeyListener);
        keypadButton7.setOnKeyListener(keypadKeyListener);
        keypadButton8.setOnKeyListener(keypadKeyListener);
        keypadButton9.setOnKeyListener(keypadKeyListener);
        keypadButton0.setOnKeyListener(keypadKeyListener);

        // Delete shares the keypad listeners, so its D-pad down returns false, and digit keys
        // pressed while it has focus still enter digits.
        deleteButton = (Button) findViewById(ResId.deleteButton);
        deleteButton.setOnClickListener(keypadClickListener);
        deleteButton.setOnKeyListener(keypadKeyListener);

        titleView.setText(title);

        cancelButton = (LitvButton)findViewById(ResId.cancelButton);
        // largeScreen is computed in onCreate before initViews is called, so it is already set
        // here.
        if(largeScreen){
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }else {
            // smaller text when the system font scale is 1.15
            float fontScale2 = context.getResources().getDisplayMetrics().scaledDensity;
            if (fontScale2 == 1.15f) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
        }
        cancelButton.setOnClickListener(keypadClickListener);
        cancelButton.setOnKeyListener(actionKeyListener);
        cancelButton.setOnFocusChangeListener(actionFocusListener);
        cancelButton.setText(cancelText);

        submitButton = (LitvButton)findViewById(ResId.submitButton);
        if(largeScreen){
            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }else {
            // smaller text when the system font scale is 1.15
            float fontScale2 = context.getResources().getDisplayMetrics().scaledDensity;
            if (fontScale2 == 1.15f) {
                submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
        }
        submitButton.setOnClickListener(keypadClickListener);
        submitButton.setOnKeyListener(actionKeyListener);
        submitButton.setOnFocusChangeListener(actionFocusListener);
        submitButton.setText(submitText);

        // Starts without touch focusability; appendDigit enables it once the code is full.
        submitButton.setFocusableInTouchMode(false);

        setHoverFocus(deleteButton);
        setHoverFocus(keypadButton1);
        setHoverFocus(keypadButton2);
        setHoverFocus(keypadButton3);
        setHoverFocus(keypadButton4);
        setHoverFocus(keypadButton5);
        setHoverFocus(keypadButton6);
        setHoverFocus(keypadButton7);
        setHoverFocus(keypadButton8);
        setHoverFocus(keypadButton9);
        setHoverFocus(keypadButton0);
        setHoverFocus(cancelButton);
        setHoverFocus(submitButton);

        // appendDigit(initialCode) runs later in onCreate, and it moves focus to submit if the
        // initial code is already full length, overriding this choice.
        if(initialFocus == 0){
            submitButton.requestFocus();
        }else if(initialFocus == 1){
            cancelButton.requestFocus();
        }
        else{
            keypadButton1.requestFocus();
        }
    }

    /**
     * Explicit ids make focus wrap left and right. Left from 1 goes to 0, right from 0 goes to 1,
     * 5 and 6 link both ways, and delete goes right to 5 and left to 1. This must run after
     * initViews, which assigns these fields.
     */
    private void setupFocusOrder() {
        keypadButton1.setNextFocusLeftId(keypadButton0.getId());

        keypadButton5.setNextFocusRightId(keypadButton6.getId());
        keypadButton6.setNextFocusLeftId(keypadButton5.getId());

        keypadButton0.setNextFocusRightId(keypadButton1.getId());

        deleteButton.setNextFocusRightId(keypadButton5.getId());
        deleteButton.setNextFocusLeftId(keypadButton1.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Theme 0 uses the primary layout and every other value uses the secondary one; the width
        // and height below follow the same choice.
        View view=View.inflate(context,LayoutIds.codeInputDialog, null);
        if(ThemeStore.loadTheme(getContext()) == 0){
            view=View.inflate(context,LayoutIds.codeInputDialog, null);
        }else if(ThemeStore.loadTheme(this.getContext()) == 1){
            view=View.inflate(context,LayoutIds.codeInputDialogSecondary, null);
        }else{
            view=View.inflate(context,LayoutIds.codeInputDialogSecondary, null);
        }
        setContentView(view);

        this.density = context.getResources().getDisplayMetrics().density;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Only exact matches count, for example a 1920 by 1080 display at density 2.0; any other
        // size or density leaves largeScreen false.
        this.largeScreen = (density == 2.0f && screenWidth == 1920 && screenHeight == 1080);


        int width;
        int height;
        Window window = getWindow();
        getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogWidth);
        getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogHeight);
        if(ThemeStore.loadTheme(this.getContext()) == 0){
            width = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogWidth);
            height = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogHeight);
        }else if(ThemeStore.loadTheme(this.getContext()) == 1){
            width = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogWidthSecondary);
            height = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogHeightSecondary);
        }else{
            width = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogWidthSecondary);
            height = getContext().getResources().getDimensionPixelSize(DimenIds.codeInputDialogHeightSecondary);
        }
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.x = 0;               //新位置X坐标
        p.y = 0;              //新位置Y坐标
        p.width = width;   //宽度
        p.height = height;  //高度
        // initViews must come first, because setupFocusOrder reads the buttons that initViews
        // looks up.
        initViews();
        setupFocusOrder();

        // The soft keyboard stays hidden, so the keypad and the hardware keys are the only input
        // paths.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appendDigit(initialCode);

    }

    /**
     * OnHoverListener needs API 14. Hovering moves focus to the view and consumes the event, so
     * pointer movement drives the same focus listeners and key handling as the D-pad.
     */
    @TargetApi(14)
    @SuppressLint("NewApi")
    private void setHoverFocus(View view) {
        view.setOnHoverListener(new View.OnHoverListener()
        {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                v.requestFocus(); return true;
            }
        });
    }

    /**
     * Read only once, by appendDigit at the end of onCreate.
     */
    public void setInitialCode(String code)
    {
        initialCode = code;
    }

    /**
     * Accepts any InputType flags; initViews applies them to codeInput.
     */
    public void setInputType(int inType)
    {
        inputType = inType;
    }

    /**
     * Takes effect only if called before onCreate.
     */
    public void setCodeLength(int length)
    {
        codeLength = length;
    }

    /**
     * An overload beside Dialog.setTitle(CharSequence): the text goes to the layout's title view
     * in initViews, because onCreate turns off the window title.
     */
    public void setTitle(String str)
    {
        title = str;
    }
}
