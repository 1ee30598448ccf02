/*
 * A horizontal RecyclerView that keeps a scrolling parent from taking its sideways swipes. The
 * gesture goes back to the parent when the swipe is mostly vertical, or when the list is already
 * at the edge the swipe pushes toward. It requires a LinearLayoutManager.
 */
package com.drasavel.sport.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerview extends RecyclerView {

    public HorizontalRecyclerview(@NonNull Context context) {
        super(context);
    }

    public HorizontalRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int downX;
    private int downY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Blocks interception from the start so the parent cannot grab the gesture before
                // any movement is measured.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // Distances are measured from the down point, not from the previous move event.
                int absX = Math.abs(moveX - downX);
                int absY = Math.abs(moveY - downY);

                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

                // Only completely visible items count, so a partly visible end item keeps the
                // gesture here.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                if(absX>absY ){
                    // 最后一个条目完全显示出来
                    if(lastVisibleItemPosition == itemCount-1 && downX > moveX ){

                        getParent().requestDisallowInterceptTouchEvent(false);

                    }else if(firstVisibleItemPosition ==0 && downX < moveX){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }else {
                    // Vertical or diagonal-equal movement, where absX <= absY, is handed to the
                    // parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
