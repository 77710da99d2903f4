/*
 * Loads the categories used by a headend's channel lineup from the local database and hands them
 * to a callback on the main thread. fetchCategories builds a raw SQL join and runs it through
 * AsyncQueryHelper on a worker thread. The cursor rows are turned into Category2 objects on that
 * thread, and then the list or an error is posted back through a main-looper Handler. The latest
 * callback is kept in a field, and every posted result reads that field when it runs.
 */
package epg2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Handler;
import android.os.Looper;

import app.error.ErrorMessages;

import java.util.ArrayList;

import database.AppServiceLocator;
import com.normedex.lib.utils.Log;
import model.Category2;

public class CategoryRepositoryImpl implements CategoryRepository {

    private AppServiceLocator dbHelper;
    private final AsyncQueryHelper queryHelper;
    /**
     * Replaced on each fetch; posted runnables read it only when they run, so if two fetches
     * overlap, both results go to the callback of the later one.
     */
    private CategoryCallback callback = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CategoryRepositoryImpl(AppServiceLocator dbHelper) {
        this.dbHelper = dbHelper;
        this.queryHelper = new AsyncQueryHelper(dbHelper);
    }

    @Override
    public void fetchCategories(String headendId, CategoryCallback callback) {

        // A null callback makes the call a no-op, and no query is run.
        if (callback == null) {
            return;
        }
        this.callback = callback;

        // The like test matches a category_id that sits between commas in category: for example,
        // id 7 matches ',3,7,' but not ',17,'. Quotes in headendId are doubled, so O'K becomes
        // 'O''K', and a null headendId becomes the text null. Distinct collapses the rows that the
        // join repeats once for each matching lineup row.
        String rawSql = "select distinct(a.category_id), a.category_en, a.category_zhtw,"
                + " a.order_number, a.type, a.is_staging, a.is_production "
                + "from station_category as a inner join channel_lineup as b where category like "
                + " '%,' || a.category_id || ',%' AND b.headend_id="
                + "'" + String.valueOf(headendId).replace("'", "''") + "'"
                + " order by order_number";

        queryHelper.queryRaw(rawSql, new QueryCallback() {

            @Override
            public void onResult(Cursor categoryCursor) {
                // Runs on the executor thread; the parsing happens here, and only the finished
                // list crosses to the main thread.
                if (CategoryRepositoryImpl.this.callback == null) {
                    return;
                }
                final ArrayList<Category2> dataList = new ArrayList<>();

                try {
                    int categoryCount = categoryCursor.getCount();
                    Log.d("EpgCategoryTableApiImpl", "categoryCursor count = " + categoryCount);
                    // Empty-result and corruption errors are posted to the main thread, like the
                    // results below.
                    if (categoryCount <= 0) {
                        categoryCursor.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CategoryRepositoryImpl.this.callback.onError("ERR0x0000703",
                                        "頻道分類 " + ErrorMessages.catalogErrorMessage);
                            }
                        });
                        return;
                    }
                } catch (SQLiteDatabaseCorruptException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CategoryRepositoryImpl.this.callback.onError("ERR0x0000719",
                                    "頻道分類 " + ErrorMessages.catalogErrorMessage);
                        }
                    });
                    return;
                }

                // The count check above guarantees at least one row, so the do-while reads the
                // first row before it advances.
                categoryCursor.moveToFirst();
                int indexId = categoryCursor.getColumnIndex("category_id");
                int indexNameEn = categoryCursor.getColumnIndex("category_en");
                int indexNameTw = categoryCursor.getColumnIndex("category_zhtw");
                int indexSort = categoryCursor.getColumnIndex("order_number");
                int indexType = categoryCursor.getColumnIndex("type");
                int indexStaging = categoryCursor.getColumnIndex("is_staging");
                int indexProduction = categoryCursor.getColumnIndex("is_production");

                do {
                    Category2 category = new Category2();
                    category.setCategoryId(categoryCursor.getInt(indexId));
                    category.setCategoryEn(categoryCursor.getString(indexNameEn));
                    category.setCategoryZhtw(categoryCursor.getString(indexNameTw));
                    category.setOrderNumber(categoryCursor.getInt(indexSort));
                    category.setType(categoryCursor.getInt(indexType));
                    category.setIsStaging(categoryCursor.getInt(indexStaging));
                    category.setIsProduction(categoryCursor.getInt(indexProduction));
                    dataList.add(category);

                } while (categoryCursor.moveToNext());

                categoryCursor.close();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CategoryRepositoryImpl.this.callback.onCategories(dataList);
                    }
                });
            }

            @Override
            public void onError(String[] columns, String errorCode, String message) {
                if (CategoryRepositoryImpl.this.callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code from AsyncQueryHelper is passed on unchanged; only the
                        // message gains the fixed prefix.
                        CategoryRepositoryImpl.this.callback.onError(errorCode, "頻道分類 " + message);
                    }
                });
            }
        });
    }
}
