/*
 * A swipe-to-reveal row built on a FrameLayout with two children: a surface view that slides left,
 * and a bottom view of width bottomWidth placed just to its right. ViewDragHelper does both the
 * finger drags and the settle animations, and computeScroll keeps a settle running frame by frame.
 * Each time either child moves, the other is shifted by the same dx, so the bottom view stays
 * against the surface's right edge. Status is worked out from the surface's left edge alone: 0 is
 * Close, -bottomWidth is Open, and any other value is Swiping. The listener is told when the
 * status changes and when an open or close starts.
 */
package com.draneria.im.xxcore.ui.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeLayout extends FrameLayout {
    public ViewDragHelper dragHelper;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN. The move handlers compare the horizontal
     * and vertical distance from this point.
     */
    public float downX,downY;
    public boolean swipeAble = true;
    /**
     * Cached in onSizeChanged. bottomWidth is both the open offset of the surface and the
     * horizontal drag range.
     */
    public int bottomWidth,width,height;
    public Status status;
    /**
     * Set in onTouchEvent once a move leads horizontally by more than 7 px, and cleared on UP or
     * CANCEL. onViewReleased reads it to keep the parent from intercepting.
     */
    public boolean isSwiping = false;
    /**
     * Set once a move leads horizontally by more than 10 px, and reset on DOWN, UP and CANCEL, so
     * the decision is made again for every gesture.
     */
    public Boolean isIntercepted = Boolean.FALSE;
    public SwipeListener swipeListener;
    public ViewDragHelper.Callback dragCallback =new ViewDragHelper.Callback() {
        @Override//返回是否捕获拖动的view
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, so a drag may start on either the surface or the bottom
            // view.
            return true;//否则TouchEvent不会传递给这个View
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 控制边界
            if (child == getSurfaceView(SwipeLayout.this)) {
                // Keeps the surface within [-bottomWidth, 0]. For example, with bottomWidth 200,
                // left -250 becomes -200 and left 30 becomes 0.
                if (left > 0) {
                    return  0;
                } else if (left < -bottomWidth) {
                    return  -bottomWidth;
                }
            } else if (child == getBottomView(SwipeLayout.this)) {
                // Keeps the bottom view within [width - bottomWidth, width]. With width 1080 and
                // bottomWidth 200 that range is 880 to 1080.
                if (left < getLayoutWidth(SwipeLayout.this) - bottomWidth) {
                    return getLayoutWidth(SwipeLayout.this) - bottomWidth;
                } else if (left > getLayoutWidth(SwipeLayout.this)) {
                    return  getLayoutWidth(SwipeLayout.this);
                }
            }
            // Any child other than these two is not clamped.
            return left;//返回横向位置
        }

        @Override//返回横向可拖动的最大的距离
        public int getViewHorizontalDragRange (View child){
            // A range of zero would stop ViewDragHelper from passing its slop check for clickable
            // children, so they could not be dragged.
            return bottomWidth;//返回控制栏的width
        }

        @Override//当captured View的位置发生改变时调用
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == getSurfaceView(SwipeLayout.this)){
                // 如果拖动的是surface view，就把bottom view也移动相同距离
                getBottomView(SwipeLayout.this).offsetLeftAndRight(dx);
            }else if (changedView == getBottomView(SwipeLayout.this)){
                // 如果拖动的是bottom view，就把surface view也移动相同距离
                getSurfaceView(SwipeLayout.this).offsetLeftAndRight(dx);
            }
            // The status is refreshed on every step of a drag or settle, so the listener hears
            // Open or Close when an end position is reached.
            refreshStatus(SwipeLayout.this);//更新状态
            invalidate();// 手动重绘
        }

        @Override//子view释放的时候调用
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Keeps the parent from taking the touch stream away while the release animation is
            // starting.
            if (isSwiping&&getParent()!=null){
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // With no horizontal velocity, position decides: more than half of the bottom view
            // revealed opens the row. With bottomWidth 200, left -120 < -100 opens; left -80 falls
            // through and closes.
            if (xvel==0){
               //释放后动画打开
               if (getSurfaceView(SwipeLayout.this).getLeft()< -bottomWidth*0.5F){
                   openSmoothly();
                   return;
               }
            }
            //根据速度判断是打开还是关闭
            if (xvel<0) {
                openSmoothly();
            } else{
                closeSmoothly();
            }
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        status=Status.Close;
        dragHelper = ViewDragHelper.create(SwipeLayout.this, 1.0f, dragCallback);
    }
    @Override
    public void computeScroll() {//如果当前需要平滑自动完全滚动到指定位置，则继续滚动
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is the bottom view and index 1 is the surface, so the
        // surface is drawn on top. The layout needs at least two children.
        bottomView = getChildAt(0);
        surfaceView = getChildAt(1);
    }

    @Override//拦截touch事件
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       // With swiping disabled, FrameLayout's own interception applies.
       if(!swipeAble) return super.onInterceptTouchEvent(ev);
       int action = ev.getAction();
       switch (action) {
           case MotionEvent.ACTION_DOWN:
               if(swipeListener != null) swipeListener.onDown(SwipeLayout.this);
               downY = ev.getRawY();
               downX = ev.getRawX();
               isIntercepted = false;
               // Parent interception is allowed again at the start of each gesture, so a vertical
               // scroll can still go to the parent.
               if (getParent()!=null) {
                   getParent().requestDisallowInterceptTouchEvent(false);
               }
               // The helper must see the DOWN to track the gesture, even though interception is
               // only decided on a later move.
               return dragHelper.shouldInterceptTouchEvent(ev);
           case MotionEvent.ACTION_MOVE:
               // Interception begins when the horizontal travel beats the vertical by more than 10
               // px. With dx 25 and dy 12, 25 - 12 = 13 passes; a mostly vertical move never
               // intercepts.
               if (!isIntercepted && Math.abs(ev.getRawX() - downX) - Math.abs(ev.getRawY() - downY)>10){
                   isIntercepted=true;
               }
               if (isIntercepted){
                   if(getParent()!=null){
                       getParent().requestDisallowInterceptTouchEvent(true);//不让父布局拦截
                   }
                   return dragHelper.shouldInterceptTouchEvent(ev);//处理
               }else {
                   // Until the horizontal lead is reached, children keep receiving the touches.
                   return false;
               }
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
               isIntercepted=false;
               if(getParent()!=null){
                   getParent().requestDisallowInterceptTouchEvent(false);//允许父布局拦截
               }
               // Clears the helper's pointer tracking so the next gesture starts fresh.
               dragHelper.cancel();
               return false;
           default:
               return dragHelper.shouldInterceptTouchEvent(ev);
       }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When swiping is disabled, this returns the default super touch handling.
            if(!swipeAble) return super.onTouchEvent(ev);
            // The helper processes every event before the switch, so dragging works whatever the
            // method returns.
            dragHelper.processTouchEvent(ev);
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    downX = ev.getRawX();
                    if(getParent()!=null){
                        getParent().requestDisallowInterceptTouchEvent(false);//允许父布局拦截
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The threshold of 7 px is lower than the 10 px used for interception, so a
                    // touch that reaches here directly can start swiping sooner.
                    if (Math.abs(ev.getRawX() - downX) - Math.abs(ev.getRawY() - downY)>7&&!isSwiping){
                            isSwiping=true;
                        if(getParent()!=null){
                            getParent().requestDisallowInterceptTouchEvent(true);//不让父布局拦截
                        }
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSwiping=false;
                       return true;
            }
        }catch (Exception e){
            // Exceptions are caught, and the event is still reported as consumed by the final
            // return.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass puts both children back in the closed position, overriding
        // FrameLayout's placement; updateStatus then recomputes the status from that position.
        layoutViews(false);
        updateStatus();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the clamps and for layout. Both widths come from the measure pass.
        bottomWidth = bottomView.getMeasuredWidth();
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
     private void layoutViews(boolean isOpen){
        // 重新布局surface view 和bottom view
         Rect surfaceRect = computeSurfaceRect(isOpen);
        surfaceView.layout(surfaceRect.left, surfaceRect.top,surfaceRect.right, surfaceRect.bottom);
        Rect bottomRect = computeBottomRect(surfaceRect);
        bottomView.layout(bottomRect.left, bottomRect.top,bottomRect.right,bottomRect.bottom);
     }

     private Rect computeSurfaceRect(boolean isOpen){
        int l=0;
        if (isOpen){
            l=-bottomWidth;
        }
        return new Rect(l, 0, width + l, height);
     }

     private Rect computeBottomRect(Rect srfaceRect){
        int l=srfaceRect.right;
        return new Rect(l,0,l+bottomWidth,height);
     }

    /**
     * 刷新状态
     */
    public static void refreshStatus(SwipeLayout mSwipeLayout) {
        // Static wrapper so the drag callback can trigger a status update.
        mSwipeLayout.updateStatus();
    }
    private void updateStatus() {
        Status lastStatus = status;
        status = computeStatus();
        // The listener is told only about a change, and moving into Swiping notifies nobody.
        if (lastStatus != status && swipeListener != null) {
            if (status == Status.Open) {
                swipeListener.onOpened(SwipeLayout.this);
            } else if (status == Status.Close) {
                swipeListener.onClosed(SwipeLayout.this);
            } else if (status == Status.Swiping) {

            }
        }
    }

    private Status computeStatus() {
        int surfaceLeft = surfaceView.getLeft();
        // Exact matches are needed: any position between the two ends counts as Swiping.
        if (surfaceLeft == 0) {
            return Status.Close;
        } else if (surfaceLeft == -bottomWidth) {
            return Status.Open;
        } else {
            return Status.Swiping;
        }
    }

    public void open(boolean isSmooth) {
        if (swipeListener!=null){
            // onOpenStart fires on every call, even if the row is already open.
            swipeListener.onOpenStart(this);
        }
        int finalLeft = - bottomWidth;
        if (isSmooth) {
            // smoothSlideViewTo returns true when the surface still has to move. The animation is
            // then driven by computeScroll, and the status updates as the surface moves.
            if (dragHelper.smoothSlideViewTo(surfaceView, finalLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        } else {
            layoutViews(true);
            updateStatus();
        }
    }
    public void openSmoothly() {
        open(true);
    }
    public void close(boolean isSmooth) {
        if (swipeListener!=null){
            swipeListener.onCloseStart(this);
        }
        int finalLeft = 0;
        if (isSmooth) {
            if (dragHelper.smoothSlideViewTo(surfaceView, finalLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        } else {
            layoutViews(false);
        }
        // The status is assigned here directly rather than through updateStatus, so this line
        // fires no onClosed. On the smooth path the surface has not moved yet, so the value
        // reflects its current position.
        status=computeStatus();
    }
    public void closeSmoothly() {
        close(true);
    }
    public boolean isClose() {
        return status == Status.Close;
    }

    public boolean isOpen() {
        return status == Status.Open;
    }
    public void refreshLayout() {
        // 重新读取宽度并以关闭状态布局
        bottomWidth = bottomView.getMeasuredWidth();
        width = getMeasuredWidth();
        layoutViews(false);
    }
    public SwipeListener getOnSwipeListener() {
        return swipeListener;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public Status getStatus() {
        return status;

    }

    public void setStatus(Status status) {
        // Only the field changes; the views are not moved to match.
        this.status = status;
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public int getViewDragState() {
        // Reports STATE_IDLE when no helper exists.
        return dragHelper == null ? ViewDragHelper.STATE_IDLE : dragHelper.getViewDragState();
    }

    public static View getSurfaceView(SwipeLayout swipeLayout) {
        return swipeLayout.surfaceView;
    }

    public static View getBottomView(SwipeLayout swipeLayout) {
        return swipeLayout.bottomView;
    }

    public static int getLayoutWidth(SwipeLayout swipeLayout) {
        return swipeLayout.width;
    }
    public enum Status {
        Open, Close, Swiping;
    }

    public interface SwipeListener {
        void onCloseStart(SwipeLayout layout);//关闭开始
        void onOpenStart(SwipeLayout layout);//打开开始
        void onDown(SwipeLayout layout);//按下
        void onOpened(SwipeLayout layout);//打开
        void onClosed(SwipeLayout layout);//关闭
    }

    /**
     * Assigned in onFinishInflate, and stay null until inflation finishes.
     */
    public View surfaceView, bottomView;
    }
