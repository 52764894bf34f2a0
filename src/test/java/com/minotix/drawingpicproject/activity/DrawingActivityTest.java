/*
 * Robolectric tests of the main tab screen and of the routes from its first page into
 * SketchActivity: saved images, the album picker, the camera and the photo grid. Each test builds
 * DrawingActivity anew through start() and finds views inside whichever fragment the container
 * shows. Helpers click the add dialog's buttons and feed results back the way the picker or camera
 * would. Permissions are granted per test before start, and the FileProvider cache is emptied
 * first so that no test reuses path roots from another test's folders.
 */
package com.minotix.drawingpicproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.TestFiles;
import com.minotix.drawingpicproject.fragment.PicFragment;
import com.minotix.drawingpicproject.fragment.RenderingFragment;
import com.minotix.drawingpicproject.utils.CommenUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DrawingActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps a static map of path roots that survives between tests, while
        // Robolectric gives each test new folders, so stale entries would point to old
        // directories.
        TestFiles.clearFileProviderCache();
    }

    private void start() {
        activity = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        // Runs the posted fragment transaction and any other queued main-thread work, so the first
        // page has a view before tests look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment now in the container; its view is null until the transaction has run.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /** Opens the add dialog and clicks one of its buttons. */
    private Dialog choose(int button) {
        // getLatestDialog returns the most recent dialog shown anywhere in the test, here the one
        // this click opened.
        view(R.id.addImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is clicked after the showing check, and the dialog is returned so callers can
        // check whether the click dismissed it.
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** Answers the picker or camera that was started with data, and gives the screen opened next. */
    private Intent answer(Intent request, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Delivers RESULT_OK and the data to the activity's onActivityResult, as if the started
        // request had come back.
        shadow.receiveResult(request, Activity.RESULT_OK, data);
        // getNextStartedActivity also removes the Intent from the shadow's queue, so each call
        // sees the next started screen.
        return shadow.getNextStartedActivity();
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private static void assertOpensSketch(String path, Intent intent) {
        assertEquals(SketchActivity.class.getName(), intent.getComponent().getClassName());
        // The sketch screen receives the picture as a bare path in the Intent data, so this one
        // check covers both the target screen and its payload.
        assertEquals(path, intent.getDataString());
    }

    @Test
    public void savedImagesAreCountedAndTheFirstShown() throws Exception {
        File dir = new File(CommenUtils.getImagesDir(app));
        TestFiles.picture(dir, "one.png", Color.BLACK);
        TestFiles.picture(dir, "two.jpg", Color.BLUE);
        // Two pictures and one text file: the expected count of two means the page must leave out
        // the text file.
        new File(dir, "notes.txt").createNewFile();
        start();

        assertEquals("共2张", ((TextView) view(R.id.localSizeText)).getText().toString());
        // Only checks that some drawable is set, not which of the two files is shown.
        assertNotNull(((ImageView) view(R.id.localImageView)).getDrawable());
    }

    @Test
    public void addOpensTheDialogAndCancelClosesIt() {
        start();
        assertFalse(choose(R.id.cancel).isShowing());
    }

    @Test
    public void albumFileUriOpensSketch() throws Exception {
        // With both storage permissions granted before start, the album button goes to the picker;
        // without them it asks instead, as a later test shows.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = TestFiles.albumPicture("album.png", Color.BLACK);
        start();
        Dialog dialog = choose(R.id.album);

        // The dialog closes once a source is chosen.
        assertFalse(dialog.isShowing());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI in the picker's result must reach SketchActivity as the plain file path.
        assertOpensSketch(picture.getPath(), answer(pick, new Intent().setData(Uri.fromFile(picture))));
    }

    @Test
    public void albumContentUriOpensSketchOnItsDataColumn() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File picture = TestFiles.albumPicture("media.png", Color.BLACK);
        Uri uri = Uri.parse("content://gallery/images/7");
        // The resolver answers this content URI with a one-row cursor whose DATA column holds the
        // file path, so the screen has to look the path up there rather than use the URI itself.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            private boolean read;

            @Override
            public boolean moveToNext() {
                // True on the first call only: the first call finds read false, sets it true and
                // returns true; the second finds it true and returns false.
                return !read && (read = true);
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the DATA column exists, at index 0; any other name reports -1.
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                // Returns the path for any index, since the cursor has only one column.
                return picture.getPath();
            }

            @Override
            public void close() {
            }
        });
        start();
        choose(R.id.album);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertOpensSketch(picture.getPath(), answer(pick, new Intent().setData(uri)));
    }

    @Test
    public void albumWithoutPermissionAsksForIt() {
        start();
        choose(R.id.album);

        assertEquals("请先开启权限后重试!", ShadowToast.getTextOfLatestToast());
        // With no permissions granted, a toast appears and a permission request naming
        // READ_EXTERNAL_STORAGE is made.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void cameraPictureOpensSketch() throws Exception {
        // The camera route needs CAMERA on top of both storage permissions.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        start();
        choose(R.id.camera);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture request carries an output content URI under the app's FileProvider
        // authority; the test then plays the camera by writing a PNG through that URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.minotix.drawingpicproject.provider", output.getAuthority());
        File shot = TestFiles.picture(app.getCacheDir(), "shot.png", Color.BLACK);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The written file is expected in the images cache folder under the URI's last path
        // segment, which ties that provider path to that folder.
        File taken = new File(CommenUtils.getImagesCache(app), output.getLastPathSegment());
        // The camera's result Intent is null, so the screen must open the file it chose itself
        // when starting the capture.
        assertOpensSketch(taken.getPath(), answer(capture, null));
    }

    @Test
    public void savedImageOpensPhotosThenSketch() throws Exception {
        File saved = TestFiles.picture(new File(CommenUtils.getImagesDir(app)), "saved.jpg", Color.BLACK);
        start();
        // Clicking the first page's preview opens the photo grid, which is then built from that
        // same Intent.
        view(R.id.localImageView).performClick();

        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photos).setup().get();
        RecyclerView grid = photo.findViewById(R.id.photoRecyclerView);
        // RecyclerView creates children only after measure and layout; measure(0, 0) passes
        // unspecified specs, and 320x480 leaves room for the first cell, which holds the only
        // saved picture.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 480);
        grid.getChildAt(0).performClick();
        assertOpensSketch(saved.getPath(), shadowOf(photo).getNextStartedActivity());
    }

    @Test
    public void tabsShowPicturesAndRendering() {
        start();
        activity.findViewById(R.id.tab_pic).performClick();
        // The tab switch is a posted transaction, so the looper must idle before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof PicFragment);
        // With no pictures made, the picture page shows its tip and hides its list.
        assertEquals(View.VISIBLE, view(R.id.pic_tips).getVisibility());
        assertEquals(View.GONE, view(R.id.picRecyclerView).getVisibility());

        activity.findViewById(R.id.tab_rendering).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof RenderingFragment);
        // The effects page only has to inflate a view.
        assertNotNull(shown().getView());
    }
}
