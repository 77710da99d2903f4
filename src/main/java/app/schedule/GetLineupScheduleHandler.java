/*
 * Loads the lineup schedule and its descriptions from JSON files in the app's databases folder
 * into two maps, and reports each load through one shared LineupCallback. setContext must run
 * before a load so the file paths resolve, and setListener must run before it so results are
 * delivered. Each load is skipped when its map already holds entries and a listener is set, unless
 * the caller asks for a clean reload. The exist checks let callers test whether each map is
 * populated.
 */
package app.schedule;

import android.content.Context;

import com.normedex.lib.data.ccc.channel.GetLineupSchedule;
import com.normedex.lib.data.ccc.channel.GetLineupScheduleDescription;
import com.normedex.lib.data.ccc.channel.object.LineupSchedule;
import com.normedex.lib.utils.Log;

import java.util.Map;

public class GetLineupScheduleHandler {
    private static GetLineupScheduleHandler instance = null;
    private Context context = null;
    /**
     * Static, so it outlives clear(); while it is empty, the file paths are bare names such as
     * schedule.json.
     */
    private static String dataDir = "";
    private Map<String, LineupSchedule> schedules = null;
    private Map<String, String> scheduleDescriptions = null;
    /**
     * One listener serves both loads, and onSuccess takes no argument, so a caller that runs both
     * cannot tell which one finished.
     */
    private LineupCallback listener;

    public static synchronized GetLineupScheduleHandler getInstance() {
        if (instance == null)
            instance = new GetLineupScheduleHandler();
        return instance;
    }

    private GetLineupScheduleHandler() {
    }

    /**
     * Replaces any earlier listener; with a null listener the load results go unreported.
     */
    public void setListener(LineupCallback listener) {
        String tag = "GetLineupScheduleHandler";
        Log.info(tag, "init");
        this.listener = listener;
        Log.info(tag, "init finish");
    }

    public void loadSchedule(boolean isClean){
        String tag = "GetLineupScheduleHandler";
        Log.info(tag, "initGetLineupSchedule");

        // Without a listener the schedule is loaded again even if it already exists
        if(!isClean && isScheduleExist()) {
            if (listener != null) {
                this.listener.onSuccess();
                return;
            }
        }

        try {
            GetLineupSchedule getLineupSchedule = new GetLineupSchedule();
            // If parsing throws, onError is reported and the earlier schedules map is kept,
            // because the assignment below is never reached.
            getLineupSchedule.parseJackson(dataDir+"schedule.json");

            // The parsed map replaces the stored one even when it is null, which makes
            // isScheduleExist return false.
            schedules = getLineupSchedule.mLineupSchedule;
            if(schedules != null) {
                Log.info(tag, "initGetLineupSchedule LineupSchedule start");
                schedules.keySet();
                Log.info(tag, "initGetLineupSchedule LineupSchedule end");
            }

            if (listener != null) {
                this.listener.onSuccess();
            }
        }catch(Exception e) {
            Log.info(tag, "initGetLineupSchedule Exception");
            e.printStackTrace();
            if (listener != null) {
                this.listener.onError("initGetLineupSchedule Exception");
            }
        }
    }


    public void loadScheduleDescription(boolean isClean){
        String tag = "GetLineupScheduleHandler";
        Log.info(tag, "initGetLineupScheduleDescription");
        // Without a listener the description is loaded again even if it already exists
        if(!isClean && isScheduleDescriptionExist()) {
            if (listener != null) {
                this.listener.onSuccess();
                return;
            }
        }

        try {
            GetLineupScheduleDescription getLineupScheduleDescription = new GetLineupScheduleDescription();
            getLineupScheduleDescription.parseJackson(dataDir+"scheduleDescription.json");
            // Same replacement rule as for schedules: a null result clears the stored
            // descriptions.
            scheduleDescriptions = getLineupScheduleDescription.mLineupScheduleDescription;

            if(scheduleDescriptions!=null) {
                Log.info(tag, "initGetLineupScheduleDescription lineupScheduleDescription start");
                scheduleDescriptions.keySet();
                Log.info(tag, "initGetLineupScheduleDescription lineupScheduleDescription end");
            }

            if (listener != null) {
                this.listener.onSuccess();
            }
        }catch(Exception e) {
            Log.info(tag, "initGetLineupScheduleDescription Exception");
            e.printStackTrace();
            if (listener != null) {
                this.listener.onError("initGetLineupScheduleDescription Exception");
            }
        }
    }

    public boolean isScheduleDescriptionExist() {
        String tag = "GetLineupScheduleHandler";
        Log.info(tag, "isScheduleDescriptionExist");
        String methodName = "isScheduleDescriptionExist";

        boolean res = false;
        // An empty map counts as absent, so a load that produced no entries is run again on the
        // next call that is not clean.
        if(scheduleDescriptions != null && scheduleDescriptions.size()>0){
            res = true;
        }
        Log.info(tag, methodName+", output2:"+res);
        return  res;
    }

    public boolean isScheduleExist() {
        String tag = "GetLineupScheduleHandler";
        Log.info(tag, "isScheduleExist");
        String methodName = "isScheduleExist";

        boolean res = false;
        if(schedules != null && schedules.size()>0){
            res = true;
        }
        Log.info(tag, methodName+", output1:"+res);
        return  res;
    }

    public  interface LineupCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Points dataDir at the app's databases folder and returns the static instance so calls can be
     * chained.
     */
    public GetLineupScheduleHandler setContext(Context context) {
        this.context = context;
        dataDir = context.getApplicationInfo().dataDir + "/databases/";
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh handler with no maps and no
     * listener; dataDir is kept.
     */
    public void clear() {
        instance = null;
    }

}
