/*
 * Robolectric tests for DetailInfoView. Each test builds a ProgramDetail from a JSON string with
 * Gson, hands it to a fresh view through setData, and then reads the child views by id. Text lines
 * are compared as strings, the rating and device icons by the fill colour of their
 * GradientDrawable, and the credits by counting name rows with the people helper. The view needs
 * no activity: the application context from RuntimeEnvironment is enough to build it.
 */
package com.normedex.mobile.gp.litv.fragment.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.R;

import app.model3.ProgramDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail page's info tab: the program's fields with their labels, and the credits cut to eight people. */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoViewTest {

    @Test
    public void infoTabShowsTheProgramAndCapsTheCredits() {
        // A movie with two genres and two credit groups, nine people in all, so the credits go
        // past the cap while each other field feeds one labelled line below.
        String json = "{\"content_id\":\"m1\",\"content_type\":\"movie\",\"title\":\"Harbour Lights\","
                + "\"description\":\"A night at the harbour.\",\"film_length\":\"95\",\"release_year\":\"2019\","
                + "\"genres\":[{\"id\":\"1\",\"name\":\"Drama\"},{\"id\":\"2\",\"name\":\"Romance\"}],"
                + "\"credits\":[{\"type\":\"director\",\"type_name\":\"導演\",\"list\":[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"},{\"id\":\"3\",\"name\":\"C\"}]},"
                + "{\"type\":\"actor\",\"type_name\":\"演員\",\"list\":[{\"id\":\"4\",\"name\":\"D\"},{\"id\":\"5\",\"name\":\"E\"},{\"id\":\"6\",\"name\":\"F\"},"
                + "{\"id\":\"7\",\"name\":\"G\"},{\"id\":\"8\",\"name\":\"H\"},{\"id\":\"9\",\"name\":\"I\"}]}]}";
        // Gson fills ProgramDetail from the snake_case keys; Gson does not set the fields the JSON
        // leaves out, such as any premiere data.
        ProgramDetail detail = new Gson().fromJson(json, ProgramDetail.class);

        DetailInfoView view = new DetailInfoView(RuntimeEnvironment.getApplication());
        // setData is the only input, and every assertion below reads what it wrote into the
        // inflated child views.
        view.setData(detail);

        assertEquals("A night at the harbour.", ((TextView) view.findViewById(R.id.detail_info_synopsis)).getText().toString());
        // The film_length value "95" comes back wrapped in a label and a minutes unit, so the bare
        // number alone would not match.
        assertEquals("片長：95分鐘", ((TextView) view.findViewById(R.id.detail_info_runtime)).getText().toString());
        // The two genre names are joined with a slash, in JSON order, after the label.
        assertEquals("類型：Drama/Romance", ((TextView) view.findViewById(R.id.detail_info_genre)).getText().toString());
        assertEquals("年份：2019", ((TextView) view.findViewById(R.id.detail_info_release_year)).getText().toString());
        // With no premiere data in the JSON, the premiere line is expected to be GONE, not just
        // left empty.
        assertEquals(View.GONE, view.findViewById(R.id.detail_info_premiere).getVisibility());

        // 3 + 6 people: the directors stay whole, the actors keep 8 - 3 = 5 less the last one
        assertEquals(7, people(view));
    }

    @Test
    public void aCreditGroupWithNoPeopleLeavesTheOthersShown() {
        // The director group has a type and a type name but no list key, while the actor group
        // still carries three people.
        String json = "{\"content_id\":\"m2\",\"content_type\":\"movie\",\"title\":\"Harbour Lights\","
                + "\"description\":\"A night at the harbour.\","
                + "\"credits\":[{\"type\":\"director\",\"type_name\":\"導演\"},"
                + "{\"type\":\"actor\",\"type_name\":\"演員\",\"list\":[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"},{\"id\":\"3\",\"name\":\"C\"}]}]}";
        ProgramDetail detail = new Gson().fromJson(json, ProgramDetail.class);

        DetailInfoView view = new DetailInfoView(RuntimeEnvironment.getApplication());
        view.setData(detail);

        // The synopsis is checked too, so setData has to get past the empty group without failing.
        assertEquals("A night at the harbour.", ((TextView) view.findViewById(R.id.detail_info_synopsis)).getText().toString());
        // 0 + 3 people, within 8: the groups are shown whole
        assertEquals(3, people(view));
    }

    @Test
    public void theRatingIconDiffersByLevel() {
        // Ratings 1 and 4 must give rate icons of different fill colours; the helper builds a
        // fresh view for each level.
        assertNotEquals(rateIconColour(1), rateIconColour(4));
    }

    @Test
    public void theFourDeviceIconsDifferInColour() {
        DetailInfoView view = new DetailInfoView(RuntimeEnvironment.getApplication());
        view.setData(new Gson().fromJson("{\"title\":\"Harbour Lights\",\"copyright\":[\"PHONE\",\"PAD\",\"PC\",\"TV\"]}", ProgramDetail.class));
        Set<Integer> colours = new HashSet<>();
        for (int id : new int[] {R.id.detail_info_authorization_phone, R.id.detail_info_authorization_pad,
                R.id.detail_info_authorization_pc, R.id.detail_info_authorization_tv}) {
            ImageView icon = view.findViewById(id);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // Each icon's default fill colour goes into a set, so two icons sharing a colour would
            // leave the set below four.
            colours.add(((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        }
        assertEquals(4, colours.size());
    }

    /**
     * Reads the rate icon's fill colour for a rating object that carries only its id. getCurrent()
     * picks the drawable that a container drawable is showing, or the drawable itself if it is not
     * a container, before the cast to GradientDrawable.
     */
    private static int rateIconColour(int ratingId) {
        DetailInfoView view = new DetailInfoView(RuntimeEnvironment.getApplication());
        view.setData(new Gson().fromJson("{\"title\":\"Harbour Lights\",\"rating\":{\"id\":" + ratingId + "}}", ProgramDetail.class));
        ImageView icon = view.findViewById(R.id.detail_info_rate);
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The names listed under all credit groups. */
    private static int people(DetailInfoView view) {
        // Each child of the credits root is one credit group, and its names sit in
        // ll_credit_type_content.
        LinearLayout credits = view.findViewById(R.id.ll_credits_root);
        int people = 0;
        for (int i = 0; i < credits.getChildCount(); i++) {
            LinearLayout names = credits.getChildAt(i).findViewById(R.id.ll_credit_type_content);
            // A group child without that container adds zero rather than throwing.
            people += names == null ? 0 : names.getChildCount();
        }
        return people;
    }
}
