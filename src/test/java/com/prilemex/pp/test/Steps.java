package com.prilemex.pp.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/** Steps a user takes between screens: a tab of MainActivity, the screen an activity went on to, what a screen reads, typing into it. */
public final class Steps {

    private Steps() {
    }

    /** Taps a tab of MainActivity once its icons are there; gives the fragment that shows it. */
    public static <T extends Fragment> T tab(Activity main, int tab, Class<T> type) throws InterruptedException {
        ShopServerRule.await(() -> main.findViewById(tab).getVisibility() == View.VISIBLE);
        main.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next activity of this class the screen started, passing over others (permission requests). */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("did not start " + type.getSimpleName());
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types text into a field of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
