/*
 * Ad logos are shown in the four corners of the player, with one LogoWidget per corner bound to
 * that corner's view. showLogos copies the list, stores the event listener and builds a widget for
 * each logo according to its position code. Each widget is given a resolver that maps file names
 * to picture URLs through ConfigManager, is started, and forwards impression and click events to
 * the stored listener. onLayout passes size changes on to the widgets, and clear resets all of
 * them.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import overlay.UrlResolver
import app.binding.PlayerLogoWidgetBinding
import app.service.ConfigManager
import com.normedex.mobile.gp.litv.R
import logo.LogoWidget

class PlayerV2LogoContainerView : ConstraintLayout {
    private lateinit var binding: PlayerLogoWidgetBinding
    private var topLeftLogo: LogoWidget? = null
    private var topRightLogo: LogoWidget? = null
    private var bottomLeftLogo: LogoWidget? = null
    private var bottomRightLogo: LogoWidget? = null
    private var logoEventListener: LogoWidget.EventListener? = null
    /**
     * A private copy, so clear() empties this list and not the caller's.
     */
    private var logos: ArrayList<AdObjectDTO2>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.player_v2_widget_logo_container_view, this)

        binding = PlayerLogoWidgetBinding.bind(rootView)
    }

    /**
     * The position code picks the corner slot. The previous widget in that slot is reset before it
     * is replaced, so a second logo for the same corner replaces the first. An unknown code
     * creates no widget.
     */
    private fun showLogo(logo: AdObjectDTO2) {
        var logoWidget: LogoWidget? = null
        when (logo.position) {
            "TL" -> {
                com.normedex.lib.utils.Log.info(TAG, " showLogo TL")
                topLeftLogo?.reset()
                logoWidget = LogoWidget(logo, this, binding.playerV2WidgetLogoTl)
                topLeftLogo = logoWidget
            }
            "TR" -> {
                com.normedex.lib.utils.Log.info(TAG, " showLogo TR")
                topRightLogo?.reset()
                logoWidget = LogoWidget(logo, this, binding.playerV2WidgetLogoTr)
                topRightLogo = logoWidget
            }
            "BL" -> {
                com.normedex.lib.utils.Log.info(TAG, " showLogo BL")
                bottomLeftLogo?.reset()
                logoWidget = LogoWidget(logo, this, binding.playerV2WidgetLogoBl)
                bottomLeftLogo = logoWidget
            }
            "BR" -> {
                com.normedex.lib.utils.Log.info(TAG, " showLogo BR")
                bottomRightLogo?.reset()
                logoWidget = LogoWidget(logo, this, binding.playerV2WidgetLogoBr)
                bottomRightLogo = logoWidget
            }
        }
        logoWidget?.apply {
            setUrlProvider(LogoUrlProvider())
            start()
            // The forwarder reads logoEventListener when each event fires, so a later showLogos
            // call with a new listener also redirects events from widgets that are still running.
            setEventListener(object : LogoWidget.EventListener {
                override fun onLogoImpression(adObjectDTO: AdObjectDTO2) {
                    com.normedex.lib.utils.Log.info(TAG, " onLogoImpression $adObjectDTO")
                    logoEventListener?.onLogoImpression(adObjectDTO)
                }

                override fun onLogoClick(adObjectDTO: AdObjectDTO2) {
                    logoEventListener?.onLogoClick(adObjectDTO)
                }
            })
        }
    }

    /**
     * Widgets are reset but their references are kept, so onLayout still calls layoutLogo on them;
     * logoEventListener is also kept.
     */
    fun clear() {
        bottomLeftLogo?.reset()
        bottomRightLogo?.reset()
        topLeftLogo?.reset()
        topRightLogo?.reset()
        logos?.clear()
    }

    fun showLogos(logos: ArrayList<AdObjectDTO2>, onLogoEventListener: LogoWidget.EventListener) {
        com.normedex.lib.utils.Log.error(TAG, " showLogos = $logos")
        this.logos = ArrayList<AdObjectDTO2>(logos)
        // Stored before the loop so every widget created below forwards to this listener.
        logoEventListener = onLogoEventListener
        logos.forEach {
            showLogo(it)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Widgets are laid out only when the container's bounds change, and each receives the
        // container's own bounds.
        if (changed) {
            topLeftLogo?.layoutLogo(changed, left, top, right, bottom)
            topRightLogo?.layoutLogo(changed, left, top, right, bottom)
            bottomLeftLogo?.layoutLogo(changed, left, top, right, bottom)
            bottomRightLogo?.layoutLogo(changed, left, top, right, bottom)
        }
    }

    companion object {
        private const val TAG = "LogoContainer"
    }

    /**
     * Resolves each file name at call time through the ConfigManager singleton's picture URL.
     */
    private class LogoUrlProvider : UrlResolver {
        override fun resolve(fileName: String): String {
            return ConfigManager.getInstance().getPicsUrl(fileName)
        }
    }
}
