/*
 * Animates a black-and-white point mask being drawn dot by dot onto a SurfaceView, with a pen
 * bitmap following the latest dot. beginDraw or reDraw stores the boolean grid and centres it on
 * the surface, then starts a background thread that calls draw about every 20 ms. Each draw call
 * pulls 100 points through getNextPoint and getNearestPoint, which clear each point from the grid
 * as it is used. The points are painted onto an off-screen bitmap, and that bitmap is then copied
 * to the surface. surfaceChanged must run first, because it supplies the surface size and the
 * first off-screen bitmap.
 */
package com.minotix.drawingpicproject.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Top DrawView
 */
public class DrawOutlineView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mSurfaceHolder;
    private int mWidth, mHeight;
    /**
     * Left and top margins that centre the grid on the surface; beginDraw recomputes both before
     * each run.
     */
    private int offsetX = 100;
    private int offsetY = 100;

    private Bitmap mPaintBm;
    private Canvas mTmpCanvas;
    private Bitmap mTmpBm;
    private Paint mPaint;
    /**
     * Search origin for the next point; after each step it holds the most recently drawn point.
     */
    private Point mLastPoint = new Point(0, 0);
    /**
     * Indexed [x][y]; true means the pixel still has to be drawn, and drawn points are set to
     * false.
     */
    private boolean[][] mArray;
    private int mSrcBmWidth, mSrcBmHeight;
    private SharedPreferences sharedPreferences;
    private int sketchBgColor = Color.WHITE;
    private int sketchPaintColor = Color.BLACK;
    /**
     * Set while the drawing thread runs, so further beginDraw or reDraw calls return early.
     */
    private boolean isDrawing = false;
    private Bitmap preBitmap;          //预览图
    private int type;                       //0 为绘制  1 为预览

    public DrawOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    public DrawOutlineView(Context context) {
        this(context, null);
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mPaint = new Paint();

        // type still holds its default 0 here, because setType can only be called after
        // construction.
        if (type==0){
            mPaint.setColor(sketchPaintColor);
        }
    }

    /**
     * 设置笔迹图像
     */
    public void setPaintBm(Bitmap mPaintBm) {
        this.mPaintBm = mPaintBm;
    }

    /**
     * 找到附近的下一个像素点
     */
    private Point getNearestPoint(Point point) {
        if (point == null) {
            return null;
        }
        // Returns null when the point is null or no true cell remains in any ring.
        int left, right, top, bottom;
        // Searches square rings of growing radius i around the point, clamped to the array bounds,
        // out to the larger array dimension; each hit is cleared so no pixel is returned twice.
        for (int i = 1; i < mSrcBmWidth || i < mSrcBmHeight; i++) {
            left = (point.x - i) >= 0 ? (point.x - i) : 0;
            right = (point.x + i) < mSrcBmWidth ? (point.x + i) : (mSrcBmWidth - 1);
            top = (point.y - i) >= 0 ? (point.y - i) : 0;
            bottom = (point.y + i) < mSrcBmHeight ? (point.y + i) : (mSrcBmHeight - 1);

            // Checks the top row before the bottom row at each x, so ties within a ring go to the
            // upper and left cells.
            for (int x = left; x <= right; x++) {
                if (mArray[x][top]) {
                    mArray[x][top] = false;
                    return new Point(x, top);
                } else if (mArray[x][bottom]) {
                    mArray[x][bottom] = false;
                    return new Point(x, bottom);
                }
            }
            // Covers only the side columns between top and bottom, because the corners were
            // already checked by the row loop.
            for (int y = top + 1; y <= bottom - 1; y++) {
                if (mArray[left][y]) {
                    mArray[left][y] = false;
                    return new Point(left, y);
                } else if (mArray[right][y]) {
                    mArray[right][y] = false;
                    return new Point(right, y);
                }
            }
        }
        return null;
    }

    private Point getNextPoint() {
        mLastPoint = getNearestPoint(mLastPoint);

        //如果是预览图，根据预览图的颜色
        if (type == 1) {
            // In preview mode, each dot takes the colour of the matching pixel in preBitmap.
            mPaint.setColor(preBitmap.getPixel(mLastPoint.x,mLastPoint.y));
        }
        return mLastPoint;
    }

    /**
     * 执行画图操作
     */
    private boolean draw() {
        try {
            mPaint.setStyle(Paint.Style.STROKE);

            if (type==0){
                mPaint.setColor(sketchPaintColor);
            }

            Point point = null;
            // Draws one batch of 100 points per frame, and returns false when the grid runs out so
            // the thread stops.
            for (int i = 100; i > 0; i--) {
                point = getNextPoint();
                if (point == null) {
                    return false;
                }
                if (mTmpCanvas != null) {
                    // 将点画在临时画布里
                    mTmpCanvas.drawPoint(offsetX + point.x, offsetY + point.y, mPaint);
                }
            }

            // 刷新SurfaceHolder画布
            Canvas canvas = mSurfaceHolder.lockCanvas();
            // Shows the whole accumulated buffer each frame, so earlier dots stay on screen.
            canvas.drawBitmap(mTmpBm, 0, 0, mPaint);

            if (point != null) {
                // Subtracting the pen height puts the pen bitmap's bottom-left corner on the last
                // dot.
                canvas.drawBitmap(mPaintBm, offsetX + point.x, offsetY + point.y
                        - mPaintBm.getHeight(), mPaint);
            }

            mSurfaceHolder.unlockCanvasAndPost(canvas);

            return true;
        } catch (Exception ex) {
            // Any failure, such as a missing pen bitmap or no surface, ends the animation because
            // false is returned.
            ex.printStackTrace();
            return false;
        }
    }

    public void reDraw(final boolean[][] array) {
        if (isDrawing) {
            return;
        }
        if (sharedPreferences != null) {
            // Colour strings come from default preferences; Color.parseColor throws on text it
            // cannot parse.
            sketchBgColor = Color.parseColor(sharedPreferences.getString("sketch_bg_color", "#ffffff"));
            sketchPaintColor = Color.parseColor(sharedPreferences.getString("sketch_draw_color", "#000000"));
        }

        mTmpBm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mTmpCanvas = new Canvas(mTmpBm);
        if (type==0){
            mPaint.setColor(sketchBgColor);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mTmpCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        // Resetting the origin makes the nearest-point search start again from the grid's top-left
        // corner.
        mLastPoint = new Point(0, 0);
        beginDraw(array);
    }

    /**
     * 开始画图
     */
    public void beginDraw(final boolean[][] array) {
        if (isDrawing) {
            return;
        }
        if (sharedPreferences != null) {
            sketchBgColor = Color.parseColor(sharedPreferences.getString("sketch_bg_color", "#ffffff"));
            sketchPaintColor = Color.parseColor(sharedPreferences.getString("sketch_draw_color", "#000000"));
        }
        mArray = array;
        mSrcBmWidth = array.length;
        // An empty outer array throws here.
        mSrcBmHeight = array[0].length;
        // Example: surface width 1080 and grid width 800 give offsetX = (1080 - 800) / 2 = 140.
        offsetX = (mWidth - mSrcBmWidth) / 2;
        offsetY = (mHeight - mSrcBmHeight) / 2;

        // 开启一个新线程来不停地画图
        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    boolean res = draw();
                    if (!res) {
                        // Clears the flag only once draw fails or finishes, so the next beginDraw
                        // can start.
                        isDrawing = false;
                        return;
                    }
                    try {
                        // Pauses about 20 ms between frames; an interrupt is only logged, and the
                        // loop carries on.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
        // Recreates the off-screen buffer at the new size and clears it with the background
        // colour, which discards any dots already drawn.
        mTmpBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mTmpCanvas = new Canvas(mTmpBm);
        if (type==0){
            mPaint.setColor(sketchBgColor);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mTmpCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        Canvas canvas = holder.lockCanvas();
        canvas.drawBitmap(mTmpBm, 0, 0, mPaint);
        holder.unlockCanvasAndPost(canvas);

        // Leaves the shared paint in stroke mode, ready for dot drawing.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public Bitmap getPreBitmap() {
        return preBitmap;
    }

    public void setPreBitmap(Bitmap preBitmap) {
        this.preBitmap = preBitmap;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 draws in the preference paint colour; 1 samples colours from preBitmap, which must be set
     * before drawing starts.
     */
    public void setType(int type) {
        this.type = type;
    }
}
