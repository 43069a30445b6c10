/*
 * Gson model of a customer record: each field takes the JSON value under the key in its
 * @SerializedName, and the getters and setters read and replace those values. Every field is a
 * String, including the ids, the verification code and the flag fields. Callers therefore compare
 * them as text, and get null for any key missing from the response.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Register_User {



/**
 * Field names repeat the JSON keys with their one-letter prefixes, which is why the accessors read
 * getiCustomerID, getvName, geteStatus and so on.
 */
@SerializedName("iCustomerID")
private String iCustomerID;

@SerializedName("vName")
private String vName;

@SerializedName("vEmail")
private String vEmail;

@SerializedName("iCountryID")
private String iCountryID;

@SerializedName("vMobile")
private String vMobile;

@SerializedName("vPassword")
private String vPassword;

@SerializedName("vLatitude")
private String vLatitude;

@SerializedName("iVerificationCode")
private String iVerificationCode;

/**
 * eSmsVerified, eMailVerified, eStatus and eBlocked are Strings rather than booleans, so any check
 * on them is a text comparison against whatever value the server sent.
 */
@SerializedName("eSmsVerified")
private String eSmsVerified;

@SerializedName("eMailVerified")
private String eMailVerified;

@SerializedName("eStatus")
private String eStatus;

@SerializedName("eBlocked")
private String eBlocked;

    public String getiCustomerID() {
        return iCustomerID;
    }

    public void setiCustomerID(String iCustomerID) {
        this.iCustomerID = iCustomerID;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getvEmail() {
        return vEmail;
    }

    public void setvEmail(String vEmail) {
        this.vEmail = vEmail;
    }

    public String getiCountryID() {
        return iCountryID;
    }

    public void setiCountryID(String iCountryID) {
        this.iCountryID = iCountryID;
    }

    public String getvMobile() {
        return vMobile;
    }

    public void setvMobile(String vMobile) {
        this.vMobile = vMobile;
    }

    public String getvPassword() {
        return vPassword;
    }

    public void setvPassword(String vPassword) {
        this.vPassword = vPassword;
    }

    public String getvLatitude() {
        return vLatitude;
    }

    public void setvLatitude(String vLatitude) {
        this.vLatitude = vLatitude;
    }

    public String getiVerificationCode() {
        return iVerificationCode;
    }

    public void setiVerificationCode(String iVerificationCode) {
        this.iVerificationCode = iVerificationCode;
    }

    public String geteSmsVerified() {
        return eSmsVerified;
    }

    public void seteSmsVerified(String eSmsVerified) {
        this.eSmsVerified = eSmsVerified;
    }

    public String geteMailVerified() {
        return eMailVerified;
    }

    public void seteMailVerified(String eMailVerified) {
        this.eMailVerified = eMailVerified;
    }

    public String geteStatus() {
        return eStatus;
    }

    public void seteStatus(String eStatus) {
        this.eStatus = eStatus;
    }

    public String geteBlocked() {
        return eBlocked;
    }

    public void seteBlocked(String eBlocked) {
        this.eBlocked = eBlocked;
    }
}
