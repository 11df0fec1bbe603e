package com.calvenex.appkettle.common.utils;

/**
 * 单位换算
 */
public class KettleVolUnitUtils {
    /**
     * US fluid ounces per millilitre, so 100 ml gives 3.38 fl oz after rounding.
     */
    private static final double ML2FL_OZ_US = 0.033814;

    /**
     * 美液体盎司转换成ml
     */
    public static double doFl_zo2ml(double volFl) {
        // Dividing by the same factor inverts it: 10 fl oz becomes 295.74 ml.
        double ml = DoubleUtils.div(volFl, ML2FL_OZ_US, 2);
        return ml;
    }

    /**
     * ml转换成美液体盎司
     */
    public static double doMl2Fl_zo(double volMl) {
        double fl_zo = DoubleUtils.mul(volMl, ML2FL_OZ_US);//保留两位小数
        return DoubleUtils.round(fl_zo, 2);
    }

    /**
     * 摄氏度转华氏度
     * t°F=9/5×t℃+32
     * @param tmpC 摄氏度
     * @return 华氏度
     */
    public static double doC2F(double tmpC) {
        double f = DoubleUtils.mul(tmpC, 1.8) + 32;
        return f;
    }

    /**
     * 华氏度转摄氏度
     * t℃=5/9×(t°F-32)
     *
     * @param tmpF 华氏度
     * @return 摄氏度
     */
    public static double doF2C(double tmpF) {
        double c = DoubleUtils.div(tmpF - 32, 1.8, 2);
        return DoubleUtils.round(c, 2);
    }
}
