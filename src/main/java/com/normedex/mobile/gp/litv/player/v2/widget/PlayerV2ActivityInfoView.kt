/*
 * Shows a program's details: title, subtitle, description, a view-count line with countries, a
 * provider logo, genres, a year/language/length line and credits. setProgramInfo fills the plain
 * fields and then calls one bind helper per section; genre, country and credit names become
 * clickable spans carrying a search URI. Expanded state is not stored but read back from
 * genreText's visibility, so expand and collapse are its only writers. The favorite, share and
 * expand controls call the optional listener; with no listener set, those clicks do nothing.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R
import app.service.ConfigManager
import app.model3.ProgramDetail
import app.player.simulate.UriClickableSpan
import viewutils.isViewVisible
import viewutils.setViewVisible

class PlayerV2ActivityInfoView: ConstraintLayout {

  /**
   * Set through setOnInfoViewEventListener; every callback goes through a null check.
   */
  private var listener: InfoViewEventListener? = null

  private var title: TextView
  private var subTitle: TextView
  private var shareText: TextView
  private var shareIcon: ImageView
  private var favoriteText: TextView
  private var favoriteIcon: ImageView

  private var providerLogo: ImageView
  private var displayCount: TextView
  private var description: TextView
  private var genreText: TextView
  private var yearAndOtherText: TextView
  private var creditsText: TextView
  private var expandTextView: TextView
  private var expandIcon: ImageView

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    // Inflating into this view before the findViewById calls below is required, because they
    // search this view's own children.
    inflate(context, R.layout.widget_player_v2_activity_info_view, this)

    title = findViewById(R.id.widget_player_v2_activity_info_view_title)
    subTitle = findViewById(R.id.widget_player_v2_activity_info_view_sub_title)
    shareText = findViewById(R.id.widget_player_v2_activity_info_view_share_text)
    shareIcon = findViewById(R.id.widget_player_v2_activity_info_view_share_icon)
    favoriteText = findViewById(R.id.widget_player_v2_activity_info_view_favorite_text)
    favoriteIcon = findViewById(R.id.widget_player_v2_activity_info_view_favorite_icon)

    providerLogo = findViewById(R.id.widget_player_v2_activity_info_view_provider_logo)
    displayCount = findViewById(R.id.widget_player_v2_activity_info_view_display_count)
    description = findViewById(R.id.widget_player_v2_activity_info_view_description)

    genreText = findViewById(R.id.widget_player_v2_activity_info_view_genre_text)
    yearAndOtherText = findViewById(R.id.widget_player_v2_activity_info_view_year_and_other_text)
    creditsText = findViewById(R.id.widget_player_v2_activity_info_view_credits_text)

    expandTextView = findViewById(R.id.widget_player_v2_activity_info_view_expand_text_view)
    expandIcon = findViewById(R.id.widget_player_v2_activity_info_view_expand_icon)

    expandIcon.setOnClickListener { toggleExpand() }
    expandTextView.setOnClickListener { toggleExpand() }

    // The clicked view is passed on, so one onViewClick can tell favorite from share by the view's
    // id.
    favoriteIcon.setOnClickListener { listener?.onViewClick(it) }
    favoriteText.setOnClickListener { listener?.onViewClick(it) }
    shareIcon.setOnClickListener { listener?.onViewClick(it) }
    shareText.setOnClickListener { listener?.onViewClick(it) }
  }

  /**
   * Shows the full description and the genre, year and credits lines; 999 lines is used as a
   * practical no-limit.
   */
  fun expand() {
    description.maxLines = 999
    setViewVisible(genreText, true)
    setViewVisible(yearAndOtherText, true)
    setViewVisible(creditsText, true)
  }

  /**
   * Limits the description to one line and hides the three detail lines, which makes isExpanded
   * read false.
   */
  private fun collapse() {
    description.maxLines = 1
    setViewVisible(genreText, false)
    setViewVisible(yearAndOtherText, false)
    setViewVisible(creditsText, false)
  }

  private fun toggleExpand() {
    // isExpanded is read before the change to pick the branch, then read again so the listener
    // receives the new state.
    if (isExpanded) collapse() else expand()
    listener?.onExpandedChanged(isExpanded)
  }

  /**
   * The bind helpers return early or skip on empty input, so a section with no new data keeps
   * whatever an earlier call put there.
   */
  fun setProgramInfo(programInfo: ProgramDetail) {
    title.text = programInfo.title
    subTitle.text = programInfo.secondaryMark
    description.text = programInfo.description

    bindCountries(programInfo)
    bindProviderLogo(programInfo)
    bindGenres(programInfo)
    bindYearAndOther(programInfo)
    bindCredits(programInfo)
  }

  /**
   * Builds one line per credit group, e.g. typeName "Director" with people A and B gives "Director
   * : A、B\n", with a span over each name.
   */
  private fun bindCredits(programInfo: ProgramDetail) {
    val list = programInfo.credits
    // A null or empty list returns at once and leaves creditsText unchanged.
    if (list.isNullOrEmpty()) return

    val builder = SpannableStringBuilder()
    list.forEach { info ->
      info.list.takeIf { it.isNotEmpty() }?.let { peopleList ->
        builder.append(info.typeName + " : ")
        peopleList.forEachIndexed { index, people ->
          val name = people.name
          if (index > 0) {
            builder.append("、")
          }
          builder.append(name)
          // The span range is computed after the append: end is the builder's current length and
          // start is that length minus the name's length.
          builder.setSpan(
            UriClickableSpan("litv://litv.tv/app/mobile/google?view=search&search_input=" + name),
            builder.length - name.length,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
      // A newline follows each group once the builder has any text, so the final line also ends
      // with a newline.
      if (builder.isNotEmpty()) {
        builder.append("\n")
      }
    }
    creditsText.text = builder
    // LinkMovementMethod is what routes touches on the text to the clickable spans.
    creditsText.movementMethod = LinkMovementMethod()
  }

  private fun bindCountries(programInfo: ProgramDetail) {
    val displayCount = programInfo.displayCount
    val countries = programInfo.countries
    // The whole line is skipped only when there is no display count and no countries, e.g. "1.2萬"
    // with TW and JP gives "1.2萬 | TW、JP".
    if (!displayCount.isNullOrEmpty() || countries.isNotEmpty()) {
      val builder = SpannableStringBuilder()
      if (!displayCount.isNullOrEmpty()) {
        builder.append(displayCount)
      }
      if (countries.isNotEmpty()) {
        builder.append(" | ")
        countries.forEachIndexed { index, country ->
          country.name?.takeIf { it.isNotEmpty() }?.let { text ->
            val listener = UriClickableSpan("litv://litv.tv/app/mobile/google?view=search&search_input=" + text)
            // Unlike genre and credit spans, country spans report clicks back through the view's
            // listener.
            listener.setOnUriClickListener(object : UriClickableSpan.OnUriClickListener {
              override fun onUriClick(uri: String) {
                // The qualified this is needed because plain listener here would be the local span
                // variable.
                this@PlayerV2ActivityInfoView.listener?.onUriClick(uri)
              }
            })

            if (index > 0) {
              builder.append("、")
            }
            builder.append(text).setSpan(listener, builder.length - text.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
      }

      // Sets the TextView field, not the local String that shadows it inside this method.
      this.displayCount.movementMethod = LinkMovementMethod()
      this.displayCount.text = builder
      setViewVisible(this.displayCount, true)
    }
  }

  private fun bindGenres(programInfo: ProgramDetail) {
    val list = programInfo.genres
    if (list.isNotEmpty()) {
      val builder = SpannableStringBuilder()
      // The label and the names share one builder, and a span covers only each appended name.
      builder.append("類別 : ")
      list.forEachIndexed { index, genre ->
        val name = genre.name
        val listener = UriClickableSpan("litv://litv.tv/app/mobile/google?view=search&search_input=" + name)
        if (index > 0) {
          builder.append("、")
        }
        builder.append(name).setSpan(listener, builder.length - name.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }

      genreText.movementMethod = LinkMovementMethod()
      genreText.text = builder
    }
  }

  private fun bindProviderLogo(programInfo: ProgramDetail) {
    val logoUrlPath = programInfo.provider.url
    // With no logo path, the image view keeps whatever it showed before.
    if (logoUrlPath.isNullOrEmpty().not()) {
      // The stored path is turned into a full picture URL by ConfigManager before Glide loads it.
      val logoUrl = ConfigManager.getInstance().getPicsUrl(logoUrlPath)
      // Glide is tied to the application instance here, not to this view.
      Glide.with(LitvApplication.getInstance()).load(logoUrl).into(providerLogo)
    }
  }

  private fun bindYearAndOther(programInfo: ProgramDetail) {
    // Joins the parts present with " | ", e.g. year "2020", one pronunciation "Mandarin" and
    // length "90" give "2020 | Mandarin | 90 分鐘".
    val builder = SpannableStringBuilder()
    if (!programInfo.releaseYear.isNullOrEmpty()) {
      builder.append(programInfo.releaseYear)
    }
    val list = programInfo.pronunciations
    if (list.isNotEmpty())  {
      // The separator is added only when something came before it, so the line never starts with "
      // | ".
      if (builder.isNotEmpty()) {
        builder.append(" | ")
      }
      list.forEachIndexed { index, pronunciation ->
        if (index > 0) {
          builder.append(" | ")
        }
        builder.append(pronunciation.name)
      }
    }

    if (!programInfo.filmLength.isNullOrEmpty()) {
      if (builder.isNotEmpty()) {
        builder.append(" | ")
      }
      builder.append(programInfo.filmLength + " 分鐘")
    }
    yearAndOtherText.text = builder
  }

  /**
   * 设置「展开VOD描述」按钮是否可见
   */
  fun setToggleExpandButtonVisible(visible: Boolean) {
    setViewVisible(expandTextView, visible)
    setViewVisible(expandIcon, visible)
  }

  /**
   * Derived from genreText alone; expand and collapse keep the three detail lines' visibility in
   * step.
   */
  val isExpanded: Boolean
    get() = isViewVisible(genreText)

  /**
   * 设置Favorite按钮的資源
   */
  fun setFavoriteImageResource(resId: Int) {
    favoriteIcon.setImageResource(resId)
  }

  fun setOnInfoViewEventListener(listener: InfoViewEventListener) {
    this.listener = listener
  }

  interface InfoViewEventListener {
    fun onViewClick(view: View)
    fun onExpandedChanged(isExpanded: Boolean)
    fun onUriClick(uri: String)
  }

  fun setTitle(title: String) {
    this.title.text = title
  }
}
