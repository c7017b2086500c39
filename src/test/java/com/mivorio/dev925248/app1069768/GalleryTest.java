package com.mivorio.dev925248.app1069768;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery226365", Gallery226365_Content.class},
                {"Photogallery_1577855927_ab5e76ac0b", Photogallery_1577855927_ab5e76ac0b_Content.class},
        });
    }

    private final String gallery;
    private final Class<? extends MivorioActivity> activityClass;

    public GalleryTest(String gallery, Class<? extends MivorioActivity> activityClass) {
        this.gallery = gallery;
        this.activityClass = activityClass;
    }

    private ActivityController<? extends MivorioActivity> start(int index) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String[] array(String suffix) {
        int id = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(gallery + suffix, "array", "com.mivorio.dev925248.app1069768");
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    @Test
    public void probe() {
        MivorioActivity activity = start(1).get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("TITLE " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        ActionMenuView amv = find(decor, ActionMenuView.class);
        System.out.println("AMV " + amv + " " + (amv == null ? "" : amv.getMenu().size() + " children " + amv.getChildCount()));
        View photo = activity.findViewById(R.id.photo);
        System.out.println("photo " + photo);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
