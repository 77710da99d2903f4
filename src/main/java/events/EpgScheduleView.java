package events;

/**
 * The channel remote log lines are published on (Log.reportToRemote, while remote logging is on).
 * Nothing in the app listens on it, so a published event goes no further.
 */
public class EpgScheduleView {
    private static final EpgScheduleView instance = new EpgScheduleView();

    public static EpgScheduleView getInstance() {
        return instance;
    }

    /**
     * Empty body: every event, null included, is dropped here.
     */
    public void publish(Object event) {
    }
}
