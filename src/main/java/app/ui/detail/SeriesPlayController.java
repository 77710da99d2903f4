/*
 * Holds the program and series given to onDataLoaded and turns episode selection, play and retry
 * into calls on a TransferListener view. onDataLoaded must come first, because the other callbacks
 * read both stored values without null checks; the exception is onPlay, which returns when no
 * series is stored.
 */
package app.ui.detail;

import java.util.ArrayList;

import app.ads.TransferListener;
import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Rating;
import app.model3.Season2;
import app.model3.Series2;

public class SeriesPlayController implements PlaylistCallback {
    private ProgramDetail programInfo;
    private Series2 seriesInfo;
    private TransferListener view;

    private String episodeId;

    public SeriesPlayController(TransferListener tabView) {
        this.view = tabView;
    }

    @Override
    public void onEpisodeSelected(EpisodeInfo itemDTO) {
        // The id is kept so onRetry can replay the same episode. The rating rule matches the
        // presenter's: play only when there is no rating, or when the rating has neither id 5 nor
        // age 18; otherwise ask for age confirmation.
        episodeId = itemDTO.getContentId();
        Rating rating = programInfo.getRating();
        if (rating == null || (rating.getId() != 5 && rating.getAge() != 18)) {
            view.playEpisode(programInfo.getContentType(), episodeId, seriesInfo.getSeriesId());
        } else {
            view.confirmAge();
        }
    }

    @Override
    public void onPlay() {
        if (seriesInfo == null) {
            return;
        }
        // Defaults to the first season when none matches the program's season; for seasons 1, 2
        // and 3 with program season 2, the index is 1.
        int playSeasonNo = 0;

        ArrayList<Season2> seasons = seriesInfo.getSeasons();
        for (int i = 0; i < seasons.size(); i++) {
            Season2 season = seasons.get(i);
            String targetSeasonNo = programInfo.getSeason();
            if (targetSeasonNo.equals(season.getSeason())) {
                playSeasonNo = i;
                break;
            }
        }

        // The publish picture type "l" (in any case) selects showImageEpisodes; any other value,
        // including null, selects showTextEpisodes.
        if ("l".equalsIgnoreCase(seriesInfo.getProgramPublishPicType())) {
            view.showImageEpisodes(programInfo, seriesInfo, playSeasonNo);
        } else {
            view.showTextEpisodes(programInfo, seriesInfo, playSeasonNo);
        }
    }

    @Override
    public void onDataLoaded(ProgramDetail programDetail, Series2 series) {
        programInfo = programDetail;
        seriesInfo = series;
    }

    @Override
    public void onRetry() {
        // Repeats the last selected episode without the rating check.
        view.playEpisode(programInfo.getContentType(), episodeId, seriesInfo.getSeriesId());
    }
}
