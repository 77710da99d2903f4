/*
 * Maps a URI string to a UriChain handler through a linked chain, then opens the result. fromUri
 * builds a new Router, whose init creates the handlers in a fixed order starting with UnknownChain
 * and links each to the next; resolution starts at that first handler with null as the second
 * argument. openWithBundle then acts on the returned handler's viewTarget: web targets open in a
 * Custom Tab, unknown URIs do nothing, and other targets get an intent from the handler, which can
 * be extended with extra bundle values, and start it.
 */
package app.uri

import android.app.Activity
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import app.uri.chain.AboutMeChain
import app.uri.chain.BookmarkChain
import app.uri.chain.CampaignChain
import app.uri.chain.ChannelChain
import app.uri.chain.ConfigChain
import app.uri.chain.CouponChain
import app.uri.chain.DebugChain
import app.uri.chain.DetailUriChain
import app.uri.chain.FavoriteUriChain
import app.uri.chain.FilterUriChain
import app.uri.chain.FourthUriChain
import app.uri.chain.InstructionUriChain
import app.uri.chain.LoginUriChain
import app.uri.chain.LogoutUriChain
import app.uri.chain.MemberUriChain
import app.uri.chain.MsiteUriChain
import app.uri.chain.PurchaseUriChain
import app.uri.chain.ScheduleUriChain
import app.uri.chain.SearchUriChain
import app.uri.chain.SixteenthUriChain
import app.uri.chain.UnknownChain
import app.uri.chain.UriChain
import app.uri.chain.VodUriChain
import uri.RateAppUriChain

class Router() {

    /**
     * Insertion order is the order in which handlers are consulted.
     */
    private val handlers = mutableListOf<UriChain>()

    /**
     * Kept in a field because resolution starts here; it is also the first list entry.
     */
    private val firstHandler = UnknownChain()

    init{
        handlers.add(firstHandler)
        handlers.add(MsiteUriChain())
        handlers.add(VodUriChain())
        handlers.add(FourthUriChain())
        handlers.add(DetailUriChain())
        handlers.add(ChannelChain())
        handlers.add(ScheduleUriChain())
        handlers.add(SearchUriChain())
        handlers.add(FilterUriChain())
        handlers.add(LogoutUriChain())
        handlers.add(LoginUriChain())
        handlers.add(MemberUriChain())
        handlers.add(PurchaseUriChain())
        handlers.add(CouponChain())
        handlers.add(CampaignChain())
        handlers.add(AboutMeChain())
        handlers.add(SixteenthUriChain())
        handlers.add(InstructionUriChain())
        handlers.add(RateAppUriChain())
        handlers.add(BookmarkChain())
        handlers.add(FavoriteUriChain())
        handlers.add(ConfigChain())
        handlers.add(DebugChain())

        linkHandlers()
    }

    private fun linkHandlers() {
        // Links neighbours only; nothing is attached after DebugChain by this method.
        for (i in 1 until handlers.size) {
            val current = handlers[i-1]
            val next = handlers[i]
            current.setNextChain(next)

        }
    }


    private fun buildChain(uri: String): UriChain {


        return  firstHandler.resolveUri(uri, null)

    }

    companion object {
        fun fromUri(uri: String): UriChain {

            // Each call creates and links a new set of handlers.
            val router = Router()
            return  router.buildChain(uri)

        }

        fun openWithBundle(context: Activity, bundle: android.os.Bundle?, uriChain: UriChain) {
            when (uriChain.viewTarget) {
                UriChain.ViewTarget.VIEW_WEB_BROWSER -> {
                    try {
                        val builder = CustomTabsIntent.Builder()
                        // If androidUri is null the assertion throws, and the catch below falls
                        // back to the handler's own intent.
                        builder.build().launchUrl(context, uriChain.androidUri!!)
                    } catch (e: Exception) {
                        try {
                            // A failure here is swallowed, so nothing opens and the caller is not
                            // told.
                            context.startActivity(uriChain.buildIntent(context))
                        } catch (e: Exception) {
                        }
                    }
                }
                // Unknown URIs are ignored without opening anything.
                UriChain.ViewTarget.UNKNOWN_URI -> {

                }
                else ->  {
                    try {
                        uriChain.buildIntent(context)?.also {
                            if (bundle != null) {
                                // Keeps the intent's existing extras and lays the bundle on top,
                                // so on a shared key the bundle wins, e.g. intent "id"=1 with
                                // bundle "id"=2 gives 2.
                                val saveBundle = it.extras ?: Bundle()
                                saveBundle.putAll(bundle)
                                it.putExtras(saveBundle)
                            }
                        }?.run { context.startActivity(this) }
                    } catch (e: Exception) {
                    }
                }
            }
        }

        fun open(context: Activity, uriChain: UriChain) {
            // Same as openWithBundle with no extra bundle.
            return openWithBundle(context, null, uriChain)
        }

    }


}
