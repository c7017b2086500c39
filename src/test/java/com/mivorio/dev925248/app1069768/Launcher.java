/*
 * Runs as a JUnit test only to host the app. It resolves the app's launcher activities, picks one,
 * starts it with an explicit launcher intent, draws its decor view into a bitmap saved as a PNG,
 * then prints the title and the shown page's text. Native graphics mode makes the drawing produce
 * real pixels, and the qualifiers fix the screen size.
 */
package com.mivorio.dev925248.app1069768;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts a gallery the way its launcher icon does, under Robolectric as Android's host, writes a
 * PNG of its window and prints what it shows. Asserts nothing, so it is not in the test run:
 * mvn -B test -Dtest=Launcher [-Dactivity=SimpleClassName]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        // With no property set the suffix is a lone dot, which no class name ends with, so the
        // first launcher entry stays chosen.
        String wanted = System.getProperty("activity", "");
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcherIntent, 0);
        // Throws IndexOutOfBoundsException when the app declares no launcher activity.
        String className = entries.get(0).activityInfo.name;
        for (ResolveInfo entry : entries) {
            // Matches on the simple name after a dot; if several entries match, the last one wins.
            if (entry.activityInfo.name.endsWith("." + wanted)) {
                className = entry.activityInfo.name;
            }
        }
        // asSubclass throws ClassCastException if the chosen entry is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(className).asSubclass(Activity.class);
        // Makes the intent explicit while keeping ACTION_MAIN and the launcher category, as the
        // launcher would send it.
        launcherIntent.setClassName(RuntimeEnvironment.getApplication(), className);
        Activity activity = Robolectric.buildActivity(activityClass, launcherIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The decor view is laid out by now; at xhdpi's density of 2, the 360dp width gives 720
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Written under target in the working directory and named after the activity, so each run
        // overwrites the last image.
        File png = new File("target", activityClass.getSimpleName() + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The fragment for the current item supplies the title and caption printed below.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        System.out.println("Screenshot: " + png);
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Photo " + pager.getCurrentItem() + ": "
                + ((TextView) page.findViewById(R.id.photo_title)).getText() + " - "
                + ((TextView) page.findViewById(R.id.photo_caption)).getText());
    }
}
