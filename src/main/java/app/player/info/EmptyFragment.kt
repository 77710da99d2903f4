/*
 * Fragment that only inflates the empty player layout and has no behavior of its own.
 */
package app.player.info

import androidx.fragment.app.Fragment
import com.normedex.mobile.gp.litv.R

class EmptyFragment: Fragment(R.layout.player_v2_fragment_empty_fragment)
