/*
 * Holds the player's decision rules: which corner logos to show, whether a program or lineup can
 * play or needs login, rating restrictions and icons, schedule selection and titles, and time and
 * date text in the Taiwan locale. Most methods read fields of EPG lineup, schedule or
 * program-detail objects and return a flag, string, index or resource id without touching the
 * class's fields. collectLogos drives pickLogo, which builds a logo from the lineup's own corner
 * URL through buildLogo or else falls back to a matching entry in the supplied list.
 * selectSchedule, getStartTimeMillis and getDayPrefix read the system clock, and getAdvertisingId
 * reads the SettingManager singleton.
 */
package app.player.simulate

import ads.dto.AdObjectDTO2
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.model3.ProgramDetail
import app.model3.Season2
import app.model3.Series2
import app.model3.SeriesInfo
import epg2.ProgramRepository
import app.settings2.SettingManager
import java.text.SimpleDateFormat
import java.util.Locale

class RuleUtils {
    /**
     * Age-scale rating codes used by getRatingIconForCode; the level constants below form a
     * separate 1 to 4 scale used by getRatingIconForLevel.
     */
    private var ratingGeneral = 0
    private val ratingAge6 = 6
    private val ratingAge12 = 12
    private val ratingAge15 = 15
    private val ratingAge18 = 18
    private val ratingLevel1 = 1
    private val ratingLevel2 = 2
    private val ratingLevel3 = 3
    private val ratingLevel4 = 4

    /**
     * Builds an image logo for one corner with duration 0; spaceId joins the channel id, "_logo_"
     * and the position, e.g. channel "7" at BR gives "7_logo_BR". A position other than BL, BR, TL
     * or TR leaves data unset.
     */
    private fun buildLogo(nowPlayingEpgLineupDTO: EpgLineupDTO, position: String): AdObjectDTO2 {
        val adObjectDTO = AdObjectDTO2()
        adObjectDTO.duration = 0
        adObjectDTO.mediaType = AdObjectDTO2.IMAGE_TYPE
        adObjectDTO.schema = AdObjectDTO2.APP_SOURCE
        adObjectDTO.spaceId = nowPlayingEpgLineupDTO.channelId + "_logo_" + position
        adObjectDTO.position = position
        when (position) {
            "BL" -> {
                adObjectDTO.data = nowPlayingEpgLineupDTO.blLogo
            }

            "BR" -> {
                adObjectDTO.data = nowPlayingEpgLineupDTO.brLogo
            }

            "TL" -> {
                adObjectDTO.data = nowPlayingEpgLineupDTO.tlLogo
            }

            "TR" -> {
                adObjectDTO.data = nowPlayingEpgLineupDTO.trLogo
            }
        }
        return adObjectDTO
    }

    /**
     * The lineup's own corner URL wins; only an empty URL falls back to the first list entry whose
     * position matches case-insensitively, returning null when none does. An unknown position
     * keeps url empty and so always takes the fallback path.
     */
    private fun pickLogo(liadsLogos: ArrayList<AdObjectDTO2>, position: String, nowPlayingEpgLineupDTO: EpgLineupDTO): AdObjectDTO2? {
        // logo url is empty, will use liads logo
        var url = ""
        when (position) {
            "BL" -> {
                url = nowPlayingEpgLineupDTO.blLogo
            }

            "BR" -> {
                url = nowPlayingEpgLineupDTO.brLogo
            }

            "TL" -> {
                url = nowPlayingEpgLineupDTO.tlLogo
            }

            "TR" -> {
                url = nowPlayingEpgLineupDTO.trLogo
            }
        }
        if (url.isEmpty()) {
            val liadsLogo = liadsLogos.firstOrNull { it.position.equals(position, ignoreCase = true) }
            Log.info("LiTVRuleUtils", " sqlite normalization, show liads logo $position = $liadsLogo")
            return liadsLogo
        }
        val sqLiteLogoAdObjectDTO = buildLogo(nowPlayingEpgLineupDTO, position)
        Log.error("LiTVRuleUtils", " sqlite normalization, show sqlite logo $position = $sqLiteLogoAdObjectDTO")
        return sqLiteLogoAdObjectDTO
    }

    /**
     * A rating with id 5 counts as restricted whatever its age; any other rating is restricted
     * only when its age equals 18, and a missing rating never is.
     */
    fun hasAdultRating(programInfoDTO: ProgramDetail): Boolean {
        val rating = programInfoDTO.rating
        return if (rating != null) {
            var isRestricted = true
            if (rating.id != 5) {
                isRestricted = rating.age == ratingAge18
            }
            isRestricted
        } else {
            false
        }
    }

    /**
     * A null videoType counts as neither top nor bottom.
     */
    fun isTopOrBottomPosition(programInfo: ProgramDetail): Boolean {
        val videoType = programInfo.videoType ?: return false
        return videoType == "T" || videoType == "B"
    }

    /**
     * The VIP rule always blocks play; free programs and every other case return true, so the
     * result equals !isVipRule.
     */
    fun canPlayProgram(isVipRule: Boolean, programInfoDTO: ProgramDetail, deviceType: String): Boolean {
        if (isVipRule) {
            return false
        } else if (programInfoDTO.isFree) {
            return true
        } else {
            val hamiDevice = "hami" == deviceType
        }
        return true
    }

    /**
     * Same outcome as canPlayProgram: chargeMode "F" and every other non-VIP case return true, so
     * the result equals !isVipRule.
     */
    fun canPlayLineup(isVipRule: Boolean, epgLineupDTO: EpgLineupDTO, deviceType: String): Boolean {
        if (isVipRule) {
            return false
        } else if ("F" == epgLineupDTO.chargeMode) {
            return true
        } else {
            val hamiDevice = "hami" == deviceType
        }
        return true
    }

    /**
     * Corners are checked in the fixed order BR, BL, TR, TL; a corner with no logo from either
     * source is left out, so the list holds 0 to 4 entries.
     */
    fun collectLogos(liadsLogos: ArrayList<AdObjectDTO2>, nowPlayingEpgLineupDTO: EpgLineupDTO): ArrayList<AdObjectDTO2> {
        val adObjectDTOS = ArrayList<AdObjectDTO2>()
        val logoBr = pickLogo(liadsLogos, "BR", nowPlayingEpgLineupDTO)
        if (logoBr != null) {
            adObjectDTOS.add(logoBr)
        }
        val logoBl = pickLogo(liadsLogos, "BL", nowPlayingEpgLineupDTO)
        if (logoBl != null) {
            adObjectDTOS.add(logoBl)
        }
        val logoTr = pickLogo(liadsLogos, "TR", nowPlayingEpgLineupDTO)
        if (logoTr != null) {
            adObjectDTOS.add(logoTr)
        }
        val logoTl = pickLogo(liadsLogos, "TL", nowPlayingEpgLineupDTO)
        if (logoTl != null) {
            adObjectDTOS.add(logoTl)
        }

        return adObjectDTOS
    }

    /**
     * Returns the index of the first lineup whose cdn equals the given one's, or -1 when none
     * matches.
     */
    fun indexOfLineup(epgLineupDTO: EpgLineupDTO, epgLineupDTOs: ArrayList<EpgLineupDTO>): Int {
        val oldDTO = epgLineupDTOs.firstOrNull { it.cdn == epgLineupDTO.cdn } ?: return -1
        return epgLineupDTOs.indexOf(oldDTO)
    }

    /**
     * Falls back to puid when aaid is null or empty.
     */
    fun getAdvertisingId(): String {
        val aaid = SettingManager.getInstance().aaid
        return if (aaid.isNullOrEmpty()) {
            SettingManager.getInstance().puid
        } else {
            aaid
        }
    }

    /**
     * A "channel" type in any case yields the bare cdn; other types need a schedule and yield
     * cdn#scheduleId, e.g. cdn "abc" with schedule 12 gives "abc#12", and without a schedule the
     * key is empty.
     */
    fun getChannelKey(epgLineupDTO: EpgLineupDTO, epgScheduleDTO: EpgScheduleDTO?): String {
        return when {
            epgLineupDTO.channelType.equals("channel", ignoreCase = true) -> epgLineupDTO.cdn
            epgScheduleDTO != null -> "${epgLineupDTO.cdn}#${epgScheduleDTO.scheduleId}"
            else -> ""
        }
    }

    /**
     * Day of year, 1 to 366, from the "D" pattern in the default time zone; -1 if formatting or
     * parsing throws.
     */
    fun getDayOfYear(timestamp: Long): Int {
        return try {
            val sdf = SimpleDateFormat("D", Locale.TAIWAN)
            val date = sdf.format(timestamp)
            date.toInt()
        } catch (e: Exception) {
            -1
        }
    }

    fun formatTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.TAIWAN)
        return sdf.format(timestamp)
    }

    fun formatDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("MM月dd日／E", Locale.TAIWAN)
        // Prepends getDayPrefix to the month/day/weekday text, so a timestamp from today starts
        // with the today prefix and one from two days ahead has no prefix.
        return String.format("%s" + sdf.format(timestamp), getDayPrefix(timestamp))
    }

    /**
     * Idle limits in milliseconds: 8 hours (28,800,000) for the two channel content types and 4
     * hours (14,400,000) for every other type.
     */
    fun getIdleOverHoursTime(contentType: String): Long {
        val EIGHT_HOUR_TIME: Long = 28800000
        val FOUR_HOUR_TIME: Long = 14400000
        if (contentType == "vod-channel" || contentType == "playout-channel") {
            Log.info("LiTVRuleUtils", " getIdleOverHoursTime contentType = $contentType,  EIGHT_HOUR_TIME($EIGHT_HOUR_TIME)")
            return EIGHT_HOUR_TIME
        } else {
            Log.info("LiTVRuleUtils", " getIdleOverHoursTime contentType = $contentType, FOUR_HOUR_TIME($FOUR_HOUR_TIME)")
            return FOUR_HOUR_TIME
        }
    }

    /**
     * Returns an empty string when offShelfDate is null or empty; otherwise the date text is
     * inserted as-is.
     */
    fun getOffShelfMessage(programInfoDTO: ProgramDetail): String {
        val offShelfDate = programInfoDTO.offShelfDate
        if (offShelfDate.isNullOrEmpty()) return ""
        return String.format("影片即將於 %s 下架", offShelfDate)
    }

    /**
     * Null or any code not in the age scale maps to 0 rather than a drawable.
     */
    fun getRatingIconForCode(ratingCode: Int?): Int {
        return when (ratingCode) {
            ratingGeneral -> R.drawable.ic_svg_cnt_g0
            ratingAge6 -> R.drawable.ic_svg_cnt_p6
            ratingAge12 -> R.drawable.ic_svg_cnt_pg12
            ratingAge15 -> R.drawable.ic_svg_cnt_pg15
            ratingAge18 -> R.drawable.ic_svg_cnt_r18
            else -> 0
        }
    }

    /**
     * The level scale has no age-15 entry: level 4 goes straight to the 18 icon, and any other
     * value gives 0.
     */
    fun getRatingIconForLevel(ratingLevel: Int?): Int {
        return when (ratingLevel) {
            ratingLevel1 -> R.drawable.ic_svg_cnt_g0
            ratingLevel2 -> R.drawable.ic_svg_cnt_p6
            ratingLevel3 -> R.drawable.ic_svg_cnt_pg12
            ratingLevel4 -> R.drawable.ic_svg_cnt_r18
            else -> 0
        }
    }

    /**
     * Returns 0 only for a playout-channel whose playStatus is 1; every other lineup gets the
     * current time.
     */
    fun getStartTimeMillis(epgLineupDTO: EpgLineupDTO): Long {
        val currentTime = System.currentTimeMillis()
        return if (epgLineupDTO.channelType == "playout-channel" &&
            epgLineupDTO.playStatus == 1
        ) 0 else currentTime
    }

    /**
     * A null schedule gives empty text; with an empty name the subtitle alone is used, e.g. name
     * "News" and subtitle "Part 2" give "News Part 2".
     */
    fun getScheduleTitle(schedule: EpgScheduleDTO?): String {
        if (schedule == null) {
            return ""
        }
        val name = schedule.name
        val subTitle = schedule.subtitle
        // When the name is present and the subtitle is null, the result is the name alone.
        return if (name.isNullOrEmpty()) {
            subTitle ?: ""
        } else {
            if (subTitle == null) name else "$name $subTitle"
        }
    }

    /**
     * Takes the first schedule whose start and end strictly enclose the current time, so a
     * schedule starting exactly now does not match, and otherwise asks the repository by content
     * type and channel id as a string; the result is nullable.
     */
    fun selectSchedule(data: ArrayList<EpgScheduleDTO>, epgScheduleTableApi: ProgramRepository, contentType: String, channelId: Int): EpgScheduleDTO? {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.TAIWAN)
        val currentTime = System.currentTimeMillis()
        var schedule = data.firstOrNull { programSchedule ->
            Log.info("LiTVRuleUtils", " getSelectedSchedule scan schedule [${sdf.format(programSchedule.startTime)} ${sdf.format(programSchedule.endTime)}], currentTime ${sdf.format(currentTime)}")
            currentTime > programSchedule.startTime && currentTime < programSchedule.endTime
        }
        schedule = schedule ?: epgScheduleTableApi.getProgram(contentType, channelId.toString() + "")
        Log.info("LiTVRuleUtils", " getSelectedSchedule contentType = $contentType, $schedule, ${sdf.format(currentTime)}")
        return schedule
    }

    /**
     * Subtracts the day-of-year of now from that of the timestamp: 0 gives the today prefix, 1 the
     * tomorrow prefix, and any other difference, past days included, gives an empty string, as
     * does any exception.
     */
    fun getDayPrefix(timestamp: Long): String {
        try {
            val systemMillis = System.currentTimeMillis()
            val sdf = SimpleDateFormat("D", Locale.TAIWAN)
            val date = sdf.format(timestamp)
            val sysDate = sdf.format(systemMillis)
            val days = date.toInt() - sysDate.toInt()
            return when (days) {
                0 -> "今日／"
                1 -> "明日／"
                else -> ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * A null lineup or a lineupStatus other than 1 gives false; otherwise true only when no
     * schedule has episodeNumber -1, so an empty list gives true.
     */
    fun hasNoValidSchedule(nowPlayingEpgLineupDTO: EpgLineupDTO?, epgScheduleDTOs: ArrayList<EpgScheduleDTO>): Boolean {
        if (nowPlayingEpgLineupDTO == null) {
            return false
        }
        return if (nowPlayingEpgLineupDTO.lineupStatus != 1) {
            false
        } else {
            epgScheduleDTOs.firstOrNull { it.episodeNumber == -1 } == null
        }
    }

    /**
     * An empty season list returns true; the result is false only for exactly one season whose
     * episodes are null or empty.
     */
    fun hasSeasonContent(seriesDTO: Series2): Boolean {
        // seasons zone logic
        val seasons = seriesDTO.seasons
        if (seasons.isNotEmpty()) {
            val episodes = seasons[0].episodes

            // has only one season & there's no episodes, then no season zone.
            return !(seasons.size == 1 && (episodes == null || episodes.isEmpty()))
        }
        return true
    }

    /**
     * Case-sensitive, unlike getChannelKey, which ignores case.
     */
    fun isChannelView(view: String): Boolean {
        return "channel" == view
    }

    /**
     * Any chargeMode other than "F" in any case requires login; a null chargeMode makes equals
     * return false, so it also requires login.
     */
    fun needsLogin(programInfoDTO: ProgramDetail): Boolean {
        Log.info("LiTVRuleUtils", " isNeedToLogin chargeMode = ${programInfoDTO.chargeMode}")
        return !programInfoDTO.chargeMode.equals(
            "F",
            ignoreCase = true
        )
    }

    /**
     * A missing lineup requires login; otherwise the same "F" rule as needsLogin applies.
     */
    fun needsLoginForLineup(epgLineupDTO: EpgLineupDTO?): Boolean {
        if (epgLineupDTO == null) {
            return true
        }
        Log.info("LiTVRuleUtils", " isNeedToLogin epgLineupDTO chargeMode = ${epgLineupDTO.chargeMode}")
        return !epgLineupDTO.chargeMode.equals(
            "F",
            ignoreCase = true
        )
    }

    fun supportsMobileDevice(programInfoDTO: ProgramDetail): Boolean {
        for (copyright in programInfoDTO.copyright) {
            if (copyright.equals("PAD", ignoreCase = true) || copyright.equals(
                    "PHONE",
                    ignoreCase = true
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * A series always gives false; a non-series gives true only when ruleId is non-null and
     * non-empty.
     */
    fun hasNoSeriesTitle(programInfoDTO: ProgramDetail): Boolean {
        return if (programInfoDTO.isSeries) {
            false
        } else {
            val ruleId = programInfoDTO.ruleId
            !(ruleId == null || ruleId.isEmpty())
        }
    }

    /**
     * A null, empty or exactly "X" chargeMode counts as unset.
     */
    fun isChargeModeUnset(programInfoDTO: ProgramDetail): Boolean {
        val chargeMode = programInfoDTO.chargeMode
        if (chargeMode == null || chargeMode.isEmpty()) {
            return true
        }
        return programInfoDTO.chargeMode == "X"
    }

    /**
     * False when the current lineup or its cdn is null; two lineups sharing the same non-null cdn
     * match.
     */
    fun isSameCdn(currentEpgLineupDTO: EpgLineupDTO?, epgLineupDTO: EpgLineupDTO): Boolean {
        return currentEpgLineupDTO?.cdn != null && currentEpgLineupDTO.cdn == epgLineupDTO.cdn
    }

    /**
     * Only a series can qualify; an episode of "0", null or empty counts as unscheduled.
     */
    fun isUnscheduled(programInfo: ProgramDetail): Boolean {
        if (!programInfo.isSeries) return false
        return programInfo.episode == "0" || programInfo.episode == null || programInfo.episode == ""
    }

    /**
     * True when contentId equals recommendId and the info is marked as a series.
     */
    fun isSeriesComplete(seriesInformationDTO: SeriesInfo): Boolean {
        return seriesInformationDTO.contentId == seriesInformationDTO.recommendId && seriesInformationDTO.isSeries
    }

    /**
     * A missing series or season allows play; otherwise play is blocked only when
     * programPublishPicType is "l" and the season is not a finale.
     */
    fun isSeasonPlayable(series: Series2?, season: Season2?): Boolean {
        // seasons zone logic
        if (series == null) {
            return true
        }
        if (season == null) {
            return true
        }
        return "l" != series.programPublishPicType || season.isFinale
    }

    companion object {
    }
}
