/*
 * Does decimal arithmetic on doubles by passing each value through Double.toString into
 * BigDecimal, so 0.1 is taken as its decimal text rather than its binary value. For example,
 * mul(0.1, 3) gives 0.3, not 0.30000000000000004.
 */
package com.calvenex.appkettle.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点运算
 */
public class DoubleUtils {

	/** 乘法 */
	public static double mul(double v1, double v2) {
		// NaN or infinite input makes the BigDecimal constructor throw NumberFormatException.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 除法，保留 scale 位小数（四舍五入） */
	public static double div(double v1, double v2, int scale) {
		// A v2 of 0 throws ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				RoundingMode.HALF_UP).doubleValue();
	}

	/** 四舍五入保留 scale 位小数 */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 小数位数 */
	public static int getDecimalDigits(double v) {
		// Example: 100.0 strips to 1E+2 with scale -2, which is clamped to 0, and 1.50 gives 1.
		return Math.max(new BigDecimal(Double.toString(v)).stripTrailingZeros().scale(), 0);
	}
}
