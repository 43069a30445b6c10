/*
 * Gson fills each field from its JSON key, and any key missing from the reply leaves that field
 * null; Country_Code_Activity turns null into "" before returning a country.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one country of user/get_country_list: id, name, dial code (such as "+974") and
 * flag image URL.
 */
public class Bean_Of_Country_Data {
/**
 * Kept as a String and returned as the "country_code_id" extra.
 */
@SerializedName("iCountryID")
private String country_id;

@SerializedName("vCountryName")
private String country_name;

@SerializedName("vCountryCode")
private String country_code;

@SerializedName("vFlag")
private String country_flag;

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_flag() {
        return country_flag;
    }
}
