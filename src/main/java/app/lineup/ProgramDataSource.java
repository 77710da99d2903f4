/*
 * Declares lookups and loads of EpgScheduleDTO program data for a channel. Single programs,
 * titles, labels and counts come back as direct return values, while the load methods hand a list
 * of programs, or an error tag and message, to a ProgramCallback. Time bounds arrive as long
 * values in some methods and as strings in others.
 */
package app.lineup;

import android.content.Context;

import java.util.ArrayList;

import app.epg.EpgScheduleDTO;

/**
 * Source of {@link EpgScheduleDTO} program data.
 */
@Deprecated
public interface ProgramDataSource {

    EpgScheduleDTO getProgram(final Context context, final String stationId, final String channelId, final long afterTime);

    EpgScheduleDTO findProgramByKey(final Context context, final String channelId, final String startUnixTimestamp);

    String getProgramTitle(final Context context, final String startUnixTimestamp, final String title);

    EpgScheduleDTO findNextProgram(final Context context, final String channelId, final String startUnixTimestamp);

    EpgScheduleDTO findCurrentProgram(final Context context, final String channelId, final String minutesInMicroSec);


    String getCategoryLabel(final Context context, final int categoryTag);

    /**
     * Callback for loading programs.
     */
    interface ProgramCallback {

        /**
         * Receives the whole list in one call rather than one program per call.
         */
        void onProgramsLoaded(final ArrayList<EpgScheduleDTO> programSchedule);

        /**
         * Same shape as the lineup callback's error path: a tag string plus a message.
         */
        void onError(String errTag, String errMsg);
    }

    void loadProgramsAfter(final Context context, final String channelId, final long startUnixTimestamp, final ProgramCallback callback);

    void loadProgramsBefore(final Context context, final String channelId, final long startUnixTimestamp, final ProgramCallback callback);

    void loadPrograms(final Context context, final String channelId, final long afterTimestamp, final ProgramCallback callback);

    long getProgramCount(final Context context, final String channelId);

    long getLastUpdateTime(final Context context, final String channelId);

    EpgScheduleDTO findProgram(final Context context, final String channelId, final String scheduledTimesInMinutes);
}
