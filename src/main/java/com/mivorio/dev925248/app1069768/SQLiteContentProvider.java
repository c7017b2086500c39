/*
 * Abstract ContentProvider base whose constructor gives each instance an empty per-thread Boolean
 * flag.
 */
package com.mivorio.dev925248.app1069768;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> threadFlag;
    
    public SQLiteContentProvider() {
        this.threadFlag = new ThreadLocal<Boolean>();
    }
}
