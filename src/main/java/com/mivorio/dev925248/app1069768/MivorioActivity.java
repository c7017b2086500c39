/*
 * Base screen that fixes the setup order: an optional theme overlay, then the subclass's layout,
 * then the Up arrow, then a callback posted for after the first layout. Subclasses answer the
 * abstract questions. NavigationHelper probes parent screens through the package manager, and the
 * home item simply goes back.
 */
package com.mivorio.dev925248.app1069768;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. A subclass supplies its layout through setContentView(), and the
 * action bar shows the Up arrow only when one of its parent screens is declared in this app.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * onCreate applies this style only when isDetailActivity() is true; a subclass overrides it to
     * pick another.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Runs once, after the first layout of the screen.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay must reach the theme before super.onCreate and setContentView, so inflated
        // views already resolve its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is null when the theme has no action bar, hence the check; false
        // from isParentReachable hides the arrow.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Posting to the decor view keeps the call out of onCreate until the window's first
        // traversal, so onDelayedAdLoad sees measured views.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back instead of starting a parent screen; returning true marks the tap
        // as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    public static class NavigationHelper {
        /**
         * True when a class named in the activity's parent class names is an activity that this
         * app declares.
         */
        public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
            // Stops at the first declared class, and an empty array gives false; getActivityInfo
            // throws NameNotFoundException for a class the manifest lacks.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not declared in this app: try the next one
                }
            }
            return false;
        }
    }
}
