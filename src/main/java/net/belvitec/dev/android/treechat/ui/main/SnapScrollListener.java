/*
 * Tracks which item a snapping RecyclerView list is on and reports how far the scroll is from
 * settling. onScrolled takes the SnapHelper from the list's fling listener on first use and finds
 * the current snap item. It fires onSnapPositionChanged when that item changes, then turns the
 * snap distance into a progress value passed to onSnapSettled. onScrollStateChanged reports the
 * stored position with zero progress once scrolling goes idle. Subclasses override the two empty
 * callbacks.
 */
package net.belvitec.dev.android.treechat.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class SnapScrollListener extends RecyclerView.OnScrollListener {
    // current snap position
    public int snapPosition = RecyclerView.NO_POSITION;
    /**
     * Taken from the RecyclerView's OnFlingListener when that listener is a SnapHelper; set once
     * and then reused.
     */
    @Nullable
    protected SnapHelper snapHelper;

    /**
     * 滚动状态改变
     */
    @CallSuper
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 无效位置
        if (snapPosition == RecyclerView.NO_POSITION) return;
        // settled
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onSnapSettled(snapPosition, 0, 0);
        }
    }

    /**
     * 在滚动的时候处理数据
     */
    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        @SuppressWarnings("ConstantConditions") RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // 获取snapHelper
        if (snapHelper == null) {
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper) {
                snapHelper = (SnapHelper) onFlingListener;
            }
        }

        // 获取当前snapPosition
        View snapView = null;

        int snapPosition = RecyclerView.NO_POSITION;
        // findSnapView returns null when no child can snap, for example in an empty list, so the
        // position stays NO_POSITION and the method returns early.
        if (layoutManager != null && (snapView = snapHelper.findSnapView(layoutManager)) != null) {
            snapPosition = layoutManager.getPosition(snapView);
        }

        if (snapPosition == RecyclerView.NO_POSITION) return;
        // The local value shadows the field, so onSnapPositionChanged fires once per new item
        // rather than on every scroll frame.
        if (this.snapPosition != snapPosition) {
            this.snapPosition = snapPosition;
            onSnapPositionChanged(snapPosition);
        }

        // 滚动百分比 正值，靠近下一个元素  负值，靠近上一个元素  0，已经完成滚动
        int[] snapDistances = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        int scrolledDistance = 0; // 滚动距离
        float progress = 0; // 滚动百分比
        // The distance along the scroll axis is divided by the snap view's size: a horizontal
        // distance of -300 on a 1000-pixel-wide view gives progress -0.3.
        if (snapDistances != null) {
            if (layoutManager.canScrollHorizontally()) {
                scrolledDistance = snapDistances[0];
                progress = (float) snapDistances[0] / snapView.getWidth();
            } else {
                scrolledDistance = snapDistances[1];
                progress = (float) snapDistances[1] / snapView.getHeight();
            }

        }

        // 用prevSnapPosition记录实际位置（不是真正的snapPosition）
        int prevSnapPosition;
        // A non-positive progress reports the snap item itself, so -0.3 becomes position
        // snapPosition with progress 0.3 and distance 300. A positive one reports the item before
        // it, measured by that item's own snap distance.
        if (progress <= 0) {
            prevSnapPosition = snapPosition;
            scrolledDistance = Math.abs(scrolledDistance); // 跳转距离为负数，要取绝对值
            progress = Math.abs(progress); // 滚动百分比
        } else {
            prevSnapPosition = snapPosition - 1;
            View prevSnapView = layoutManager.findViewByPosition(prevSnapPosition);
            int[] prevSnapDistances = new int[]{0, 0};
            // If the previous item has no laid-out view, its distances stay {0, 0} and progress is
            // 0. Its distance is still divided by the snap view's size, not its own.
            if (prevSnapView != null) {
                prevSnapDistances = snapHelper.calculateDistanceToFinalSnap(layoutManager, prevSnapView);
            }
            if (prevSnapDistances != null) {
                if (layoutManager.canScrollHorizontally()) {
                    scrolledDistance = prevSnapDistances[0];
                    progress = (float) prevSnapDistances[0] / snapView.getWidth();
                } else {
                    scrolledDistance = prevSnapDistances[1];
                    progress = (float) prevSnapDistances[1] / snapView.getHeight();
                }
            } else {
                scrolledDistance = 0;
                progress = 0;
            }
            scrolledDistance = Math.abs(scrolledDistance); // 距离取绝对值
            progress = Math.abs(progress); // 滚动百分比

        }

        // 回调
        onSnapSettled(prevSnapPosition, progress, scrolledDistance);
    }

    /**
     * snapPosition改变
     */
    public void onSnapPositionChanged(int snapPosition) {
    }

    /**
     * 改变
     */
    public void onSnapSettled(int snapPosition, float progress, int distance) {
    }
}
