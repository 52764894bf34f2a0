/*
 * Robolectric tests of SketchActivity: opening a picture by path, drawing a sketch or watercolour
 * onto the view's surface, going back to the original, saving, sharing, deleting and leaving. With
 * the surface view shadowed, its canvas draws into a bitmap the tests can read. make() clicks a
 * mode, gives the surface its size and waits for the drawing threads to end; tests then compare
 * the outline bitmap sobelBm with the surface bitmap. Each test starts with an emptied
 * FileProvider cache and a fresh 200x200 white picture with a black square in its centre.
 */
package com.minotix.drawingpicproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.ShadowCanvasSurfaceView;
import com.minotix.drawingpicproject.TestFiles;
import com.minotix.drawingpicproject.utils.CommenUtils;
import com.minotix.drawingpicproject.widgets.DrawOutlineView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class SketchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private File picture;

    @Before
    public void setUp() throws Exception {
        // GPUImageView needs the device to report OpenGL ES 2.
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        // Set in @Before so it is in place before each test builds its activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // Provider path roots stay cached in a static map between tests, while each test gets new
        // folders.
        TestFiles.clearFileProviderCache();
        // The picture sits on external storage, as album files do; tests that delete it only touch
        // this per-test copy.
        picture = TestFiles.albumPicture("shape.png", Color.BLACK);
    }

    private SketchActivity open(File file) {
        // The data is a bare absolute path, not a file URI, the same form the photo grid sends.
        Intent intent = new Intent(app, SketchActivity.class).setData(Uri.parse(file.getAbsolutePath()));
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class, intent).setup().get();
        // Runs the main-thread tasks queued during creation before the test looks at views.
        looper.idle();
        return activity;
    }

    private void click(SketchActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by an idle, so work the click posts runs before assertions.
        looper.idle();
    }

    /** Clicks sketch or watercolour and lets the drawing run to its end on the stand-in surface. */
    private void make(SketchActivity activity, int button) throws InterruptedException {
        click(activity, button);
        // Advances the main clock by 400 ms so delayed tasks queued by the click can run before
        // the surface is sized.
        looper.idleFor(Duration.ofMillis(400));
        View drawing = activity.findViewById(R.id.drawer_layout);
        // The holder reports a surface change at the drawing view's own size, which also creates
        // the surface bitmap; the view must already be laid out, since createBitmap rejects a zero
        // width or height.
        shadowOf((SurfaceView) drawing).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, drawing.getWidth(), drawing.getHeight());
        // Another 800 ms of main-thread time lets the callbacks queued by the surface change run.
        looper.idleFor(Duration.ofMillis(800));
        // The drawing runs on threads whose classes are nested in DrawOutlineView (for example
        // DrawOutlineView$1, whose name starts with that class's name). Each is joined for at most
        // 20 s, so a stalled drawing makes the test slow rather than stuck.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(DrawOutlineView.class.getName())) {
                thread.join(20000);
            }
        }
    }

    /** How many pixels have the hue of the given colour (points are drawn with soft edges). */
    private static int count(Bitmap bitmap, int colour) {
        float[] want = new float[3];
        float[] hsv = new float[3];
        Color.colorToHSV(colour, want);
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                Color.colorToHSV(bitmap.getPixel(x, y), hsv);
                // Hue must match exactly and saturation must exceed 0.2, so white, grey and black
                // (saturation 0) never count. Soft edges blended with white keep the hue:
                // 0xFFFF8080 has hue 0 and saturation 0.5, so it counts for red, and blue blends
                // keep hue 240.
                if (hsv[1] > 0.2f && hsv[0] == want[0]) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void opensPictureWithItsName() {
        SketchActivity activity = open(picture);

        // The title is the file name without its extension, and the preview holds the picture at
        // its full 200-pixel width.
        assertEquals("shape", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(200, ((BitmapDrawable) activity.preview.getDrawable()).getBitmap().getWidth());
        assertFalse(activity.isFinishing());
        // Opening a path whose file does not exist makes the screen finish itself right away.
        assertTrue(open(new File(picture.getParent(), "missing.png")).isFinishing());
    }

    @Test
    public void sketchDrawsTheOutlineWithThePen() throws Exception {
        // The pen colour is read from this preference as a hex string; red makes the pen's strokes
        // countable by hue against the black-and-white picture.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sketch_draw_color", "#ff0000").commit();
        SketchActivity activity = open(picture);
        make(activity, R.id.sketch);

        Bitmap outline = activity.sobelBm;
        int y = outline.getHeight() / 2;
        int edge = 0;
        // Walks right along the middle row until the first non-white pixel. The square spans x 50
        // to 150, so for a 200-wide outline the edge must fall between 40 and 66 exclusive.
        while (outline.getPixel(edge, y) == Color.WHITE) {
            edge++;
        }
        assertTrue(edge > outline.getWidth() / 5 && edge < outline.getWidth() / 3);
        // The square's inside is flat, so the outline leaves it white and only its edges are
        // drawn.
        assertEquals(Color.WHITE, outline.getPixel(outline.getWidth() / 2, y));
        assertEquals(View.VISIBLE, activity.drawOutlineView.getVisibility());
        Bitmap surface = ShadowCanvasSurfaceView.surface;
        // More red pixels than the outline is wide shows the pen drew much of the outline, and the
        // white centre shows it did not fill the square.
        assertTrue(count(surface, Color.RED) > outline.getWidth());
        assertEquals(Color.WHITE, surface.getPixel(surface.getWidth() / 2, surface.getHeight() / 2));
    }

    @Test
    public void sketchReachesOutlinesFartherApartThanThePictureIsHigh() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sketch_draw_color", "#ff0000").commit();
        // Bars at x 10 to 40 and 360 to 390 in a picture 100 high are 320 pixels apart, so the pen
        // must travel to the far bar; red is then expected in the surface's right half, more than
        // half the outline height, 50 here.
        Bitmap bars = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        bars.eraseColor(Color.WHITE);
        new Canvas(bars).drawRect(10, 20, 40, 80, new Paint());
        new Canvas(bars).drawRect(360, 20, 390, 80, new Paint());
        SketchActivity activity = open(TestFiles.save(picture.getParentFile(), "bars.png", bars));
        make(activity, R.id.sketch);

        Bitmap surface = ShadowCanvasSurfaceView.surface;
        Bitmap right = Bitmap.createBitmap(surface, surface.getWidth() / 2, 0, surface.getWidth() / 2, surface.getHeight());
        assertTrue(count(right, Color.RED) > activity.sobelBm.getHeight() / 2);
    }

    @Test
    public void watercolourDrawsInThePicturesColours() throws Exception {
        // Watercolour paints in the picture's own colours: sobelBm keeps the blue centre, and blue
        // must cover more than an eighth of the outline's area, 5000 pixels for a 200x200 picture
        // whose square alone is 10000.
        SketchActivity activity = open(TestFiles.albumPicture("blue.png", Color.BLUE));
        make(activity, R.id.waterColour);

        Bitmap surface = ShadowCanvasSurfaceView.surface;
        assertEquals(Color.BLUE, activity.sobelBm.getPixel(activity.sobelBm.getWidth() / 2, activity.sobelBm.getHeight() / 2));
        assertTrue(count(surface, Color.BLUE) > activity.sobelBm.getWidth() * activity.sobelBm.getHeight() / 8);
    }

    @Test
    public void originalShowsThePictureAgain() throws Exception {
        SketchActivity activity = open(picture);
        make(activity, R.id.sketch);
        // Clicking the drawing surface itself goes back to the original: preview shown, drawing
        // hidden.
        click(activity, R.id.drawer_layout);
        assertEquals(View.VISIBLE, activity.preview.getVisibility());
        assertEquals(View.GONE, activity.drawOutlineView.getVisibility());

        // Sketch is started again and hides the preview after 400 ms; the primary button then
        // brings the original back without the surface being sized this time.
        click(activity, R.id.sketch);
        looper.idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.preview.getVisibility());
        click(activity, R.id.primary);
        assertEquals(View.VISIBLE, activity.preview.getVisibility());
        assertEquals(View.GONE, activity.drawOutlineView.getVisibility());
    }

    @Test
    public void saveWritesTheResultAsJpeg() throws Exception {
        SketchActivity activity = open(picture);
        click(activity, R.id.sketch_save);
        // Saving before anything was drawn only shows this toast.
        assertEquals("请先制作!", ShadowToast.getTextOfLatestToast());

        make(activity, R.id.sketch);
        click(activity, R.id.sketch_save);
        // The success toast comes later; the loop polls for it for up to about 5 s (100 rounds of
        // 50 ms), idling the looper each round so a toast posted back to the main thread can show.
        for (int i = 0; i < 100 && !"图片已保存".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            looper.idle();
        }
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        File saved = new File(activity.sketchFilePath);
        // The result goes into the images folder as a .jpg with the outline's width, and its path
        // is kept in sketchFilePath.
        assertEquals(CommenUtils.getImagesDir(app), saved.getParent());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertEquals(activity.sobelBm.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void shareSendsThePictureThenTheResult() throws Exception {
        SketchActivity activity = open(picture);
        // Before any drawing, share sends the original file through the app's FileProvider, so the
        // URI is a content URI ending in the file's name.
        click(activity, R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.minotix.drawingpicproject.provider", uri.getAuthority());
        assertEquals("shape.png", uri.getLastPathSegment());

        make(activity, R.id.sketch);
        // After drawing, the result file is shared instead; it was never saved in this test, yet
        // it must exist and decode when read back through the resolver.
        click(activity, R.id.share);
        uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(activity.sketchFilePath).getName(), uri.getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void deleteRemovesThePicture() {
        SketchActivity activity = open(picture);
        // Delete removes the file, shows its full path with the deleted message and closes the
        // screen.
        click(activity, R.id.delete);

        assertFalse(picture.exists());
        assertEquals(picture.getAbsolutePath() + "已被删除！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOfAMissingFileFails() {
        SketchActivity activity = open(picture);
        // The file is removed outside the activity, so delete fails: a failure toast, and the
        // screen stays open.
        picture.delete();
        click(activity, R.id.delete);

        assertEquals("文件删除失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        SketchActivity activity = open(picture);
        click(activity, R.id.back);

        assertTrue(activity.isFinishing());
    }
}
