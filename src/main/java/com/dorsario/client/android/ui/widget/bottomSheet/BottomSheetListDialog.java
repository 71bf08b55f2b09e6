/*
 * A bottom-sheet dialog that lists BottomSheetItem entries in a RecyclerView and reports which row
 * was tapped. showItems inflates the layout, installs it, shows the dialog, and only then wires
 * the list. A tapped row dismisses the dialog and passes the row's view and adapter position to
 * the OnItemClickListener, if one has been set.
 */
package com.dorsario.client.android.ui.widget.bottomSheet;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsario.client.android.R;
import com.dorsario.client.android.helper.ItemClickSupport;

import java.util.List;

public class BottomSheetListDialog extends BottomSheetDialog {
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * May remain null; clicks still dismiss the dialog but nothing is reported.
     */
    private OnItemClickListener itemClickListener;


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private Context mContext;
    /**
     * Set only inside showItems, so it stays null until the first call.
     */
    BottomSheetBehavior behavior;

    public BottomSheetListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showItems(LayoutInflater layoutInflater, List<BottomSheetItem> items) {
        View view = layoutInflater.inflate(R.layout.layout_bottom_sheet, null);

        setContentView(view);
        // The view has a parent only after setContentView has placed it in the sheet container, so
        // this lookup must follow that call.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        show();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bottom_sheet_recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter's own selection callback only hides the sheet through its behavior; it does
        // not report which item was chosen.
        recyclerView.setAdapter(new BottomSheetRecycleAdapter(items, new BottomSheetRecycleAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(BottomSheetItem item) {
                if (behavior != null)
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }));

        ItemClickSupport.get(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Dismisses before notifying, so the listener runs with the dialog already
                        // closing.
                        dismiss();
                        if (itemClickListener != null)
                            itemClickListener.onItemClicked(v, position);
                    }
                });
    }

}
