/*
 * Holds one receipt address as eleven String fields plus one boolean, all with plain accessors. No
 * field is validated, so a blank mobile or zcode is stored as given.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class ReceiptAddressBaen implements Serializable {

	private String id;
	private String uid;
	private String sheng;
	private String shi;
	private String xian;
	private String street;
	private String zcode;
	private String re_name;
	private String mobile;
	/**
	 * def is a String, not a boolean, and has no link in code to radioStatus; setting one leaves
	 * the other unchanged.
	 */
	private String def;
	private String time;

	/**
	 * As a primitive boolean, this starts false on every new instance, while the String fields
	 * start null. Only setRadioStatus(true) makes getRadioStatus return true.
	 */
	private boolean radioStatus; //状态

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getSheng() {
		return sheng;
	}

	public String getShi() {
		return shi;
	}

	public String getXian() {
		return xian;
	}

	public String getStreet() {
		return street;
	}

	public String getZcode() {
		return zcode;
	}

	public String getRe_name() {
		return re_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDef() {
		return def;
	}

	public String getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public void setXian(String xian) {
		this.xian = xian;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setZcode(String zcode) {
		this.zcode = zcode;
	}

	public void setRe_name(String re_name) {
		this.re_name = re_name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRadioStatus(boolean radioStatus) {
		this.radioStatus = radioStatus;
	}

	public boolean getRadioStatus() {
		return radioStatus;
	}

}
