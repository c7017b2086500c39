/*
 * Lazily builds one AppStore on the first getInstance call and returns that same object
 * afterwards; synchronization stops two threads from each creating one.
 */
package com.mivorio.dev925248.app1069768;

import android.content.Context;

/**
 * The app's one shared store, handed to each photo page.
 */
public class AppStore {
    private static AppStore instance;

    private AppStore() {
    }

    public static synchronized AppStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppStore();
        }
        return instance;
    }
}
