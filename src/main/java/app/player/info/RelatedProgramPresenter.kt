/*
 * Fetches programs related to a content ID through RelatedProgramApiImpl and reports the outcome
 * to a PlayListDisplay. A loading flag allows one request at a time, and each callback clears it
 * before updating the view. HTTP errors, failures and a null success body all end in refreshList
 * and hiding the progress bar. A non-null body goes to setProgramData.
 */
package app.player.info

import app.api.RelatedProgramApi
import app.api.RelatedProgramApiImpl
import app.model3.SectionResponse
import app.net.RequestTask
import app.player.simulate.ErrorMessages
import app.error.ErrorMessages as DefaultMessages
import com.normedex.lib.utils.Log
import app.error.ApiError

class RelatedProgramPresenter(private val view: PlayListDisplay) {
    /**
     * True from the start of a request until any of its callbacks runs; calls made in between are
     * ignored.
     */
    private var loading = false
    private val repository: RelatedProgramApi = RelatedProgramApiImpl()
    private var errorMessages: ErrorMessages = ErrorMessages()
    private val callback = object : RequestTask.ResultListener<SectionResponse, ApiError> {
        override fun onHttpError(code: Int, message: String?) {
            loading = false
            Log.error(
                "VodRelatedProgram",
                " getRelatedProgramApi onFail code = $code, message = ${message ?: "null"}"
            )
            view.refreshList()
            view.setProgressBarVisible(false) // 進度條隱藏
        }

        override fun onFail(error: ApiError?) {
            loading = false
            Log.error(
                "VodRelatedProgram",
                " getRelatedProgramApi onFail code = ${error?.code ?: "null"}, message = ${error?.message ?: "null"}"
            )

            view.refreshList()
            view.setProgressBarVisible(false) // 進度條隱藏

        }

        override fun onSuccess(data: SectionResponse?) {
            loading = false
            if (data == null) {
                // A null body is passed to onFail with a fixed code, so the view shows the same
                // error state as any other failure.
                onFail(errorMessages.errorWithCode("ERR0x0000703", DefaultMessages.catalogErrorMessage))
                return
            }
            view.setProgramData(data.programs)
        }
    }

    fun loadRelatedPrograms(contentId: String) {
        // For example, an onResume call while an earlier request is still pending returns here
        // without starting a second fetch.
        if (loading) {
            return
        }
        loading = true
        repository.fetchRelatedProgram(
            contentId,
            callback
        )
    }

    companion object RelatedProgramFactory {

    }
}
