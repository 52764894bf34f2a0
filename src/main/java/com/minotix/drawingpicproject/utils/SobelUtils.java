/*
 * Sobel shrinks a bitmap to fit within w by h and colour-filters it, grayscale unless type is 1,
 * which boosts saturation. For other types, GX and GY weigh each pixel's 3x3 neighbourhood through
 * getPixel, and pixels whose gradient beats 6% of the maximum keep their colour while the rest
 * turn white.
 */
package com.minotix.drawingpicproject.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SobelUtils {

	/**
     * 压缩并滤色图片，type不为1时再做边缘提取
     * @param srcBitmap
     * @return
     */
    public static Bitmap Sobel(Bitmap srcBitmap, int w, int h, int type){

    	// compress recycles the passed bitmap whenever it shrinks it, so callers must not reuse
    	// their original afterwards.
    	srcBitmap = CommenUtils.compress(srcBitmap, w, h);
    	
		if(type == 0){
			srcBitmap = CommenUtils.toGrayscale(srcBitmap);
		} else if(type == 1) {
			srcBitmap = CommenUtils.toWaterColour(srcBitmap);
		} else {
			srcBitmap = CommenUtils.toGrayscale(srcBitmap);
		}

		if(type != 1) {
    		int w1 = srcBitmap.getWidth();
    		int h1 = srcBitmap.getHeight();
    		double G[] = new double[w1*h1];   // 保存每个点梯度值
    		int tran[] = new int[w1*h1];   // 边缘提取结果
    		
    		// 读取像素
    		int []pixels = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
            srcBitmap.getPixels(pixels, 0, srcBitmap.getWidth(), 0, 0,srcBitmap.getWidth(), srcBitmap.getHeight());
    		
            // 计算每个点的梯度
    		double max = Double.MIN_VALUE;
    		for(int x=0;x<w1;x++){
    			for(int y=0;y<h1;y++){
    				double gx = GX(x, y, srcBitmap);
    				double gy = GY(x, y, srcBitmap);
    				G[y*w1+x] = Math.sqrt(gx*gx + gy*gy);
    				if(max < G[y*w1+x]){
    					max = G[y*w1+x];
                    }
                }
            }
    		
    		double c = 0.06;
    		for(int x=0;x<w1;x++){
    			for(int y=0;y<h1;y++){
    				// Example: if the strongest gradient is 1000, only pixels with G above 60 keep
    				// their filtered colour.
    				if(G[y*w1+x] > c*max)
    					tran[y*w1+x] = pixels[y*w1+x];
    				else
                        tran[y*w1+x] = Color.WHITE;

                }
            }
    		srcBitmap = Bitmap.createBitmap(tran, srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}

		return srcBitmap;
	}


	/**
	 * X方向梯度
	 * @return
	 */
    public static double GX(int i ,int j, Bitmap image){

    	// Right column minus left column, with the middle row weighted by the square root of 2.
    	double x = 0d;
		x += (-1) * getPixel(i - 1, j - 1, image);
		x += (1) * getPixel(i + 1, j - 1, image);
		x += (-Math.sqrt(2)) * getPixel(i - 1, j, image);
		x += (Math.sqrt(2)) * getPixel(i + 1, j, image);
		x += (-1) * getPixel(i - 1, j + 1, image);
		x += (1) * getPixel(i + 1, j + 1, image);
		return x;
    }
	
	/**
	 * Y方向梯度
	 * @param i
	 * @param j
	 * @return
	 */
	public static double GY(int i ,int j, Bitmap image){
		double y = 0d;
		y += (1) * getPixel(i - 1, j - 1, image);
		y += (Math.sqrt(2)) * getPixel(i , j - 1, image);
		y += (1) * getPixel(i + 1, j - 1, image);
		y += (-1) * getPixel(i - 1, j + 1, image);
		y += (-Math.sqrt(2)) * getPixel(i , j + 1, image);
		y += (-1) * getPixel(i + 1, j + 1, image);
		return y;
	}
    
    public static double getPixel(int i, int j, Bitmap image){
    	// Coordinates outside the image read as 0, while an opaque pixel's packed ARGB int is
    	// negative, so border pixels meet large jumps against this padding.
    	if(i < 0 || i >= image.getWidth() ||j < 0 || j >= image.getHeight())
    		return 0.0;
    	return image.getPixel(i, j);
    }

}
