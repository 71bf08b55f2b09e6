/*
 * Holds one topic with its name, intro, avatar, follower count, publish state and two
 * reader-specific flags. Each field starts at a non-null default and changes only through a plain
 * setter. The class is Serializable, so it can be stored or passed whole, and the PublishState
 * enum field is serialized by constant name.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;

import java.io.Serializable;

public class Topic implements Serializable {
	private String id = "";
	private String name = "";
	private String intro = "";
	private String avatar = "";
	private int followersNumber = 0;
	private PublishState state = PublishState.NORMAL;
	/**
	 * followedByReader and familiaredByReader are separate flags, and setting one leaves the other
	 * as it was.
	 */
	private boolean followedByReader = false;
	private boolean familiaredByReader = false;
	
	public Topic() {}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public int getFollowersNumber() {
		return followersNumber;
	}

	public void setFollowersNumber(int followersNumber) {
		this.followersNumber = followersNumber;
	}

	public boolean isFollowedByReader() {
		return followedByReader;
	}

	public void setFollowedByReader(boolean followedByReader) {
		this.followedByReader = followedByReader;
	}
	
	public boolean isFamiliaredByReader() {
		return familiaredByReader;
	}
	
	public void setFamiliaredByReader(boolean familiaredByReader) {
		this.familiaredByReader = familiaredByReader;
	}

	public PublishState getState() {
		return state;
	}

	public void setState(PublishState state) {
		this.state = state;
	}

	/**
	 * Prints all eight fields, one per line, inside braces.
	 */
	@Override
	public String toString() {
		return "\n{\n"
				+ "    id = " + id + "\n" 
				+ "    name = " + name + "\n" 
				+ "    intro = " + intro + "\n" 
				+ "    avatar = " + avatar + "\n"
				+ "    followersNumber = " + followersNumber + "\n"
				+ "    state = " + state + "\n" 
				+ "    followedByReader = " + followedByReader + "\n"
				+ "    familiaredByReader = " + familiaredByReader + "\n"
				+ "\n}";
	}

}
