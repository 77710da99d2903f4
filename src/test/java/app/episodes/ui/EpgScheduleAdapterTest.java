/*
 * Checks that EpgScheduleAdapter drops its highlighted row when the schedule is replaced by one
 * that does not hold the selected program. schedule() builds three vod-channel entries with
 * consecutive ids from firstId and start times of 1,000,000, 2,000,000 and 3,000,000.
 */
package app.episodes.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import epg.EpgScheduleDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpgScheduleAdapterTest {

    private static ArrayList<EpgScheduleDTO> schedule(int firstId) {
        ArrayList<EpgScheduleDTO> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            EpgScheduleDTO dto = new EpgScheduleDTO();
            dto.setId(firstId + i);
            dto.setType("vod-channel");
            dto.setStartTime(1_000_000L * (i + 1));
            list.add(dto);
        }
        return list;
    }

    @Test
    public void anotherChannelsListWithoutTheSelectedProgramHighlightsNoRow() {
        EpgScheduleAdapter adapter = new EpgScheduleAdapter();
        ArrayList<EpgScheduleDTO> first = schedule(1);
        adapter.setSchedule(null, first);
        adapter.setSelectedSchedule(first.get(2));
        // The selected entry is the third of ids 1 to 3, so its position is 2.
        assertEquals(2, adapter.getSelectedPosition());

        adapter.setSchedule(null, schedule(11));
        // None of the new entries (ids 11 to 13) is the selected program, so the position falls
        // back to -1.
        assertEquals(-1, adapter.getSelectedPosition());
    }
}
