/*
 * A helper that sets a typeface on the platform's own action bar title view.
 */
package ge.koaladev.airzena.mobile.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class ActionBarUtil {

    /**
     * Sets the typeface of the action bar's title, looked up under the given decor view. Does
     * nothing when the window has no action bar title.
     */
    public static void changeActionBarTitleTypeFace(Typeface typeface, Context context, View decorView) {
        // The title view's id is not in the public R class, so it is looked up by name in the
        // "android" package at runtime.
        int titleId = context.getResources().getIdentifier("action_bar_title", "id", "android");
        View title = decorView.findViewById(titleId);
        // The instanceof check also covers a null result, where there is no such view.
        if (title instanceof TextView) {
            ((TextView) title).setTypeface(typeface);
        }
    }
}
