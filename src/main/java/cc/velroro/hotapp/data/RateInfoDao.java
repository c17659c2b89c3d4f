/*
 * Reads and writes the RATE_INFO rate table through one process-wide HotappDbHelper that getHelper
 * creates lazily. Lookups go through queryRatesByPrefix, which tries shorter and shorter leading
 * parts of a number until some rows match, then turns them into RateRecord objects with
 * readRecords. findRateByPrefix then picks the row whose daily time window holds the current time,
 * and findHighestRate picks the largest rate. The writes clearRates, saveRate and insertRate are
 * static synchronized, so they share the class lock and never run at the same time.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class RateInfoDao {
    /**
     * Volatile so that the double-checked locking in getHelper publishes a fully built helper to
     * other threads.
     */
    private static volatile HotappDbHelper dbHelper = null;

    private static final Object lock = new Object();

    /**
     * Shared by all callers and not thread-safe, so findRateByPrefix uses it only inside
     * synchronized (timeFormat).
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private static HotappDbHelper getHelper(Context context) {
        if (dbHelper != null) {
            return dbHelper;
        }
        synchronized (lock) {
            if (dbHelper != null) {
                return dbHelper;
            }
            // The application context is used so that the cached helper does not keep a
            // shorter-lived Context alive.
            dbHelper = new HotappDbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Column indexes follow the select list in queryRatesByPrefix, from _id at 0 to desc_cntr at
     * 12. Returns null, not an empty list, for a null or empty cursor; the caller closes the
     * cursor.
     */
    private static List readRecords(Cursor c) {
        List rateList = null;
        if (c != null && c.getCount() != 0) {
            rateList = new ArrayList();
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    RateRecord rate = new RateRecord();
                    rate.setRecordId(c.getInt(0));
                    rate.setPrefixcld(c.getString(1));
                    rate.setRate(c.getString(2));
                    rate.setVipFlag(c.getString(3));
                    rate.setCnName(c.getString(4));
                    rate.setEnName(c.getString(5));
                    rate.setEsName(c.getString(6));
                    rate.setTwName(c.getString(7));
                    rate.setStartTime(c.getLong(8));
                    rate.setEndTime(c.getLong(9));
                    rate.setDescCn(c.getString(10));
                    rate.setDescEn(c.getString(11));
                    rate.setDescCntr(c.getString(12));
                    rateList.add(rate);
                    c.moveToNext();
                }
            }
        }
        return rateList;
    }

    public static RateRecord findRateByPrefix(Context context, String prefixRule) {
        List rateList = queryRatesByPrefix(context, prefixRule);
        RateRecord rate = null;
        if (rateList != null && rateList.size() != 0) {
            if (rateList.size() == 1) {
                rate = (RateRecord) rateList.get(0);
            } else {
                // With several rows for one prefix, the current GMT time of day is reduced to
                // milliseconds since midnight and matched against each row's half-open [startTime,
                // endTime) window; for example, 08:30 GMT gives about 30,600,000. The first
                // matching row wins; if none matches, the first row is used.
                Date now = new Date();
                long nowMillis;
                synchronized (timeFormat) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    nowMillis = Time.valueOf(timeFormat.format(now)).getTime();
                }
                // Time.valueOf reads the string in the local zone; shift it back to GMT.
                nowMillis += TimeZone.getDefault().getOffset(nowMillis);
                for (Iterator it = rateList.iterator(); it.hasNext();) {
                    RateRecord record = (RateRecord) it.next();
                    if (nowMillis >= record.getStartTime() && nowMillis < record.getEndTime()) {
                        return record;
                    }
                }
                rate = (RateRecord) rateList.get(0);
            }
        }
        return rate;
    }

    public static RateRecord findHighestRate(Context context, String prefixRule) {
        List<RateRecord> rateList = queryRatesByPrefix(context, prefixRule);
        RateRecord r = null;
        if (rateList != null && rateList.size() != 0) {
            // RateRecord.compareTo orders by descending integer rate, so index 0 holds the
            // largest: rates "5" and "12" sort as 12, then 5. The sort reorders the list that
            // queryRatesByPrefix returned.
            Collections.sort(rateList);
            r = (RateRecord) rateList.get(0);
        }
        return r;
    }

    public static List queryRatesByPrefix(Context context, String prefixRule) {
        // Fewer than three characters can never match, since the search stops at three.
        if (TextUtils.isEmpty(prefixRule) || prefixRule.length() < 3) {
            return null;
        }

        Cursor c = null;
        List rateList = null;
        // Only the first ten characters are ever tried. For "8613912345678" the lookups are
        // 8613912345, then 861391234, and so on down to 861. The first length with any rows
        // decides the result, and the result is null if none matches.
        int suffixLength = prefixRule.length() < 10 ? prefixRule.length() : 10;
        try {
            HotappDbHelper helper = getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // try the longest prefix first, shortening it down to three digits
            while (suffixLength >= 3) {
                c = queryPrefix(db, prefixRule.substring(0, suffixLength),
                        " _id,prefixcld,rate,vipFlag,cnName,enName,esName,twName,startTime,endTime,desc_cn,desc_en,desc_cntr");
                // A cursor with no rows is closed before the next, shorter attempt, so only the
                // matching cursor reaches the finally block.
                if (c == null || c.getCount() <= 0) {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                    suffixLength--;
                    continue;
                }
                rateList = readRecords(c);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return rateList;
    }

    private static Cursor queryPrefix(SQLiteDatabase db, String prefix, String columns) {
        String sql = "select " + columns + " from ".concat("RATE_INFO")
        		.concat(" where prefixcld = ?");
        return db.rawQuery(sql, new String[] { prefix });
    }

    /**
     * True when RATE_INFO has at least one row; a database error also yields false.
     */
    public static final boolean hasRates(Context context) {
        Cursor c = null;
        boolean b = false;
        try {
            HotappDbHelper helper = getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String dql = "select prefixcld from ".concat("RATE_INFO");
            c = db.rawQuery(dql, null);
            b = c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return b;
    }

    public static synchronized boolean clearRates(Context context) {
        try {
            HotappDbHelper helper = getHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            String sql = "delete from ".concat("RATE_INFO");
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static synchronized boolean saveRate(Context context, RateRecord r) {
        try {
            HotappDbHelper helper = getHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            return insertRate(db, r);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The two times are bound as decimal strings. The int64 columns have integer affinity in
     * SQLite, so those strings are stored as integers. Returns false instead of throwing when the
     * insert fails.
     */
    public static synchronized boolean insertRate(SQLiteDatabase db, RateRecord r) {
        String insertSql = "insert into RATE_INFO(prefixcld,rate,vipFlag,cnName,enName,esName,twName,"
                + "startTime,endTime,desc_cn,desc_en,desc_cntr)" + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
        Object[] insertArgs = new Object[] {
                r.getPrefixcld(), r.getRate(), r.getVipFlag(), r.getCnName(),
                r.getEnName(), r.getEsName(), r.getTwName(),
                String.valueOf(r.getStartTime()), String.valueOf(r.getEndTime()),
                r.getDescCn(), r.getDescEn(), r.getDescCntr()
        };
        try {
            db.execSQL(insertSql, insertArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
