/*
 * Holds two screen helpers: one walks a view tree and gives each text view a typeface chosen by
 * its tag, and the other builds and shows a styled snackbar.
 */
package ir.galrarix.nazif.pro.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.golovin.fluentstackbar.FluentSnackbar;

import ir.galrarix.nazif.pro.R;
import ir.galrarix.nazif.pro.pub.App;

public class UIHelper {
    /**
     * Recurses depth-first through nested ViewGroups, and any TextView subclass, such as a Button
     * or EditText, is handled the same way. A tag that matches none of the six names (ignoring
     * case), or no tag at all, gives ISans_Normal.
     */
    public static void persianizer(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);
            if (v instanceof ViewGroup) {
                // recurse into nested layouts
                persianizer((ViewGroup) v);
            } else if (v instanceof TextView) {
                // The tag must be a String or null; any other tag object makes this cast throw
                // ClassCastException.
                String tag = (String) v.getTag();
                if (tag != null && tag.equalsIgnoreCase("ultra_l")) {
                    ((TextView) v).setTypeface(App.ISans_ULtraLight);
                } else if (tag != null && tag.equalsIgnoreCase("light")) {
                    ((TextView) v).setTypeface(App.ISans_Light);
                } else if (tag != null && tag.equalsIgnoreCase("medium")) {
                    ((TextView) v).setTypeface(App.ISans_Medium);
                } else if (tag != null && tag.equalsIgnoreCase("bold")) {
                    ((TextView) v).setTypeface(App.ISans_Bold);
                } else if (tag != null && tag.equalsIgnoreCase("icon")) {
                    ((TextView) v).setTypeface(App.icon);
                } else if (tag != null && tag.equalsIgnoreCase("cat")) {
                    ((TextView) v).setTypeface(App.cat_icons);
                } else {
                    ((TextView) v).setTypeface(App.ISans_Normal);
                }
            }
        }
    }

    /**
     * Shows text on the screen's snackbar in white on the given background; every screen's
     * showSnack and showSnackError come here. Safe to call from a worker thread.
     */
    public static void showSnack(FluentSnackbar snackbar, String text, int backgroundColorRes) {
        snackbar.create(text)
                .maxLines(2)
                .backgroundColorRes(backgroundColorRes)
                .textColorRes(R.color.white)
                .duration(0)
                .actionText("Action text")
                .actionTextColorRes(R.color.white)
                .important()
                .show();
    }
}
