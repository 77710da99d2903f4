package app.lineup;

import android.content.Context;

import java.util.ArrayList;

import app.epg.EpgLineupDTO;

/**
 * Interface for accessing channel lineup data.
 */
@Deprecated
public interface ChannelLineupSource {

    /**
     * Load the channels for a specific category.
     *
     * @param context          The context to use.
     * @param headendId        The head end ID.
     * @param categoryId       The category ID.
     * @param selectedChId     The channel ID to search for.
     * @param callback         Receives the loaded channels or an error.
     */
    void loadChannelsByCategory(Context context, String headendId, String categoryId, String selectedChId, LineupCallback callback);

    /**
     * Look up a channel by channelId.
     *
     * @param context      The context to use.
     * @param headendId    The head end ID.
     * @param channelId    The channel ID.
     * @return The channel, or null if not found.
     */
    EpgLineupDTO getChannel(final Context context, final String headendId, final String channelId);

    /**
     * Callback for {@link ChannelLineupSource}.
     */
    interface LineupCallback {
        /**
         * The position is the index of selectedChannel in channelList.
         */
        void onChannelsLoaded(ArrayList<EpgLineupDTO> channelList, EpgLineupDTO selectedChannel, int position);
        /**
         * errTag is a short error code and errMsg is text for display.
         */
        void onError(String errTag, String errMsg);
    }


}
