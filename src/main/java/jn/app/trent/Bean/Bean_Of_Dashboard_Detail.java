/*
 * Wraps a single-shop response: the shop under the key "DATA" and the cart summary under
 * "Cart_info". Either one stays null if its key is absent.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Dashboard_Detail {

    @SerializedName("DATA")
    private Bean_Of_Dashboard data_object;

    @SerializedName("Cart_info")
    private Bean_Of_My_Cart_Info cart_info;

    public Bean_Of_My_Cart_Info getCart_info() {
        return cart_info;
    }

    public void setCart_info(Bean_Of_My_Cart_Info cart_info) {
        this.cart_info = cart_info;
    }

    public Bean_Of_Dashboard getData_object() {
        return data_object;
    }

    public void setData_object(Bean_Of_Dashboard data_object) {
        this.data_object = data_object;
    }
}
