/*
 * Checks the share button of the recipe screen. With storage permission, a tap writes a JPEG of
 * the whole window to the Lebanon folder of external storage, numbered per tap, and starts a
 * chooser around an ACTION_SEND carrying a FileProvider content URI. Without permission, the first
 * tap asks once and the answer, even a denial, still leads to sharing; offline, nothing is written
 * or shared. Native graphics mode gives bitmaps real pixels, so the saved JPEG can be decoded and
 * measured, and each test first resets the static permission flag and the FileProvider cache.
 */
package com.seltavik.cg.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.seltavik.cg.common.Constants;
import com.seltavik.cg.lebanon.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends ScreenTest
{
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Before
    public void newProcess() throws Exception {
        // A static flag that outlives a test, reset so each test starts as a first permission
        // request.
        Constants.firstPermissionRequest = true;
        // FileProvider keeps the storage roots of an earlier test's files.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static; clearing it makes the next URI lookup rebuild its roots
        // from this test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File screenshot(int n) {
        // For example, n = 2 gives Lebanon/foodscreenshot2.jpg, the file of the second tap.
        return new File(Environment.getExternalStorageDirectory(), "Lebanon/foodscreenshot" + n + ".jpg");
    }

    /** The ACTION_SEND in the chooser that the screen started, or null. */
    private Intent shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share Intent itself in EXTRA_INTENT.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesAScreenshotThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        open(1, "hummus");
        click(R.id.share_button);
        try (FileInputStream jpeg = new FileInputStream(screenshot(1))) {
            // Equal widths show that the whole decor view was captured.
            assertEquals(activity.getWindow().getDecorView().getWidth(), BitmapFactory.decodeStream(jpeg).getWidth());
        }
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.seltavik.cg.lebanon.provider/screenshots/foodscreenshot1.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        click(R.id.share_button);
        assertTrue(screenshot(2).exists());
    }

    @Test
    public void withoutPermissionTheFirstTapAsksOnceAndTheAnswerShares() {
        open(1, "hummus");
        click(R.id.share_button);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(shared());
        // Answers with request code 7 and both permissions denied.
        activity.onRequestPermissionsResult(7, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(screenshot(1).exists());
        assertEquals(Intent.ACTION_SEND, shared().getAction());
        click(R.id.share_button);
        // The same request object means the second tap asked for nothing new.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(screenshot(2).exists());
    }

    @Test
    public void offlineSharesNothing() {
        open(1, "hummus");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.share_button);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shared());
        // Not even the Lebanon folder is created.
        assertFalse(screenshot(1).getParentFile().exists());
    }
}
