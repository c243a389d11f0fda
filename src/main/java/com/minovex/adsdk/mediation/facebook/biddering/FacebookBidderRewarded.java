/*
 * Runs a Facebook BiddingKit auction for a rewarded video ad and loads the Facebook ad when the
 * Facebook bid wins. setAppId, setAdUnitId and createBidderingWaterfall must run before
 * executeBidTokenTask, whose background task fetches a bidder token. onBidTokenReady then builds
 * the bidder, and requestBidding auctions it against the waterfall of non-bidding entries. The
 * auction result is handled on the main thread, where the top entry is reported and the Facebook
 * ad is loaded only if that entry is the Facebook bidder. The loaded ad is kept in mResultAd for
 * isValid, showBidderRewarded and destroy, and results and errors reach mAdListener.
 */
package com.minovex.adsdk.mediation.facebook.biddering;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;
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

import java.util.Iterator;

public class FacebookBidderRewarded  extends  FacebookAbstractBidders{

    private final static String TAG = "ADSDK_Adapter.FAN.Reward";

    /**
     * One handler bound to the main looper, shared by every instance; auction results are posted
     * through it.
     */
    private static final Handler mainHandler;
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Set only in RewardedAdListener.onAdLoaded, so it stays null until a Facebook load succeeds;
     * readers check its type with instanceof.
     */
    private  Object  mResultAd  ;


    private RewardedBidderListener mAdListener;
    public void setAdListener(RewardedBidderListener adListener) {
        this.mAdListener = adListener;
    }

    private BidTokenTask mBidTokenTask;
    private long mTokenStartRequestingTime;

    private Auction                                     mAuction                = null;
    private WaterfallImpl mWaterfall;

    private String  mAdUnitId;
    private String  mAppId;

    private AuctionListener mAuctionListener;
    private WaterfallEntry mWaterfallEntry;
    /**
     * Built from the winning entry when the auction completes and passed unchanged to the token,
     * load and show callbacks.
     */
    private JSONObject mWinPriceResultJSON;

    private Bidder mFacebookBidder = null;

    private static void runOnMainThread(Runnable run){
        if(mainHandler != null){
            mainHandler.post(run);
        }
    }

    @Override
    public boolean isValid() {
        // False when no ad has loaded yet, or when the loaded ad reports it is invalidated.
        boolean valid =false;
        if(mResultAd instanceof RewardedVideoAd){
            RewardedVideoAd rewardedVideoAd =  (RewardedVideoAd) mResultAd;
            valid = rewardedVideoAd.isAdLoaded()
                    && !rewardedVideoAd.isAdInvalidated();
        }

        return valid ;
    }

    @Override
    public void destroy() {
        if (mResultAd instanceof RewardedVideoAd) {
            ((RewardedVideoAd) mResultAd).destroy();
        }

        mResultAd = null;
        // Every Facebook callback checks the listener for null, so after destroy any late events
        // are dropped.
        mAdListener = null;

    }


    @Override
    public void createBidderingWaterfall(String sceneId ,JSONObject  bidsJson) {

        // A new waterfall replaces any earlier one; with null bidsJson it stays empty and the
        // auction sees only the Facebook bidder.
        mWaterfall = new WaterfallImpl();

        if(bidsJson == null){
            return ;
        }
        try{
            // getJSONArray throws when "no_bidder" is absent; the catch below then keeps whatever
            // entries were already inserted.
            JSONArray nobidderArray = bidsJson.getJSONArray("no_bidder");
            int length = nobidderArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject bidder = (JSONObject) nobidderArray.get(i);
                String adunitid =  bidder.optString("adunitid","");
                // The key is read as "platfrom", exactly as spelled here.
                String thirdPlatform=  bidder.optString("platfrom","");
                double third_ecpm =  bidder.optDouble("ecpm",0);
                if(LogUtil.isShowLog()){
                    LogUtil.i(TAG,"water fall name = "+thirdPlatform  +   "  ecpm = " +third_ecpm );
                }
                // The ecpm is in dollars and the waterfall uses cents, e.g. 1.25 becomes 125.0;
                // these entries have no Bid object.
                mWaterfall.insert(new WaterfallEntryImpl(null, third_ecpm * 100.00, thirdPlatform));
            }

        }catch (Exception e){
            LogUtil.e(TAG, "createBidderingWaterfall()  exception = "+e.getMessage());
        }

    }


    @Override
    public void executeBidTokenTask() {
        // The task captures mAdUnitId as it is now, and true makes it request a real bidder token.
        mBidTokenTask = new BidTokenTask(this, mAdUnitId, true);
        // This start time is later passed to getJSONObject when the winner's result JSON is built.
        mTokenStartRequestingTime = System.currentTimeMillis();
        mBidTokenTask.execute();
    }

    /**
     * Creates the BiddingKit bidder from the token and starts the auction.
     * @param token
     * @param adUnitId
     */
    public void onBidTokenReady(String token, String adUnitId) {
        // An empty token ends the flow with "token_empty" and no auction is started.
        if (TextUtils.isEmpty(token)) {
            failCallback("token_empty");
            return;
        }

        mFacebookBidder = createFacebookBidder(token);
        requestBidding(adUnitId);
    }

    /**
     * Runs the auction and loads the Facebook ad when the Facebook bidder wins.
     * @param adUnitId
     */
    public void requestBidding(final String adUnitId) {
        if(LogUtil.isShowLog()){
            LogUtil.i(TAG,"requestBidding()  adUnitId = "+adUnitId);
        }

        // Only the Facebook bidder takes part as a bidder; other sources compete through the
        // waterfall entries.
        Auction.Builder auctionBuilder = new Auction.Builder();
        auctionBuilder.addBidder(mFacebookBidder);
        mAuction = auctionBuilder.build();
        mAuctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(final Waterfall waterfall) {

                // Result handling is posted to the main looper so the ad load and listener calls
                // run on that thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // A null or empty waterfall skips this block and falls through to the
                            // "aution_failure" callback below.
                            if ((waterfall != null) && (waterfall.entries() != null) && (waterfall.entries().iterator().hasNext())) {
                                WaterfallEntry maxEntry = null;
                                Iterator entryIterator = waterfall.entries().iterator();
                                while (entryIterator.hasNext()) {
                                    WaterfallEntry candidate = (WaterfallEntry) entryIterator.next();

                                    // The first (highest ranked) entry is taken. Other waterfall
                                    // entries are never loaded here; one that outbids Facebook
                                    // ends in "aution_failure_not_fan" below.
                                    if (candidate != null) {
                                            maxEntry = candidate;
                                            break;
                                    }
                                }

                                // A winning entry without a name is treated as a failed auction.
                                if(maxEntry != null && !TextUtils.isEmpty(maxEntry.getEntryName())){
                                    if(LogUtil.isShowLog()){
                                        LogUtil.i(TAG, "FacebookBidderRewarded.java onAuctionCompleted()  max " +
                                                "value platfrom = "+maxEntry.getEntryName() +"  ecpm_dollar = "
                                                +(maxEntry.getCPMCents()/100.0));
                                    }

                                    String platform = maxEntry.getEntryName();
                                    mWinPriceResultJSON = getJSONObject(maxEntry, adUnitId, mTokenStartRequestingTime);
                                    // Kept so notifyBiddingKit can later report this entry as the
                                    // displayed winner.
                                    mWaterfallEntry = maxEntry;
                                   //token  requseted finish callback
                                    tokenSuccessCallback();


                                    // Only an entry named "FACEBOOK_BIDDER" is loaded; e.g. a
                                    // waterfall entry at 200 cents ranked above the Facebook bid
                                    // gives "aution_failure_not_fan" after the token callback has
                                    // already fired.
                                    if ("FACEBOOK_BIDDER".equals(platform)) {
                                        loadFacebookAd(maxEntry.getBid(), adUnitId);
                                        return;
                                    }else{
                                        failCallback("aution_failure_not_fan");
                                        return;
                                    }
                                }else{
                                    failCallback("aution_failure");
                                    return;
                                }
                            }
                            failCallback("aution_failure");

                        } catch (Exception e) {
                            // An exception here is only printed, so the listener receives neither
                            // success nor failure.
                            e.printStackTrace();
                        }

                    }
                });


            }
        };



        mAuction.startAuction(mWaterfall, mAuctionListener);
    }


    /**
     * Wraps the reason in AdError.AdLoadFail; nothing happens when no listener is set.
     */
    private void failCallback( String msg){
        if(LogUtil.isShowLog()){
            LogUtil.i(TAG,"interstitial failCallback  "+mAdUnitId +" msg :"+msg);
        }
        if(mAdListener != null){
            mAdListener.onError(AdError.AdLoadFail.extra(msg));
        }
    }

    /**
     * Loads the Facebook rewarded ad with the winning bid.
     * @param bid
     * @param adUnitId
     */
    private void loadFacebookAd(Bid bid, final String adUnitId) {

        if(bid == null){
            failCallback("empty_bid");
            return;
        }

        // The application context comes from AppStatus; without it no ad object can be created.
        if(getBaseContext() == null){
            failCallback("empty_context");
            return;
        }
        String placementId = bid.getPlacementId();

        // The placement comes from the winning bid rather than mAdUnitId, and the bid payload is
        // handed to the load config.
        RewardedVideoAd fFacebookRewardedVideoAd = new RewardedVideoAd(getBaseContext(), placementId);
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig =
                fFacebookRewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(new RewardedAdListener(adUnitId))
                        .withBid(bid.getPayload())
                        .build();

        fFacebookRewardedVideoAd.loadAd(loadAdConfig);
    }

    private class RewardedAdListener implements RewardedVideoAdExtendedListener {
        String adUnitId;

        public RewardedAdListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Stored before the callbacks so that isValid and show work once the listener hears
            // onAdLoaded; the win JSON is reported before onAdLoaded.
            mResultAd = ad;
            winPriceResultLoadSuccess();
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            if (mAdListener != null) {
                mAdListener.onError(Utils.convertAdError(adError));
            }
        }



        @Override
        public void onLoggingImpression(Ad ad) {
            // An impression reports the winning bid as shown, then forwards onLoggingImpression.
            showRewardCallback(adUnitId,"facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (mAdListener != null) {
                mAdListener.onRewardedVideoCompleted();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (mAdListener != null) {
                mAdListener.onRewardedVideoClosed();
            }
        }

        /**
         * Activity destruction is ignored; closing is reported through onRewardedVideoClosed.
         */
        @Override
        public void onRewardedVideoActivityDestroyed() {

        }
    }

    private Bidder createFacebookBidder(String token) {
        // Reads mAppId and mAdUnitId at token time, so both setters must have run before the token
        // task.
        return new FacebookBidder.Builder(mAppId, mAdUnitId, FacebookAdBidFormat.REWARDED_VIDEO, token)
                .build();
    }

        //token  requested  info  callback
    private void tokenSuccessCallback(){
        if(mAdListener!=null){
            mAdListener.bidderTokenLoadSuccess(mWinPriceResultJSON);
        }

    }
     //winner info  callback
    private void winPriceResultLoadSuccess(){

        if(mAdListener!=null){
            mAdListener.bidderLoadSuccess(mWinPriceResultJSON);
        }
    }


     //winner info  for show
    private void winPriceResultShowSuccess(){
        if(mAdListener!=null){
            mAdListener.biddershow(mWinPriceResultJSON);
        }
    }

    /**
     * show this  ad.
     * @param adUnitId
     */
    public void showBidderRewarded(String adUnitId) {
        // Does nothing, with no error callback, when no ad is held or the held ad is not loaded.
        if(mResultAd == null){
            return ;
        }
        if(mResultAd instanceof RewardedVideoAd){
             RewardedVideoAd fFacebookRewardedVideoAd =  (RewardedVideoAd) mResultAd;
            if (fFacebookRewardedVideoAd.isAdLoaded()) {
                fFacebookRewardedVideoAd.show();
            }
        }
    }


    private void showRewardCallback(String adUnitId, String platform) {

        winPriceResultShowSuccess();
        if (mAdListener != null) {
            mAdListener.onLoggingImpression();
        }
    }

    private Context getBaseContext(){
        return AppStatus.getInstance().getApplication();
    }



    //cancels the token task and notifies the auction of the displayed winner
    public void notifyBiddingKit(String adUnitId ) {

        try{
            if (mBidTokenTask != null) {
                // Cancelling a task that has not finished keeps its onPostExecute from running, so
                // no auction starts from it.
                mBidTokenTask.cancel(true);
            }

            // Nothing is reported until an auction has produced a named winning entry.
            if (mWaterfallEntry == null) {
                return;
            }


            if ((mAuction != null)) {
                if(LogUtil.isShowLog()){
                    LogUtil.i(TAG, "notifyBiddingKit() notify" +
                            "  third_ad_platfrom  interstital  winner" +"  , entry_name = "+mWaterfallEntry.getEntryName() +
                           " , ecpm_cents = " +mWaterfallEntry.getCPMCents());
                }
                // Tells BiddingKit which waterfall entry was displayed, whether or not it was the
                // Facebook bid.
                mAuction.notifyDisplayWinner(mWaterfallEntry);
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "notifyBiddingKit() exception = "+e.getMessage());
        }

    }




    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }


    /**
     * Fetches the bidder token in the background, then starts the auction.
     */
    private class BidTokenTask extends AsyncTask<Void, Void, Token> {
        /**
         * Holds the owning instance so onPostExecute can hand the token back to it.
         */
        FacebookBidderRewarded  bidderRewarded;
        String                                     adUnitId;
        boolean useBidderToken = false;

        BidTokenTask(FacebookBidderRewarded bidderRewarded , String adUnitId, boolean use) {
            this.bidderRewarded = bidderRewarded;
            this.adUnitId = adUnitId;
            useBidderToken = use;
        }

        @Override
        protected Token doInBackground(Void... voids) {
           // Returning null makes onPostExecute skip the handoff, so no callback of any kind
           // reaches the listener.
           if(bidderRewarded == null || getBaseContext() == null){
               return null;
           }
            // Thread Block
            String bidderToken = "";

            //if need to show biding ad , return token
            if (useBidderToken) {
                // getBidderToken blocks, which is why it runs in doInBackground.
                bidderToken = BidderTokenProvider.getBidderToken(getBaseContext());
            }

            if(TextUtils.isEmpty(bidderToken)){
                LogUtil.i(TAG,"doInBackground  not have facebookBidToken ");
            }

            // The token may be empty here; onBidTokenReady turns that into the "token_empty"
            // failure.
            return new Token(bidderToken);
        }
        @Override
        protected void onPostExecute(Token token) {
            if(bidderRewarded != null && token != null){
                bidderRewarded.onBidTokenReady(token.getToken(), adUnitId);
            }
        }

    }

}
