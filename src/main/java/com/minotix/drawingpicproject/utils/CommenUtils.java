package com.minotix.drawingpicproject.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工具类
 */
public class CommenUtils {

    /**
     * 压缩图片
     * @param context an instance of {@link Context}
     * @param resId target reousce id
     * @param targetW target width after compress
     * @param targetH target height after compress
     * @return new bitmap object
     */
    public static Bitmap getRatioBitmap(Context context, int resId, int targetW, int targetH) {

        // 配置原图参数
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 设置该值为true，表示只获取图片的宽高等参数，而不会将整张图片加载至内存中，以免造成OOM
        opt.inJustDecodeBounds = true;

        // 配置我们测量到的原图的实际宽高参数
        BitmapFactory.decodeResource(context.getResources(), resId, opt);

        // 将目标参数与原图参数配置给opt，进行图片大小的缩放
        opt.inSampleSize = calculateInSampleSize(opt, targetW, targetH);
        // 以下请别忘哦
        opt.inJustDecodeBounds = false;

        return  BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }

    /**
     * 按原尺寸解码图片文件
     * @return new bitmap
     */
    public static Bitmap getRatioBitmap(String srcPath) {

        // 配置原图参数
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 设置该值为true，表示只获取图片的宽高等参数，而不会将整张图片加载至内存中，以免造成OOM
        opt.inJustDecodeBounds = true;

        // 配置我们测量到的原图的实际宽高参数
        BitmapFactory.decodeFile(srcPath, opt);

        // 以下请别忘哦
        opt.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(srcPath, opt);
    }

    /**
     * 重新通知图库
     * @param context an instance of {@link Context}
     * @param path the path of the reflash image.
     */
    public static void scanFile(Context context, String path) {
        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanner.setData(uri);
        context.sendBroadcast(scanner);
    }

    /**
     * px的长度转化为dp的长度
     * @param px 像素
     * @return 用dpi表示的长度
     */
    public static int px2dip(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest; 100 px at density 3 gives 33.83, which
        // becomes 34.
        return (int) (px / density + 0.5f);
    }

    /**
     * dip转像素
     * @param dip 数值
     * @return 像素
     */
    public static float dip2px(float dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;

        // Rounded to whole pixels, e.g. 1 dip at density 1.5 gives 2.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 保存图片
     * @param context is the instance of {@link Context}
     * @param bitmap preper to save image
     * @param quality target quality of compress
     * @return the path of the image file
     */
    public static String  saveImage(Context context, Bitmap bitmap, int quality) {

        if(bitmap == null)
            return null;

        File targetFile = getImagesFile(context);
        if(targetFile == null)
            return null;

        // The file name is the current millisecond, so two saves in the same millisecond write to
        // the same file.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(targetFile , name);

        FileOutputStream fops = null;

        try {
            fops = new FileOutputStream(file);
            // Do compress; a failed compress returns null like an I/O error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fops)) {
                return null;
            }
            fops.flush();

            return file.getAbsolutePath();
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        } finally {
            // Closing happens in finally so the stream is released on both the success path and
            // the error path.
            if(fops != null) {
                try {
                    fops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * 获取缩小的倍数
     * @param options options
     * @param reqWidth target width int pixel unit.
     * @param reqHeight target height in pixel unit
     * @return the times of when image need resize.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // 只有当Bitmap的宽或高，大过我们需要的值时才进行缩放，否则返回1
        if(height > reqHeight || width > reqWidth) {
            // 获取宽和高的半值，吗，不用我说了吧？
            final int halfHeight = height / 2;
            // Halving first means the loop stops with a sample size whose next doubling would drop
            // below the request; 4000x3000 into 1000x1000 gives 2, not 4.
            final int halfWidth = width / 2;

            // 开始一倍一倍的缩放，当缩小一倍时，半高和半宽会缩小，那么减小一倍之后的结果
            // 是否小于或等于我们需要的值，当小于或等于时，说明缩放得差不多了。可以开始按
            // 此值开始缩放图片
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {

                // 缩小一倍
                inSampleSize *= 2;
            }
        }

        // The result is always a power of two, which the decoder uses directly as a sample size.
        return inSampleSize;
    }

    /**
     * 转化成黑白滤镜。
     * @param bmpOriginal original bitmap
     * @return edited bitmap
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {

        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        // RGB_565 drops alpha and lowers color depth, so transparent areas come out opaque.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    public static Bitmap toWaterColour(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        Bitmap bmpWaterColour = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpWaterColour);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 10 strongly boosts color rather than removing it; the output is also
        // RGB_565 with no alpha.
        colorMatrix.setSaturation(10);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpWaterColour;
    }

    /**
     * 压缩图片
     * @param bmpOriginal
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap compress(Bitmap bmpOriginal, int targetWidth, int targetHeight) {

        int srcWidth = bmpOriginal.getWidth();
        int srcHeight = bmpOriginal.getHeight();

        if(srcHeight > targetHeight || srcWidth > targetWidth) {

            float ratioWidth = (float) targetWidth / srcWidth;
            float ratioHeight = (float) targetHeight / srcHeight;

            // The smaller ratio keeps the aspect ratio and fits both bounds; 2000x1000 into
            // 500x500 scales by 0.25 to 500x250.
            float ratio  = ratioWidth < ratioHeight ?
                    ratioWidth : ratioHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap result = Bitmap.createBitmap(bmpOriginal,0 , 0,
                    bmpOriginal.getWidth(), bmpOriginal.getHeight(),
                    matrix, true);

            // The source bitmap is recycled here, so callers must not use their original reference
            // after a scaled result comes back.
            bmpOriginal.recycle();

            return result;

        } else {
            // When no scaling is needed, the same object is returned, not a copy.
            return bmpOriginal;
        }
    }

    /**
     * 获取存储图片的路径。
     * @param context is an instance of {@link Context}
     * @return the path of the file
     */
    public static String getImagesDir(Context context) {
        // Null when getImagesFile finds no external storage.
        File file = getImagesFile(context);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 获取一个缓存存储的文件夹。
     * @param context is an instance of {@link Context}
     * @return the path is cache dir for images
     */
    public static String getImagesCache(Context context) {
        // mkdir creates only the last level and its result is ignored, so the returned path may
        // not exist.
        File fileCache = new File(context.getExternalCacheDir() , "images");
        if(!fileCache.exists()) {
            fileCache.mkdir();
        }

        return fileCache.getAbsolutePath();
    }

    /**
     * 获取油画效果
     * @return
     */
    public static Bitmap getOilPaint(Context context, Bitmap bmpOriginal) {

        int width = bmpOriginal.getWidth(); //获取位图的宽
        int height = bmpOriginal.getHeight(); //获取位图的高

        //产生一个空的和原图一样大小的位图
        Bitmap bmpOilPaint=Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);

        for(int i = 0; i < height; i++){
            for(int j = 0; j < width; j++){

                //每次都会创建一个新的颜色桶
                ColorTank colorTank = new ColorTank(10);

                //把邻域中点的颜色放进桶里
                for(int m = j - 4; m < j + 4; m++){
                    for(int n = i - 4; n < i + 4; n++){
                        if(m>=0 && m<width && n>=0 && n<height){
                            colorTank.addToTank(bmpOriginal.getPixel(m, n));
                        }
                    }
                }

                //找到出现最多次数的颜色
                int color = colorTank.getColor();

                //赋给油画像素
                bmpOilPaint.setPixel(j, i, color);

            }
        }

        return bmpOilPaint;

    }


    public static int rgb2gray(int color) {

        // Weighted luminance in 0..255; white gives 255 * (0.3 + 0.59 + 0.11) = 255. Alpha is
        // masked out.
        double gray = ((color & 0xff0000) >> 16) * 0.3
                + ((color & 0x00ff00) >> 8) * 0.59
                + (color & 0x0000ff) * 0.11;

        return (int) gray;
    }

    /**
     * 获取图片存储路径
     * @param context
     * @return
     */
    public static File getImagesFile(Context context) {

        File result = context.getExternalFilesDir("images");
        // Null when external storage is unavailable.
        if(result != null && !result.exists()) {
            result.mkdir();
        }
        return result;

    }

}
