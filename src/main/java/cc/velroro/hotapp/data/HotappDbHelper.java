/*
 * Opens the local hotapp.db at schema version 2, which holds one RATE_INFO table of per-prefix
 * rates with names, daily time windows and descriptions. onCreate builds the full version-2 table
 * on a fresh install. onUpgrade brings a version-1 table up to date by adding the five newer
 * columns, wiping the rows and refilling them through MainActivityUtils.refreshRates on the same
 * open database.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import cc.velroro.hotapp.session.MainActivityUtils;

class HotappDbHelper extends SQLiteOpenHelper {


    /**
     * Kept only so upgradeFromV1 can hand a Context to refreshRates; RateInfoDao builds this
     * helper with the application context.
     */
    private Context context;

    public HotappDbHelper(Context context) {
        super(context,"hotapp.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE IF NOT EXISTS RATE_INFO( "
                + BaseColumns._ID + " integer primary key autoincrement, "
                
                + "prefixcld varchar(10), "
                + "rate varchar(10),"
                + "vipFlag varchar(5),"
                + "cnName varchar(50),"
                + "enName varchar(50),"
                + "esName varchar(50),"
                + "twName varchar(50),"

                + "startTime int64,"
                + "endTime int64,"
                + "desc_cn varchar(50),"
                + "desc_en varchar(50),"
                + "desc_cntr varchar(50)"
                + ");";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            upgradeFromV1(db);
        }
    }
    
    private void upgradeFromV1(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE RATE_INFO ADD COLUMN startTime int64");
            db.execSQL("ALTER TABLE RATE_INFO ADD COLUMN endTime int64");
            db.execSQL("ALTER TABLE RATE_INFO ADD COLUMN desc_cn varchar(50)");
            db.execSQL("ALTER TABLE RATE_INFO ADD COLUMN desc_en varchar(50)");
            db.execSQL("ALTER TABLE RATE_INFO ADD COLUMN desc_cntr varchar(50)");
            // Rows left from version 1 would hold null in the new columns, so they are cleared
            // before the refill. Any failure in these steps is only printed.
            String sql = "delete from ".concat("RATE_INFO");
            db.execSQL(sql);
            MainActivityUtils.refreshRates(context, db);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
    }
}
