/*
 * Holds one cart line: fifteen String product fields, a String num and a boolean ckStatus, each
 * with a plain setter and getter. None of the fields is derived from another.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class ShoppingCartBaen implements Serializable {

	private String id;
	private String sid;
	private String cateid;
	private String brandid;
	private String title;
	private String thumb;
	/**
	 * money, yuanjia and yunjiage are independent strings, and no method multiplies by num. For
	 * example, a line total for money "2" and num "3" (which is 6) has to be computed outside this
	 * class.
	 */
	private String money;
	/**
	 * canyurenshu, shenyurenshu and zongrenshu are not kept consistent, and neither are qishu and
	 * maxqishu; each holds whatever its setter last received.
	 */
	private String canyurenshu;
	private String shenyurenshu;
	private String qishu;
	private String maxqishu;
	private String zongrenshu;
	private String yuanjia;
	private String yunjiage;
	private String status;
	/**
	 * As a primitive boolean, this is false on every new instance until setCkStatus(true) is
	 * called.
	 */
	private boolean ckStatus; //状态
	/**
	 * num is text, not an int, so "03" and "3" are different stored values. Zero, negative or
	 * non-numeric input is accepted without complaint.
	 */
	private String num; // 数量

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
	}

	public void setCkStatus(boolean ckStatus) {
		this.ckStatus = ckStatus;
	}

	public boolean getCkstatus() {
		return ckStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getCateid() {
		return cateid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setCanyurenshu(String canyurenshu) {
		this.canyurenshu = canyurenshu;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public void setShenyurenshu(String shenyurenshu) {
		this.shenyurenshu = shenyurenshu;
	}

	public String getShenyurenshu() {
		return shenyurenshu;
	}

	public void setQishu(String qishu) {
		this.qishu = qishu;
	}

	public String getQishu() {
		return qishu;
	}

	public void setMaxqishu(String maxqishu) {
		this.maxqishu = maxqishu;
	}

	public String getMaxqishu() {
		return maxqishu;
	}

	public void setZongrenshu(String zongrenshu) {
		this.zongrenshu = zongrenshu;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public void setYunjiage(String yunjiage) {
		this.yunjiage = yunjiage;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public String getYunjiage() {
		return yunjiage;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
