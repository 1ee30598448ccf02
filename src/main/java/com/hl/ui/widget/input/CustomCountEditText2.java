/*
 * Inflates a titled input row with a tip line below it. The input settings (content type, length
 * limit, prefix, send-code button) live in fields, and refreshInput() turns them into the
 * EditText's input type, filters and child visibilities; each of their setters calls it again. An
 * optional Validator runs when the input loses focus and, while an error is showing, on every text
 * change; its result goes to showError. The clear icon is recomputed on focus, text and
 * editability changes.
 */
package com.hl.ui.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hl_ui.R;
import com.hl.ui.widget.CountdownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框：标题、输入行（前缀 "+63 9"、输入、清除、错误图标、操作按钮、发送验证码倒计时）和下方的提示/错误文字。
 * Configured in the layout with the CustomCountEditText2 attributes or in code with the setters.
 */
public class CustomCountEditText2 extends LinearLayout {

    /**
     * 输入内容类型; MONEY takes amounts with at most two decimals.
     */
    public enum InputContentType {
        /**
         * The constructor maps the inputContentType attribute to these by position, so the
         * attribute's values must be 0 to 3 in this order.
         */
        NONE, INTEGER, PWD, MONEY
    }

    /**
     * Returns the error for the text, "" when it is valid.
     */
    public interface Validator {
        /**
         * The result goes straight to showError, so null also clears the error, because
         * TextUtils.isEmpty treats null as empty.
         */
        String validate(String text);
    }

    private static final int TIP_COLOR = Color.parseColor("#999999");
    private static final int ERROR_COLOR = Color.parseColor("#E40011");

    private final TextView tvTitle;
    private final View llInput;
    private final TextView tvPrefix;
    private final EditText etEdit;
    private final ImageView ivClear;
    private final ImageView ivStatus;
    private final TextView tvAction;
    private final CountdownView tvSendCode;
    private final TextView tvTip;

    private InputContentType inputContentType;
    private int inputMaxLength;
    private boolean showPrefix;
    private boolean showSendCode;
    private boolean editable = true;
    private boolean onlyCanClear;
    /**
     * True while an error message is shown. It switches on revalidation as the user types.
     */
    private boolean errorShown;
    private Validator validator;
    /**
     * These run after the view's own focus handling: on gaining focus, and after validation on
     * losing it.
     */
    private Runnable getFocusChangeListener;
    private Runnable loseFocusChangeListener;

    public CustomCountEditText2(Context context) {
        this(context, null);
    }

    public CustomCountEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_custom_count_edit_text2, this);
        tvTitle = findViewById(R.id.ccet_title);
        llInput = findViewById(R.id.ccet_input);
        tvPrefix = findViewById(R.id.ccet_prefix);
        etEdit = findViewById(R.id.ccet_edit);
        ivClear = findViewById(R.id.ccet_clear);
        ivStatus = findViewById(R.id.ccet_status);
        tvAction = findViewById(R.id.ccet_action);
        tvSendCode = findViewById(R.id.ccet_send_code);
        tvTip = findViewById(R.id.ccet_tip);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCountEditText2);
        tvTitle.setText(a.getString(R.styleable.CustomCountEditText2_fieldName));
        etEdit.setHint(a.getString(R.styleable.CustomCountEditText2_hintText));
        inputContentType = InputContentType.values()[a.getInt(R.styleable.CustomCountEditText2_inputContentType, 0)];
        inputMaxLength = a.getInt(R.styleable.CustomCountEditText2_inputMaxLength, 0);
        showPrefix = a.getBoolean(R.styleable.CustomCountEditText2_showPrefix, false);
        showSendCode = a.getBoolean(R.styleable.CustomCountEditText2_showSendCode, false);
        String actionText = a.getString(R.styleable.CustomCountEditText2_actionText);
        a.recycle();
        tvAction.setText(actionText);
        // The action button shows only when the layout gives it text. Code that gives it text
        // later through getActionView() must also make it visible.
        tvAction.setVisibility(TextUtils.isEmpty(actionText) ? GONE : VISIBLE);
        // setFilters inside refreshInput replaces any filters the layout put on the EditText.
        refreshInput();

        // 失去焦点时校验
        etEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Runs first because for editable inputs the clear icon depends on hasFocus.
            updateClear();
            if (hasFocus) {
                if (getFocusChangeListener != null) getFocusChangeListener.run();
            } else {
                validate();
                if (loseFocusChangeListener != null) loseFocusChangeListener.run();
            }
        });
        etEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
                // a shown error goes away as soon as the input is valid
                if (errorShown) validate();
            }
        });
        ivClear.setOnClickListener(v -> clearInput());
    }

    public EditText getEtEdit() {
        return etEdit;
    }

    public String getText() {
        return etEdit.getText().toString();
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getTipView() {
        return tvTip;
    }

    public ImageView getIvClear() {
        return ivClear;
    }

    public ImageView getIvStatus() {
        return ivStatus;
    }

    /**
     * The button at the end of the input ("All", a drop-down arrow...), shown when the layout
     * gives it a text.
     */
    public TextView getActionView() {
        return tvAction;
    }

    public CountdownView sendCodeButton() {
        return tvSendCode;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setGetFocusChangeListener(Runnable listener) {
        getFocusChangeListener = listener;
    }

    public void setLoseFocusChangeListener(Runnable listener) {
        loseFocusChangeListener = listener;
    }

    /**
     * Shows the message in red under the input with the error icon; "" clears the error.
     */
    public void showError(String msg) {
        // An empty or null message counts as no error: the icon hides and the input row's selected
        // state follows the flag.
        errorShown = !TextUtils.isEmpty(msg);
        tvTip.setText(msg);
        tvTip.setTextColor(ERROR_COLOR);
        ivStatus.setVisibility(errorShown ? VISIBLE : GONE);
        llInput.setSelected(errorShown);
    }

    /**
     * Shows a hint (not an error) under the input.
     */
    public void showTip(String tip) {
        // Clears the error state first, then overwrites the emptied text and the red colour with
        // the grey tip.
        showError("");
        tvTip.setText(tip);
        tvTip.setTextColor(TIP_COLOR);
    }

    /**
     * Clears the error and the text under the input.
     */
    public void resetState() {
        showError("");
    }

    public void clearInput() {
        etEdit.setText("");
        // setText fires afterTextChanged first, which may revalidate the empty text while an error
        // shows. resetState then clears whatever that validation showed.
        resetState();
    }

    public void focusInput() {
        etEdit.requestFocus();
        etEdit.setSelection(etEdit.length());
    }

    /**
     * @param editable  whether it can be typed in
     * @param clickable whether a tap on the text acts as a tap on the action view, as for a value
     *                  picked from a list
     */
    public void setEditable(boolean editable, boolean clickable) {
        this.editable = editable;
        // Without focus the EditText takes no typing, and the focus-driven validation and
        // callbacks no longer fire for it.
        etEdit.setFocusable(editable);
        etEdit.setFocusableInTouchMode(editable);
        etEdit.setCursorVisible(editable);
        // With clickable true, a tap on the text acts as a click on the action view, so the action
        // view's listener handles it. false removes any earlier forwarding.
        etEdit.setOnClickListener(clickable ? v -> tvAction.performClick() : null);
        updateClear();
    }

    /**
     * A value picked from a list: it can't be typed over, only cleared with the clear icon.
     */
    public void setOnlyCanClear(boolean onlyCanClear) {
        this.onlyCanClear = onlyCanClear;
        // onlyCanClear true gives editable false and clickable true; false makes the input
        // editable again and drops the tap forwarding.
        setEditable(!onlyCanClear, onlyCanClear);
    }

    public void setInputContentType(InputContentType inputContentType) {
        this.inputContentType = inputContentType;
        refreshInput();
    }

    /**
     * 0 for no limit
     */
    public void setInputMaxLength(int inputMaxLength) {
        this.inputMaxLength = inputMaxLength;
        refreshInput();
    }

    public boolean isShowPrefix() {
        return showPrefix;
    }

    public void setShowPrefix(boolean showPrefix) {
        this.showPrefix = showPrefix;
        refreshInput();
    }

    public boolean isShowSendCode() {
        return showSendCode;
    }

    public void setShowSendCode(boolean showSendCode) {
        this.showSendCode = showSendCode;
        refreshInput();
    }

    public void setHintText(String hint) {
        etEdit.setHint(hint);
    }

    public void setFieldName(String fieldName) {
        tvTitle.setText(fieldName);
    }

    /**
     * Applies the content type, length limit, prefix and send-code settings to the input.
     */
    public void refreshInput() {
        List<InputFilter> filters = new ArrayList<>();
        // Negative values also mean no limit.
        if (inputMaxLength > 0) {
            filters.add(new InputFilter.LengthFilter(inputMaxLength));
        }
        // Each case sets the whole input type, so switching from PWD back to NONE also drops the
        // password masking.
        switch (inputContentType) {
            case INTEGER:
                etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PWD:
                etEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case MONEY:
                etEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The two-decimal filter runs after any length filter in the list.
                filters.add(new MoneyValueFilter(2));
                break;
            default:
                etEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        etEdit.setFilters(filters.toArray(new InputFilter[0]));
        tvPrefix.setVisibility(showPrefix ? VISIBLE : GONE);
        tvSendCode.setVisibility(showSendCode ? VISIBLE : GONE);
    }

    public void startCountDown() {
        tvSendCode.start();
    }

    public void stopCountDown() {
        tvSendCode.finishCountdown();
    }

    public boolean isCountingDown() {
        return tvSendCode.isRunning();
    }

    private void validate() {
        if (validator != null) {
            // Without a validator nothing is checked, and an error set through showError stays
            // until it is cleared.
            showError(validator.validate(getText()));
        }
    }

    private void updateClear() {
        // A picked value with onlyCanClear shows the icon whenever it has text, even without
        // focus. A plain editable input shows it only while focused and not empty.
        boolean canClear = onlyCanClear || (editable && etEdit.hasFocus());
        ivClear.setVisibility(canClear && etEdit.length() > 0 ? VISIBLE : GONE);
    }
}
