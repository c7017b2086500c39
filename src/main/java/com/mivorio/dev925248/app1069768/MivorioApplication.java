/*
 * Captures the application context once the Application is created and serves it statically;
 * getAppContext returns null until onCreate has run.
 */
package com.mivorio.dev925248.app1069768;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no other at hand, such as a content provider's
 * error messages.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
