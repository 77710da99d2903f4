/*
 * Serves a read-only content provider with a single registered URI, the GetLiAdId path under the
 * authority, and answers it with a one-column, one-row cursor holding the puid read from
 * SettingManager. The UriMatcher turns that path into a match code, and query switches on it. Any
 * other URI gets a cursor with the same column but no rows. Insert, update, delete and getType
 * store nothing and return null or -1.
 */
package com.normedex.mobile.gp.litv.provider

import app.settings2.SettingManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.normedex.lib.utils.Log

/**
 * Content provider that returns the LiAd ID in a single-column cursor.
 */
class LiAdIdContentProvider : ContentProvider() {
    private val columns = arrayOf(COLUMN_NAME)
    /**
     * NO_MATCH is the code returned for unregistered URIs, which sends them to the else branch of
     * query.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, CONTENT_URL_PATH, PATH_RESID)
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Not allow to delete data
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Projection, selection, arguments and sort order are only logged; the cursor always has just
     * the liad_id column, whatever the caller asked for.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {


        Log.info(TAG, "query uri = $uri, projection = $projection, selection = $selection, selectionArgs = $selectionArgs, sortOrder = $sortOrder")
        val resultCursor: MatrixCursor?
        when (uriMatcher.match(uri)) {
            PATH_RESID -> {
                resultCursor = MatrixCursor(columns)
                // The puid is read on each query and not kept in the provider.
                val puid = SettingManager.getInstance().getPuid()
                Log.info(TAG, "LiAdIdContentProvider puid = $puid")
                val rec = arrayOf(puid)
                resultCursor.addRow(rec)
            }
            else -> {
                // Unknown type. return an empty cursor.
                resultCursor = MatrixCursor(columns)
            }
        }
        return resultCursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Not allow to update data
        return -1
    }

    companion object {
        private const val AUTHORITY = "com.normedex.mobile.authorities"
        private const val CONTENT_URL_PATH = "GetLiAdId"
        /**
         * The match code only has to differ from NO_MATCH (-1).
         */
        private const val PATH_RESID = 592
        private val COLUMN_NAME = "liad_id"
        private const val TAG = "LiAdIdContentProvider"
    }
}
