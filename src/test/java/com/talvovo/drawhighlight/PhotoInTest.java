/*
 * Runs the home screen's camera and gallery buttons under Robolectric with native graphics,
 * answers each request with a generated 200x100 JPEG, and checks that the decoded picture reaches
 * the static FTW_Utils.send_bitmap and that the crop activity starts. Two more tests call
 * FTW_BitmapCompression's decoding and orientation helpers directly. The helpers jpeg, side and
 * assertPicture share one layout, red left half and blue right half, so one pixel on each side
 * shows whether size and direction survived. Because send_bitmap and FTW_MainActivity.mFileTemp
 * are static, tests null send_bitmap first, and the gallery test also deletes the temp file.
 */
package com.talvovo.drawhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A photo from the camera or the gallery, decoded and handed to the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

    /** A w x h JPEG, red left half, blue right half. */
    static File jpeg(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The right half holds w / 2 columns by h rows; for 200x100 that is 10000 pixels.
        int[] blue = new int[w / 2 * h];
        Arrays.fill(blue, Color.BLUE);
        // Stride and width are both w / 2, starting at column w / 2, so for w = 200 columns 100 to
        // 199 turn blue; with an odd w the last column stays red.
        b.setPixels(blue, 0, w / 2, w / 2, 0, w / 2, h);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /** Red or blue, past JPEG's error. */
    static int side(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        // Only the stronger channel counts, so a JPEG pixel such as (250, 3, 5) still reads as
        // RED.
        return Color.red(c) > Color.blue(c) ? Color.RED : Color.BLUE;
    }

    static void assertPicture(Bitmap b) {
        // For 200x100, (50, 50) lies in the left half and (150, 50) in the right, so a mirrored or
        // turned picture fails here.
        assertEquals(200, b.getWidth());
        assertEquals(100, b.getHeight());
        assertEquals(Color.RED, side(b, 50, 50));
        assertEquals(Color.BLUE, side(b, 150, 50));
    }

    static void assertCropStarted(Activity home) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be checked once.
        assertEquals(FTW_Image_crop.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starting a capture intent with a file uri has the media store scan it; this scan keeps the uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Whatever method is called, the reply carries arg's path as a file uri under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The other operations answer null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraShotGoesToCrop() throws Exception {
        // Registered under the media store's authority, so the scan that the capture intent sets
        // off reaches MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        FTW_MainActivity home = Robolectric.buildActivity(FTW_MainActivity.class).setup().get();
        // Cleared so the check at the end sees only a bitmap this test produced.
        FTW_Utils.send_bitmap = null;
        home.findViewById(R.id.btn_camera).performClick();
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FTW_MainActivity.RESULT_FROM_CAMERA, asked.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        assertEquals(Uri.fromFile(FTW_MainActivity.mFileTemp),
                asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The file must exist before the result arrives, because the result carries no data and
        // the picture is found only through mFileTemp.
        jpeg(FTW_MainActivity.mFileTemp, 200, 100); // the camera app's shot
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertCropStarted(home);
        assertPicture(FTW_Utils.send_bitmap);
    }

    @Test
    public void galleryPickIsCopiedToTempFileAndGoesToCrop() throws Exception {
        FTW_MainActivity home = Robolectric.buildActivity(FTW_MainActivity.class).setup().get();
        FTW_Utils.send_bitmap = null;
        // Without the old temp file, the decode at the check below proves the pick was copied
        // there.
        FTW_MainActivity.mFileTemp.delete();
        home.findViewById(R.id.btn_gallary).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());

        File picked = jpeg(new File(home.getCacheDir(), "picked.jpg"), 200, 100);
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertPicture(BitmapFactory.decodeFile(FTW_MainActivity.mFileTemp.getPath()));
        assertCropStarted(home);
        assertPicture(FTW_Utils.send_bitmap);

        // A pick that can't be decoded must not bring back the picture left in the temp file.
        File notes = new File(home.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes());
        }
        FTW_Utils.send_bitmap = null;
        // The same request is answered again while the temp file still holds the earlier picture,
        // so a null send_bitmap shows no fallback to it.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertNull(FTW_Utils.send_bitmap);
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decodeSamplesDownButNoSmallerThanAsked() throws Exception {
        File f = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg"), 2000, 1600);
        // Asked height 400, width 500: a sample of 4 meets it exactly, 8 would go under.
        Bitmap b = FTW_BitmapCompression.decodeFile(f, 400, 500);
        // 2000 / 4 = 500 and 1600 / 4 = 400 match the asked sizes exactly; a sample of 8 would
        // give 250x200.
        assertEquals(500, b.getWidth());
        assertEquals(400, b.getHeight());
    }

    @Test
    public void exifOrientationTurnsPictureUpright() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpg");
        // orientation, width, height, colour at (50, 50); red starts on the left
        int[][] cases = {{ExifInterface.ORIENTATION_NORMAL, 200, 100, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_90, 100, 200, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_270, 100, 200, Color.BLUE}};
        for (int[] c : cases) {
            // Each case writes a fresh JPEG first, so the previous case's orientation tag is not
            // carried over.
            ExifInterface exif = new ExifInterface(jpeg(f, 200, 100).getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + c[0]);
            exif.saveAttributes();
            Bitmap b = FTW_BitmapCompression.adjustImageOrientation(f,
                    FTW_BitmapCompression.decodeFile(f, 100, 100));
            assertEquals("orientation " + c[0], c[1], b.getWidth());
            assertEquals("orientation " + c[0], c[2], b.getHeight());
            // A 90 degree turn of 200x100 gives 100x200 with the red half on top, so (50, 50) is
            // red; a 270 degree turn puts blue on top.
            assertEquals("orientation " + c[0], c[3], side(b, 50, 50));
        }
    }
}
