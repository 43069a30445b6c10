/*
 * Gson model for the order history reply, mapping the "DATA" array to a list of
 * Bean_Of_Order_History that is null when the key is missing.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Order_History;

public class Response_Of_Order_History {
    @SerializedName("DATA")
    private ArrayList<Bean_Of_Order_History> history_list;

    public ArrayList<Bean_Of_Order_History> getHistory_list() {
        return history_list;
    }

    public void setHistory_list(ArrayList<Bean_Of_Order_History> history_list) {
        this.history_list = history_list;
    }
}
