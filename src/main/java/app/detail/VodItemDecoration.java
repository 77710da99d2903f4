/*
 * Adjusts grid cells as their offsets are measured. Banners are stretched across the grid's
 * horizontal padding, and portrait and landscape cells are centred with a gap below them.
 */
package app.detail;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.VodCellLandView;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import app.widget.BannerView;

public class VodItemDecoration extends RecyclerView.ItemDecoration {

    private void applyDecoration(Rect outRect, View view, RecyclerView parent,
                                 RecyclerView.State state) {
        //first push banner view out of parent
        if (view instanceof BannerView) {
            // Turning off clipping lets the banner draw into the parent's padding. Negative
            // margins equal to the grid padding on both sides pull it to the edges.
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int margin = (int) view.getResources().getDimension(R.dimen.contents_gridPaddingHorizontal);
            margin *= -1;
            layoutParams.setMargins(margin, 0, margin, 0);
            return;
        }
        if (view instanceof VodCellPortView) {
            // Adds 20 pixels below each portrait or landscape cell; the other offsets stay at the
            // zero that RecyclerView sets before each call.
            outRect.bottom = 20;
            ((VodCellPortView) view).setGravity(Gravity.CENTER);
            return;
        }
        if (view instanceof VodCellLandView) {
            outRect.bottom = 20;
            ((VodCellLandView) view).setGravity(Gravity.CENTER);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        applyDecoration(outRect, view, parent, state);
    }


}
