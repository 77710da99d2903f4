package ads

/**
 * Ad network names an AdInfo is matched against (prefix, ignoring case).
 */
object AdNetworkTypes {
    /**
     * Because matching is by prefix, any network name that starts with "vast" also matches.
     */
    const val VAST_NETWORK = "vast"
    const val VAST_NETWORK_ALT = "vmap"
    const val GOOGLE_NETWORK = "google"
}
