/*
 * Displays one ProgramDetail as a scrollable info panel: a year, language and length line, a
 * description, an award box, tappable rows for genres, credit groups, release year and countries,
 * and a parental-control sentence. createInstance stores the detail in the arguments bundle;
 * onViewCreated binds every view, reads it back and hands it to showProgramInfo, which clears and
 * then refills each section. The host context must implement PlayerTabEventListener: it receives
 * the scroll-to-top listener between onAttach and onDestroy, and textClickListener forwards row
 * taps to it according to each entry's tag type. All view fields are lateinit, so clearInfo and
 * showProgramInfo only work after onViewCreated has run.
 */
package app.player.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.attrs.ViewUtils
import app.model3.CountryInfo
import app.model3.Genre2
import app.model3.HumanDTO
import app.model3.NameEntry
import app.model3.ProgramDetail
import app.player.simulate.SystemBarUtils
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.TextFlowLayout

class VodInfoFragment : Fragment(R.layout.player_v2_fragment_vod_info) {

    /**
     * Resets the panel without hiding the parental-control text or the genre/credits container;
     * showParentalControl and showCredits hide those themselves. Calling this before onViewCreated
     * throws, because the view fields are still unassigned.
     */
    fun clearInfo() {
        genreAndCreditsContainer.removeAllViews()
        ViewUtils.setViewVisible(awardContainer, false)
        awardTextView.text = ""
        descriptionTextView.text = ""
        parentalControlWordingTextView.text = ""
        // The year/language/length line is built with append(), so it has to be emptied here or a
        // later program's text would be added after the earlier one.
        yearLanguageFilmLengthText.text = ""
    }

    fun showProgramInfo(programInfoDTO: ProgramDetail) {
        // Clearing first matters for repeated calls, such as a second program shown in the same
        // fragment; otherwise the appended header line would keep growing.
        clearInfo()
        programInfo = programInfoDTO
        showYearLanguageFilmLength(programInfoDTO)
        showDescription(programInfoDTO)
        showAward(programInfoDTO)
        showCredits(programInfoDTO)
        showParentalControl(programInfoDTO)
        // Rows are added and removed in the scroll view's content, so its layout is redone and a
        // redraw is posted.
        nestedScrollView.requestLayout()
        nestedScrollView.postInvalidate()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.warn(TAG, "lifeCircle onActivityCreated $this")
        // Only logs the navigation bar height; no layout is changed here.
        context?.run {
            if (SystemBarUtils.hasNavigationBar(this)) {
                val barHeight = SystemBarUtils.getNavigationBarHeight(this)
                Log.debug(
                    TAG,
                    " software bar height = $barHeight, params = ${nestedScrollView.layoutParams}"
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, eventListener stays null and every later
        // callback quietly does nothing through the safe calls.
        if (context is PlayerTabEventListener) {
            Log.warn(TAG, " lifeCircle onAttach detect OnPlayerV2TabFragmentEventListener")
            eventListener = context
            // Registration happens here and is undone in onDestroy, not onDetach, so the pair
            // spans the whole fragment lifetime.
            eventListener?.registerEpgLineupListener(scrollListener)
        } else {
            Log.error(TAG, " lifeCircle onAttach, but not OnPlayerV2TabFragmentEventListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.warn(TAG, "lifeCircle onCreate $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is unregistered before the reference is dropped, so the same scrollListener
        // object is removed.
        eventListener?.unregisterEpgLineupListener(scrollListener)
        eventListener = null
        Log.warn(TAG, "lifeCircle onDestroy $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.warn(TAG, "lifeCircle onDestroyView $this")
    }

    override fun onResume() {
        super.onResume()
        // isResumed is already true at this point, so updateVisibility's guard lets the tablet
        // call through.
        updateVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn(TAG, "lifeCircle onViewCreated $this")

        // All the view fields are assigned here; the listeners and show methods depend on them.
        nestedScrollView = view.findViewById(R.id.player_v2_fragment_vod_info_scroll)

        yearLanguageFilmLengthText = view.findViewById(R.id.player_v2_fragment_vod_info_year_language_length)
        descriptionTextView = view.findViewById(R.id.player_v2_fragment_vod_info_description)
        genreAndCreditsContainer = view.findViewById(R.id.player_v2_fragment_vod_info_genre_and_credits_container)
        awardContainer = view.findViewById(R.id.player_v2_fragment_vod_info_award_container)
        awardTextView = view.findViewById(R.id.player_v2_fragment_vod_info_award_text)

        parentalControlWordingTextView = view.findViewById(R.id.player_v2_fragment_vod_info_parental_control_wording)

        // isTablet keeps its default of false until this line, which decides whether
        // updateVisibility notifies the host.
        isTablet = resources.getBoolean(R.bool.isTablet)

        try {
            // This key must match the one written in createInstance; any exception while reading
            // it leads to clearInfo in the catch block.
            val bundleSerializableProgramInfo = arguments?.getSerializable("bundle_program_info")
            Log.warn(TAG, "lifeCircle onViewCreated, bundleSerializableProgramInfo = $bundleSerializableProgramInfo ")
            // With no argument the views keep their inflated content and nothing is shown.
            if (null == bundleSerializableProgramInfo) {
                return
            }
            // A serializable of any other type is ignored without a log line.
            if (bundleSerializableProgramInfo is ProgramDetail) {
                bundleSerializableProgramInfo.also {
                    showProgramInfo(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            android.util.Log.e("InfoFragment", " read bundle exception : ${e.message}")
            clearInfo()
        }
    }

    private var isTablet = false

    private lateinit var nestedScrollView: NestedScrollView

    private lateinit var yearLanguageFilmLengthText: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var genreAndCreditsContainer: LinearLayout
    private lateinit var awardContainer: ConstraintLayout
    private lateinit var awardTextView: TextView
    private lateinit var parentalControlWordingTextView: TextView

    private var programInfo: ProgramDetail? = null

    private var eventListener: PlayerTabEventListener? = null

    /**
     * The host calls this after registration; it scrolls the info panel back to the top and then
     * reuses the tablet notification in updateVisibility.
     */
    private val scrollListener = object : EpgLineupListener {
        override fun onScrollToTop() {
            nestedScrollView.smoothScrollTo(0, 0)
            updateVisibility()
        }
    }

    // On tablets the host is told to scroll back to the top once this fragment is resumed.
    private fun updateVisibility() {
        // This guard makes calls from scrollListener while the fragment is paused or stopped do
        // nothing.
        if (!isResumed) {
            return
        }
        if (isTablet) {
            eventListener?.onPositionSelected(0)
        }
    }

    private fun showAward(programInfoDTO: ProgramDetail) {
        val team_awards = programInfoDTO.awards
        // The box is hidden first, so a program without awards never shows a previous program's
        // box.
        ViewUtils.setViewVisible(awardContainer, false)
        if (team_awards.isNullOrEmpty()) {
            return
        }
        awardTextView.text = team_awards
        ViewUtils.setViewVisible(awardContainer, true)
    }

    private fun showDescription(programInfoDTO: ProgramDetail) {
        descriptionTextView.text = programInfoDTO.description
    }

    /**
     * Rebuilds the container in a fixed order: genres, one row per credit group, release year,
     * then countries. Each row is a TextFlowLayout with a title and entries whose tag objects
     * textClickListener later dispatches. The container stays hidden until at least one row is
     * added.
     */
    private fun showCredits(programInfoDTO: ProgramDetail) {
        genreAndCreditsContainer.removeAllViews()
        ViewUtils.setViewVisible(genreAndCreditsContainer, false)
        Log.info(TAG, " readCredits activity = $activity, context = $context")
        // With no activity, for example after detaching, the method returns with the container
        // emptied and hidden.
        val context = activity ?: return
        val credits = programInfoDTO.credits
        val genres = programInfoDTO.genres
        val countries = programInfoDTO.countries
        val releaseYear = programInfoDTO.releaseYear

        Log.info(TAG, " readCredits credits = $credits")

        if (!genres.isNullOrEmpty()) {
            // A row is added only if some entry survives the checks; for genres [null, one with an
            // empty name] no genre row appears.
            var textFlowAdded = false
            val textFlowLayout = TextFlowLayout(context)
            textFlowLayout.setTitle("類別：")
            genres.forEach { genre ->
                if (null == genre) {
                    Log.error(TAG, " genre is null , genres.size = ${genres.size}")
                    return@forEach
                }
                if (genre.name.isNullOrEmpty()) {
                    Log.error(
                        TAG,
                        " genre.name is isNullOrEmpty, ${genre}, genres.size = ${genres.size}"
                    )
                    return@forEach
                }
                textFlowAdded = true
                textFlowLayout.addText(genre.name ?: "", genre)
                textFlowLayout.setOnTextClickListener(textClickListener)
            }
            if (textFlowAdded) {
                genreAndCreditsContainer.addView(textFlowLayout)
                ViewUtils.setViewVisible(genreAndCreditsContainer, true)
                // The params are read only after addView, which gives the child LinearLayout
                // params, so the cast and the top margin apply to the row as placed.
                val lp: LinearLayout.LayoutParams =
                    textFlowLayout.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = resources.getDimensionPixelOffset(R.dimen.player_v2_all_content_interval)
                textFlowLayout.layoutParams = lp
            }
        }
        if (!credits.isNullOrEmpty()) {
            // Each credit group becomes its own row titled with its typeName; a group whose list
            // is null or empty adds nothing.
            credits.forEach { credit ->
                if (null == credit) {
                    Log.error(TAG, " credit is null, credits.size = ${credits.size}")
                    return@forEach
                }
                val humanDTOs = credit.list
                Log.info(TAG, " readCredits humanDTOs = $humanDTOs")
                if (humanDTOs.isNullOrEmpty()) {
                    Log.error(TAG, " credit.humanDTOs isNullOrEmpty ")
                    return@forEach
                }
                var textFlowAdded = false
                val textFlowLayout = TextFlowLayout(context)
                textFlowLayout.setTitle("${credit.typeName}：")
                humanDTOs.forEach { humanDTO ->
                    if (null == humanDTO) {
                        Log.error(
                            TAG,
                            " humanDTO is null, humanDTOs.size = ${humanDTOs.size}"
                        )
                        return@forEach
                    }
                    if (humanDTO.name.isNullOrEmpty()) {
                        Log.error(
                            TAG,
                            " humanDTO isNullOrEmpty, ${humanDTO}, humanDTOs.size = ${humanDTOs.size}"
                        )
                        return@forEach
                    }
                    textFlowAdded = true
                    // The group's typeName is written onto the shared HumanDTO, so onHumanClick
                    // receives the person together with the group it was listed under.
                    humanDTO.setNote(credit.typeName)
                    textFlowLayout.addText(humanDTO.name, humanDTO)
                }

                if (textFlowAdded) {
                    genreAndCreditsContainer.addView(textFlowLayout)
                    ViewUtils.setViewVisible(genreAndCreditsContainer, true)
                    val lp: LinearLayout.LayoutParams =
                        textFlowLayout.layoutParams as LinearLayout.LayoutParams
                    lp.topMargin = resources.getDimensionPixelOffset(R.dimen.player_v2_all_content_interval)
                    textFlowLayout.layoutParams = lp
                    textFlowLayout.setOnTextClickListener(textClickListener)
                }
            }
        }
        if (!releaseYear.isNullOrEmpty()) {
            // The year row has one entry, tagged with a ReleaseYear that carries the year and its
            // label, so a tap goes to onReleaseYearClick.
            val textFlowLayout = TextFlowLayout(context)
            textFlowLayout.setTitle("年份：")
            textFlowLayout.addText(releaseYear, ReleaseYear(releaseYear, "年份"))
            genreAndCreditsContainer.addView(textFlowLayout)
            ViewUtils.setViewVisible(genreAndCreditsContainer, true)
            val lp = textFlowLayout.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = resources.getDimensionPixelOffset(R.dimen.player_v2_all_content_interval)
            textFlowLayout.layoutParams = lp
            textFlowLayout.setOnTextClickListener(textClickListener)
        }
        if (!countries.isNullOrEmpty()) {
            var textFlowAdded = false
            val textFlowLayout = TextFlowLayout(context)
            textFlowLayout.setTitle("國別：")
            countries.forEach { country ->
                if (null == country) {
                    Log.error(
                        TAG,
                        " country is null, countries.size = ${countries.size}"
                    )
                    return@forEach
                }
                if (country.name.isNullOrEmpty()) {
                    Log.error(
                        TAG,
                        " country isNullOrEmpty, ${country}, countries.size = ${countries.size}"
                    )
                    return@forEach
                }
                textFlowAdded = true
                textFlowLayout.addText(country.name ?: "", country)
            }
            // The click listener is set even when no country was valid; the row is simply not
            // added then.
            textFlowLayout.setOnTextClickListener(textClickListener)
            if (textFlowAdded) {
                genreAndCreditsContainer.addView(textFlowLayout)
                ViewUtils.setViewVisible(genreAndCreditsContainer, true)
                val lp: LinearLayout.LayoutParams =
                    textFlowLayout.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = resources.getDimensionPixelOffset(R.dimen.player_v2_all_content_interval)
                textFlowLayout.layoutParams = lp
            }
        }
    }

    private fun showParentalControl(programInfoDTO: ProgramDetail) {
        val parentalControls: ArrayList<NameEntry>? = programInfoDTO.parentalControls
        // The view is hidden and emptied before any checks, so each early return leaves no older
        // wording behind.
        ViewUtils.setViewVisible(parentalControlWordingTextView, false)
        parentalControlWordingTextView.text = ""
        if (parentalControls.isNullOrEmpty()) {
            return
        }
        var concatText = ""
        // Names are joined with "、" except at the last index; ["A", "B"] gives "A、B". Entries with
        // empty names are skipped.
        parentalControls.forEachIndexed { index, item ->
            if (item.name.isNullOrEmpty()) {
                return@forEachIndexed
            }
            var name = item.name
            if (index == parentalControls.size - 1) {
                name = item.name
            } else {
                name = "${name}、"
            }
            concatText += name
        }
        if (concatText.isEmpty()) {
            return
        }
        val pattern =
            resources.getString(R.string.player_v2_tab_activity_parental_control_text_pattern)
        // The joined names are put into the string resource pattern; nothing is shown if either
        // the joined names or the result is empty.
        val parentalControlWording = String.format(pattern, concatText)
        if (parentalControlWording.isEmpty()) {
            return
        }
        parentalControlWordingTextView.text = parentalControlWording
        ViewUtils.setViewVisible(parentalControlWordingTextView, true)
    }

    /**
     * Builds "year | languages | length 分鐘" by appending to the cleared text view. For example,
     * releaseYear "2020", pronunciations [a, b] and filmLength 120 give "2020 | a、b | 120 分鐘".
     * Without a year, the line starts at the languages. pronunciations is used without a null
     * check. The length part is always appended.
     */
    private fun showYearLanguageFilmLength(programInfoDTO: ProgramDetail) {
        val releaseYear = programInfoDTO.releaseYear
        val pronunciations = programInfoDTO.pronunciations
        val filmLength = programInfoDTO.filmLength
        if (!releaseYear.isNullOrEmpty()) {
            yearLanguageFilmLengthText.append("${releaseYear} | ")
        }
        if (pronunciations.isNotEmpty()) {
            pronunciations.forEachIndexed { index, item ->
                if (item.name.isNullOrEmpty()) {
                    return@forEachIndexed
                }
                if (index == pronunciations.size - 1) {
                    yearLanguageFilmLengthText.append("${item.name} | ")
                } else {
                    yearLanguageFilmLengthText.append("${item.name}、")
                }
            }
        }
        yearLanguageFilmLengthText.append("$filmLength 分鐘")
    }

    /**
     * The tag type set in showCredits picks the callback. Genre, ReleaseYear and CountryInfo stop
     * after their own callback. A HumanDTO tap falls through, so onHumanClick and onPlainTextClick
     * both fire. Any other tag reaches only onPlainTextClick.
     */
    private val textClickListener = object : TextFlowLayout.OnTextClickListener {
        override fun onTextClick(text: String, tag: Any) {
            Log.info(TAG, " onTextClick text = $text, tag = $tag")
            if (tag is Genre2) {
                eventListener?.onGenreClick(tag)
                return
            }
            if (tag is ReleaseYear) {
                eventListener?.onReleaseYearClick(tag.releaseYear, tag.releaseYearName)
                return
            }
            if (tag is CountryInfo) {
                eventListener?.onCountryClick(tag)
                return
            }
            if (tag is HumanDTO) {
                eventListener?.onHumanClick(tag)
            }
            eventListener?.onPlainTextClick(text)
        }
    }

    /**
     * Bundles the year text with its label so a single tag can carry both values to
     * onReleaseYearClick.
     */
    data class ReleaseYear(val releaseYear: String, val releaseYearName: String)

    companion object {
        private const val TAG = "InfoFragment"

        /**
         * Stores the detail as a Serializable under the key onViewCreated reads, so the program is
         * shown again when the system recreates the fragment from its arguments.
         */
        fun createInstance(
            programInfoDTO: ProgramDetail
        ): VodInfoFragment {
            val fragment = VodInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "bundle_program_info",
                programInfoDTO
            )
            fragment.arguments = bundle
            return fragment
        }
    }

}
