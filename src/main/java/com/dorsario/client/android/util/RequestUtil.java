/*
 * Checks network connectivity and URL-encodes, as UTF-8, the free-text fields of user, post and
 * post-update objects in place. Each encode method mutates the object it is given, so encoding
 * twice escapes twice, for example "%" becoming "%25" and then "%2525". The skip test varies by
 * field: some fields skip only null, others also skip empty strings.
 */
package com.dorsario.client.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsario.client.android.entity.Post;
import com.dorsario.client.android.entity.PostUpdateInfo;
import com.dorsario.client.android.entity.TreasureBasicInfo;
import com.dorsario.client.android.entity.TreasureItem;
import com.dorsario.client.android.entity.UserIntrinsicInfo;

import java.net.URLEncoder;
import java.util.List;

public class RequestUtil {
	/**
	 * Returns false when the service or an active network is absent. Otherwise the active network
	 * must report itself connected and be in the CONNECTED state.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && 
				    info.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Name is skipped when null or empty, while signature, residence and occupation are skipped
	 * only when null; an empty value encodes to an empty value anyway. Spaces become plus signs
	 * and non-ASCII characters become percent-escaped UTF-8 bytes, so "a b" becomes "a+b".
	 */
	public static void encodeUserInfo(UserIntrinsicInfo userInfo) throws Exception {
		if (userInfo.getName() != null && !userInfo.getName().equals("")) {
			String encodedUserName = URLEncoder.encode(userInfo.getName(), "utf-8");
			userInfo.setName(encodedUserName);
		}

		if (userInfo.getSignature() != null) {
			String encodedUserSignature = URLEncoder.encode(userInfo.getSignature(), "utf-8");
			userInfo.setSignature(encodedUserSignature);
		}
		
		if (userInfo.getResidence() != null) {
			String encodedUserResidence = URLEncoder.encode(userInfo.getResidence(), "utf-8");
			userInfo.setResidence(encodedUserResidence);
		}
		
		if (userInfo.getOccupation() != null) {
			String encodedUserOccupation = URLEncoder.encode(userInfo.getOccupation(), "utf-8");
			userInfo.setOccupation(encodedUserOccupation);
		}
	}
	
	/**
	 * Uses AppUtils.isEmpty for the title, the body and each treasure's intro and name. The
	 * TreasureBasicInfo objects returned by getTreasureList are changed directly.
	 */
	public static void encodePost(Post post) throws Exception {
		String title = post.getTitle();
		if (!AppUtils.isEmpty(title)) {
			String postTitle = URLEncoder.encode(title, "utf-8");
			post.setTitle(postTitle);
		}

		String body = post.getBody();
		if (!AppUtils.isEmpty(body)) {
			String postBody = URLEncoder.encode(body, "utf-8");
			post.setBody(postBody);
		}

		List<TreasureBasicInfo> treasureList = post.getTreasureList();
		if (treasureList != null && treasureList.size() > 0) {
			for (TreasureBasicInfo treasure : treasureList) {
				String intro = treasure.getIntro();
				if (!AppUtils.isEmpty(intro)) {
					treasure.setIntro(URLEncoder.encode(intro, "utf-8"));
				}
				
				String name = treasure.getName();
				if (!AppUtils.isEmpty(name)) {
					treasure.setName(URLEncoder.encode(name, "utf-8"));
				}
			}
		}
	}
	
	/**
	 * Encodes the title and body, then the intro and name of every treasure in the new, modified
	 * and removed lists alike. Each TreasureItem must hold a non-null treasure, because
	 * getTreasure is dereferenced without a check.
	 */
	public static void encodePostUpdateInfo(PostUpdateInfo updatePostInfo) throws Exception {
		if (updatePostInfo.getTitle() != null && !updatePostInfo.getTitle().equals("")) {
			String postTitle = URLEncoder.encode(updatePostInfo.getTitle(), "utf-8");
			updatePostInfo.setTitle(postTitle);
		}

		if (updatePostInfo.getBody() != null && !updatePostInfo.getBody().equals("")) {
			String postBody = URLEncoder.encode(updatePostInfo.getBody(), "utf-8");
			updatePostInfo.setBody(postBody);
		}

		// Any of the three lists may be null or empty and is then skipped.
		List<TreasureItem> newTreasureList = updatePostInfo.getTreasureNewList();
    	List<TreasureItem> modifiedTreasureList = updatePostInfo.getTreasureModifiedList();
    	List<TreasureItem> removedTreasureList = updatePostInfo.getTreasureRemovedList();

		if (newTreasureList != null && newTreasureList.size() > 0) {
			int numNewTreasures = newTreasureList.size();
			for (int i = 0; i < numNewTreasures; i++) {
				TreasureItem treasure = newTreasureList.get(i);
				
				TreasureBasicInfo treasureContent = treasure.getTreasure();
				if (treasureContent.getIntro() != null && !treasureContent.getIntro().equals("")) {
					treasureContent.setIntro(URLEncoder.encode(treasureContent.getIntro(), "utf-8"));
				}
				if (treasureContent.getName() != null && !treasureContent.getName().equals("")) {
					treasureContent.setName(URLEncoder.encode(treasureContent.getName(), "utf-8"));
				}
			}
		}
		
		if (modifiedTreasureList != null && modifiedTreasureList.size() > 0) {
			int numModifiedTreasures = modifiedTreasureList.size();
			for (int i = 0; i < numModifiedTreasures; i++) {
				TreasureItem treasure = modifiedTreasureList.get(i);
				
				TreasureBasicInfo treasureContent = treasure.getTreasure();
				if (treasureContent.getIntro() != null && !treasureContent.getIntro().equals("")) {
					treasureContent.setIntro(URLEncoder.encode(treasureContent.getIntro(), "utf-8"));
				}
				if (treasureContent.getName() != null && !treasureContent.getName().equals("")) {
					treasureContent.setName(URLEncoder.encode(treasureContent.getName(), "utf-8"));
				}
			}
		}
		
		// The size is read once before the loop, so the list must not change length while it is
		// being encoded.
		if (removedTreasureList != null && removedTreasureList.size() > 0) {
			int numRemovedTreasures = removedTreasureList.size();
			for (int i = 0; i < numRemovedTreasures; i++) {
				TreasureItem treasure = removedTreasureList.get(i);
				
				TreasureBasicInfo treasureContent = treasure.getTreasure();
				if (treasureContent.getIntro() != null && !treasureContent.getIntro().equals("")) {
					treasureContent.setIntro(URLEncoder.encode(treasureContent.getIntro(), "utf-8"));
				}
				if (treasureContent.getName() != null && !treasureContent.getName().equals("")) {
					treasureContent.setName(URLEncoder.encode(treasureContent.getName(), "utf-8"));
				}
			}
		}
	}
}
