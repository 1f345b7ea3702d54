/*
 * Immutable holder of one self-test line: the index label as text, plus two Android resource ids
 * that the constructor sets once and the getters hand back.
 */
package com.dorvadex.android.livehome.model;

import java.io.Serializable;

/**
 * One line of the air conditioner's self-test: its number, the string resource describing it and
 * the drawable resource showing its result (normal or error).
 */
public class ExamineItem implements Serializable {

	/**
	 * A fixed version id, so serialized instances stay readable as long as the fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private final String indexText;
	private final int description;
	private final int statusIcon;

	public ExamineItem(String indexText, int description, int statusIcon) {
		this.indexText = indexText;
		this.description = description;
		this.statusIcon = statusIcon;
	}

	public String getIndexText() {
		return indexText;
	}

	public int getDescription() {
		return description;
	}

	public int getStatusIcon() {
		return statusIcon;
	}
}
