/*
 * Clears its adapter whenever the view leaves the window, so item views are recycled and the
 * adapter is no longer attached to this view.
 */
package com.mivorio.dev925248.app1069768;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current item views; nothing restores the adapter
        // if the view is attached again.
        swapAdapter(null, true);
    }
}
