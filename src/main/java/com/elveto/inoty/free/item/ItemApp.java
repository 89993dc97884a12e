/*
 * Holds one installed app's package, label and icon, plus a choose flag that starts false and that
 * AdapterAllApp reads to show its selection marker.
 */
package com.elveto.inoty.free.item;

import android.graphics.drawable.Drawable;

public class ItemApp {
    private String pack,name;
    private Drawable icon;
    private boolean choose;

    public ItemApp(String pack, String name, Drawable icon) {
        this.pack = pack;
        this.icon = icon;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
