/*
 * Shows AtDetail mentions in a RecyclerView. onCreateViewHolder inflates one at_list_item row,
 * finds its six views once in AtViewHolder and wires four click targets. onBindViewHolder then
 * fills a recycled holder from items at the given position. Clicks on the title, the reply view
 * and the name or avatar go through dispatch to three listeners held in fields. The setters may
 * run at any time, because a listener is only read when a click happens. The timeDelta preference
 * is read once in the constructor and added to every row's createDate before it is formatted.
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
import com.dorsario.client.android.entity.AtDetail;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

/**
 * Binds AtDetail rows (收到的@) into at_list_item. Unchecked mentions render in fake bold.
 * Title, reply and name/avatar clicks go to their own listeners.
 */
public class AtDetailAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<AtDetail> items;
    private long timeDelta;
    private ItemClickListener titleClickListener;
    private ItemClickListener replyClickListener;
    private ItemClickListener nameClickListener;

    public AtDetailAdapter(Context context, List<AtDetail> atDetails, String currentUserId) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so rows change by editing that list
        // and calling a notify method; getItemCount reads its size each time.
        this.items = atDetails;
        timeDelta = PreferenceHelper.getInstance(context).getLong("timeDelta");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.at_list_item, parent, false);
        final AtViewHolder holder = new AtViewHolder(view);
        // Listeners are attached once per holder rather than on every bind; the row is looked up
        // from the holder at click time, so a recycled holder reports the row it shows now.
        holder.title.setOnClickListener(v -> dispatch(titleClickListener, holder, v));
        holder.reply.setOnClickListener(v -> dispatch(replyClickListener, holder, v));
        holder.aterName.setOnClickListener(v -> dispatch(nameClickListener, holder, v));
        // The avatar shares nameClickListener with the name, so a tap on either reaches the same
        // listener with the same position.
        holder.avatar.setOnClickListener(v -> dispatch(nameClickListener, holder, v));
        return holder;
    }

    private void dispatch(ItemClickListener listener, AtViewHolder holder, View v) {
        // Read at click time; while the row is being removed, RecyclerView can return NO_POSITION
        // (-1), and that value is passed on as it is.
        int pos = holder.getAdapterPosition();
        // With no listener set, the click does nothing.
        if (listener != null) {
            listener.onItemClick(pos, v, holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AtViewHolder holder = (AtViewHolder) viewHolder;
        AtDetail detail = items.get(position);
        // Bold is set to true or false on every bind, so a row recycled from an unchecked mention
        // does not stay bold when it shows a checked one.
        boolean bold = !detail.isChecked();
        holder.aterName.getPaint().setFakeBoldText(bold);
        holder.contentText.getPaint().setFakeBoldText(bold);
        holder.title.getPaint().setFakeBoldText(bold);
        holder.createDate.getPaint().setFakeBoldText(bold);

        holder.aterName.setText(detail.getAterName());
        // Any category other than QUESTION, including null, gets the article wording.
        holder.contentText.setText(detail.getCategory() == TargetCategory.QUESTION ? "在问题中@了你" : "在文章中@了你");
        holder.title.setText(detail.getTargetTitle());
        // Example: with timeDelta 2000 and createDate 1000000, formatTimeAgo receives 1002000.
        holder.createDate.setText(AppUtils.formatTimeAgo(timeDelta + detail.getCreateDate()));
        // Takes its context from mInflater, so the adapter keeps no separate Context field.
        GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(),
                detail.getAterAvatar(), holder.avatar);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder's view fields are private, yet the adapter reads them directly, which Java allows
     * because the holder is nested in the adapter.
     */
    class AtViewHolder extends RecyclerView.ViewHolder {
        private TextView aterName;
        private TextView createDate;
        private TextView title;
        private TextView contentText;
        private TextView reply;
        private ImageView avatar;

        public AtViewHolder(View view) {
            super(view);
            aterName = (TextView) view.findViewById(R.id.tv_ater_name);
            createDate = (TextView) view.findViewById(R.id.tv_createDate);
            title = (TextView) view.findViewById(R.id.tv_article_title);
            contentText = (TextView) view.findViewById(R.id.tv_text);
            reply = (TextView) view.findViewById(R.id.tv_reply);
            avatar = (ImageView) view.findViewById(R.id.iv_ater_avatar);
        }
    }

    public void setOnTitleClickListener(ItemClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setOnReplyClickListener(ItemClickListener listener) {
        this.replyClickListener = listener;
    }

    public void setOnNameClickListener(ItemClickListener listener) {
        this.nameClickListener = listener;
    }
}
