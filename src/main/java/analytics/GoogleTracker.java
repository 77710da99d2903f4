/*
 * Sends Google Analytics hits for the app: plain events, UX events, promotion clicks and
 * impressions, and enhanced-ecommerce checkout and purchase hits. A single shared instance comes
 * from getInstance(), and every public send method ends in sendHit(), which ensures a tracker
 * exists before passing the built parameter map to it. The tracker is created lazily and retried
 * on each send while it is still null. Two pieces of state are shared across calls: the channel
 * type, which adds "-S" to some categories, and the screen name set on the tracker, which some
 * methods leave set for later hits.
 */
package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import app.settings.VerKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton, so channel type, impression ids and tracker screen name are shared by
 * every caller.
 */
public class GoogleTracker {

    /**
     * Ids of promotion impressions already sent with oneTimeOnly; each value equals its key, and
     * only a non-empty value blocks a resend.
     */
    private HashMap<String, String> impressionIds;
    /**
     * Stays null until initTracker() succeeds; isTrackerUnavailable() retries creation while it is
     * null.
     */
    private Tracker tracker;
    private final boolean dryRunEnabled = false;
    private static GoogleTracker instance;
    /**
     * Read once when the class loads; when true it also puts GoogleAnalytics into dry-run mode in
     * initTracker().
     */
    private final static boolean debug = Log.debugEnabled;
    /**
     * Starts empty, so no suffix is added by default; it must not be set to null, because
     * equalsIgnoreCase is called on it in several methods.
     */
    private String channelType = "";

    /**
     * A null context only logs and skips tracker creation; the first send then retries it through
     * isTrackerUnavailable().
     */
    private GoogleTracker(Context context) {

        impressionIds = new HashMap<String, String>();
        if (context == null) {
            Log.error("GoogleTracker", " GoogleTracker create Tracker is fail, context is null");
            return;
        }
        Log.debug("GoogleTracker", " createTrackerObject from create GoogleTracker instance");
        this.initTracker();
    }

    /**
     * Only id, name, price and quantity are filled; category, brand, variant and coupon code are
     * passed as null.
     */
    private Product createProduct(String id,
                                  String name,
                                  double price,
                                  int quantity){

        return new Product()
                .setId(id)
                .setName(name)
                .setCategory(null)
                .setBrand(null)
                .setVariant(null)
                .setPrice(price)
                .setCouponCode(null)
                .setQuantity(quantity);
    }

    private Promotion createPromotion(String id,
                                      String name,
                                      String creative,
                                      String position){

        Promotion promotion = new Promotion();
        promotion.setId(id);
        promotion.setName(name);
        promotion.setCreative(creative);

        // Position is set only for a non-null, non-empty string, so "" leaves the promotion
        // without a position.
        if(position != null && !position.equalsIgnoreCase("")) {
            promotion.setPosition(position);
        }
        return promotion;
    }

    /**
     * Uses the application instance rather than the constructor's context, so it can be retried
     * later from isTrackerUnavailable() without a context.
     */
    private void initTracker() {
        LitvApplication context = LitvApplication.getInstance();
        if (context == null) {
            Log.error("GoogleTracker", " createTrackerObject fail, context is null ");
            return;
        }
        if (debug){
            Log.error("GoogleTracker", "<Init>"+ VerKeys.getGaKey());
        }
        // The property id comes from VerKeys; auto activity tracking and advertising-id collection
        // are on, and exception reporting is off.
        tracker = GoogleAnalytics.getInstance(context).newTracker(VerKeys.getGaKey());
        tracker.enableExceptionReporting(false);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);
        // Dry run is set on the shared GoogleAnalytics instance, so it applies to every tracker it
        // creates, not just this one.
        if (debug){
            Log.error("GoogleTracker", " GA setDryRun ("+ debug +") ");
            GoogleAnalytics.getInstance(context).setDryRun(debug);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    synchronized public static GoogleTracker getInstance() {
        if (instance == null) {
            LitvApplication context = LitvApplication.getInstance();
            instance = new GoogleTracker(context);
        }
        return instance;
    }

    private HashMap<String, String> getImpressionIds() {
        if (impressionIds == null) {
            impressionIds = new HashMap<String, String>();
        }
        return impressionIds;
    }

    /**
     * Returns true only when the tracker is null even after a fresh initTracker() attempt, so
     * callers must check it before touching tracker directly.
     */
    private boolean isTrackerUnavailable() {
        boolean  isUnavailable = false;
        if (tracker == null) {
            initTracker();
            if (tracker == null) {
                isUnavailable= true;
            }
        }
        return isUnavailable;
    }

    private void sendPromotion(Promotion promotion,
                               String category,
                               String action,
                               String label) {

        // Example: category "Banner" with channel type "s" or "S" is sent as "Banner-S"; the
        // comparison ignores case.
        if (channelType.equalsIgnoreCase("S")) {
            category = category + "-S";
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.addPromotion(promotion)
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label);
        // The hit map is built before the availability check, so it is discarded if no tracker can
        // be created.
        Map<String, String> exitPromotion = eventBuilder.build();

        if (isTrackerUnavailable()) {
            return;
        }
        // The screen name "promotions" is set only for this hit and cleared afterwards, so it does
        // not carry over to later hits.
        tracker.setScreenName("promotions");
        sendHit(exitPromotion);
        tracker.setScreenName(null);
    }

    public void sendEvent(String category,
                          String action,
                          String label) {
        if (debug) {
            Log.debug("GoogleTracker",
                    " send GA Event category = " + category + ", action = " + action + ", label = " + label);
        }
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(category, action)
                                    .setLabel(label);
        sendHit(eventBuilder.build());
    }

    /**
     * Every public send path funnels through here; with debug on it logs the map's contents before
     * sending.
     */
    public void sendHit(Map<String, String> eventList){
        if (debug) {
            Log.error("GoogleTracker", " send GA Event try to send " + eventList.toString());
        }
        if (isTrackerUnavailable()) {
            return;
        }
        tracker.send(eventList);
    }

    public void sendProductCheckout(boolean isFromCheckout,
                                    String id,
                                    String name,
                                    double price,
                                    int quantity,
                                    int checkout_step,
                                    String from_type){
        Product product = createProduct(id, name, price, quantity);
        ProductAction productAction = new ProductAction("checkout")
                .setCheckoutStep(checkout_step);

        if (isTrackerUnavailable()) {
            return;
        }
        // With isFromCheckout true the product is attached to the checkout action; otherwise only
        // the action and its step are sent.
        if (isFromCheckout) {
            HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            // The screen name stays set for later hits.
            tracker.setScreenName(from_type);
            sendHit(screenView.build());
        } else {
            HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder()
                    .setProductAction(productAction);

            tracker.setScreenName(from_type);
            sendHit(screenView.build());
        }
    }

    public void sendCheckoutOptions(int checkout_step,
                                    String category,
                                    String action,
                                    String label){
        // Sends checkout options as an event with no screen-name change, so it inherits whatever
        // screen name an earlier checkout or purchase hit left on the tracker.
        ProductAction productAction = new ProductAction("checkout_options")
                .setCheckoutStep(checkout_step);

        HitBuilders.EventBuilder checkoutPage = new HitBuilders.EventBuilder()
                .setProductAction(productAction)
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        sendHit(checkoutPage.build());
    }

    public void sendPurchase(String id,
                             String name,
                             double price,
                             int quantity,
                             String transactionId,
                             double revenue,
                             String from_type) {

        Product product = createProduct(id, name, price, quantity);
        // Tax and shipping are always 0 and affiliation and coupon are null; only id, revenue and
        // the single product describe the transaction.
        ProductAction productAction = new ProductAction("purchase")
                .setTransactionId(transactionId)
                .setTransactionAffiliation(null)
                .setTransactionRevenue(revenue)
                .setTransactionTax(0.0f)
                .setTransactionShipping(0.0f)//Transaction delivery fee
                .setTransactionCouponCode(null);

        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        if (isTrackerUnavailable()) {
            return;
        }
        // from_type stays as the tracker's screen name after this hit, just as in
        // sendProductCheckout.
        tracker.setScreenName(from_type);
        sendHit(screenView.build());
    }

    public void sendPromotionClick(String id,
                                   String name,
                                   String creative,
                                   String position,
                                   String category,
                                   String action,
                                   String label){

        Promotion promotion = createPromotion(id, name, creative, position);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // Uses the same "-S" suffix rule as sendPromotion, but the hit goes straight to sendHit
        // without setting a screen name.
        if (channelType.equalsIgnoreCase("S")) {
           category = category + "-S";
        }
        eventBuilder.addPromotion(promotion)
                    .setPromotionAction("click")
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label);
        sendHit(eventBuilder.build());
    }

    public void sendPromotionImpression(String id,
                                        String name,
                                        String creative,
                                        String position,
                                        String category,
                                        String action,
                                        String label,
                                        boolean oneTimeOnly) {
        // Example: after sendPromotionImpressionOnce("A", ...), a later call for "A" returns here,
        // whether or not it is oneTimeOnly, until clearImpressionIds() runs.
        String retId = getImpressionIds().get(id);
        if (retId != null && !retId.equalsIgnoreCase("")) {
            Log.debug("GoogleTracker", " sendPromotionImpression (" + retId + ") fail, " + retId + " is already exist");
            return;
        }

        // A non-once call records nothing, so it never blocks later calls; the id is recorded
        // before sending, so a send that is dropped for lack of a tracker still counts.
        if (oneTimeOnly) {
            getImpressionIds().put(id,id);
        }
        Promotion promotion = createPromotion(id, name, creative, position);
        sendPromotion(promotion, category, action, label);
    }

    public void sendUxEvent(String action,
                             String label){
        if (channelType.equalsIgnoreCase("S")) {
            sendEvent("UX-S", action, label);
        }else {
            sendEvent("UX", action, label);
        }
    }

    /**
     * label is a String.format pattern; for example, "%s-%d" with ("movie", 3) sends the label
     * "movie-3" under category "UX" or "UX-S".
     */
    public void sendUxEventFormatted(String action,
                                      String label,
                                      Object... labelParams){
        if (channelType.equalsIgnoreCase("S")) {
            sendEvent("UX-S", action, String.format(label,labelParams));
        }else{
            sendEvent("UX", action, String.format(label,labelParams));
        }
    }

    /**
     * Lets promotions already sent once be sent again, for example when a screen is shown anew.
     */
    public void clearImpressionIds() {
        getImpressionIds().clear();
    }

    public void sendPageView(String label){
        // Page views are plain UX events with action "pageview", not screen-view hits.
        sendUxEvent("pageview", label);
    }

    public void sendPromotionImpressionOnce(String id,
                                            String name,
                                            String creative,
                                            String position,
                                            String category,
                                            String action,
                                            String label) {
        sendPromotionImpression( id,
                                 name,
                                 creative,
                                 position,
                                 category,
                                 action,
                                 label,
                                 true);
    }

    /**
     * Affects only hits sent after this call; earlier hits keep the suffix that applied when they
     * were sent.
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
