/*
 * Static helpers for Android screens: a network check, a dp-to-pixel conversion, dismissing a
 * progress dialog that may be null, a short toast, and hiding or forcing the soft keyboard. Every
 * method is stateless and reads what it needs from the Context or Activity passed in, so the
 * methods can be called in any order.
 */
package com.draririo.totalliveracing.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * The private constructor stops the class from being instantiated, so everything is reached
     * through its static methods.
     */
    private Utils() {
    }

    /**
     * Tells whether a network is connected.
     *
     * @param context the context
     * @return true when the active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network gives false rather than an exception, and a network that exists
        // but is still connecting also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Converts a dp value into pixels on this device.
     *
     * @param dp      the value in dp
     * @param context the context
     * @return the value in pixels
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The factor is the screen density over the 160 dpi baseline, so on a 480 dpi screen 10 dp
        // gives 10 * 3 = 30 px. The float cast keeps a 240 dpi screen at 1.5 instead of letting
        // integer division truncate it to 1.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Dismisses the dialog if there is one and it is showing.
     *
     * @param dialog the dialog, may be null
     */
    public static void hideProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a short toast.
     *
     * @param context the context
     * @param message the text
     */
    public static void showToastString(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard from the focused view of the activity.
     *
     * @param activity the activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view is used instead, so there is always a view
            // whose window token the keyboard can be hidden from.
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard even if no text field asked for it.
     *
     * @param activity the activity
     */
    public static void forceShowSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
