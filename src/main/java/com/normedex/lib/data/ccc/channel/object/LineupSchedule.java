/*
 * Holds one channel's program list together with a start time and total length.
 */
package com.normedex.lib.data.ccc.channel.object;

import java.util.List;

public class LineupSchedule {

public String cdn_code = "";
	
	public int channel_id ;
	public List<Program> programs;
	public Long total_length;
	public int start_time;
	
}
