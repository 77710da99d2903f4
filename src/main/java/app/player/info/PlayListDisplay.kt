/*
 * Contract for a list view that takes programs, shows loading, and refreshes.
 */
package app.player.info

import app.model3.ProgramInfo
import java.util.ArrayList

interface PlayListDisplay {
    fun setProgramData(data:ArrayList<ProgramInfo>)

    fun setProgressBarVisible(visible:Boolean)

    fun refreshList()
}
