/*
 * Gson model for a chat reply: the JSON array under "DATA" becomes a list of Bean_Of_Chat, left
 * null when the key is absent.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jn.app.trent.Bean.Bean_Of_Chat;

public class Response_Of_Chat {

	@SerializedName("DATA")
	private ArrayList<Bean_Of_Chat> chat_list;

	public ArrayList<Bean_Of_Chat> getChat_list() {
		return chat_list;
	}

	public void setChat_list(ArrayList<Bean_Of_Chat> chat_list) {
		this.chat_list = chat_list;
	}

}
