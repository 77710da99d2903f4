/*
 * Shows short program details in rows: title, subtitle with a now-playing label and provider logo,
 * score or display count, rating icon and update time. The constructor inflates the layout and
 * binds every view, so all setters can be used right away. For a channel, call setEpgLineupDTO
 * first, because it clears the UI and hides the subtitle, and then call setEpgScheduleDTO to fill
 * and show that subtitle. setProgramInfo fills the fields from a ProgramDetail without clearing
 * first. applyCompactStyle switches to a smaller, one-way mode, which also changes how
 * setSubTitleVisible hides the subtitle.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R
import app.service.ConfigManager
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.model3.ProgramDetail
import app.player.simulate.RuleUtils
import app.attrs.ViewUtils

class PlayerV2TabActivityShortInfoView:LinearLayout {

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var providerIcon: ImageView
    private lateinit var scoreView:TextView
    private lateinit var displayCountView: TextView
    private lateinit var nowPlayingWording: TextView
    private lateinit var ratingIcon: ImageView
    private lateinit var updateTimeClockIcon: ImageView
    private lateinit var updateTimeText: TextView

    private lateinit var titleRow: LinearLayout
    private lateinit var subtitleRow: LinearLayout
    private lateinit var displayCountRow: LinearLayout
    private lateinit var updateTimeRow: LinearLayout
    private lateinit var rootLayout: LinearLayout

    /**
     * Set only by applyCompactStyle and never reset; setSubTitleVisible checks it.
     */
    private var isCompact: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int = 0):super(context, attrs, defStyleAttr){
        inflate(context, R.layout.widget_player_v2_tab_activity_short_info_view, this)

        rootLayout= findViewById(R.id.player_v2_tab_activity_short_info_view_root)
        titleView = findViewById(R.id.player_v2_tab_activity_short_info_view_title)

        titleRow = findViewById(R.id.player_v2_tab_activity_short_info_view_title_row)
        nowPlayingWording = findViewById(R.id.player_v2_tab_activity_short_info_view_now_playing_wording)
        subtitleView = findViewById(R.id.player_v2_tab_activity_short_info_view_subtitle)
        providerIcon = findViewById(R.id.player_v2_tab_activity_short_info_view_provider_icon)

        subtitleRow = findViewById(R.id.player_v2_tab_activity_short_info_view_subtitle_row)
        scoreView = findViewById(R.id.player_v2_tab_activity_short_info_view_score)

        displayCountRow = findViewById(R.id.player_v2_tab_activity_short_info_view_display_count_row)
        displayCountView = findViewById(R.id.player_v2_tab_activity_short_info_view_display_count)
        ratingIcon = findViewById(R.id.player_v2_tab_activity_short_info_view_rating)

        updateTimeRow = findViewById(R.id.player_v2_tab_activity_short_info_view_update_time_row)
        updateTimeClockIcon = findViewById(R.id.player_v2_tab_activity_short_info_view_update_time_clock_icon)
        updateTimeText = findViewById(R.id.player_v2_tab_activity_short_info_view_update_time_text)
    }

    /**
     * Resets texts and hides the score, now-playing label, rating and update time. It clears the
     * provider drawable but leaves the visibility of the provider icon and the subtitle row as
     * they were.
     */
    fun clearUI(){
        Log.info("ShortInfoView"," clearUI")

        setTitle("")
        setSubTitle("")
        setScoreVisible(false)
        setNowPlayWordingVisible(false)
        setDisplayCountText("")
        setScoreVisible(false)
        providerIcon.setImageDrawable(null)
        ViewUtils.setViewVisible(ratingIcon,false)
        setUpdateTimeVisible(false)
    }

    fun applyCompactStyle(){
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.player_v2_text_size_level_text_normal))
        setDisplayCountRowVisible(false)
        setUpdateTimeVisible(false)
        // A minimum height of 1 px lets the root shrink to fit its content.
        rootLayout.minimumHeight = 1
        isCompact = true
        subtitleView.setSingleLine(true)
        // If the row's params are not LinearLayout params, the cast fails, the exception is
        // swallowed and the margin is left unchanged. The value 2 is in raw pixels.
        try{
            (subtitleRow.layoutParams as LinearLayout.LayoutParams).topMargin = 2
        }catch (e:Exception){}

    }

    fun setEpgLineupDTO(selectEpgLineupDTO: EpgLineupDTO){
        // Clearing first stops program fields from an earlier selection from showing beside the
        // channel title.
        clearUI()
        Log.info("ShortInfoView"," setEpgLineupDTO " + selectEpgLineupDTO)

        setTitle(selectEpgLineupDTO.chNoAndTitle)
        setSubTitleVisible(false)
    }

    fun setEpgScheduleDTO(epgScheduleDTO: EpgScheduleDTO) {
        Log.info("ShortInfoView"," setEpgScheduleDTO " + epgScheduleDTO)
        // Start time and title are joined with one space into a single subtitle string.
        setSubTitle("${epgScheduleDTO.startTime} ${epgScheduleDTO.title}")
        setNowPlayWordingVisible(true)
        setSubTitleVisible(true)
    }

    /**
     * Nothing is cleared here, so any field not written keeps its old value. For example, an
     * unscheduled program that is not at the top or bottom position keeps the previous subtitle
     * text.
     */
    fun setProgramInfo(programInfo: ProgramDetail){
        Log.info("ShortInfoView"," title = " + programInfo.title)
        Log.info("ShortInfoView"," secondarymark = " + programInfo.secondaryMark)
        Log.info("ShortInfoView"," videoType = " + programInfo.videoType)

        setTitle(programInfo.title)

        val ruleUtils = RuleUtils()
        val isProgramInfoUnscheduleType: Boolean = ruleUtils.isUnscheduled(programInfo)
        if(!isProgramInfoUnscheduleType){
            setSubTitle(programInfo.secondaryMark)
        }

        setScoreVisible(false)
        if(programInfo.isSeries){
            var isShowPlayingWording = false
            // For a series, the label and secondaryMark subtitle are shown when the program is
            // scheduled, or when it is unscheduled but at the top or bottom position.
            if(isProgramInfoUnscheduleType){
                if(ruleUtils.isTopOrBottomPosition(programInfo)){
                    setSubTitle(programInfo.secondaryMark)
                    isShowPlayingWording = true
                }
            }else{
                isShowPlayingWording = true
            }
            setNowPlayWordingVisible(isShowPlayingWording)

            setDisplayCountText(programInfo.displayCount)
        }else{
            setNowPlayWordingVisible(false)
            val pScore = programInfo.score
            // A score is shown only when it is non-null and above zero: 8.5 is shown as "8.5",
            // while 0 or null leaves it hidden.
            if(pScore != null && pScore > 0) {
                setScore(pScore)
                setScoreVisible(true)
            }
        }

        val picURL = ConfigManager.getInstance().getServiceUrl("pics")
        val providerLogo = programInfo.provider?.logo
        Log.debug("ShortInfoView"," picURL = " + picURL + ", providerLogo =  " + providerLogo)
        // The URL is the two strings joined with no separator added, and the icon is hidden if
        // either part is null or empty.
        if(picURL.isNullOrEmpty() || providerLogo.isNullOrEmpty()){
            ViewUtils.setViewVisible(providerIcon,false)
        }else{
            ViewUtils.setViewVisible(providerIcon,true)
            setProviderLogoURL("${picURL}${providerLogo}")
        }

        val pRatingAge = programInfo.rating?.age
        // A null age leaves the rating icon as it was, so a rating shown for a previous program
        // can remain.
        if(pRatingAge != null)
        setRatingByAge(pRatingAge)
        // Hiding the update-time row also empties its text.
        if(programInfo.cronDesc.isNullOrEmpty()){
            setUpdateTimeVisible(false)
        }else{
            setUpdateTimeText(programInfo.cronDesc)
            setUpdateTimeVisible(true)
        }
    }

    fun setRatingByAge(age: Int){
        // The age is used as the drawable's level, e.g. 12 selects level 12.
        ratingIcon.setImageLevel(age)
        ViewUtils.setViewVisible(ratingIcon,true)
    }

    fun setSubTitleVisible(visibility: Boolean){
        if(isCompact){
            // In compact mode the row becomes INVISIBLE, so it keeps its space and the layout
            // height does not jump.
            subtitleRow.visibility = if(visibility) View.VISIBLE else View.INVISIBLE
        }else {
            ViewUtils.setViewVisible(subtitleRow, visibility)
        }
    }

    fun setUpdateTimeVisible(visibility: Boolean){
        ViewUtils.setViewVisible(updateTimeRow, visibility)
        if(!visibility){
            updateTimeText.setText("")
        }
    }

    fun setBgColor(res:Int){
        // The argument is passed straight to setBackgroundColor as an ARGB color value; it is not
        // resolved as a resource id.
        rootLayout.setBackgroundColor(res)
    }

    fun setDisplayCountRowVisible(visibility: Boolean){
        ViewUtils.setViewVisible(displayCountRow, visibility)
    }

    fun setDisplayCountText(displayCount: String){
        displayCountView.setText(displayCount)
    }

    fun setNowPlayWordingVisible(visibility: Boolean){
        ViewUtils.setViewVisible(nowPlayingWording, visibility)
    }

    fun setProviderLogoURL(logoURL: String){
        // The image is loaded through the application-level Glide instance, not this view's
        // context.
        Glide.with(LitvApplication.getInstance()).load(logoURL).into(providerIcon)
    }

    fun setScore(score: Float){
        scoreView.setText(score.toString())
    }

    fun setScoreVisible(visibility: Boolean){
        ViewUtils.setViewVisible(scoreView, visibility)
    }

    fun setSubTitle(subTitle: String){
        subtitleView.setText(subTitle)
    }

    fun setTitle(title: String){
        titleView.setText(title)
    }

    fun setTitleVisible(visibility: Boolean){
        ViewUtils.setViewVisible(titleRow, visibility)
    }

    fun setUpdateTimeText(updateTimeText: String){
        this.updateTimeText.setText(updateTimeText)
    }

    companion object

}
