/*
 * Gson model of an upload response holding two strings filled from the JSON keys ID and URL;
 * either is null if its key is missing.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Upload_Image {
@SerializedName("ID")
private String ID;

@SerializedName("URL")
private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
