package listener;

import android.view.View;

/**
 * Told by LiTVMenuPageViewActor which button was chosen when Back or Left leaves the menu.
 */
public interface SelectionListener {
    /**
     * view is the chosen button itself, not its index or id.
     */
    void select(View view);
}
