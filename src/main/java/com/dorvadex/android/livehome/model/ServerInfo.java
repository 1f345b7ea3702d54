/*
 * Holds the parts of a server connection: host, username, password, path, scheme and query, each
 * null until its setter runs. The parts are stored separately and no combined address is built
 * here, so callers must assemble them.
 */
package com.dorvadex.android.livehome.model;

public class ServerInfo {

	private String host = null;
	private String username = null;
	private String password = null;
	private String path = null;
	private String scheme = null;
	private String query = null;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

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

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
