/*
 * One size or extra option for a menu item, with its id, Arabic and English names and its price.
 * It implements Serializable, so instances can pass through Java serialization. The order-history
 * and cart beans both hold two lists of this type, one for extras and one for sizes.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bean_Of_Extras_Item_Detail implements Serializable {

    @SerializedName("iSizeExtraID")
    private String iSizeExtraID;

    @SerializedName("vSizeExtraNameAr")
    private String vSizeExtraNameAr;

    @SerializedName("vSizeExtraNameEng")
    private String vSizeExtraNameEng;

    /**
     * The price stays a string exactly as the server sends it, so any arithmetic first needs
     * parsing.
     */
    @SerializedName("iAmount")
    private String iAmount;

    private boolean is_selected;

    public boolean getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getiSizeExtraID() {
        return iSizeExtraID;
    }

    public void setiSizeExtraID(String iSizeExtraID) {
        this.iSizeExtraID = iSizeExtraID;
    }

    public String getvSizeExtraNameEng() {
        return vSizeExtraNameEng;
    }

    public void setvSizeExtraNameEng(String vSizeExtraNameEng) {
        this.vSizeExtraNameEng = vSizeExtraNameEng;
    }

    public String getvSizeExtraNameAr() {
        return vSizeExtraNameAr;
    }

    public void setvSizeExtraNameAr(String vSizeExtraNameAr) {
        this.vSizeExtraNameAr = vSizeExtraNameAr;
    }

    public String getiAmount() {
        return iAmount;
    }

    public void setiAmount(String iAmount) {
        this.iAmount = iAmount;
    }
}
