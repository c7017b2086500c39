/*
 * Stand-in for the ad network's banner loader, which is not part of this project and is not
 * rebuilt: it puts one plain placeholder banner, marked with its placement, into the layout.
 */
package com.mivorio.dev925248.app1069768;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad banner: " + placement.name());
        banner.setTag(placement);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
