/*
 * Gson model for the home and office address reply: each element of the "DATA" array becomes a
 * Bean_Of_Office_Home_Address, and the list stays null when the JSON has no "DATA" key.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Office_Home_Address;

public class Response_Of_Home_Office_Address {
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Office_Home_Address> home_office_address_list;

    public ArrayList<Bean_Of_Office_Home_Address> getHome_office_address_list() {
        return home_office_address_list;
    }

    public void setHome_office_address_list(ArrayList<Bean_Of_Office_Home_Address> home_office_address_list) {
        this.home_office_address_list = home_office_address_list;
    }
}
