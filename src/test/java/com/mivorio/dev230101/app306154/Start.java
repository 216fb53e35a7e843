/*
 * The launch intent is resolved through the package manager, the activity class is loaded by that
 * name, and Robolectric builds it with the same intent. The grid is then polled until every
 * attached cell's thumbnail has a drawable, and main-looper tasks run for another 100 ms. After
 * that it prints the action bar title, the adapter count, the span count and, for each laid-out
 * cell, the decoded and on-screen sizes. Last, it draws the decor view into a bitmap of its own
 * size.
 */
package com.mivorio.dev230101.app306154;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start on Robolectric, its host here (not part of the test run: `mvn test -Dtest=Start`).
 * Starts the manifest's launcher activity as a device would, prints what the screen shows and
 * saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher entry. If nothing resolves,
        // resolveActivity gives null and the next line throws.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out before it is read. The cast to AppCompatActivity is what gives access to
        // getSupportActionBar.
        AppCompatActivity activity =
                (AppCompatActivity) Robolectric.buildActivity(launcherClass, launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The cast gives access to photoFiles, which supplies the name printed for each cell.
        Gallery29610.PhotoAdapter adapter = (Gallery29610.PhotoAdapter) grid.getAdapter();
        // Thumbnails decode on other threads. If five seconds pass first, the loop ends without
        // error and the list shows "(not loaded)" for the cells still empty.
        MainLooper.runUntil(() -> allShown(grid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Grid: " + adapter.getItemCount() + " thumbnails in "
                + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns");
        // Only attached cells are listed, which may be fewer than the adapter count.
        // getChildAdapterPosition maps each cell to its own photoFiles entry.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            ImageView thumbnail = cell.findViewById(R.id.thumbnail);
            Drawable image = thumbnail.getDrawable();
            // The intrinsic size is the decoded image's size, and getWidth/getHeight are the
            // view's size in pixels. For example, "480x320 px, shown 240x160" means the image was
            // scaled down by half.
            System.out.println("  " + (i + 1) + ". " + adapter.photoFiles[grid.getChildAdapterPosition(cell)]
                    + (image == null ? " (not loaded)" : " " + image.getIntrinsicWidth() + "x"
                    + image.getIntrinsicHeight() + " px, shown " + thumbnail.getWidth() + "x"
                    + thumbnail.getHeight() + " px at " + cell.getLeft() + "," + cell.getTop()));
        }

        View screen = activity.getWindow().getDecorView();
        // Under NATIVE graphics mode, draw renders real pixels, so the PNG shows what the screen
        // would.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/start.png");
    }

    /**
     * Returns false as soon as one attached thumbnail has no drawable. It also returns false when
     * the grid has no children yet, so a grid that has not been laid out does not count as
     * finished.
     */
    private static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
