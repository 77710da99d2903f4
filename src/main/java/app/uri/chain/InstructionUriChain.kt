package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.instruction.InstructionActivity

class InstructionUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=instructions"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "instructions") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + InstructionUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    /**
     * createIntent ignores every query value, so extra parameters on the URI have no effect.
     */
    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, InstructionActivity::class.java)
        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_INSTRUCTIONS
}
