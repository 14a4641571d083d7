/*
 * Checks three media helpers under Robolectric. WaterMarkUtil must draw a small mark in the
 * bottom-right corner of a new ARGB_8888 copy of the source. MediaScanner must pass every
 * requested path to the media provider; a fake provider, registered under MediaStore.AUTHORITY,
 * records each path it is called with. RotateViewUtil must swap which of two views is visible once
 * its animation has run on the main looper's clock.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.videogo.openapi.MessageRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {

    @Test
    public void waterMarkIsDrawnOnACopyOfTheSource() {
        Bitmap src = Bitmap.createBitmap(100, 50, Bitmap.Config.RGB_565);
        src.eraseColor(Color.RED);
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLUE);
        Bitmap out = WaterMarkUtil.getInstance().createBitmap(src, mark);
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        // The 8 x 8 mark sits at x 100 - 8 = 92 and y 50 - 8 = 42, so the pixel just before it at
        // (91, 41) is still red, while (92, 42) and the last pixel (99, 49) are blue.
        assertEquals(Color.RED, out.getPixel(91, 41));
        assertEquals(Color.BLUE, out.getPixel(92, 42));
        assertEquals(Color.BLUE, out.getPixel(99, 49));
        // The source is RGB_565, so this ARGB_8888 result can't be the source bitmap itself.
        assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
        // A missing mark gives null rather than an unmarked copy.
        assertNull(WaterMarkUtil.getInstance().createBitmap(src, null));
    }

    /** The media provider: it records the files that it is asked to scan. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A concurrent list, because the test thread reads it while it is being filled, possibly
         * from another thread; it is static, so it keeps its entries across tests in the same
         * class loader.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<String>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call records only its argument, the file path; method and extras are ignored,
            // and an empty Bundle goes back.
            scanned.add(arg);
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider count as created; query, insert, delete and update
            // below are inert.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void mediaScannerScansFiles() throws Exception {
        // The fake provider must be registered under the media authority before the scanner is
        // built.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication());
        scanner.scanFile("/sdcard/VideoGo/a.jpg", "jpg");
        // the connection came up and the request was handed on
        assertNull(scanner.getFilePath());
        assertNull(scanner.getFileType());
        // two more files at once, asked for at once: every file is scanned
        scanner.scanFile(new String[] {"/sdcard/VideoGo/b.jpg", "/sdcard/VideoGo/c.mp4"}, "*/*");
        // waitFor polls until all three paths have arrived; assertTrue fails if it gives up and
        // returns false.
        assertTrue(MessageRecorder.waitFor(() -> MediaProvider.scanned.size() == 3));
        // The paths arrive in the order they were requested: first a.jpg, then both entries of the
        // array.
        assertEquals(Arrays.asList("/sdcard/VideoGo/a.jpg", "/sdcard/VideoGo/b.jpg", "/sdcard/VideoGo/c.mp4"),
                MediaProvider.scanned);
    }

    @Test
    public void rotationSwapsTheViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        // The second view starts hidden, so a swap shows up as first GONE and second VISIBLE.
        second.setVisibility(View.GONE);
        container.addView(first);
        container.addView(second);
        activity.setContentView(container);
        // Run pending layout work before the animation starts.
        shadowOf(Looper.getMainLooper()).idle();

        new RotateViewUtil().applyRotation(container, first, second, 0, 90);
        // Advance the main looper's clock by 20 × 100 ms = 2 s in small steps, so each stage of
        // the rotation runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // Both views have their animations cleared once the swap is done.
        assertNull(first.getAnimation());
        assertNull(second.getAnimation());
    }
}
