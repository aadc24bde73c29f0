package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Layout listener that keeps reselecting and scrolling to the current item until the list height
 * stops changing, then removes itself.
 */
class MainActivity$40 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity this$0;

    MainActivity$40(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
                if (this$0.mFrag != null)
                    ((FilterListFragment) this$0.mFrag).select(this$0.prev_mode);

                // While the height keeps changing the listener stays registered, so each new
                // layout rescrolls to the current item.
                if (this$0.coordLastListViewHeight != this$0.list_docview.getHeight()) {
                    this$0.mover.moveToCurrent();
                    this$0.coordLastListViewHeight = this$0.list_docview.getHeight();
                } else {
                    // Before JELLY_BEAN only the older removal method exists, so the newer call
                    // goes through a separate helper.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                        this$0.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        this$0.jb_pc_removeOnGlobalLayoutListener(this);
                    }
                }
            }
}
