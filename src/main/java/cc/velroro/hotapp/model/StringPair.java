/*
 * Holds two strings, first and second, with plain getters and setters. PARSER is a shared
 * PictureInfoParser instance typed as JsonArrayParser.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonArrayParser;

/**
 * 保存字符串模型的键-值对的类。
 * 
 */
public class StringPair {
	public static final JsonArrayParser PARSER = new PictureInfoParser();
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

}
