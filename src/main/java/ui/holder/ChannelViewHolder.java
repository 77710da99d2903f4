/*
 * Binds one channel row. The channel icon is loaded by URL with Glide and a cross-fade, and the
 * title and subtitle are set as text. Selection state is applied to both texts and the row. The
 * right icon switches between selectable and non-selectable drawables in white or purple variants.
 * The row and the right icon share one click handler, which routes each tap to
 * ChannelActionListener by the id of the tapped view.
 */
package ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

@Deprecated
public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ChannelItemView {

    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;
    private final ImageView rightIcon;
    private final ImageView quality;

    private ChannelActionListener listener;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.iv_channel_icon);
        this.title = itemView.findViewById(R.id.tv_channel_title);
        this.subtitle = itemView.findViewById(R.id.tv_channel_second_title);
        this.rightIcon = itemView.findViewById(R.id.iv_right_icon);
        this.quality = itemView.findViewById(R.id.iv_channel_quality);

        // The right icon has its own listener, so a tap on it is handled there and does not also
        // count as a row tap.
        itemView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void setIconUrl(String url) {
        com.bumptech.glide.Glide.with(LitvApplication.getInstance())
                .load(url)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(this.icon);
    }

    @Override
    public void setChannelSelected(boolean selected) {
        // Selection is set on both text views and the row, so any selector state on each of them
        // reacts together.
        this.title.setSelected(selected);
        this.subtitle.setSelected(selected);
        itemView.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;

        // A tap on the right icon goes to onRightIconClick, and any other source goes to
        // onChannelClick. Both receive getAdapterPosition, which can be -1 for a row being
        // removed.
        if (v.getId() != R.id.iv_right_icon) {
            listener.onChannelClick(getAdapterPosition());
        } else {
            listener.onRightIconClick(getAdapterPosition());
        }
    }

    public void setChannelListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRightIconWhite(boolean show) {
        // The non-selectable drawable is the default, and show true swaps in the selectable one.
        // setRightIconPurple follows the same pattern on the same ImageView, so whichever is
        // called last decides the image.
        int rightIconImg = R.drawable.ic_svg_player_v2_epg_lineup_icon_not_selectable_white;
        if (show) {
            rightIconImg = R.drawable.ic_svg_player_v2_epg_lineup_icon_selectable_white;
        }
        rightIcon.setImageResource(rightIconImg);
    }

    @Override
    public void setSecondTitle(String secondTitle) {
        subtitle.setText(secondTitle);
    }

    @Override
    public void resetIcon() {
        // This puts back the default drawable, replacing any icon that setIconUrl loaded.
        icon.setImageResource(R.drawable.img_vod_default_52);
    }

    @Override
    public void setRightIconPurple(boolean show) {
        int rightIconImg = R.drawable.ic_svg_player_v2_epg_lineup_icon_not_selectable_purple;
        if (show) {
            rightIconImg = R.drawable.ic_svg_player_v2_epg_lineup_icon_selectable_purple;
        }
        rightIcon.setImageResource(rightIconImg);
    }

    @Override
    public void setTitle(String channelTitle) {
        title.setText(channelTitle);
    }

    public interface ChannelActionListener {
        void onChannelClick(int position);
        void onRightIconClick(int position);
    }
}
