package com.norvalia.crc.widget.passcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * PIN entry: one circle per digit, filled as digits are typed. Digits come as key events, from a
 * hardware keyboard or from the number keyboard that a tap on the view opens. The listener hears
 * of every typed or deleted digit, and of the PIN once all its digits are in; further digits are
 * ignored until the PIN is cleared.
 */
public class PasscodeView extends View {

    public interface PasscodeListener {
        void onDone();

        void onInputChanged();
    }

    private static final int PASSCODE_LENGTH = 4;
    private static final float DOT_RADIUS_DP = 8f;
    private static final float DOT_SPACING_DP = 24f;
    private static final float STROKE_DP = 2f;
    private static final int DOT_COLOR = Color.parseColor("#3b4b67");

    private final StringBuilder passcode = new StringBuilder();
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private PasscodeListener listener;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = DOT_RADIUS_DP * density;
        spacing = DOT_SPACING_DP * density;
        filledPaint.setColor(DOT_COLOR);
        filledPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(DOT_COLOR);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(STROKE_DP * density);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setPasscodeListener(PasscodeListener listener) {
        this.listener = listener;
    }

    public String getPasscode() {
        return passcode.toString();
    }

    /**
     * Empties the entry without telling the listener, so callers can clear it before showing an
     * error.
     */
    public void clearPasscode() {
        passcode.setLength(0);
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addDigit(char digit) {
        if (passcode.length() >= PASSCODE_LENGTH) return;
        passcode.append(digit);
        invalidate();
        if (listener != null) {
            listener.onInputChanged();
            // The listener may clear the entry in onInputChanged, so the length is read again.
            if (passcode.length() == PASSCODE_LENGTH) listener.onDone();
        }
    }

    private void deleteDigit() {
        if (passcode.length() == 0) return;
        passcode.deleteCharAt(passcode.length() - 1);
        invalidate();
        if (listener != null) listener.onInputChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    /**
     * A tap focuses the view and opens the keyboard.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        showKeyboard();
        return true;
    }

    /**
     * The keyboard also opens when the screen showing the view gets the focus, so the PIN can be
     * typed at once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && isShown()) showKeyboard();
    }

    private void showKeyboard() {
        requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(this, 0);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * A number keyboard. The connection is not a full editor, so typed text reaches onKeyDown as
     * key events.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (PASSCODE_LENGTH * 2 * radius + (PASSCODE_LENGTH - 1) * spacing
                + emptyPaint.getStrokeWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + emptyPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = PASSCODE_LENGTH * 2 * radius + (PASSCODE_LENGTH - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < PASSCODE_LENGTH; i++) {
            canvas.drawCircle(x, y, radius, i < passcode.length() ? filledPaint : emptyPaint);
            x += 2 * radius + spacing;
        }
    }
}
