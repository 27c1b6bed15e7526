package com.pelbelia.dot.android.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The utility of InputMethodManager.
 */
public class InputMethodManagerUtil {
    /**
     * Hides the soft keyboard from the window.
     *
     * @param context The context.
     * @param view The view to hide method.
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        // HIDE_NOT_ALWAYS keeps a keyboard that the user explicitly opened. The view must not be
        // null because its window token is read.
        final InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
