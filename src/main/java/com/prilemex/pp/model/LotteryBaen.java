/*
 * Serializable holder that groups a LotteryInfo, a User and a list of LotteryPrize.
 * setLottery_prize_list keeps the caller's list itself rather than a copy, so later changes to
 * that list show through the getter. All three values are null until set.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class LotteryBaen implements Serializable{

	private LotteryInfo lottery_info;
	private User user;
	private List<LotteryPrize> lottery_prize_list;

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setLottery_info(LotteryInfo lottery_info) {
		this.lottery_info = lottery_info;
	}

	public List<LotteryPrize> getLottery_prize_list() {
		return lottery_prize_list;
	}

	public void setLottery_prize_list(List<LotteryPrize> lottery_prize_list) {
		this.lottery_prize_list = lottery_prize_list;
	}

	public LotteryInfo getLottery_info() {
		return lottery_info;
	}
}
