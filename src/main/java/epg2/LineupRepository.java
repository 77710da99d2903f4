/*
 * Declares lineup loading by headend and category, optionally selecting one channel by content id,
 * plus a cdn existence check and a destroy hook.
 */
package epg2;

import java.util.ArrayList;

import epg.EpgLineupDTO;

public interface LineupRepository {

    interface LineupCallback {
        /**
         * keyToBeFound is the selected channel's index in lineup; when nothing matches, it is -1
         * and the selected channel is null.
         */
        void onLineup(ArrayList<EpgLineupDTO> lineup,
                      EpgLineupDTO selectedChannel,
                      int keyToBeFound);

        void onError(String errorCode, String errorMessage);
    }

    void getLineupByCategoryAndChannel(String headendId, String categoryId,
                                       String contentId, LineupCallback callback);

    void getLineupByCategory(String headendId, String categoryId, LineupCallback callback);

    boolean hasLineupForCdn(String headendId, String cdn);

    void destroy();
}
