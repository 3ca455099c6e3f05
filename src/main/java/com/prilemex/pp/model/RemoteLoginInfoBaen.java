/*
 * Carries seven values with plain setters and getters: six Strings (title, key, type, url, proID
 * and content) and a LoginContentBaen named data. Nothing is parsed or checked.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class RemoteLoginInfoBaen implements Serializable {
	private String title;
	private String key;
	/**
	 * Writing this object with Java serialization needs data to be Serializable too. Otherwise a
	 * NotSerializableException is thrown once data is non-null.
	 */
	private LoginContentBaen data;
	private String type;
	private String url;
	private String proID;
	private String content;

	public void setContent(String content) {
		this.content = content;
	}

	public void setProID(String proID) {
		this.proID = proID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setData(LoginContentBaen data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public LoginContentBaen getData() {
		return data;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getProID() {
		return proID;
	}

	public String getContent() {
		return content;
	}
}
