/*
 * RecyclerView holder for a single campaign image. loadImage fetches the URL with Glide and
 * toggles the image's visibility from the load result. Taps are caught on the image itself rather
 * than on the whole row and are passed to ItemClickListener with the adapter position. Taps are
 * ignored while no listener is set.
 */
package ui.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

public class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageBindable {
    private final ImageView image;

    private ItemClickListener clickListener;

    public CampaignViewHolder(View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.iv_campaign_img);
        this.image.setOnClickListener(this);
    }

    @Override
    public void loadImage(String url) {
        // the image is hidden when loading fails and shown once loaded
        com.bumptech.glide.Glide.with(LitvApplication.getInstance())
                .load(url)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        image.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target after the image is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Visibility is reset here because a recycled holder may still be GONE
                        // after an earlier failed load.
                        image.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(this.image);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item is removed or
        // pending layout, and that value is passed on unchanged.
        clickListener.onItemClick(v, getAdapterPosition());
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
