/*
 * Serializable data holder for one record made of seventeen String fields, each with a plain
 * getter and setter. Nothing is validated, defaulted or derived. A getter returns exactly what the
 * matching setter last stored, or null if that setter was never called, so any parsing of numbers
 * or times is left to the code that reads the bean.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * Because every field is a String, the whole record can go through standard Java serialization
 * without extra handling; adding a field of a type that is not Serializable would stop that.
 */
public class WinningRecordBaen implements Serializable {
	private String id;
	private String order_id;
	private String order_code;
	private String sp_id;
	private String gonumber;
	private String status;
	private String title;
	private String title2;
	private String thumb;
	private String q_user_code;
	private String q_end_time;
	/**
	 * The amount fields are kept as text, so a value such as "12.50" stays a String, and any
	 * arithmetic needs the caller to parse it and handle null.
	 */
	private String yuanjia;
	private String money;
	private String yunjiage;
	private String qishu;
	private String type;
	private String to_money;

	/**
	 * Setters store the argument exactly as given, including null or an empty string, with no
	 * trimming or checks.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setTo_money(String to_money) {
		this.to_money = to_money;
	}

	public String getTo_money() {
		return to_money;
	}

	public String getType() {
		return type;
	}

	public String getQishu() {
		return qishu;
	}

	public void setQishu(String qishu) {
		this.qishu = qishu;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public String getMoney() {
		return money;
	}

	public String getYunjiage() {
		return yunjiage;
	}

	public String getId() {
		return id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getSp_id() {
		return sp_id;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle2() {
		return title2;
	}

	public String getThumb() {
		return thumb;
	}

	public String getQ_user_code() {
		return q_user_code;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}

	public void setGonumber(String gonumber) {
		this.gonumber = gonumber;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setQ_user_code(String q_user_code) {
		this.q_user_code = q_user_code;
	}

	public void setQ_end_time(String q_end_time) {
		this.q_end_time = q_end_time;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setYunjiage(String yunjiage) {
		this.yunjiage = yunjiage;
	}
}
