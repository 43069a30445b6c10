/*
 * Holds one chat message parsed by Gson, with each field bound to a server JSON key through
 * @SerializedName. For example, iChatID fills ChatID and tCreatedAt fills CreatedAt. Ids, type and
 * timestamp all stay as raw strings, so any number or date parsing happens in the code that reads
 * this bean.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Chat {

    @SerializedName("iChatID")
    private String ChatID;

    @SerializedName("iToID")
    private String ToID;

    @SerializedName("iFromID")
    private String FromID;

    /**
     * Type is kept as a plain string, and nothing in this class checks which values it may hold.
     */
    @SerializedName("iType")
    private String Type;

    @SerializedName("iText")
    private String Text;

    @SerializedName("iImageID")
    private String ImageID;

    /**
     * The creation time arrives under the t-prefixed key tCreatedAt, not an i-prefixed one like
     * the other fields, and is stored without conversion.
     */
    @SerializedName("tCreatedAt")
    private String CreatedAt;


    /**
     * Filled from the JSON array "image". Gson leaves it null when the key is absent, so callers
     * must check for null before iterating.
     */
    @SerializedName("image")
    private ArrayList<String> image_list;

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }

    public String getChatID() {
        return ChatID;
    }

    public void setChatID(String chatID) {
        ChatID = chatID;
    }

    public String getToID() {
        return ToID;
    }

    public void setToID(String toID) {
        ToID = toID;
    }

    public String getFromID() {
        return FromID;
    }

    public void setFromID(String fromID) {
        FromID = fromID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        ImageID = imageID;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }
}
