package com.minotix.drawingpicproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test stand-in for the device's surface: the holder's canvas draws into a Bitmap that a test reads
 * back, made at the size given to emitSurfaceChanged. The holder is swapped in at construction, so
 * that GLSurfaceView keeps its own shadow.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
    public static Bitmap surface;

    public ShadowCanvasSurfaceView() throws ReflectiveOperationException {
        Field holder = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
        holder.setAccessible(true);
        holder.set(this, new FakeSurfaceHolder() {
            @Override
            public void emitSurfaceChanged(int format, int width, int height) {
                surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                super.emitSurfaceChanged(format, width, height);
            }

            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        });
    }
}
