/*
 * Holds a name and a list of strings, mapped for Gson to the JSON keys "name" and "arrApp", and
 * read back only through getters.
 */
package com.elveto.inoty.free.system.until;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemApp {

	@SerializedName("arrApp")
	private ArrayList<String> arrApp;
	@SerializedName("name")
	private String name;

	public ItemApp(ArrayList<String> arrApp, String name) {
		this.arrApp = arrApp;
		this.name = name;
	}

	public ArrayList<String> getArrApp() {
		return arrApp;
	}

	public String getName() {
		return name;
	}
}
