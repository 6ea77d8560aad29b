/*
 * A RecyclerView that users cannot drag; it only moves item by item under program control. Touch
 * moves are consumed, and taps that drift are dropped. When a scroll goes idle, the listener
 * stores the first visible position and reports it to the ScrollCallback as settled, with the
 * position before it as left. scrollToNext rebinds the later items and then smooth-scrolls one
 * step past the stored position. startScroll jumps to position zero and posts a settled report for
 * it. The nested layout manager, when set on the view, paces smooth scrolls by the static
 * smoothSpeed.
 */
package com.norvinix.au.dynamic.hytvnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TyTvScrollView extends RecyclerView {
    public int downX;
   public int downY;
   public boolean scrolling;
   /**
    * Set when the last item's time ran out; the ticker then waits for new items.
    */
   public boolean stoped;
   /**
    * Changes only when a scroll goes idle or in startScroll, and scrollToNext targets the item
    * after it, so an adapter change that shifts items leaves it stale until the next idle report.
    */
   public int firstVisiblePosition;
   public TyTvScrollView.ScrollCallback callBack;
   public Handler handler = new Handler();
   public TyTvScrollView.OnScrollListener scrollListener = new TyTvScrollView.OnScrollListener() {
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
         super.onScrolled(recyclerView, dx, dy);
      }

      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
         super.onScrollStateChanged(recyclerView, newState);
         // State 0 is SCROLL_STATE_IDLE. scrolling is cleared only when a callback is set.
         // onPageLeft gets firstItemPosition - 1, which is -1 when item 0 settles, so callbacks
         // must accept a negative position.
         if (newState == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutManager == null) {
               return;
            }

            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            TyTvScrollView.this.firstVisiblePosition = firstItemPosition;
            if (TyTvScrollView.this.callBack != null) {
               TyTvScrollView.this.scrolling = false;
               TyTvScrollView.this.callBack.onPageSettled(recyclerView, firstItemPosition);
               TyTvScrollView.this.callBack.onPageLeft(recyclerView, firstItemPosition - 1);
            }
         }

      }
   };
   public static float smoothSpeed = 2.0F;

   public TyTvScrollView(@NonNull Context context) {
      this(context, (AttributeSet)null);
   }

   public TyTvScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, -1);
   }

   public TyTvScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.registerScrollListener();
   }

   public boolean dispatchTouchEvent(MotionEvent ev) {
      int action = ev.getActionMasked() & 255;
      // State 2 is SCROLL_STATE_SETTLING, so every event is consumed while a programmatic scroll
      // animates, and a touch cannot stop it.
      if (this.getScrollState() == 2) {
         return true;
      } else {
         switch(action) {
            // ACTION_DOWN keeps its coordinates so the matching UP or CANCEL can measure drift.
            // For example, down at (10,10) and up at (12,14) drifts 4 pixels on y, which is at
            // least 3, so the event is consumed and pressed state is cleared instead of delivering
            // a click. Case 2 (ACTION_MOVE) is always consumed, which is why the list never
            // scrolls by drag.
            case 0:
               this.downX = (int)ev.getX();
               this.downY = (int)ev.getY();
               return super.dispatchTouchEvent(ev);
            case 1:
            case 3:
               if (Math.abs((float)(ev.getX() - (float)this.downX)) >= 3.0F || Math.abs((float)(ev.getY() - (float)this.downY)) >= 3.0F) {
                  this.setPressed(false);
                  this.invalidate();
                  return true;
               }

               return super.dispatchTouchEvent(ev);
            case 2:
               return true;
            default:
               return super.dispatchTouchEvent(ev);
         }
      }
   }

   public final void registerScrollListener() {
      this.setOnScrollListener(this.scrollListener);
   }

   public void refreshItems() {
      Adapter adapter = this.getAdapter();
      // Rebinds every item after the first visible one. For example, with first visible 2 and 6
      // items this calls notifyItemRangeChanged(3, 3). It does nothing when the first visible item
      // is the last.
      if (adapter != null && this.firstVisiblePosition + 1 < adapter.getItemCount()) {
         adapter.notifyItemRangeChanged(this.firstVisiblePosition + 1, adapter.getItemCount() - (this.firstVisiblePosition + 1));
      }

   }

   public void scrollToNext() {
      this.stoped = false;
      // Posted so the position is read when the runnable runs rather than at call time. At the
      // last item no scroll starts, so no idle report follows. getAdapter() must be non-null by
      // then.
      this.handler.post(new Runnable() {
         public void run() {
            int nextPosition = TyTvScrollView.this.firstVisiblePosition + 1;
            if (nextPosition >= 0 && nextPosition < TyTvScrollView.this.getAdapter().getItemCount()) {
               TyTvScrollView.this.refreshItems();
               TyTvScrollView.this.smoothScrollToPosition(nextPosition);
            }
         }
      });
   }

   /**
    * A stopped ticker stays on its item until scrollToNext or startScroll moves it again.
    */
   public void setStoped(boolean stop) {
      this.stoped = stop;
   }

   public boolean isStoped() {
      return stoped;
   }

   /**
    * Starts the ticker at its first item, which is reported settled as a scroll would.
    */
   public void startScroll() {
      this.stoped = false;
      this.firstVisiblePosition = 0;
      // The settled report is posted to a later message rather than left to the idle listener. It
      // is skipped when no callback or no items exist, and no onPageLeft is sent for the start.
      this.scrollToPosition(0);
      this.handler.post(new Runnable() {
         public void run() {
            if (TyTvScrollView.this.callBack != null && TyTvScrollView.this.getAdapter() != null
                    && TyTvScrollView.this.getAdapter().getItemCount() > 0) {
               TyTvScrollView.this.callBack.onPageSettled(TyTvScrollView.this, 0);
            }
         }
      });
   }

   public void setCallBack(TyTvScrollView.ScrollCallback callBack) {
      this.callBack = callBack;
   }

 public static class SmoothScrollLayoutManager extends LinearLayoutManager {
      public SmoothScrollLayoutManager(Context context) {
         super(context);
      }

      public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
         SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // The value is milliseconds per pixel and shared by all instances through the static
            // field. At density 3.0 it gives 2.0 / 3.0 ≈ 0.67 ms per pixel, about 1500 pixels per
            // second.
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
               return TyTvScrollView.smoothSpeed / displayMetrics.density;
            }
         };
         smoothScroller.setTargetPosition(position);
         this.startSmoothScroll(smoothScroller);
      }
   }

   /**
    * onPageSettled receives the first visible position after a scroll ends; onPageLeft receives
    * the position just before it.
    */
   public interface ScrollCallback {
       void onPageLeft(RecyclerView recyclerView, int position);

       void onPageSettled(RecyclerView recyclerView, int position);
   }
}
