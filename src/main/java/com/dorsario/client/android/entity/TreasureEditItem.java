/*
 * Wraps a TreasureBasicInfo with an edit state, an optional treasure id and a merchant id. The
 * constructor used decides the starting state: an item built with an id starts UNCHANGED, a bare
 * treasure starts NEW with a null id and merchant id, and the copy constructor keeps the source's
 * state.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.TreasureItemState;

import java.io.Serializable;

public class TreasureEditItem implements Serializable, Cloneable{
	private String treasureId;
	private TreasureBasicInfo treasure;
	private TreasureItemState state;
	private String merchantId;
	
	/**
	 * The treasure is rebuilt through TreasureBasicInfo's copy constructor, while state and
	 * merchantId are shared references. A null argument throws NullPointerException.
	 */
	public TreasureEditItem(TreasureEditItem that) {
		// new items carry no treasure id yet
		this.treasureId = that.getTreasureId() == null ? null : new String(that.getTreasureId());
		this.treasure = new TreasureBasicInfo(that.getTreasure());
		this.state = that.getState();
		this.merchantId = that.getMerchantId();
	}
	public TreasureEditItem(String treasureId, TreasureBasicInfo treasure, String merchantId) {
		this.treasureId = treasureId;
		this.treasure = treasure;
		this.state = TreasureItemState.UNCHANGED;
		this.merchantId = merchantId;
	}

	public TreasureEditItem(TreasureBasicInfo treasure) {
		this.treasureId = null;
		this.treasure = treasure;
		this.state = TreasureItemState.NEW;
		this.merchantId = null;
	}

	public String getTreasureId() {
		return treasureId;
	}

	public void setTreasureId(String treasureId) {
		this.treasureId = treasureId;
	}

	public TreasureBasicInfo getTreasure() {
		return treasure;
	}

	public void setTreasure(TreasureBasicInfo treasure) {
		this.treasure = treasure;
	}

	public TreasureItemState getState() {
		return state;
	}

	public void setState(TreasureItemState state) {
		this.state = state;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Object.clone makes a shallow copy, so unlike the copy constructor, the clone shares one
	 * TreasureBasicInfo object with the original. Because the class is Cloneable, Object.clone
	 * does not throw the declared exception here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
