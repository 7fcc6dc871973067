package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Alerter, which no registry serves: shows a text and an icon in a banner at the top
 * of the activity for three seconds, replacing a banner that is still showing.
 */
public final class Alerter {

    private static final String TAG = "alerter";
    private final Activity activity;
    private final TextView banner;

    private Alerter(Activity activity) {
        this.activity = activity;
        banner = new TextView(activity);
        banner.setTag(TAG);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        banner.setCompoundDrawablePadding(padding);
        banner.setTextColor(Color.WHITE);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setText(CharSequence text) {
        banner.setText(text);
        return this;
    }

    public Alerter setBackgroundColor(int colorRes) {
        banner.setBackgroundColor(activity.getResources().getColor(colorRes, activity.getTheme()));
        return this;
    }

    public Alerter setIcon(int drawableRes) {
        banner.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(decor.findViewWithTag(TAG));
        // The banner is added straight to the decor view with no enter or exit animation, where
        // Alerter slides its alert in from the top and back out.
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(() -> decor.removeView(banner), 3000);
    }
}
