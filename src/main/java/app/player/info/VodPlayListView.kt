/*
 * Callbacks that render the list, mark the current program, pass selections on, and show the empty
 * error.
 */
package app.player.info

import app.model3.ProgramInfo
import java.util.ArrayList

interface VodPlayListView {
    fun setNowPlayingContent(nowPlayContentId: String)

    fun showPrograms(programDTOs: ArrayList<ProgramInfo>)

    fun notifyProgramSelected(programDTO: ProgramInfo)

    fun showEmptyError()
}
