/*
 * Gson model for the registered user reply; here "DATA" holds a single object read into one
 * Bean_Of_Register_User, not a list.
 */
package jn.app.trent.Response;

import com.google.gson.annotations.SerializedName;

import jn.app.trent.Bean.Bean_Of_Register_User;

public class Response_Of_Register_User {
	
	@SerializedName("DATA")
	private Bean_Of_Register_User user_data;

	
	public Bean_Of_Register_User getUser_data() {
		return user_data;
	}

	public void setUser_data(Bean_Of_Register_User user_data) {
		this.user_data = user_data;
	}

}
