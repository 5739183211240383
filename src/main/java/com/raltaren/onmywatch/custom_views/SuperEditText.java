package com.raltaren.onmywatch.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** A search box of words: suggestions follow the word being typed; back closes the keyboard. */
public class SuperEditText extends AppCompatAutoCompleteTextView {
    public KeyboardDismissListener keyboardDismissListener;

    public interface KeyboardDismissListener {
        void onKeyboardDismiss();
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardDismissListener(KeyboardDismissListener listener) {
        keyboardDismissListener = listener;
    }

    /** The word being typed: the text after the last space. */
    public String getActiveText() {
        String text = getText().toString();
        // "drama sci" gives "sci". With no space, lastIndexOf is -1 and the whole text is
        // returned. A trailing space gives "".
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back reaches this before the keyboard handles it. The listener is told, and the event
        // still goes on, so the keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardDismissListener != null) {
            keyboardDismissListener.onKeyboardDismiss();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
