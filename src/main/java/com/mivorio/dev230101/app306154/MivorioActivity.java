/*
 * Base screen that each subclass configures through abstract hooks. onCreate applies the detail
 * theme overlay before super.onCreate, then lets the subclass set its content, and shows the Up
 * arrow only on detail screens whose parent is reachable. onResume logs a screen view from the two
 * analytics hooks. Up starts the first listed parent class with CLEAR_TOP and finishes this
 * screen.
 */
package com.mivorio.dev230101.app306154;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets their content, their action bar and its Up arrow, and logs each
 * screen view under the screen's analytics names.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final String TAG = "MivorioActivity";

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * The ad service's hook, once the screen has settled; the base has no ads to load.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay is applied before super.onCreate and before the content is set, so views
        // inflated afterwards pick up its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() && isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the first entry of getParentClassNamesArray is used, and an empty array throws
            // ArrayIndexOutOfBoundsException here.
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP brings back an existing parent instance in the task and closes the screens
            // above it, instead of stacking a new copy.
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
