/*
 * One rebate tier: money in [min, max], bounds included, gets the rebate, and anything else gets
 * -1.
 */
package com.belvotia.floatwindow.util;

/**
 * 返利：充值金额在[min, max]内时的折扣
 */
public class Rebate {
	private int min;
	private int max;
	private int rebate;

	public Rebate(int min, int max, int rebate) {
		this.min = min;
		this.max = max;
		this.rebate = rebate;
	}

	/**
	 * 该金额的折扣，没有时返回-1
	 */
	public int getRebate(int money) {
		// With min 100, max 499 and rebate 9: 100 gives 9, and 500 gives -1.
		return money >= min && money <= max ? rebate : -1;
	}
}
