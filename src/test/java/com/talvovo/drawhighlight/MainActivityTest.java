/*
 * Checks that the package's launch intent opens FTW_MainActivity, that its layout holds the
 * btn_camera, btn_gallary, btn_colletion and btn_more views, and that starting it asks for storage
 * writing and camera permissions under request code 1.
 */
package com.talvovo.drawhighlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeScreenAndAsksForPermissions() {
        // The launch intent resolves the manifest's launcher activity, so this also checks that
        // FTW_MainActivity is the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talvovo.drawhighlight");
        assertEquals(FTW_MainActivity.class.getName(), launch.getComponent().getClassName());
        FTW_MainActivity home = Robolectric.buildActivity(FTW_MainActivity.class, launch).setup().get();
        assertNotNull(home.findViewById(R.id.btn_camera));
        assertNotNull(home.findViewById(R.id.btn_gallary));
        assertNotNull(home.findViewById(R.id.btn_colletion));
        assertNotNull(home.findViewById(R.id.btn_more));
        // Only the last request is examined, so both permissions must be asked in one call, in
        // this order.
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, asked.requestedPermissions);
    }
}
