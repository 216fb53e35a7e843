package com.mivorio.dev230101.app306154;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing around each grid cell: half of it on every side, so neighbouring cells
 * are the whole spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        float pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // At density 2, 8 dp is 16 px, so each side gets 8 and neighbours are 16 apart. Outer
        // edges get only 8.
        halfSpacing = Math.round(pixels / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same offsets, whatever its position.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
