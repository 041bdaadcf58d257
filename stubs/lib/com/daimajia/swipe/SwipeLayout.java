// Stand-in for AndroidSwipeLayout (not served here): the last child is the surface; a horizontal drag on it pulls out the view added for that edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { PullOut }

    /** Left: the view beside the surface's left edge, shown by dragging right. Right: the reverse. */
    public enum DragEdge { Left, Right }

    private final EnumMap<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private float offset;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    /** Sets the view pulled out from the given edge; null leaves that edge without one. */
    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            bottomViews.remove(edge);
        } else {
            bottomViews.put(edge, bottomView);
        }
        setOffset(offset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows one gesture; true once it has become a horizontal drag. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(downOffset + dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles open when more than half of the pulled view shows, else closed.
                    float max = offset > 0 ? width(DragEdge.Left) : width(DragEdge.Right);
                    setOffset(Math.abs(offset) > max / 2 ? Math.signum(offset) * max : 0);
                }
                break;
        }
        return dragging;
    }

    private float width(DragEdge edge) {
        View view = bottomViews.get(edge);
        return view == null ? 0 : view.getWidth();
    }

    /** Moves the surface by the offset (clamped to the pulled views' widths), the pulled views beside it. */
    private void setOffset(float wanted) {
        offset = Math.max(-width(DragEdge.Right), Math.min(width(DragEdge.Left), wanted));
        if (getChildCount() == 0) {
            return;
        }
        View surface = getChildAt(getChildCount() - 1);
        surface.setTranslationX(offset);
        View left = bottomViews.get(DragEdge.Left);
        if (left != null) {
            left.setTranslationX(surface.getLeft() + offset - left.getRight());
        }
        View right = bottomViews.get(DragEdge.Right);
        if (right != null) {
            right.setTranslationX(surface.getRight() + offset - right.getLeft());
        }
    }
}
