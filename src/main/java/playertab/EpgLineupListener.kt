package playertab

import app.model3.ProgramDetail
import app.model3.ProgramInfo
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * What a player tab hears from its host (PlayerTabEventListener): the lineup now selected, the
 * schedule now playing and requests to scroll back to the top or to the playing channel. Each tab overrides only what it uses.
 */
interface EpgLineupListener {
    /**
     * Every method has an empty default, so a tab implements only the events it needs. A new
     * method here needs a default too, or every tab must implement it.
     */
    fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {}

    fun onScrollToTop() {}

    fun onScheduleChanged(scheduleDTO: EpgScheduleDTO) {}

    fun onScrollToNowPlayingLineup() {}

    fun onExpandChanged(isExpand: Boolean) {}

    fun onProgramDetailClick(programInfoDTO: ProgramDetail) {}

    fun onProgramInfoChanged(programInfoDTO: ProgramDetail) {}

    fun onSortingAscChanged(isSortingAsc: Boolean) {}

    fun onProgramSelected(programDTO: ProgramInfo) {}

    fun onResumed() {}
}
