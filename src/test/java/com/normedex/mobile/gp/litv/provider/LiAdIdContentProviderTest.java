/*
 * Checks, under Robolectric, the content provider that hands the stored puid to other apps. A
 * query on the GetLiAdId path returns a cursor whose liad_id column holds the puid set through
 * SettingManager. A query on any other path returns an empty cursor that still names that column.
 */
package com.normedex.mobile.gp.litv.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings2.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class LiAdIdContentProviderTest {

    @Test
    public void anotherAppReadsThePuidAsTheLiAdId() {
        // The puid is set before the query, since the provider's cursor is expected to carry this
        // exact value.
        SettingManager.getInstance().setPuid("puid-42");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // Try-with-resources closes each cursor. moveToFirst is needed because a fresh cursor sits
        // before its first row.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.normedex.mobile.authorities/GetLiAdId"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("puid-42", cursor.getString(cursor.getColumnIndexOrThrow("liad_id")));
        }
        // Any other path answers an empty cursor with the same column.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.normedex.mobile.authorities/Other"), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
            assertEquals("liad_id", cursor.getColumnName(0));
        }
    }
}
