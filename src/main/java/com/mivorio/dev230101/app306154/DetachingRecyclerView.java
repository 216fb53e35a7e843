/*
 * A RecyclerView that gives up its adapter whenever it is detached from a window, so the adapter
 * stops being attached to it.
 */
package com.mivorio.dev230101.app306154;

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
        // The true flag removes and recycles the current item views, and passing null leaves the
        // list with no adapter.
        swapAdapter(null, true);
    }
}
