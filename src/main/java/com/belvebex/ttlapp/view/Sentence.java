/*
 * An immutable pair of a line number and its text; only the text can be read back.
 */
package com.belvebex.ttlapp.view;

/**
 * VerticalScrollTextView里的一行文字
 */
public class Sentence {

	private int index;// 第几行
	private String name;// 文字

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
