/*
 * Binds a flat list of ProgramItem rows to a RecyclerView in one of two row styles and forwards
 * taps to a listener. inPlayer picks the layout and holder class when a holder is created, and
 * onBindViewHolder dispatches on the holder's class, so changing inPlayer affects only holders
 * created afterwards. Each row shows title and subtitle, plus a play icon whose visibility follows
 * replayable and whose image follows current and showReplay. The normal style also shows a playing
 * label that follows live. The setters only store values and trigger no redraw, so callers refresh
 * the adapter after using them.
 */
package epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import app.base.BaseListAdapter;

import java.util.ArrayList;

@Deprecated
public class ScheduleAdapter2 extends BaseListAdapter {
    private final String tag = ScheduleAdapter2.class.getSimpleName();
    /**
     * The list given to setItems is held as is, not copied, so later changes to it appear at the
     * next bind; null counts as empty.
     */
    private ArrayList<ProgramItem> items;
    private boolean showReplay;
    private boolean inPlayer;
    private ScheduleItemListener listener;

    /**
     * Reads the row at position and fills whichever holder type was created. The player style has
     * no playing label, so live is not shown there.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramItem item = items.get(position);
        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            scheduleViewHolder.bindTitles(item.getTitle(),item.getSubtitle());
            scheduleViewHolder.setIconVisible(item.isReplayable());
            scheduleViewHolder.setPlayingVisible(item.isLive());
            scheduleViewHolder.bindPlayIcon(item.isCurrent(),showReplay);
        } else if (holder instanceof PlayerScheduleViewHolder) {
            PlayerScheduleViewHolder playerScheduleViewHolder = (PlayerScheduleViewHolder) holder;
            playerScheduleViewHolder.bindTitles(item.getTitle(),item.getSubtitle());
            playerScheduleViewHolder.setIconVisible(item.isReplayable());
            playerScheduleViewHolder.bindPlayIcon(item.isCurrent(),showReplay);
        }
    }

    /**
     * viewType is ignored, and the style comes only from inPlayer at creation time. Both inflate
     * with attachToRoot false because RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);
        View view;
        if (inPlayer) {
            view = inflater.inflate(R.layout.widget_epg_schedule_item_view_in_player,parent,false);
            return new PlayerScheduleViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.widget_epg_schedule_item_view,parent,false);
            return new ScheduleViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    public void setShowReplay(boolean showReplay) {
        this.showReplay = showReplay;
    }

    /**
     * Row tap callbacks: onItemClick for the row body and onPlayClick for the play icon.
     */
    public interface ScheduleItemListener {
        void onItemClick(ProgramItem programItem);
        void onPlayClick(ProgramItem programItem);
    }

    public void setListener(ScheduleItemListener listener) {
        this.listener = listener;
    }

    public void setInPlayer(boolean inPlayer) {
        this.inPlayer = inPlayer;
    }

    public void setItems(ArrayList<ProgramItem> items) {
        this.items = items;
    }

    /**
     * Row for the normal screen: purple icons, a vertical line that shows and hides with the icon,
     * and a playing label.
     */
    @Deprecated
    public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView masterTitle;
        private final TextView secondTitle;
        private final TextView timeView;
        private final ImageView playIcon;
        private final TextView playingLabel;
        private final View verticalLine;

        public ScheduleViewHolder(View view) {
            super(view);
            masterTitle = view.findViewById(R.id.tv_schedule_master_title);
            secondTitle = view.findViewById(R.id.tv_schedule_second_title);
            timeView =  view.findViewById(R.id.tv_schedule_time);
            playIcon = view.findViewById(R.id.iv_play_icon);
            playingLabel = view.findViewById(R.id.tv_playing);
            verticalLine = view.findViewById(R.id.vertical_line);
            // The time view is hidden in this style, even though rows carry a formatted time.
            timeView.setVisibility(View.GONE);
            // The row and the icon both use this holder as listener, and onClick tells them apart
            // by view id.
            view.setOnClickListener(this);
            playIcon.setOnClickListener(this);
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's and line's space, so titles stay aligned
         * whether or not a row is replayable.
         */
        public void setIconVisible(boolean iconVisible) {
            playIcon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
            verticalLine.setVisibility(iconVisible ?View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The replay icon is used only when replay is on and the row is current; every other case
         * gets the play icon.
         */
        public void bindPlayIcon(boolean current,boolean showReplay) {
            int currentPlayIcon = R.drawable.ic_svg_player_v2_circle_play_purple;
            int currentReplayIcon = R.drawable.ic_svg_player_v2_circle_replay_purple;
            if (showReplay) {
                playIcon.setImageResource(current ? currentReplayIcon : currentPlayIcon);
            } else {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple);
            }
        }

        public void bindTitles(String title, String subtitle) {
            masterTitle.setText(title);
            secondTitle.setText(subtitle);
        }

        /**
         * Ignored until a listener is set. The row is looked up by adapter position at tap time,
         * so it comes from the list held at that moment.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            if (v.getId() != R.id.iv_play_icon) {
                listener.onItemClick(items.get(getAdapterPosition()));
            } else {
                listener.onPlayClick(items.get(getAdapterPosition()));
            }
        }

        /**
         * Shows the playing label for the live row. INVISIBLE keeps the label's space for other
         * rows.
         */
        public void setPlayingVisible(boolean live) {
            playingLabel.setVisibility(live? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Row for the player screen: white icons, with no vertical line and no playing label.
     */
    @Deprecated
    public class PlayerScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView masterTitle;
        private final TextView secondTitle;
        private final TextView timeView;
        private final ImageView playIcon;
        public PlayerScheduleViewHolder(View view) {
            super(view);
            masterTitle = view.findViewById(R.id.tv_schedule_master_title);
            secondTitle = view.findViewById(R.id.tv_schedule_second_title);
            timeView =  view.findViewById(R.id.tv_schedule_time);
            playIcon = view.findViewById(R.id.iv_play_icon);
            timeView.setVisibility(View.GONE);
            view.setOnClickListener(this);
            playIcon.setOnClickListener(this);
        }

        public void setIconVisible(boolean iconVisible) {
            playIcon.setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Both branches choose the same way, so the image depends only on current: the replay icon
         * for the current row and the play icon for every other row.
         */
        public void bindPlayIcon(boolean current,boolean showReplay) {
            int currentPlayIcon = R.drawable.ic_svg_player_v2_circle_play_white;
            int currentReplayIcon = R.drawable.ic_svg_player_v2_circle_replay_white;
            if (showReplay) {
                playIcon.setImageResource(current ? currentReplayIcon : currentPlayIcon);
            } else {
                playIcon.setImageResource(current ? currentReplayIcon : currentPlayIcon);
            }
        }

        public void bindTitles(String title, String subtitle) {
            masterTitle.setText(title);
            secondTitle.setText(subtitle);
        }

        /**
         * Same dispatch as the normal row: icon taps go to onPlayClick and other taps to
         * onItemClick.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            if (v.getId() != R.id.iv_play_icon) {
                listener.onItemClick(items.get(getAdapterPosition()));
            } else {
                listener.onPlayClick(items.get(getAdapterPosition()));
            }
        }
    }
}
