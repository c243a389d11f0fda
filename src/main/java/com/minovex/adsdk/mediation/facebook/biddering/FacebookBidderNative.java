/*
 * Runs a Facebook Bidding Kit auction for one native ad unit and, when the Facebook bidder wins,
 * loads and renders the winning native ad. Control passes from executeBidTokenTask, which fetches
 * a bidder token on a background task, to onBidTokenReady, which builds the bidder. It then goes
 * to requestBidding, whose auction result is handled on the main thread and leads to
 * loadFacebookAd. From there, load, impression, click and error events are relayed to the
 * registered NativeBidderAdListener. The app id, ad unit id and waterfall are read by the bidder
 * and the auction, so setAppId, setAdUnitId and createBidderingWaterfall are expected to run
 * before the token task starts. The winning entry and its price JSON are kept so that
 * notifyBiddingKit can later report the displayed winner.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.AdsdkUIUtils;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.mediation.facebook.R;
import com.minovex.adsdk.mediation.facebook.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookBidderNative extends FacebookAbstractBidders {
    private static final String TAG = "ADSDK_Adapter.Facebook";
    /**
     * Static and bound to the main looper, so it is shared by all instances and used only to move
     * auction results onto the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId, mAppId;
    /**
     * Receives every outcome; once destroy clears it, all later callbacks are dropped without
     * error.
     */
    private NativeBidderAdListener mAdListener;
    private NativeAd mResultAd;
    private BidTokenTask mBidTokenTask;
    /**
     * Set just before the token task starts and passed to getJSONObject with the winning entry, so
     * the price result can cover the whole token-plus-auction time.
     */
    private long mTokenStartRequestingTime;
    /**
     * Built once when the auction completes, then the same object is sent at the token, load and
     * show stages.
     */
    private JSONObject mWinPriceResultJSON;
    /**
     * Stays null until an auction completes with a matching entry; notifyBiddingKit does nothing
     * while it is null.
     */
    private WaterfallEntry mWaterfallEntry;
    private Auction mAuction = null;
    private Bidder mFacebookBidder = null;
    private AuctionListener mAuctionListener;
    private WaterfallImpl mWaterfall;

    public void setAdListener(NativeBidderAdListener listener) {
        mAdListener = listener;
    }

    /**
     * Always posts rather than running inline, so even a caller already on the main thread gets
     * the runnable later.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * The instanceof check also rejects null, so an ad counts as valid only once onAdLoaded has
     * stored it and while the SDK has not invalidated it.
     */
    public boolean isValid() {
        return mResultAd instanceof NativeAd && mResultAd.isAdLoaded() && !mResultAd.isAdInvalidated();
    }

    /**
     * Releases the loaded ad and the listener only; the auction, bidder and stored winner entry
     * are left as they are.
     */
    public void destroy() {
        if (mResultAd instanceof NativeAd) {
            mResultAd.destroy();
        }
        mResultAd = null;

        mAdListener = null;
    }

    /**
     * Builds the non-bidding part of the waterfall from the "no_bidder" array. The waterfall is
     * replaced before the null check, so a null config leaves an empty waterfall. For example, an
     * item with ecpm 1.25 is inserted at 125 cents.
     */
    public void createBidderingWaterfall(String placementId, JSONObject jsonObject) {
        mWaterfall = new WaterfallImpl();
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray array = jsonObject.getJSONArray("no_bidder");
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = (JSONObject) array.get(i);
                String adunit_id = item.optString("adunitid", "");
                String platform_name = item.optString("platfrom", "");
                double ecpm = item.optDouble("ecpm", 0.0);
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "water fall name = " + platform_name + "  ecpm = " + ecpm);
                }
                // ecpm arrives in dollars; waterfall entries use cents
                mWaterfall.insert(new WaterfallEntryImpl(null, ecpm * 100, platform_name));
            }
        } catch (Exception e) {
            // A missing array or a non-object element stops the loop here; entries inserted before
            // the failure stay in the waterfall.
            LogUtil.e(TAG, "createBidderingWaterfall()  exception = " + e.getMessage());
        }
    }

    /**
     * The token is fetched off the main thread because BidderTokenProvider blocks; the result
     * arrives through onPostExecute and then onBidTokenReady.
     */
    public void executeBidTokenTask() {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "executeBidTokenTask()  native  mAdunitId = " + mAdUnitId);
        }

        mBidTokenTask = new BidTokenTask(this,
                                         mAdUnitId,
                                         true
                                         );
        mTokenStartRequestingTime = System.currentTimeMillis();
        mBidTokenTask.execute(new Void[0]);
    }

    /**
     * Runs on the main thread. An empty token fails the request with "token_empty" before any
     * bidder or auction is created.
     */
    public void onBidTokenReady(String token, String adUnitId) {
        if (TextUtils.isEmpty(token)) {
            failCallback("token_empty");
            return;
        }
        mFacebookBidder = createFacebookBidder(token);
        requestBidding(adUnitId);
    }

    /**
     * The auction has a single bidder, the one built from the token; it is competed against the
     * entries that createBidderingWaterfall inserted.
     */
    public void requestBidding(final String adunitId) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG,
                      "requestBidding()  adUnitId = " + adunitId + " mainThread"
                              + (Looper.myLooper() == Looper.getMainLooper()));
        }
        Auction.Builder builder = new Auction.Builder();
        builder.addBidder(mFacebookBidder);
        mAuction = builder.build();
        final long start_request_time = System.currentTimeMillis();

        // The completion callback may arrive on a non-main thread, as the log line checks, so all
        // handling and listener calls are posted to the main thread.
        mAuctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG,
                              "requestBidding()  onAuctionCompleted  waterfall= " + waterfall + " mainThread"
                                      + (Looper.myLooper() == Looper.getMainLooper()));
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (waterfall != null && waterfall.entries() != null && waterfall.entries()
                                    .iterator()
                                    .hasNext()) {
                                WaterfallEntry entry = null;
                                // Takes the first entry named APPLOVIN_BIDDER or FACEBOOK_BIDDER
                                // in the order the waterfall returns, skipping the no_bidder
                                // entries; no match is reported as "aution_failure".
                                for (final WaterfallEntry entry_item : waterfall.entries()) {
                                    if (entry_item != null && ("APPLOVIN_BIDDER".equals(entry_item.getEntryName()) || "FACEBOOK_BIDDER".equals(
                                            entry_item.getEntryName()))) {
                                        entry = entry_item;
                                        break;
                                    }
                                }
                                if (entry == null || TextUtils.isEmpty(entry.getEntryName())) {
                                    failCallback("aution_failure");
                                    return;
                                }
                                if (LogUtil.isShowLog()) {
                                    LogUtil.i(TAG,
                                              "FacebookBidderNative.java onAuctionCompleted()  max value platfrom = "
                                                      + entry.getEntryName() + "  ecpm_dollar = "
                                                      + entry.getCPMCents() / 100.0);
                                }

                                String platform = entry.getEntryName();
                                mWinPriceResultJSON = getJSONObject(entry,
                                                                    adunitId,
                                                                    mTokenStartRequestingTime
                                                                    );
                                mWaterfallEntry = entry;
                                // Token success is reported for either bidder name before any
                                // load. When the APPLOVIN_BIDDER entry is chosen, the request then
                                // fails with "aution_failure_not_fan".
                                tokenSuccessCallback(adunitId, entry);
                                if ("FACEBOOK_BIDDER".equals(platform)) {
                                    loadFacebookAd(entry.getBid(), adunitId);
                                } else {
                                    failCallback("aution_failure_not_fan");
                                }
                            } else {
                                failCallback("aution_failure");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        };
        mAuction.startAuction(mWaterfall, mAuctionListener);
    }

    /**
     * Every failure path reaches the listener as AdLoadFail carrying the short reason string.
     */
    private void failCallback(String msg) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "fan native error id :" + mAdUnitId + " msg :" + msg);
        }
        if (mAdListener != null)
            mAdListener.onError(AdError.AdLoadFail.extra(msg));
    }

    /**
     * The placement id and payload both come from the winning bid; the listener is given this
     * NativeAd instance so onAdLoaded stores exactly the ad that was loaded.
     */
    private void loadFacebookAd(Bid bid, final String adunitId) {

        if (bid == null) {
            failCallback("empty_bid");
            return;
        }
        if (getBaseContext() == null) {
            failCallback("empty_context");
            return;
        }
        NativeAd nativeAd = new NativeAd(getBaseContext(), bid.getPlacementId());
        NativeAd.NativeLoadAdConfig loadConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(new FacebookNativeAdListener(adunitId, nativeAd))
                .withBid(bid.getPayload())
                .build();

        nativeAd.loadAd(loadConfig);

    }

    /**
     * Uses the mAppId and mAdUnitId fields, not the ad unit id later passed to requestBidding, so
     * both setters must have run first.
     */
    private Bidder createFacebookBidder(String token) {
        return new FacebookBidder.Builder(mAppId,
                                            mAdUnitId,
                                            FacebookAdBidFormat.NATIVE,
                                            token).build();
    }

    /**
     * Relays SDK events for one load. An impression triggers the show-price callback before
     * onLoggingImpression, and a load stores the ad before notifying.
     */
    class FacebookNativeAdListener implements NativeAdListener {
        String adunitId;
        NativeAd nativeAd;

        public FacebookNativeAdListener(String adunitId, NativeAd nativeAd) {
            this.adunitId = adunitId;
            this.nativeAd = nativeAd;
        }


        @Override
        public void onAdClicked(Ad ad) {
            if (mAdListener != null)
                mAdListener.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            showNativeCallback(adunitId, Platform.FACEBOOK.name);

        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG,
                          "facebook bidding    token  native load_fail    error_code =  "
                                  + adError.getErrorCode() + "  msg = " + adError.getErrorMessage());
            }

            if (mAdListener != null) {
                // SDK errors are converted by Utils.convertAdError rather than wrapped as
                // AdLoadFail.
                mAdListener.onError(Utils.convertAdError(adError));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "facebook bidding    token  native load_success");
            }
            // Stored before any callback so that a listener calling isValid or getResultAd inside
            // onAdLoaded sees the new ad.
            mResultAd = nativeAd;

            winPriceResultLoadSuccess();

            if (mAdListener != null)
                mAdListener.onAdLoaded();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {


        }
    }


//  ============================================================ bid token 任务类 ============================================================

    private class BidTokenTask extends AsyncTask {

        /**
         * The isNative constructor argument is not stored; the task keeps only the bidder and the
         * ad unit id it hands back.
         */
        String adUnitId;
        FacebookBidderNative bidder;


        BidTokenTask(FacebookBidderNative bidder, String adUnitId, boolean isNative) {
            this.bidder = bidder;
            this.adUnitId = adUnitId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread; the untyped AsyncTask passes its params array straight
            // through.
            return requestToken((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            deliverToken((Token) result);
        }

        /**
         * Returns null when there is no context, and deliverToken drops that silently. An empty
         * token is still wrapped, so onBidTokenReady can report "token_empty".
         */
        protected Token requestToken(final Void... params) {

            if (bidder == null || getBaseContext() == null) {
                return null;
            }
            String token = BidderTokenProvider.getBidderToken(getBaseContext());
            if (TextUtils.isEmpty(token)) {
                LogUtil.i(TAG, "doInBackground  not have facebookBidToken ");
            }

            return new Token(token);

        }

        /**
         * Runs on the main thread, and AsyncTask skips it once notifyBiddingKit has cancelled the
         * task, so a late token cannot start an auction.
         */
        protected void deliverToken(Token result) {

            if (bidder != null && result != null) {
                bidder.onBidTokenReady(result.getToken(), adUnitId);
            }
        }
    }

    /**
     * Sent after a successful load, with the same JSON given at the token stage.
     */
    private void winPriceResultLoadSuccess() {
        if (mAdListener != null)
            mAdListener.bidderLoadSuccess(mWinPriceResultJSON);
    }

    /**
     * Both parameters are ignored; only the stored price JSON is forwarded.
     */
    private void tokenSuccessCallback(String display_adunitid, WaterfallEntry waterfallEntry) {
        if (mAdListener != null)
            mAdListener.bidderTokenLoadSuccess(mWinPriceResultJSON);
    }

    private void winPriceResultShowSuccess() {
        if (mAdListener != null)
            mAdListener.biddershow(mWinPriceResultJSON);
    }

    public NativeAd getResultAd() {
        return mResultAd;
    }

    /**
     * Binds the ad held by nativeBidder, not by this instance. It first unregisters any earlier
     * binding, inflates layoutId, and wraps the root in a NativeAdLayout if it is not already one.
     * The result then replaces every child of view.
     */
    public void showBidderNativeAd(String sid, FacebookBidderNative nativeBidder, ViewGroup view, int layoutId) {
        if (nativeBidder == null) {
            return;
        }
        NativeAd nativeAd = nativeBidder.getResultAd();
        if (nativeAd == null) {
            return;
        }
        nativeAd.unregisterView();
        View adView = LayoutInflater.from(getBaseContext()).inflate(layoutId, view, false);

        if (!(adView instanceof NativeAdLayout)) {
            NativeAdLayout nativeAdLayout = new NativeAdLayout(AppStatus.getInstance().getApplication());
            nativeAdLayout.addView(adView);
            adView = nativeAdLayout;
        }

        adView = commonShowFeedBidderNative(nativeAd, adView);
        view.removeAllViews();
        view.addView(AdsdkUIUtils.removeViewFromSuper(adView));
    }

    /**
     * Each view is looked up by a fixed id and skipped when absent. Only the call-to-action button
     * is registered as clickable, and nothing is registered for interaction unless the layout has
     * adMediaView.
     */
    private View commonShowFeedBidderNative(NativeAd nativeAd, View adView) {
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.adParent);
        TextView adTitleTv = adView.findViewById(R.id.adTitleTv);
        TextView adDescTv = adView.findViewById(R.id.adDescTv);
        MediaView adIconImg = null;
        MediaView adMediaView = adView.findViewById(R.id.adMediaView);
        Button adBtn = adView.findViewById(R.id.adBtn);
        // the icon view may be of another type in some layouts
        try {
            adIconImg = adView.findViewById(R.id.adIconImg);
        } catch (Exception e) {
        }
        TextView adChoicesTv = adView.findViewById(R.id.adChoicesTv);
        ViewGroup adChoicesContainer = adView.findViewById(R.id.adChoicesContainer);

        if (adChoicesContainer != null) {
            // The AdOptionsView is anchored to the adParent layout found above.
            AdOptionsView adOptionsView = new AdOptionsView(AppStatus.getInstance().getApplication(),
                                                            nativeAd,
                                                            nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        if (adChoicesTv != null)
            adChoicesTv.setText(nativeAd.getSponsoredTranslation());
        // Hides the button entirely when the ad has no call to action, so no stale text from an
        // earlier ad remains.
        if (nativeAd.hasCallToAction()) {
            if (adBtn != null) {
                adBtn.setVisibility(View.VISIBLE);
                adBtn.setText(nativeAd.getAdCallToAction());
            }
        } else {
            if (adBtn != null)
                adBtn.setVisibility(View.GONE);
        }
        if (adTitleTv != null)
            adTitleTv.setText(nativeAd.getAdvertiserName());
        if (adDescTv != null)
            adDescTv.setText(nativeAd.getAdBodyText());

        if (adMediaView != null) {

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();

            if (adBtn != null)
                clickableViews.add(adBtn);
            if (adIconImg != null)
                nativeAd.registerViewForInteraction(adView, adMediaView, adIconImg, clickableViews);
            else
                nativeAd.registerViewForInteraction(adView, adMediaView, clickableViews);
        }
        return adView;
    }

    /**
     * Fills an already-present view in place, without inflating or replacing anything; sid and
     * ecpm do not affect the result.
     */
    public void showFeedBidderNativeAd(String sid, FacebookBidderNative nativeBidder, View view, String ecpm) {
        if (nativeBidder == null) {
            return;
        }
        NativeAd nativeAd = nativeBidder.getResultAd();
        if (nativeAd == null) {
            return;
        }
        nativeAd.unregisterView();
        commonShowFeedBidderNative(nativeAd, view);
    }


    // ==================================== fan native 回调 ====================================

    private void showNativeCallback(String display_adunitid, String platform) {
        LogUtil.i(TAG, platform + "  showNativeCallback Displayed");

        // Listener exceptions are caught so they do not propagate back into the SDK's impression
        // callback.
        try {
            winPriceResultShowSuccess();
            if (mAdListener != null) {
                mAdListener.onLoggingImpression();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "showNativeCallback ()  exception = " + e.getMessage());
        }
    }

    //  ============================================================ 工具 ============================================================

    private Context getBaseContext() {
        // The application context from AppStatus, which may be null; loadFacebookAd and
        // requestToken both check for that.
        return AppStatus.getInstance().getApplication();
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    /**
     * Cancels any pending token task first so that a token arriving later cannot start a new
     * auction. The displayed winner is reported only when an auction has completed with a chosen
     * entry.
     */
    public void notifyBiddingKit(final String cpm_level) {
        try {
            if (mBidTokenTask != null)
                mBidTokenTask.cancel(true);

            if (mWaterfallEntry == null) {
                return;
            }

            if (mAuction != null) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG,
                              "notifyBiddingKit() notify  third_ad_platfrom  interstital  winner  , entry_name = "
                                      + mWaterfallEntry.getEntryName() + " , ecpm_cents = " + mWaterfallEntry.getCPMCents());
                }
                mAuction.notifyDisplayWinner(mWaterfallEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "notifyBiddingKit() exception = " + e.getMessage());
        }
    }
}
