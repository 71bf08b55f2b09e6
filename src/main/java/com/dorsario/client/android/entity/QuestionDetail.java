/*
 * Holds one question as the client shows it: its text, author, images and topics, its follower and
 * answer counts, and whether the reader follows the question or its author. Fields start at
 * non-null defaults and change only through setters, which store values as given. PostDetail's
 * constructor reads the id, body, briefBody, title and fixedTopicId from an object of this class
 * to seed a post.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetail implements DisplayableItem {
	private String id = "";
	private String body = "";
	private String briefBody = "";
	private String title = "";
	private List<String> images = new ArrayList<String>();
	/**
	 * This initializer runs once at construction. Field initializers run in declaration order, so
	 * images already holds an empty list here and the result is always 0; placing this line above
	 * images would call size() on null. It does not follow later changes: after setImages with
	 * three URLs, getImageNumber still returns 0 until setImageNumber(3) is called.
	 */
	private int imageNumber = images.size();
	private PublishState state = PublishState.NORMAL;
	private long createDate = 0;
	private String authorId = "";
	private String authorName = "";
	private String authorSignature = "";
	private String authorAvatar = "";
	private boolean shortBody = false;
	private int followersNumber = 0;
	private int answersNumber = 0;
	private List<TopicBrief> topicList = new ArrayList<TopicBrief>();
	/**
	 * followedByReader concerns the question itself and authorFollowedByReader concerns its
	 * author; each is set separately.
	 */
	private boolean followedByReader = false;
	private boolean authorFollowedByReader = false;
	private String fixedTopicId = "";
	
	public QuestionDetail() {}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * Replaces only the list reference and does not recalculate imageNumber.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	public PublishState getState() {
		return state;
	}

	public void setState(PublishState state) {
		this.state = state;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorSignature() {
		return authorSignature;
	}

	public void setAuthorSignature(String authorSignature) {
		this.authorSignature = authorSignature;
	}

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public boolean isAuthorFollowedByReader() {
		return authorFollowedByReader;
	}

	public void setAuthorFollowedByReader(boolean authorFollowedByReader) {
		this.authorFollowedByReader = authorFollowedByReader;
	}
	
	public boolean isShortBody() {
		return shortBody;
	}

	public void setShortBody(boolean shortBody) {
		this.shortBody = shortBody;
	}

	public int getFollowersNumber() {
		return followersNumber;
	}

	public void setFollowersNumber(int followersNumber) {
		this.followersNumber = followersNumber;
	}

	public int getAnswersNumber() {
		return answersNumber;
	}

	public void setAnswersNumber(int answersNumber) {
		this.answersNumber = answersNumber;
	}

	public String getBriefBody() {
		return briefBody;
	}

	public void setBriefBody(String briefBody) {
		this.briefBody = briefBody;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public List<TopicBrief> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicBrief> topicList) {
		this.topicList = topicList;
	}

	public boolean isFollowedByReader() {
		return followedByReader;
	}

	public void setFollowedByReader(boolean followedByReader) {
		this.followedByReader = followedByReader;
	}
	
	public String getFixedTopicId() {
		return fixedTopicId;
	}

	public void setFixedTopicId(String fixedTopicId) {
		this.fixedTopicId = fixedTopicId;
	}

	/**
	 * Prints selected fields in a block wrapped in braces. briefBody, images, imageNumber,
	 * createDate, authorId, topicList and followedByReader are left out.
	 */
	@Override
	public String toString() {
		return "\n{\n" 
				+ "    body = " + body + "\n" 
				+ "    id = " + id + "\n" 
				+ "    title = " + title + "\n" 
				+ "    authorName = " + authorName + "\n" 
				+ "    authorSignature = " + authorSignature + "\n" 
				+ "    authorAvatar = " + authorAvatar + "\n"
				+ "    state = " + state + "\n" 
				+ "    shortBody = " + shortBody + "\n" 
				+ "    followersNumber = " + followersNumber + "\n" 
				+ "    answersNumber = " + answersNumber + "\n" 
				+ "    authorFollowedByReader = " + authorFollowedByReader + "\n"
				+ "    fixedTopicId = " + fixedTopicId + "\n"
				+ "\n}";
	}
	
}
