package com.calvenex.appkettle.bean;

import java.io.Serializable;

/**
 * One favourite of getUserFavouritesList; temperature is in ℃ and brewTimer is the slider value.
 */
public class FavoritesData implements Serializable {
	/**
	 * Every field is text, including temperature and brewTimer. Serializable lets it go into an
	 * Intent or Bundle.
	 */
	private String id;
	private String name;
	private String type;//类型
	private String temperature;//温度
	private String brewTimer;//冲泡时间
	private String favouritesSwitch;//冲泡开关
	/**
	 * The two show flags are list state, public and without getters.
	 */
	public boolean isEditShow;
	public boolean isDeleteShow;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getTemperature() {
		return temperature;
	}
	public String getBrewTimer() {
		return brewTimer;
	}
	public String getFavouritesSwitch() {
		return favouritesSwitch;
	}
}
