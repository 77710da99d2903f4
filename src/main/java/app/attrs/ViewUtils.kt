package app.attrs

import android.view.View
import kotlin.math.ceil

/**
 * 取得 View 高度
 */
val View.getViewHeight: Int
    get() = if (height > 1) height else if (measuredHeight > 1) measuredHeight else 0
/**
 * 取得 View 寬度
 */
val View.getViewWidth: Int
    get() = if (width > 1) width else if (measuredWidth > 1) measuredWidth else 0
/**
 * 切割陣列
 * chunkSize : 每個小陣列的單位長度
 * 範例：將 [1,2,3,4,5] 切割為以 2 為大小的陣列
 * 返回值：[[1,2],[3,4],[5]]
 */
fun <T> ArrayList<T>.splitIntoChunks(chunkSize: Int): ArrayList<List<T>>{
    // Number of chunks, rounded up so a short tail still gets its own chunk: 5 items with size 2
    // gives ceil(2.5) = 3. A chunkSize of zero or less is not guarded.
    val chunkParts = ceil(this.size.toFloat() / chunkSize.toFloat()).toInt()
    val chunkList = arrayListOf<List<T>>()
    for (i in 0 until chunkParts) {
        val writeIndexStart = if(i == 0) 0 else i * chunkSize
        var indexEnd = writeIndexStart + chunkSize -1
        // Clamp the last chunk's end to the final index so slice never reads past the list; for
        // [1,2,3,4,5] and size 2 the third range 4..5 becomes 4..4.
        if(indexEnd >= this.size){
            indexEnd = this.size -1
        }
        chunkList.add(slice(writeIndexStart..indexEnd))
    }
    return chunkList
}
/**
 * 狀態是否可見
 */
fun View.isViewVisible() = (this.visibility == View.VISIBLE)

/**
 * 設定可視狀態，可見和不可見兩種狀態
 */
fun View.setViewVisible(visible:Boolean){
    // False maps to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
    val state = if(visible) View.VISIBLE else View.GONE
    this.visibility = state
}

/**
 * The same helpers for callers that name them through ViewUtils; a null view is left alone.
 */
object ViewUtils {
    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        view?.setViewVisible(visible)
    }

    @JvmStatic
    fun isViewVisible(view: View?): Boolean = view?.isViewVisible() ?: false

    @JvmStatic
    fun getViewWidth(view: View): Int = view.getViewWidth

    @JvmStatic
    fun <T> splitIntoChunks(list: ArrayList<T>, size: Int): ArrayList<List<T>> = list.splitIntoChunks(size)
}
