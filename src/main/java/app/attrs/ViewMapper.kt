/*
 * Copies fields from program, lineup, history and ad DTOs into analytics info objects, favorite
 * DTOs, episode views and program cells through stateless extension functions. Most string fields
 * fall back to an empty string when the source value is null. For favorites, bindProgramToFavorite
 * fills the title, picture, banners, score and display count that bindFavoriteProgram later reads
 * into a ProgramCellHolder, while bindFavoriteItem fills only the identifying fields such as
 * content id, season and episode.
 */
package app.attrs

import ads.dto.AdObjectDTO2
import app.model.dto.HistoryItemDTO
import app.model3.EpisodeInfo
import app.model3.ProgramDetail
import app.model3.ProgramInfo
import app.playerlog.AnalyticsTracker
import app.player.simulate.RuleUtils
import app.program.grid.ProgramCellHolder
import app.program.view.FavoriteProgramDTO
import app.service.ConfigManager
import com.normedex.lib.utils.Log
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * analyticsTracker AdInfo 擴充函數
 * 將 AdObjectDTO 的資料綁定到 AdInfo
 */
fun AnalyticsTracker.AdInfo.bindAdObject(adObjectDTO: AdObjectDTO2) {
    adClip = adObjectDTO.spaceId ?: ""
    schema = adObjectDTO.schema ?: ""
    title = adObjectDTO.title ?: ""
    clickThrough = adObjectDTO.clickThrough ?: ""
    data = adObjectDTO.data ?: ""
    adType = adObjectDTO.mediaType ?: ""
    adPosition = adObjectDTO.position ?: ""
    purchaseUrl = adObjectDTO.purchaseUrl ?: ""
    users = adObjectDTO.users ?: ""
    priority = adObjectDTO.priority
    unitId = adObjectDTO.unitId ?: ""
}

/**
 *  FavoriteProgramDTO 擴充函數
 * 將 HistoryItemDTO 的資料綁定到 FavoriteProgramDTO
 */
fun FavoriteProgramDTO.bindFavoriteItem(favoriteItemDTO: HistoryItemDTO) {
    setContentId(favoriteItemDTO.contentId ?: "")
    setContentType(favoriteItemDTO.contentType ?: "")
    setSeason(favoriteItemDTO.season ?: "")
    setEpisode(favoriteItemDTO.episode ?: "")
    setGroupId(favoriteItemDTO.groupId ?: "")
    setVideoType(favoriteItemDTO.videoType ?: "")
    setSeriesId(favoriteItemDTO.seriesId ?: "")
    setTime(favoriteItemDTO.time)
}

/**
 *  綁定 FavoriteProgramDTO 數據到 ProgramCellHolder
 */
fun ProgramCellHolder.bindFavoriteProgram(favoriteProgramDTO: FavoriteProgramDTO) {
    setTitle(favoriteProgramDTO.title ?: "")
    // The raw picture value goes through ConfigManager.getPicsUrl, so the holder receives the URL
    // that method builds, not the stored value.
    setThumb(ConfigManager.getInstance().getPicsUrl(favoriteProgramDTO.picture))
    // When banners are null the setter is skipped, and the holder keeps whatever banners it
    // already had.
    favoriteProgramDTO.posterBanners?.let { setPosterBanners(it) }
    // 電影顯示評分，其他類型顯示集數
    if (favoriteProgramDTO.contentType == "movie") {
        setScoreSubTitle(favoriteProgramDTO.score)
    } else {
        setSubTitle(favoriteProgramDTO.displayCount ?: "")
    }
}

/**
 * analyticsTracker ContentInfo 擴充函數
 * 將 EpgLineupDTO 的資料綁定到 ContentInfo
 */
fun AnalyticsTracker.ContentInfo.bindLineup(lineupDTO: EpgLineupDTO, isLive: Boolean) {
    title = lineupDTO.name ?: ""
    contentType = lineupDTO.contentType ?: ""
    contentId = lineupDTO.cdn ?: ""
    number = lineupDTO.channelNumber.toString()
    contentType = lineupDTO.contentType ?: ""
    assetId = lineupDTO.cdn ?: ""
    live = isLive
}

/**
 * analyticsTracker ContentInfo 擴充函數
 * 將 EpgLineupDTO 的資料綁定到 ContentInfo
 */
fun AnalyticsTracker.ContentInfo.bindLineupWithSchedule(lineupDTO: EpgLineupDTO, scheduleDTO: EpgScheduleDTO, isLive: Boolean) {
    title = lineupDTO.name ?: ""
    contentType = lineupDTO.contentType ?: ""
    contentId = lineupDTO.cdn ?: ""
    number = lineupDTO.channelNumber.toString()
    contentType = lineupDTO.contentType ?: ""
    // Unlike bindLineup, which reuses cdn as the asset id, this id comes from a new RuleUtils that
    // combines the lineup and the schedule.
    assetId = RuleUtils().getChannelKey(lineupDTO, scheduleDTO)
    live = isLive
}

/**
 * 將 ProgramInfo 的資料綁定到 EpisodeInfo
 */
fun EpisodeInfo.bindProgramToView(programDTO: ProgramInfo) {
    setEpisodeName(programDTO.episodeName ?: "")
    setEpisode(programDTO.episode ?: "")
    setContentId(programDTO.contentId ?: "")
    setNote(programDTO.extraText ?: "")
    setSecondaryMark(programDTO.secondaryMark ?: "")
    setChargeMode(programDTO.chargeMode ?: "")
    setVideoImage(programDTO.videoImage ?: "")
    setVideoType(programDTO.videoType ?: "")
    setGroupId(programDTO.groupId ?: "")
    setOriginalDate(programDTO.originalDate ?: "")
    // The fallback runs after the plain copy. If both secondaryMark and episodeName are null or
    // empty, the title replaces the empty mark set above. For example, mark "", name null and
    // title "News" give the mark "News".
    if (programDTO.secondaryMark.isNullOrEmpty() && programDTO.episodeName.isNullOrEmpty()) setSecondaryMark(programDTO.title)
}

/**
 * 將 ProgramInfo 的資料綁定到 FavoriteProgramDTO
 */
fun FavoriteProgramDTO.bindProgramToFavorite(programDTO: ProgramInfo) {
    setTitle(programDTO.title ?: "")
    // A missing banner list becomes a new empty list, so bindFavoriteProgram still calls
    // setPosterBanners, with an empty list.
    posterBanners = programDTO.posterBanners ?: arrayListOf()
    setPicture(programDTO.picture ?: "")
    setScore(programDTO.score)
    setDisplayCount(programDTO.displayCount ?: "")
    setContentId(programDTO.contentId ?: "")
}

/**
 * analyticsTracker ContentInfo 擴充函數
 * 將 ProgramDetail 的資料綁定到 ContentInfo
 */
fun AnalyticsTracker.ContentInfo.bindProgramInfo(programInfoDTO: ProgramDetail, isLive: Boolean) {
    live = isLive
    contentType = programInfoDTO.contentType ?: ""
    title = programInfoDTO.title ?: ""
    contentId = programInfoDTO.contentId ?: ""
    season = programInfoDTO.season ?: ""
    episode = programInfoDTO.episode ?: ""
    duration = programInfoDTO.filmLength
    // Only the first genre's name is used. A null or empty list, or a null name, leaves genre
    // unchanged.
    programInfoDTO.genres?.let { if (it.isNotEmpty()) it[0].name?.let { name -> genre = name } }
    groupId = programInfoDTO.groupId ?: ""
    videoType = programInfoDTO.videoType ?: ""
    with(programInfoDTO.provider) { this?.name?.let { providerName = it } }
    // Copied as is, so a null value passes through, unlike the other strings.
    secondaryMark = programInfoDTO.secondaryMark
    Log.warn("PlayerV2PresenterVodImpl", " assetDTOs = ${programInfoDTO.assets}")
    // The asset checks come last, so every field above is set even without assets. In that case
    // assetId keeps its earlier value.
    val assetList = programInfoDTO.assets ?: return // 如果 assets 是 null，直接返回
    if (assetList.isEmpty()) return // 如果 assets 是空的，直接返回
    // Only the first asset's id is recorded.
    val assetId = assetList[0].assetId
    this.assetId = assetId
    Log.warn("PlayerV2PresenterVodImpl", " it.assetIdForAdLog = ${this.assetId}")
}
