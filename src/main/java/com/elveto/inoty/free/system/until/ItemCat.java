/*
 * Gson-mapped settings record with a time value, two yes/no flags stored as strings and four
 * string or ItemApp lists. It is read only through getters, which return the live lists, so
 * callers can fill them in place.
 */
package com.elveto.inoty.free.system.until;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemCat {

	@SerializedName("arrItemNot")
	private ArrayList<ItemApp> arrItemNot = new ArrayList<>();
	@SerializedName("arrNoti")
	private ArrayList<String> arrNoti = new ArrayList<>();
	@SerializedName("arrNotAd")
	private ArrayList<String> arrNotAd = new ArrayList<>();
	@SerializedName("arrNotNoti")
	private ArrayList<String> arrNotNoti = new ArrayList<>();
	@SerializedName("time")
	private int time;
	@SerializedName("showAdmob")
	private String showAdmob;
	@SerializedName("showNoti")
	private String showNoti;

	/**
	 * Sets both flags to "yes". The lists start empty from their initializers, so on objects built
	 * here the getters never return null lists.
	 */
	public ItemCat(int time) {

		this.time = time;
		this.showAdmob = "yes";
		this.showNoti = "yes";
	}

	public ArrayList<String> getArrNotNoti() {
		return arrNotNoti;
	}

	public ArrayList<String> getArrNotAd() {
		return arrNotAd;
	}

	public ArrayList<ItemApp> getArrItemNot() {
		return arrItemNot;
	}

	public String getShowNoti() {
		return showNoti;
	}

	public ArrayList<String> getArrNoti() {
		return arrNoti;
	}

	public int getTime() {
		return time;
	}

	public String getShowAdmob() {
		return showAdmob;
	}
}
