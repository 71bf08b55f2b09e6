/*
 * Holds one user's profile as a mutable Serializable bean. It stores identity strings, enum-typed
 * gender, state, right, role and level, two topic lists and many separate int counters, each read
 * and written through a plain getter and setter with no checks or derived logic. Defaults are
 * empty strings, zero counts, empty lists and a fixed constant for each enum, so a new instance
 * has no null fields until a setter is given null. Nothing keeps the counters in step with each
 * other or with the lists, so whoever fills the object must set each value. toString prints most
 * fields as an indented block for logging.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.Gender;
import com.dorsario.client.android.enums.UserLevel;
import com.dorsario.client.android.enums.UserRight;
import com.dorsario.client.android.enums.UserRole;
import com.dorsario.client.android.enums.UserState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户属性
 *
 */
public class UserProfile implements DisplayableItem, Serializable {
	/**
	 * Strings start empty rather than null, so a new instance gives "" to callers and to toString.
	 * The setters still accept null and store it.
	 */
	private String id = "";
	private String name = "";
	private String signature = "";
	private String avatar = ""; // url字符串
	
	/**
	 * Defaults to MALE, so an unset gender cannot be told apart from one explicitly set to MALE.
	 */
	private Gender gender = Gender.MALE;
	private String residence = ""; // 先以text表示
	private String occupation = "";

	/**
	 * Every counter is a plain int with no lower bound or overflow check, and a negative value
	 * passed to a setter is stored as given.
	 */
	private int followingsNumber = 0;
	private int followersNumber = 0;
	private int totalUpvotesNumber = 0;
	private int questionsNumber = 0;
	
	

	private int followingQuestionsNumber = 0;
	private int sharesNumber = 0;

	private int favoratesNumber = 0;
	private int treasuresNumber = 0;
	private int receivedCommentsNumber = 0;
    private int commentsNumber = 0; // 我评论过的回答数
	private int messagesNumber = 0;
	private int receivedMessagesNumber = 0;

	private UserState state = UserState.NORMAL;
	private boolean followedByReader = false; // 是否被当前登录用户follow过

	/**
	 * These since-last-login counts are separate from the matching totals (receivedMessagesNumber,
	 * receivedCommentsNumber, receivedAtNumber, receivedRequestsNumber). Setting one never changes
	 * the other.
	 */
	private int newReceivedMessagesNumber = 0;
	private int newReceivedCommentsNumber = 0;
	private int newReceivedAtNumber = 0; // 自从上次登录以来新收到的“@”
	private int newReceivedRequestsNumber = 0;

	private UserRight userRight = UserRight.NORMAL;
	private UserRole userRole = UserRole.NORMAL;
	
	/**
	 * Both lists start as empty ArrayLists. Their sizes are not linked to familiarTopicsNumber or
	 * followingTopicsNumber, which must be set on their own.
	 */
	private List<TopicBrief> familiarTopics = new ArrayList<TopicBrief>();
	private List<TopicBrief> followingTopics = new ArrayList<TopicBrief>();

	private int followingTopicsNumber = 0;
	private int familiarTopicsNumber = 0;
	private int receivedAtNumber = 0; // 总共收到的“@”

	private int receivedRequestsNumber = 0; // 总共收到的请求

	/**
	 * exp and userLevel are stored separately, and nothing here raises the level when exp grows.
	 */
	private int exp = 0;
	private UserLevel userLevel = UserLevel.LV1;
    /**
     * Defaults to true, the only boolean field in this class that starts true.
     */
    private boolean referralToGroupMember = true; // 点击头像时是否告诉群成员资料页

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it also changes this
	 * profile.
	 */
	public List<TopicBrief> getFamiliarTopics() {
		return familiarTopics;
	}

	/**
	 * Keeps the caller's list reference as given. Passing null makes the getter return null and
	 * makes toString print "null" for this field.
	 */
	public void setFamiliarTopics(List<TopicBrief> familiarTopics) {
		this.familiarTopics = familiarTopics;
	}

	public List<TopicBrief> getFollowingTopics() {
		return followingTopics;
	}

	/**
	 * Same sharing rule as setFamiliarTopics: the list passed in becomes this profile's list.
	 */
	public void setFollowingTopics(List<TopicBrief> followingTopics) {
		this.followingTopics = followingTopics;
	}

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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public int getFollowingsNumber() {
		return followingsNumber;
	}

	public void setFollowingsNumber(int followingsNumber) {
		this.followingsNumber = followingsNumber;
	}

	public int getFollowersNumber() {
		return followersNumber;
	}

	public void setFollowersNumber(int followersNumber) {
		this.followersNumber = followersNumber;
	}

    public int getTotalUpvotesNumber() {
		return totalUpvotesNumber;
	}

	/**
	 * Assigns totalUpvotesNumber, the same field that setTotalUpvotesNumber further down assigns,
	 * so both setter names have the same effect.
	 */
	public void setTotalUpvoteNumber(int totalUpvotesNumber) {
		this.totalUpvotesNumber = totalUpvotesNumber;
	}

	public int getQuestionsNumber() {
		return questionsNumber;
	}

	public void setQuestionsNumber(int questionsNumber) {
		this.questionsNumber = questionsNumber;
	}

	public int getSharesNumber() {
		return sharesNumber;
	}

	public void setSharesNumber(int sharesNumber) {
		this.sharesNumber = sharesNumber;
	}

	public int getFollowingQuestionsNumber() {
		return followingQuestionsNumber;
	}

	public void setFollowingQuestionsNumber(int followingQuestionsNumber) {
		this.followingQuestionsNumber = followingQuestionsNumber;
	}


    public int getFavoratesNumber() {
		return favoratesNumber;
	}

	public void setFavoratesNumber(int favoratesNumber) {
		this.favoratesNumber = favoratesNumber;
	}

	public int getTreasuresNumber() {
		return treasuresNumber;
	}

	public void setTreasuresNumber(int treasuresNumber) {
		this.treasuresNumber = treasuresNumber;
	}

	public int getReceivedCommentsNumber() {
		return receivedCommentsNumber;
	}

	public void setReceivedCommentsNumber(int receivedCommentsNumber) {
		this.receivedCommentsNumber = receivedCommentsNumber;
	}

	public int getFamiliarTopicsNumber() {
		return familiarTopicsNumber;
	}

	public void setFamiliarTopicsNumber(int familiarTopicsNumber) {
		this.familiarTopicsNumber = familiarTopicsNumber;
	}

	public int getMessagesNumber() {
		return messagesNumber;
	}

	public void setMessagesNumber(int messagesNumber) {
		this.messagesNumber = messagesNumber;
	}	

	/**
	 * Has the same effect as setTotalUpvoteNumber: both assign totalUpvotesNumber.
	 */
	public void setTotalUpvotesNumber(int totalUpvotesNumber) {
		this.totalUpvotesNumber = totalUpvotesNumber;
	}

	public UserState getState() {
		return state;
	}

	public void setState(UserState state) {
		this.state = state;
	}

	public boolean getFollowedByReader() {
		return followedByReader;
	}

	public void setFollowedByReader(boolean followedByReader) {
		this.followedByReader = followedByReader;
	}

	public UserRight getUserRight() {
		return userRight;
	}

	public void setUserRight(UserRight userRight) {
		this.userRight = userRight;
	}

	public int getNewReceivedMessagesNumber() {
		return newReceivedMessagesNumber;
	}

	public void setNewReceivedMessagesNumber(int newReceivedMessagesNumber) {
		this.newReceivedMessagesNumber = newReceivedMessagesNumber;
	}

	public int getNewReceivedCommentsNumber() {
		return newReceivedCommentsNumber;
	}

	public void setNewReceivedCommentsNumber(int newReceivedCommentsNumber) {
		this.newReceivedCommentsNumber = newReceivedCommentsNumber;
	}

	public int getFollowingTopicsNumber() {
		return followingTopicsNumber;
	}

	public void setFollowingTopicsNumber(int followingTopicsNumber) {
		this.followingTopicsNumber = followingTopicsNumber;
	}

	public int getReceivedMessagesNumber() {
		return receivedMessagesNumber;
	}

	public void setReceivedMessagesNumber(int receivedMessagesNumber) {
		this.receivedMessagesNumber = receivedMessagesNumber;
	}

    public int getReceivedAtNumber() {
		return receivedAtNumber;
	}

	public void setReceivedAtNumber(int receivedAtNumber) {
		this.receivedAtNumber = receivedAtNumber;
	}

	public int getNewReceivedAtNumber() {
		return newReceivedAtNumber;
	}

	public void setNewReceivedAtNumber(int newReceivedAtNumber) {
		this.newReceivedAtNumber = newReceivedAtNumber;
	}

	public int getNewReceivedRequestsNumber() {
		return newReceivedRequestsNumber;
	}

	public void setNewReceivedRequestsNumber(int newReceivedRequestsNumber) {
		this.newReceivedRequestsNumber = newReceivedRequestsNumber;
	}

	public int getReceivedRequestsNumber() {
		return receivedRequestsNumber;
	}

	public void setReceivedRequestsNumber(int receivedRequestsNumber) {
		this.receivedRequestsNumber = receivedRequestsNumber;
	}

	public int getCommentsNumber() {
		return commentsNumber;
	}

	public void setCommentsNumber(int commentsNumber) {
		this.commentsNumber = commentsNumber;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public UserLevel getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(UserLevel userLevel) {
		this.userLevel = userLevel;
	}

	public boolean isReferralToGroupMember() {
		return referralToGroupMember;
	}

	public void setReferralToGroupMember(boolean referralToGroupMember) {
		this.referralToGroupMember = referralToGroupMember;
	}

	public UserRole getUserRole() {
		return userRole;
	}

	public void setUserRole(UserRole userRole) {
		this.userRole = userRole;
	}

	/**
	 * Builds one string of "name = value" lines, each starting with a newline and four spaces,
	 * inside braces. Enums print as their constant names and the two lists print through their own
	 * toString. followingQuestionsNumber, receivedCommentsNumber, commentsNumber,
	 * receivedMessagesNumber and referralToGroupMember are left out, so they never appear in the
	 * output. For example, a new instance gives lines such as "    id = " and "
	 * followingsNumber = 0".
	 */
	@Override
	public String toString() {		
		return "\n{" +
				"\n    id = " + id +
				"\n    name = " + name +
				"\n    signature = " + signature +
				"\n    avatar = " + avatar +
				"\n    gender = " + gender +
				"\n    residence = " + residence +
				"\n    occupation = " + occupation +
				"\n    followingsNumber = " + followingsNumber +
				"\n    followersNumber = " + followersNumber +
				"\n    totalUpvotesNumber = " + totalUpvotesNumber +
				"\n    questionsNumber = " + questionsNumber +
				
				
				"\n    sharesNumber = " + sharesNumber +
				"\n    favoratesNumber = " + favoratesNumber +
				"\n    treasuresNumber = " + treasuresNumber +
				"\n    messagesNumber = " + messagesNumber +
				"\n    followingTopicsNumber = " + followingTopicsNumber +
				"\n    familiarTopicsNumber = " + familiarTopicsNumber +				
				"\n    receivedAtNumber = " + receivedAtNumber +
				"\n    state = " + state +
				"\n    followedByReader = " + followedByReader + 
				"\n    newReceivedMessagesNumber = " + newReceivedMessagesNumber +
				"\n    newReceivedCommentsNumber = " + newReceivedCommentsNumber +
				"\n    newReceivedAtNumber = " + newReceivedAtNumber +
				"\n    userRight = " + userRight +
				"\n    userRole = " + userRole +
				"\n    familiarTopics = " + familiarTopics +
				"\n    followingTopics = " + followingTopics +
				"\n    receivedRequestsNumber = " + receivedRequestsNumber +
				"\n    newReceivedRequestsNumber = " + newReceivedRequestsNumber +
				"\n    exp = " + exp +
				"\n    userLevel = " + userLevel +
				"\n\n}";
	}
}
