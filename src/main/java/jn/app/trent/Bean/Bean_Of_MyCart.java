/*
 * One item in the user's cart: shop, cart row id, sub-menu id, meal name, note, quantity, unit and
 * total price, image and the chosen extras and sizes. Bean_Of_My_Whole_Cart holds a list of these
 * beside the cart totals. A local checked flag lets screens mark rows without a server field.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_MyCart {

    /**
     * Unlike the other id fields, this one keeps the i prefix in its Java name, so its accessors
     * are getiShopID and setiShopID.
     */
    @SerializedName("iShopID")
    private String iShopID;

    @SerializedName("iCartID")
    private String CartID;

    @SerializedName("iSubID")
    private String SubID;

    @SerializedName("iMeal_Name")
    private String Meal_Name;

    @SerializedName("iNote")
    private String Note;

    /**
     * Quantity is an int here, so Gson must find a value it can read as an integer. A fractional
     * or non-numeric value makes parsing fail.
     */
    @SerializedName("iQty")
    private int Qty;

    @SerializedName("iPrice")
    private double Price;

    /**
     * The total is stored as the server sent it. Changing Qty with setQty does not update it.
     */
    @SerializedName("iTotal_Price")
    private double Total_Price;

    @SerializedName("iImage")
    private String Image;

    public  boolean is_checked;

    @SerializedName("extra")
    private ArrayList<Bean_Of_Extras_Item_Detail> extra_list;

    @SerializedName("size")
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

    public String getiShopID() {
        return iShopID;
    }

    public void setiShopID(String iShopID) {
        this.iShopID = iShopID;
    }

    public String getCartID() {
        return CartID;
    }

    public void setCartID(String cartID) {
        CartID = cartID;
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

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getTotal_Price() {
        return Total_Price;
    }

    public void setTotal_Price(double totalPrice) {
        Total_Price = totalPrice;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public boolean getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
}
