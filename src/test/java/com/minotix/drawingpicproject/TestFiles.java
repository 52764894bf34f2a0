package com.minotix.drawingpicproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Pictures the tests make, and the FileProvider cache that outlives each test's folders. */
public class TestFiles {

    /** A 200x200 white PNG with a filled square of the given colour in its middle. */
    public static File picture(File dir, String name, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(colour);
        new Canvas(bitmap).drawRect(50, 50, 150, 150, paint);
        return save(dir, name, bitmap);
    }

    /** Writes a bitmap as a PNG file. */
    public static File save(File dir, String name, Bitmap bitmap) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture as the album holds it, on external storage. */
    public static File albumPicture(String name, int colour) throws IOException {
        return picture(Environment.getExternalStorageDirectory(), name, colour);
    }

    public static void clearFileProviderCache() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
