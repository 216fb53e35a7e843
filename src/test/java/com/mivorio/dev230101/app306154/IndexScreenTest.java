package com.mivorio.dev230101.app306154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    private Gallery29610 activity;
    private RecyclerView grid;

    @Before
    public void openIndex() {
        activity = Robolectric.buildActivity(Gallery29610.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void indexShowsTitleAndEveryThumbnailInFourColumns() throws Exception {
        assertEquals("Beach Wallpapers", activity.getSupportActionBar().getTitle());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        MainLooper.runUntil(() -> thumbnail(2).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            assertNotNull("thumbnail " + i, thumbnail(i).getDrawable());
            assertEquals(80, thumbnail(i).getLayoutParams().width);
        }
    }

    @Test
    public void gridDropsItsAdapterWhenItLeavesTheWindow() {
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    private ImageView thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
