/*
 * The whole cart response: the item list plus the server's count, subtotal, delivery fee, grand
 * total and location id. All totals are read as sent, and nothing here sums the list.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_My_Whole_Cart {

    @SerializedName("item_list")
    private ArrayList<Bean_Of_MyCart> my_cart_list;

    /**
     * The item count comes from "total_item" and can differ from the size of my_cart_list, for
     * example if it counts quantities rather than rows.
     */
    @SerializedName("total_item")
    private int total_item;

    @SerializedName("subTotal")
    private double subTotal;

    @SerializedName("delivery_fee")
    private double delivery_fee;

    /**
     * The grand total under "Total" is stored as sent. Nothing here checks that it equals subTotal
     * plus delivery_fee.
     */
    @SerializedName("Total")
    private double Total;

    @SerializedName("iLocationID")
    private String LocationID;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public ArrayList<Bean_Of_MyCart> getMy_cart_list() {
        return my_cart_list;
    }

    public void setMy_cart_list(ArrayList<Bean_Of_MyCart> my_cart_list) {
        this.my_cart_list = my_cart_list;
    }

    public int getTotal_item() {
        return total_item;
    }

    public void setTotal_item(int total_item) {
        this.total_item = total_item;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
