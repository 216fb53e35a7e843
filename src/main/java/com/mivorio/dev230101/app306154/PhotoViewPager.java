package com.mivorio.dev230101.app306154;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; the viewer clears d whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Public and untyped. The viewer sets and clears it directly.
     */
    public Object d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Needed when the pager is inflated from a layout.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
