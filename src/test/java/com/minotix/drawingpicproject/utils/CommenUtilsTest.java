/*
 * Robolectric tests of CommenUtils: getOilPaint must keep the width, turn a lone pixel into its
 * surrounding colour and leave a solid region alone; with no external storage, saveImage and
 * getImagesDir must both return null.
 */
package com.minotix.drawingpicproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommenUtilsTest {

    @Test
    public void oilPaintTakesTheCommonestColourOfTheNeighbourhood() {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A single blue pixel surrounded by red is expected to become red in the output.
        bitmap.setPixel(5, 6, Color.BLUE);
        // Columns 10 to 15 form a six-wide green strip, so column 13 sits three columns inside it
        // among mostly green pixels.
        for (int x = 10; x < 16; x++) {
            for (int y = 0; y < 12; y++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }

        Bitmap oil = CommenUtils.getOilPaint(RuntimeEnvironment.getApplication(), bitmap);

        assertEquals(16, oil.getWidth());
        assertEquals(Color.RED, oil.getPixel(5, 6));
        assertEquals(Color.GREEN, oil.getPixel(13, 6));
    }

    @Test
    public void noExternalStorageSavesNothing() {
        // Returning null from getExternalFilesDir simulates a device without external storage.
        Context noStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };

        assertNull(CommenUtils.saveImage(noStorage, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 100));
        assertNull(CommenUtils.getImagesDir(noStorage));
    }
}
