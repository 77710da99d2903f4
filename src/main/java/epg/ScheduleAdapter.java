/*
 * Adapts a ScheduleData model to a sectioned list. Section headers show the model's section
 * titles, rows are filled by the model itself through a ScheduleRowHolder, and a tap on a row's
 * play icon is passed to a QualitySelectListener with the item taken from peekItem. Section and
 * item counts and item data are read straight from the model on each call, so the model must be
 * updated before notifyDataSetChanged. The layout choice depends on model.isHighlighted(), which
 * is checked only when a new view is inflated.
 */
package epg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.SectionedListAdapter;

import ui.schedule.ScheduleData;
import ui.schedule.ScheduleRowHolder;

@Deprecated
public class ScheduleAdapter extends SectionedListAdapter {
    /**
     * Optional; play-icon taps are dropped while it is null.
     */
    private QualitySelectListener listener;
    private final ScheduleData model;
    private final String tag = ScheduleAdapter.class.getSimpleName();

    public ScheduleAdapter(ScheduleData scheduleData) {
        this.model = scheduleData;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        FrameLayout layout;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only when inflating, so a recycled header keeps whichever
            // layout it was first created with, even if isHighlighted has changed since.
            if(this.model.isHighlighted()) {
                layout = (FrameLayout) inflater.inflate(R.layout.widget_epg_schedule_item_header_view_in_player, null);
            }else {
                layout = (FrameLayout) inflater.inflate(R.layout.widget_epg_schedule_item_header_view, null);
            }
        } else {
            layout = (FrameLayout) convertView;
        }
        TextView schedule_title = (TextView) layout.findViewById(R.id.tv_schedule_header_title);
        schedule_title.setText(model.getSectionTitle(section));
        // Converts 16 density-independent units to pixels with round-half-up: at density 2.0, 16 ×
        // 2.0 + 0.5 = 32.5 truncates to 32; left, top and bottom get it, right gets none.
        int paddingPixel = 16;
        float density = schedule_title.getResources().getDisplayMetrics().density;
        int paddingDp = (int)((paddingPixel * density) + 0.5f);
        schedule_title.setPadding(paddingDp, paddingDp, 0, paddingDp);
        return layout;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        ScheduleRowHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(this.model.isHighlighted()) {
                if(model.getContentType().equals("playout-channel"))
                    convertView = inflater.inflate(R.layout.widget_epg_schedule_item_view_in_player, null);
                else
                    convertView = inflater.inflate(R.layout.widget_epg_schedule_item_view_in_player, null);
            }else {
                convertView = inflater.inflate(R.layout.widget_epg_schedule_item_view, null);
            }
            // View-holder pattern: the holder is stored in the view's tag so recycled rows reuse
            // it instead of looking up their child views again.
            holder = new ScheduleRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleRowHolder) convertView.getTag();
        }
        this.model.bindRow(holder, section, position);

        // Registered again on every bind because a recycled holder may now show a different
        // section and position; the captured final indexes pick the item at click time.
        holder.setClickListener(new ScheduleRowHolder.PlayIconClickListener() {
            @Override
            public void onPlayIconClick(View textView) {
                ProgramItem playItem = model.peekItem(section,position);
                if (listener != null) {
                    listener.onQualitySelected(playItem);
                }

            }
        });

        return convertView;
    }

    @Override
    public int getSectionItemCount(int mPosition) {
        return this.model.getItemCount(mPosition);
    }

    @Override
    public Object getItemData(int section, int position) {
        return this.model.getItem(section, position);
    }

    @Override
    public long getItemDataId(int sectionIndex, int itemIndex) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getSectionCountRaw() {
        return this.model.getSectionCount();
    }

    public void setListener(QualitySelectListener listener) {
        this.listener = listener;
    }

    public interface QualitySelectListener {
        public void onQualitySelected(ProgramItem item);
    }

}
