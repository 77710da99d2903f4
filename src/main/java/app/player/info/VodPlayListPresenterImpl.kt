/*
 * Passes each action straight to the view; the autoPlay flag is kept but not read by these
 * methods.
 */
package app.player.info

import app.model3.ProgramInfo
import java.util.ArrayList

class VodPlayListPresenterImpl(private val vu: VodPlayListView,private val autoPlay: Boolean): VodPlayListPresenter {
    override fun loadPrograms(programDTOs: ArrayList<ProgramInfo>, nowPlayContentId: String) {
        // The programs are shown first so the adapter can find the now-playing id when
        // setNowPlayingContent selects and scrolls to it.
        vu.showPrograms(programDTOs)

        vu.setNowPlayingContent(nowPlayContentId)
    }

    override fun onEmptyPlayList() {
        vu.showEmptyError()
    }

    override fun onProgramClicked(programDTO: ProgramInfo) {
        vu.notifyProgramSelected(programDTO)
    }

    override fun updateNowPlaying(programDTO: ProgramInfo) {
        vu.setNowPlayingContent(programDTO.contentId)
    }
}
