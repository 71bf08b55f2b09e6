/*
 * Implements each MainContract presenter operation by starting one model request and routing its
 * result to a callback on the attached view. Every method follows the same path: it calls a model
 * method with the caller's arguments, subscribes an anonymous rx Subscriber, and passes the
 * returned Subscription to subscriptionHolder. All methods share the inherited model, view and
 * subscriptionHolder fields. Each onNext casts view to the MainContract interface it targets, so
 * the attached view must implement that interface. onCompleted is always empty; depending on the
 * method, onError prints the stack trace, shows an error on the view, logs a label, or does
 * nothing.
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
import com.dorsario.client.android.util.AppUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Main presenter
 */

public class MainPresenter extends MainContract.PresenterBase {
    /**
     * Runs a combined search over the given list of find parameters. The list reaches
     * model.generalFind exactly as passed, with no check here for null or empty. Both the result
     * and the error are sent to SearchResultView, so the attached view must implement that
     * interface for either outcome.
     */
    @Override
    public void generalFind(String token, List<GeneralFindRequestParam> param) {
        // The Subscription returned by subscribe is handed to subscriptionHolder instead of being
        // kept in a local. Every method in this class does the same, so all in-flight requests are
        // held by the one inherited holder.
        subscriptionHolder.add(model.generalFind(token, param)
                .subscribe(new Subscriber<ApiResponse<List<GeneralSearchResult>>>() {
                    // Left empty. The view hears only through onNext, so a stream that completes
                    // without emitting a value produces no view call at all.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is both printed and shown. e.getMessage() can be null for an
                        // exception built without a message, and that null reaches showError
                        // unchanged.
                        e.printStackTrace();
                        ((MainContract.SearchResultView) view).showError(e.getMessage());
                    }

                    // The whole ApiResponse wrapper is forwarded rather than its unwrapped list,
                    // so any reading of status or payload happens inside onGeneralResults.
                    @Override
                    public void onNext(ApiResponse<List<GeneralSearchResult>> response) {
                        ((MainContract.SearchResultView) view).onGeneralResults(response);
                    }
                }));
    }

    /**
     * Fetches another user's profile by id. loadOwnProfile sends only the token and answers
     * through onOwnProfile instead of onProfile, and that separate callback is the only thing that
     * tells the two results apart.
     */
    @Override
    public void loadUserProfile(String token, String userId) {
        subscriptionHolder.add(model.getUserProfile(token, userId)
                .subscribe(new Subscriber<ApiResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed to the stack trace. The view receives no call,
                        // so a screen waiting on onProfile stays in whatever state it was already
                        // in.
                        e.printStackTrace();
                    }

                    // If the attached view does not implement UserProfileView, the cast throws
                    // ClassCastException. RxJava's subscribe wraps this Subscriber, so that
                    // exception is routed to onError above and only printed.
                    @Override
                    public void onNext(ApiResponse<UserProfile> response) {
                        ((MainContract.UserProfileView) view).onProfile(response);
                    }
                }));
    }

    /**
     * Takes no user id; which profile is returned depends on the token alone.
     */
    @Override
    public void loadOwnProfile(String token) {
        subscriptionHolder.add(model.getOwnProfile(token)
                .subscribe(new Subscriber<ApiResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The view field is read when this callback runs, not when the request starts,
                    // so the result goes to whichever view the presenter holds at that moment.
                    @Override
                    public void onNext(ApiResponse<UserProfile> response) {
                        ((MainContract.UserProfileView) view).onOwnProfile(response);
                    }
                }));
    }

    /**
     * Requests one page of a user's posts. pageNumber and pageSize go straight to model.getMyPosts
     * without range checks, so whether pages count from zero or one, and any size limit, are
     * decided by the model or the server.
     */
    @Override
    public void loadMyPosts(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyPosts(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<PostDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The page goes to PostPagesView.onHotPosts. loadMyFavorites sends its page to
                    // onLatestPosts on the same interface, so a view that uses both must keep each
                    // callback bound to the right list.
                    @Override
                    public void onNext(ApiResponse<Page<PostDetail>> response) {
                        ((MainContract.PostPagesView) view).onHotPosts(response);
                    }
                }));
    }

    /**
     * Calls model.getMyFavorate with the same user id and paging pair as loadMyPosts and gets the
     * same Page of PostDetail type back.
     */
    @Override
    public void loadMyFavorites(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyFavorate(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<PostDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Because both list methods share one result type, only the callback name
                    // (onLatestPosts here) shows which request a page came from.
                    @Override
                    public void onNext(ApiResponse<Page<PostDetail>> response) {
                        ((MainContract.PostPagesView) view).onLatestPosts(response);
                    }
                }));
    }

    /**
     * Sends the edited UserIntrinsicInfo. The callback receives the UserIntrinsicInfo carried in
     * the response, not the object that was submitted.
     */
    @Override
    public void updateUserProfile(String token, UserIntrinsicInfo info) {
        subscriptionHolder.add(model.updateUserProfile(token, info)
                .subscribe(new Subscriber<ApiResponse<UserIntrinsicInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed update is only printed. Since the view gets no call, any
                        // progress state it showed before the request is not cleared by this
                        // method.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<UserIntrinsicInfo> response) {
                        ((MainContract.IntrinsicView) view).onIntrinsicInfo(response);
                    }
                }));
    }

    /**
     * Pages through the users a user follows via model.getMyFollowings. loadMyFollowingsPage and
     * loadFollowers make this same model call with the same arguments and differ only in the view
     * callback they feed.
     */
    @Override
    public void loadMyFollowings(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyFollowings(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<UserProfile>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The page goes to ListItemActionView.onItemUserList. The same interface also
                    // receives the row results of followUserItem and unfollowUserItem.
                    @Override
                    public void onNext(ApiResponse<Page<UserProfile>> response) {
                        ((MainContract.ListItemActionView) view).onItemUserList(response);
                    }
                }));
    }

    /**
     * Requests a page of TreasureDetail for a user, passing the paging pair through unchanged.
     */
    @Override
    public void loadMyTreasures(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyTreasures(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<TreasureDetail>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The whole page response goes to TreasureView.onTreasures; this presenter
                    // does not read it.
                    @Override
                    public void onNext(ApiResponse<Page<TreasureDetail>> response) {
                        ((MainContract.TreasureView) view).onTreasures(response);
                    }
                }));
    }

    /**
     * Takes only pageNumber, so the page size is fixed inside model.getMyComments.
     * loadMyReceivedComments has the same shape and targets the same view.
     */
    @Override
    public void loadMyComments(String token, String userId, int pageNumber) {
        subscriptionHolder.add(model.getMyComments(token, userId, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Comment>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Comments the user wrote go to onCommentsByUser, while loadMyReceivedComments
                    // sends comments the user received to onReceivedComments on the same
                    // CommentVoteView.
                    @Override
                    public void onNext(ApiResponse<Page<Comment>> response) {
                        ((MainContract.CommentVoteView) view).onCommentsByUser(response);
                    }
                }));
    }

    /**
     * Uses model.getMyReceivedComments with the same token, user id and page number arguments as
     * loadMyComments.
     */
    @Override
    public void loadMyReceivedComments(String token, String userId, int pageNumber) {
        subscriptionHolder.add(model.getMyReceivedComments(token, userId, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Comment>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Comment>> response) {
                        ((MainContract.CommentVoteView) view).onReceivedComments(response);
                    }
                }));
    }

    /**
     * Passes both a post id and a comment id to model.getCommentContext, whereas loadComments
     * passes only the post id. The resulting page goes to CommentPageView rather than
     * CommentListView.
     */
    @Override
    public void loadCommentContext(String token, String postId, String commentId, int pageNumber) {
        subscriptionHolder.add(model.getCommentContext(token, postId, commentId, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Comment>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Comment>> response) {

                        ((MainContract.CommentPageView) view).onCommentPage(response);
                    }
                }));
    }

    /**
     * Lists a post's comments one page at a time, with page size left to the model. The page goes
     * to CommentListView.onComments.
     */
    @Override
    public void loadComments(String token, String postId, int pageNumber) {
        subscriptionHolder.add(model.getComments(token, postId, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Comment>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Comment>> response) {
                        ((MainContract.CommentListView) view).onComments(response);
                    }
                }));
    }

    /**
     * Fetches a single comment through model.getAComment. The response holds one Comment, not a
     * Page, and goes to CommentView.onComment.
     */
    @Override
    public void loadComment(String token, String commentId) {
        subscriptionHolder.add(model.getAComment(token, commentId)
                .subscribe(new Subscriber<ApiResponse<Comment>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Comment> response) {
                        ((MainContract.CommentView) view).onComment(response);
                    }
                }));
    }

    /**
     * Sent and received messages use separate model calls but the same MessageListView, each with
     * its own callback. Neither method takes a page size or a user id; only the token and page
     * number are sent.
     */
    @Override
    public void loadSentMessages(String token, int pageNumber) {
        subscriptionHolder.add(model.getSentMessages(token, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Message>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Message>> response) {
                        ((MainContract.MessageListView) view).onSentMessages(response);
                    }
                }));
    }

    /**
     * Mirrors loadSentMessages, using model.getReceivedMessages and answering through
     * onReceivedMessages.
     */
    @Override
    public void loadReceivedMessages(String token, int pageNumber) {
        subscriptionHolder.add(model.getReceivedMessages(token, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Message>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Message>> response) {
                        ((MainContract.MessageListView) view).onReceivedMessages(response);
                    }
                }));
    }

    /**
     * Loads pages of messages for one userId and sends them to MessageView.onMessages, which is a
     * different interface from the one the two inbox lists use.
     */
    @Override
    public void loadMessageContext(String token, String userId, int pageNumber) {
        subscriptionHolder.add(model.getMessageContext(token, userId, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<Message>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Message>> response) {
                        ((MainContract.MessageView) view).onMessages(response);
                    }
                }));
    }

    /**
     * position, upActor and downActor are final so the anonymous Subscriber can capture them. They
     * come back to the view untouched, letting it update the row that started the vote once the
     * server's count arrives.
     */
    @Override
    public void upvoteComment(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId) {
        // The Integer inside the response is not read here. In all four comment vote methods, the
        // view callback alone decides how to apply it.
        subscriptionHolder.add(model.makeCommentUpvote(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the other comment vote methods, a failure is only printed, so the
                        // row keeps whatever vote state the view showed before the request.
                        e.printStackTrace();
                    }

                    // Each of the four comment vote methods calls a different VoteActionView
                    // callback, so the callback name is what tells the view which action produced
                    // the count.
                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.VoteActionView) view).onVoteChanged(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Same capture and routing as upvoteComment, but through model.cancelCommentUpvote. The result
     * arrives at onDownvoteChanged.
     */
    @Override
    public void cancelCommentUpvote(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId) {
        subscriptionHolder.add(model.cancelCommentUpvote(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.VoteActionView) view).onDownvoteChanged(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Uses model.makeCommentDownvote. The count and the caller's row data reach
     * onCommentVoteChanged.
     */
    @Override
    public void downvoteComment(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId) {
        subscriptionHolder.add(model.makeCommentDownvote(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.VoteActionView) view).onCommentVoteChanged(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Uses model.cancelCommentDownvote. The count and the caller's row data reach
     * onCommentDownvoteChanged.
     */
    @Override
    public void cancelCommentDownvote(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String postId, String commentId) {
        subscriptionHolder.add(model.cancelCommentDownvote(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.VoteActionView) view).onCommentDownvoteChanged(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Adds a comment to postId. parent is forwarded as given, null included, with no check in this
     * method. The String carried in the response goes to VoteActionView.onVoteIdResult.
     */
    @Override
    public void addComment(String token, String postId, String content, String parent) {
        subscriptionHolder.add(model.addComment(token, postId, content, parent)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.VoteActionView) view).onVoteIdResult(response);
                    }
                }));
    }

    /**
     * postId and commentId are declared final so the callback can send them back to onVoteSaved
     * with the Boolean result; that lets the view tell which comment the result belongs to.
     */
    @Override
    public void removeComment(String token, final String postId, final String commentId) {
        subscriptionHolder.add(model.removeComment(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteActionView) view).onVoteSaved(postId, commentId, response);
                    }
                }));
    }

    /**
     * Works like removeComment but through model.removeCommentByOpposite, and returns the same two
     * captured ids through onDownvoteSaved.
     */
    @Override
    public void removeCommentByOpposite(String token, final String postId, final String commentId) {
        subscriptionHolder.add(model.removeCommentByOpposite(token, postId, commentId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteActionView) view).onDownvoteSaved(postId, commentId, response);
                    }
                }));
    }

    /**
     * messageId is captured final and handed to MessageBaseView.onMessageSent together with the
     * Boolean result; it is the only link between the response and the message the caller removed.
     */
    @Override
    public void removeMessage(String token, final String messageId) {
        subscriptionHolder.add(model.removeMessage(token, messageId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.MessageBaseView) view).onMessageSent(messageId, response);
                    }
                }));
    }

    /**
     * List-row variant of following a user. It makes the same model.followUser call as
     * followUserProfile, followUser and followAuthor, but returns the row position and UI handles
     * through ListItemActionView.onItemFavorite.
     */
    @Override
    public void followUserItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String userId) {
        subscriptionHolder.add(model.followUser(token, userId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Passing the captured row data back lets the view change only the tapped
                    // item, without reloading the list.
                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ListItemActionView) view).onItemFavorite(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Row variant of model.unfollowUser. The captured row data and the Boolean go to
     * onItemUnfavorite.
     */
    @Override
    public void unfollowUserItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String userId) {
        subscriptionHolder.add(model.unfollowUser(token, userId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ListItemActionView) view).onItemUnfavorite(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Profile-screen variant of model.followUser. No row data is involved, so only the Boolean
     * response reaches onFollowChanged.
     */
    @Override
    public void followUserProfile(String token, String userId) {
        subscriptionHolder.add(model.followUser(token, userId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.UserProfileView) view).onFollowChanged(response);
                    }
                }));
    }

    /**
     * Calls model.unfollowUser and reports through UserProfileView.onBlockChanged rather than
     * onFollowChanged, so a view handling both receives unfollow results in its onBlockChanged
     * handler.
     */
    @Override
    public void unfollowUserProfile(String token, String userId) {
        subscriptionHolder.add(model.unfollowUser(token, userId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.UserProfileView) view).onBlockChanged(response);
                    }
                }));
    }

    /**
     * Followed topics and familiar topics come from separate model calls. Their pages reach
     * TopicListView through onTopicPage and onFamiliarTopicPage respectively, and the paging pair
     * passes through unchanged.
     */
    @Override
    public void loadFollowingTopics(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getFollowingTopics(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<Topic>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Topic>> response) {
                        ((MainContract.TopicListView) view).onTopicPage(response);
                    }
                }));
    }

    /**
     * Same pass-through as loadFollowingTopics, but through model.getFamiliarTopics.
     */
    @Override
    public void loadFamiliarTopics(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getFamiliarTopics(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<Topic>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<Topic>> response) {
                        ((MainContract.TopicListView) view).onFamiliarTopicPage(response);
                    }
                }));
    }

    /**
     * The four topic row actions share ItemActionBaseView and differ only in their model call and
     * callback. Follow goes to onItemClick, unfollow to onItemLongClick, familiar to onItemSwipe
     * and unfamiliar to onItemDrag.
     */
    @Override
    public void followTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId) {
        subscriptionHolder.add(model.followTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The callback name, not the response, tells the view that this Boolean came
                    // from a follow rather than one of the other three topic actions.
                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ItemActionBaseView) view).onItemClick(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Uses model.unfollowTopic. The captured row data comes back through onItemLongClick.
     */
    @Override
    public void unfollowTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId) {
        subscriptionHolder.add(model.unfollowTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ItemActionBaseView) view).onItemLongClick(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Uses model.familiarTopic. The result and the row data go to onItemSwipe.
     */
    @Override
    public void familiarTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId) {
        subscriptionHolder.add(model.familiarTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ItemActionBaseView) view).onItemSwipe(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Uses model.unfamiliarTopic. The result and the row data go to onItemDrag.
     */
    @Override
    public void unfamiliarTopicItem(final int position, final View upActor, final RecyclerView.ViewHolder downActor, String token, String topicId) {
        subscriptionHolder.add(model.unfamiliarTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ItemActionBaseView) view).onItemDrag(position, upActor, downActor, response);
                    }
                }));
    }

    /**
     * Sends content to userId. The String returned, named a message id in the callback parameter,
     * goes to NameView.onNameResult.
     */
    @Override
    public void sendMessage(String token, String userId, String content) {
        subscriptionHolder.add(model.sendMessage(token, userId, content)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> messageIdResponse) {
                        ((MainContract.NameView) view).onNameResult(messageIdResponse);
                    }
                }));
    }

    /**
     * Needs no token. name is sent to model.topicSuggest as given, so empty or null input is left
     * to the model.
     */
    @Override
    public void topicSuggest(String name) {
        subscriptionHolder.add(model.topicSuggest(name)
                .subscribe(new Subscriber<ApiResponse<List<TopicBrief>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike most methods here, the error goes straight to the base view with
                        // no cast and no stack trace, prefixed with Error and a colon. A message
                        // of timeout is shown as Error: timeout, and a null message is shown as
                        // Error: null because of string concatenation.
                        view.showError("Error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse<List<TopicBrief>> response) {
                        ((MainContract.TopicBriefView) view).onTopicSuggestions(response);
                    }
                }));
    }

    /**
     * Follows a topic through model.followTopic, the same call that followTopicItem and
     * followTopicDetail make. The TopicBrief is captured final so onTopicCollected can tie the
     * response to the suggestion it came from.
     */
    @Override
    public void collectTopic(final TopicBrief topicBrief, String token, String topicId) {
        subscriptionHolder.add(model.followTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.TopicBriefView) view).onTopicCollected(topicBrief, response);
                    }
                }));
    }

    /**
     * Uses model.familiarTopic and returns the captured TopicBrief through onTopicFamiliarChanged.
     */
    @Override
    public void markTopicFamiliar(final TopicBrief topicBrief, String token, String topicId) {
        subscriptionHolder.add(model.familiarTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.TopicBriefView) view).onTopicFamiliarChanged(topicBrief, response);
                    }
                }));
    }

    /**
     * Pages of AtDetail for the token's owner. No user id is sent, so whose list comes back rests
     * on the token alone.
     */
    @Override
    public void loadReceivedAt(String token, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getReceivedAt(token, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<AtDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<AtDetail>> response) {
                        ((MainContract.AtView) view).onAtList(response);
                    }
                }));
    }

    /**
     * The four post vote methods each forward an Integer count response to VoteCountView with
     * their own callback: upvote uses onUpvotes, cancelUpvote onDownvotes, downvote
     * onTreasureUpvotes and cancelDownvote onTreasureDownvotes.
     */
    @Override
    public void upvote(String token, String postId) {
        subscriptionHolder.add(model.makeUpvote(token, postId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The count is forwarded without being read, so the number shown is whatever
                    // the server returned, not a local increment.
                    @Override
                    public void onNext(ApiResponse<Integer> likeCountResponse) {
                        ((MainContract.VoteCountView) view).onUpvotes(likeCountResponse);
                    }
                }));
    }

    /**
     * Uses model.cancelUpvote, and its count reaches onDownvotes.
     */
    @Override
    public void cancelUpvote(String token, String postId) {
        subscriptionHolder.add(model.cancelUpvote(token, postId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> likeCountResponse) {
                        ((MainContract.VoteCountView) view).onDownvotes(likeCountResponse);
                    }
                }));
    }

    /**
     * Uses model.makeDownvote, and its count reaches onTreasureUpvotes.
     */
    @Override
    public void downvote(String token, String postId) {
        subscriptionHolder.add(model.makeDownvote(token, postId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> likeCountResponse) {
                        ((MainContract.VoteCountView) view).onTreasureUpvotes(likeCountResponse);
                    }
                }));
    }

    /**
     * Uses model.cancelDownvote, and its count reaches onTreasureDownvotes.
     */
    @Override
    public void cancelDownvote(String token, String postId) {
        subscriptionHolder.add(model.cancelDownvote(token, postId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Integer> likeCountResponse) {
                        ((MainContract.VoteCountView) view).onTreasureDownvotes(likeCountResponse);
                    }
                }));
    }

    /**
     * Fetches one PostDetail for VoteCountView.onPostLoaded. reloadPostDetail makes the same
     * model.getPostDetail call but reports to PostView.onPostDetail.
     */
    @Override
    public void loadPostDetail(String token, String postId) {
        subscriptionHolder.add(model.getPostDetail(token, postId)
                .subscribe(new Subscriber<ApiResponse<PostDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<PostDetail> response) {
                        ((MainContract.VoteCountView) view).onPostLoaded(response);
                    }
                }));
    }

    /**
     * The Boolean from model.removePost reaches VoteCountView.onTreasureClick.
     */
    @Override
    public void removePost(String token, String postId) {
        subscriptionHolder.add(model.removePost(token, postId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteCountView) view).onTreasureClick(response);
                    }
                }));
    }

    /**
     * followAuthor makes this same model.followUser request from a question's page.
     */
    @Override
    public void followUser(String token, String authorId) {
        // Reports to VoteCountView.onAuthorFollowed. followAuthor's request is identical but
        // reports to QuestionView.onQuestionFollowed, so which screen is notified depends only on
        // the method chosen.
        subscriptionHolder.add(model.followUser(token, authorId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteCountView) view).onAuthorFollowed(response);
                    }
                }));
    }

    /**
     * unfollowAuthor makes this same model.unfollowUser request from a question's page.
     */
    @Override
    public void unfollowUser(String token, String authorId) {
        // Same shape as followUser but through model.unfollowUser. The Boolean reaches
        // onAuthorUnfollowed.
        subscriptionHolder.add(model.unfollowUser(token, authorId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteCountView) view).onAuthorUnfollowed(response);
                    }
                }));
    }

    /**
     * Keyword search sends no token. The keyword and paging pair go through unchanged, and the
     * page of PostDetail goes to SearchView.onSearchPosts.
     */
    @Override
    public void search(String keyword, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.search(keyword, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<PostDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<PostDetail>> response) {
                        ((MainContract.SearchView) view).onSearchPosts(response);
                    }
                }));
    }

    /**
     * Also sends no token. A single SuggestResult, not a page, reaches SearchView.onSuggestions.
     */
    @Override
    public void generalSuggest(String keyword) {
        subscriptionHolder.add(model.generalSuggest(keyword)
                .subscribe(new Subscriber<ApiResponse<SuggestResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<SuggestResult> response) {
                        ((MainContract.SearchView) view).onSuggestions(response);
                    }
                }));
    }

    /**
     * The four treasure vote methods have empty onError bodies. A failure is neither printed nor
     * shown, and the view gets no callback, so any pending state in the view stays as it was.
     */
    @Override
    public void upvoteTreasure(String token, String treasureId) {
        subscriptionHolder.add(model.makeTreasureUpvote(token, treasureId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Nothing runs here. Because RxJava routes an exception thrown in onNext, such
                    // as a failed cast, to this method, that exception also vanishes silently.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // The Integer count goes to CountView.onCommentCount. The other treasure vote
                    // methods use onLikeCount, onUpvoteCount and onDownvoteCount.
                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.CountView) view).onCommentCount(response);
                    }
                }));
    }

    /**
     * Uses model.cancelTreasureUpvote, and its count reaches onLikeCount.
     */
    @Override
    public void cancelTreasureUpvote(String token, String treasureId) {
        subscriptionHolder.add(model.cancelTreasureUpvote(token, treasureId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.CountView) view).onLikeCount(response);
                    }
                }));
    }

    /**
     * Uses model.makeTreasureDownvote, and its count reaches onUpvoteCount.
     */
    @Override
    public void downvoteTreasure(String token, String treasureId) {
        subscriptionHolder.add(model.makeTreasureDownvote(token, treasureId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.CountView) view).onUpvoteCount(response);
                    }
                }));
    }

    /**
     * Uses model.cancelTreasureDownvote, and its count reaches onDownvoteCount.
     */
    @Override
    public void cancelTreasureDownvote(String token, String treasureId) {
        subscriptionHolder.add(model.cancelTreasureDownvote(token, treasureId)
                .subscribe(new Subscriber<ApiResponse<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<Integer> response) {
                        ((MainContract.CountView) view).onDownvoteCount(response);
                    }
                }));
    }

    /**
     * Sends targetId, targetCategory and info to model.at in that order, and reports the Boolean
     * to UserRelationView.onFollowResult. Its onError is empty, so failures produce no log and no
     * view call.
     */
    @Override
    public void bindTarget(String token, String targetId, TargetCategory targetCategory, String info) {
        subscriptionHolder.add(model.at(token, targetId, targetCategory, info)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.UserRelationView) view).onFollowResult(response);
                    }
                }));
    }

    /**
     * Sends one MultiplyAtInfo in a single request. The Boolean goes to onBlockResult, and
     * failures are dropped by the empty onError.
     */
    @Override
    public void multiplyAt(String token, MultiplyAtInfo multiplyAtInfo) {
        subscriptionHolder.add(model.multiplyAt(token, multiplyAtInfo)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.UserRelationView) view).onBlockResult(response);
                    }
                }));
    }

    /**
     * Returns a plain List of UserBrief rather than a Page, so there is no paging argument. Its
     * onError is also empty.
     */
    @Override
    public void loadMyFriends(String token) {
        subscriptionHolder.add(model.getMyFriends(token)
                .subscribe(new Subscriber<ApiResponse<List<UserBrief>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<List<UserBrief>> response) {
                        ((MainContract.UserRelationView) view).onFriends(response);
                    }
                }));
    }

    /**
     * Makes the same model.getMyFollowings call as loadMyFollowings, but sends the page to
     * UserRelationView.onUserPage and prints failures.
     */
    @Override
    public void loadMyFollowingsPage(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyFollowings(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<UserProfile>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<UserProfile>> response) {
                        ((MainContract.UserRelationView) view).onUserPage(response);
                    }
                }));
    }

    /**
     * Files a report with category, target id, reason and description, all forwarded as given. The
     * String result goes to ArticleTextView.onTextResult.
     */
    @Override
    public void report(String token, TargetCategory category, String targetId, ReportReason reportReason, String description) {
        subscriptionHolder.add(model.report(token, category, targetId, reportReason, description)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.ArticleTextView) view).onTextResult(response);
                    }
                }));
    }

    /**
     * Collecting and uncollecting a post send their Boolean results to VoteCountView.onPostUpvoted
     * and onPostDownvoted respectively.
     */
    @Override
    public void collectPost(String token, String postId) {
        subscriptionHolder.add(model.collectPost(token, postId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteCountView) view).onPostUpvoted(response);
                    }
                }));
    }

    /**
     * Uses model.uncollectPost, and its Boolean reaches onPostDownvoted.
     */
    @Override
    public void uncollectPost(String token, String postId) {
        subscriptionHolder.add(model.uncollectPost(token, postId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.VoteCountView) view).onPostDownvoted(response);
                    }
                }));
    }

    /**
     * A user's own questions go to QuestionPagesView.onMyQuestions. loadFollowingQuestions uses
     * the same interface with onFollowingQuestions.
     */
    @Override
    public void loadMyQuestions(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyQuestions(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<QuestionDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<QuestionDetail>> response) {
                        ((MainContract.QuestionPagesView) view).onMyQuestions(response);
                    }
                }));
    }

    /**
     * Loads the general question list with no user id. The page reaches
     * QuestionListView.onQuestions.
     */
    @Override
    public void loadQuestions(String token, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getQuestions(token, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<QuestionDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<QuestionDetail>> response) {
                        ((MainContract.QuestionListView) view).onQuestions(response);
                    }
                }));
    }

    /**
     * Uses model.getFollowingQuestions with the user id and paging pair, answering through
     * onFollowingQuestions.
     */
    @Override
    public void loadFollowingQuestions(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getFollowingQuestions(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<QuestionDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<QuestionDetail>> response) {
                        ((MainContract.QuestionPagesView) view).onFollowingQuestions(response);
                    }
                }));
    }

    /**
     * Answers come back as pages of PostDetail for a question id and reach
     * QuestionView.onQuestionAnswers.
     */
    @Override
    public void loadAnswers(String token, String questionId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getAnswers(token, questionId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<PostDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<PostDetail>> response) {
                        ((MainContract.QuestionView) view).onQuestionAnswers(response);
                    }
                }));
    }

    /**
     * Makes the same model.getQuestionDetail call as reloadQuestionDetail. This method reports to
     * QuestionView.onQuestionLoaded; the other reports to PostView.onQuestionDetail.
     */
    @Override
    public void loadQuestionDetail(String token, String questionId) {
        subscriptionHolder.add(model.getQuestionDetail(token, questionId)
                .subscribe(new Subscriber<ApiResponse<QuestionDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<QuestionDetail> response) {
                        ((MainContract.QuestionView) view).onQuestionLoaded(response);
                    }
                }));
    }

    /**
     * The Boolean from model.removeQuestion reaches QuestionView.onAnswerFlagged.
     */
    @Override
    public void removeQuestion(String token, String questionId) {
        subscriptionHolder.add(model.removeQuestion(token, questionId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.QuestionView) view).onAnswerFlagged(response);
                    }
                }));
    }

    /**
     * Calls model.followUser for a question's author, and the Boolean reaches
     * QuestionView.onQuestionFollowed.
     */
    @Override
    public void followAuthor(String token, String authorId) {
        subscriptionHolder.add(model.followUser(token, authorId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.QuestionView) view).onQuestionFollowed(response);
                    }
                }));
    }

    /**
     * Calls model.unfollowUser, and the Boolean reaches QuestionView.onQuestionUnfollowed.
     */
    @Override
    public void unfollowAuthor(String token, String authorId) {
        subscriptionHolder.add(model.unfollowUser(token, authorId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.QuestionView) view).onQuestionUnfollowed(response);
                    }
                }));
    }

    /**
     * Fetches a List of CommonMessage using the token. It is delivered to
     * SearchResultView.onCommonMessages, the interface that generalFind and loadNearbyColumns also
     * target.
     */
    @Override
    public void loadCommonMessages(String token) {
        subscriptionHolder.add(model.getCommonMessage(token)
                .subscribe(new Subscriber<ApiResponse<List<CommonMessage>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<List<CommonMessage>> response) {
                        ((MainContract.SearchResultView) view).onCommonMessages(response);
                    }
                }));
    }

    /**
     * Uses model.findPostsOfTopic with the topic id and paging pair. The page goes to
     * TopicView.onTopicPosts.
     */
    @Override
    public void loadTopicPosts(String token, String topicId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.findPostsOfTopic(token, topicId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<PostDetail>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<PostDetail>> response) {
                        ((MainContract.TopicView) view).onTopicPosts(response);
                    }
                }));
    }

    /**
     * A single Topic reaches TopicView.onTopicDetail.
     */
    @Override
    public void loadTopicDetail(String token, String topicId) {
        subscriptionHolder.add(model.getTopicDetail(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Topic>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Topic> response) {
                        ((MainContract.TopicView) view).onTopicDetail(response);
                    }
                }));
    }

    /**
     * Detail-screen follow through model.followTopic. The Boolean goes to onTopicFollowed.
     */
    @Override
    public void followTopicDetail(String token, String topicId) {
        subscriptionHolder.add(model.followTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.TopicView) view).onTopicFollowed(response);
                    }
                }));
    }

    /**
     * Calls model.unfollowTopic and reports through TopicView.onTopicFamiliar.
     */
    @Override
    public void unfollowTopicDetail(String token, String topicId) {
        subscriptionHolder.add(model.unfollowTopic(token, topicId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.TopicView) view).onTopicFamiliar(response);
                    }
                }));
    }

    /**
     * Sends questionId, the target userId and a message to model.requestToAnswer. The String
     * result reaches UserIdView.onUserIdResult.
     */
    @Override
    public void requestToAnswer(String token, String questionId, String userId, String message) {
        subscriptionHolder.add(model.requestToAnswer(token, questionId, userId, message)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.UserIdView) view).onUserIdResult(response);
                    }
                }));
    }

    /**
     * Calls model.getMyFollowings with the given userId and paging pair, the same request as
     * loadMyFollowings. The page goes to UserIdView.onFollowers.
     */
    @Override
    public void loadFollowers(String token, String userId, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getMyFollowings(token, userId, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<UserProfile>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<UserProfile>> response) {
                        ((MainContract.UserIdView) view).onFollowers(response);
                    }
                }));
    }

    /**
     * Pages of RequestDetail for the token's owner reach RequestView.onRequests.
     */
    @Override
    public void loadReceivedRequests(String token, int pageNumber, int pageSize) {
        subscriptionHolder.add(model.getReceivedRequests(token, pageNumber, pageSize)
                .subscribe(new Subscriber<ApiResponse<Page<RequestDetail>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<RequestDetail>> response) {
                        ((MainContract.RequestView) view).onRequests(response);
                    }
                }));
    }

    /**
     * requestId is not captured, so onRequestRemoved receives only the Boolean; the view must
     * already know which request it removed.
     */
    @Override
    public void removeRequest(String token, String requestId) {
        subscriptionHolder.add(model.removeRequest(token, requestId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.RequestView) view).onRequestRemoved(response);
                    }
                }));
    }

    /**
     * followQuestion's Boolean reaches QuestionView.onAnswerRequested, and unfollowQuestion's
     * reaches onAnswerRemoved.
     */
    @Override
    public void followQuestion(String token, String questionId) {
        subscriptionHolder.add(model.followQuestion(token, questionId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.QuestionView) view).onAnswerRequested(response);
                    }
                }));
    }

    /**
     * Uses model.unfollowQuestion with the question id.
     */
    @Override
    public void unfollowQuestion(String token, String questionId) {
        subscriptionHolder.add(model.unfollowQuestion(token, questionId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.QuestionView) view).onAnswerRemoved(response);
                    }
                }));
    }

    /**
     * A single TopUser result reaches TopUserView.onTopUser.
     */
    @Override
    public void loadTopUser(String token) {
        subscriptionHolder.add(model.getTopUser(token)
                .subscribe(new Subscriber<ApiResponse<TopUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<TopUser> response) {
                        ((MainContract.TopUserView) view).onTopUser(response);
                    }
                }));
    }

    /**
     * name, introduction and coverUrl go to model.createTopic in that order. All three are
     * Strings, so swapping two of them still compiles. The String result reaches onTopicCreated.
     */
    @Override
    public void createTopic(String token, String name, String introduction, String coverUrl) {
        subscriptionHolder.add(model.createTopic(token, name, introduction, coverUrl)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.TopicCreateView) view).onTopicCreated(response);
                    }
                }));
    }

    /**
     * isTopic is forwarded to model.analyse unchanged. The List of String result reaches
     * TopicCreateView.onAnalysisResult, the same view that receives createTopic's result.
     */
    @Override
    public void analyseText(String token, String text, boolean isTopic) {
        subscriptionHolder.add(model.analyse(token, text, isTopic)
                .subscribe(new Subscriber<ApiResponse<List<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<List<String>> response) {
                        ((MainContract.TopicCreateView) view).onAnalysisResult(response);
                    }
                }));
    }

    /**
     * Post edits handle failure by logging a fixed label through AppUtils.logError and showing a
     * fixed message on the base view. The stack trace is not printed, so the exception itself is
     * not recorded.
     */
    @Override
    public void updatePost(String token, String postId, PostUpdateInfo postUpdateInfo) {
        subscriptionHolder.add(model.updatePost(token, postId, postUpdateInfo)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // updateQuestion logs this same label, so the log line alone does not tell
                        // the two apart.
                        AppUtils.logError("updatePost onError()");
                        // showError is called on the base view type, so this path needs no cast to
                        // PostView.
                        view.showError("数据加载失败,请检查网络连接");
                    }

                    // The Boolean from model.updatePost reaches PostView.onPostRemoved.
                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.PostView) view).onPostRemoved(response);
                    }
                }));
    }

    /**
     * Submits a whole Post. The String result goes to PostView.onPostCreated.
     */
    @Override
    public void publishPost(String token, Post post) {
        subscriptionHolder.add(model.publishPost(token, post)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // saveDraft logs this same label when it fails.
                        AppUtils.logError("handInPost onError()");
                        view.showError("数据加载失败,请检查网络连接");
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.PostView) view).onPostCreated(response);
                    }
                }));
    }

    /**
     * Same request as loadPostDetail, but the PostDetail reaches PostView.onPostDetail, which lets
     * an editing screen refresh through its own interface.
     */
    @Override
    public void reloadPostDetail(String token, String postId) {
        subscriptionHolder.add(model.getPostDetail(token, postId)
                .subscribe(new Subscriber<ApiResponse<PostDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<PostDetail> response) {
                        ((MainContract.PostView) view).onPostDetail(response);
                    }
                }));
    }

    /**
     * Sends a question id, named postId here, with a PostUpdateInfo to model.updateQuestion.
     * Success reaches onPostUpdated.
     */
    @Override
    public void updateQuestion(String token, String postId, PostUpdateInfo postUpdateInfo) {
        subscriptionHolder.add(model.updateQuestion(token, postId, postUpdateInfo)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logError("updatePost onError()");
                        view.showError("数据加载失败,请检查网络连接");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.PostView) view).onPostUpdated(response);
                    }
                }));
    }

    /**
     * Takes a full Post, as publishPost does, but calls model.saveDraft. The String result goes to
     * onPostIdResult.
     */
    @Override
    public void saveDraft(String token, Post post) {
        subscriptionHolder.add(model.saveDraft(token, post)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logError("handInPost onError()");
                        view.showError("数据加载失败,请检查网络连接");
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.PostView) view).onPostIdResult(response);
                    }
                }));
    }

    /**
     * Same request as loadQuestionDetail, delivered to PostView.onQuestionDetail.
     */
    @Override
    public void reloadQuestionDetail(String token, String questionId) {
        subscriptionHolder.add(model.getQuestionDetail(token, questionId)
                .subscribe(new Subscriber<ApiResponse<QuestionDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<QuestionDetail> response) {
                        ((MainContract.PostView) view).onQuestionDetail(response);
                    }
                }));
    }

    /**
     * Sends a title to model.analyse4topic and gets a Boolean back, which reaches
     * PostView.onQuestionRemoved.
     */
    @Override
    public void analyseForTopic(String token, String title) {
        subscriptionHolder.add(model.analyse4topic(token, title)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.PostView) view).onQuestionRemoved(response);
                    }
                }));
    }

    /**
     * The result goes to CountView.onCountUpdated. Unlike the treasure vote methods, failures here
     * are printed.
     */
    @Override
    public void recordTreasureClick(String token, String treasureId) {
        subscriptionHolder.add(model.recordTreasureClick(token, treasureId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.CountView) view).onCountUpdated(response);
                    }
                }));
    }

    /**
     * Both passwords go to the model in old-then-new order. Both are Strings, so swapping them
     * compiles. The AuthenticationResponse reaches AuthCodeView.onAuthResult.
     */
    @Override
    public void changePassword(String token, String oldPassword, String newPassword) {
        subscriptionHolder.add(model.changePassword(token, oldPassword, newPassword)
                .subscribe(new Subscriber<ApiResponse<AuthenticationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<AuthenticationResponse> response) {
                        ((MainContract.AuthCodeView) view).onAuthResult(response);
                    }
                }));
    }

    /**
     * Has no token parameter; account and password are sent as given. The AuthenticationResponse
     * reaches LoginView.onLoggedIn.
     */
    @Override
    public void login(String account, String password) {
        subscriptionHolder.add(model.login(account, password)
                .subscribe(new Subscriber<ApiResponse<AuthenticationResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<AuthenticationResponse> response) {
                        ((MainContract.LoginView) view).onLoggedIn(response);
                    }
                }));
    }

    /**
     * Calls model.loginByVcode with the phone and code. The AuthenticationResponse is delivered to
     * PasswordView.onPasswordChanged.
     */
    @Override
    public void loginByVerificationCode(String phone, String vcode) {
        subscriptionHolder.add(model.loginByVcode(phone, vcode)
                .subscribe(new Subscriber<ApiResponse<AuthenticationResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<AuthenticationResponse> response) {
                        ((MainContract.PasswordView) view).onPasswordChanged(response);
                    }
                }));
    }

    /**
     * Passes thirteen arguments to model.register in exactly this order. The first eleven are all
     * Strings, so misordering any of them compiles and sends the wrong fields. longitude comes
     * before latitude; both are primitive doubles, so they cannot be null here, but swapping them
     * also compiles.
     */
    @Override
    public void register(String phone, String password, String verificationCode,
                         String nickname, String province, String city,
                         String district, String address, String inviteCode,
                         String avatarUrl, String deviceId, double longitude, double latitude) {
        subscriptionHolder.add(model.register(phone, password, verificationCode, nickname, province, city,
                district, address, inviteCode, avatarUrl, deviceId, longitude, latitude)
                .subscribe(new Subscriber<ApiResponse<AuthenticationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The AuthenticationResponse goes to RegisterView.onRegistered, and failures
                    // are only printed.
                    @Override
                    public void onNext(ApiResponse<AuthenticationResponse> response) {
                        ((MainContract.RegisterView) view).onRegistered(response);
                    }
                }));
    }

    /**
     * Sends a code to the account behind the token. On failure, a fixed message is shown on the
     * base view without printing the exception.
     */
    @Override
    public void sendCodeToSelf(String token, VerificationType verificationType) {
        subscriptionHolder.add(model.sendVerificationCodeToSelf(token, verificationType)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.AuthCodeView) view).onCodeResult(response);
                    }
                }));
    }

    /**
     * sendPasswordCode and sendRegisterCode make the same model.sendVerificationCode call with a
     * phone number. The result goes to PasswordView.onPasswordResult or
     * RegisterView.onSendCodeResult, depending on which method is called.
     */
    @Override
    public void sendPasswordCode(String phone, VerificationType verificationType) {
        subscriptionHolder.add(model.sendVerificationCode(phone, verificationType)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.PasswordView) view).onPasswordResult(response);
                    }
                }));
    }

    /**
     * The VerificationType is what distinguishes this server request from sendPasswordCode's.
     */
    @Override
    public void sendRegisterCode(String phone, VerificationType verificationType) {
        subscriptionHolder.add(model.sendVerificationCode(phone, verificationType)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.RegisterView) view).onSendCodeResult(response);
                    }
                }));
    }

    /**
     * Makes the same model.sendVerificationCodeToSelf call as sendCodeToSelf, but the result goes
     * to FollowStateView.setSaved.
     */
    @Override
    public void sendSavedCodeToSelf(String token, VerificationType verificationType) {
        subscriptionHolder.add(model.sendVerificationCodeToSelf(token, verificationType)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.FollowStateView) view).setSaved(response);
                    }
                }));
    }

    /**
     * A single AccountDetail reaches AccountView.showAccount. Failures show a fixed message.
     */
    @Override
    public void loadAccountInfo(String token) {
        subscriptionHolder.add(model.getAccountInfo(token)
                .subscribe(new Subscriber<ApiResponse<AccountDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<AccountDetail> response) {
                        ((MainContract.AccountView) view).showAccount(response);
                    }
                }));
    }

    /**
     * number, accountName and idCardNumber are passed in that order. All are Strings, so their
     * order is not checked by the compiler. The Boolean goes to FollowStateView.setFollowed.
     */
    @Override
    public void updateAlipay(String token, String number, String accountName, String idCardNumber) {
        subscriptionHolder.add(model.updateAlipay(token, number, accountName, idCardNumber)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.FollowStateView) view).setFollowed(response);
                    }
                }));
    }

    /**
     * amount is an int passed unchanged, so its unit and bounds are set by the model or server;
     * zero or negative values are not rejected here. The String result goes to
     * UploadTokenView.fetchUploadToken.
     */
    @Override
    public void withdraw(String token, int amount) {
        subscriptionHolder.add(model.withdraw(token, amount)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.UploadTokenView) view).fetchUploadToken(response);
                    }
                }));
    }

    /**
     * content is sent as given. The String result goes to ShareLinkView.fetchShareLink, and
     * failures show a fixed message.
     */
    @Override
    public void feedback(String token, String content) {
        subscriptionHolder.add(model.feedback(token, content)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("数据加载失败");
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.ShareLinkView) view).fetchShareLink(response);
                    }
                }));
    }

    /**
     * Sends no token or arguments. A Version reaches VersionView.onVersion.
     */
    @Override
    public void loadVersion() {
        subscriptionHolder.add(model.getVersion()
                .subscribe(new Subscriber<ApiResponse<Version>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Version> response) {
                        ((MainContract.VersionView) view).onVersion(response);
                    }
                }));
    }

    /**
     * The FileBusinessType is forwarded to model.fetchUploadToken. The String token in the
     * response goes to TextResultView.fetchText.
     */
    @Override
    public void loadUploadToken(String token, FileBusinessType type) {
        subscriptionHolder.add(model.fetchUploadToken(token, type)
                .subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<String> response) {
                        ((MainContract.TextResultView) view).fetchText(response);
                    }
                }));
    }

    /**
     * A Notification reaches VersionView.onNotification, the same interface that loadVersion and
     * hello target.
     */
    @Override
    public void loadNotification(String token) {
        subscriptionHolder.add(model.getNotification(token)
                .subscribe(new Subscriber<ApiResponse<Notification>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Notification> response) {
                        ((MainContract.VersionView) view).onNotification(response);
                    }
                }));
    }

    /**
     * longitude and latitude are boxed Double here, unlike the primitive doubles in register and
     * loadNearbyColumns, so null can reach model.hello. No unboxing happens in this method.
     */
    @Override
    public void hello(String token, String shopName, String referrer, String contact, String location, Double longitude, Double latitude) {
        subscriptionHolder.add(model.hello(token, shopName, referrer, contact, location, longitude, latitude)
                .subscribe(new Subscriber<ApiResponse<ShopOwnerLesserReferralResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // The ShopOwnerLesserReferralResult reaches VersionView.onReferralResult.
                    @Override
                    public void onNext(ApiResponse<ShopOwnerLesserReferralResult> response) {
                        ((MainContract.VersionView) view).onReferralResult(response);
                    }
                }));
    }

    /**
     * Sends the token with longitude before latitude. The List of ColumnDetail goes to
     * SearchResultView.onColumns.
     */
    @Override
    public void loadNearbyColumns(String token, double longitude, double latitude) {
        subscriptionHolder.add(model.fetchNearbyColumns(token, longitude, latitude)
                .subscribe(new Subscriber<ApiResponse<List<ColumnDetail>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<List<ColumnDetail>> response) {
                        ((MainContract.SearchResultView) view).onColumns(response);
                    }
                }));
    }

    /**
     * A GroupDetail for the token's owner reaches GroupView.fetchGroupInfo.
     */
    @Override
    public void loadGroupInfo(String token) {
        subscriptionHolder.add(model.getGroupInfo(token)
                .subscribe(new Subscriber<ApiResponse<GroupDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<GroupDetail> response) {
                        ((MainContract.GroupView) view).fetchGroupInfo(response);
                    }
                }));
    }

    /**
     * Sends only the token, so which group is left is determined by the model or server. The
     * Boolean goes to GroupView.setQuitResult.
     */
    @Override
    public void quitGroup(String token) {
        subscriptionHolder.add(model.quitGroup(token)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.GroupView) view).setQuitResult(response);
                    }
                }));
    }

    /**
     * Joins groupId. The Boolean goes to ActionResultView.performAction.
     */
    @Override
    public void joinGroup(String token, String groupId) {
        subscriptionHolder.add(model.joinGroup(token, groupId)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ActionResultView) view).performAction(response);
                    }
                }));
    }

    /**
     * Takes only pageNumber, so the page size is set inside model.getDownlines. The page of
     * UserBrief reaches UserListView.fetchUsers.
     */
    @Override
    public void loadDownlines(String token, int pageNumber) {
        subscriptionHolder.add(model.getDownlines(token, pageNumber)
                .subscribe(new Subscriber<ApiResponse<Page<UserBrief>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Page<UserBrief>> response) {
                        ((MainContract.UserListView) view).fetchUsers(response);
                    }
                }));
    }

    /**
     * Sends only the token. The Boolean result reaches ProfileUpdateView.onProfileUpdated.
     */
    @Override
    public void switchReferralToGroupMember(String token) {
        subscriptionHolder.add(model.switchReferralToGroupMember(token)
                .subscribe(new Subscriber<ApiResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApiResponse<Boolean> response) {
                        ((MainContract.ProfileUpdateView) view).onProfileUpdated(response);
                    }
                }));
    }
}
