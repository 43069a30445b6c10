/*
 * Carries a driver's live position and heading together with the user's own position, all as
 * numbers ready for map use. A coordinate whose key is missing stays 0.0, and a missing heading
 * stays 0f, so a zero value cannot be told apart from an absent one.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Driver_Info {

    @SerializedName("vLatitude")
    private double driver_latitude;

    @SerializedName("vLongitude")
    private double driver_longitude;

    /**
     * The user_-prefixed keys give the customer's own location, sent in the same payload so both
     * points arrive together.
     */
    @SerializedName("user_vLatitude")
    private double own_latitude;

    @SerializedName("user_vLongitude")
    private double own_longitude;

    /**
     * The bearing is read from the v-prefixed key vBearing into a float, not a double like the
     * coordinates.
     */
    @SerializedName("vBearing")
    private float Bearing;


    public double getDriver_latitude() {
        return driver_latitude;
    }

    public void setDriver_latitude(double driver_latitude) {
        this.driver_latitude = driver_latitude;
    }

    public double getDriver_longitude() {
        return driver_longitude;
    }

    public void setDriver_longitude(double driver_longitude) {
        this.driver_longitude = driver_longitude;
    }

    public float getBearing() {
        return Bearing;
    }

    public void setBearing(float bearing) {
        Bearing = bearing;
    }

    public double getOwn_latitude() {
        return own_latitude;
    }

    public void setOwn_latitude(double own_latitude) {
        this.own_latitude = own_latitude;
    }

    public double getOwn_longitude() {
        return own_longitude;
    }

    public void setOwn_longitude(double own_longitude) {
        this.own_longitude = own_longitude;
    }
}
