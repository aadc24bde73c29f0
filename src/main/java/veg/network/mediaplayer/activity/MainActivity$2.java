/*
 * Runs on every global layout pass and keeps the activity's views in step with current state. The
 * player background is set to black once playback starts, or to the preview color while the panel
 * shows and playback has not started. The list view's top margin follows the action bar height,
 * and its bottom margin follows the foot bar in edit mode, the loaded ad view otherwise, or else
 * 0. When the list shifts or the keyboard height changes while the panel is visible, the mover is
 * asked to re-place the current item.
 */
package veg.network.mediaplayer.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import veg.network.mediaplayer.library.R;

class MainActivity$2 implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        if (this.activity.player != null) {
            // The cast requires the player background to be a ColorDrawable; any other drawable
            // throws here.
            int playerViewBackgroundColor = ((ColorDrawable) this.activity.player.getBackground()).getColor();
            if (this.activity.isPlayerStarted() && playerViewBackgroundColor != Color.BLACK) {
                this.activity.player.backgroundColor(Color.BLACK);
            } else if (!this.activity.isPlayerStarted() && playerViewBackgroundColor != this.activity.getResources().getColor(R.color.color_preview) && this.activity.mPanelIsVisible) {
                this.activity.player.backgroundColor(this.activity.getResources().getColor(R.color.color_preview));
            }
        }

        if (this.activity.getActionBar() != null) {
            int abh = this.activity.getActionBar().getHeight();
            FrameLayout.LayoutParams lpdocview = (FrameLayout.LayoutParams) this.activity.list_docview.getLayoutParams();

            // Each margin is written only when it differs, because setLayoutParams requests
            // another layout, which fires this listener again and would otherwise loop.
            if (this.activity.getActionBar().isShowing() && lpdocview.topMargin != abh) {
                lpdocview.topMargin = abh;
                this.activity.list_docview.setLayoutParams(lpdocview);
                if (this.activity.mPanelIsVisible) {
                    this.activity.mover.moveToCurrent();
                }
            }

            if (!this.activity.getActionBar().isShowing() && lpdocview.topMargin != 0) {
                lpdocview.topMargin = 0;
                this.activity.list_docview.setLayoutParams(lpdocview);
            }

            // Edit mode wins over the ad: with the foot bar present the ad height is never used.
            if (this.activity.isEditMode()) {
                if (this.activity.mFootBarController.getHeight() != lpdocview.bottomMargin) {
                    lpdocview.bottomMargin = this.activity.mFootBarController.getHeight();
                    this.activity.list_docview.setLayoutParams(lpdocview);
                }
            } else if (this.activity.mPanelIsVisible && this.activity.mAdViewGMS != null && this.activity.mIsAdLoaded && this.activity.mAdViewGMS.getVisibility() == View.VISIBLE) {
                if (this.activity.mAdViewGMS.getHeight() != lpdocview.bottomMargin) {
                    lpdocview.bottomMargin = this.activity.mAdViewGMS.getHeight();
                    this.activity.list_docview.setLayoutParams(lpdocview);
                    if (this.activity.mover != null) {
                        this.activity.mover.moveToCurrent();
                    }
                }
            } else if (lpdocview.bottomMargin != 0) {
                lpdocview.bottomMargin = 0;
                this.activity.list_docview.setLayoutParams(lpdocview);
            }

            int newkh = this.activity.mover.getKeyboardHeight();
            // lastKeyboardHeight holds the height seen on the previous pass, so moveToCurrent
            // fires once per change, not on every layout.
            if (this.activity.lastKeyboardHeight != newkh) {
                if (this.activity.mPanelIsVisible) {
                    this.activity.mover.moveToCurrent();
                }
                this.activity.lastKeyboardHeight = newkh;
            }
        }
    }
}
