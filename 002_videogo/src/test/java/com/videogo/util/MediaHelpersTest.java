package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {

    @Test
    public void waterMarkCopiesTheSource() {
        Bitmap src = Bitmap.createBitmap(100, 50, Bitmap.Config.RGB_565);
        src.eraseColor(Color.RED);
        Bitmap out = WaterMarkUtil.getInstance().createBitmap(src, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
        assertNull(WaterMarkUtil.getInstance().createBitmap(src, null));
    }

    @Test
    public void mediaScannerScansFiles() {
        MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication());
        scanner.scanFile("/sdcard/VideoGo/a.jpg", "jpg");
        // the connection came up and the request was handed on
        assertNull(scanner.getFilePath());
        assertNull(scanner.getFileType());
    }

    @Test
    public void rotationSwapsTheViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        second.setVisibility(View.GONE);
        container.addView(first);
        container.addView(second);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();

        new RotateViewUtil().applyRotation(container, first, second, 0, 90);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertNull(first.getAnimation());
        assertNull(second.getAnimation());
    }
}
