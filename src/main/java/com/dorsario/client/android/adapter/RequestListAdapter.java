/*
 * Turns a list of RequestDetail entries into rows of the request_list_item layout, each showing
 * who sent the request, when, for which question, and an optional message. Unchecked requests are
 * drawn in fake bold and checked ones in normal weight. The requestor name and avatar report
 * clicks to one listener, and the question title reports to a second. Dates are shifted by an
 * offset read from preferences in the constructor before being formatted as relative time.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.RequestDetail;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class RequestListAdapter extends RecyclerView.Adapter{
    private LayoutInflater mInflater;
    private List<RequestDetail> items;
    /**
     * Read once from the "timeDelta" preference and added to every createDate before formatting;
     * later changes to the preference do not reach this adapter.
     */
    private long timeDelta;
    private ItemClickListener itemClickListener;
    private ItemClickListener titleClickListener;
    private String currentUserName;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRequestViewHolder is the only factory and ignores viewType.
        bindRequest((RequestViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRequestViewHolder(parent, viewType);
    }

    public RequestListAdapter(Context context, List<RequestDetail> requests, String currentUserName) {
        mInflater = LayoutInflater.from(context);
        this.items =requests;
        this.currentUserName = currentUserName;
        timeDelta = PreferenceHelper.getInstance(context).getLong("timeDelta");

    }

    public RequestViewHolder createRequestViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.request_list_item, parent, false);
        final RequestListAdapter.RequestViewHolder holder = new RequestListAdapter.RequestViewHolder(view);
        // Name and avatar both route to itemClickListener, so one listener handles both; only the
        // question title goes to titleClickListener.
        holder.requestorName.setOnClickListener(v -> handleNameClick(holder, v));
        holder.questionTitle.setOnClickListener(v -> handleTitleClick(holder, v));
        holder.avatar.setOnClickListener(v -> handleAvatarClick(holder, v));

        return holder;
    }

    private void handleNameClick(RequestViewHolder holder, View v) {
        // The adapter position is read when the click happens because the holder is reused; it can
        // be RecyclerView.NO_POSITION (-1) and is passed through unchanged.
        int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, v, holder);
        }
    }

    private void handleTitleClick(RequestViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (titleClickListener != null) {
            titleClickListener.onItemClick(pos, v, holder);
        }
    }

    private void handleAvatarClick(RequestViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, v, holder);
        }
    }

    /**
     * Truncates the name, toggles the message, sets bold by checked state, then fills name,
     * relative date, title and avatar. A null requestor name would throw at the length check.
     */
    public void bindRequest(RequestViewHolder holder, int position) {
        RequestDetail detail = items.get(position);
        String requestorName = detail.getRequestorName();

        // shorten long requester names
        if (requestorName.length() > 4) {
            // Keeps the first four characters and appends two dots, so "Alexander" becomes
            // "Alex..", while a name of exactly four characters is left whole.
            requestorName = requestorName.substring(0, 4) + "..";
        }

        String msg = detail.getMsg();
        // An empty message hides the message view; otherwise it is shown and its text replaced, so
        // a reused row never keeps an older message.
        if (AppUtils.isEmpty(msg)) {
            holder.msgView.setVisibility(View.GONE);
        } else {
            holder.msgView.setVisibility(View.VISIBLE);
            holder.msgView.setText(msg);
        }

        // Both branches set all four views because the paint flag stays on a reused row; checked
        // requests are normal weight and unchecked ones bold.
        if (detail.isChecked()) {
            holder.requestorName.getPaint().setFakeBoldText(false);
            holder.contentText.getPaint().setFakeBoldText(false);

            holder.questionTitle.getPaint().setFakeBoldText(false);
            holder.createDate.getPaint().setFakeBoldText(false);
        } else {
            holder.requestorName.getPaint().setFakeBoldText(true);
            holder.contentText.getPaint().setFakeBoldText(true);

            holder.questionTitle.getPaint().setFakeBoldText(true);
            holder.createDate.getPaint().setFakeBoldText(true);
        }
        holder.requestorName.setText(requestorName);
        // Example: a createDate of 1000 with a stored offset of 50 is formatted from 1050.
        holder.createDate.setText(AppUtils.formatTimeAgo(timeDelta + detail.getCreateDate()));

        holder.questionTitle.setText(detail.getQuestionTitle());
        GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(),
                detail.getRequestorAvatar(), holder.avatar);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the six child views looked up when the row is inflated.
     */
    class RequestViewHolder extends RecyclerView.ViewHolder {
        private TextView requestorName;
        private TextView createDate;
        private TextView questionTitle;
        private TextView contentText;
        private TextView msgView;
        private ImageView avatar;

        public RequestViewHolder(View view) {
            super(view);
            requestorName = (TextView) view.findViewById(R.id.tv_ater_name);
            createDate = (TextView) view.findViewById(R.id.tv_createDate);
            questionTitle = (TextView) view.findViewById(R.id.tv_article_title);
            contentText = (TextView) view.findViewById(R.id.tv_text);
            msgView = (TextView) view.findViewById(R.id.tv_msg);
            avatar = (ImageView) view.findViewById(R.id.iv_ater_avatar);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTitleClickListener(ItemClickListener listener) {
        this.titleClickListener = listener;
    }
}
