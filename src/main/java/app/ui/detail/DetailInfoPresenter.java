/*
 * Binds a program's detail fields to a NativeAdView and, for users who are not logged in, runs a
 * native Flurry ad in the same view. setDetail must come first; bindDetail then pushes each field
 * together with a visibility flag and trims long credit lists. The ad cycle shares flurryAd and
 * adLoading across the main-looper handler, fetchAdTask and adListener. fetchNativeAd builds the
 * ad and posts the task, the task raises adLoading and fetches, and the listener clears it and
 * loads the assets. onStart starts the cycle, onResume re-fetches after a delay, and releaseAd
 * cancels and destroys.
 */
package app.ui.detail;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import account.AccountManager;
import app.ads.NativeAdView;
import app.base.LifecycleCallbacks;
import app.model3.CreditGroup;
import app.model3.Genre2;
import app.model3.HumanDTO;
import app.model3.LanguageTrack;
import app.model3.MediaAsset;
import app.model3.NameEntry;
import app.model3.ProgramDetail;
import app.model3.Pronunciation;
import app.model3.CountryInfo;
import app.service.ConfigManager;
import text.validation.StringUtils;

public class DetailInfoPresenter implements LifecycleCallbacks {
    private final NativeAdView view;
    private ProgramDetail detail;
    /**
     * Trimmed copy of the credit groups built by bindDetail; it is cleared again when no trimming
     * is needed.
     */
    private ArrayList<CreditGroup> seasonGroups;

    //for flurryAd related
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlurryAdNative flurryAd = null;
    /**
     * The content type fills %s, so a type X gives the ad space "android_NativeAd_X_Detail".
     */
    private final String adSpaceFormat = "android_NativeAd_%s_Detail";
    /**
     * Set when fetchAd is issued and cleared by onFetched or onError; while it is set, onResume
     * skips re-fetching.
     */
    private boolean adLoading = false;
    /**
     * With no ad instance the task only clears the loading flag. An ad that is already ready is
     * first detached and destroyed, and fetchNativeAd is called. Then the flag is raised and the
     * current instance fetched.
     */
    private final Runnable fetchAdTask = new Runnable() {
        @Override
        public void run() {
            if (flurryAd == null) {
                adLoading = false;
                return;
            }
            if (flurryAd.isReady()) {
                Log.error("DetailInfoPresenter", " onStart fetchNativeAd, but flurryAdNative isReady is true, removeTrackingView, destroy, createNewFlurryView");
                flurryAd.removeTrackingView();
                flurryAd.destroy();
                fetchNativeAd();
            }
            adLoading = true;
            Log.warn("DetailInfoPresenter", " set isNativeAdLoading = true");
            flurryAd.fetchAd();
        }
    };
    /**
     * Only onError and onFetched end the loading state. onFetched also loads the assets and then
     * sets the view's ad layout as the tracking view. The remaining callbacks only log, and
     * onCloseFullscreen does nothing.
     */
    private final FlurryAdNativeListener adListener = new FlurryAdNativeListener() {
        @Override
        public void onError(FlurryAdNative adNative, FlurryAdErrorType type, int errCode) {
            adLoading = false;
            Log.warn("DetailInfoPresenter", " onError, set isNativeAdLoading = false");
            if (type.equals(FlurryAdErrorType.FETCH)) {
                Log.error("DetailInfoPresenter", " flurryAdNativeListener onFetchFailed " + errCode);
            } else {
                Log.error("DetailInfoPresenter", " flurryAdNativeListener onError " + type + ", errorCode = " + errCode);
            }
        }

        @Override
        public void onFetched(FlurryAdNative adNative) {
            Log.debug("DetailInfoPresenter", " flurryAdNativeListener onFetched " + adNative);
            loadAdAssets(adNative);
            adLoading = false;
            Log.warn("DetailInfoPresenter", " onFetched, set isNativeAdLoading = false");
            adNative.setTrackingView(view.getNativeAdLayout());
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative adNative) {

        }

        @Override
        public void onAppExit(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onAppExit " + adNative);
        }

        @Override
        public void onClicked(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onClicked " + adNative);
        }

        @Override
        public void onCollapsed(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onCollapsed " + adNative);
        }

        @Override
        public void onExpanded(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onExpanded " + adNative);
        }

        @Override
        public void onImpressionLogged(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onImpressionLogged " + adNative);
        }

        @Override
        public void onShowFullscreen(FlurryAdNative adNative) {
            Log.info("DetailInfoPresenter", " flurryAdNativeListener onShowFullscreen " + adNative);
        }
    };

    public DetailInfoPresenter(NativeAdView view) {
        this.view = view;
    }

    public void setDetail(ProgramDetail detail) {
        this.detail = detail;
    }

    /**
     * Precondition: setDetail has been called, since the content type is read from detail. Returns
     * early while a ready ad exists. Otherwise it replaces flurryAd with a new instance bound to
     * the view's context and re-posts fetchAdTask, removing any queued copy first so only one is
     * pending.
     */
    private void fetchNativeAd() {
        if (flurryAd != null && flurryAd.isReady()) {
            return;
        }
        String space = String.format(adSpaceFormat, detail.getContentType());
        flurryAd = new FlurryAdNative(view.getVuContext(), space);
        flurryAd.setListener(adListener);
        handler.removeCallbacks(fetchAdTask);
        handler.post(fetchAdTask);
    }

    /**
     * Collects the language of every subtitle track across all assets, space-separated, skipping
     * assets without tracks. The index guard covers the case where no track was appended. Example:
     * tracks "zh" and "en" give "zh en ", trimmed to "zh en".
     */
    private String joinCategoryNames(ArrayList<MediaAsset> assets) {
        StringBuilder result = new StringBuilder();
        if (assets == null || assets.isEmpty()) return result.toString();
        for (MediaAsset asset : assets) {
            ArrayList<LanguageTrack> tracks = asset.getSubtitles();
            if (tracks == null || tracks.isEmpty()) continue;
            for (LanguageTrack track : tracks) {
                result.append(track.getLanguage());
                result.append(" ");
            }
        }
        int index = result.lastIndexOf(" ");
        if (index > -1) {
            result.deleteCharAt(index);
        }
        return result.toString();
    }

    /**
     * Joins the country names with the divider. A non-empty list always leaves a trailing divider,
     * which deleteCharAt removes; it is stripped whole because "/" is one character. Example:
     * countries A and B give "A/B".
     */
    private String joinDirectors(ArrayList<CountryInfo> directors, String divider) {
        StringBuilder result = new StringBuilder();
        if (directors == null || directors.isEmpty()) return result.toString();
        for (CountryInfo c : directors) {
            result.append(c.getName());
            result.append(divider);
        }
        result.deleteCharAt(result.lastIndexOf(divider));
        return result.toString();
    }

    /**
     * Same pattern for genre names: "Drama" and "Comedy" with "/" become "Drama/Comedy/" and then
     * "Drama/Comedy".
     */
    private String joinGenres(ArrayList<Genre2> genres, String divider) {
        StringBuilder result = new StringBuilder();
        if (genres == null || genres.isEmpty()) return result.toString();
        for (Genre2 genre : genres) {
            result.append(genre.getName());
            result.append(divider);
        }
        result.deleteCharAt(result.lastIndexOf(divider));
        return result.toString();
    }

    /**
     * Same pattern for parental-control entry names.
     */
    private String joinTags(ArrayList<NameEntry> entries, String divider) {
        StringBuilder result = new StringBuilder();
        if (entries == null || entries.isEmpty()) return result.toString();
        for (NameEntry entry : entries) {
            result.append(entry.getName());
            result.append(divider);
        }
        result.deleteCharAt(result.lastIndexOf(divider));
        return result.toString();
    }

    /**
     * Same pattern, with a space divider, for the pronunciation names shown as spoken languages.
     */
    private String joinCredits(ArrayList<Pronunciation> p) {
        StringBuilder result = new StringBuilder();
        if (p == null || p.isEmpty()) return result.toString();
        for (Pronunciation pronunciation : p) {
            result.append(pronunciation.getName());
            result.append(" ");
        }
        result.deleteCharAt(result.lastIndexOf(" "));
        return result.toString();
    }

    /**
     * Headline and source are loaded for every ad. A video ad is discarded: fetchNativeAd creates
     * a new instance and posts the task at once, and the removeCallbacks that follows cancels that
     * post, so the task runs only after one second. Other ads also get the branding logo and main
     * image. The layout becomes visible only when the ad reports ready.
     */
    private void loadAdAssets(FlurryAdNative adNative) {
        if (adNative.getAsset("headline") != null) {
            adNative.getAsset("headline").loadAssetIntoView(view.getNativeAdMessageView());
        }
        if (adNative.getAsset("source") != null) {
            adNative.getAsset("source").loadAssetIntoView(view.getNativeAdSourceProviderView());
        }
        if (adNative.isVideoAd()) {
            adNative.destroy();
            flurryAd = null;
            fetchNativeAd();
            handler.removeCallbacks(fetchAdTask);
            handler.postDelayed(fetchAdTask, 1000);
        } else {
            if (adNative.getAsset("secHqBrandingLogo") != null) {
                adNative.getAsset("secHqBrandingLogo").loadAssetIntoView(view.getNativeAdLogoView());
            }
            // secHqImage is null-checked, like the other assets.
            if (adNative.getAsset("secHqImage") != null) {
                adNative.getAsset("secHqImage").loadAssetIntoView(view.getNativeAdImageView());
            }
        }
        if (adNative.isReady()) {
            view.setNativeAdLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * Ads are fetched only for users who are not logged in.
     */
    public void onStart() {
        if (AccountManager.getInstance().isLoggedIn()) return;
        //not login state, fetch ad
        fetchNativeAd();
    }

    /**
     * Shows the full, untrimmed credit groups; does nothing without detail or credits.
     */
    public void loadPoster() {
        if (detail == null || detail.getCredits() == null) return;
        view.showCredits(detail.getCredits());
    }

    /**
     * Cancels a queued fetchAdTask before destroying, so that queued task does not run against the
     * destroyed ad.
     */
    public void releaseAd() {
        handler.removeCallbacks(fetchAdTask);
        if (flurryAd == null) {
            return;
        }
        flurryAd.destroy();
    }

    /**
     * Each field is either shown with its value or hidden with an empty string. The exceptions are
     * rating, credits and device flags, which make no view call when absent.
     */
    public void bindDetail() {
        if (detail == null) {
            return;
        }
        if (detail.getProvider() != null) {
            String price = detail.getProvider().getLogo();
            // A provider logo name is resolved to a full pics URL; a missing provider or a blank
            // logo hides the logo.
            if (!StringUtils.isEmpty(price)) {
                view.setProviderLogo(ConfigManager.getInstance().getPicsUrl(price), true);
            } else {
                view.setProviderLogo("", false);
            }
        } else {
            view.setProviderLogo("", false);
        }

        if (!StringUtils.isEmpty(detail.getAwards())) {
            view.setAwards(detail.getAwards(), true);
        } else {
            view.setAwards("", false);
        }

        String value = detail.getDescription();
        // A description of "0" is treated like an empty one and hides the synopsis.
        if (!StringUtils.isEmpty(value) && !value.equals("0")) {
            view.setSynopsis(value, true);
        } else {
            view.setSynopsis("", false);
        }

        if (detail.getRating() != null) {
            int i = detail.getRating().getId();
            view.setRatingIcon(i, true);
        }
        // Credits are capped by a running count of people. length is the total after adding the
        // current group, and lastLength the total through the last copied group. A group that
        // brings the total to exactly 8 loses its last person. A group that passes 8 contributes
        // its first 8 - lastLength people minus the last one, and the loop stops. Example: groups
        // of 3 and 6 give totals 3 and 9; the second keeps 5 - 1 = 4, so 7 people are shown.
        if (detail.getCredits() != null && !detail.getCredits().isEmpty()) {
            seasonGroups = new ArrayList<>();
            int length = 0;
            int lastLength = 0;
            for (CreditGroup g : detail.getCredits()) {
                CreditGroup group = new CreditGroup();
                if (g.getList() != null) {
                    length += g.getList().size();
                }
                if (length <= 8) {
                    ArrayList<HumanDTO> humans = new ArrayList<>();
                    // A group with a null list adds no one.
                    if (g.getList() != null) {
                        humans.addAll(g.getList());
                    }
                    if (length == 8) {
                        int lastIndex = humans.size() - 1;
                        if (lastIndex > -1) {
                            humans.remove(lastIndex);
                        }
                    }
                    group.setType(g.getType());
                    group.setTypeName(g.getTypeName());
                    group.setList(humans);
                    seasonGroups.add(group);
                    lastLength = length;
                } else {
                    int lastN = 8 - lastLength;
                    // lastN is 0 when the earlier groups already reached 8; no partial group is
                    // added then.
                    if (lastN > 0) {
                        ArrayList<HumanDTO> humans = new ArrayList<>();
                        for (int i = 0; i < lastN; i++) {
                            humans.add(g.getList().get(i));
                        }
                        humans.remove(lastN - 1);
                        group.setType(g.getType());
                        group.setTypeName(g.getTypeName());
                        group.setList(humans);
                        seasonGroups.add(group);
                    }
                    break;
                }
            }
            // The trimmed groups are shown only when the total passed 8. At 8 or fewer, the
            // original credits are shown in full and the trimmed copy is discarded, including any
            // person removed at exactly 8.
            if (length > 8) {
                view.showTrimmedCredits(seasonGroups);
            } else {
                seasonGroups.clear();
                view.showCredits(detail.getCredits());
            }
        }
        if (!StringUtils.isEmpty(detail.getOriginalDate())) {
            view.setPremiere(detail.getOriginalDate(), true);
        } else {
            view.setPremiere("", false);
        }

        if (!StringUtils.isEmpty(detail.getReleaseYear())) {
            view.setReleaseYear(detail.getReleaseYear(), true);
        } else {
            view.setReleaseYear("", false);
        }

        String directors = joinDirectors(detail.getCountries(), "/");
        if (!StringUtils.isEmpty(directors)) {
            view.setReleaseCountry(directors, true);
        } else {
            view.setReleaseCountry("", false);
        }

        String assets = joinCategoryNames(detail.getAssets());
        if (!StringUtils.isEmpty(assets)) {
            view.setSubtitleLanguages(assets, true);
        } else {
            view.setSubtitleLanguages("", false);
        }

        String credits = joinCredits(detail.getPronunciations());
        if (!StringUtils.isEmpty(credits)) {
            view.setSpokenLanguages(credits, true);
        } else {
            view.setSpokenLanguages("", false);
        }

        String filmLength = detail.getFilmLength();
        Log.d("runtime", "runtime = " + filmLength);
        // As with the synopsis, "0" counts as empty; otherwise the value is shown with the 分鐘
        // suffix.
        if (!StringUtils.isEmpty(filmLength) && !filmLength.equals("0")) {
            view.setRuntime(filmLength + "分鐘", true);
        } else {
            view.setRuntime("", false);
        }

        String genres = joinGenres(detail.getGenres(), "/");
        Log.d("genres", "genres = " + genres);
        if (!StringUtils.isEmpty(genres)) {
            view.setGenre(genres, true);
        } else {
            view.setGenre("", false);
        }

        //add device mask visible here
        ArrayList<String> flags = detail.getCopyright();
        if (flags != null && !flags.isEmpty()) {
            view.setVisibilityFlags(flags.contains("PHONE"), flags.contains("PAD"), flags.contains("PC"), flags.contains("TV"));
        }

        String tags = joinTags(detail.getParentalControls(), "/");
        if (!StringUtils.isEmpty(tags)) {
            view.setParentalControl(tags, true);
        } else {
            view.setParentalControl("", false);
        }
    }

    /**
     * Re-fetches one second after resuming, but only for a logged-out user with an existing ad
     * instance and no fetch in flight.
     */
    public void onResume() {
        //check login state, fetch ad
        if (AccountManager.getInstance().isLoggedIn()) return;
        if (flurryAd == null) {
            return;
        }
        if (adLoading) return;
        Log.info("DetailInfoPresenter", " onStart fetch native ad ");
        handler.removeCallbacks(fetchAdTask);
        handler.postDelayed(fetchAdTask, 1000);
    }

    /**
     * Nothing is released here; releaseAd is the method that cancels the pending fetch and
     * destroys the ad.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }
}
