/*
 * Binds a caller-supplied list of Message objects to RecyclerView rows. The fragment type given at
 * construction decides which author, peer, fan, context and operation views each row shows.
 * onCreateViewHolder inflates a row and wires four click views to the dispatch methods once per
 * holder. onBindViewHolder refills text, bold state, relative time and avatars each time a holder
 * is reused. The listener fields are read only when a click happens, so the setters may be called
 * before or after rows exist.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.Message;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.fragment.fourth.child.MessageListBaseFragment.MESSAGE_FRAGMENT_TYPE;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private LayoutInflater mInflater;
    private List<Message> messages;
    /**
     * Loaded once from the "timeDelta" preference and added to every message's create date before
     * formatting, so a later change to that preference is not seen by this adapter.
     */
    private long serverTimeDelta;
    /**
     * Fixed at construction; its name decides when an author or peer name is replaced by 你, and
     * its id decides when a body is bold.
     */
    private UserProfile userProfile;
    private Context mContext;
    private MESSAGE_FRAGMENT_TYPE fragmentType;
    private ItemClickListener ctxClickListener;
    private ItemClickListener avatarClickListener;
    private ItemClickListener authorNameClickListener;
    private ItemClickListener peerNameClickListener;

    /**
     * Keeps the list reference as given, so callers must change this same list and then notify the
     * adapter before getItemCount and binding reflect the change.
     */
    public MessageAdapter(Context applicationContext, List<Message> messages, UserProfile userProfile, MESSAGE_FRAGMENT_TYPE fragmentType) {
        mContext = applicationContext;
        mInflater = LayoutInflater.from(mContext);
        this.messages = messages;
        this.userProfile = userProfile;
        this.fragmentType = fragmentType;
        serverTimeDelta = PreferenceHelper.getInstance(mContext).getLong("timeDelta");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.message_list_item, parent, false);
        MessageViewHolder messageViewHolder = new MessageViewHolder(view);

        // Attached once per holder rather than on every bind; each lambda captures the holder, not
        // a position, so a recycled holder reports the row it currently shows.
        messageViewHolder.tvCtx.setOnClickListener(v -> dispatchCtxClick(messageViewHolder, v));
        messageViewHolder.ivAuthorAvatar.setOnClickListener(v -> dispatchAvatarClick(messageViewHolder, v));
        messageViewHolder.tvAuthorName.setOnClickListener(v -> dispatchAuthorNameClick(messageViewHolder, v));
        messageViewHolder.tvPeerName.setOnClickListener(v -> dispatchPeerNameClick(messageViewHolder, v));

        return messageViewHolder;
    }

    private void dispatchCtxClick(MessageViewHolder messageViewHolder, View view) {
        // Read at click time; RecyclerView returns NO_POSITION (-1) when the holder is not bound
        // to a current item, and that value reaches the listener unchanged, as in the other
        // dispatch methods.
        int position = messageViewHolder.getAdapterPosition();

        // A null listener turns the click into a no-op, which is the state until
        // setCtxClickListener is called.
        if (ctxClickListener != null) {
            ctxClickListener.onItemClick(position, view, messageViewHolder);
        }
    }

    private void dispatchAvatarClick(MessageViewHolder messageViewHolder, View view) {
        int position = messageViewHolder.getAdapterPosition();

        if (avatarClickListener != null) {
            avatarClickListener.onItemClick(position, view, messageViewHolder);
        }
    }

    private void dispatchAuthorNameClick(MessageViewHolder messageViewHolder, View view) {
        int position = messageViewHolder.getAdapterPosition();

        if (authorNameClickListener != null) {
            authorNameClickListener.onItemClick(position, view, messageViewHolder);
        }
    }

    private void dispatchPeerNameClick(MessageViewHolder messageViewHolder, View view) {
        int position = messageViewHolder.getAdapterPosition();

        if (peerNameClickListener != null) {
            peerNameClickListener.onItemClick(position, view, messageViewHolder);
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Every branch below sets each toggled view explicitly, because a recycled holder
        // otherwise keeps the visibility of the row it showed before.
        Message message = messages.get(position);

        if (fragmentType == MESSAGE_FRAGMENT_TYPE.RECEIVED) {
            holder.tvAuthorName.setVisibility(View.VISIBLE);
            holder.ivAuthorAvatar.setVisibility(View.VISIBLE);

            holder.tvSentLabel.setVisibility(View.GONE);
            holder.ivPeerAvatar.setVisibility(View.GONE);
            holder.tvPeerName.setVisibility(View.GONE);

            // The fan tag follows the message's own flag for RECEIVED and for other types, while
            // the SENT branch hides it.
            if (message.isFan()) {
                holder.tvFan.setVisibility(View.VISIBLE);
            } else {
                holder.tvFan.setVisibility(View.GONE);
            }

            holder.tvCtx.setVisibility(View.VISIBLE);
            holder.operationArea.setVisibility(View.VISIBLE);
        } else if (fragmentType == MESSAGE_FRAGMENT_TYPE.SENT) {
            holder.tvAuthorName.setVisibility(View.VISIBLE);
            holder.ivAuthorAvatar.setVisibility(View.VISIBLE);

            holder.tvSentLabel.setVisibility(View.VISIBLE);
            holder.tvPeerName.setVisibility(View.VISIBLE);

            holder.ivPeerAvatar.setVisibility(View.GONE);

            holder.tvFan.setVisibility(View.GONE);
            holder.tvCtx.setVisibility(View.VISIBLE);
            holder.operationArea.setVisibility(View.VISIBLE);
        } else {
            // Any type other than RECEIVED or SENT shows only the author views and fan tag, and
            // hides the context text and operation area, so their clicks cannot fire.
            holder.tvAuthorName.setVisibility(View.VISIBLE);
            holder.ivAuthorAvatar.setVisibility(View.VISIBLE);

            holder.tvSentLabel.setVisibility(View.GONE);
            holder.tvPeerName.setVisibility(View.GONE);
            holder.ivPeerAvatar.setVisibility(View.GONE);

            if (message.isFan()) {
                holder.tvFan.setVisibility(View.VISIBLE);
            } else {
                holder.tvFan.setVisibility(View.GONE);
            }

            holder.tvCtx.setVisibility(View.GONE);
            holder.operationArea.setVisibility(View.GONE);
        }

        String authorName = message.getAuthorName();
        String peerName = message.getOppositeName();
        String userName = userProfile.getName();
        String userId = userProfile.getId();

        // isEmpty guards a missing user name before equals, and a null author name only fails
        // equals; with user name "u1", author "u1" shows 你 while author "u2" shows "u2".
        if (!AppUtils.isEmpty(userName) && userName.equals(authorName)) {
            holder.tvAuthorName.setText("你");
        } else {
            holder.tvAuthorName.setText(authorName);
        }

        if (!AppUtils.isEmpty(userName) && userName.equals(peerName)) {
            holder.tvPeerName.setText("你");
        } else {
            holder.tvPeerName.setText(peerName);
        }

        // Unread messages addressed to the current user are shown in bold
        if (!message.isChecked() && !AppUtils.isEmpty(userId) && userId.equals(message.getOppositeId())) {
            // Both branches set the flag on the TextView's paint, because that paint stays with
            // the reused view and would otherwise carry bold into the next row.
            holder.tvContent.getPaint().setFakeBoldText(true);
        } else {
            holder.tvContent.getPaint().setFakeBoldText(false);
        }

        holder.tvContent.setText(message.getBody());
        // For example, with a delta of 5000 and a create date of 1000000, formatTimeAgo receives
        // 1005000; a zero delta passes the create date through unchanged.
        holder.tvCreateDate.setText(AppUtils.formatTimeAgo(serverTimeDelta + message.getCreateDate()));

        // An empty or missing URL loads the bundled anonymous drawable, which also replaces any
        // image the recycled ImageView still held.
        if (!AppUtils.isEmpty(message.getAuthorAvatar())) {
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), message.getAuthorAvatar(), holder.ivAuthorAvatar);
        } else {
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), R.drawable.anonymous, holder.ivAuthorAvatar);
        }

        // The peer avatar is loaded the same way for every fragment type, whatever visibility was
        // set above.
        if (!AppUtils.isEmpty(message.getOppositeAvatar())) {
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), message.getOppositeAvatar(), holder.ivPeerAvatar);
        } else {
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), R.drawable.anonymous, holder.ivPeerAvatar);
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size, with no extra leading row.
        return messages.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no view searches.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAuthorName;
        private TextView tvPeerName;
        private TextView tvContent;
        private TextView tvCreateDate;
        private TextView tvCtx;
        private TextView tvSentLabel;
        private TextView tvFan;
        private ImageView ivAuthorAvatar;
        private ImageView ivPeerAvatar;
        private RelativeLayout operationArea;

        public MessageViewHolder(View view) {
            super(view);
            tvAuthorName = view.findViewById(R.id.tv_authorName);
            tvPeerName = view.findViewById(R.id.tv_peerName);
            tvContent = view.findViewById(R.id.tv_content);
            tvCreateDate = view.findViewById(R.id.tv_createDate);
            tvCtx = view.findViewById(R.id.tv_ctx);
            tvSentLabel = view.findViewById(R.id.tv_sentLabel);
            tvFan = view.findViewById(R.id.tv_fan);
            ivAuthorAvatar = view.findViewById(R.id.iv_authorAvatar);
            ivPeerAvatar = view.findViewById(R.id.iv_peerAvatar);
            operationArea = view.findViewById(R.id.rl_operation_area);
        }
    }

    /**
     * Each setter replaces the previous listener, and passing null turns that click off.
     */
    public void setCtxClickListener(ItemClickListener listener) {
        ctxClickListener = listener;
    }

    public void setAvatarClickListener(ItemClickListener listener) {
        avatarClickListener = listener;
    }

    public void setAuthorNameClickListener(ItemClickListener listener) {
        authorNameClickListener = listener;
    }

    public void setPeerNameClickListener(ItemClickListener listener) {
        peerNameClickListener = listener;
    }
}
