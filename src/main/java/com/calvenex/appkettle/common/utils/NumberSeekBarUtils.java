/*
 * Sets a NumberSeekBar's text style, padding and range so that its 0-based progress maps onto min
 * to max. The isFl option scales all three values by 100 to allow two decimal places.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.graphics.Color;

import com.calvenex.appkettle.common.widget.NumberSeekBar;

public class NumberSeekBarUtils {
    public static NumberSeekBar SetNumberSeekBar(NumberSeekBar nSeekbar,
                                                 Context context, double progress, int min, int max) {
        return setNumberSeekBar(nSeekbar, context, progress, min, max, false);
    }
    public static NumberSeekBar SetNumberSeekBar(NumberSeekBar nSeekbar,
            Context context, double progress, int min, int max, boolean isFl) {
        return setNumberSeekBar(nSeekbar, context, progress, min, max, isFl);
    }

    public static NumberSeekBar setNumberSeekBar(NumberSeekBar nSeekbar,Context context,double progress,int min,
            int max,boolean isFl){
        // 支持浮点数,乘100处理
        if (isFl) {
            // With isFl the bar works in hundredths: progress 1.25, min 0 and max 2 become 125, 0
            // and 200. Without it, the int cast below truncates 1.25 to 1.
            progress = progress * 100; //升能支持两位小数
            min = min * 100;
            max = max * 100;
        }
        nSeekbar.setTextSize(UIUtils.dip2px(12, context));
        nSeekbar.setTextColor(Color.WHITE);
        nSeekbar.setMyPadding(10, 49, 10, 10);
        nSeekbar.setImagePadding(-49, 1);
        nSeekbar.setTextPadding(0, 0);

        // The bar itself always starts at 0, and min is kept as an offset. For example, min 40,
        // max 100 and progress 85 give a bar max of 60 and a progress of 45.
        nSeekbar.setValueOffSet(min);
        nSeekbar.setMax(max - min);
        nSeekbar.setProgress((int) progress - min);
        nSeekbar.setIsDouble(isFl);

        LogHelper.i("Gen", "Seekbar1 : max " + max + " progress " + progress + " offset " + min);
        LogHelper.i("Gen", "Seekbar2 : max " + nSeekbar.getMax() + " progress " + nSeekbar.getProgress() + " offset " + min +" tureValue" + nSeekbar.getTrueProgress());
        return nSeekbar;
   }
}
