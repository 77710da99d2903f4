/*
 * Binds one episode row in a RecyclerView: the button text and subtitle, upload date, charge
 * status and a thumbnail. Each text field with a vis flag is shown, or collapsed with GONE,
 * alongside its text. Thumbnails are loaded with Glide over a default image. Taps anywhere on the
 * row go to VodEpisodeClickListener with the adapter position.
 */
package ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

public class VodEpisodeViewHolder extends RecyclerView.ViewHolder implements VodEpisodeView, View.OnClickListener {
    private final TextView btnText;
    private final TextView chargeStatus;
    private final TextView btnSubText;
    private final TextView uploadDate;
    private final ImageView image;

    private VodEpisodeClickListener listener;

    public VodEpisodeViewHolder(View itemView) {
        super(itemView);

        this.btnText = itemView.findViewById(R.id.tv_vod_episode_btn_text);
        this.chargeStatus = itemView.findViewById(R.id.tv_vod_episode_charge_status);
        this.btnSubText = itemView.findViewById(R.id.tv_vod_episode_btn_sub_text);
        this.uploadDate = itemView.findViewById(R.id.tv_vod_episode_upload_date);
        this.image = itemView.findViewById(R.id.iv_vod_episode_image);

        itemView.setOnClickListener(this);
    }

    @Override
    public void setSubtitle(String subtitle, boolean vis) {
        // The text is set even when vis is false, so the field already holds the value if it is
        // shown later.
        this.btnSubText.setVisibility(vis ? View.VISIBLE : View.GONE);
        this.btnSubText.setText(subtitle);
    }

    @Override
    public void setEpisodeSelected(boolean selected) {
        // Selection applies only to the two button texts, not to the row view, unlike
        // ChannelViewHolder.
        this.btnText.setSelected(selected);
        this.btnSubText.setSelected(selected);
    }

    @Override
    public void setUploadDate(String uploadDate, boolean vis) {
        this.uploadDate.setVisibility(vis ? View.VISIBLE : View.GONE);
        this.uploadDate.setText(uploadDate);
    }

    @Override
    public void setEpisodeImage(String imgUrl) {
        // The default image is set right away so that a recycled row does not briefly show the
        // previous episode's picture. The Glide placeholder uses the same drawable while the load
        // runs.
        image.setImageResource(R.drawable.img_vod_default_52);
        com.bumptech.glide.Glide.with(LitvApplication.getInstance())
                .load(imgUrl)
                .placeholder(R.drawable.img_vod_default_52)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(image);
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // The position can be -1 (NO_POSITION) if the row is being removed.
            this.listener.onEpisodeClick(v, getAdapterPosition());
        }
    }

    @Override
    public void setChargeStatus(String chargeStatus, boolean vis) {
        this.chargeStatus.setVisibility(vis ? View.VISIBLE : View.GONE);
        this.chargeStatus.setText(chargeStatus);
    }

    public void setClickListener(VodEpisodeClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void setBtnText(String text) {
        this.btnText.setText(text);
    }

    public interface VodEpisodeClickListener {
        void onEpisodeClick(View v, int position);
    }
}
