/*
 * Declares program schedule access for a channel content id. The four fetch methods deliver lists
 * of EpgScheduleDTO through ProgramCallback, while the getters return their value directly to the
 * caller. Depending on the method, times are passed as long values or as strings.
 */
package epg2;

import java.util.ArrayList;

import epg.EpgScheduleDTO;

public interface ProgramRepository {

    interface ProgramCallback {
        void onPrograms(ArrayList<EpgScheduleDTO> programs);
        void onError(String errorCode, String errorMessage);
    }

    void fetchPrograms(String contentId, long startMillis, ProgramCallback callback);
    void fetchProgramsAfter(String contentId, long afterTimeMs, ProgramCallback callback);
    void fetchProgramsInRange(String contentId, String cdn, long timestamp, ProgramCallback callback);
    void fetchLatestPrograms(String contentId, long startMillis, ProgramCallback callback);

    long getLatestTime(String contentId);
    long getProgramCount(String contentId);
    EpgScheduleDTO getCurrentProgram(String contentId, String timestamp);
    EpgScheduleDTO getNextProgram(String contentId, String timestamp);
    EpgScheduleDTO getProgram(String contentId, String timestamp);
    EpgScheduleDTO getProgramAt(String contentId, String timestamp, String currentTimestamp);
    String getWeekdayName(int dayOfWeek);

    void destroy();
}
