/*
 * Wraps a shop-list response: the shops arrive as an array under "DATA", with the same "Cart_info"
 * summary that Bean_Of_Dashboard_Detail carries.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Dashboard_Whole {


    /**
     * The same "DATA" key holds a single object in Bean_Of_Dashboard_Detail but an array here.
     * Each class therefore fits only the response shape it was written for.
     */
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Dashboard> dash_board_list;

    @SerializedName("Cart_info")
    private Bean_Of_My_Cart_Info cart_info;


    public Bean_Of_My_Cart_Info getCart_info() {
        return cart_info;
    }

    public void setCart_info(Bean_Of_My_Cart_Info cart_info) {
        this.cart_info = cart_info;
    }

    public ArrayList<Bean_Of_Dashboard> getDash_board_list() {
        return dash_board_list;
    }

    public void setDash_board_list(ArrayList<Bean_Of_Dashboard> dash_board_list) {
        this.dash_board_list = dash_board_list;
    }

}
