/*
 * Gives every RecyclerView item a gap on its right side only. The gap is given in dp and converted
 * to pixels once, when the decoration is constructed.
 */
package com.garlero.baby.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.utils.PxToDp;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;

    public SpaceItemDecoration (int space){
        // The conversion uses the application context, so the pixel spacing stays fixed for the
        // life of this decoration.
        this.spacing = PxToDp.dpToPx(BaseApplication.getContext(),space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        // The last item also gets the right-hand gap, since the offsets do not depend on position.
        outRect.right = spacing;
    }
}
