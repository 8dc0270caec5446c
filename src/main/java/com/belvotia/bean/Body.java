/*
 * Holds the four string fields of a bound bank card and passes them between Android components as
 * a Parcelable. A Parcel is read back by position, so writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.belvotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已绑定的银行卡
 */
public class Body implements Parcelable {
	private String bindid;
	private String card_last;
	private String card_name;
	private String card_type;

	public Body() {
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getCard_last() {
		return card_last;
	}

	public void setCard_last(String card_last) {
		this.card_last = card_last;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	@Override
	public int describeContents() {
		// The card has no file descriptors to flag, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields in this same order. Adding a field or reordering them
		// means changing both places.
		dest.writeString(bindid);
		dest.writeString(card_last);
		dest.writeString(card_name);
		dest.writeString(card_type);
	}

	public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
		@Override
		public Body createFromParcel(Parcel source) {
			Body body = new Body();
			body.bindid = source.readString();
			body.card_last = source.readString();
			body.card_name = source.readString();
			body.card_type = source.readString();
			return body;
		}

		@Override
		public Body[] newArray(int size) {
			// Parcel uses this to build typed arrays. Every element starts as null.
			return new Body[size];
		}
	};
}
