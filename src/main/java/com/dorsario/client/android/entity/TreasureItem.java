/*
 * Carries a TreasureBasicInfo and its treasure id, with no edit state or merchant id.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

public class TreasureItem implements Serializable, Cloneable{
	private TreasureBasicInfo treasure;
	private String treasureId;
	
	public TreasureItem() {}
	/**
	 * Keeps the edit item's treasure id and the same TreasureBasicInfo reference, and drops its
	 * state and merchant id. The other constructors leave treasureId null, and no setter can
	 * change it.
	 */
	public TreasureItem(TreasureEditItem that) {
		this.treasureId = that.getTreasureId();
		this.treasure = that.getTreasure();
	}
	public TreasureItem(TreasureBasicInfo treasure) {
		this.treasure = treasure;
	}
	public TreasureBasicInfo getTreasure() {
		return treasure;
	}

	public void setTreasure(TreasureBasicInfo treasure) {
		this.treasure = treasure;
	}
	
	public String getTreasureId() {
		return treasureId;
	}
	/**
	 * Shallow copy: the clone shares its treasure object with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
