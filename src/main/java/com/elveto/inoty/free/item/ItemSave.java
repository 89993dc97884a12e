/*
 * Pairs an app's package and name for saving; the constructor takes the name first and the package
 * second.
 */
package com.elveto.inoty.free.item;

public class ItemSave {
    private String pack,name;

    public ItemSave(String name, String pack) {
        this.name = name;
        this.pack = pack;
    }

    public String getPack() {
        return pack;
    }

    public String getName() {
        return name;
    }
}
