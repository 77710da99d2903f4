package app.player.holder

import android.view.View
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * Row contract shared by the live, pch and vch schedule holders; each decides its own icon, label
 * and dimming inside bind.
 */
interface ScheduleItemView {
    fun bind(itemData: EpgScheduleDTO, lineup: EpgLineupDTO?)
    fun setDescription(desc: String)

    fun setCurrent(current: Boolean)

    fun setOnItemClickListener(onClickListener: View.OnClickListener)
    fun getDateString(): String
}
