/*
 * Drives the editor's done button, the saved-image screen, the collection grid and the home
 * screen's more popup under Robolectric, checking the activity or chooser each starts, the toasts
 * shown and the files in the DrawHighlight folder on external storage. Pictures enter through the
 * static FTW_Utils.bits before the editor is built, and a saved file's path travels between
 * screens as the image_path extra. clickAndGetStarted is the shared step: click, drain the main
 * looper, then take the next started intent, which is null when nothing started.
 */
package com.talvovo.drawhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Save, the saved-image screen, the collection and the home screen's more menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    /**
     * Full store link; the rate intents and the more menu's shared text are compared against it
     * exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.talvovo.drawhighlight";

    /**
     * Must be the folder that saving writes to and the collection reads from; the done test
     * asserts the saved file's parent equals it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DrawHighlight");

    private static Intent clickAndGetStarted(Activity activity, View button) {
        button.performClick();
        // Idling runs work the click posted, so an activity start queued that way is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private File writeJpeg(String name, int color) throws Exception {
        // Created here so a test can seed the collection; the 40x30 size puts the centre at (20,
        // 15), which the collection test samples.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void doneSavesTheEditedPictureAndShowsIt() {
        // A 300x200 picture saved at 320 wide keeps its ratio: 200 * 320 / 300 = 213.33, stored as
        // 213 rows.
        FTW_Utils.bits = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        FTW_Utils.bits.eraseColor(Color.GREEN);
        FTW_Edit_Image editor = Robolectric.buildActivity(FTW_Edit_Image.class).setup().get();
        Intent shown = clickAndGetStarted(editor, editor.findViewById(R.id.btn_done));

        assertEquals(FTW_Save_display_image.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("image_path"));
        assertEquals(folder, saved.getParentFile());
        // The name is DrawHigh_, a date and time in the form yyyy-MM-dd HH.mm.ss, then .jpg.
        assertTrue(saved.getName(), saved.getName()
                .matches("DrawHigh_\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, picture.getWidth());
        assertEquals(213, picture.getHeight());
        // A tolerance of 8 absorbs JPEG error on the green fill.
        assertEquals(0, Color.red(picture.getPixel(160, 100)), 8);
        assertEquals(255, Color.green(picture.getPixel(160, 100)), 8);
    }

    @Test
    public void doneThatCannotWriteStaysInTheEditor() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path makes the save fail, so the editor must start nothing
        // and show the error toast.
        new FileOutputStream(folder).close(); // a file where the folder should be
        FTW_Utils.bits = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        FTW_Edit_Image editor = Robolectric.buildActivity(FTW_Edit_Image.class).setup().get();
        assertNull(clickAndGetStarted(editor, editor.findViewById(R.id.btn_done)));
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedImageScreenSharesAndLinks() throws Exception {
        File file = writeJpeg("DrawHigh_a.jpg", Color.BLUE);
        Activity screen = Robolectric.buildActivity(FTW_Save_display_image.class,
                new Intent().putExtra("image_path", file.getPath())).setup().get();

        Intent chooser = clickAndGetStarted(screen, screen.findViewById(R.id.btn_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.talvovo.drawhighlight"));
        assertEquals(Uri.parse("https://play.google.com/store/apps"),
                clickAndGetStarted(screen, screen.findViewById(R.id.btn_more)).getData());
        assertEquals(Uri.parse(STORE), clickAndGetStarted(screen, screen.findViewById(R.id.btn_rate)).getData());

        // From here Robolectric refuses to start intents that no activity answers, so the three
        // app buttons each end in their not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] apps = {R.id.btn_insta, R.id.btn_what_img, R.id.btn_face};
        String[] toasts = {"Instagram", "Whatsapp", "facebook"};
        for (int i = 0; i < apps.length; i++) {
            screen.findViewById(apps[i]).performClick();
            assertEquals(toasts[i] + " have not been installed.", ShadowToast.getTextOfLatestToast());
        }

        // Home starts the main screen and finishes this one.
        Intent home = clickAndGetStarted(screen, screen.findViewById(R.id.home));
        assertEquals(FTW_MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void collectionListsLastNameFirstAndOpensTheTappedFile() throws Exception {
        writeJpeg("DrawHigh_1.jpg", Color.RED);
        File last = writeJpeg("DrawHigh_2.jpg", Color.BLUE);
        FTW_MainActivity home = Robolectric.buildActivity(FTW_MainActivity.class).setup().get();
        Intent open = clickAndGetStarted(home, home.findViewById(R.id.btn_colletion));
        // Robolectric does not launch started activities by itself, so the collection is built
        // from the intent the home screen sent.
        Activity collection = Robolectric.buildActivity(FTW_Save_Image_collection.class, open).setup().get();

        GridView grid = collection.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // Blue at item 0 shows DrawHigh_2 is listed before DrawHigh_1.
        assertTrue(Color.blue(((Bitmap) grid.getAdapter().getItem(0)).getPixel(20, 15)) > 200);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent shown = shadowOf(collection).getNextStartedActivity();
        assertEquals(FTW_Save_display_image.class.getName(), shown.getComponent().getClassName());
        assertEquals(last.getAbsolutePath(), shown.getStringExtra("image_path"));
    }

    @Test
    public void collectionWithoutFolderSaysEmptyAndCloses() {
        // Nothing is written to the folder in this test, so the collection finds nothing to show.
        Activity collection = Robolectric.buildActivity(FTW_Save_Image_collection.class).setup().get();
        assertEquals("Folder is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(collection.isFinishing());
    }

    @Test
    public void moreMenuSharesRatesAndLinksAndBackGoesToLauncher() {
        FTW_MainActivity home = Robolectric.buildActivity(FTW_MainActivity.class).setup().get();
        int[] rows = {R.id.llSetting, R.id.llRate, R.id.llMore};
        Intent[] started = new Intent[3];
        for (int i = 0; i < rows.length; i++) {
            // Each row click dismisses the popup, so the loop opens it again for every row and
            // checks the dimming image shows and hides with it.
            home.findViewById(R.id.btn_more).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(View.VISIBLE, home.findViewById(R.id.pop_bg_img).getVisibility());
            started[i] = clickAndGetStarted(home, popup.getContentView().findViewById(rows[i]));
            assertTrue(!popup.isShowing());
            assertEquals(View.GONE, home.findViewById(R.id.pop_bg_img).getVisibility());
        }
        // started[0] is the share chooser; the text inside ends with the store link.
        Intent text = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        assertEquals(Uri.parse(STORE), started[1].getData());
        assertEquals(Uri.parse("https://play.google.com/store/apps"), started[2].getData());

        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        // Back sends the user to the launcher through a HOME intent instead of finishing the
        // activity.
        assertTrue(!home.isFinishing());
    }
}
