/*
 * Holds a text string and an integer type tag as a Serializable pair; setTextinfo keeps only
 * toString of the CharSequence, so any spans are lost.
 */
package com.autonavi.jalnovio.ui;

import java.io.Serializable;

public class SpannableInfo implements Serializable {
	private String text;
	private int nType = 0;

	public void setTextinfo(CharSequence charSequence) {
		text = charSequence.toString();
	}

	public void setType(int iType) {
		this.nType = iType;
	}

	public String getText() {
		return this.text;
	}

	public int getType() {
		return this.nType;
	}

}
