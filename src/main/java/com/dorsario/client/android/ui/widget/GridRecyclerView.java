/*
 * A RecyclerView that accepts only a GridLayoutManager. It fills in grid layout-animation
 * parameters, giving each child a row and a column, so that a GridLayoutAnimationController can
 * stagger its animation by position in the grid.
 */
package com.dorsario.client.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * if use GridLayoutManager with animation
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other layout manager is rejected when it is set, so attachLayoutAnimationParameters
        // can treat a non-null manager as a grid.
        if (layout instanceof GridLayoutManager) {
            super.setLayoutManager(layout);
        } else {
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {

       // With no adapter or no grid manager, the default list-style parameters are used instead.
       if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            // The parameters object is reused when the child's layout params already carry one,
            // and is created and stored only on first use.
            GridLayoutAnimationController.AnimationParameters animationParameters = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParameters == null) {
                animationParameters = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParameters;
            }

            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            int columns = layoutManager.getSpanCount();

            animationParameters.count = count;
            animationParameters.index = index;
            animationParameters.columnsCount = columns;
            // A partial row is counted as a whole row.
            animationParameters.rowsCount = (count + columns - 1) / columns;

            // Rows and columns are counted back from the last child, so the final row is full and
            // any partial row comes first. For example, with count 7 and 3 columns: rowsCount is
            // 3, index 6 gets row 2, column 2, and index 0 gets inverted index 6, so row 0, column
            // 2.
            int invertedIndex = count - 1 - index;
            animationParameters.column = columns - 1 - (invertedIndex % columns);
            animationParameters.row = animationParameters.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

}
