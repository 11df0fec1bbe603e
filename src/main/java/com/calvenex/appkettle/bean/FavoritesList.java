package com.calvenex.appkettle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getUserFavouritesList; also cached as JSON under "favoriteslist" + userId.
 */
public class FavoritesList implements Serializable {
	private String status;
	private String msg;
	/**
	 * FavoritesData must stay Serializable, or serializing this list fails.
	 */
	private List<FavoritesData> data;

	public List<FavoritesData> getData() {
		return data;
	}
	public void setData(List<FavoritesData> data) {
		this.data = data;
	}
}
