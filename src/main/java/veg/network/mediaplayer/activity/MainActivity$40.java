/*
 * Layout listener. On every pass it reselects prev_mode in the filter fragment, and it keeps the
 * mover on the current position while the list view's height is still changing.
 */
package veg.network.mediaplayer.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class MainActivity$40 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    MainActivity$40(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
                if (activity.mFrag != null)
                    ((FilterListFragment) activity.mFrag).select(activity.prev_mode);

                // coordLastListViewHeight holds the height from the previous pass. The listener
                // therefore stays registered, moving to the current position each time, until one
                // pass sees an unchanged height, and then it removes itself.
                if (activity.coordLastListViewHeight != activity.list_docview.getHeight()) {
                    activity.mover.moveToCurrent();
                    activity.coordLastListViewHeight = activity.list_docview.getHeight();
                } else {
                    // Before Jelly Bean only removeGlobalOnLayoutListener exists; later versions
                    // go through jb_pc_removeOnGlobalLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                        activity.playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        activity.jb_pc_removeOnGlobalLayoutListener(this);
                    }
                }
            }
}
