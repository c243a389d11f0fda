/*
 * Prepares one Facebook interstitial through bidding. It fills a waterfall with priced entries
 * from config, fetches a Facebook bidder token on a background task, runs an auction of that
 * token's bidder against the waterfall, and loads the ad only when the Facebook entry ranks first.
 * Results flow back through the single mAdListener: token and load success arrive with a price
 * JSON, failures arrive as errors, and the loaded ad's display, click and dismiss events follow.
 * Auction results are handled on the main looper, and the state fields are written from there and
 * from the Facebook ad callbacks.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.mediation.facebook.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs an auction with a single Facebook bidder against fixed-price waterfall entries, then loads
 * the Facebook bid if it wins. Expected order: setAppId and setAdUnitId, createBidderingWaterfall,
 * executeBidTokenTask, then notifyBiddingKit once the ad is shown.
 */
public class FacebookBidderInterstitial extends FacebookAbstractBidders {
    private static final String TAG = "ADSDK_Adapter.Facebook";
    /**
     * Filled by createBidderingWaterfall and passed whole to every auction. The shown code only
     * inserts, so repeated calls add more entries.
     */
    private final WaterfallImpl mWaterfall = new WaterfallImpl();
    private InterstitialBidderAdListener mAdListener;
    /**
     * Both are replaced on each requestBidding call, and notifyBiddingKit reports the winner to
     * the latest auction.
     */
    private Auction mAuction = null; //bidding
    private Bidder mFacebookBidder = null; // bidding
    private BidderTokenTask mBidTokenTask; // bidding
    private String mAdUnitId;
    /**
     * Set only by the Facebook onAdLoaded callback and cleared by destroy; isValid and
     * showBidderInterstital read it.
     */
    private Object mResultAd; //Interstitial
    /**
     * The price JSON of the latest auction. It stays null until an auction picks an entry, and it
     * is reused for the load and show reports.
     */
    private JSONObject mWinPriceResultJSON; //ecpm
    private WaterfallEntry mWaterfallEntry; //ecpm
    private AuctionListener mAuctionListener; //bidding
    private String mAppId;
    private long mTokenStartRequestingTime; //ecpm
    /**
     * A static handler on the main looper, shared by every instance, that moves auction results
     * onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setAdListener(InterstitialBidderAdListener listener) {
        mAdListener = listener;
    }


    /**
     * Posts even when already on the main thread, so the work always runs in a later looper turn.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }


    public boolean isValid() {
        if (mResultAd instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) mResultAd;
            // A loaded ad that Facebook has since invalidated does not count as valid.
            return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
        }
        return false;
    }

    /**
     * Clearing the listener means SDK callbacks that arrive after destroy reach no one.
     */
    public void destroy() {
        // The Facebook ad is destroyed before the reference is dropped, so isValid turns false at
        // once.
        if (mResultAd instanceof InterstitialAd) {
            ((InterstitialAd) mResultAd).destroy();
        }
        mResultAd = null;
        mAdListener = null;
    }


    /**
     * Reads the "no_bidder" array. The first bad element stops the loop, and entries already
     * inserted stay in the waterfall. If the key is missing, the waterfall stays empty. The
     * "platfrom" key is read exactly as spelled.
     */
    public void createBidderingWaterfall(String appid, JSONObject jsonObject) {
        try {
            JSONArray bidderArray = jsonObject.getJSONArray("no_bidder");
            int size = bidderArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = (JSONObject) bidderArray.get(i);
                String adunit_id = item.optString("adunitid", "");
                String platform = item.optString("platfrom", "");
                // Missing fields fall back to an empty name and a price of 0, so such an entry
                // still enters the waterfall at 0 cents.
                double ecpm = item.optDouble("ecpm", 0);
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "water fall name = " + platform + "  ecpm = " + ecpm);
                }
                // A null bid marks a non-bidding entry. The prices in the log are divided by 100
                // to give dollars, so the waterfall holds cents: an ecpm of 1.25 goes in as 125.0.
                mWaterfall.insert(new WaterfallEntryImpl(null, ecpm * 100.00, platform));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "createBidderingWaterfall()  exception = " + e.getMessage());
        }
    }


    /**
     * Call only after setAppId and setAdUnitId, because the bidder is built from those fields once
     * the token arrives.
     */
    public void executeBidTokenTask() {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "executeBidTokenTask()  interstitial  mAdunitId = " + mAdUnitId);
        }
        // The task receives mAdUnitId as it is now, and onBidTokenReady later gets that same
        // value.
        mBidTokenTask = new BidderTokenTask(FacebookBidderInterstitial.this, mAdUnitId, true);
        // Set before execute so the recorded start time includes the token fetch. It is passed
        // into the price JSON.
        mTokenStartRequestingTime = System.currentTimeMillis();
        // execute runs the task on AsyncTask's default serial executor.
        mBidTokenTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute. An empty token reports failure without starting
     * an auction.
     */
    public void onBidTokenReady(String token, String adUnitId) {
        // TextUtils.isEmpty covers both null and empty tokens, and either is reported as
        // token_empty.
        if (TextUtils.isEmpty(token)) {
            this.failCallback("token_empty");
            return;
        }
        // The bidder is kept in a field so requestBidding can add it to the auction.
        mFacebookBidder = createFacebookBidder(token);
        requestBidding(adUnitId);

    }

    /**
     * Each call builds a new auction holding only the Facebook bidder. The entries from
     * createBidderingWaterfall compete against it.
     */
    public void requestBidding(final String adUnitId) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "requestBidding()  adUnitId = " + adUnitId + " mainThread" + (Looper.myLooper() == Looper.getMainLooper()));
        }
        // A new builder is used on each call, so bidders never pile up across auctions.
        Auction.Builder builder = new Auction.Builder();
        // mFacebookBidder must be set first; onBidTokenReady ensures this on the token path.
        builder.addBidder(mFacebookBidder);
        mAuction = builder.build();
        mAuctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "requestBidding()  onAuctionCompleted  waterfall= " + waterfall + " mainThread" + (Looper.myLooper() == Looper.getMainLooper()));
                }
                // The auction may complete off the main thread, so fields and listener calls are
                // handled on the main looper.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null waterfall, missing entries or an empty iteration are all
                            // reported as aution_failure before any field changes.
                            if (waterfall == null || waterfall.entries() == null || !waterfall.entries().iterator().hasNext()) {
                                FacebookBidderInterstitial.this.failCallback("aution_failure");
                                return;
                            }
                            WaterfallEntry entry = null;
                            // Takes the first (highest ranked) entry, so a fixed-price entry that
                            // outbids Facebook ends in "aution_failure_not_fan" below.
                            for (WaterfallEntry candidate : waterfall.entries()) {
                                if (candidate != null) {
                                    entry = candidate;
                                    break;
                                }
                            }
                            // A ranked entry with no name is treated like no result, because the
                            // name decides which network to load.
                            if (entry == null || TextUtils.isEmpty(entry.getEntryName())) {
                                if (LogUtil.isShowLog()) {
                                    LogUtil.i(TAG, "bidding result facebook   return fail callback to adsdk ");
                                }
                                FacebookBidderInterstitial.this.failCallback("aution_failure");
                                return;
                            }
                            if (LogUtil.isShowLog()) {
                                // getCPMCents divided by 100 gives dollars, so 125 cents logs as
                                // 1.25.
                                LogUtil.i(TAG, "FacebookBidderInterstitial.java onAuctionCompleted()  max value platfrom = " + entry.getEntryName() + "  ecpm_dollar = " + (entry.getCPMCents() / 100.0));
                            }
                            final String entryName = entry.getEntryName();
                            LogUtil.i(TAG, "waterfallEntry :" + entry.getCPMCents());

                            // The price JSON is built and token success is reported before the ad
                            // loads. The entry is kept for notifyBiddingKit.
                            mWinPriceResultJSON = getJSONObject(entry, adUnitId, mTokenStartRequestingTime);
                            FacebookBidderInterstitial.this.tokenSuccessCallback();
                            FacebookBidderInterstitial.this.mWaterfallEntry = entry;
                            // Only the entry named FACEBOOK_BIDDER loads an ad; its bid carries
                            // the placement and payload that loadFacebookAd needs.
                            if ("FACEBOOK_BIDDER".equals(entryName)) {
                                loadFacebookAd(entry.getBid(), adUnitId);
                            } else {
                                // Token success has already been reported at this point, so a
                                // listener can receive bidderTokenLoadSuccess followed by onError.
                                FacebookBidderInterstitial.this.failCallback("aution_failure_not_fan");
                            }

                        } catch (Exception e) {
                            // An exception here is only printed, and the listener hears nothing
                            // from this auction.
                            e.printStackTrace();
                        }
                    }
                });

            }
        };
        mAuction.startAuction(mWaterfall, mAuctionListener);

    }

    private void failCallback(String errMsg) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "interstitial failCallback  " + mAdUnitId + " msg :" + errMsg);
        }
        if (null != mAdListener) {
            // Every failure reaches the listener as AdLoadFail with the message text, such as
            // token_empty or empty_bid.
            mAdListener.onError(AdError.AdLoadFail.extra(errMsg));
        }
    }

    /**
     * Needs both a bid and the application context. The placement comes from the bid, and its
     * payload is passed so the SDK loads that exact bid.
     */
    private void loadFacebookAd(Bid bid, String adUnitId) {
        if (bid == null) {
            failCallback("empty_bid");
            return;
        }
        if (getBaseContext() == null) {
            failCallback("empty_context");
            return;
        }
        //1.initializes the interstitial ad with a placementId
        InterstitialAd interstitialAd = new InterstitialAd(getBaseContext(), bid.getPlacementId());
        //2.setAdListener with a  preloaded bid
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialLoadListener(adUnitId))
                .withBid(bid.getPayload())
                .build());

    }

    /**
     * The bidder is built from the mAppId and mAdUnitId fields, not from the adUnitId passed along
     * the auction path.
     */
    private Bidder createFacebookBidder(String bidToken) {
        // Create the Facebook bidder with the bid token.
        return new FacebookBidder.Builder(mAppId, mAdUnitId, FacebookAdBidFormat.INTERSTITIAL, bidToken).build();
    }

    private void winPriceResultLoadSuccess() {
        if (null != mAdListener) {
            // Runs from onAdLoaded before onAdLoaded itself is forwarded, so the listener sees the
            // price first. The JSON is the same one sent with token success.
            mAdListener.bidderLoadSuccess(mWinPriceResultJSON);
        }
    }

    private void tokenSuccessCallback() {
        if (null != mAdListener) {
            mAdListener.bidderTokenLoadSuccess(mWinPriceResultJSON);
        }
    }

    /**
     * The show price is reported only when an auction has produced a price JSON.
     */
    private void winPriceResultShowSuccess() { // ecpm
        if (mWinPriceResultJSON == null) {
            return;
        }
        if (null != mAdListener) {
            mAdListener.biddershow(mWinPriceResultJSON);
        }
    }

    /**
     * Shows only a loaded Facebook interstitial. With no ad, or one still loading, it returns
     * without calling the listener.
     */
    public void showBidderInterstital(String adUnitId) {
        Object ad = mResultAd;
        if (ad == null) return;
        if (ad instanceof InterstitialAd) {
            if (((InterstitialAd) ad).isAdLoaded()) {
                ((InterstitialAd) ad).show();
            }
        }
    }


    /**
     * Forwards Facebook callbacks to mAdListener. Each call checks for null because destroy clears
     * the listener.
     */
    class InterstitialLoadListener implements InterstitialAdListener {
        String adUnitId;

        public InterstitialLoadListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Display reporting goes through showInterstitialCallback, which also sends the show
            // price.
            showInterstitialCallback(adUnitId, InterstitialLoadListener.class.getSimpleName());
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (null != mAdListener) {
                mAdListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            if (null != mAdListener) {
                // Facebook errors are converted by Utils.convertAdError, unlike the AdLoadFail
                // used for auction failures.
                mAdListener.onError(Utils.convertAdError(adError));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            // Stored before the listener is notified, so isValid() already holds when onAdLoaded
            // runs.
            FacebookBidderInterstitial.this.mResultAd = ad;
            winPriceResultLoadSuccess();
            if (null != mAdListener) {
                mAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (null != mAdListener) {
                mAdListener.onAdClicked();
            }

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (null != mAdListener) {
                mAdListener.onLoggingImpression();
            }
        }
    }


    private void showInterstitialCallback(String adUnitId, String source) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, source + "  Interstitial Displayed");
        }
        // Exceptions thrown by listeners are logged here, not passed back into the Facebook SDK.
        try {
            // The price report goes first, then the display event; if the price report throws, the
            // display event is skipped.
            winPriceResultShowSuccess();
            if (null != mAdListener) {
                mAdListener.onInterstitialDisplayed();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "showInterstitialCallback ()  exception = " + e.getMessage());
        }
    }


    private Context getBaseContext() {
        // The context comes from AppStatus, so it is null until AppStatus holds the application.
        // The token task and loadFacebookAd both check for this.
        return AppStatus.getInstance().getApplication();
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }


    /**
     * Fetches the bidder token off the main thread. If there is no context, a null Token is
     * returned and nothing is reported.
     */
    private class BidderTokenTask extends AsyncTask<Void, Void, Token> {
        FacebookBidderInterstitial owner;
        String adUnitId;

        BidderTokenTask(FacebookBidderInterstitial owner, String adUnitId, boolean interstitial) {
            this.owner = owner;
            this.adUnitId = adUnitId;
        }

        @Override
        protected Token doInBackground(Void... voids) {
            // This check and the token call run on AsyncTask's worker thread.
            if (owner != null && getBaseContext() != null) {
                String biddingToken = BidderTokenProvider.getBidderToken(getBaseContext());
                // The empty case is only logged here; onBidTokenReady rejects it later.
                if (TextUtils.isEmpty(biddingToken)) {
                    LogUtil.i(TAG, "doInBackground  not have facebookBidToken ");
                }
                // An empty token is still wrapped and delivered, so onBidTokenReady reports
                // token_empty for it.
                return new Token(biddingToken);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Token token) {
            // onPostExecute runs on the main thread, so onBidTokenReady and the auction start
            // there.
            if (owner != null && token != null) {
                owner.onBidTokenReady(token.getToken(), adUnitId);
            }
        }
    }


    /**
     * Cancelling the token task keeps a late token from starting another auction, since
     * onPostExecute is skipped after cancel. This does nothing until an auction has chosen an
     * entry. After that it tells the auction which entry was displayed.
     */
    public void notifyBiddingKit(String adUnitId) {
        try {
            // cancel(true) also interrupts the background fetch if it is still running.
            if (mBidTokenTask != null) mBidTokenTask.cancel(true);
            if (mWaterfallEntry == null) return;
            if (mAuction != null) {
                if (LogUtil.isShowLog()) {
                    LogUtil.i(TAG, "notifyBiddingKit() notify  third_ad_platfrom  interstital  winner  , entry_name = " + mWaterfallEntry.getEntryName() + " , ecpm_cents = " + mWaterfallEntry.getCPMCents());
                }
                // Reports the stored winning entry, which is a non-Facebook entry when the auction
                // ended in aution_failure_not_fan.
                mAuction.notifyDisplayWinner(mWaterfallEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "notifyBiddingKit()   interstitial exception = " + e.getMessage());
        }
    }
}
