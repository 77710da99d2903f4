/*
 * Checks that getPlayoutAdTimeCodesAndShiftRealTime moves an ad slot so that it ends at the
 * current time while keeping its length.
 */
package com.normedex.lib.data.ccc.channel.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import ads.dto.AdScheduledTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    @Test
    public void slotsEndingAMinuteFromNowAreShiftedSoThatTheirEndFallsOnNow() {
        long now = System.currentTimeMillis();
        AdScheduledTime slot = new AdScheduledTime();
        slot.setStartTime(now + 30_000);
        slot.setEndTime(now + 60_000);
        ArrayList<AdScheduledTime> slots = new ArrayList<>();
        slots.add(slot);

        AdScheduledTime shifted = new Program().getPlayoutAdTimeCodesAndShiftRealTime(slots).get(0);

        // The slot runs from now + 30 s to now + 60 s. After the shift its end is within 5 s of
        // now, and its 30,000 ms length is kept, so the start lies about 30 s in the past.
        assertTrue("end " + (shifted.getEndTime() - now), Math.abs(shifted.getEndTime() - now) < 5_000);
        assertEquals(30_000, shifted.getEndTime() - shifted.getStartTime());
    }
}
