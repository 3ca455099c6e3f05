/*
 * Serializable data holder with twenty-two String fields, each paired with a getter and setter
 * that store and return the value unchanged. The bean computes nothing from its fields and keeps
 * no rule between them, so whoever fills it decides whether related values agree. A getter yields
 * null until its setter has been called.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * Every field is a String, so an instance can be written by Java serialization as a whole without
 * extra handling.
 */
public class YjxBaen implements Serializable {
	private String id;
	private String sp_id;
	private String gonumber;
	private String sid;
	private String title;
	private String yunjiage;
	private String yuanjia;
	private String money;
	private String thumb;
	/**
	 * These three count fields are set independently. No method checks that they are numeric or
	 * that they add up, so a caller comparing them must parse each one and handle null itself.
	 */
	private String zongrenshu;
	private String canyurenshu;
	private String shenyurenshu;
	private String qishu;
	private String q_is;
	private String q_user_code;
	private String q_uid;
	private String q_end_time;
	private String q_user;
	private String q_gonumber;
	private String k_status;
	/**
	 * time and s_time are two separate text values; neither is parsed, nor ordered against the
	 * other or against q_end_time.
	 */
	private String time;
	private String s_time;
	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setS_time(String s_time) {
		this.s_time = s_time;
	}

	public String getS_time() {
		return s_time;
	}

	/**
	 * Setters accept any String, including null, and overwrite the previous value without notice.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}

	public void setGonumber(String gonumber) {
		this.gonumber = gonumber;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setYunjiage(String yunjiage) {
		this.yunjiage = yunjiage;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setZongrenshu(String zongrenshu) {
		this.zongrenshu = zongrenshu;
	}

	public void setCanyurenshu(String canyurenshu) {
		this.canyurenshu = canyurenshu;
	}

	public void setShenyurenshu(String shenyurenshu) {
		this.shenyurenshu = shenyurenshu;
	}

	public void setQishu(String qishu) {
		this.qishu = qishu;
	}

	public void setQ_is(String q_is) {
		this.q_is = q_is;
	}

	public void setQ_user_code(String q_user_code) {
		this.q_user_code = q_user_code;
	}

	public void setQ_uid(String q_uid) {
		this.q_uid = q_uid;
	}

	public void setQ_end_time(String q_end_time) {
		this.q_end_time = q_end_time;
	}

	public void setQ_user(String q_user) {
		this.q_user = q_user;
	}

	public void setQ_gonumber(String q_gonumber) {
		this.q_gonumber = q_gonumber;
	}

	public void setK_status(String k_status) {
		this.k_status = k_status;
	}

	/**
	 * Getters return the stored reference directly; since String is immutable, a caller cannot
	 * change the bean through it.
	 */
	public String getId() {
		return id;
	}

	public String getSp_id() {
		return sp_id;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getYuanjia() {
		return yuanjia;
	}

	public String getYunjiage() {
		return yunjiage;
	}

	public String getMoney() {
		return money;
	}

	public String getThumb() {
		return thumb;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public String getShenyurenshu() {
		return shenyurenshu;
	}

	public String getQishu() {
		return qishu;
	}

	public String getQ_is() {
		return q_is;
	}

	public String getQ_user_code() {
		return q_user_code;
	}

	public String getQ_uid() {
		return q_uid;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	public String getQ_user() {
		return q_user;
	}

	public String getQ_gonumber() {
		return q_gonumber;
	}

	public String getK_status() {
		return k_status;
	}
}
