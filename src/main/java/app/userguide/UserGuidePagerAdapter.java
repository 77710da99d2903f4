/*
 * Supplies the pages of a ViewPager user guide from parallel arrays of image resources, titles and
 * descriptions, one entry per page. instantiateItem inflates the same layout for every position
 * and fills it by position. Page 0 shows the first image with one enlarged description. Pages 1 to
 * 4 show the second image with right-hand lines split from the description at newlines, each line
 * with a black span over a marker character or pair. The page key is the view itself, which
 * destroyItem removes and isViewFromObject compares by identity.
 */
package app.userguide;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.normedex.mobile.gp.litv.R;

public class UserGuidePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Its length sets the page count. Titles and descriptions need an entry for every position
     * from 0 up to the smaller of that count and 5, or the lookups in instantiateItem go out of
     * bounds.
     */
    private final int[] imageResIds;
    private final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
    /**
     * This one span object is applied to many separate strings, and at most once within any single
     * string. Setting the same span again on one string would move its range rather than add a
     * second one.
     */
    private final ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(Color.BLACK);
    private final String[] descriptions;

    /**
     * These view fields are overwritten by every instantiateItem call, so after several pages are
     * created they refer to the most recently inflated page, not the one on screen.
     */
    private ImageView firstImage;
    private ImageView secondImage;

    private TextView descriptionFirst;
    private TextView titleView;
    private TextView descriptionSecond;
    private ConstraintLayout descriptionGroup;
    private TextView rightDescription2;
    private TextView rightDescription1;

    private final String[] titles;
    private TextView rightDescription3;
    private TextView rightDescription4;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show in pages
     * created afterwards.
     */
    public UserGuidePagerAdapter(Context context, int[] imageResIds, String[] titles, String[] descriptions) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.titles = titles;
        this.descriptions = descriptions;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every position inflates the same layout; the switch below decides which parts are
        // visible and what they show.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_layout_user_guide, container, false);
        firstImage = view.findViewById(R.id.iv_item_user_guide_first);
        secondImage = view.findViewById(R.id.iv_item_user_guide_second);
        titleView = view.findViewById(R.id.tv_item_user_guide_title);
        descriptionFirst = view.findViewById(R.id.tv_item_user_guide_description_first);
        descriptionSecond = view.findViewById(R.id.tv_item_user_guide_description_second);
        descriptionGroup = view.findViewById(R.id.rl_user_guide_mobile_description_group);
        rightDescription1 = view.findViewById(R.id.tv_description_right_01);
        rightDescription2 = view.findViewById(R.id.tv_description_right_02);
        rightDescription3 = view.findViewById(R.id.tv_description_right_03);
        rightDescription4 = view.findViewById(R.id.tv_description_right_04);

        // Positions above 4 match no case, so such a page is added with the layout as inflated and
        // none of its fields set.
        switch (position) {
            case 0: {
                // Page 0 hides the description group and the second image, and shows the first
                // image. Its whole description goes in descriptionFirst at 1.5 times size, and the
                // title is set as plain text.
                descriptionGroup.setVisibility(View.GONE);
                secondImage.setVisibility(View.GONE);
                firstImage.setVisibility(View.VISIBLE);
                firstImage.setImageResource(imageResIds[position]);
                descriptionSecond.setVisibility(View.GONE);
                descriptionFirst.setVisibility(View.VISIBLE);
                String content = descriptions[0];
                SpannableString spannableString;
                spannableString = new SpannableString(content);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, content.length(), 0);
                descriptionFirst.setText(spannableString);
                descriptionSecond.setText("");
                titleView.setText(titles[position]);
                break;
            }

            case 1: {
                // Pages 1 to 4 show the second image and hide the first image and both single
                // descriptions. The description is split at each newline, and line i goes to
                // rightDescription(i+1).
                descriptionGroup.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.GONE);
                secondImage.setImageResource(imageResIds[position]);
                descriptionSecond.setVisibility(View.GONE);
                descriptionFirst.setVisibility(View.GONE);
                // Only the first two lines are used, and further lines are ignored. Each used line
                // must contain 可: a missing character makes the span start -1, and setSpan then
                // throws.
                String[] description = descriptions[position].split("\n");
                for (int i = 0; i < description.length; i++) {
                    String text = description[i];
                    if (i == 0) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        // Exactly one character is blackened, from the first 可 to one past it. If
                        // 可 sits at index 3, the span covers 3 to 4.
                        spannableString.setSpan(blackColorSpan, text.indexOf("可"), text.indexOf("可") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription1.setText(spannableString);
                    } else if (i == 1) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("可"), text.indexOf("可") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription2.setText(spannableString);
                    }
                }
                descriptionSecond.setText("");
                descriptionFirst.setText("");
                String title = titles[position];
                SpannableString spannableString;
                spannableString = new SpannableString(title);
                // The black range runs from the first 隨 through the first 片 inclusive, so 隨 at
                // index 2 and 片 at index 5 give 2 to 6. Both must be present with 片 not before 隨,
                // or setSpan throws.
                spannableString.setSpan(blackColorSpan, title.indexOf("隨"), title.indexOf("片") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size span covers the whole title and overlaps the black range, so the full
                // title is enlarged while only part of it is black.
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);
                titleView.setText(spannableString);
                break;
            }

            case 2: {
                descriptionGroup.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.GONE);
                secondImage.setImageResource(imageResIds[position]);
                descriptionSecond.setVisibility(View.GONE);
                descriptionFirst.setVisibility(View.GONE);
                // Page 2 uses up to three lines: the first as a heading, and the next two with
                // their first 可 blackened.
                String[] description = descriptions[position].split("\n");
                for (int i = 0; i < description.length; i++) {
                    String text = description[i];
                    if (i == 0) {
                        SpannableString spannableString;
                        // The heading gets a newline appended, but both spans stop at the original
                        // length. For a three-character line the spans cover 0 to 3 and the
                        // trailing newline stays unstyled, leaving an empty line after the
                        // heading.
                        spannableString = new SpannableString(text + "\n");
                        spannableString.setSpan(blackColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), 0);
                        rightDescription1.setText(spannableString);
                    }
                    // This is a separate if rather than else-if, but i holds one value per pass,
                    // so each line still reaches one branch only.
                    if (i == 1) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("可"), text.indexOf("可") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription2.setText(spannableString);
                    } else if (i == 2) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("可"), text.indexOf("可") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription3.setText(spannableString);
                    }
                }
                descriptionSecond.setText("");
                descriptionFirst.setText("");
                String title = titles[position];
                SpannableString spannableString;
                spannableString = new SpannableString(title);
                spannableString.setSpan(blackColorSpan, title.indexOf("隨"), title.indexOf("片") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);
                titleView.setText(spannableString);
                break;
            }
            case 3: {
                descriptionGroup.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.GONE);
                secondImage.setImageResource(imageResIds[position]);
                descriptionSecond.setVisibility(View.GONE);
                descriptionFirst.setVisibility(View.GONE);
                // Page 3 follows page 2, except that lines two and three are blackened from the
                // first 調 through the first 整.
                String[] description = descriptions[position].split("\n");
                for (int i = 0; i < description.length; i++) {
                    String text = description[i];
                    if (i == 0) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text + "\n");
                        spannableString.setSpan(blackColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), 0);
                        rightDescription1.setText(spannableString);
                    }
                    if (i == 1) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        // Both 調 and 整 must appear, with 整 not earlier, or setSpan throws. When
                        // they are adjacent the range is two characters.
                        spannableString.setSpan(blackColorSpan, text.indexOf("調"), text.indexOf("整") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription2.setText(spannableString);
                    } else if (i == 2) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("調"), text.indexOf("整") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription3.setText(spannableString);
                    }
                }
                descriptionSecond.setText("");
                descriptionFirst.setText("");
                String title = titles[position];
                SpannableString spannableString;
                spannableString = new SpannableString(title);
                // The title uses the same 隨-to-片 range as pages 1 and 2.
                spannableString.setSpan(blackColorSpan, title.indexOf("隨"), title.indexOf("片") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);
                titleView.setText(spannableString);
                break;
            }
            case 4: {
                descriptionGroup.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.GONE);
                secondImage.setImageResource(imageResIds[position]);
                descriptionSecond.setVisibility(View.GONE);
                descriptionFirst.setVisibility(View.GONE);
                // Page 4 is the only page that fills four lines: a heading; a second line
                // blackened from 切 to 換; and third and fourth lines blackened from 調 to 整, with
                // the fourth going to rightDescription4.
                String[] description = descriptions[position].split("\n");
                for (int i = 0; i < description.length; i++) {
                    String text = description[i];
                    if (i == 0) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text + "\n");
                        spannableString.setSpan(blackColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, text.length(), 0);
                        rightDescription1.setText(spannableString);
                    }
                    if (i == 1) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("切"), text.indexOf("換") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription2.setText(spannableString);
                    } else if (i == 2) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("調"), text.indexOf("整") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription3.setText(spannableString);
                    } else if (i == 3) {
                        SpannableString spannableString;
                        spannableString = new SpannableString(text);
                        spannableString.setSpan(blackColorSpan, text.indexOf("調"), text.indexOf("整") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rightDescription4.setText(spannableString);
                    }
                }
                descriptionSecond.setText("");
                descriptionFirst.setText("");
                String title = titles[position];
                SpannableString spannableString;
                spannableString = new SpannableString(title);
                // Unlike pages 1 to 3, this title's black range runs from the first 頻 through the
                // first 道.
                spannableString.setSpan(blackColorSpan, title.indexOf("頻"), title.indexOf("道") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);
                titleView.setText(spannableString);
                break;
            }

        }
        // PagerAdapter expects the returned page to be attached here; destroyItem later removes
        // this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view, so it is cast back and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null image array gives zero pages rather than an exception.
        return imageResIds != null ? imageResIds.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == object;
    }
}
