/*
 * Defines a model-view-presenter contract with three parts. Model lists server operations, each
 * returning an rx Observable of ApiResponse. Many view interfaces declare callbacks that take an
 * ApiResponse as the last argument, sometimes after a row position, View, ViewHolder, id or
 * TopicBrief naming the item to update. PresenterBase lists the operations a screen starts, and
 * every one of them returns void, so results reach a screen only through view callbacks. Every
 * view interface extends ErrorView, and MainView merges several of them for one screen. Presenter
 * methods mostly take a token where Model takes a userId, and some reorder their arguments.
 */
package com.dorsario.client.android.mvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.dorsario.client.android.mvpframe.base.ErrorView;
import com.dorsario.client.android.mvpframe.base.Presenter;
import com.dorsario.client.android.mvpframe.base.ViewMarker;

import java.util.List;

import rx.Observable;

/**
 * Members of an interface are implicitly public and static, so Model, each view interface and
 * PresenterBase can be referenced as MainContract members from any package without an enclosing
 * instance. A nested interface may also name one declared further down, as MainView does with
 * PostPagesView.
 */
public interface MainContract {

    /**
     * Callers get each payload by subscribing to the returned Observable rather than from a return
     * value. Every operation except search, getGroupInfo, sendVerificationCode, register, login,
     * loginByVcode and getVersion takes a userId first. Paged reads differ: some take a cursor
     * plus page and size, others only a page. The vote operations for targets, comments and
     * treasures return an Integer, while follow, collect and remove operations return a Boolean.
     * This interface extends ViewMarker and is the first type argument of Presenter in
     * PresenterBase.
     */
    interface Model extends ViewMarker {

        /**
         * 获取用户基本信息
         *
         * @return
         */
        Observable<ApiResponse<UserProfile>> getOwnProfile(String userId);

        /**
         * 发布请求
         * @return
         */
        Observable<ApiResponse<String>> publishPost(String userId, Post post);

        /**
         * 获取上传 token
         *
         * @return
         */
        Observable<ApiResponse<String>> fetchUploadToken(String userId, FileBusinessType businessType);

        /**
         * 分页获取收到的评论
         */
        Observable<ApiResponse<Page<Comment>>> getMyReceivedComments(String userId, String cursor, int page);

        /**
         * 分页获取自己发出的评论
         */
        Observable<ApiResponse<Page<Comment>>> getMyComments(String userId, String cursor, int page);

        /**
         * 获取一条评论
         * @param commentId
         * @return
         */
        Observable<ApiResponse<Comment>> getAComment(String userId, String commentId);

        /**
         * 删除指定回复消息
         * @param commentId
         * @return
         */
        Observable<ApiResponse<Boolean>> removeComment(String userId, String commentId, String postId);

        /**
         * 由对方删除回复消息
         * @param commentId
         * @return
         */
        Observable<ApiResponse<Boolean>> removeCommentByOpposite(String userId, String commentId, String postId);

        /**
         * 账户余额提现
         * @param amount 提现金额
         * @return
         */
        Observable<ApiResponse<String>> withdraw(String userId, int amount);

        /**
         * 获取通知消息
         */
        Observable<ApiResponse<Notification>> getNotification(String userId);

        /**
         * 首页搜索请求
         * @param keyword
         * @param page
         * @param size
         * @return
         */
        Observable<ApiResponse<Page<PostDetail>>> search(String keyword, int page, int size);

        /*****************************************帖子收藏部分开始*******************************************/
        /**
         * 收藏帖子
         *
         * @param postId
         * @return
         */
        Observable<ApiResponse<Boolean>> collectPost(String userId, String postId);

        /**
         * 取消收藏帖子
         *
         * @param postId
         * @return
         */
        Observable<ApiResponse<Boolean>> uncollectPost(String userId, String postId);

        /**
         * 获取用户收藏的帖子列表
         *
         * @param userId
         * @return
         */
        Observable<ApiResponse<Page<PostDetail>>> getMyFavorate(String userId, String cursor, int page, int size);
        /*****************************************帖子收藏部分结束*******************************************/

        /**
         * 分页获取自己发布的帖子
         */
        Observable<ApiResponse<Page<PostDetail>>> getMyPosts(String userId, String cursor, int page, int size);

        /*****************************************组件回复点赞、踩部分开始*******************************************/
        /**
         * 赞一个点赞、踩
         *
         * @param targetId
         * @return
         */
        Observable<ApiResponse<Integer>> makeUpvote(String userId, String targetId);

        /**
         * 取消一个赞
         *
         * @param targetId
         * @return
         */
        Observable<ApiResponse<Integer>> cancelUpvote(String userId, String targetId);

        /**
         * 踩一个点赞、踩
         *
         * @param targetId
         * @return
         */
        Observable<ApiResponse<Integer>> makeDownvote(String userId, String targetId);

        /**
         * 取消对一个帖子踩
         *
         * @param targetId
         * @return
         */
        Observable<ApiResponse<Integer>> cancelDownvote(String userId, String targetId);
        /*****************************************组件回复点赞、踩部分结束*******************************************/

        /*****************************************评论点赞、踩部分开始*******************************************/
        /**
         * 赞一个点赞、踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> makeCommentUpvote(String userId, String questionId, String targetId);

        /**
         * 取消一个赞
         *
         * @return
         */
        Observable<ApiResponse<Integer>> cancelCommentUpvote(String userId, String questionId, String targetId);

        /**
         * 踩一个点赞、踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> makeCommentDownvote(String userId, String questionId, String targetId);

        /**
         * 取消对一个帖子踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> cancelCommentDownvote(String userId, String questionId, String targetId);
        /*****************************************评论点赞、踩部分结束*******************************************/

        /*****************************************藏宝点赞、探明部分开始*******************************************/
        /**
         * 赞一个点赞、踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> makeTreasureUpvote(String userId, String targetId);

        /**
         * 取消一个赞
         *
         * @return
         */
        Observable<ApiResponse<Integer>> cancelTreasureUpvote(String userId, String targetId);

        /**
         * 踩一个点赞、踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> makeTreasureDownvote(String userId, String targetId);

        /**
         * 取消对一个帖子踩
         *
         * @return
         */
        Observable<ApiResponse<Integer>> cancelTreasureDownvote(String userId, String targetId);
        /*****************************************藏宝点赞、探明部分结束*******************************************/

        /**
         * 分页获取自己的藏宝
         */
        Observable<ApiResponse<Page<TreasureDetail>>> getMyTreasures(String userId, String cursor, int page, int size);

        /**
         * 获取话题的动态信息
         * @param topicId
         * @param page
         * @param size
         * @return
         */
        Observable<ApiResponse<Page<PostDetail>>> findPostsOfTopic(
                String userId, String topicId, int page, int size);

        /**
         * 发送消息
         * @param destinationId
         * @param content
         * @return
         */
        Observable<ApiResponse<String>> sendMessage(String userId, String destinationId, String content);

        /**
         * 获取接收到的消息
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<Message>>> getReceivedMessages(String userId, int page);

        /**
         * 获取发出的消息
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<Message>>> getSentMessages(String userId, int page);

        /**
         * 获取一段消息上下文
         *
         * @param messageId
         * @param size
         * @return
         */
        Observable<ApiResponse<Page<Message>>> getMessageContext(String userId, String messageId, int size);

        /**
         * 删除指定消息
         * @param messageId
         * @return
         */
        Observable<ApiResponse<Boolean>> removeMessage(String userId, String messageId);

        /**
         * 获取@我的消息
         * @param page
         * @param size
         * @return
         */
        Observable<ApiResponse<Page<AtDetail>>> getReceivedAt(String userId, int page, int size);

        /**
         * 获取一份摘要话题消息
         *
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Topic>> getTopicDetail(String userId, String topicId);

        /**
         * 记录藏宝点击数
         * @param treasureId
         * @return
         */
        Observable<ApiResponse<Boolean>> recordTreasureClick(String userId, String treasureId);

        /**
         * 获取帖子的回复
         * @param postId
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<Comment>>> getComments(String userId, String postId, int page);

        /**
         * 向一个帖子发布评论信息
         * @param postId
         * @param content
         * @param mentioned
         * @return
         */
        Observable<ApiResponse<String>> addComment(String userId, String postId, String content, String mentioned);

        /**
         * 举报分享动态
         * @param postId 动态id
         * @param tag
         * @return
         */
        Observable<ApiResponse<String>> report(String userId, TargetCategory targetCategory, String postId, ReportReason tag, String reason);

        /**
         * 获取邀请链的下线用户
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<UserBrief>>> getDownlines(String userId, int page);

        /**
         * 获取个人所属社群信息
         * @param groupId
         * @return
         */
        Observable<ApiResponse<GroupDetail>> getGroupInfo(String groupId);

        /**
         * 引荐关系转为群成员
         *
         * @return
         */
        Observable<ApiResponse<Boolean>> switchReferralToGroupMember(String userId);

        /**
         * 更新个人信息
         *
         * @param profile
         * @return
         */
        Observable<ApiResponse<UserIntrinsicInfo>> updateUserProfile(String userId, UserIntrinsicInfo profile);

        /**
         * 获取指定的帖子的回复
         * @param postId
         * @param commentId
         * @param size
         * @return
         */
        Observable<ApiResponse<Page<Comment>>> getCommentContext(String userId, String postId, String commentId, int size);

        /**
         * 话题推荐
         * @return
         */
        Observable<ApiResponse<List<TopicBrief>>> topicSuggest(String userId);

        /**
         * 获取好友列表
         * @return
         */
        Observable<ApiResponse<List<UserBrief>>> getMyFriends(String userId);

        /**
         * 批量提及
         * @param multiplyAtInfo
         * @return
         */
        Observable<ApiResponse<Boolean>> multiplyAt(String userId, MultiplyAtInfo multiplyAtInfo);

        /**
         * 忽略提及的话题
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Boolean>> ignoreTopic(String userId, String topicId);

        /*****************************************账户部分开始*******************************************/
        /**
         * 提现时获取支付宝信息
         * @return
         */
        Observable<ApiResponse<AccountDetail>> getAccountInfo(String userId);

        /**
         * 更新支付宝信息
         * @param account
         * @param name
         * @return
         */
        Observable<ApiResponse<Boolean>> updateAlipay(String userId, String phone, String account, String name);
        /*****************************************账户部分结束*******************************************/

        /**
         * 创建一个话题
         * @return
         */
        Observable<ApiResponse<String>> createTopic(String userId, String name, String headline, String description);

        /**
         * 提交意见反馈
         * @param content
         * @return
         */
        Observable<ApiResponse<String>> feedback(String userId, String content);

        /**
         * 获取自己熟悉的话题
         * @return
         */
        Observable<ApiResponse<Page<Topic>>> getFamiliarTopics(String userId, String cursor, int page, int size);

        /**
         * 标记话题为熟悉
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Boolean>> familiarTopic(String userId, String topicId);

        /**
         * 取消话题的熟悉状态
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Boolean>> unfamiliarTopic(String userId, String topicId);

        /**
         * 批量分析消息、字段数据
         * @param rawText
         * @param draft 是否为草稿
         * @return
         */
        Observable<ApiResponse<List<String>>> analyse(String userId, String rawText, boolean draft);

        /**
         * 批量分析消息、字段话题数据
         *
         * @param rawText
         * @return
         */
        Observable<ApiResponse<Boolean>> analyse4topic(String userId, String rawText);

        /**
         * 获取引荐官信息
         *
         * @param placeId
         * @param channel
         * @param lat
         * @param lng
         * @return
         */
        Observable<ApiResponse<ShopOwnerLesserReferralResult>> hello(String userId, String placeId, String appVersion
                , String channel, String cityCode, Double lat, Double lng);

        /**
         * 获取验证码
         *
         * @return
         */
        Observable<ApiResponse<Boolean>> sendVerificationCode(String phone, VerificationType type);

        /**
         * 注册
         *
         * @return
         */
        Observable<ApiResponse<AuthenticationResponse>> register(String phone, String code, String password
                , String inviteCode, String placeId, String appVersion, String channel, String cityCode, String districtCode
                , String address, String neighbourhood, double lng, double lat);

        /**
         * 登录
         *
         * @param phone
         * @param password
         * @return
         */
        Observable<ApiResponse<AuthenticationResponse>> login(String phone, String password);

        /**
         * 根据手机号登录
         *
         * @param phone
         * @param vcode
         * @return
         */
        Observable<ApiResponse<AuthenticationResponse>> loginByVcode(String phone, String vcode);

        /**
         * 在指定目标中@用户
         *
         * @param targetCategory 目标类型
         * @param targetId       目标id
         * @return
         */
        Observable<ApiResponse<Boolean>> at(String userId, String targetUserId, TargetCategory targetCategory, String targetId);

        /**
         * 获取社区列表
         *
         * @param latitude
         * @param longitude
         * @return
         */
        Observable<ApiResponse<List<ColumnDetail>>> fetchNearbyColumns(String userId, double latitude, double longitude);

        /**
         * 获取自己关注的话题
         *
         * @return
         */
        Observable<ApiResponse<Page<Topic>>> getFollowingTopics(String userId, String cursor, int page, int size);

        /**
         * 保存草稿
         * @param post
         * @return
         */
        Observable<ApiResponse<String>> saveDraft(String userId, Post post);

        /**
         * 加入群
         *
         * @param groupId 群id
         * @return
         */
        Observable<ApiResponse<Boolean>> joinGroup(String userId, String groupId);

        /**
         * 退出群
         *
         * @return
         */
        Observable<ApiResponse<Boolean>> quitGroup(String userId);

        /**
         * 发送验证码给自己
         * @return
         */
        Observable<ApiResponse<Boolean>> sendVerificationCodeToSelf(String userId, VerificationType type);

        /**
         * 修改密码
         * @param oldPassword
         * @param newPassword
         * @return
         */
        Observable<ApiResponse<AuthenticationResponse>> changePassword(String userId, String oldPassword, String newPassword);

        /**
         * 删除指定的请求
         *
         * @param requestId
         * @return
         */
        Observable<ApiResponse<Boolean>> removeRequest(String userId, String requestId);

        /**
         * 检查最新版本
         * @return 最新版本信息
         */
        Observable<ApiResponse<Version>> getVersion();

        /**
         * 获取投资阶梯前排人员
         * @return
         */
        Observable<ApiResponse<TopUser>> getTopUser(String userId);

        /**
         * 收藏话题
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Boolean>> followTopic(String userId, String topicId);

        /**
         * 不再收藏话题
         * @param topicId
         * @return
         */
        Observable<ApiResponse<Boolean>> unfollowTopic(String userId, String topicId);

        /*****************************************问题管理部分开始*******************************************/
        /**
         * 关注问题
         *
         * @param questionId
         */
        Observable<ApiResponse<Boolean>> followQuestion(String userId, String questionId);

        /**
         * 取消关注问题
         *
         * @param questionId
         */
        Observable<ApiResponse<Boolean>> unfollowQuestion(String userId, String questionId);

        /**
         * 删除问题
         *
         * @param questionId 问题id
         */
        Observable<ApiResponse<Boolean>> removeQuestion(String userId, String questionId);

        /**
         * 分页获取问题
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<QuestionDetail>>> getQuestions(String userId, int page, int size);

        /**
         * 获取一条问题内容
         *
         * @param questionId
         */
        Observable<ApiResponse<QuestionDetail>> getQuestionDetail(String userId, String questionId);

        /**
         * 分页获取全部问题的回复
         *
         * @param questionId
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<PostDetail>>> getAnswers(String userId, String questionId, int page, int size);

        /**
         * 分页获取自己提出的问题
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<QuestionDetail>>> getMyQuestions(String userId, String cursor, int page, int size);

        /**
         * 分页获取自己收藏的问题
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<QuestionDetail>>> getFollowingQuestions(String userId, String cursor, int page, int size);
        /*****************************************问题管理部分结束*******************************************/

        /**
         * 向特定用户请求回答问题
         * @param questionId
         * @param responsorId
         */
        Observable<ApiResponse<String>> requestToAnswer(String userId, String questionId, String responsorId, String context);

        /**
         * 分页获取收到的回答请求
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<RequestDetail>>> getReceivedRequests(String userId, int page, int size);

        /**
         * 获取常用语
         * @return
         */
        Observable<ApiResponse<List<CommonMessage>>> getCommonMessage(String userId);

        /**
         * 更新帖子
         * @param postId
         * @param postUpdateInfo
         * @return
         */
        Observable<ApiResponse<Boolean>> updatePost(String userId, String postId, PostUpdateInfo postUpdateInfo);

        /**
         * 更新问题
         * @param postId
         * @param postUpdateInfo
         * @return
         */
        Observable<ApiResponse<Boolean>> updateQuestion(String userId, String postId, PostUpdateInfo postUpdateInfo);

        /**
         * 获取一个帖子的内容
         *
         * @param postId
         */
        Observable<ApiResponse<PostDetail>> getPostDetail(String userId, String postId);

        /**
         * 删除一条帖子
         * @param postId
         * @return
         */
        Observable<ApiResponse<Boolean>> removePost(String userId, String postId);

        /**
         * 获取指定类型的搜索建议关键字
         * @return
         */
        Observable<ApiResponse<SuggestResult>> generalSuggest(String userId);

        /**
         * 根据条件综合搜索
         * @param requestParams
         * @return
         */
        Observable<ApiResponse<List<GeneralSearchResult>>> generalFind(String userId, List<GeneralFindRequestParam> requestParams);

        /***************用户部分******************/

        /**
         * 根据用户id查找用户
         * @param targetUserId
         * @return
         */
        Observable<ApiResponse<UserProfile>> getUserProfile(String userId, String targetUserId);

        /**
         * 分页获取自己收藏的用户
         *
         * @param page
         * @return
         */
        Observable<ApiResponse<Page<UserProfile>>> getMyFollowings(String userId, String cursor, int page, int size);
        /**
         * 关注用户
         *
         * @param targetUserId
         * @return
         */
        Observable<ApiResponse<Boolean>> followUser(String userId, String targetUserId);

        /**
         * 取消收藏一个用户
         * @param targetUserId
         * @return
         */
        Observable<ApiResponse<Boolean>> unfollowUser(String userId, String targetUserId);

        /**
         * 关注一条分享
         *
         * @param postId
         * @return
         */
        Observable<ApiResponse<Boolean>> followFeed(String userId, String postId);
    }

    /**
     * 显示模块的视图接口（代理接口）<br>
     * *请不要直接在这里定义方法，而是继承下面一个一个的视图接口<br>
     */
    interface MainView extends PostPagesView, TreasureView, NameView, IntrinsicView, UserProfileView, CommentPageView
            , SearchResultView, CommentVoteView, ListItemActionView {
    }

    /**
     * 分享链接视图接口
     */
    interface ShareLinkView extends ErrorView {

        /**
         * 获取分享链接
         *
         * @param result
         */
        void fetchShareLink(ApiResponse<String> result);
    }

    /**
     * 是否关注状态（选中或取消选择模式）的视图代理接口
     */
    interface FollowStateView extends ErrorView {

        /**
         * 设置关注状态
         *
         * @param result
         */
        void setFollowed(ApiResponse<Boolean> result);

        /**
         * 设置收藏状态
         *
         * @param result
         */
        void setSaved(ApiResponse<Boolean> result);
    }

    /**
     * 用于获取上传token的接口
     */
    interface UploadTokenView extends ErrorView {

        /**
         * 获取上传的token
         *
         * @param result
         */
        void fetchUploadToken(ApiResponse<String> result);
    }

    /**
     * 用于返回用户列表的视图代理接口
     */
    interface UserListView extends ErrorView {

        /**
         * 请求用户列表
         *
         * @param result
         */
        void fetchUsers(ApiResponse<Page<UserBrief>> result);
    }

    /**
     * 操作结果是真假值的接口
     */
    interface ActionResultView extends ErrorView {

        /**
         * 操作成功或失败
         *
         * @param result
         */
        void performAction(ApiResponse<Boolean> result);
    }

    /**
     * 与群相关的接口
     */
    interface GroupView extends ErrorView {

        /**
         * 设置退群的结果
         *
         * @param result
         */
        void setQuitResult(ApiResponse<Boolean> result);

        /**
         * 得到群信息
         *
         * @param result
         */
        void fetchGroupInfo(ApiResponse<GroupDetail> result);
    }

    /**
     * 与帐号相关信息显示相关的接口
     */
    interface AccountView extends ErrorView {

        /**
         * 向用户暴露账户的属性
         *
         * @param result
         */
        void showAccount(ApiResponse<AccountDetail> result);
    }

    /**
     * 注册视图代理接口
     */
    interface RegisterView extends ErrorView {

        /**
         * 注册成功
         *
         * @param result
         */
        void onRegistered(ApiResponse<AuthenticationResponse> result);

        /**
         * 验证码发送的结果
         *
         * @param result
         */
        void onSendCodeResult(ApiResponse<Boolean> result);
    }

    /**
     * 登录视图代理接口
     */
    interface LoginView extends ErrorView {

        /**
         * 登录成功
         *
         * @param result
         */
        void onLoggedIn(ApiResponse<AuthenticationResponse> result);
    }

    /**
     * 密码相关操作视图代理接口
     */
    interface PasswordView extends ErrorView {

        /**
         * 发送重新设置密码验证码的结果
         *
         * @param result
         */
        void onPasswordResult(ApiResponse<Boolean> result);

        /**
         * 密码修改成功
         *
         * @param result
         */
        void onPasswordChanged(ApiResponse<AuthenticationResponse> result);
    }

    /**
     * 用户信息更新视图代理接口
     */
    interface ProfileUpdateView extends ErrorView {

        /**
         * 信息更新处理结果
         *
         * @param result
         */
        void onProfileUpdated(ApiResponse<Boolean> result);
    }

    /**
     * 含有验证码的视图代理接口
     */
    interface AuthCodeView extends ErrorView {

        /**
         * 验证码发送的结果
         *
         * @param result
         */
        void onCodeResult(ApiResponse<Boolean> result);

        /**
         * 处理校验码处理结果
         *
         * @param result
         */
        void onAuthResult(ApiResponse<AuthenticationResponse> result);
    }

    /**
     * 发布请求的视图代理接口
     */
    interface PostView extends ErrorView {

        /**
         * 发布新的动态
         *
         * @param result
         */
        void onPostCreated(ApiResponse<String> result);

        /**
         * 更新动态处理结果
         *
         * @param result
         */
        void onPostUpdated(ApiResponse<Boolean> result);

        /**
         * Receives the ApiResponse<String> that Model.saveDraft yields: the id of the new question.
         * That is a String payload, not the Boolean used by onPostUpdated, onPostRemoved and
         * onQuestionRemoved, so a handler cannot treat these results alike by payload type.
         */
        void onPostIdResult(ApiResponse<String> result);

        /**
         * Takes the same ApiResponse<PostDetail> payload that Model.getPostDetail yields and that
         * VoteCountView.onPostLoaded receives. A screen implementing both interfaces therefore has
         * two entry points for one post type and cannot tell them apart by payload alone.
         */
        void onPostDetail(ApiResponse<PostDetail> result);

        /**
         * 删除一条帖子的处理结果
         * @param result
         */
        void onPostRemoved(ApiResponse<Boolean> result);

        /**
         * Receives the ApiResponse<QuestionDetail> that Model.getQuestionDetail yields.
         * QuestionView.onQuestionLoaded takes the same type, so a handler cannot tell the two
         * callbacks apart by payload.
         */
        void onQuestionDetail(ApiResponse<QuestionDetail> result);

        /**
         * 删除一条问题的处理结果
         * @param result
         */
        void onQuestionRemoved(ApiResponse<Boolean> result);
    }

    /**
     * 话题创建的视图代理接口
     */
    interface TopicCreateView extends ErrorView {

        /**
         * 新建话题的处理结果
         *
         * @param result
         */
        void onTopicCreated(ApiResponse<String> result);

        /**
         * 解析文本中的话题
         *
         * @param result
         */
        void onAnalysisResult(ApiResponse<List<String>> result);
    }

    /**
     * 返回文本的视图接口
     */
    interface ArticleTextView extends ErrorView {

        /**
         * 返回文本
         * @param result
         */
        void onTextResult(ApiResponse<String> result);
    }

    /**
     * 用户Id的视图接口
     */
    interface UserIdView extends ErrorView {

        /**
         * 返回用户Id
         *
         * @param result
         */
        void onUserIdResult(ApiResponse<String> result);

        /**
         * 获取关联指定动态的用户列表的处理结果
         * @param result
         */
        void onFollowers(ApiResponse<Page<UserProfile>> result);
    }

    /**
     * 获取请求的视图代理接口
     */
    interface RequestView extends ErrorView {

        /**
         * 获取收到的请求
         * @param result
         */
        void onRequests(ApiResponse<Page<RequestDetail>> result);

        /**
         * 删除请求
         * @param result
         */
        void onRequestRemoved(ApiResponse<Boolean> result);
    }

    /**
     * 投资阶梯前排人员的视图代理接口
     */
    interface TopUserView extends ErrorView {

        /**
         * 获取投资阶梯前排人员
         *
         * @param result
         */
        void onTopUser(ApiResponse<TopUser> result);
    }

    /**
     * 话题操作的视图代理接口
     */
    interface TopicView extends ErrorView {

        /**
         * 获取话题详情
         *
         * @param result
         */
        void onTopicDetail(ApiResponse<Topic> result);

        /**
         * 获取话题的动态列表
         *
         * @param result
         */
        void onTopicPosts(ApiResponse<Page<PostDetail>> result);

        /**
         * 收藏某话题的处理结果
         * @param result
         */
        void onTopicFollowed(ApiResponse<Boolean> result);

        /**
         * 处理熟悉话题的结果
         * @param result
         */
        void onTopicFamiliar(ApiResponse<Boolean> result);
    }

    /**
     * 数量显示的视图代理接口
     */
    interface CountView extends ErrorView {

        /**
         * 获取回复的数量
         *
         * @param result
         */
        void onCommentCount(ApiResponse<Integer> result);

        /**
         * 得到一个赞的数量
         *
         * @param result
         */
        void onUpvoteCount(ApiResponse<Integer> result);

        /**
         * 得到踩一个的数量
         *
         * @param result
         */
        void onDownvoteCount(ApiResponse<Integer> result);

        /**
         * 更新赞、踩的数量
         *
         * @param response
         */
        void onCountUpdated(ApiResponse<Boolean> response);

        /**
         * 得到收藏的数量
         *
         * @param result
         */
        void onLikeCount(ApiResponse<Integer> result);
    }

    /**
     * 搜索的视图代理接口
     */
    interface SearchView extends ErrorView {

        /**
         * 获取搜索的信息
         *
         * @param result
         */
        void onSearchPosts(ApiResponse<Page<PostDetail>> result);

        /**
         * 获取建议搜索的关键字
         *
         * @param result
         */
        void onSuggestions(ApiResponse<SuggestResult> result);
    }

    /**
     * 赞、踩的数量视图代理接口
     */
    interface VoteCountView extends ErrorView {

        /**
         * 取得赞的数量
         *
         * @param result
         */
        void onUpvotes(ApiResponse<Integer> result);

        /**
         * 取得踩的数量
         *
         * @param result
         */
        void onDownvotes(ApiResponse<Integer> result);

        /**
         * 更新了赞的数量
         *
         * @param result
         */
        void onTreasureUpvotes(ApiResponse<Integer> result);

        /**
         * 更新了踩的数量
         *
         * @param result
         */
        void onTreasureDownvotes(ApiResponse<Integer> result);

        /**
         * 记录藏宝点击的结果
         *
         * @param result
         */
        void onTreasureClick(ApiResponse<Boolean> result);

        /**
         * 关注作者的结果
         *
         * @param result
         */
        void onAuthorFollowed(ApiResponse<Boolean> result);

        /**
         * 取消关注作者的结果
         *
         * @param result
         */
        void onAuthorUnfollowed(ApiResponse<Boolean> result);

        /**
         * 更新帖子的赞踩视图
         * @param result
         */
        void onPostUpvoted(ApiResponse<Boolean> result);

        /**
         * 更新帖子的赞踩视图
         * @param result
         */
        void onPostDownvoted(ApiResponse<Boolean> result);
        /**
         * Shares its ApiResponse<PostDetail> payload with PostView.onPostDetail. Unlike the other
         * callbacks in this interface, which carry Integer counts or Boolean outcomes, it receives
         * a whole post.
         */
        void onPostLoaded(ApiResponse<PostDetail> result);
    }

    /**
     * @的视图代理接口
     */
    interface AtView extends ErrorView {

        /**
         * 获取所有@我的信息
         * @param result
         */
        void onAtList(ApiResponse<Page<AtDetail>> result);
    }

    /**
     * 话题代理视图接口
     */
    interface TopicBriefView extends ErrorView {

        /**
         * 话题收藏的状态
         *
         * @param result
         */
        void onTopicCollected(TopicBrief topicBrief, ApiResponse<Boolean> result);

        /**
         * 话题熟悉度改变的状态
         *
         * @param result
         */
        void onTopicFamiliarChanged(TopicBrief topicBrief, ApiResponse<Boolean> result);

        /**
         * 取得话题推荐的结果
         *
         * @param result
         */
        void onTopicSuggestions(ApiResponse<List<TopicBrief>> result);
    }

    /**
     * 昵称视图代理接口
     */
    interface NameView extends ErrorView {

        /**
         * 取得用户昵称
         *
         * @param result
         */
        void onNameResult(ApiResponse<String> result);
    }

    /**
     * 用户信息更新的视图代理接口
     */
    interface IntrinsicView extends ErrorView {

        /**
         * 取得用户信息
         *
         * @param result
         */
        void onIntrinsicInfo(ApiResponse<UserIntrinsicInfo> result);
    }

    /**
     * 用户信息显示的视图代理接口
     */
    interface UserProfileView extends ErrorView {

        /**
         * 禁止账号处理结果
         *
         * @param result
         */
        void onBlockChanged(ApiResponse<Boolean> result);

        /**
         * 收藏账号的处理结果
         *
         * @param result
         */
        void onFollowChanged(ApiResponse<Boolean> result);

        /**
         * 得到自己的信息
         *
         * @param result
         */
        void onOwnProfile(ApiResponse<UserProfile> result);

        /**
         * 得到某个联系人的信息
         *
         * @param result
         */
        void onProfile(ApiResponse<UserProfile> result);
    }

    /**
     * 返回列表项处理结果的方法
     */
    interface ListItemActionView extends ErrorView {

        /**
         * 响应数据列表项之间的收藏事件
         *
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    响应事件的列表项
         * @param result         收藏或取消收藏的结果
         */
        void onItemFavorite(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);

        /**
         * 得到与列表项对应动态关联的用户的处理结果
         * @param result
         */
        void onItemUserList(ApiResponse<Page<UserProfile>> result);

        /**
         * 响应数据列表项之间的取消收藏事件
         *
         * @param position    点击的列表项
         * @param clickedView 响应事件的界面
         * @param clickedItem 响应事件的列表项
         * @param result      收藏或取消收藏的结果
         */
        void onItemUnfavorite(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);
    }

    /**
     * 藏宝列表的视图接口
     */
    interface TreasureView extends ErrorView {

        /**
         * 收集分页的藏宝信息
         * @param result
         */
        void onTreasures(ApiResponse<Page<TreasureDetail>> result);
    }

    /**
     * 话题操作返回处理结果的接口
     */
    interface TopicListView extends ItemActionBaseView {

        /**
         * 取得一页话题
         * @param result
         */
        void onTopicPage(ApiResponse<Page<Topic>> result);

        /**
         * 取得一页用户熟悉的话题
         * @param result
         */
        void onFamiliarTopicPage(ApiResponse<Page<Topic>> result);
    }

    /**
     * 列表项操作的视图代理接口
     */
    interface ItemActionBaseView extends ErrorView {

        /**
         * 响应数据列表项之间的点击事件
         *
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         不同界面列表项的处理结果
         */
        void onItemClick(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);

        /**
         * 响应数据列表项之间的长按点击事件
         *
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         不同界面列表项的处理结果
         */
        void onItemLongClick(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);

        /**
         * 响应数据列表项之间的滑动事件
         *
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         不同界面列表项的处理结果
         */
        void onItemSwipe(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);

        /**
         * 响应数据列表项之间的拖拽事件
         *
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         不同界面列表项的处理结果
         */
        void onItemDrag(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Boolean> result);
    }

    /**
     * 获取指定消息上下文的视图代理接口
     */
    interface MessageView extends ErrorView {

        /**
         * 获取指定消息上下文
         * @param result
         */
        void onMessages(ApiResponse<Page<Message>> result);
    }

    /**
     * 获取消息列表的视图代理接口
     */
    interface MessageListView extends MessageBaseView {

        /**
         * 获取接收到的信息
         *
         * @param result 获取到的信息
         */
        void onReceivedMessages(ApiResponse<Page<Message>> result);

        /**
         * 获取发出的消息
         *
         * @param result 获取到的信息
         */
        void onSentMessages(ApiResponse<Page<Message>> result);
    }

    /**
     * 信息显示的视图代理接口
     */
    interface MessageBaseView extends ErrorView {

        /**
         * 消息发送成功
         *
         * @param messageId 消息Id
         * @param result    消息发送的处理结果
         */
        void onMessageSent(String messageId, ApiResponse<Boolean> result);
    }

    /**
     * 返回新评论处理结果的视图代理接口
     */
    interface CommentView extends ErrorView {

        /**
         * 取得刚添加的评论
         * @param result
         */
        void onComment(ApiResponse<Comment> result);
    }

    /**
     * 回复列表的视图代理接口
     */
    interface CommentListView extends ErrorView {

        /**
         * 获取我的回复的处理
         * @param result
         */
        void onComments(ApiResponse<Page<Comment>> result);
    }

    /**
     * 获取所有回复的视图代理接口
     */
    interface CommentPageView extends ErrorView {

        /**
         * 获取回复评论
         * @param result
         */
        void onCommentPage(ApiResponse<Page<Comment>> result);
    }

    /**
     * 用于我的回复视图的接口
     */
    interface CommentVoteView extends VoteActionView {

        /**
         * 得到我针对他人的回复列表的处理结果
         * @param result
         */
        void onCommentsByUser(ApiResponse<Page<Comment>> result);

        /**
         * 得到用户受到的回复列表的处理结果
         * @param result
         */
        void onReceivedComments(ApiResponse<Page<Comment>> result);
    }

    /**
     * 赞踩帖子、评论的处理结果的接口
     */
    interface VoteActionView extends ErrorView {

        /**
         * 对动态点赞成功
         *
         * @param postId 动态Id
         * @param result 请求赞操作的处理结果
         */
        void onVoteSaved(String postId, String voteId, ApiResponse<Boolean> result);

        /**
         * 改变了评论的赞的数量
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         赞项的展示的更新结果
         */
        void onVoteChanged(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Integer> result);

        /**
         * 对动态点踩成功
         *
         * @param postId 动态Id
         * @param result 请求踩操作的处理结果
         */
        void onDownvoteSaved(String postId, String voteId, ApiResponse<Boolean> result);

        /**
         * 改变了评论的踩的数量
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         踩项的展示的更新结果
         */
        void onDownvoteChanged(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Integer> result);

        /**
         * 赞了一个帖子回复的结果
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         更新对应赞踩操作的结果
         */
        void onCommentVoteChanged(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Integer> result);

        /**
         * 踩了一个帖子回复的结果
         * @param position       点击的列表项
         * @param clickedView    响应事件的界面
         * @param clickedItem    列表项对应的ViewHolder
         * @param result         更新对应赞踩操作的结果
         */
        void onCommentDownvoteChanged(int position, View clickedView, RecyclerView.ViewHolder clickedItem, ApiResponse<Integer> result);

        /**
         * 返回投票Id的处理结果
         * @param result
         */
        void onVoteIdResult(ApiResponse<String> result);
    }

    /**
     * Declares nothing beyond ErrorView. Within this contract PostPagesView is the only interface
     * extending it, and through PostPagesView it becomes part of MainView.
     */
    interface PostListBaseView extends ErrorView {
    }

    /**
     * 不同类型动态列表的视图代理接口
     */
    interface PostPagesView extends PostListBaseView {

        /**
         * 获取按照 hot 排序的动态
         * @param result
         */
        void onHotPosts(ApiResponse<Page<PostDetail>> result);

        /**
         * 获取按最新日期排序的动态
         * @param result
         */
        void onLatestPosts(ApiResponse<Page<PostDetail>> result);
    }

    /**
     * 搜索数据的视图代理接口
     */
    interface SearchResultView extends ErrorView {

        /**
         * 获取搜索返回结果
         *
         * @param result
         */
        void onGeneralResults(ApiResponse<List<GeneralSearchResult>> result);

        /**
         * 获取常用语列表
         *
         * @param result
         */
        void onCommonMessages(ApiResponse<List<CommonMessage>> result);

        /**
         * 获取项目
         *
         * @param result
         */
        void onColumns(ApiResponse<List<ColumnDetail>> result);
    }

    /**
     * 版本更新或打开欢迎页面的视图接口
     */
    interface VersionView extends ErrorView {

        /**
         * 获取引荐官记录
         *
         * @param result
         */
        void onReferralResult(ApiResponse<ShopOwnerLesserReferralResult> result);

        /**
         * 版本更新信息
         *
         * @param result
         */
        void onVersion(ApiResponse<Version> result);

        /**
         * 收到消息通知
         * @param result
         */
        void onNotification(ApiResponse<Notification> result);
    }

    /**
     * Declares nothing beyond ErrorView. QuestionListView and QuestionPagesView both extend it,
     * giving one common type for views that receive pages of QuestionDetail.
     */
    interface QuestionBaseView extends ErrorView {
    }

    /**
     * 获取问题视图代理接口
     */
    interface QuestionListView extends QuestionBaseView {

        /**
         * 分页获取问题的处理结果
         * @param result
         */
        void onQuestions(ApiResponse<Page<QuestionDetail>> result);
    }

    /**
     * 获取不同类型问题视图的代理接口
     */
    interface QuestionPagesView extends QuestionBaseView {

        /**
         * 获取自己收藏的问题的处理结果
         * @param result
         */
        void onFollowingQuestions(ApiResponse<Page<QuestionDetail>> result);

        /**
         * 获取自己提出的问题列表的处理结果
         * @param result
         */
        void onMyQuestions(ApiResponse<Page<QuestionDetail>> result);
    }

    /**
     * 问题详情的视图代理接口
     */
    interface QuestionView extends ErrorView {

        /**
         * 获取一条问题内容
         * @param result
         */
        void onQuestionLoaded(ApiResponse<QuestionDetail> result);

        /**
         * 举报回复的结果
         * @param result
         */
        void onAnswerFlagged(ApiResponse<Boolean> result);

        /**
         * 撤回回复的结果
         * @param result
         */
        void onAnswerRemoved(ApiResponse<Boolean> result);

        /**
         * 向他人请求回答的处理结果
         * @param result
         */
        void onAnswerRequested(ApiResponse<Boolean> result);

        /**
         * 关注问题的处理结果
         * @param result
         */
        void onQuestionFollowed(ApiResponse<Boolean> result);

        /**
         * 取消关注的处理结果
         * @param result
         */
        void onQuestionUnfollowed(ApiResponse<Boolean> result);

        /**
         * 分页获取全部问题的回复的处理结果
         * @param result
         */
        void onQuestionAnswers(ApiResponse<Page<PostDetail>> result);
    }

    /**
     * 返回字符串结果的视图代理接口
     */
    interface TextResultView extends ErrorView {

        /**
         * 取得字符串结果
         * @param result
         */
        void fetchText(ApiResponse<String> result);
    }

    /**
     * 用户关系修改的视图代理接口
     */
    interface UserRelationView extends ErrorView {

        /**
         * 屏蔽或者取消屏蔽用户的结果
         * @param result
         */
        void onBlockResult(ApiResponse<Boolean> result);

        /**
         * 关注或者取消关注用户的结果
         * @param result
         */
        void onFollowResult(ApiResponse<Boolean> result);

        /**
         * 获取全部用户列表的结果
         * @param result
         */
        void onUserPage(ApiResponse<Page<UserProfile>> result);

        /**
         * 获取与本用户相关的用户的结果
         * @param result
         */
        void onFriends(ApiResponse<List<UserBrief>> result);
    }

    /**
     * Presenter 将调用 Model 中的方法，进行数据操作（具体在Model实现）<br>
     * 此类作为一个中介抽象类，解除View层和Model层的代码强耦合
     */
    abstract class PresenterBase extends Presenter<Model, ErrorView> {
        /**
         * Each method in this class returns void, so the outcome of a Model Observable has to be
         * handed to a view callback. This one pairs with Model.generalFind, whose
         * List<GeneralSearchResult> payload is the type SearchResultView.onGeneralResults accepts.
         * It takes a token where the Model takes a userId.
         */
        public abstract void generalFind(String token, List<GeneralFindRequestParam> param);
        /**
         * Here userId names the profile to fetch. Model.getUserProfile takes the caller's id first
         * and the target as targetUserId, and its UserProfile payload matches
         * UserProfileView.onProfile.
         */
        public abstract void loadUserProfile(String token, String userId);
        /**
         * Takes only a token, while Model.getOwnProfile needs a userId. The UserProfile it yields
         * is the type UserProfileView.onOwnProfile accepts.
         */
        public abstract void loadOwnProfile(String token);
        /**
         * Model.getMyPosts also takes a cursor between userId and page, and this signature has no
         * parameter for it. pageNumber and pageSize line up with page and size.
         */
        public abstract void loadMyPosts(String token, String userId, int pageNumber, int pageSize);
        /**
         * Pairs with Model.getMyFavorate, which likewise adds a cursor not present here and yields
         * a Page of PostDetail.
         */
        public abstract void loadMyFavorites(String token, String userId, int pageNumber, int pageSize);
        /**
         * Model.updateUserProfile answers with the updated UserIntrinsicInfo, the payload
         * IntrinsicView.onIntrinsicInfo takes. ProfileUpdateView.onProfileUpdated takes a Boolean
         * instead.
         */
        public abstract void updateUserProfile(String token, UserIntrinsicInfo info);
        /**
         * Has the same parameter types as loadMyFollowingsPage, so only the name tells the two
         * apart. Model.getMyFollowings yields a Page of UserProfile, matching
         * UserRelationView.onUserPage.
         */
        public abstract void loadMyFollowings(String token, String userId, int pageNumber, int pageSize);
        /**
         * Model.getMyTreasures yields a Page of TreasureDetail, the payload
         * TreasureView.onTreasures accepts. The Model's cursor parameter has no counterpart here.
         */
        public abstract void loadMyTreasures(String token, String userId, int pageNumber, int pageSize);
        /**
         * No page size is passed here. Model.getMyComments takes userId, cursor and page only, and
         * CommentVoteView.onCommentsByUser accepts its Page of Comment.
         */
        public abstract void loadMyComments(String token, String userId, int pageNumber);
        /**
         * Mirrors loadMyComments for comments the user received. Model.getMyReceivedComments has
         * the same shape, and CommentVoteView.onReceivedComments takes its payload.
         */
        public abstract void loadMyReceivedComments(String token, String userId, int pageNumber);
        /**
         * The last argument here is a pageNumber, but the last argument of Model.getCommentContext
         * is named size. The two should not be assumed to mean the same thing.
         */
        public abstract void loadCommentContext(String token, String postId, String commentId, int pageNumber);
        /**
         * Model.getComments takes userId, postId and page, with no size.
         * CommentPageView.onCommentPage and CommentListView.onComments both accept its Page of
         * Comment.
         */
        public abstract void loadComments(String token, String postId, int pageNumber);
        /**
         * Pairs with Model.getAComment, whose single Comment payload is what CommentView.onComment
         * accepts.
         */
        public abstract void loadComment(String token, String commentId);
        /**
         * Model.getSentMessages takes only userId and page. MessageListView.onSentMessages takes
         * the resulting Page of Message.
         */
        public abstract void loadSentMessages(String token, int pageNumber);
        /**
         * Counterpart of loadSentMessages for received messages. Its Page of Message matches
         * MessageListView.onReceivedMessages.
         */
        public abstract void loadReceivedMessages(String token, int pageNumber);
        /**
         * Model.getMessageContext takes a messageId and a size, while this method takes a userId
         * and a pageNumber, so the values do not carry over by name. MessageView.onMessages takes
         * a Page of Message.
         */
        public abstract void loadMessageContext(String token, String userId, int pageNumber);
        /**
         * final on a parameter of an abstract method binds no implementation, which may redeclare
         * it without final. position, upActor and downActor match the first three parameters of
         * VoteActionView.onCommentVoteChanged, which lets a reply name one list row.
         * Model.makeCommentUpvote names its middle argument questionId where this method has
         * postId, and it returns the Integer the callback takes.
         */
        public abstract void upvoteComment(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId);
        /**
         * Uses the same row arguments as upvoteComment. Model.cancelCommentUpvote returns an
         * Integer, the type VoteActionView.onVoteChanged and onCommentVoteChanged take.
         */
        public abstract void cancelCommentUpvote(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId);
        /**
         * Model.makeCommentDownvote returns an Integer, like the upvote.
         * VoteActionView.onCommentDownvoteChanged has the matching position, View and ViewHolder
         * parameters.
         */
        public abstract void downvoteComment(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId);
        /**
         * Undoes downvoteComment with the same arguments. Model.cancelCommentDownvote also names
         * its middle argument questionId.
         */
        public abstract void cancelCommentDownvote(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId);
        /**
         * The fourth argument is named parent here and mentioned in Model.addComment. The Model
         * returns a String payload, not the Comment that CommentView.onComment takes.
         */
        public abstract void addComment(String token, String postId, String content, String parent);
        /**
         * The argument order differs from Model.removeComment, which takes commentId before
         * postId. Both are Strings, so a swapped pair compiles without complaint.
         */
        public abstract void removeComment(String token, final String postId, final String commentId);
        /**
         * Uses the same postId-then-commentId order as removeComment, while
         * Model.removeCommentByOpposite expects commentId first.
         */
        public abstract void removeCommentByOpposite(String token, final String postId, final String commentId);
        /**
         * Model.removeMessage takes userId and messageId and returns a Boolean.
         */
        public abstract void removeMessage(String token, final String messageId);
        /**
         * The row arguments match ListItemActionView.onItemFavorite, whose last parameter is the
         * Boolean type that Model.followUser returns.
         */
        public abstract void followUserItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String userId);
        /**
         * Counterpart of followUserItem. ListItemActionView.onItemUnfavorite has the same row
         * parameters and Boolean result.
         */
        public abstract void unfollowUserItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String userId);
        /**
         * This is one of three follow pairs for users, alongside followUser and followAuthor, all
         * taking a token and a String id. UserProfileView.onFollowChanged takes the Boolean type
         * that Model.followUser returns.
         */
        public abstract void followUserProfile(String token, String userId);
        /**
         * Counterpart of followUserProfile. Model.unfollowUser returns a Boolean.
         */
        public abstract void unfollowUserProfile(String token, String userId);
        /**
         * Model.getFollowingTopics takes a cursor this method lacks. TopicListView.onTopicPage
         * accepts its Page of Topic.
         */
        public abstract void loadFollowingTopics(String token, String userId, int pageNumber, int pageSize);
        /**
         * Model.getFamiliarTopics yields a Page of Topic, matching
         * TopicListView.onFamiliarTopicPage.
         */
        public abstract void loadFamiliarTopics(String token, String userId, int pageNumber, int pageSize);
        /**
         * The row arguments match the item callbacks of ItemActionBaseView, which TopicListView
         * extends. Model.followTopic returns the Boolean type those callbacks take.
         */
        public abstract void followTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId);
        /**
         * Counterpart of followTopicItem, pairing with Model.unfollowTopic.
         */
        public abstract void unfollowTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId);
        /**
         * Pairs with Model.familiarTopic. The ItemActionBaseView callbacks take the same position,
         * View, ViewHolder and a Boolean.
         */
        public abstract void familiarTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId);
        /**
         * Pairs with Model.unfamiliarTopic. That operation is separate from Model.ignoreTopic,
         * which also takes a topic id and returns a Boolean.
         */
        public abstract void unfamiliarTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId);
        /**
         * userId here is the recipient: Model.sendMessage takes the sender's userId first and
         * destinationId second. Model.sendMessage returns a String, while
         * MessageBaseView.onMessageSent takes a messageId String plus a Boolean result.
         */
        public abstract void sendMessage(String token, String userId, String content);
        /**
         * Takes a name and no token, whereas Model.topicSuggest takes only a userId.
         * TopicBriefView.onTopicSuggestions accepts its List of TopicBrief.
         */
        public abstract void topicSuggest(String name);
        /**
         * The TopicBrief has no counterpart among the Model arguments.
         * TopicBriefView.onTopicCollected takes a TopicBrief before its Boolean result, which lets
         * a reply name the topic it concerns.
         */
        public abstract void collectTopic(final TopicBrief topicBrief, String token, String topicId);
        /**
         * Shaped like collectTopic. TopicBriefView.onTopicFamiliarChanged is the callback with the
         * matching TopicBrief-then-Boolean parameters.
         */
        public abstract void markTopicFamiliar(final TopicBrief topicBrief, String token, String topicId);
        /**
         * Model.getReceivedAt yields a Page of AtDetail, the payload AtView.onAtList accepts.
         */
        public abstract void loadReceivedAt(String token, int pageNumber, int pageSize);
        /**
         * postId sits where Model.makeUpvote names its argument targetId. Its Integer payload is
         * the type VoteCountView.onUpvotes takes.
         */
        public abstract void upvote(String token, String postId);
        /**
         * Model.cancelUpvote also returns an Integer.
         */
        public abstract void cancelUpvote(String token, String postId);
        /**
         * Model.makeDownvote returns an Integer, the type VoteCountView.onDownvotes accepts.
         */
        public abstract void downvote(String token, String postId);
        /**
         * Model.cancelDownvote returns an Integer.
         */
        public abstract void cancelDownvote(String token, String postId);
        /**
         * Has the same signature as reloadPostDetail. Model.getPostDetail yields the PostDetail
         * that PostView.onPostDetail and VoteCountView.onPostLoaded both accept.
         */
        public abstract void loadPostDetail(String token, String postId);
        /**
         * Model.removePost returns a Boolean, the type PostView.onPostRemoved takes.
         */
        public abstract void removePost(String token, String postId);
        /**
         * authorId is the user to follow. Model.followUser takes the caller's userId first and
         * targetUserId second.
         */
        public abstract void followUser(String token, String authorId);
        /**
         * Counterpart of followUser, pairing with Model.unfollowUser.
         */
        public abstract void unfollowUser(String token, String authorId);
        /**
         * Takes no token, matching Model.search, one of the few operations without a userId.
         * SearchView.onSearchPosts accepts its Page of PostDetail.
         */
        public abstract void search(String keyword, int pageNumber, int pageSize);
        /**
         * Takes a keyword, while Model.generalSuggest takes only a userId.
         * SearchView.onSuggestions takes its SuggestResult.
         */
        public abstract void generalSuggest(String keyword);
        /**
         * Model.makeTreasureUpvote returns an Integer, matching VoteCountView.onTreasureUpvotes.
         */
        public abstract void upvoteTreasure(String token, String treasureId);
        /**
         * Model.cancelTreasureUpvote returns an Integer.
         */
        public abstract void cancelTreasureUpvote(String token, String treasureId);
        /**
         * Model.makeTreasureDownvote returns the Integer type VoteCountView.onTreasureDownvotes
         * takes.
         */
        public abstract void downvoteTreasure(String token, String treasureId);
        /**
         * Model.cancelTreasureDownvote returns an Integer.
         */
        public abstract void cancelTreasureDownvote(String token, String treasureId);
        /**
         * Of the Model operations, at and report take a TargetCategory. at orders its arguments
         * targetUserId, targetCategory, targetId, while this method takes targetId,
         * targetCategory, info.
         */
        public abstract void bindTarget(String token, String targetId, TargetCategory targetCategory, String info);
        /**
         * Model.multiplyAt takes the same MultiplyAtInfo after a userId and returns a Boolean.
         */
        public abstract void multiplyAt(String token, MultiplyAtInfo multiplyAtInfo);
        /**
         * Model.getMyFriends yields a plain List of UserBrief, not a Page, matching
         * UserRelationView.onFriends.
         */
        public abstract void loadMyFriends(String token);
        /**
         * Identical in parameter types to loadMyFollowings.
         */
        public abstract void loadMyFollowingsPage(String token, String userId, int pageNumber, int pageSize);
        /**
         * The arguments follow the order of Model.report: category, target id, reason enum, then
         * free text. The Model returns a String payload.
         */
        public abstract void report(String token, TargetCategory category, String targetId, ReportReason reportReason, String description);
        /**
         * Model.collectPost returns a Boolean.
         */
        public abstract void collectPost(String token, String postId);
        /**
         * Model.uncollectPost returns a Boolean.
         */
        public abstract void uncollectPost(String token, String postId);
        /**
         * Model.getMyQuestions adds a cursor. QuestionPagesView.onMyQuestions takes its Page of
         * QuestionDetail.
         */
        public abstract void loadMyQuestions(String token, String userId, int pageNumber, int pageSize);
        /**
         * Takes no user id besides the token. Model.getQuestions takes userId, page and size, and
         * QuestionListView.onQuestions accepts the result.
         */
        public abstract void loadQuestions(String token, int pageNumber, int pageSize);
        /**
         * Model.getFollowingQuestions adds a cursor. QuestionPagesView.onFollowingQuestions takes
         * its page.
         */
        public abstract void loadFollowingQuestions(String token, String userId, int pageNumber, int pageSize);
        /**
         * Model.getAnswers returns answers as a Page of PostDetail. That matches
         * QuestionView.onQuestionAnswers rather than any QuestionDetail callback.
         */
        public abstract void loadAnswers(String token, String questionId, int pageNumber, int pageSize);
        /**
         * Has the same signature as reloadQuestionDetail. Model.getQuestionDetail yields the
         * QuestionDetail that QuestionView.onQuestionLoaded and PostView.onQuestionDetail accept.
         */
        public abstract void loadQuestionDetail(String token, String questionId);
        /**
         * Model.removeQuestion returns a Boolean, the type PostView.onQuestionRemoved takes.
         */
        public abstract void removeQuestion(String token, String questionId);
        /**
         * Has the same parameter types as followUser. VoteCountView.onAuthorFollowed takes a
         * Boolean, the type Model.followUser returns.
         */
        public abstract void followAuthor(String token, String authorId);
        /**
         * Counterpart of followAuthor. VoteCountView.onAuthorUnfollowed takes a Boolean.
         */
        public abstract void unfollowAuthor(String token, String authorId);
        /**
         * Model.getCommonMessage yields a List of CommonMessage, matching
         * SearchResultView.onCommonMessages.
         */
        public abstract void loadCommonMessages(String token);
        /**
         * Model.findPostsOfTopic yields a Page of PostDetail, the payload TopicView.onTopicPosts
         * takes.
         */
        public abstract void loadTopicPosts(String token, String topicId, int pageNumber, int pageSize);
        /**
         * Model.getTopicDetail yields the Topic that TopicView.onTopicDetail accepts.
         */
        public abstract void loadTopicDetail(String token, String topicId);
        /**
         * Model.followTopic returns the Boolean type TopicView.onTopicFollowed takes.
         * followTopicItem takes the same token and topic id plus row arguments.
         */
        public abstract void followTopicDetail(String token, String topicId);
        /**
         * Counterpart of followTopicDetail, pairing with Model.unfollowTopic.
         */
        public abstract void unfollowTopicDetail(String token, String topicId);
        /**
         * userId is the person asked: Model.requestToAnswer names that position responsorId and
         * the last one context. The Model returns a String, while QuestionView.onAnswerRequested
         * takes a Boolean.
         */
        public abstract void requestToAnswer(String token, String questionId, String userId, String message);
        /**
         * UserIdView.onFollowers and ListItemActionView.onItemUserList both take a Page of
         * UserProfile, the type Model.getMyFollowings also yields.
         */
        public abstract void loadFollowers(String token, String userId, int pageNumber, int pageSize);
        /**
         * Model.getReceivedRequests yields a Page of RequestDetail, matching
         * RequestView.onRequests.
         */
        public abstract void loadReceivedRequests(String token, int pageNumber, int pageSize);
        /**
         * Model.removeRequest returns the Boolean type RequestView.onRequestRemoved takes.
         */
        public abstract void removeRequest(String token, String requestId);
        /**
         * Model.followQuestion returns the Boolean type QuestionView.onQuestionFollowed takes.
         */
        public abstract void followQuestion(String token, String questionId);
        /**
         * Model.unfollowQuestion pairs with QuestionView.onQuestionUnfollowed.
         */
        public abstract void unfollowQuestion(String token, String questionId);
        /**
         * Model.getTopUser yields the TopUser that TopUserView.onTopUser accepts.
         */
        public abstract void loadTopUser(String token);
        /**
         * The names differ from Model.createTopic, which takes name, headline and description. The
         * String it returns matches TopicCreateView.onTopicCreated.
         */
        public abstract void createTopic(String token, String name, String introduction, String coverUrl);
        /**
         * Model has two analysers. analyse takes a draft flag and yields a List of String, the
         * type TopicCreateView.onAnalysisResult takes, while analyse4topic yields a Boolean. The
         * flag here is named isTopic, not draft.
         */
        public abstract void analyseText(String token, String text, boolean isTopic);
        /**
         * Model.updatePost returns a Boolean, matching PostView.onPostUpdated.
         */
        public abstract void updatePost(String token, String postId, PostUpdateInfo postUpdateInfo);
        /**
         * Model.publishPost returns a String, matching PostView.onPostCreated.
         */
        public abstract void publishPost(String token, Post post);
        /**
         * Has the same parameter types as loadPostDetail.
         */
        public abstract void reloadPostDetail(String token, String postId);
        /**
         * Model.updateQuestion takes a postId and the same PostUpdateInfo type as updatePost, and
         * returns a Boolean.
         */
        public abstract void updateQuestion(String token, String postId, PostUpdateInfo postUpdateInfo);
        /**
         * Takes the same Post type as publishPost. Model.saveDraft also returns a String.
         */
        public abstract void saveDraft(String token, Post post);
        /**
         * Has the same parameter types as loadQuestionDetail.
         */
        public abstract void reloadQuestionDetail(String token, String questionId);
        /**
         * Takes a title where Model.analyse4topic takes rawText. That operation returns a Boolean.
         */
        public abstract void analyseForTopic(String token, String title);
        /**
         * Model.recordTreasureClick returns the Boolean type VoteCountView.onTreasureClick takes.
         */
        public abstract void recordTreasureClick(String token, String treasureId);
        /**
         * Model.changePassword returns an AuthenticationResponse, the payload
         * PasswordView.onPasswordChanged accepts.
         */
        public abstract void changePassword(String token, String oldPassword, String newPassword);
        /**
         * Takes no token, like Model.login, and the first parameter is named account here but
         * phone in the Model. LoginView.onLoggedIn takes its AuthenticationResponse.
         */
        public abstract void login(String account, String password);
        /**
         * Pairs with Model.loginByVcode, which also takes no user id. Its AuthenticationResponse
         * is the type AuthCodeView.onAuthResult takes.
         */
        public abstract void loginByVerificationCode(String phone, String vcode);
        /**
         * The names and order differ from Model.register, which takes phone, code, password,
         * inviteCode, placeId, appVersion, channel, cityCode, districtCode, address,
         * neighbourhood, lng, lat. Positions therefore do not match one to one, although both
         * lists end with longitude then latitude as doubles. RegisterView.onRegistered takes the
         * AuthenticationResponse.
         */
        public abstract void register(String phone, String password, String verificationCode,
                         String nickname, String province, String city,
                         String district, String address, String inviteCode,
                         String avatarUrl, String deviceId, double longitude, double latitude);
        /**
         * Has the same parameter types as sendSavedCodeToSelf. The only Model operation that sends
         * a code to the caller is sendVerificationCodeToSelf, which takes a userId and returns a
         * Boolean.
         */
        public abstract void sendCodeToSelf(String token, VerificationType verificationType);
        /**
         * Phone-based and without a token, like sendRegisterCode. Model.sendVerificationCode takes
         * a phone and a VerificationType and returns a Boolean, the type
         * PasswordView.onPasswordResult takes.
         */
        public abstract void sendPasswordCode(String phone, VerificationType verificationType);
        /**
         * Has the same parameter types as sendPasswordCode. RegisterView.onSendCodeResult and
         * AuthCodeView.onCodeResult both take a Boolean.
         */
        public abstract void sendRegisterCode(String phone, VerificationType verificationType);
        /**
         * Has the same parameter types as sendCodeToSelf, so only the name separates the two.
         */
        public abstract void sendSavedCodeToSelf(String token, VerificationType verificationType);
        /**
         * Model.getAccountInfo yields the AccountDetail that AccountView.showAccount accepts.
         */
        public abstract void loadAccountInfo(String token);
        /**
         * The names differ from Model.updateAlipay, which takes phone, account and name after
         * userId. Here the three Strings are number, accountName and idCardNumber.
         */
        public abstract void updateAlipay(String token, String number, String accountName, String idCardNumber);
        /**
         * amount is an int both here and in Model.withdraw, which returns a String.
         */
        public abstract void withdraw(String token, int amount);
        /**
         * Model.feedback returns a String.
         */
        public abstract void feedback(String token, String content);
        /**
         * Takes no arguments, like Model.getVersion. VersionView.onVersion takes its Version.
         */
        public abstract void loadVersion();
        /**
         * Model.fetchUploadToken takes the FileBusinessType after a userId. Its String payload is
         * what UploadTokenView.fetchUploadToken accepts.
         */
        public abstract void loadUploadToken(String token, FileBusinessType type);
        /**
         * Model.getNotification yields the Notification that VersionView.onNotification accepts.
         */
        public abstract void loadNotification(String token);
        /**
         * The names differ from those of Model.hello (placeId, appVersion, channel, cityCode), and
         * the coordinate order is reversed: this takes longitude then latitude, the Model lat then
         * lng. Both use boxed Double, so null coordinates can be passed.
         * VersionView.onReferralResult takes its ShopOwnerLesserReferralResult.
         */
        public abstract void hello(String token, String shopName, String referrer, String contact, String location, Double longitude, Double latitude);
        /**
         * Takes longitude then latitude, while Model.fetchNearbyColumns takes latitude then
         * longitude. Both are double, so swapped values compile. SearchResultView.onColumns takes
         * its List of ColumnDetail.
         */
        public abstract void loadNearbyColumns(String token, double longitude, double latitude);
        /**
         * Takes only a token, while Model.getGroupInfo takes a groupId and no userId.
         * GroupView.fetchGroupInfo accepts its GroupDetail.
         */
        public abstract void loadGroupInfo(String token);
        /**
         * Model.quitGroup takes only a userId, with no group id, and returns the Boolean type
         * GroupView.setQuitResult takes.
         */
        public abstract void quitGroup(String token);
        /**
         * Model.joinGroup takes a userId and the group id and returns a Boolean.
         */
        public abstract void joinGroup(String token, String groupId);
        /**
         * Model.getDownlines yields a Page of UserBrief, matching UserListView.fetchUsers.
         */
        public abstract void loadDownlines(String token, int pageNumber);
        /**
         * Model.switchReferralToGroupMember takes only a userId and returns a Boolean.
         */
        public abstract void switchReferralToGroupMember(String token);
    }
}
