/*
 * Runs a header-bidding auction for one banner ad unit with the bidding kit. A waterfall of
 * fixed-price entries is built from server JSON, and bid tokens are fetched on a background task.
 * Facebook and AppLovin bidders then join an A/B auction over that waterfall. The first entry of
 * the finished waterfall decides the round: a Facebook bid loads a banner view, an AppLovin bid
 * loads an ad from its token, and any other entry, or none, is reported as no fill. Results flow
 * through the bidder and listener maps the adapter keeps per ad unit id. createBidderingWaterfall
 * and setAdUnitId must come before executeBidTokenTask, whose callback reads the waterfall, ids
 * and app id.
 */
package com.minovex.adsdk.mediation.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.abtesting.ABAuction;
import com.facebook.biddingkit.abtesting.ABTestSegment;
import com.facebook.biddingkit.applovin.AppLovinBidder;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.tapjoy.TapjoyBidder;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.mediation.facebook.biddering.ABTestImpl;
import com.minovex.adsdk.mediation.facebook.biddering.WaterfallEntryImpl;
import com.minovex.adsdk.mediation.facebook.biddering.WaterfallImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookBidderBanner {


    /**
     * Read only by createTapjoyBidder.
     */
    static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
    /**
     * Filled from the first Facebook entry that has a non-empty appid, because it is set only
     * while still empty.
     */
    private String mAppid = "";
    /**
     * The last matching entry wins, so a need_bidder match overrides a no_bidder match.
     */
    private String mPlacementid = "";
    /**
     * Set only from a need_bidder entry matching the requested id and otherwise stays empty. Used
     * as the Facebook bidder placement and to find the bidder load listener.
     */
    private String mAdunitId = "";
    /**
     * Set through setAdUnitId and read by the token task and the banner view placement.
     */
    private String adUnitId = "";
    /**
     * 起源广告系统的AB划分，针对facebook， appLovin， tapjoy
     */
    private ABTestImpl mBiddingSegment;
    /**
     * facebook  广告源测试单元
     */
    ABTestSegment facebookSegment;
    /**
     * tapjoy 广告源测试单元
     */
    ABTestSegment tapjoySegment;
    /**
     * appLovin 广告源测试单元
     */
    ABTestSegment applovinSegment;
    /**
     * 全局facebook广告竞价
     */
    Bidder mFacebookBidder = null;
    /**
     * 全局Tapjoy广告竞价
     */
    Bidder mTapjoyBidder = null;
    /**
     * 全局AppLovin广告竞价
     */
    Bidder mApplovinBidder = null;
    /**
     * Replaced on every createBidderingWaterfall call, and passed as the starting waterfall to
     * each auction.
     */
    WaterfallImpl mWaterfall;
    /**
     * Holds the banner from the latest Facebook win. requestBidding destroys it and sets it to
     * null before each new round.
     */
    AdView adView;
    FacebookAdapter mFacebookAdapter;
    /**
     * bidding  结束之后，win  notify
     */
    HashMap<String, WaterfallEntry> notifyBiddingKitMap = new HashMap<>();
    /**
     * The most recently built auction, through which notifyBiddingKit reports winners.
     */
    ABAuction abAuction = null;

    public FacebookBidderBanner(final FacebookAdapter facebookAdapter) {
        this.mFacebookAdapter = facebookAdapter;
    }

    /**
     * A null bidsJson leaves an empty waterfall. A missing array or a non-object item throws,
     * which is caught and logged, keeping the entries inserted so far. The JSON key is read as
     * "platfrom". Example: for id a1, no_bidder [{platfrom X, ecpm 1.5, adunitid a1, placementid
     * p1}] and need_bidder [{adunitid a1, placementid p2}] give one entry X at 1.5, mPlacementid
     * p2 and mAdunitId a1.
     */
    void createBidderingWaterfall(String adunitid, JSONObject bidsJson) {
        mWaterfall = new WaterfallImpl();
        if (bidsJson==null) {
            return;
        }
        try {
            JSONArray noBidderArray = bidsJson.getJSONArray("no_bidder");
            int noBidderCount = noBidderArray.length();
            for (int i = 0; i < noBidderCount; i++) {
                JSONObject item = (JSONObject) noBidderArray.get(i);
                String itemAdUnitId = item.optString("adunitid", "");
                String platform = item.optString("platfrom", "");
                // A missing ecpm becomes 0, which puts the entry at the lowest price.
                double ecpm = item.optDouble("ecpm", 0);
                LogUtil.i("ADSDK_FacebookAdapter", "water fall name = " + platform + "  ecpm = " + ecpm);
                // The entry has a null bid and is named after its platform. If it wins,
                // requestBidding treats the round as no fill.
                mWaterfall.insert(new WaterfallEntryImpl(null, ecpm, platform));
                if (platform.equals(Platform.FACEBOOK.getName())) {
                    if (TextUtils.isEmpty(mAppid)) {
                        mAppid = item.optString("appid", "");
                    }
                }
                if (adunitid.equals(itemAdUnitId)) {
                    mPlacementid = item.optString("placementid", "");
                }
            }

            JSONArray needBidderArray = bidsJson.getJSONArray("need_bidder");
            int needBidderCount = needBidderArray.length();
            for (int i = 0; i < needBidderCount; i++) {
                JSONObject item = (JSONObject) needBidderArray.get(i);
                String platform = item.optString("platfrom", "");
                String itemAdUnitId = item.optString("adunitid", "");
                LogUtil.i("ADSDK_FacebookAdapter", "bidder  name = " + platform + "  adid = " + itemAdUnitId);
                if (adunitid.equals(itemAdUnitId)) {
                    mPlacementid = item.optString("placementid", "");
                    mAdunitId = item.optString("adunitid", "");
                }
                if (platform.equals(Platform.FACEBOOK.getName())) {
                    if (TextUtils.isEmpty(mAppid)) {
                        mAppid = item.optString("appid", "");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("ADSDK_FacebookAdapter", "FacebookBidderRewarded  exception = "+e.getMessage());
        }
    }

    /**
     * The task captures adUnitId at this moment, so a later setAdUnitId does not affect a running
     * task.
     */
    void executeBidTokenTask() {
        BidTokenTask bidTokenTask = new BidTokenTask(this, adUnitId);
        bidTokenTask.execute();
    }

    public WeakReference<Activity> getWeakRefActivity() {
        return mFacebookAdapter.getWeakRefActivity();
    }

    /**
     * Collects both bid tokens on a background thread, then hands them to onBidTokenReady on the
     * main thread.
     */
    private static class BidTokenTask extends AsyncTask<Void, Void, BidTokenTask.Tokens> {

        FacebookBidderBanner bidderBanner;
        String adUnitId;

        BidTokenTask(FacebookBidderBanner bidderBanner, String adUnitId) {
            this.bidderBanner = bidderBanner;
            this.adUnitId = adUnitId;
        }

        /**
         * Runs off the main thread because both token calls may block. The activity may already be
         * gone by now, so the tokens are fetched with the application context.
         */
        @Override
        protected Tokens doInBackground(Void... voids) {
            // Fetch and return the bid tokens
            String facebookBidToken = BidderTokenProvider.getBidderToken(bidderBanner.getBaseContext());
            String appLovinBidToken = AppLovinSdk.getInstance(bidderBanner.getBaseContext()).getAdService().getBidToken();
            // Empty tokens are only logged; the auction still starts with them.
            if (TextUtils.isEmpty(facebookBidToken)) {
                LogUtil.i("ADSDK_FacebookAdapter", "doInBackground  not have facebookBidToken ");
            }
            if (TextUtils.isEmpty(appLovinBidToken)) {
                LogUtil.i("ADSDK_FacebookAdapter", "doInBackground  not have appLovinBidToken ");
            }
            return new Tokens(appLovinBidToken, facebookBidToken);
        }

        @Override
        protected void onPostExecute(Tokens result) {
            if (bidderBanner == null) {
                return;
            }
            // getWeakRefActivity is typed as a WeakReference, so this check only rejects null. The
            // auction starts only if the activity still exists and is not finishing. Otherwise the
            // tokens are dropped and no load result is reported.
            if (bidderBanner.getWeakRefActivity() instanceof WeakReference) {
                Activity activity = bidderBanner.getWeakRefActivity().get();
                if (activity != null && !activity.isFinishing()) {
                    bidderBanner.onBidTokenReady(result.mApplovinBidToken, result.mFacebookBidToken, adUnitId);
                }
            }

        }


        /**
         * Carries both tokens from doInBackground to onPostExecute.
         */
        public static class Tokens {

            private String mApplovinBidToken;
            private String mFacebookBidToken;

            public Tokens(String applovinBidToken, String facebookBidToken) {
                mApplovinBidToken = applovinBidToken;
                mFacebookBidToken = facebookBidToken;
            }
        }

    }

    public void onBidTokenReady(String applovinBidToken, String facebookBidToken, String adUnitId) {
        // Starts the auction once the bid tokens are ready
        createSegment();
        // Both bidders are rebuilt on every round, so each auction uses fresh tokens. The Facebook
        // bidder reads mAppid and mAdunitId, which come from createBidderingWaterfall.
        mApplovinBidder = createAppLovinBidder(applovinBidToken);
        mFacebookBidder = createFacebookBidder(facebookBidToken);
        requestBidding(adUnitId);
    }

    /**
     * The id passed in keys every map update and the stored winner for this round.
     */
    public void requestBidding(final String nonDisplayAdUnitId) {
        destroyBidderAd();
        LogUtil.i("ADSDK_FacebookAdapter", "requestBidding()  adUnitId = " + nonDisplayAdUnitId);
        abAuction = new ABAuction.Builder(mBiddingSegment)
                .addBidder(facebookSegment, mFacebookBidder)
                .addBidder(applovinSegment, mApplovinBidder)
                .build();
        abAuction.startABAuction(mWaterfall, new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                Iterator<? extends WaterfallEntry> iterator = waterfall.entries().iterator();
                // No bid and no no_bidder entry: reported as no fill, like a no_bidder winner below.
                if (!iterator.hasNext()) {
                    mFacebookAdapter.getBidderMap().remove(nonDisplayAdUnitId);
                    if (mFacebookAdapter.getBidderLoadListenerMap().get(nonDisplayAdUnitId) != null) {
                        FacebookAdapter.onLoadError(nonDisplayAdUnitId, new AdError(AdError.NO_FILL.getErrorCode(), "no fill"), mFacebookAdapter.getBidderLoadListenerMap().get(nonDisplayAdUnitId));
                    }
                    return;
                }
                // The first entry is taken as the winner, and only its name decides the path
                // below.
                WaterfallEntry entry = iterator.next();
                LogUtil.i("ADSDK_FacebookAdapter", "onAuctionCompleted()  价值最高的广告 平台 = " + entry.getEntryName());
                String entryName = entry.getEntryName();
                // Only these two names start an ad load, and its result arrives later through the
                // listener passed here.
                if (entryName.equals("FACEBOOK_BIDDER")) {
                    loadFacebookAd(entry.getBid(), new FacebookBannerListener(nonDisplayAdUnitId));
                }
                if (entry.getEntryName().equals("APPLOVIN_BIDDER")) {
                    loadAppLovinAd(entry.getBid(), new ApplovinListener());
                }
                // Any other name, such as a no_bidder entry named after its platform, ends the
                // round as no fill and removes the bidder map record.
                if (!entryName.equals("FACEBOOK_BIDDER") && !entryName.equals("APPLOVIN_BIDDER")) {
                    mFacebookAdapter.getBidderMap().remove(nonDisplayAdUnitId);
                    if (mFacebookAdapter.getBidderLoadListenerMap().get(nonDisplayAdUnitId) != null) {
                        FacebookAdapter.onLoadError(nonDisplayAdUnitId, new AdError(AdError.NO_FILL.getErrorCode(), "no fill"), mFacebookAdapter.getBidderLoadListenerMap().get(nonDisplayAdUnitId));
                    }
                }
                // Built for every non-empty result, no-fill ones included. Example: 250 cents
                // becomes ecpm 2.5; dividing by 100.0 keeps the fraction.
                JSONObject winPrice = new JSONObject();
                try {
                    winPrice.put("adunitid", nonDisplayAdUnitId);
                    winPrice.put("ecpm", entry.getCPMCents() / 100.0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The listener is looked up by mAdunitId, the id taken from need_bidder, not by
                // nonDisplayAdUnitId.
                if (mFacebookAdapter.getmIbidderLoadListener(mAdunitId)!=null){
                    mFacebookAdapter.getmIbidderLoadListener(mAdunitId).bidderLoadSuccess(winPrice);
                }
                // Kept for notifyBiddingKit; a later round for the same id replaces it.
                notifyBiddingKitMap.put(nonDisplayAdUnitId, entry);
            }
        });
    }

    private void loadFacebookAd(Bid bid, AdListener adListener) {
        LogUtil.i("ADSDK_FacebookAdapter", "bidder  loadFacebookAd() ");
        // The placement is the adUnitId field and the size is the small banner height.
        // loadAdFromBid loads from the winning bid payload instead of a normal request.
        adView = new AdView(getBaseContext(), adUnitId, FacebookAdapter.getAdSize(BannerSize.HEIGHT_SMALL));
        adView.setAdListener(adListener);
        adView.loadAdFromBid(bid.getPayload());
    }

    private void loadAppLovinAd(Bid bid, AppLovinAdLoadListener adLoadListener) {
        LogUtil.i("ADSDK_FacebookAdapter", "bidder  loadAppLovinAd() ");
        // The outcome goes to ApplovinListener, which only logs it.
        AppLovinSdk.getInstance(getBaseContext()).getAdService().loadNextAdForAdToken(bid.getPayload(), adLoadListener);
    }

    /**
     * Segment names come from Platform names. All three segments are registered, and the Facebook
     * one is set as current.
     */
    private void createSegment() {
        mBiddingSegment = new ABTestImpl();
        facebookSegment = new ABTestSegment() {
            @Override
            public String getSegment() {
                return Platform.FACEBOOK.getName();
            }
        };
        tapjoySegment = new ABTestSegment() {
            @Override
            public String getSegment() {
                return Platform.TAPJOY.getName();
            }
        };
        applovinSegment = new ABTestSegment() {
            @Override
            public String getSegment() {
                return Platform.APPLOVIN.getName();
            }
        };
        mBiddingSegment.addSegment(facebookSegment);
        mBiddingSegment.addSegment(tapjoySegment);
        mBiddingSegment.addSegment(applovinSegment);

        mBiddingSegment.setCurrent(facebookSegment);
    }
    private Bidder createAppLovinBidder(String applovinBidToken) {
        return new AppLovinBidder.Builder(
                getBaseContext().getPackageName(),
                "Android",
                AppLovinAdFormat.BANNER,
                applovinBidToken)
                .build();
    }

    private Bidder createFacebookBidder(String facebookBidToken) {
        FacebookBidder.Builder bidderBuilder = new FacebookBidder.Builder(mAppid,
                mAdunitId, FacebookAdBidFormat.BANNER_320_50, facebookBidToken);

        // When offline, test mode is set both globally through AdSettings and on the bidder.
        if (!BaseMinovexAd.isOnline()) {
            AdSettings.setTestMode(true);
            bidderBuilder.setTestMode(true);
        }
        return bidderBuilder.build();
    }


    /**
     * Stores the bidder in mTapjoyBidder as well as returning it. Test mode is always on, and the
     * format is rewarded video.
     */
    Bidder createTapjoyBidder(String tapjoyBidToken) {
        mTapjoyBidder = new TapjoyBidder.Builder(
                TAPJOY_SDK_KEY,
                mAdunitId,
                TapjoyAdFormat.REWARDED_VIDEO,
                tapjoyBidToken)
                .setTestMode(true)
                .build();
        return mTapjoyBidder;
    }

    /**
     * Replaces the container's children with adView. adView must be non-null, which holds after a
     * Facebook win and before the next requestBidding destroys it.
     */
    void showBidderBanner(final String adUnitId, final ViewGroup viewGroup, final Adapter.IAdShowListener showListener) {
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
    }

    /**
     * The application context from the adapter, so bidders and views do not depend on an
     * activity's lifetime.
     */
    private Context getBaseContext() {
        return mFacebookAdapter.getmApplication();
    }

    private void destroyBidderAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTapjoyBidder(Bidder tapjoyBidder) {
        this.mTapjoyBidder = tapjoyBidder;
    }

    /**
     * Reports every stored winner through the current auction, whatever the adUnitId argument.
     * Entries are not removed, so each call reports them again. Nothing happens while abAuction is
     * null.
     */
    void notifyBiddingKit(String adUnitId) {
        Set<Map.Entry<String, WaterfallEntry>> entries = notifyBiddingKitMap.entrySet();
        for (Map.Entry<String, WaterfallEntry> entry : entries) {
            if (entry.getValue() instanceof WaterfallEntry) {
                WaterfallEntry notifyItem = entry.getValue();
                if (abAuction != null) {
                    abAuction.notifyDisplayWinner(notifyItem);
                }
            }
        }
    }

    /**
     * Bound to one ad unit id so its callbacks update that id's records in the adapter maps.
     */
    class FacebookBannerListener implements AdListener {
        String adUnitId;

        public FacebookBannerListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.i("ADSDK_FacebookAdapter", "facebook bidding    token  interstital load_fail    error_code =  " + adError.getErrorCode() + "  msg = " + adError.getErrorMessage());
            // The bidder record is removed before the error goes out, so the listener sees no
            // stale entry.
            mFacebookAdapter.getBidderMap().remove(adUnitId);
            if (mFacebookAdapter.getBidderLoadListenerMap().get(adUnitId) != null) {
                FacebookAdapter.onLoadError(adUnitId, adError, mFacebookAdapter.getBidderLoadListenerMap().get(adUnitId));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogUtil.i("ADSDK_FacebookAdapter", "facebook bidding    token  interstital load_success");
            // The loaded ad is attached only if a FacebookAd record for this id still exists.
            // Success is reported either way.
            if (mFacebookAdapter.getBidderMap().containsKey(adUnitId)) {
                ((FacebookAd) mFacebookAdapter.getBidderMap().get(adUnitId)).setAd(ad);
            }
            if (mFacebookAdapter.getBidderLoadListenerMap().get(adUnitId) != null) {
                mFacebookAdapter.getBidderLoadListenerMap().get(adUnitId).onSuccess(adUnitId);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.i("ADSDK_FacebookAdapter", "onAdClicked called when load");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LogUtil.w("ADSDK_FacebookAdapter", "onLoggingImpression called when load");
        }


    }

    /**
     * Only logs AppLovin load results and changes no adapter state, so this round reports neither
     * success nor error to the ad unit's load listener.
     */
    class ApplovinListener implements AppLovinAdLoadListener {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogUtil.i("ADSDK_FacebookAdapter", "facebook bidding,    applovin   token  interstital load_success");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            LogUtil.i("ADSDK_FacebookAdapter", "facebook bidding,    applovin   token  interstital load_fail  errorCode = " + errorCode);
        }
    }
}
