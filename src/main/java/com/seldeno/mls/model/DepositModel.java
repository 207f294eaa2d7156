/*
 * Plain serializable bean holding a deposit fee, a reward fee and an id.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

public class DepositModel implements Serializable {

	private double depositFee;
	private long id;
	private double rewardFee;

	public double getDepositFee() {
		return depositFee;
	}

	public void setDepositFee(double depositFee) {
		this.depositFee = depositFee;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes an int that widens into the long field, so any id beyond int range must be narrowed by
	 * the caller.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public double getRewardFee() {
		return rewardFee;
	}

	public void setRewardFee(double rewardFee) {
		this.rewardFee = rewardFee;
	}

}
