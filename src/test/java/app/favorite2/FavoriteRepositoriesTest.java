/*
 * Checks the favourite lists kept on the device. Channels are kept per account and per headend,
 * ordered by channel id and unique by CDN code. VOD programs are kept newest first, one per
 * series, with a cap of 35. Each channels() call builds a new repository over the same preference
 * store, so what one instance writes must be read back by the next.
 */
package app.favorite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;

import account.AccountManager;
import app.model.dto.ChannelDTO;
import app.model.dto.HistoryItemDTO;
import app.program.view.FavoriteProgramDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites kept on the device, per account (and, for channels, per headend). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRepositoriesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountManager account = AccountManager.getInstance();

    @After
    public void tearDown() {
        // The account manager is a singleton; logging out after each test keeps a login from
        // leaking into the next, whose guest case needs no one signed in.
        account.logout();
    }

    private FavoriteChannelRepositoryImpl channels() {
        return new FavoriteChannelRepositoryImpl(JsonStructurePrefHelper.PrefHelperFactory.createChannelStore(app), account);
    }

    private static ChannelDTO channel(String cdn, int id) {
        ChannelDTO dto = new ChannelDTO();
        dto.setChannelCdnCode(cdn);
        dto.setChannelId(id);
        return dto;
    }

    private static HistoryItemDTO series(String id) {
        HistoryItemDTO item = new HistoryItemDTO();
        item.setSeriesId(id);
        return item;
    }

    private static ArrayList<String> cdns(ArrayList<ChannelDTO> list) {
        ArrayList<String> out = new ArrayList<>();
        for (ChannelDTO c : list) {
            out.add(c.getChannelCdnCode());
        }
        return out;
    }

    @Test
    public void channelsAreKeptInChannelOrderOncePerCdnAndPerHeadend() {
        assertFalse("a guest keeps no favourites", channels().addFavorite(channel("c7", 7)));

        account.login("0911000111", "A100001", "token");
        assertTrue(channels().addFavorite(channel("c7", 7)));
        assertTrue(channels().addFavorite(channel("c3", 3)));
        assertTrue(channels().addFavorite(channel("c5", 5)));
        // A channel whose CDN code is already stored is refused even with another id, and the list
        // comes back sorted by channel id (3, 5, 7) rather than in insertion order.
        assertFalse(channels().addFavorite(channel("c5", 9)));
        assertEquals(java.util.Arrays.asList("c3", "c5", "c7"), cdns(channels().getFavorites()));

        // Under another headend the list is empty; switching back to TW00100 shows the earlier
        // entries again, so they were stored under that headend after login.
        account.setHeadendId("KM00100");
        assertTrue(channels().getFavorites().isEmpty());
        account.setHeadendId("TW00100");
        // Removal matches on CDN code alone: id 0 still removes the c5 entry stored with id 5.
        channels().removeFavorite(channel("c5", 0));
        assertEquals(java.util.Arrays.asList("c3", "c7"), cdns(channels().getFavorites()));
    }

    @Test
    public void programsGoNewestFirstOncePerSeriesUpTo35() {
        account.login("0911000111", "A100001", "token");
        FavoriteRepositoryImpl programs = FavoriteRepositoryImpl.Factory.create(app);
        for (int i = 1; i <= 34; i++) {
            assertTrue(programs.addVodFavorite(series("S" + i)));
        }
        // the same series again moves to the front instead of being stored twice
        assertTrue(programs.addVodFavorite(series("s1")));
        assertEquals(34, programs.getVodFavorites().size());
        assertEquals("s1", programs.getVodFavorites().get(0).getSeriesId());
        // With 34 stored, S35 fills the last slot; S36 is then refused and not stored, and
        // removing S35 frees room for it.
        assertTrue(programs.addVodFavorite(series("S35")));
        assertFalse(programs.addVodFavorite(series("S36")));
        assertFalse(programs.isVodFavorite("S36"));

        FavoriteProgramDTO picked = new FavoriteProgramDTO();
        picked.setSeriesId("S35");
        ArrayList<FavoriteProgramDTO> remove = new ArrayList<>();
        remove.add(picked);
        assertTrue(programs.removeVodFavorites(remove));
        assertFalse(programs.isVodFavorite("S35"));
        assertTrue(programs.addVodFavorite(series("S36")));
    }
}
