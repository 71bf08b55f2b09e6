/*
 * Implements MainContract.Model as a thin layer over the remote API: each method fetches the
 * ApiManager singleton and its common API object, calls one endpoint with its own arguments in the
 * same order, and returns that Observable after composing it with IoMainTransformer.ioToMain. The
 * class has no fields and keeps no state between calls, so methods may be called in any order and
 * from any number of presenters. No argument is checked or converted here, so nulls, empty strings
 * and any numbers reach the API call as given. Results and errors reach the caller only through
 * the returned Observable, and this class adds no handling of its own.
 */
package com.dorsario.client.android.mvp;

import com.dorsario.client.android.api.ApiManager;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.AccountDetail;
import com.dorsario.client.android.entity.AtDetail;
import com.dorsario.client.android.entity.ColumnDetail;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.entity.CommonMessage;
import com.dorsario.client.android.entity.GeneralFindRequestParam;
import com.dorsario.client.android.entity.GeneralSearchResult;
import com.dorsario.client.android.entity.GroupDetail;
import com.dorsario.client.android.entity.Message;
import com.dorsario.client.android.entity.MultiplyAtInfo;
import com.dorsario.client.android.entity.Notification;
import com.dorsario.client.android.entity.Post;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.PostUpdateInfo;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.RequestDetail;
import com.dorsario.client.android.entity.ShopOwnerLesserReferralResult;
import com.dorsario.client.android.entity.SuggestResult;
import com.dorsario.client.android.entity.TopUser;
import com.dorsario.client.android.entity.Topic;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.entity.UserIntrinsicInfo;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.entity.Version;
import com.dorsario.client.android.enums.FileBusinessType;
import com.dorsario.client.android.enums.ReportReason;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.mvpframe.rx.IoMainTransformer;

import java.util.List;

import rx.Observable;

/**
 * @description: 模型
 **/
public class MainModel implements MainContract.Model {


    /**
     * Sends the whole params list in one call and gets back a List of GeneralSearchResult. An
     * empty list is forwarded as is; no empty result is built locally.
     */
    @Override
    public Observable<ApiResponse<List<GeneralSearchResult>>> generalFind(String token, List<GeneralFindRequestParam> params) {
        return ApiManager.getInstance().getCommonApi().generalFind(token,params).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Picks the profile by the id argument. getOwnProfile below sends only the token, so there the
     * profile is chosen from the token alone.
     */
    @Override
    public Observable<ApiResponse<UserProfile>> getUserProfile(String token, String id) {
        return ApiManager.getInstance().getCommonApi().getUserProfile(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<UserProfile>> getOwnProfile(String token) {
        return ApiManager.getInstance().getCommonApi().getOwnProfile(token).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The response carries a UserIntrinsicInfo, not the fuller UserProfile that the two getters
     * above return.
     */
    @Override
    public Observable<ApiResponse<UserIntrinsicInfo>> updateUserProfile(String token, UserIntrinsicInfo userInfo) {
        return ApiManager.getInstance().getCommonApi().updateUserProfile(token,userInfo).compose(IoMainTransformer.ioToMain());
    }

    /**
     * page and pageSize go to the API untouched. For example, getMyPosts(token, userId, 2, 20)
     * sends 2 and 20 as they are, and whether pages count from 0 or 1 is not settled in this
     * class. Every other method here that takes page and pageSize passes them through the same
     * way.
     */
    @Override
    public Observable<ApiResponse<Page<PostDetail>>> getMyPosts(String token, String userId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getMyPosts(token,userId,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<PostDetail>>> getMyFavorate(String token, String userId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getMyFavorate(token,userId,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<UserProfile>>> getMyFollowings(String token, String userId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getMyFollowings(token,userId,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<TreasureDetail>>> getMyTreasures(String token, String userId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getMyTreasures(token,userId,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Takes a page number but no page size, so only the page index reaches the API. The same holds
     * for getMyReceivedComments, getCommentContext, getComments, the three message lists and
     * getDownlines.
     */
    @Override
    public Observable<ApiResponse<Page<Comment>>> getMyComments(String token, String userId, int page) {
        return ApiManager.getInstance().getCommonApi().getMyComments(token,userId,page).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Comment>>> getMyReceivedComments(String token, String userId, int page) {
        return ApiManager.getInstance().getCommonApi().getMyReceivedComments(token,userId,page).compose(IoMainTransformer.ioToMain());
    }

    /**
     * userId and commentId are both Strings, so swapping them in a call still compiles but sends
     * each value under the other's name.
     */
    @Override
    public Observable<ApiResponse<Page<Comment>>> getCommentContext(String token, String userId, String commentId, int page) {
        return ApiManager.getInstance().getCommonApi().getCommentContext(token,userId,commentId,page).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Comment>>> getComments(String token, String postId, int page) {
        return ApiManager.getInstance().getCommonApi().getComments(token,postId,page).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Message>>> getSentMessages(String token, int page) {
        return ApiManager.getInstance().getCommonApi().getSentMessages(token,page).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Message>>> getReceivedMessages(String token, int page) {
        return ApiManager.getInstance().getCommonApi().getReceivedMessages(token,page).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Message>>> getMessageContext(String token, String messageId, int page) {
        return ApiManager.getInstance().getCommonApi().getMessageContext(token,messageId,page).compose(IoMainTransformer.ioToMain());
    }

    /**
     * commentId goes before postId, and the four comment vote methods below use the same order and
     * the same Integer result. Both ids are Strings, so the compiler will not catch a swap.
     */
    @Override
    public Observable<ApiResponse<Integer>> makeCommentUpvote(String token, String commentId, String postId) {
        return ApiManager.getInstance().getCommonApi().makeCommentUpvote(token,commentId,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelCommentUpvote(String token, String commentId, String postId) {
        return ApiManager.getInstance().getCommonApi().cancelCommentUpvote(token,commentId,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> makeCommentDownvote(String token, String commentId, String postId) {
        return ApiManager.getInstance().getCommonApi().makeCommentDownvote(token,commentId,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelCommentDownvote(String token, String commentId, String postId) {
        return ApiManager.getInstance().getCommonApi().cancelCommentDownvote(token,commentId,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Comment>> getAComment(String token, String id) {
        return ApiManager.getInstance().getCommonApi().getAComment(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The order is receiverId, content, postId, which differs from the postId-first getComments.
     * All three are Strings, so a wrong order still compiles. The String in the response is handed
     * back unread.
     */
    @Override
    public Observable<ApiResponse<String>> addComment(String token, String receiverId, String content, String postId) {
        return ApiManager.getInstance().getCommonApi().addComment(token,receiverId,content,postId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * targetType is a plain String here, unlike at and report, which take the TargetCategory enum.
     * No type check limits which values reach the API.
     */
    @Override
    public Observable<ApiResponse<Boolean>> removeComment(String token, String id, String targetType) {
        return ApiManager.getInstance().getCommonApi().removeComment(token,id,targetType).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Takes the same arguments as removeComment but calls a separate endpoint. The caller picks
     * between the two, because this class makes no choice of its own.
     */
    @Override
    public Observable<ApiResponse<Boolean>> removeCommentByOpposite(String token, String id, String targetType) {
        return ApiManager.getInstance().getCommonApi().removeCommentByOpposite(token,id,targetType).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Sends content to one receiver by id. Unlike addComment, no post id is involved.
     */
    @Override
    public Observable<ApiResponse<String>> sendMessage(String token, String receiverId, String content) {
        return ApiManager.getInstance().getCommonApi().sendMessage(token,receiverId,content).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> removeMessage(String token, String id) {
        return ApiManager.getInstance().getCommonApi().removeMessage(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * This class keeps no record of follow state. Calling followUser twice sends two requests, and
     * unfollowUser is simply the matching call on another endpoint.
     */
    @Override
    public Observable<ApiResponse<Boolean>> followUser(String token, String id) {
        return ApiManager.getInstance().getCommonApi().followUser(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> unfollowUser(String token, String id) {
        return ApiManager.getInstance().getCommonApi().unfollowUser(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The user is named by uid, a separate argument from token, so it need not be the signed-in
     * account. getFamiliarTopics has the same shape on another endpoint.
     */
    @Override
    public Observable<ApiResponse<Page<Topic>>> getFollowingTopics(String token, String uid, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getFollowingTopics(token,uid,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<Topic>>> getFamiliarTopics(String token, String uid, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getFamiliarTopics(token,uid,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> followTopic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().followTopic(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> unfollowTopic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().unfollowTopic(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * familiarTopic and unfamiliarTopic form a pair like followTopic and unfollowTopic: one topic
     * id each, a Boolean response and no local state.
     */
    @Override
    public Observable<ApiResponse<Boolean>> familiarTopic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().familiarTopic(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> unfamiliarTopic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().unfamiliarTopic(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Only the keyword is sent, with no token. search, generalSuggest, getTopUser, getVersion,
     * sendVerificationCode, login, loginByVcode and register also send no token.
     */
    @Override
    public Observable<ApiResponse<List<TopicBrief>>> topicSuggest(String keyword) {
        return ApiManager.getInstance().getCommonApi().topicSuggest(keyword).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Pages AtDetail entries for the account behind the token, using both page and pageSize.
     */
    @Override
    public Observable<ApiResponse<Page<AtDetail>>> getReceivedAt(String token, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getReceivedAt(token,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Post votes take only the post id, while the comment votes above need the post id next to the
     * comment id. The Integer result is forwarded without being read here.
     */
    @Override
    public Observable<ApiResponse<Integer>> makeUpvote(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().makeUpvote(token,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelUpvote(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().cancelUpvote(token,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> makeDownvote(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().makeDownvote(token,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelDownvote(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().cancelDownvote(token,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<PostDetail>> getPostDetail(String token, String id) {
        return ApiManager.getInstance().getCommonApi().getPostDetail(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> removePost(String token, String id) {
        return ApiManager.getInstance().getCommonApi().removePost(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> ignoreTopic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().followUser(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> followFeed(String token, String feedId) {
        return ApiManager.getInstance().getCommonApi().unfollowUser(token,feedId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Pages posts by keyword without a token, so nothing identifying the user is sent by this
     * call.
     */
    @Override
    public Observable<ApiResponse<Page<PostDetail>>> search(String keyword, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().search(keyword,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<SuggestResult>> generalSuggest(String keyword) {
        return ApiManager.getInstance().getCommonApi().generalSuggest(keyword).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The four treasure vote methods take only the treasure id and match the post vote methods in
     * shape and Integer result.
     */
    @Override
    public Observable<ApiResponse<Integer>> makeTreasureUpvote(String token, String treasureId) {
        return ApiManager.getInstance().getCommonApi().makeTreasureUpvote(token,treasureId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelTreasureUpvote(String token, String treasureId) {
        return ApiManager.getInstance().getCommonApi().cancelTreasureUpvote(token,treasureId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> makeTreasureDownvote(String token, String treasureId) {
        return ApiManager.getInstance().getCommonApi().makeTreasureDownvote(token,treasureId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Integer>> cancelTreasureDownvote(String token, String treasureId) {
        return ApiManager.getInstance().getCommonApi().cancelTreasureDownvote(token,treasureId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The order here is targetId then category, while report takes category then targetId. The
     * enum and String types differ, so swapping those two fails to compile. targetId and userId
     * are both Strings, however, and can be swapped without notice.
     */
    @Override
    public Observable<ApiResponse<Boolean>> at(String token, String targetId, TargetCategory category, String userId) {
        return ApiManager.getInstance().getCommonApi().at(token,targetId,category,userId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Sends a single MultiplyAtInfo object in one request, instead of the separate targetId,
     * category and userId arguments that at takes.
     */
    @Override
    public Observable<ApiResponse<Boolean>> multiplyAt(String token, MultiplyAtInfo info) {
        return ApiManager.getInstance().getCommonApi().multiplyAt(token,info).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<List<UserBrief>>> getMyFriends(String token) {
        return ApiManager.getInstance().getCommonApi().getMyFriends(token).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The arguments go out as category, targetId, reason and content, in that order. reason is the
     * ReportReason enum, content is free text, and the String response is forwarded unread.
     */
    @Override
    public Observable<ApiResponse<String>> report(String token, TargetCategory category, String targetId, ReportReason reason, String content) {
        return ApiManager.getInstance().getCommonApi().report(token,category,targetId,reason,content).compose(IoMainTransformer.ioToMain());
    }

    /**
     * collectPost and uncollectPost take only the post id. This class keeps no record of whether a
     * post is already collected.
     */
    @Override
    public Observable<ApiResponse<Boolean>> collectPost(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().collectPost(token,postId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> uncollectPost(String token, String postId) {
        return ApiManager.getInstance().getCommonApi().uncollectPost(token,postId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * getMyQuestions names a user by userId, getQuestions names none, and getFollowingQuestions
     * takes uid. All three page with both page and pageSize.
     */
    @Override
    public Observable<ApiResponse<Page<QuestionDetail>>> getMyQuestions(String token, String userId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getMyQuestions(token, userId, page, pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<QuestionDetail>>> getQuestions(String token, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getQuestions(token, page, pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<QuestionDetail>>> getFollowingQuestions(String token, String uid, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getFollowingQuestions(token,uid,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Answers come back as pages of PostDetail, the same element type the post lists use, keyed by
     * questionId.
     */
    @Override
    public Observable<ApiResponse<Page<PostDetail>>> getAnswers(String token, String questionId, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getAnswers(token, questionId, page, pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> removeQuestion(String token, String id) {
        return ApiManager.getInstance().getCommonApi().removeQuestion(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<List<CommonMessage>>> getCommonMessage(String token) {
        return ApiManager.getInstance().getCommonApi().getCommonMessage(token).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Topic>> getTopicDetail(String token, String id) {
        return ApiManager.getInstance().getCommonApi().getTopicDetail(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Page<PostDetail>>> findPostsOfTopic(String token, String id, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().findPostsOfTopic(token,id,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    /**
     * questionId, userId and message are all Strings sent in that order, and the response carries
     * a String.
     */
    @Override
    public Observable<ApiResponse<String>> requestToAnswer(String token, String questionId, String userId, String message) {
        return ApiManager.getInstance().getCommonApi().requestToAnswer(token,questionId,userId,message).compose(IoMainTransformer.ioToMain());
    }



    /**
     * Pages RequestDetail entries for the token's account. removeRequest below deletes one entry
     * by its requestId.
     */
    @Override
    public Observable<ApiResponse<Page<RequestDetail>>> getReceivedRequests(String token, int page, int pageSize) {
        return ApiManager.getInstance().getCommonApi().getReceivedRequests(token,page,pageSize).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> removeRequest(String token, String requestId) {
        return ApiManager.getInstance().getCommonApi().removeRequest(token,requestId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> followQuestion(String token, String id) {
        return ApiManager.getInstance().getCommonApi().followQuestion(token,id).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> unfollowQuestion(String token, String id) {
        return ApiManager.getInstance().getCommonApi().unfollowQuestion(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Takes a user id and no token.
     */
    @Override
    public Observable<ApiResponse<TopUser>> getTopUser(String id) {
        return ApiManager.getInstance().getCommonApi().getTopUser(id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * name, description and cover are all Strings sent in that order, so their positions must
     * match the API signature.
     */
    @Override
    public Observable<ApiResponse<String>> createTopic(String token, String name, String description, String cover) {
        return ApiManager.getInstance().getCommonApi().createTopic(token,name,description,cover).compose(IoMainTransformer.ioToMain());
    }

    /**
     * isAll is sent as a boolean next to the text. The reply is a List of Strings, and this class
     * interprets neither.
     */
    @Override
    public Observable<ApiResponse<List<String>>> analyse(String token, String text, boolean isAll) {
        return ApiManager.getInstance().getCommonApi().analyse(token,text,isAll).compose(IoMainTransformer.ioToMain());
    }

    /**
     * updatePost and updateQuestion both take an id and a PostUpdateInfo and return a Boolean.
     * They differ only in the endpoint they call.
     */
    @Override
    public Observable<ApiResponse<Boolean>> updatePost(String token, String id, PostUpdateInfo postUpdateInfo) {
        return ApiManager.getInstance().getCommonApi().updatePost(token,id,postUpdateInfo).compose(IoMainTransformer.ioToMain());
    }

    /**
     * The method name differs from the endpoint it calls: the token and Post are forwarded to
     * addPost.
     */
    @Override
    public Observable<ApiResponse<String>> publishPost(String token, Post post) {
        return ApiManager.getInstance().getCommonApi().addPost(token,post).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> updateQuestion(String token, String id, PostUpdateInfo postUpdateInfo) {
        return ApiManager.getInstance().getCommonApi().updateQuestion(token,id,postUpdateInfo).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<String>> saveDraft(String token, Post post) {
        return ApiManager.getInstance().getCommonApi().addQuestion(token,post).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<QuestionDetail>> getQuestionDetail(String token, String id) {
        return ApiManager.getInstance().getCommonApi().getQuestionDetail(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Sends one topic id and gets a Boolean back, with no text argument as analyse has.
     */
    @Override
    public Observable<ApiResponse<Boolean>> analyse4topic(String token, String topicId) {
        return ApiManager.getInstance().getCommonApi().analyse4topic(token,topicId).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> recordTreasureClick(String token, String id) {
        return ApiManager.getInstance().getCommonApi().recordTreasureClick(token,id).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Returns an AuthenticationResponse, the same type as login, loginByVcode and register, rather
     * than a Boolean.
     */
    @Override
    public Observable<ApiResponse<AuthenticationResponse>> changePassword(String token, String oldPassword, String newPassword) {
        return ApiManager.getInstance().getCommonApi().changePassword(token,oldPassword,newPassword).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Sends the mobile number with no token. sendVerificationCodeToSelf below sends a token
     * instead, so no number is passed there.
     */
    @Override
    public Observable<ApiResponse<Boolean>> sendVerificationCode(String mobile, VerificationType verificationType) {
        return ApiManager.getInstance().getCommonApi().sendVerificationCode(mobile,verificationType).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> sendVerificationCodeToSelf(String token, VerificationType verificationType) {
        return ApiManager.getInstance().getCommonApi().sendVerificationCodeToSelf(token,verificationType).compose(IoMainTransformer.ioToMain());
    }

    /**
     * login and loginByVcode share one shape: an account String plus either a password or a
     * verification code, both yielding an AuthenticationResponse.
     */
    @Override
    public Observable<ApiResponse<AuthenticationResponse>> login(String account, String password) {
        return ApiManager.getInstance().getCommonApi().login(account,password).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<AuthenticationResponse>> loginByVcode(String account, String vcode) {
        return ApiManager.getInstance().getCommonApi().loginByVcode(account,vcode).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Thirteen arguments are forwarded in exactly the declared order. Eleven are Strings, so
     * moving one in either signature still compiles but sends a value under the wrong name.
     * longitude and latitude are primitive doubles and cannot be null here.
     */
    @Override
    public Observable<ApiResponse<AuthenticationResponse>> register(String realName, String account, String password, String mobile, String avatar, String vcode, String source, String receiptCode, String shopName, String codeOfRecommended, String address, double longitude, double latitude) {
        return ApiManager.getInstance()
                    .getCommonApi().register(realName, account, password, mobile, avatar, vcode, source, receiptCode, shopName, codeOfRecommended, address, longitude, latitude)
                    .compose(IoMainTransformer.ioToMain());
    }

    /**
     * amount is an int forwarded with no range check in this class, so zero or a negative value
     * reaches the API as given.
     */
    @Override
    public Observable<ApiResponse<String>> withdraw(String token, int amount) {
        return ApiManager.getInstance().getCommonApi().withdraw(token,amount).compose(IoMainTransformer.ioToMain());
    }

    /**
     * alipayAccount, name and vcode are all Strings sent in that order, and the response is a
     * Boolean.
     */
    @Override
    public Observable<ApiResponse<Boolean>> updateAlipay(String token, String alipayAccount, String name, String vcode) {
        return ApiManager.getInstance().getCommonApi().updateAlipay(token,alipayAccount,name,vcode).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<AccountDetail>> getAccountInfo(String token) {
        return ApiManager.getInstance().getCommonApi().getAccountInfo(token).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<String>> feedback(String token, String info) {
        return ApiManager.getInstance().getCommonApi().feedback(token,info).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Takes no arguments at all, so the same request goes out whoever calls it.
     */
    @Override
    public Observable<ApiResponse<Version>> getVersion() {
        return ApiManager.getInstance().getCommonApi().getVersion().compose(IoMainTransformer.ioToMain());
    }

    /**
     * Forwards to requestUploadToken, with the FileBusinessType enum naming the kind of upload.
     * The String result is handed back unread.
     */
    @Override
    public Observable<ApiResponse<String>> fetchUploadToken(String token, FileBusinessType fileBusinessType) {
        return ApiManager.getInstance().getCommonApi().requestUploadToken(token,fileBusinessType).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Notification>> getNotification(String token) {
        return ApiManager.getInstance().getCommonApi().getNotification(token).compose(IoMainTransformer.ioToMain());
    }

    /**
     * longitude and latitude are boxed Double here, so a caller may pass null and this method
     * forwards it as is. fetchNearbyColumns and register take primitive doubles instead.
     */
    @Override
    public Observable<ApiResponse<ShopOwnerLesserReferralResult>> hello(String token, String receivedCode, String extension, String address, String name, Double longitude, Double latitude) {
        return ApiManager.getInstance().getCommonApi().hello(token,receivedCode,extension,address,name,longitude,latitude).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Forwards to getColumns with only the token and coordinates, with no paging. The whole List
     * of ColumnDetail comes back in one response.
     */
    @Override
    public Observable<ApiResponse<List<ColumnDetail>>> fetchNearbyColumns(String token, double longitude, double latitude) {
        return ApiManager.getInstance().getCommonApi().getColumns(token,longitude,latitude).compose(IoMainTransformer.ioToMain());
    }

    /**
     * getGroupInfo and quitGroup take only the token, while joinGroup also needs groupId, so
     * leaving a group names no group.
     */
    @Override
    public Observable<ApiResponse<GroupDetail>> getGroupInfo(String token) {
        return ApiManager.getInstance().getCommonApi().getGroupInfo(token).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> quitGroup(String token) {
        return ApiManager.getInstance().getCommonApi().quitGroup(token).compose(IoMainTransformer.ioToMain());
    }

    @Override
    public Observable<ApiResponse<Boolean>> joinGroup(String token, String groupId) {
        return ApiManager.getInstance().getCommonApi().joinGroup(token, groupId).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Returns pages of UserBrief, and only the page index is sent, with no page size.
     */
    @Override
    public Observable<ApiResponse<Page<UserBrief>>> getDownlines(String token, int page) {
        return ApiManager.getInstance().getCommonApi().getDownlines(token,page).compose(IoMainTransformer.ioToMain());
    }

    /**
     * Takes only the token and returns a Boolean, like quitGroup.
     */
    @Override
    public Observable<ApiResponse<Boolean>> switchReferralToGroupMember(String token) {
        return ApiManager.getInstance().getCommonApi().switchReferralToGroupMember(token).compose(IoMainTransformer.ioToMain());
    }
}
