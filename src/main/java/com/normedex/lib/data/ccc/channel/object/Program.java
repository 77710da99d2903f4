/*
 * Describes one scheduled program and derives its ad slots as AdScheduledTime entries.
 * getPlayoutAdTimeCodes pairs time_codes with timecode_durations, places midroll slots (type 0) on
 * a timeline anchored either at the scheduled start or at the current time, and ends with a
 * postroll slot (type 1) that runs to the anchored end; without usable codes it falls back to a
 * postroll-only list. getPlayoutAdTimeCodesAndShiftRealTime can then move such a list so the end
 * time nearest now lands on now.
 */
package com.normedex.lib.data.ccc.channel.object;

import com.normedex.lib.utils.Log;

import ads.dto.AdScheduledTime;

import java.util.ArrayList;

public class Program {

	public static final String TAG = "Program";

	public int id = 0;
	public String callsign = "";
	public String content_id = "";
	public String content_type = "";
	public String asset_id = "";
	public String title = "";
	public String subtitle = "";
	public String description = "";
	public String station_id = ""; //string of station ID
	/**
	 * Compared directly with System.currentTimeMillis, so start_time and end_time are epoch
	 * milliseconds.
	 */
	public long start_time = 0;
	public long end_time = 0;
	public int description_id = -1;
	public String series_id = "";
	public String season = "";
	public String episode = "";
	public String video_type = "";
	public String group_id = "";
	public String episode_zero_content_id = "";
	/**
	 * Parsed with Long.parseLong and added to millisecond times, so it must be a whole number of
	 * milliseconds; null or non-numeric text makes both ad methods throw NumberFormatException.
	 */
	public String length;
	public int rating;
	/**
	 * Offsets in seconds into the content, paired by index with timecode_durations, also in
	 * seconds; the ad code multiplies both by 1000.
	 */
	public ArrayList<Integer> time_codes;
	public ArrayList<Integer> timecode_durations;

	/**
	 * Returns a one-element list holding only a postroll slot, used when there are no time codes
	 * or no durations.
	 */
	private ArrayList<AdScheduledTime> getPlayoutAdPostrollWhenNoTimeCodes(boolean isZeroAdsMode){

		ArrayList<AdScheduledTime> playoutAdPostrollScheduleTimesList = new ArrayList<AdScheduledTime>();

		long current_time = System.currentTimeMillis();

		//先以play_time為原點來描timecode的起始時間
		long mPlayStartTime = current_time;
		long mPlayEndTime = end_time;

		// Inside the scheduled window and not in zero-ads mode, the timeline keeps its scheduled
		// start; otherwise it is anchored at now and the end moves by the same amount, keeping the
		// program's span. Example: start 1,000,000, end 1,600,000 and now 2,000,000 give a start
		// of 2,000,000 and an end of 2,600,000.
		if(start_time <= current_time && current_time <= end_time && !isZeroAdsMode){
			mPlayStartTime = start_time;
		}else{
			mPlayEndTime = end_time - start_time + current_time;
		}

		// The postroll begins once the content length has run from the anchor; with length
		// "500000" the slot above runs from 2,500,000 to 2,600,000.
		long program_postroll_start = mPlayStartTime + Long.parseLong(length);
		long program_postroll_end = mPlayEndTime;

		AdScheduledTime adScheduledTime = new AdScheduledTime();
		adScheduledTime.setType(1);
		adScheduledTime.setStartTime(program_postroll_start);
		adScheduledTime.setEndTime(program_postroll_end);
		Log.info(TAG ,"Program postroll ad = " + adScheduledTime);
		playoutAdPostrollScheduleTimesList.add(adScheduledTime);

		return playoutAdPostrollScheduleTimesList;

	}

	/**
	 * Builds one midroll slot per paired time code and duration, then the postroll slot; when
	 * either list is null or empty it returns the postroll-only list instead.
	 */
	public ArrayList<AdScheduledTime> getPlayoutAdTimeCodes(boolean isZeroAdsMode){

		Log.info(TAG, "getPlayoutAdTimeCodes:");

		if(time_codes==null || time_codes.size()==0){//若時間碼為null或length=0,取得廣告實際沒有任何時間碼的廣告
			return getPlayoutAdPostrollWhenNoTimeCodes(isZeroAdsMode);
		}
		
		Log.info(TAG, "getPlayoutAdTimeCodes:: " + time_codes.size());



		ArrayList<AdScheduledTime> mPlayoutAdTimeCodesList = new ArrayList<AdScheduledTime>();//廣告結果list

		if(timecode_durations==null || timecode_durations.size()==0){//若時間碼長度的為null或length=0,取得廣告實際沒有任何時間碼的廣告
			return getPlayoutAdPostrollWhenNoTimeCodes(isZeroAdsMode);
		}

		Log.info(TAG, "getPlayoutAdTimeCodes:: " + timecode_durations.size());

		int maxMidrollCount = 0;

		// The count is the size of the shorter list, so unpaired entries of the longer one are
		// ignored; 3 codes with 2 durations give 2 midrolls.
		if(time_codes.size() == timecode_durations.size()){//若1.timecode有, 2.playout timecode有

			maxMidrollCount = time_codes.size();//取得時間碼正常的長度
			
		}else if(time_codes.size() > timecode_durations.size()){

			maxMidrollCount = timecode_durations.size();
			
		}else if(time_codes.size() < timecode_durations.size()){

			maxMidrollCount = time_codes.size();
		}
		
		Log.info(TAG, title + ", maxMidrollCount = " + maxMidrollCount);

		mPlayoutAdTimeCodesList.clear();

		//先以play_time為原點來描timecode的起始時間
		long current_time = System.currentTimeMillis();
		long mPlayStartTime = current_time;
		long mPlayEndTime = end_time;

		// Same anchoring rule as the postroll-only helper, except that here both branches set both
		// the start and the end.
		if(start_time <= current_time && current_time <= end_time && !isZeroAdsMode){
			mPlayStartTime = start_time;
			mPlayEndTime = end_time;
		}else{
			mPlayStartTime = current_time;
			mPlayEndTime = current_time - start_time + end_time;

		}

		// Running total of earlier ad durations in milliseconds; each time code is a content
		// offset, so every earlier break pushes later slots and the postroll back.
		long timeCodeSum = 0;
		for(int i=0;i<maxMidrollCount;i++){//播放midroll

			long timeCode = time_codes.get(i);
			long timeCodeDuration = timecode_durations.get(i);

			timeCode = timeCode * 1000;
			timeCodeDuration = timeCodeDuration * 1000;

			// Example with anchor T, codes [60, 300] and durations [30, 15]: the first slot runs
			// T+60,000 to T+90,000, the second T+330,000 to T+345,000, and the postroll starts at
			// T plus length plus 45,000.
			long program_midroll_start = mPlayStartTime + timeCode + timeCodeSum;

			long program_midroll_end = mPlayStartTime + timeCode + timeCodeDuration + timeCodeSum;

			timeCodeSum = timeCodeSum + timeCodeDuration;

			AdScheduledTime adScheduledTime = new AdScheduledTime();
			adScheduledTime.setType(0);
			adScheduledTime.setStartTime(program_midroll_start);
			adScheduledTime.setEndTime(program_midroll_end);
			// Time code and duration are stored back in seconds.
			adScheduledTime.setTimeCode(timeCode/1000);
			adScheduledTime.setTimeCodeDuration(timeCodeDuration/1000);
			Log.info(TAG ,"Program midroll ad = " + adScheduledTime);
			mPlayoutAdTimeCodesList.add(adScheduledTime);

		}

		long program_postroll_start = mPlayStartTime + Long.parseLong(length) + timeCodeSum;
		long program_postroll_end = mPlayEndTime;

		AdScheduledTime adScheduledTime = new AdScheduledTime();
		adScheduledTime.setType(1);
		adScheduledTime.setStartTime(program_postroll_start);
		adScheduledTime.setEndTime(program_postroll_end);
		Log.info(TAG ,"Program postroll ad = " + adScheduledTime);
		mPlayoutAdTimeCodesList.add(adScheduledTime);

		return mPlayoutAdTimeCodesList;


	}


	/**
	 * Returns the field itself, not a copy, so it may be null and changes to it affect this
	 * program.
	 */
	public ArrayList<Integer> getVodChannelAdTimeCodes(){
		
		return time_codes;
	}

	/**
	 * Finds the end time closest to now and shifts every slot so that this end time falls on now; it
	 * mutates and returns the same objects. It returns null for null or empty input.
	 */
	public ArrayList<AdScheduledTime> getPlayoutAdTimeCodesAndShiftRealTime(ArrayList<AdScheduledTime> scheduledTimeList){

		Log.info(TAG, "getPlayoutAdTimeCodesAndShiftRealTime:");

		if(scheduledTimeList==null || scheduledTimeList.size()==0){
			return null;
		}

		long currentTimeInMilliseconds = System.currentTimeMillis();

		// nearestProgramStartTime is computed but never used; nearestProgramEndTime sets the shift.
		long nearestProgramStartTime = System.currentTimeMillis();
		long nearestProgramEndTime = System.currentTimeMillis();
		
		// Starts at the current time as a large initial bound; since the test uses <=, among equal
		// distances the later entry in the list wins.
		long diff = System.currentTimeMillis();

		for(AdScheduledTime time : scheduledTimeList){
			
			if(time.getStartTime() < nearestProgramStartTime){
				nearestProgramStartTime =  time.getStartTime();
			}
			
			if(Math.abs(currentTimeInMilliseconds-time.getEndTime()) <= diff){//只取時間差最小的天然時間
				diff = Math.abs(currentTimeInMilliseconds-time.getEndTime());
				nearestProgramEndTime = time.getEndTime();
			}
			
		}
		
		// Signed, so an end time still to come is moved back to now rather than further ahead.
		diff = currentTimeInMilliseconds - nearestProgramEndTime;

		ArrayList<AdScheduledTime> realTimeObject = new ArrayList<AdScheduledTime>();
		
		for(AdScheduledTime time : scheduledTimeList){

			// Example: now 10,000 with end times 9,000 and 12,000 picks 9,000 (distance 1,000), so
			// diff is +1,000 and a slot 8,000 to 9,000 becomes 9,000 to 10,000.
			time.setStartTime(time.getStartTime()+diff);
			
			time.setEndTime(time.getEndTime()+diff);
			
			realTimeObject.add(time);
		}

		return realTimeObject;
	}
	
	/**
	 * Joins the durations with commas, so [30, 15] gives "30,15"; a null or empty list gives "".
	 */
	public String getTimeCodesDurationsString() {
		StringBuilder sb = new StringBuilder();
		if (timecode_durations != null && timecode_durations.size() > 0) {
			Log.info(TAG, "getTimeCodesDurationsString timecode_durations != null ");
			for (int i = 0; i < timecode_durations.size(); i++) {
				sb.append(timecode_durations.get(i));
				if (i < timecode_durations.size() - 1) {
					// add separator
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Same joining for time_codes; a null or empty list yields "".
	 */
	public String getTimeCodesString() {
		StringBuilder sb = new StringBuilder();
		if (time_codes != null && time_codes.size() > 0) {
			for (int i = 0; i < time_codes.size(); i++) {
				sb.append(time_codes.get(i));
				if (i < time_codes.size() - 1) {
					// add separator
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}
}
