/*
 * Gson fills both fields from the Cart_info object; a missing key leaves 0 for the item count and
 * 0.0 for the total.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "Cart_info" object: how many items the cart holds and their total.
 */
public class Bean_Of_My_Cart_Info {
@SerializedName("total_item")
private int total_item;

/**
 * Capital "T", as the server sends it.
 */
@SerializedName("Total")
private double Total;

    public int getTotal_item() {
        return total_item;
    }

    public double getTotal() {
        return Total;
    }
}
