/*
 * Pairs a TopicBrief list with a UserBrief list in one object, and both start empty. The fields
 * are package-private, so classes in this package can read or replace the lists without going
 * through the accessors.
 */
package com.dorsario.client.android.entity;

import java.util.ArrayList;
import java.util.List;

public class SuggestResult {
	List<TopicBrief> topicBriefList = new ArrayList<TopicBrief>();
	List<UserBrief> userBriefList = new ArrayList<UserBrief>();

	public List<TopicBrief> getTopicBriefList() {
		return topicBriefList;
	}

	public void setTopicBriefList(List<TopicBrief> topicBriefList) {
		this.topicBriefList = topicBriefList;
	}

	public List<UserBrief> getUserBriefList() {
		return userBriefList;
	}

	public void setUserBriefList(List<UserBrief> userBriefList) {
		this.userBriefList = userBriefList;
	}

}
