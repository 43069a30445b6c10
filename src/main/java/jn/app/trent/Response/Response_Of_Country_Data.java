/*
 * Gson model for the country data reply: the "DATA" array is read into a list of
 * Bean_Of_Country_Data, which stays null when the key is missing.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Country_Data;

public class Response_Of_Country_Data {
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Country_Data> country_code_list;

    public ArrayList<Bean_Of_Country_Data> getCountry_code_list() {
        return country_code_list;
    }

    public void setCountry_code_list(ArrayList<Bean_Of_Country_Data> country_code_list) {
        this.country_code_list = country_code_list;
    }
}
