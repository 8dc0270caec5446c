/*
 * Identifies a payment-result retry task by its index alone. Two keys with the same index
 * therefore refer to the same entry in MsgManager's map.
 */
package com.belvotia.bean;

/**
 * 支付结果重试任务的标识
 */
public class MsgKey {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MsgKey && ((MsgKey) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
