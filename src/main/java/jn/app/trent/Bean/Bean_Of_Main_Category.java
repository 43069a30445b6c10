/*
 * One top-level menu group of a shop, holding its id, the owning shop's id, its name and the
 * sub-menu entries under it. It is the middle layer of the menu tree that Bean_Of_Dashboard
 * carries.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Main_Category {

    @SerializedName("iMainID")
    private String MainID;

    @SerializedName("iShopID")
    private String ShopID;

    @SerializedName("iName")
    private String Name;

    /**
     * Nested list under "sub_menu". It is null when the key is missing, and an empty list when the
     * group has no entries.
     */
    @SerializedName("sub_menu")
    private ArrayList<Bean_Of_Sub_Menu> sub_menu;

    public ArrayList<Bean_Of_Sub_Menu> getSub_menu() {
        return sub_menu;
    }

    public void setSub_menu(ArrayList<Bean_Of_Sub_Menu> sub_menu) {
        this.sub_menu = sub_menu;
    }

    public String getMainID() {
        return MainID;
    }

    public void setMainID(String mainID) {
        MainID = mainID;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
