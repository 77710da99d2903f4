/*
 * Supplies the fragments of a pager whose pages come from one of two lists, chosen by the content
 * type: channel categories when the type is "channel", otherwise menu entries. The caller sets the
 * content type and the matching list, then the pager calls getCount and getItem. Each fragment
 * created is kept in a position-keyed cache, so getFragment can reach the live page, and
 * destroyItem drops it again. clear empties both the cache and the lists, after which getCount
 * reports 0.
 */
package app.attrs;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.normedex.lib.utils.Log;

import app.channel.ChannelFragment;
import app.channel.MainVodFragment;
import app.model3.MenuInfo;

import model.Category2;

import java.util.ArrayList;


public class MainPageAdapter extends FragmentStatePagerAdapter  {

    private String pageTitle = "";
    private String contentType;
    private ArrayList<MenuInfo> contentList;
    private ArrayList<Category2> channelCategories;
    /**
     * Position-to-fragment map that getItem fills and destroyItem and clear empty, so it holds the
     * pages created and not yet destroyed.
     */
    private final SparseArray<Fragment> cachedFragments = new SparseArray<>();

    public MainPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Dropping the cache entry before the base call keeps getFragment from returning a page
     * that is being torn down.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        cachedFragments.remove(position);
        Log.error("MainPageAdapter"," MainAdapter contentType = " + contentType + " destroyItem (" + position + "), object = " + object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The content type decides which list is counted, and a null list yields 0, so the pager
        // shows no pages until data is set.
        if ("channel".equals(contentType)) {
            return  (channelCategories != null) ? channelCategories.size() : 0;
        }
        return (contentList != null) ? contentList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Log.debug("MainPageAdapter","getItem position = " + position + " content type = " + contentType);
        if ("channel".equals(contentType)) {
            // Example: a category with id 12 and type 0 at position 3 yields
            // ChannelFragment.newInstance("channel", "12", 3) and is cached under key 3.
            final String catId = String.valueOf(channelCategories.get(position).getId());
            Log.debug("MainPageAdapter","channel category id = " + catId);
            // category type 1 opens a vod channel list, type 0 a live channel list
            if (channelCategories.get(position).getType() == 1) {
                fragment = ChannelFragment.newInstance("vod-channel", catId, position);
                cachedFragments.put(position, fragment);
                return fragment;
            } else if (channelCategories.get(position).getType() == 0) {
                fragment = ChannelFragment.newInstance("channel", catId, position);
                cachedFragments.put(position, fragment);
                return fragment;
            }
        }
        // Reached for every content type other than "channel", passing the type and the menu entry
        // at this position; contentList must be set whenever getCount is above zero.
        fragment = MainVodFragment.newInstance(contentType, contentList.get(position), position);
        cachedFragments.put(position, fragment);
        return fragment;
    }

    public void clear() {
        cachedFragments.clear();
        contentList = null;
        channelCategories = null;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
        Log.info("MainPageAdapter"," getItem setContentType = " + contentType);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no page state for this adapter, so restored pages
        // are built again through getItem.
        return null;
    }

    public Fragment getFragment(int position) {
        return cachedFragments.get(position);
    }

    public void setMenuInfos(ArrayList<MenuInfo> contentList) {
        this.contentList = contentList;
    }

    public void setCategories(ArrayList<Category2> channelCategories) {
        this.channelCategories = channelCategories;
    }
}
