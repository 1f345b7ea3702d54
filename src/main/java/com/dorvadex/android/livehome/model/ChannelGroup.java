/*
 * Mutable channel group with public, untyped item and history lists plus name, URL, summary and
 * icon URL.
 */
package com.dorvadex.android.livehome.model;

import java.util.LinkedList;

public class ChannelGroup {

	public LinkedList items = new LinkedList();
	public LinkedList history = new LinkedList();
	public String name;
	public String url;
	public String summary;
	public String iconUrl;
}
