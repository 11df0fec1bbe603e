package com.calvenex.appkettle.common.utils;

public class ValueChangeByUnitUtil {
	/**
	 * Converting celsius to fahrenheit
	 * @param 	newValue Celsius temperature
	 * @return	Fahrenheit temperature
	 * */
	public static int cTof(int newValue) {
		// The result is truncated toward zero, e.g. 37°C gives 98.6, which becomes 98°F.
		int result = (int)((newValue * 1.8) + 32);
		return result;
	}
	
	/**
	 * Converting fahrenheit to celsius
	 * @param 	newValue fahrenheit temperature
	 * @return	Celsius temperature
	 * */
	public static int fToc(int newValue) {
		// The result is truncated, e.g. 212°F gives 100°C, but 100°F gives 37.77, which becomes
		// 37°C.
		int result = (int)((newValue - 32) / 1.8);
		return result;
	}
	
	/**
	 * Converting millilitre to fluid ounce
	 * @param 	newValue mL volume
	 * @return	fluid ounce volume
	 * */
	public static int mlTofl( int newValue) {
		// Uses 29 mL per fluid ounce with integer division, e.g. 250 mL gives 8.
		int result = newValue / 29;
		return result;
		
	}
	
	public static double mlTofld( double newValue) {
		double result = newValue / 29;
		return result;
		
	}
	
	/**
	 * Converting fluid ounce to millilitre
	 * @param 	newValue fluid ounce volume
	 * @return	mL volume
	 * */
	public static double flToml(double newValue) {
		double result = newValue * 29;
		return result;
		
	}
	
	public static int getWaterTempIncreaseRequired(int targetBoilTemperature, int currentWaterTemperature, int tempUnitSwitch) {
		// Any non-zero switch means both inputs are Fahrenheit. They are converted before
		// subtracting, because a Fahrenheit difference is 1.8 times larger.
		if (tempUnitSwitch != 0) {
			// temperatures are in fahrenheit, convert to celsius first
			targetBoilTemperature = fToc(targetBoilTemperature);
			currentWaterTemperature = fToc(currentWaterTemperature);
		}
		int waterTempIncreaseRequired = targetBoilTemperature - currentWaterTemperature;
		
		return waterTempIncreaseRequired;
	}
}
