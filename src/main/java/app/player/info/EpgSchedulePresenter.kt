/*
 * Looks up a program for a lineup entry through the repository and shows its description text on
 * the view, or the view's empty state when nothing is found.
 */
package app.player.info

import epg2.ProgramRepository
import epg.EpgLineupDTO

class EpgSchedulePresenter(private val epgScheduleTableApi: ProgramRepository, private val view: ChannelDescriptionView) : ChannelDescriptionPresenter {

    override fun loadEpgLineup(epgLineupDTO: EpgLineupDTO) {
        val program =
            epgScheduleTableApi.getProgram(epgLineupDTO.contentType, epgLineupDTO.stationId.toString())
        if (program == null) {
            view.showEmpty()
            return
        }
        val desc = epgScheduleTableApi.getWeekdayName(program.descriptionId)
        // Null and an empty string both count as having no description.
        if (desc.isNullOrEmpty()) {
            view.showEmpty()
            return
        }
        view.showDescription(desc)
    }

    override fun destroy() {
        epgScheduleTableApi.destroy()
    }
}
