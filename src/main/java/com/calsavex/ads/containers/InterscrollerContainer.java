/*
 * Puts an interscroller ad into a RecyclerView item. Once the item is fully visible, or its bottom
 * edge shows, the list scrolls to it and holds there for the ad's hold period before the user can
 * scroll on. bindTo fetches and renders the ad, sizes its view to the screen width and the list's
 * inner height, swaps it into the item container, and attaches a scroll listener and a viewability
 * listener. The viewability listener performs the hold: it blocks drags and runs a countdown with
 * a progress bar. The countdown's end or an ad click releases the list and reveals the
 * scroll-to-continue view. bound becomes true only after that step has run, and unbindFrom resets
 * it.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.Interscroller;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.listeners.InfeedScrollListener;

public class InterscrollerContainer {
    private Context context;
    private InterscrollerAdInterface ad;
    private View adView;
    /**
     * Kept in a field so that the ad's click handler can end the countdown early.
     */
    private CountDownTimer holdTimer;
    private String requestId;
    private Placement placement;
    /**
     * Set only inside the viewability callback after the hold step runs, so bindTo keeps
     * rebuilding the view until then.
     */
    private boolean bound;
    private Integer position;
    static final public String TAG = "InterscrollerContainer";
    private InfeedScrollListener scrollListener;

    public InterscrollerContainer(Context context, InterscrollerPlacement placement,
                                  String requestId,
                                  int position) {
        this.context = context;
        this.requestId = requestId;
        this.placement = placement;
        this.position = position;
        bound = false;
    }

    public void bindTo(
            final ViewGroup adViewContainer,
            final ViewGroup recyclerView
    ) {
        // A bound container is left as it is; unbindFrom must run before the view can be rebuilt.
        if (bound) {
            return;
        }

        try {
            ad = (InterscrollerAdInterface) placement.getAdRequestById(requestId).getAdProvider().getAd();
        } catch (DioSdkException e) {
            Log.i("com.calsavex.ads.ads", e.getLocalizedMessage());
        }

        // Nothing is shown when the request gives no ad or the fetch failed.
        if (ad == null) {
            return;
        }

        try {
            if (!ad.hasBeenRendered()) {
                ad.render(context);
            }
            adView = ad.getView();
        }
        catch(AdViewException e) {
            Log.e(getClass().getSimpleName(), "Player is not defined");
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
        }

        if (adView == null) {
            return;
        }
        final int screenWidth = Controller.getInstance().deviceDescriptor.getPxWidth();
        // The ad fills the list's visible height. For example, a 1920 px tall list with 24 px top
        // and 24 px bottom padding gives 1872 px.
        int placeHolderHeight = recyclerView.getHeight() - recyclerView.getPaddingBottom() - recyclerView.getPaddingTop();
        adView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, placeHolderHeight));
        adViewContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // The view is detached from any earlier parent and the item container is emptied, so the
        // ad view becomes its only child, at index 0.
        ViewGroup adViewParent = (ViewGroup) adView.getParent();
        if (adViewParent != null) {
            adViewParent.removeView(adView);
        }
        if (adViewContainer.getChildCount() > 0) {
            adViewContainer.removeAllViews();
        }
        adViewContainer.addView(adView, 0);

        // Replaces the listener from an earlier bind, so this container keeps only one scroll
        // listener on the list.
        if (scrollListener != null) {
            ((RecyclerView) recyclerView).removeOnScrollListener(scrollListener);
        }
        scrollListener = new InfeedScrollListener(position, ad);

        ((RecyclerView) recyclerView).addOnScrollListener(scrollListener);

        ad.getViewablityMeasurer().addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
            @Override
            public void onViewabilityChange(int visibilityPercent, ViewabilityMeasurer.POSISTION viewPosition) {
                // While the ad is sticky and at least partly visible, the footer is pushed down by
                // the measured height of the scroll-to-continue view through a negative bottom
                // margin. Video ads keep the footer in RelativeLayout params; other ads use
                // FrameLayout params with bottom gravity.
                if (visibilityPercent > 0 && ad.isSticky()) {
                    if (ad instanceof Interscroller.InterscrollerVideoAd) {
                        ((RelativeLayout.LayoutParams) ad.getFooterLayout().getLayoutParams())
                                .bottomMargin = -ad.getScrollToContinue().getMeasuredHeight();

                        ad.getFooterLayout().requestLayout();
                    } else {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ad.getFooterLayout().getLayoutParams();
                        flp.gravity = Gravity.BOTTOM;
                        flp.bottomMargin = -ad.getScrollToContinue().getMeasuredHeight();
                        ad.getFooterLayout().requestLayout();
                    }
                }

                // The view may never reach full visibility, so a visible bottom edge counts as well
                if ((visibilityPercent >= 100 || viewPosition == ViewabilityMeasurer.POSISTION.BOTTOM_IS_VISIBLE) && ad.isSticky()) {
                    // Intercepting while the list is being dragged takes the gesture from the
                    // RecyclerView, so the user cannot scroll past the ad while this listener is
                    // attached.
                    final RecyclerView.SimpleOnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                            return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
                        }
                    };

                    ((RecyclerView)recyclerView)
                            .smoothScrollToPosition(position);
                    ((RecyclerView)recyclerView)
                            .addOnItemTouchListener(touchListener);

                    // The hold period is in seconds and the timer runs in milliseconds, ticking
                    // every 10 ms, with progress showing the elapsed time. Example: a 5 s hold
                    // gives a max of 5000, and with 3000 ms left the progress is 2000.
                    if (ad.getHoldPeriod() > 0) {
                        final ProgressBar pb = ad.addProgressBar();
                        pb.setVisibility(View.VISIBLE);
                        pb.setMax(ad.getHoldPeriod() * 1000);
                        holdTimer = new CountDownTimer(ad.getHoldPeriod() * 1000, 10) {
                            public void onTick(long millisUntilFinished) {
                                pb.setProgress((int) (ad.getHoldPeriod() * 1000 - millisUntilFinished));
                            }

                            // Ending the hold removes the click handler and the drag block, hides
                            // the bar and shows scroll-to-continue. It also moves the footer back
                            // up by that view's height, with an animation on API 14 and later and
                            // otherwise by resetting the bottom margin to 0.
                            public void onFinish() {
                                ((AdUnit) ad).removeOnClickListener();
                                ((RecyclerView)recyclerView)
                                        .removeOnItemTouchListener(touchListener);
                                pb.setVisibility(View.GONE);
                                ad.getScrollToContinue().setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    ad.getFooterLayout().animate().translationYBy(-ad.getScrollToContinue().getMeasuredHeight()).start();
                                } else {
                                    if (ad instanceof Interscroller.InterscrollerVideoAd) {
                                        ((RelativeLayout.LayoutParams) ad.getFooterLayout().getLayoutParams())
                                                .bottomMargin = 0;
                                    } else {
                                        ((FrameLayout.LayoutParams) ad.getFooterLayout().getLayoutParams())
                                                .bottomMargin = 0;
                                    }
                                }
                                cancel();
                            }
                        };

                        ((AdUnit) ad).setOnClickListener(new AdUnit.OnClickListener() {
                            @Override
                            public void onClick() {
                                // A click ends the hold at once by running onFinish directly and
                                // then stopping the timer.
                                if (holdTimer != null) {
                                    holdTimer.onFinish();
                                    holdTimer.cancel();
                                }
                                ((AdUnit) ad).removeOnClickListener();
                                ad.setSticky(false);
                            }
                        });

                        holdTimer.start();
                    } else {
                        ((RecyclerView)recyclerView)
                                .removeOnItemTouchListener(touchListener);
                    }

                    // With no hold period, the drag block was already removed right away. Clearing
                    // sticky makes later viewability events skip both the footer step and the hold
                    // step, so the hold runs only once per sticky ad.
                    ad.setSticky(false);
                    bound = true;
                }
            }
        });
    }
    /**
     * Empties the given parent and clears bound, so the next bindTo fetches the ad and binds it
     * again.
     */
    public void unbindFrom(ViewGroup parent) {
       if (parent != null) {
           parent.removeAllViews();
       }
       bound = false;
    }
    public boolean isBoundToParent() {
        return bound;
    }
    public void updateContext(Context context) {
        this.context = context;
    }
    /**
     * Builds the empty full-width, content-high item container that bindTo later fills with the ad
     * view.
     */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        RelativeLayout adView = new RelativeLayout(context);
        adView.setLayoutParams(lp);
        return adView;

    }
}
