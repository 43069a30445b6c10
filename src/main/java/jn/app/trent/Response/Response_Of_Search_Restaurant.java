/*
 * Gson model for restaurant search results: the "DATA" array becomes a list of
 * Bean_Of_Search_Restaurant, left null when the JSON carries no "DATA" key.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Search_Restaurant;

public class Response_Of_Search_Restaurant {
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Search_Restaurant> restaurant_list;

    public ArrayList<Bean_Of_Search_Restaurant> getRestaurant_list() {
        return restaurant_list;
    }

    public void setRestaurant_list(ArrayList<Bean_Of_Search_Restaurant> restaurant_list) {
        this.restaurant_list = restaurant_list;
    }
}
