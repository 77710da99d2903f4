/*
 * Actions the playlist fragment reports: loaded programs with the current id, an empty list,
 * clicks, and now-playing changes.
 */
package app.player.info

import app.model3.ProgramInfo
import java.util.ArrayList

interface VodPlayListPresenter {
    fun loadPrograms(programDTOs: ArrayList<ProgramInfo>, nowPlayContentId: String)

    fun onEmptyPlayList()

    fun onProgramClicked(programDTO: ProgramInfo)
    
    fun updateNowPlaying(programDTO: ProgramInfo)
}
