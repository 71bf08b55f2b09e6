/*
 * Holds one post as the client shows it: its text, author, reader-specific flags, counters,
 * attached treasures, topics and images, all filled field by field through plain setters. Every
 * field starts at a non-null default (empty string, zero, false, empty list, NORMAL state), so an
 * object built with the no-argument constructor can be read without null checks. A second
 * constructor seeds the text fields from a QuestionDetail, and all other fields keep their
 * defaults until they are set. Getters hand out the stored list objects themselves and setters
 * keep the caller's reference, so a change made to a list through either side is seen here.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;

import java.util.ArrayList;
import java.util.List;

public class PostDetail implements DisplayableItem {
	private String id = "";
	private String body = "";
	private String briefBody = "";
	private String title = "";
	/**
	 * The counts are stored apart from their lists, and treasureNumber is never derived from
	 * treasureList.size(): after setTreasureList with two entries, getTreasureNumber still reads 0
	 * until setTreasureNumber(2) is called.
	 */
	private List<TreasureDetail> treasureList = new ArrayList<TreasureDetail>();
	private int treasureNumber = 0;
	private int upvoteNumber = 0;
	private int downvoteNumber = 0;
	private int commentNumber = 0;
	/**
	 * The upvoted and downvoted flags are independent booleans, and nothing in this class stops
	 * both from being true at once.
	 */
	private boolean upvotedByReader = false;
	private boolean downvotedByReader = false;
	private boolean collectedByReader = false;
	private List<String> images = new ArrayList<String>();
	/**
	 * imageNumber is kept only by its own setter and does not follow the size of images.
	 */
	private int imageNumber = 0;
	/**
	 * Defaulting to NORMAL means getState returns null only if setState(null) was called.
	 */
	private PublishState state = PublishState.NORMAL;
	private String authorId = "";
	private String authorName = "";
	private String authorSignature = "";
	private String authorAvatar = "";
	private boolean authorFollowedByReader = false;
	private int diversionNumber = 0;
	private int annonymousDiversionNumber = 0;
	private boolean shortBody = false;
	private List<TopicBrief> topicList = new ArrayList<TopicBrief>();
	private String questionId = "";
	/**
	 * Both dates default to 0 and change only through their setters; this class fixes no unit for
	 * them.
	 */
	private long updateDate = 0;
	private long createDate = 0;
	private String fixedTopicId = "";
	
	public PostDetail(){}
	
	/**
	 * Copies only id, body, briefBody, title and fixedTopicId from the question. The post's own id
	 * therefore equals the question's id, questionId stays empty, and every counter, flag and list
	 * keeps its default. A null argument throws NullPointerException at the first getter call.
	 */
	public PostDetail(QuestionDetail e) {
		this.id = e.getId();
		this.body = e.getBody();
		this.briefBody = e.getBriefBody();
		this.title = e.getTitle();
		this.fixedTopicId = e.getFixedTopicId();
	}
	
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
	
	public String getBriefBody() {
		return briefBody;
	}

	public void setBriefBody(String briefBody) {
		this.briefBody = briefBody;
	}
	
	/**
	 * Returns the live list, not a copy, so adding to it changes this post; it is null only after
	 * setTreasureList(null).
	 */
	public List<TreasureDetail> getTreasureList() {
		return treasureList;
	}

	/**
	 * Stores the given reference without copying it or checking for null, and leaves
	 * treasureNumber unchanged.
	 */
	public void setTreasureList(List<TreasureDetail> treasureList) {
		this.treasureList = treasureList;
	}

	public int getTreasureNumber() {
		return treasureNumber;
	}

	public void setTreasureNumber(int treasureNumber) {
		this.treasureNumber = treasureNumber;
	}

	public int getUpvoteNumber() {
		return upvoteNumber;
	}

	public void setUpvoteNumber(int upvoteNumber) {
		this.upvoteNumber = upvoteNumber;
	}

	public int getDownvoteNumber() {
		return downvoteNumber;
	}

	public void setDownvoteNumber(int downvoteNumber) {
		this.downvoteNumber = downvoteNumber;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}
	
	public int getDiversionNumber() {
		return diversionNumber;
	}

	public void setDiversionNumber(int diversionNumber) {
		this.diversionNumber = diversionNumber;
	}
	
	public int getAnnonymousDiversionNumber() {
		return annonymousDiversionNumber;
	}

	public void setAnnonymousDiversionNumber(int annonymousDiversionNumber) {
		this.annonymousDiversionNumber = annonymousDiversionNumber;
	}

	public boolean isUpvotedByReader() {
		return upvotedByReader;
	}

	public void setUpvotedByReader(boolean upvotedByReader) {
		this.upvotedByReader = upvotedByReader;
	}

	public boolean isDownvotedByReader() {
		return downvotedByReader;
	}

	public void setDownvotedByReader(boolean downvotedByReader) {
		this.downvotedByReader = downvotedByReader;
	}

	public boolean isCollectedByReader() {
		return collectedByReader;
	}
	
	public void setCollectedByReader(boolean collectedByReader) {
		this.collectedByReader = collectedByReader;
	}
	
	public boolean isShortBody() {
		return shortBody;
	}
	
	public void setShortBody(boolean shortBody) {
		this.shortBody = shortBody;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public PublishState getState() {
		return state;
	}

	public void setState(PublishState state) {
		this.state = state;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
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

	public List<TopicBrief> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicBrief> topicList) {
		this.topicList = topicList;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getFixedTopicId() {
		return fixedTopicId;
	}

	public void setFixedTopicId(String fixedTopicId) {
		this.fixedTopicId = fixedTopicId;
	}

	/**
	 * Builds a multi-line dump of most fields, wrapped in braces. The treasure list is printed
	 * under the label treasureBasicInfoList through each element's toString. images, imageNumber,
	 * authorId, topicList and both dates are not printed.
	 */
	@Override
	public String toString() {
		return "\n{\n" 
				+ "    body = " + body + "\n" 
				+ "    id = " + id + "\n" 
				+ "    title = " + title + "\n" 
				+ "    briefBody = " + briefBody + "\n" 
				+ "    treasureBasicInfoList = " + treasureList + "\n"
				+ "    treasureNumber = " + treasureNumber + "\n" 
				+ "    upvoteNumber = " + upvoteNumber + "\n" 
				+ "    downvoteNumber = " + downvoteNumber + "\n" 
				+ "    commentNumber = " + commentNumber + "\n" 
				+ "    upvotedByReader = " + upvotedByReader + "\n" 
				+ "    downvotedByReader = " + downvotedByReader + "\n" 
				+ "    collectedByReader = " + collectedByReader + "\n" 
				+ "    authorName = " + authorName + "\n" 
				+ "    authorSignature = " + authorSignature + "\n" 
				+ "    authorAvatar = " + authorAvatar + "\n" 
				+ "    authorFollowedByReader = " + authorFollowedByReader + "\n"
				+ "    state = " + state + "\n" 
				+ "    diversionNumber = " + diversionNumber + "\n" 
				+ "    annonymousDiversionNumber = " + annonymousDiversionNumber + "\n" 
				+ "    shortBody = " + shortBody + "\n"
				+ "    questionId = " + questionId + "\n"
				+ "    fixedTopicId = " + fixedTopicId + "\n"
				+ "\n}";
	}
}
