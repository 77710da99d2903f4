package session;

/**
 * Counts the player screens that are open: one starts with onPlayerStart and ends with
 * onPlayerFinish.
 */
public class PlayerSessionTracker {
    /**
     * One counter for the whole process, shared by every player screen.
     */
    private static final PlayerSessionTracker INSTANCE = new PlayerSessionTracker();
    private int openPlayers = 0;

    public static PlayerSessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPlayerStart() {
        openPlayers++;
    }

    public synchronized void onPlayerFinish() {
        // A finish with no matching start leaves the count at zero instead of going below it.
        if (openPlayers > 0) {
            openPlayers--;
        }
    }
}
