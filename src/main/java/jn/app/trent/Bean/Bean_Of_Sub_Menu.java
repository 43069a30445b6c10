/*
 * Holds one menu item parsed by Gson, together with two nested lists of Bean_Of_Extras_Item_Detail
 * filled from the JSON keys extra and sizes. Fragment_Dynamic shows the name, description, price
 * and image of each bean. It hands the tapped bean to MyApplication before opening
 * Item_Detail_Activity.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of one menu item. The price is kept as text, and Fragment_Dynamic displays it as
 * received with " QAR" appended. Serializable so Fragment_Dynamic can keep its list in arguments.
 */
public class Bean_Of_Sub_Menu implements Serializable {
@SerializedName("iSubID")
private String SubID;

@SerializedName("iMeal_Name")
private String Meal_Name;

@SerializedName("iImage")
private String Image;

@SerializedName("iMeal_Price")
private String Meal_Price;

@SerializedName("iMeal_Description")
private String Meal_Description;

/**
 * Both lists share one element type, and serializing this bean writes them too, so
 * Bean_Of_Extras_Item_Detail must also be Serializable or saving the fragment arguments throws
 * NotSerializableException; either list is null when its key is absent.
 */
@SerializedName("extra")
private ArrayList <Bean_Of_Extras_Item_Detail> extra_list;

@SerializedName("sizes")
private ArrayList<Bean_Of_Extras_Item_Detail> size_list;

    public ArrayList<Bean_Of_Extras_Item_Detail> getSize_list() {
        return size_list;
    }

    public void setSize_list(ArrayList<Bean_Of_Extras_Item_Detail> size_list) {
        this.size_list = size_list;
    }

    public ArrayList<Bean_Of_Extras_Item_Detail> getExtra_list() {
        return extra_list;
    }

    public void setExtra_list(ArrayList<Bean_Of_Extras_Item_Detail> extra_list) {
        this.extra_list = extra_list;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public String getMeal_Name() {
        return Meal_Name;
    }

    public void setMeal_Name(String mealName) {
        Meal_Name = mealName;
    }

    public String getMeal_Price() {
        return Meal_Price;
    }

    public void setMeal_Price(String mealPrice) {
        Meal_Price = mealPrice;
    }

    public String getMeal_Description() {
        return Meal_Description;
    }

    public void setMeal_Description(String mealDescription) {
        Meal_Description = mealDescription;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
