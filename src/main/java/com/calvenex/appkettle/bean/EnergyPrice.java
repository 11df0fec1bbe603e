/*
 * Holds one user's electricity price row, keyed by id and userId, with price as a double.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_ENERGY: the user's electricity price.
 */
public class EnergyPrice {
	private int id;
	private int userId;
	private double price;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
}
