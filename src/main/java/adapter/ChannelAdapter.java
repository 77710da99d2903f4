/*
 * Feeds a channel list whose rows are an optional banner, then an optional campaign title image,
 * then one row per lineup entry. Setters store the lists, selection and channel key, which the row
 * count, view type and bind methods read later. Every position-based method shifts the row index
 * down by one per header present before indexing channels. Each channel row's second line comes
 * from a lazily built program repository, chosen by content type and, for vod and playout
 * channels, by the current channel key.
 */
package adapter;

import java.util.ArrayList;

import app.base.StringLocalizer;
import app.model3.ContentBanner;
import epg2.EpgScheduleTableApiImpl;
import epg2.ProgramRepository;
import ui.holder.BannerView;
import ui.holder.ChannelItemView;
import ui.holder.ImageBindable;
import app.common.CollectionUtils;
import com.normedex.lib.utils.Log;
import database.AppServiceLocator;
import text.validation.StringUtils;
import epg.EpgLineupDTO;
import epg.EpgScheduleDTO;

public class ChannelAdapter extends StringLocalizer implements ChannelAdapterContract {

    private final String TAG = ChannelAdapter.class.getSimpleName();
    private final boolean portrait;
    private final AppServiceLocator provider;

    private ArrayList<EpgLineupDTO> channels;
    private ProgramRepository dataSource;
    private boolean hasTitle;
    private String campaignTitle;
    private ArrayList<ContentBanner> banners;
    private boolean hasBanner = false;
    /**
     * Channel id of the highlighted row, compared with each entry's channel id as text; null
     * matches nothing.
     */
    private String selectedId = "";
    /**
     * Key in the form group#number, split by setChannelKey into channelGroup and channelNumber.
     */
    private String channelKey = "";
    private String channelGroup = "";
    private String channelNumber = "";
    /**
     * Together with boundBannerHolder, records which banner view already received the current
     * banner list.
     */
    private boolean bannerBound = false;
    private BannerView boundBannerHolder;


    public ChannelAdapter(boolean portrait, AppServiceLocator provider) {
        this.portrait = portrait;
        this.provider = provider;
    }

    /**
     * Built on first use, so the repository is created only when a row needs program data.
     */
    private ProgramRepository getDataSource() {
        if (dataSource == null)
            dataSource = new EpgScheduleTableApiImpl(provider);
        return dataSource;
    }

    @Override
    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
        if (StringUtils.isEmpty(this.channelKey)) {
            this.channelGroup = "";
            this.channelNumber = "";
        } else {
            // A non-empty key must contain '#', otherwise indexOf returns -1 and substring throws.
            // For example, news#12 gives group news and number 12.
            this.channelGroup = this.channelKey.substring(0, this.channelKey.indexOf("#"));
            this.channelNumber = this.channelKey.substring(this.channelKey.indexOf("#") + 1);
        }
    }

    @Override
    public int getViewType(int position) {
        // Rows come in this order: banner (type 2) at 0, title (type 5) at 0 or 1, then channels
        // (type 3). With both headers, position 1 is the title and position 2 the first channel.
        if (hasBanner && position == 0) {
            return 2;//加banner
        } else if (hasTitle && position == 0) {
            return 5;
        } else if (hasBanner && hasTitle && position == 1) {
            return 5;//加標題
        } else {
            return 3;
        }
    }

    @Override
    public void bindChannelItemView(ChannelItemView holder, int position) {
        Log.d(TAG, "onBindChannelItemView position = " + position);

        // Skips the header rows to get a channels index; with banner and title, position 2 maps to
        // channel 0.
        if (hasBanner) {
            position = position - 1;
        }

        if (hasTitle) {
            position = position - 1;
        }

        EpgLineupDTO EpgLineupDTO = channels.get(position);
        String title = localize(EpgLineupDTO.getLogoMobile());
        String name = EpgLineupDTO.getName();
        String describe;
        EpgScheduleDTO program = getDataSource().getProgram(EpgLineupDTO.getContentType(),
                String.valueOf(EpgLineupDTO.getStationId()));
        // The second line is the program's title plus its subtitle, and a blank subtitle leaves a
        // trailing space. With no program it shows a no-schedule placeholder, and unknown content
        // types show a searching text.
        if ("channel".equals(EpgLineupDTO.getContentType())) {
            describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
        } else if ("vod-channel".equals(EpgLineupDTO.getContentType())) {
            // Only an entry whose category equals the key's group swaps the station program for
            // the next program at the key's number; other entries keep the getProgram result.
            if (!StringUtils.isEmpty(channelNumber) && EpgLineupDTO.getCategory().equals(channelGroup)) {
                String vodChannelPosKey = channelKey.substring(channelKey.indexOf("#") + 1);
                program = getDataSource().getNextProgram(String.valueOf(EpgLineupDTO.getStationId()),
                        vodChannelPosKey);
            }
            describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
        } else if ("playout-channel".equals(EpgLineupDTO.getContentType())) {
            // Same rule as for vod channels, but it asks for the current program at the key's
            // number.
            if (!StringUtils.isEmpty(channelNumber) && EpgLineupDTO.getCategory().equals(channelGroup)) {
                String playoutChannelPosKey = channelKey.substring(channelKey.indexOf("#") + 1);
                program = getDataSource().getCurrentProgram(String.valueOf(EpgLineupDTO.getStationId()),
                        playoutChannelPosKey);
            }
            describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
        } else {
            describe = "搜尋中...";
        }

        holder.setSecondTitle(describe);
        holder.setIconUrl(title);
        holder.setTitle(name);

        // The selection icon is white in portrait and purple in landscape, and it is lit when the
        // entry's isSel is 1.
        if (isPortrait())
            holder.setRightIconWhite(1 == EpgLineupDTO.getIsSel());
        else
            holder.setRightIconPurple(1 == EpgLineupDTO.getIsSel());

        Log.info(TAG, "selectChannelId = " + selectedId);
        // The row is highlighted when its channel id, as text, equals selectedId.
        holder.setChannelSelected(String.valueOf(EpgLineupDTO.getChannelId()).equals(selectedId));

        holder.setSecondTitle(describe);
    }

    @Override
    public void bindChannelItemViewByType(ChannelItemView holder, int position, int updateViewType) {
        Log.d(TAG, "onBindChannelItemView by updateViewType position = " + position);

        // Only update type 1 is handled. It recomputes the second line as a full bind does and
        // leaves icon, title and highlight untouched; any other type does nothing.
        switch (updateViewType) {
            case 1:
                if (hasBanner) {
                    position = position - 1;
                }

                if (hasTitle) {
                    position = position - 1;
                }

                EpgLineupDTO EpgLineupDTO = channels.get(position);
                EpgScheduleDTO program = getDataSource().getProgram(EpgLineupDTO.getContentType(),
                        String.valueOf(EpgLineupDTO.getStationId()));
                String describe;
                if ("channel".equals(EpgLineupDTO.getContentType())) {
                    describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
                } else if ("vod-channel".equals(EpgLineupDTO.getContentType())) {
                    if (!StringUtils.isEmpty(channelNumber) && EpgLineupDTO.getCategory().equals(channelGroup)) {
                        String vodChannelPosKey = channelKey.substring(channelKey.indexOf("#") + 1);
                        program = getDataSource().getNextProgram(String.valueOf(EpgLineupDTO.getStationId()),
                                vodChannelPosKey);
                    }
                    describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
                } else if ("playout-channel".equals(EpgLineupDTO.getContentType())) {
                    if (!StringUtils.isEmpty(channelNumber) && EpgLineupDTO.getCategory().equals(channelGroup)) {
                        String playoutChannelPostKey = channelKey.substring(channelKey.indexOf("#") + 1);
                        program = getDataSource().getCurrentProgram(String.valueOf(EpgLineupDTO.getStationId()),
                                playoutChannelPostKey);
                    }
                    describe = program != null ? program.getTitle() + " " + emptyIfNull(program.getSubtitle()) : "目前暫無節目表";
                } else {
                    describe = "搜尋中...";
                }

                holder.setSecondTitle(describe);
                break;
        }
    }

    @Override
    public void bindBannerItemView(BannerView holder, int position) {
        // Banners are handed to each view once per banner list; later binds keep the existing banner content.
        if (!bannerBound || boundBannerHolder != holder) {
            bannerBound = true;
            boundBannerHolder = holder;
            holder.setBannerData(banners);
        }
    }

    @Override
    public void setBannerData(ArrayList<ContentBanner> bannerList) {
        this.banners = bannerList;
        // Clearing the flag makes the next bindBannerItemView push the new list, even to the same
        // view.
        bannerBound = false;
        // A null or empty list removes the banner row, which moves every later row up by one
        // position.
        hasBanner = !CollectionUtils.isEmpty(this.banners);
        Log.d(TAG, " setAdapterBannerData isHasBanner = " + hasBanner);
    }

    @Override
    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
        hasTitle = !StringUtils.isEmpty(this.campaignTitle);
    }

    @Override
    public int getItemCount() {
        // Header rows are counted even with no channels, so banner and title alone still give 2
        // rows.
        if (!CollectionUtils.isEmpty(channels)) {
            if (hasBanner && hasTitle)
                return channels.size() + 2;
            else if (hasBanner || hasTitle)
                return channels.size() + 1;
            else
                return channels.size();
        } else {
            int size = 0;
            if (hasBanner) {
                size = size + 1;
            }

            if (hasTitle) {
                size = size + 1;
            }

            return size;
        }
    }

    @Override
    public EpgLineupDTO findChannel(int position) {
        if (hasBanner) {
            position--;
        }

        if (hasTitle) {
            position--;
        }

        // Header positions map below zero and return null instead of a channel.
        if (position < 0) {
            return null;
        }

        return channels.get(position);
    }

    @Override
    public EpgLineupDTO getChannel(int position) {
        if (hasBanner) {
            position = position - 1;
        }

        if (hasTitle) {
            position = position - 1;
        }

        // Same mapping as findChannel.
        if (position < 0) {
            return null;
        }

        return channels.get(position);
    }

    @Override
    public int getSelectedPosition() {
        // Walks channels for the selected id and adds the header count; the third channel with
        // banner and title gives 4. When nothing matches, the result is channels.size() with no
        // header offset.
        int selectedPosition = 0;
        for (EpgLineupDTO channel : channels) {
            if (selectedId != null && selectedId.equals(String.valueOf(channel.getChannelId()))) {
                if (hasBanner && hasTitle) {
                    return selectedPosition + 2;
                } else if (hasBanner || hasTitle) {
                    return selectedPosition + 1;
                } else {
                    return selectedPosition;
                }
            }
            selectedPosition = selectedPosition + 1;
        }
        return selectedPosition;
    }

    /**
     * Values that StringUtils.isBlank reports as blank become empty; all others pass through
     * unchanged.
     */
    private String emptyIfNull(String value) {
        return StringUtils.isBlank(value) ? "" : value;
    }

    @Override
    public void unbindView(ChannelItemView holder) {
        holder.resetIcon();
    }

    @Override
    public boolean isPortrait() {
        return this.portrait;
    }

    @Override
    public void bindTitleView(ImageBindable holder, int position) {
        holder.loadImage(this.campaignTitle);
    }

    @Override
    public String getTitle(int position) {
        return "";
    }

    @Override
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void setChannels(ArrayList<EpgLineupDTO> channels) {
        this.channels = channels;
    }
}
