package app.player.simulate;

import android.view.MotionEvent;

/**
 * Told of every touch a player panel intercepts (its onInterceptTouchEvent), so the player can
 * keep its controls shown while the user works in the panel.
 */
public interface TouchListener {
    /**
     * Returns nothing, so a listener cannot consume or redirect the event.
     */
    void onTouch(MotionEvent event);
}
