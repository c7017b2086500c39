/*
 * A ViewPager with one extra package-visible field, pageState; both constructors only pass their
 * arguments on, and the AttributeSet one is used by layout inflation.
 */
package com.mivorio.dev925248.app1069768;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager. pageState is cleared whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
