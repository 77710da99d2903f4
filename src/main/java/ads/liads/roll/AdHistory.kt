package ads.liads.roll

import ads.dto.AdObjectDTO2

/**
 * The ads of one ad flow (one pre-, mid- or post-roll): those that made an impression and the
 * IMA ads that played, counted against the roll's guarantee.
 */
class AdHistory {
    /**
     * Both lists are public and mutable. Callers add to them directly, and this class never clears
     * them.
     */
    val alreadyImpressionAdObjectDTOs = ArrayList<AdObjectDTO2>()
    val alreadySuccessIma = ArrayList<AdObjectDTO2>()
    /**
     * Because this is a set, a key added twice is kept once.
     */
    private val playedAdKeys = HashSet<String>()

    /** Keys (ad id + creative id) of the IMA ads started in this flow, to skip duplicates. */
    fun playedAdKeys(): MutableSet<String> = playedAdKeys
}
