/*
 * Declares, as a Retrofit interface, the REST endpoints that ApiManager turns into a working
 * service object, where each call sends one HTTP request. Each method returns an RxJava Observable
 * of ApiResponse, filled by Gson from the JSON reply. The adapter is created without a scheduler,
 * so a request runs only when subscribed, and on the subscribing thread. Calls that act for a
 * signed-in user pass the session token as the X-Auth-Token header. register, login, loginByVcode,
 * test, the suggest and search calls, sendVerificationCode and getVersion send no token. Paged
 * calls send pageIndex, and some also pageSize.
 */
package com.dorsario.client.android.api;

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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonApi {
    /**
     * Sends all thirteen values as a form body; lat and lng are primitive doubles, so they are
     * always sent, 0.0 included, unlike the nullable Double coordinates of getColumns and hello.
     */
    @POST("user/auth/register")
    @FormUrlEncoded
    Observable<ApiResponse<AuthenticationResponse>> register(@Field("mobile") String mobile, @Field("password") String password, @Field("vcode") String vcode, @Field("buildId") String buildId, @Field("mac") String mac, @Field("devId") String devId, @Field("prop") String prop, @Field("manufacture") String manufacture, @Field("brand") String brand, @Field("model") String model, @Field("addr") String addr, @Field("lat") double lat, @Field("lng") double lng);

    /**
     * Form-encoded, so mobile and password travel in the request body; a null value is dropped
     * from the form rather than sent empty.
     */
    @POST("user/auth/login")
    @FormUrlEncoded
    Observable<ApiResponse<AuthenticationResponse>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Unlike login, this call is not form-encoded: vcode and the new password are query
     * parameters, so they go in the URL of this POST and the body is empty.
     */
    @POST("user/auth/password")
    Observable<ApiResponse<AuthenticationResponse>> changePassword(@Header("X-Auth-Token") String token, @Query("vcode") String vcode, @Query("newPasswd") String newPasswd);

    /**
     * Same form-encoded shape as login, with vcode in place of password.
     */
    @POST("user/auth/vcodeLogin")
    @FormUrlEncoded
    Observable<ApiResponse<AuthenticationResponse>> loginByVcode(@Field("mobile") String mobile, @Field("vcode") String vcode);

    /**
     * Gson writes the Post object as the JSON body and the reply payload is a String; addQuestion
     * sends the same Post type to the question path.
     */
    @POST("post")
    Observable<ApiResponse<String>> addPost(@Header("X-Auth-Token") String token, @Body Post post);

    /**
     * Same path as getPostDetail but as a POST with a PostUpdateInfo JSON body; updateQuestion
     * reuses PostUpdateInfo for questions.
     */
    @POST("post/{postId}")
    Observable<ApiResponse<Boolean>> updatePost(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Body PostUpdateInfo postUpdateInfo);

    @GET("post/{postId}")
    Observable<ApiResponse<PostDetail>> getPostDetail(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    /**
     * Takes no token and no parameters; the reply is parsed as the same AuthenticationResponse
     * type that register and login return.
     */
    @GET("user/test")
    Observable<ApiResponse<AuthenticationResponse>> test();

    /**
     * Sends only pageIndex, so the page size is left to the server; getMyPosts, by contrast, also
     * passes pageSize.
     */
    @GET("post/{postId}/comment")
    Observable<ApiResponse<Page<Comment>>> getComments(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Query("pageIndex") int pageIndex);

    /**
     * Form-encoded; a null oppositeId is omitted from the form, so the comment is then sent
     * without that field.
     */
    @POST("post/{postId}/comment")
    @FormUrlEncoded
    Observable<ApiResponse<String>> addComment(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Field("oppositeId") String oppositeId, @Field("body") String body);

    /**
     * Two removal routes for one comment, differing only in the last path segment; both need
     * non-null postId and commentId for the path.
     */
    @POST("post/{postId}/comment/{commentId}/remove")
    Observable<ApiResponse<Boolean>> removeComment(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);

    @POST("post/{postId}/comment/{commentId}/removeByOpposite")
    Observable<ApiResponse<Boolean>> removeCommentByOpposite(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);


    /**
     * Runs without a session token; Retrofit URL-encodes str, so spaces and non-ASCII text can be
     * passed as typed.
     */
    @GET("solr/generalSuggest")
    Observable<ApiResponse<SuggestResult>> generalSuggest(@Query("str") String str);

    /**
     * Gson writes the whole list as a JSON array body, so an empty list is still sent as []; the
     * reply carries a list of GeneralSearchResult.
     */
    @POST("topic/generalFind")
    Observable<ApiResponse<List<GeneralSearchResult>>> generalFind(@Header("X-Auth-Token") String token, @Body List<GeneralFindRequestParam> requestParams);

    /**
     * The four post vote calls share one shape: a POST with an empty body to make or cancel an
     * upvote or downvote, each reply holding an Integer. The comment and treasure vote calls below
     * repeat this pattern with more path ids.
     */
    @POST("post/{postId}/upvote/make")
    Observable<ApiResponse<Integer>> makeUpvote(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    @POST("post/{postId}/upvote/cancel")
    Observable<ApiResponse<Integer>> cancelUpvote(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    @POST("post/{postId}/downvote/make")
    Observable<ApiResponse<Integer>> makeDownvote(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    @POST("post/{postId}/downvote/cancel")
    Observable<ApiResponse<Integer>> cancelDownvote(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    /**
     * Comment votes substitute both postId and commentId into the path, so both must be non-null.
     */
    @POST("post/{postId}/comment/{commentId}/upvote/make")
    Observable<ApiResponse<Integer>> makeCommentUpvote(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);

    @POST("post/{postId}/comment/{commentId}/upvote/cancel")
    Observable<ApiResponse<Integer>> cancelCommentUpvote(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);

    @POST("post/{postId}/comment/{commentId}/downvote/make")
    Observable<ApiResponse<Integer>> makeCommentDownvote(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);

    @POST("post/{postId}/comment/{commentId}/downvote/cancel")
    Observable<ApiResponse<Integer>> cancelCommentDownvote(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId);

    /**
     * Fetches a single comment by commentId alone; unlike the other comment routes, no postId
     * appears in the path.
     */
    @GET("post/comment/{commentId}")
    Observable<ApiResponse<Comment>> getAComment(@Header("X-Auth-Token") String token, @Path("commentId") String commentId);

    /**
     * Collecting and uncollecting are separate paths rather than one call with a flag, each sent
     * as a POST with an empty body.
     */
    @POST("post/{postId}/collect")
    Observable<ApiResponse<Boolean>> collectPost(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    @POST("post/{postId}/uncollect")
    Observable<ApiResponse<Boolean>> uncollectPost(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    /**
     * Reads the caller's own profile from the token alone; getUserProfile reads another user's
     * profile through the userId path.
     */
    @GET("user/profile")
    Observable<ApiResponse<UserProfile>> getOwnProfile(@Header("X-Auth-Token") String token);

    /**
     * Sends UserIntrinsicInfo as JSON and gets the same type back in the reply.
     */
    @POST("user/profile")
    Observable<ApiResponse<UserIntrinsicInfo>> updateUserProfile(@Header("X-Auth-Token") String token, @Body UserIntrinsicInfo userIntrinsicInfo);

    /**
     * The user/{destId} listing calls take the user whose lists are read as destId, separate from
     * the token. Most send pageIndex and pageSize, while getMyComments and getMyReceivedComments
     * send only pageIndex.
     */
    @GET("user/{destId}/posts")
    Observable<ApiResponse<Page<PostDetail>>> getMyPosts(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/favorates")
    Observable<ApiResponse<Page<PostDetail>>> getMyFavorate(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/comments")
    Observable<ApiResponse<Page<Comment>>> getMyComments(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex);

    @GET("user/{destId}/receivedComments")
    Observable<ApiResponse<Page<Comment>>> getMyReceivedComments(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex);

    @GET("user/{destId}/followingQuestions")
    Observable<ApiResponse<Page<QuestionDetail>>> getFollowingQuestions(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/questions")
    Observable<ApiResponse<Page<QuestionDetail>>> getMyQuestions(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/followings")
    Observable<ApiResponse<Page<UserProfile>>> getMyFollowings(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/followingTopics")
    Observable<ApiResponse<Page<Topic>>> getFollowingTopics(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/familiarTopics")
    Observable<ApiResponse<Page<Topic>>> getFamiliarTopics(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/{destId}/treasures")
    Observable<ApiResponse<Page<TreasureDetail>>> getMyTreasures(@Header("X-Auth-Token") String token, @Path("destId") String destId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("topic/{topicId}/follow")
    Observable<ApiResponse<Boolean>> followTopic(@Header("X-Auth-Token") String token, @Path("topicId") String topicId);

    @POST("topic/{topicId}/unfollow")
    Observable<ApiResponse<Boolean>> unfollowTopic(@Header("X-Auth-Token") String token, @Path("topicId") String topicId);

    @GET("topic/{topicId}/detail")
    Observable<ApiResponse<Topic>> getTopicDetail(@Header("X-Auth-Token") String token, @Path("topicId") String topicId);

    @GET("user/{userId}/profile")
    Observable<ApiResponse<UserProfile>> getUserProfile(@Header("X-Auth-Token") String token, @Path("userId") String userId);

    @POST("user/{destId}/follow")
    Observable<ApiResponse<Boolean>> followUser(@Header("X-Auth-Token") String token, @Path("destId") String destId);

    @POST("user/{destId}/unfollow")
    Observable<ApiResponse<Boolean>> unfollowUser(@Header("X-Auth-Token") String token, @Path("destId") String destId);

    /**
     * The TargetCategory enum goes into the cate query as its toString text, beside targetId;
     * multiplyAt sends a MultiplyAtInfo JSON body instead.
     */
    @POST("user/{targetUserId}/at")
    Observable<ApiResponse<Boolean>> at(@Header("X-Auth-Token") String token, @Path("targetUserId") String targetUserId, @Query("cate") TargetCategory targetCategory, @Query("targetId") String targetId);

    @GET("user/receivedAt")
    Observable<ApiResponse<Page<AtDetail>>> getReceivedAt(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("topic/{topicId}/familiar")
    Observable<ApiResponse<Boolean>> familiarTopic(@Header("X-Auth-Token") String token, @Path("topicId") String topicId);

    @POST("topic/{topicId}/unfamiliar")
    Observable<ApiResponse<Boolean>> unfamiliarTopic(@Header("X-Auth-Token") String token, @Path("topicId") String topicId);

    /**
     * Asks for a String under storage/qiniu/token, keyed by the FileBusinessType query; the qiniu
     * UploadManager from ApiManager is a separate client that this call does not touch.
     */
    @GET("storage/qiniu/token")
    Observable<ApiResponse<String>> requestUploadToken(@Header("X-Auth-Token") String token, @Query("businessType") FileBusinessType businessType);

    @GET("account/self")
    Observable<ApiResponse<AccountDetail>> getAccountInfo(@Header("X-Auth-Token") String token);

    /**
     * amount is sent as an int query value, so this call cannot express a fractional amount; the
     * reply payload is a String.
     */
    @POST("account/withdraw")
    Observable<ApiResponse<String>> withdraw(@Header("X-Auth-Token") String token, @Query("amount") int amount);

    @GET("user/receivedRequests")
    Observable<ApiResponse<Page<RequestDetail>>> getReceivedRequests(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * msg and questionId go in the query string of this POST; a null questionId is left out of the
     * URL.
     */
    @POST("user/{userId}/request")
    Observable<ApiResponse<String>> requestToAnswer(@Header("X-Auth-Token") String token, @Path("userId") String userId, @Query("msg") String msg, @Query("questionId") String questionId);

    /**
     * The message text is form-encoded in the body, unlike msg in requestToAnswer, which goes in
     * the URL.
     */
    @POST("user/{userId}/message")
    @FormUrlEncoded
    Observable<ApiResponse<String>> sendMessage(@Header("X-Auth-Token") String token, @Path("userId") String userId, @Field("body") String body);

    @GET("user/friends")
    Observable<ApiResponse<List<UserBrief>>> getMyFriends(@Header("X-Auth-Token") String token);

    /**
     * Both enums are written into the query by toString; a null detail is left out, as is a null
     * category or reportReason.
     */
    @POST("report")
    Observable<ApiResponse<String>> report(@Header("X-Auth-Token") String token, @Query("category") TargetCategory targetCategory, @Query("targetId") String targetId, @Query("reportReason") ReportReason reportReason, @Query("detail") String detail);

    @POST("user/message/{messageId}/remove")
    Observable<ApiResponse<Boolean>> removeMessage(@Header("X-Auth-Token") String token, @Path("messageId") String messageId);

    @POST("user/friend/{friendId}/remove")
    Observable<ApiResponse<Boolean>> removeFriend(@Header("X-Auth-Token") String token, @Path("friendId") String friendId);

    @GET("user/commonMessages")
    Observable<ApiResponse<List<CommonMessage>>> getCommonMessage(@Header("X-Auth-Token") String token);

    /**
     * Received and sent messages page by pageIndex only; getMessageContext pages around a single
     * messageId the same way.
     */
    @GET("user/message/received")
    Observable<ApiResponse<Page<Message>>> getReceivedMessages(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex);

    @GET("user/message/sent")
    Observable<ApiResponse<Page<Message>>> getSentMessages(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex);

    /**
     * Full-text search with no session token, paged by pageIndex and pageSize; results come back
     * as PostDetail pages, the type findPostsOfTopic and getAnswers also return.
     */
    @GET("solr/search")
    Observable<ApiResponse<Page<PostDetail>>> search(@Query("str") String str, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("topic/{topicId}/find")
    Observable<ApiResponse<Page<PostDetail>>> findPostsOfTopic(@Header("X-Auth-Token") String token, @Path("topicId") String topicId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("user/message/{messageId}/context")
    Observable<ApiResponse<Page<Message>>> getMessageContext(@Header("X-Auth-Token") String token, @Path("messageId") String messageId, @Query("pageIndex") int pageIndex);

    @GET("user/notification")
    Observable<ApiResponse<Notification>> getNotification(@Header("X-Auth-Token") String token);

    /**
     * Topic name, avatar and intro are all query parameters of this POST; any null among them is
     * omitted.
     */
    @POST("topic")
    Observable<ApiResponse<String>> createTopic(@Header("X-Auth-Token") String token, @Query("name") String topicName, @Query("avatar") String avatar, @Query("intro") String intro);

    @GET("solr/topicSuggest")
    Observable<ApiResponse<List<TopicBrief>>> topicSuggest(@Query("str") String topicName);

    /**
     * smart is a primitive boolean, so it is always sent as true or false; analyse4topic takes no
     * such flag and returns a Boolean instead of a string list.
     */
    @GET("topic/analyse")
    Observable<ApiResponse<List<String>>> analyse(@Header("X-Auth-Token") String token, @Query("str") String content, @Query("smart") boolean smart);

    @GET("topic/analyse4topic")
    Observable<ApiResponse<Boolean>> analyse4topic(@Header("X-Auth-Token") String token, @Query("str") String content);

    @GET("post/{postId}/comment/{commentId}/context")
    Observable<ApiResponse<Page<Comment>>> getCommentContext(@Header("X-Auth-Token") String token, @Path("postId") String postId, @Path("commentId") String commentId, @Query("pageIndex") int pageIndex);
    /**
     * Following and unfollowing a question mirror followTopic and unfollowTopic, with the question
     * id in the path.
     */
    @POST("question/{id}/unfollow")
    Observable<ApiResponse<Boolean>> unfollowQuestion(@Header("X-Auth-Token") String token, @Path("id") String id);

    @POST("question/{id}/follow")
    Observable<ApiResponse<Boolean>> followQuestion(@Header("X-Auth-Token") String token, @Path("id") String id);

    @POST("treasure/{treasureId}/upvote/make")
    Observable<ApiResponse<Integer>> makeTreasureUpvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id);

    @POST("user/request/{id}/remove")
    Observable<ApiResponse<Boolean>> removeRequest(@Header("X-Auth-Token") String token, @Path("id") String id);

    @GET("question/{questionId}")
    Observable<ApiResponse<QuestionDetail>> getQuestionDetail(@Header("X-Auth-Token") String token, @Path("questionId") String id);

    /**
     * The alipay account, name and vcode are all sent as query parameters of this POST, so they
     * appear in the URL.
     */
    @POST("account/updateAlipay")
    Observable<ApiResponse<Boolean>> updateAlipay(@Header("X-Auth-Token") String token, @Query("alipay") String alipay, @Query("name") String name, @Query("vcode") String vcode);

    /**
     * Works without a session and sends to an explicit destination; sendVerificationCodeToSelf
     * takes the token instead and has no destination.
     */
    @GET("user/auth/vcode")
    Observable<ApiResponse<Boolean>> sendVerificationCode(@Query("destination") String destination, @Query("type") VerificationType type);

    @GET("user/auth/vcode/self")
    Observable<ApiResponse<Boolean>> sendVerificationCodeToSelf(@Header("X-Auth-Token") String token, @Query("type") VerificationType type);

    /**
     * content goes in the URL query rather than a body, so the feedback text is carried as part of
     * the request URL.
     */
    @POST("misc/feedback")
    Observable<ApiResponse<String>> feedback(@Header("X-Auth-Token") String token, @Query("content") String content);

    @GET("question")
    Observable<ApiResponse<Page<QuestionDetail>>> getQuestions(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("question/{questionId}")
    Observable<ApiResponse<Boolean>> updateQuestion(@Header("X-Auth-Token") String token, @Path("questionId") String questionId, @Body PostUpdateInfo postUpdateInfo);

    @GET("question/{questionId}/answers")
    Observable<ApiResponse<Page<PostDetail>>> getAnswers(@Header("X-Auth-Token") String token, @Path("questionId") String questionId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("question")
    Observable<ApiResponse<String>> addQuestion(@Header("X-Auth-Token") String token, @Body Post post);

    @POST("user/multiplyAt")
    Observable<ApiResponse<Boolean>> multiplyAt(@Header("X-Auth-Token") String token, @Body MultiplyAtInfo multiplyAtInfo);

    @POST("treasure/{treasureId}/upvote/cancel")
    Observable<ApiResponse<Integer>> cancelTreasureUpvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id);

    @POST("treasure/{treasureId}/downvote/make")
    Observable<ApiResponse<Integer>> makeTreasureDownvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id);

    @POST("treasure/{treasureId}/downvote/cancel")
    Observable<ApiResponse<Integer>> cancelTreasureDownvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id);

    /**
     * Form-encoded like addComment, but the extra field is parentId; a null parentId is dropped
     * from the form.
     */
    @FormUrlEncoded
    @POST("treasure/{treasureId}/comment")
    Observable<ApiResponse<String>> addTreasureComment(@Header("X-Auth-Token") String token, @Path("treasureId") String id, @Field("parentId") String parentId, @Field("body") String body);

    @POST("treasure/{treasureId}/comment/{commentId}/upvote/make")
    Observable<ApiResponse<Integer>> makeTreasureCommentUpvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id, @Path("commentId") String commentId);

    @POST("treasure/{treasureId}/comment/{commentId}/upvote/cancel")
    Observable<ApiResponse<Integer>> cancelTreasureCommentUpvote(@Header("X-Auth-Token") String token, @Path("treasureId") String id, @Path("commentId") String commentId);

    @POST("treasure/{id}/click")
    Observable<ApiResponse<Boolean>> recordTreasureClick(@Header("X-Auth-Token") String token, @Path("id") String id);

    /**
     * lat and lng are boxed Double, so passing null leaves that coordinate out of the query rather
     * than sending 0.
     */
    @GET("misc/column")
    Observable<ApiResponse<List<ColumnDetail>>> getColumns(@Header("X-Auth-Token") String token, @Query("lat") Double lat, @Query("lng") Double lng);

    @GET("user/topUser")
    Observable<ApiResponse<TopUser>> getTopUser(@Header("X-Auth-Token") String token);

    @GET("misc/version")
    Observable<ApiResponse<Version>> getVersion();

    /**
     * Sends device identifiers and optional coordinates in the query string of a GET; as with
     * getColumns, null coordinates are omitted.
     */
    @GET("misc/hello")
    Observable<ApiResponse<ShopOwnerLesserReferralResult>> hello(@Header("X-Auth-Token") String token, @Query("clientType") String clientType, @Query("mac") String mac, @Query("devId") String devId, @Query("buildId") String buildId, @Query("lat") Double lat, @Query("lng") Double lng);

    @POST("post/{postId}/remove")
    Observable<ApiResponse<Boolean>> removePost(@Header("X-Auth-Token") String token, @Path("postId") String postId);

    @POST("user/referralToGroupMember/switch")
    Observable<ApiResponse<Boolean>> switchReferralToGroupMember(@Header("X-Auth-Token") String token);

    @GET("group/detail")
    Observable<ApiResponse<GroupDetail>> getGroupInfo(@Header("X-Auth-Token") String token);

    @POST("group/quit")
    Observable<ApiResponse<Boolean>> quitGroup(@Header("X-Auth-Token") String token);

    /**
     * Sends a mobile number as the only query value; quitGroup sends nothing but the token.
     */
    @POST("group/join")
    Observable<ApiResponse<Boolean>> joinGroup(@Header("X-Auth-Token") String token, @Query("mobile") String mobile);

    /**
     * Pages by pageIndex only and returns UserBrief entries; getMyFriends returns UserBrief as a
     * plain list with no paging.
     */
    @GET("group/downline")
    Observable<ApiResponse<Page<UserBrief>>> getDownlines(@Header("X-Auth-Token") String token, @Query("pageIndex") int pageIndex);

    /**
     * Issued as a GET, with the question id substituted into the path.
     */
    @GET("question/{id}/remove")
    Observable<ApiResponse<Boolean>> removeQuestion(@Header("X-Auth-Token") String token, @Path("id") String questionId);
}
