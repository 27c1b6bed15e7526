/*
 * Checks that InputMethodManagerUtil.hideSoftInputFromWindow closes a soft keyboard that
 * Robolectric reports as visible.
 */
package com.pelbelia.dot.android.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputMethodManagerUtilTest {
    @Test
    public void hidesShownKeyboard() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist before the keyboard is shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(view, 0);
        // This first check proves the show was registered, so the later false comes from the util
        // and not from a default that never changed.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        InputMethodManagerUtil.hideSoftInputFromWindow(activity, view);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
