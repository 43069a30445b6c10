/*
 * Gson model for the favorites reply, reading the "DATA" array into a list of Bean_Of_Favorite;
 * the list is null if "DATA" is absent.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Favorite;

public class Response_Of_Favorite {
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Favorite> favorite_list;

    public ArrayList<Bean_Of_Favorite> getFavorite_list() {
        return favorite_list;
    }

    public void setFavorite_list(ArrayList<Bean_Of_Favorite> favorite_list) {
        this.favorite_list = favorite_list;
    }
}
