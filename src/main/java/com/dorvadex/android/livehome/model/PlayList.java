/*
 * Serializable playlist state. items and history have getters but no setters, so they stay null
 * unless code in this package assigns the package-private fields.
 */
package com.dorvadex.android.livehome.model;

import java.io.Serializable;
import java.util.List;

public class PlayList implements Serializable {

	String title;
	int index;
	int size;
	int capacity;
	List items;
	List history;

	public int getIndex() {
		return index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List getItems() {
		return items;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List getHistory() {
		return history;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
