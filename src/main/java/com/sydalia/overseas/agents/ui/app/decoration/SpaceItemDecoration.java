/*
 * Gives every RecyclerView item the same insets, with the horizontal space on the left and right
 * and the vertical space on the top and bottom.
 */
package com.sydalia.overseas.agents.ui.app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydalia.overseas.agents.util.ResUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * RecyclerView 每个item四周的间距（左右为水平间距，上下为垂直间距）
     **/
    private int horizontalSpace = ResUtil.scaleDimen(10);
    private int verticalSpace = ResUtil.scaleDimen(20);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // Overwrites whatever the superclass call set. Because every neighbour is inset as well,
        // two adjacent items end up two spaces apart.
        rect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
    }
}
