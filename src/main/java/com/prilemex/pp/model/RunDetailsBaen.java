/*
 * Holds step, day and enable_award as Strings with plain accessors. Because enable_award is text
 * rather than a boolean, any test on it is a string comparison.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class RunDetailsBaen implements Serializable {
	private String step;

	private String day;

	private String enable_award;

	public String getEnable_award() {
		return enable_award;
	}


	public String getStep() {
		return step;
	}


	public String getDay() {
		return day;
	}

	public void setEnable_award(String enable_award) {
		this.enable_award = enable_award;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
