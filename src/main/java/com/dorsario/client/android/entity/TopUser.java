/*
 * Bundles a TopAuthorInfo list and a TopHelperInfo list, both starting empty. Because the class is
 * Serializable, an instance can pass whole through Java serialization, which succeeds only if the
 * list elements are serializable too. toString prints both lists through their own toString.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopUser implements Serializable{

	List<TopAuthorInfo> topAuthorList = new ArrayList<TopAuthorInfo>();
	List<TopHelperInfo> topHelperList = new ArrayList<TopHelperInfo>();

	public List<TopAuthorInfo> getTopAuthorList() {
		return topAuthorList;
	}

	public void setTopAuthorList(List<TopAuthorInfo> topAuthorList) {
		this.topAuthorList = topAuthorList;
	}

	public List<TopHelperInfo> getTopHelperList() {
		return topHelperList;
	}

	public void setTopHelperList(List<TopHelperInfo> topHelperList) {
		this.topHelperList = topHelperList;
	}

	@Override
	public String toString() {
		return "TopUser [topAuthorList=" + topAuthorList + ", topHelperList="
				+ topHelperList + "]";
	}

}
