/*
 * Loads a channel lineup, picks one channel from it and shows that channel's program schedule on a
 * ScheduleView, then lets the user step through the lineup and open programs. loadSchedule asks
 * the lineup repository for the lineup. Its callback stores the channel list and index, then hands
 * the chosen channel to one of three loaders by content type: looping VOD, playout or regular
 * channel. Each loader resets the shared scheduleGroups and pageIndex, calls onLoadStart and
 * fetches programs from the program repository. It turns them into ProgramItem rows, either as one
 * flat list or grouped by calendar day with a matching list of day labels. goToNext and
 * goToPrevious reuse the same dispatch, and playItem and selectQuality read the channel at
 * channelIndex, so they rely on a lineup having arrived first.
 */
package epg;

import android.text.format.DateFormat;

import com.normedex.lib.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import account.AccountManager;
import epg2.EpgScheduleTableApiImpl;
import epg2.LineupRepository;
import epg2.LineupRepositoryImpl;
import epg2.ProgramRepository;
import text.validation.StringUtils;
import database.AppServiceLocator;

public class ChannelScheduleController implements ScheduleNavigator{

    private final ScheduleView screen;
    private final AppServiceLocator dataContext;
    private final String tag = ChannelScheduleController.class.getSimpleName();
    private LineupRepository scheduleSource;
    private ArrayList<EpgLineupDTO> channels;
    /**
     * Starts at 1 so that, before a lineup arrives, goToNext and goToPrevious keep channelIndex at
     * 0. onLineup sets it to the lineup size, which is the bound both methods wrap around.
     */
    private int channelCount = 1;
    /**
     * Position in channels of the channel being shown. It is set by the lineup callback and moved
     * by goToNext and goToPrevious.
     */
    private int channelIndex;
    private ProgramRepository channelDatabase;
    /**
     * Day groups of the last grouped load, keyed 0, 1, 2 … in page order. The linked map keeps
     * insertion order, so iteration follows the days. Every loader clears it first, and this same
     * map instance is passed to the screen.
     */
    private final LinkedHashMap<Integer, ArrayList<ProgramItem>> scheduleGroups = new LinkedHashMap<>();
    /**
     * Key of the group being filled while a grouped load walks its list. It is reset to 0 at the
     * start of each load and left at the last group's key afterwards.
     */
    private int pageIndex = 0;
    /**
     * Kept from loadSchedule after defaulting, and passed to the player by selectQuality.
     */
    private String categoryId;
    private String contentId;

    public ChannelScheduleController(ScheduleView screen,AppServiceLocator dataContext) {
        this.screen = screen;
        this.dataContext = dataContext;
    }

    /**
     * Creates the lineup repository on first use and reuses it for every later call.
     */
    private LineupRepository getScheduleSource() {
        if (scheduleSource == null) {
            scheduleSource = new LineupRepositoryImpl(tag,dataContext);
        }
        return scheduleSource;
    }

    /**
     * Receives the lineup result. Both paths call onLoadEnd to match the onLoadStart in
     * loadSchedule. An error or a missing selected channel closes the screen.
     */
    private final LineupRepository.LineupCallback sourceCallback = new LineupRepository.LineupCallback() {
        @Override
        public void onError(String code, String message) {
            Log.error(tag, " onGetChannelLineup fail ( " + code + ", " + message);
            screen.onLoadEnd();
            screen.closeScreen();
        }

        @Override
        public void onLineup(ArrayList<EpgLineupDTO> list, EpgLineupDTO dto, int index) {
            screen.onLoadEnd();
            channels = list;
            channelCount = channels.size();
            if (dto != null) {
                // Stored so that the next and previous moves start from the channel the lineup
                // picked.
                channelIndex = index;
                screen.setTitle(dto.getName());
                // The content type picks the loader. Anything other than the two named types,
                // including null, gets the regular channel schedule.
                if("vod-channel".equals(dto.getContentType())) {
                    loadVodSchedule(dto.getStationId(),System.currentTimeMillis(),dto.getPlayoutMode());
                } else if ("playout-channel".equals(dto.getContentType())) {
                    loadPlayoutSchedule(dto.getStationId(),System.currentTimeMillis(), dto.getPlayoutMode());
                } else {
                    loadChannelSchedule(dto.getStationId(),System.currentTimeMillis());
                }
            } else {
                screen.closeScreen();
            }
        }
    };

    /**
     * Loads a playout channel's programs through fetchLatestPrograms and shows them grouped by
     * day, with day labels and the position of the airing program. replayMode 1 marks every row
     * replayable and tells the screen replay is on; other values mark only the airing row.
     */
    private void loadPlayoutSchedule(int channelId, long now, int replayMode) {
        final String channelName = String.valueOf(channelId);
        // without replay the schedule starts from now, otherwise from the beginning
        long time = replayMode == 0 ? now : 0L;
        scheduleGroups.clear();
        pageIndex = 0;
        screen.onLoadStart();
        getChannelDatabase().fetchLatestPrograms(channelName, time, new ProgramRepository.ProgramCallback() {
            @Override
            public void onError(String sqlErrorCode, String sysErrorCode) {
                screen.onLoadEnd();
                Log.error(tag, "SqlErrorCode = " + sqlErrorCode);
                screen.showEmpty();
            }

            @Override
            public void onPrograms(ArrayList<EpgScheduleDTO> list) {
                screen.onLoadEnd();
                ArrayList<ProgramItem> programItems = new ArrayList<>();
                // The first pass below adds one label per run of equal dates, and starting from
                // the empty string makes the first date always count as new. The second pass
                // breaks groups on the same date changes, so a non-empty list yields as many
                // labels as groups, with label i belonging to group key i.
                ArrayList<String> days = new ArrayList<>();
                {
                    String lastDate = "";
                    for (EpgScheduleDTO dto : list) {
                        String date = formatDate(dto.getStartTime());
                        Log.debug(tag,"date:"+date);
                        if (!date.equals(lastDate)) {
                            days.add(formatDayLabel(date));
                            lastDate = date;
                        }
                    }
                }
                // current stays 0 when no program covers now. Otherwise it is the group key plus
                // the number of earlier programs plus one. Example: the airing program is the
                // third row and falls in group 0, so current = 0 + 2 + 1 = 3.
                int current  = 0;
                int count = 0;
                String lastDate = "";
                for (EpgScheduleDTO scheduleDTO : list) {
                    ProgramItem programItem = toProgramItem(scheduleDTO);
                    programItem.setType("playout-channel");
                    programItem.setTitle(scheduleDTO.getTitle());
                    programItem.setChannelName(getChannelDatabase().getWeekdayName(scheduleDTO.getDescriptionId()));
                    if (replayMode == 1) {
                        programItem.setReplayable(true);
                    }
                    // The interval is half-open, so a program ending exactly at now is not airing,
                    // while the one starting at now is.
                    if(now >= scheduleDTO.getStartTime() && now < scheduleDTO.getEndTime()) {
                        programItem.setLive(true);
                        programItem.setCurrent(true);
                        programItem.setReplayable(true);
                        current = pageIndex+ count + 1;
                    }
                    String date = formatDate(scheduleDTO.getStartTime());
                    // a new day starts a new group
                    if (!StringUtils.isEmpty(lastDate) && !date.equals(lastDate)) {
                        // The group is copied before programItems is cleared and reused. Storing
                        // programItems itself would leave every group pointing at one list that
                        // ends up holding only the last day.
                        ArrayList<ProgramItem> programs = new ArrayList<>();
                        programs.addAll(programItems);
                        scheduleGroups.put(pageIndex, programs);
                        programItems.clear();
                        pageIndex++;
                    }
                    programItems.add(programItem);
                    lastDate = date;
                    count++;
                }
                // The last day never meets a date change inside the loop, so it is stored here.
                // With an empty list this still stores an empty group under key 0 while days stays
                // empty.
                ArrayList<ProgramItem> programs = new ArrayList<>();
                programs.addAll(programItems);
                scheduleGroups.put(pageIndex, programs);
                programItems.clear();
                screen.showPlayoutSchedule(days, scheduleGroups,current,(replayMode == 1  ? true : false));
            }
        });
    }

    /**
     * Creates the program repository on first use. All loaders and the row builders share this one
     * instance.
     */
    private ProgramRepository getChannelDatabase() {
        if (channelDatabase == null) {
            channelDatabase = new EpgScheduleTableApiImpl(dataContext);
        }
        return channelDatabase;
    }

    /**
     * Formats a start time as 24-hour hours and minutes in the default time zone, for example
     * 21:05.
     */
    private String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Loads a VOD channel whose program list repeats. It reads the program count and the latest
     * time synchronously and works out which point of the list matches now. It then fetches the
     * programs and shows them as one flat list with the index of the matching row.
     */
    private void loadVodSchedule(int channelId, long now, int replayMode) {
        final String channelName = String.valueOf(channelId);
        scheduleGroups.clear();
        pageIndex = 0;
        screen.onLoadStart();
        long totallength = getChannelDatabase().getProgramCount(channelName);
        long curliststarttime = getChannelDatabase().getLatestTime(channelName);
        // A count of zero or less shows the empty state and returns before the modulo below, which
        // would throw ArithmeticException on a zero divisor.
        if(totallength <= 0){
            screen.onLoadEnd();
            screen.showEmpty();
            return;
        } else {
            // the VOD list loops, so map the current time into the list's first run
            long realtime = curliststarttime+ (now - curliststarttime)%totallength;
            // Worked example: latest time 1000, now 3500 and count 1000 give 1000 + 2500 % 1000 =
            // 1500. Rows are matched against this time below, not against now.
            long time = realtime;
            Log.error(tag, "realtime = " + realtime + " currenttime = " + now + " totallength = " + totallength);
            getChannelDatabase().fetchPrograms(channelName, now, new ProgramRepository.ProgramCallback() {
                @Override
                public void onError(String sqlErrorCode, String sysErrorCode) {
                    screen.onLoadEnd();
                    Log.error(tag, "SqlErrorCode = " + sqlErrorCode);
                    screen.showEmpty();
                }
                @Override
                public void onPrograms(ArrayList<EpgScheduleDTO> list) {
                    screen.onLoadEnd();
                    ArrayList<ProgramItem> programItems = new ArrayList<>();
                    {
                        // currentCount is the zero-based row of the program covering time, and it
                        // stays 0 when none does. Unlike the playout loader, it carries no group
                        // offset.
                        int count = 0;
                        int currentCount = 0;
                        for (EpgScheduleDTO scheduleDTO : list) {
                            ProgramItem programItem = toProgramItem(scheduleDTO);
                            programItem.setType("vod-channel");
                            // The row's title joins title and subtitle, and its subtitle slot
                            // takes the getWeekdayName lookup instead.
                            programItem.setTitle(scheduleDTO.getTitle() + " " + scheduleDTO.getSubtitle());
                            programItem.setSubtitle(getChannelDatabase().getWeekdayName(scheduleDTO.getDescriptionId()));
                            if (replayMode == 1) {
                                programItem.setReplayable(true);
                            }
                            if(time >= scheduleDTO.getStartTime() && time < scheduleDTO.getEndTime()) {
                                programItem.setCurrent(true);
                                programItem.setLive(true);
                                programItem.setReplayable(true);
                                currentCount = count;
                            }
                            programItems.add(programItem);
                            count++;
                        }
                        screen.showSchedule(programItems, currentCount,(replayMode == 1 ? true : false));
                    }
                }
            });
        }
    }

    /**
     * Copies the fields every loader needs from a schedule record into a new row. Callers then set
     * the type, title and flags, overwriting the title and sometimes the subtitle set here. The
     * record id becomes the row index that selectQuality later passes to the player.
     */
    private ProgramItem toProgramItem(EpgScheduleDTO scheduleDTO) {
        ProgramItem programItem = new ProgramItem();
        programItem.setIndex(scheduleDTO.getId());
        programItem.setTitle(scheduleDTO.getTitle());
        programItem.setSubtitle(scheduleDTO.getSubtitle());
        programItem.setGenre(scheduleDTO.getGenre());
        programItem.setTime(formatTime(scheduleDTO.getStartTime()));
        programItem.setThumbnail(scheduleDTO.getThumbnail());
        Log.debug(tag, "AssetId:"+scheduleDTO.getAssetId());
        programItem.setAssetId(scheduleDTO.getAssetId());
        return programItem;
    }

    /**
     * Gives the calendar date of a start time as yyyy-MM-dd in the default time zone. Grouping
     * compares these strings, and formatDayLabel parses them with java.sql.Date.valueOf, which
     * accepts only this pattern, so the two must stay in step.
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return simpleDateFormat.format(date);
    }

    /**
     * Loads a regular channel's programs from now onward through fetchProgramsAfter and shows them
     * grouped by day with labels, like the playout loader. It has no current position and takes no
     * replay mode from the channel, and each row's title comes from the record's name.
     */
    private void loadChannelSchedule(int channelId, long now) {
        final String channelName = String.valueOf(channelId);
        scheduleGroups.clear();
        pageIndex = 0;
        screen.onLoadStart();
        getChannelDatabase().fetchProgramsAfter(channelName, now, new ProgramRepository.ProgramCallback() {
            @Override
            public void onError(String sqlErrorCode, String sysErrorCode) {
                screen.onLoadEnd();
                Log.error(tag, "SqlErrorCode = " + sqlErrorCode);
                screen.showEmpty();
            }

            @Override
            public void onPrograms(ArrayList<EpgScheduleDTO> list) {
                screen.onLoadEnd();
                ArrayList<ProgramItem> programItems = new ArrayList<>();
                // Same label pass as in loadPlayoutSchedule, giving one label per group for a
                // non-empty list.
                ArrayList<String> days = new ArrayList<>();
                {
                    String lastDate = "";
                    for (EpgScheduleDTO dto : list) {
                        String date = formatDate(dto.getStartTime());
                        Log.debug(tag,"date:"+date);
                        if (!date.equals(lastDate)) {
                            days.add(formatDayLabel(date));
                            lastDate = date;
                        }

                    }
                }
                String lastDate = "";
                for (EpgScheduleDTO dto : list) {
                    ProgramItem programItem = toProgramItem(dto);
                    programItem.setType("channel");
                    programItem.setTitle(dto.getName());
                    programItem.setChannelName(getChannelDatabase().getWeekdayName(dto.getDescriptionId()));
                    // A program covering now is flagged live and replayable; current is not set in
                    // this loader.
                    if(now >= dto.getStartTime() && now < dto.getEndTime()) {
                        programItem.setLive(true);
                        programItem.setReplayable(true);
                    }
                    String date = formatDate(dto.getStartTime());
                    // a new day starts a new group
                    if (!StringUtils.isEmpty(lastDate) && !date.equals(lastDate)) {
                        // Copied for the same reason as in loadPlayoutSchedule, because
                        // programItems is cleared and reused.
                        ArrayList<ProgramItem> programs = new ArrayList<>();
                        programs.addAll(programItems);
                        scheduleGroups.put(pageIndex, programs);
                        programItems.clear();
                        pageIndex++;
                    }
                    programItems.add(programItem);
                    lastDate = date;
                }
                // Stores the last day's group, which the loop never closes. An empty list yields
                // an empty group 0.
                ArrayList<ProgramItem> programs = new ArrayList<>();
                programs.addAll(programItems);
                scheduleGroups.put(pageIndex, programs);
                programItems.clear();
                screen.showPinnedSchedule(days, scheduleGroups);
            }
        });
    }

    /**
     * Builds a day label from a yyyy-MM-dd string. The target date and today are both parsed to
     * local midnight and divided by the milliseconds in a day, so their difference counts whole
     * days: today gives 0 and the next day gives 1. Those two get their own prefix. Every date
     * then gets month, day and weekday, and other days get no prefix.
     */
    private static String formatDayLabel(String dateText) {
        Date date = java.sql.Date.valueOf(dateText);
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int, and dividing the long
        // millisecond value by it keeps the result a long.
        long targetDays =  date.getTime() / (1000 * 60 * 60 * 24);
        long currentDays  =  java.sql.Date.valueOf(DateFormat.format("yyyy-MM-dd",System.currentTimeMillis()).toString()).getTime() / (1000 * 60 * 60 * 24);
        int diffDays = (int)(targetDays - currentDays);
        StringBuilder label = new StringBuilder();
        switch (diffDays) {
            case 0:
                label.append("今日／");
                break;
            case 1:
                label.append("明日／");
                break;
            default:
                break;
        }
        label.append(DateFormat.format("M月dd日／E", date));
        return label.toString();
    }

    /**
     * Moves to the next channel, wrapping from the last back to the first; with five channels,
     * index 4 becomes 0. The index moves even when channels is null or empty, but nothing loads
     * then.
     */
    @Override
    public void goToNext() {
        channelIndex = channelIndex + 1;
        if(channelIndex >= channelCount) {
            channelIndex = 0;
        }
        if (channels != null && !channels.isEmpty()) {
            screen.setTitle(channels.get(channelIndex).getName());
            int channelId = channels.get(channelIndex).getStationId();
            int replayMode = channels.get(channelIndex).getPlayoutMode();
            String type = channels.get(channelIndex).getContentType();
            if("vod-channel".equals(type)) {
                loadVodSchedule(channelId,System.currentTimeMillis(), replayMode);
            } else if ("playout-channel".equals(type)) {
                loadPlayoutSchedule(channelId,System.currentTimeMillis(), replayMode);
            } else {
                loadChannelSchedule(channelId,System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns without loading when contentId is empty, and falls back to "500" when categoryId is
     * empty. Both values are kept in fields. The lineup for the account's headend is then
     * requested, and the result arrives in sourceCallback.
     */
    @Override
    public void loadSchedule(String categoryId, String contentId) {
        boolean parameterNotEmpty = !StringUtils.isEmpty(contentId);
        if (!parameterNotEmpty) {
            return;
        }
        if(!StringUtils.isNotEmpty(categoryId)) {
            categoryId = "500";
        }
        Log.debug(tag,"onGetChannelSchedule categoryId = "+categoryId);
        Log.debug(tag,"onGetChannelSchedule contentId = "+contentId);
        this.categoryId = categoryId;
        this.contentId = contentId;
        screen.onLoadStart();
        String headendId = AccountManager.getInstance().getHeadendId();
        getScheduleSource().getLineupByCategoryAndChannel(headendId, categoryId, contentId, sourceCallback);
    }

    /**
     * Moves to the previous channel, wrapping from the first to the last: with channelCount 5,
     * index 0 becomes 4.
     */
    @Override
    public void goToPrevious() {
        channelIndex = channelIndex - 1;
        if(channelIndex < 0  ) {
            channelIndex = channelCount-1;
        }
        if (channels != null && !channels.isEmpty()) {
            screen.setTitle(channels.get(channelIndex).getName());
            int channelId = channels.get(channelIndex).getStationId();
            int replayMode = channels.get(channelIndex).getPlayoutMode();
            String type = channels.get(channelIndex).getContentType();
            if("vod-channel".equals(type)) {
                loadVodSchedule(channelId,System.currentTimeMillis(), replayMode);
            } else if ("playout-channel".equals(type)) {
                loadPlayoutSchedule(channelId,System.currentTimeMillis(), replayMode);
            } else {
                loadChannelSchedule(channelId,System.currentTimeMillis());
            }
        }
    }

    /**
     * Shows a detail dialog for a row, and a null row does nothing. VOD rows get an empty time
     * line with their own title and subtitle. Other rows get their start time, title and subtitle
     * joined by a space, and the channel name as the second line.
     */
    @Override
    public void playItem(ProgramItem item) {
        if(item != null) {
            if (channels.get(channelIndex).getContentType().equals("vod-channel")) {
                screen.showDialog("", item.getTitle(), item.getSubtitle());
            } else {
                String title = item.getTitle() + " " + item.getSubtitle();
                String subTitle = item.getChannelName();
                screen.showDialog(item.getTime(), title, subTitle);
            }
        }
    }

    /**
     * Opens the player for the current channel. Only VOD and playout channels with replayMode 1
     * pass a program: contentId is the channel id, '#' and the asset id, so channel 12 and asset
     * A7 give "12#A7", sent with the row index. Every other case passes an empty content id and
     * -1.
     */
    @Override
    public void selectQuality(ProgramItem item) {
        EpgLineupDTO epgLineupDTO = channels.get(channelIndex);
        int replayMode = epgLineupDTO.getPlayoutMode();
        if(epgLineupDTO.getContentType().equals("vod-channel") || epgLineupDTO.getContentType().equals("playout-channel")) {
            String contentId = epgLineupDTO.getChannelId()+"#"+item.getAssetId();
            if(replayMode == 1) {
                screen.openPlayer(epgLineupDTO.getContentType(), epgLineupDTO.getChannelId(), categoryId, contentId,item.getIndex());
            } else {
                screen.openPlayer(epgLineupDTO.getContentType(), epgLineupDTO.getChannelId(), categoryId,"",-1);
            }
        } else {
            screen.openPlayer(epgLineupDTO.getContentType(), epgLineupDTO.getChannelId(), categoryId,"",-1);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }

    @Override
    public void exitPlayer() {
        screen.goBack();
    }
}
