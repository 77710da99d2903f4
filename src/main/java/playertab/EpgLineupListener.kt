package playertab

import epg.EpgLineupDTO

/**
 * What a player tab hears from its host (PlayerTabEventListener): the lineup now selected and a
 * request to scroll back to the top. Each tab overrides only what it uses.
 */
interface EpgLineupListener {
    fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {}

    fun onScrollToTop() {}
}
