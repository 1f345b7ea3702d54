/*
 * Holds a username, password and token. The token has no setter here, so this class only reads it.
 */
package com.dorvadex.android.livehome.model;

public class AccountInfo {

	private String username = null;
	private String password = null;
	private String token = null;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}
}
