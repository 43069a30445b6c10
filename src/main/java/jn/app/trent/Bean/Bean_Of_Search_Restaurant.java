/*
 * Gson model of one search result with four text fields; the Java names drop the first letter of
 * their JSON keys (iTopID fills TopID), and any key missing from the response leaves its field
 * null.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Search_Restaurant {
@SerializedName("iTopID")
private String TopID;

@SerializedName("iName")
private String Name;

@SerializedName("iPic")
private String Pic;

@SerializedName("eStatus")
private String Status;

    public String getTopID() {
        return TopID;
    }

    public void setTopID(String topID) {
        TopID = topID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
