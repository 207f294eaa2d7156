/*
 * Serializable bean with the same three fields as DepositModel; here setId takes a long.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

public class DepositsModel implements Serializable {

	private double rewardFee;

	public double getRewardFee() {
		return rewardFee;
	}

	public void setRewardFee(double rewardFee) {
		this.rewardFee = rewardFee;
	}

	public double getDepositFee() {
		return depositFee;
	}

	public void setDepositFee(double depositFee) {
		this.depositFee = depositFee;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	private double depositFee;
	private long id;
}
