/*
 * Sorts colours into buckets by gray level and returns the average colour of the fullest bucket.
 * addToTank files each colour under rgb2gray scaled to 0..count, and getColor averages the red,
 * green and blue of the largest list separately.
 */
package com.minotix.drawingpicproject.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorTank {

    private int count = 0;
    private List<List<Integer>> colorList = new ArrayList<>();

    ColorTank(int n) {
        this.count = n;
        // count + 1 lists are needed because a gray of 255 maps to index count; with count 10,
        // gray 128 goes to bucket 5.
        for (int i = 0; i <= count; i++) {
            colorList.add(new ArrayList<>());
        }
    }

    /**
     * 将颜色值放入color bucket
     * @param color
     */
    void addToTank(int color) {

        float gray = CommenUtils.rgb2gray(color);

        int n = (int)(gray / 255f * count);

        colorList.get(n).add(color);

    }

    /**
     * 获取颜色值
     * @return
     */
    int getColor() {

        int index = 0, maxLen = 0;

        //获取最长的数组
        for (int i = 0; i < colorList.size(); i++) {
            List<Integer> list = colorList.get(i);
            // Strict comparison sends ties to the first, darker bucket.
            if(list.size() > maxLen) {
                maxLen = list.size();
                index = i;
            }
        }

        List<Integer> list = colorList.get(index);
        int r = 0, g = 0, b = 0;
        for (int color : list) {
            r += (color & 0xff0000) >> 16;
            g += (color & 0x00ff00) >> 8;
            b += (color & 0x0000ff);
        }
        return Color.rgb(r / list.size(), g / list.size(), b / list.size());

    }

}
