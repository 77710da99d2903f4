package playertab

import app.model3.CountryInfo
import app.model3.EpisodeInfo
import app.model3.Genre2
import app.model3.HumanDTO
import app.model3.ProgramInfo
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * The host of the player tabs (the player activity or a parent fragment): tabs register an
 * EpgLineupListener with it, report the position they show and pass on the tags tapped in the
 * VOD info and the related programs.
 */
interface PlayerTabEventListener {
    /**
     * Pair with unregisterEpgLineupListener, passing the same instance.
     */
    fun registerEpgLineupListener(listener: EpgLineupListener)

    fun unregisterEpgLineupListener(listener: EpgLineupListener)

    fun onPositionSelected(position: Int)

    fun onGenreClick(genre: Genre2)

    fun onReleaseYearClick(releaseYear: String, releaseYearName: String)

    fun onCountryClick(country: CountryInfo)

    fun onHumanClick(human: HumanDTO)

    fun onPlainTextClick(text: String)

    fun onProgramClicked(program: ProgramInfo)

    fun onEpgLineupPlay(epgLineupDTO: EpgLineupDTO)

    fun onEpgLineupClick(epgLineupDTO: EpgLineupDTO)

    /**
     * Null when the host has no lineup list.
     */
    fun getLineupList(): ArrayList<EpgLineupDTO>?

    fun onSchedulesLoaded(schedules: ArrayList<EpgScheduleDTO>)

    /**
     * epgLineupDTO may be null; the schedule is always given.
     */
    fun onScheduleItemClick(epgLineupDTO: EpgLineupDTO?, epgScheduleDTO: EpgScheduleDTO)

    /**
     * The same expand state the host passes to tabs through EpgLineupListener.onExpandChanged.
     */
    fun onExpandChanged(isExpanded: Boolean)

    fun onSortingChanged(isSortingAsc: Boolean)

    fun onEpisodeSelected(episode: EpisodeInfo)

    /**
     * The favourite channels the host already holds; null when it has none yet.
     */
    val favoriteLineups: ArrayList<EpgLineupDTO>?

    fun navigateToLogin()

    fun notifyFavoriteChanged()
}
