// Stand-in for the BaseQuickAdapter library's view holder: one item's view and its position.
package com.chad.library.adapter.base;

import android.view.View;

public class BaseViewHolder {
    public final View itemView;
    private final int layoutPosition;

    public BaseViewHolder(View itemView, int layoutPosition) {
        this.itemView = itemView;
        this.layoutPosition = layoutPosition;
    }

    /**
     * Fixed at construction, not tracked by RecyclerView as in the library.
     */
    public int getLayoutPosition() {
        return layoutPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
