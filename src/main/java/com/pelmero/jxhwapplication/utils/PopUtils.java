/*
 * Shows and hides a single shared modal waiting popup. Both calls switch to the UI thread and
 * share the static popupWindow, so a show while one is visible does nothing, and a dismiss clears
 * the reference for the next show.
 */
package com.pelmero.jxhwapplication.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pelmero.jxhwapplication.R;

public class PopUtils {

    private static PopupWindow popupWindow;

    public static void showWaitingPOP(final Activity activity) {
        // A null activity returns quietly, since there is no UI thread or window to use.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return;
                    }
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_waiting, null);
                    // The popup is a square a quarter of the window width; for example, a 1080 px
                    // decor view gives 270 x 270. Before layout the width can be 0, which gives a
                    // 0 x 0 popup.
                    int mWidth = activity.getWindow().getDecorView().getWidth();
                    popupWindow = new PopupWindow(contentView, mWidth / 4, mWidth / 4, true);
                    popupWindow.setFocusable(true);
                    // Focusable and not outside-touchable together make the popup modal until it
                    // is dismissed.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                }
        );
    }

    public static void disMissWaitingPOP(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Only a visible window is dismissed; the reference is dropped so it holds no activity.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }


}
