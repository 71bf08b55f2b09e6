/*
 * Holds one treasure attached to a post: its id, its author and post ids, basic info, vote counts,
 * two diversion counters, the reader's vote flags, a merchant id and a unit price. No constructor
 * is declared, so the implicit no-argument one runs and every field takes its initializer value.
 * The class is Serializable, which requires the nested TreasureBasicInfo to be serializable as
 * well. PostDetail keeps a list of these.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

public class TreasureDetail implements Serializable {
	private String treasureId = "";
	private String authorId = "";
	private String postId = "";
	/**
	 * Each instance creates its own TreasureBasicInfo through that class's no-argument
	 * constructor, so getBasicInfo returns null only after setBasicInfo(null).
	 */
	private TreasureBasicInfo basicInfo = new TreasureBasicInfo();
	private int upvoteNumber = 0;
	private int downvoteNumber = 0;
	private int diversion = 0;
	private int annonymousDiversion = 0;
	private boolean upvotedByReader = false;
	private boolean downvotedByReader = false;
	private String merchantId = "";
	/**
	 * Starts at 0.0 and changes only through setDiversionUnitPrice; nothing here combines it with
	 * diversion.
	 */
	private double diversionUnitPrice = 0.0d;
	
	public String getTreasureId() {
		return treasureId;
	}

	public void setTreasureId(String treasureId) {
		this.treasureId = treasureId;
	}
	
	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public TreasureBasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(TreasureBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}


	/**
	 * isUpvotedByReader and getUpvotedByReader read the same field, so the two always agree.
	 */
	public boolean isUpvotedByReader() {
		return upvotedByReader;
	}

	public int getUpvoteNumber() {
		return upvoteNumber;
	}

	public void setUpvoteNumber(int upvoteNumber) {
		this.upvoteNumber = upvoteNumber;
	}

	public boolean getUpvotedByReader() {
		return upvotedByReader;
	}

	public void setUpvotedByReader(boolean upvotedByReader) {
		this.upvotedByReader = upvotedByReader;
	}

	public int getDownvoteNumber() {
		return downvoteNumber;
	}

	public void setDownvoteNumber(int downvoteNumber) {
		this.downvoteNumber = downvoteNumber;
	}

	/**
	 * As with the upvote flag, isDownvotedByReader and getDownvotedByReader both return the single
	 * downvotedByReader field.
	 */
	public boolean isDownvotedByReader() {
		return downvotedByReader;
	}

	public boolean getDownvotedByReader() {
		return downvotedByReader;
	}

	public void setDownvotedByReader(boolean downvotedByReader) {
		this.downvotedByReader = downvotedByReader;
	}
	
	public int getDiversion() {
		return diversion;
	}

	public void setDiversion(int diversion) {
		this.diversion = diversion;
	}

	public int getAnnonymousDiversion() {
		return annonymousDiversion;
	}

	public void setAnnonymousDiversion(int annonymousDiversion) {
		this.annonymousDiversion = annonymousDiversion;
	}
	
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public double getDiversionUnitPrice() {
		return diversionUnitPrice;
	}

	public void setDiversionUnitPrice(double diversionUnitPrice) {
		this.diversionUnitPrice = diversionUnitPrice;
	}

	/**
	 * Lists every field in a block wrapped in braces; basicInfo appears through
	 * TreasureBasicInfo's own toString.
	 */
	@Override
	public String toString() {
		return "\n{\n"
				+ "    treasureId = " + treasureId + "\n"
				+ "    postId = " + postId + "\n"
				+ "    authorId = " + authorId + "\n"
				+ "    basicInfo = " + basicInfo + "\n" 
				+ "    upvoteNumber = " + upvoteNumber + "\n" 
				+ "    downvoteNumber = " + downvoteNumber + "\n"
				+ "    diversion = " + diversion + "\n" 
				+ "    annonymousDiversion = " + annonymousDiversion + "\n" 
				+ "    upvotedByReader = " + upvotedByReader + "\n" 
				+ "    downvotedByReader = " + downvotedByReader + "\n"
				+ "    merchantId = " + merchantId + "\n"
				+ "    diversionUnitPrice = " + diversionUnitPrice + "\n"
				+ "\n}";
	}
	
}
