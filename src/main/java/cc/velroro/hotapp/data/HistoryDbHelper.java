/*
 * Opens "history.db" at schema version 3 and creates or upgrades its tables. onCreate builds the
 * call log, error log, user info (with a phone-number index) and user tables for a new file, while
 * onUpgrade applies the steps that match the stored version.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class HistoryDbHelper extends SQLiteOpenHelper
{
    public HistoryDbHelper(Context context)
    {
        // SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored
        // version is lower than 3, passing the stored value as oldVersion.
        super(context, "history.db", null, 3);
    }

    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // IF NOT EXISTS makes these statements harmless to run again. onUpgrade reuses the same
        // call-log statement for the same reason.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_CALLLOG(_id integer primary key autoincrement,username nvarchar(20),phone nvarchar(50),calltype int,date int64,syscallLogId int,userid nvarchar(50),is_read int DEFAULT 0)");
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_ERROR(_id integer primary key autoincrement,ERRORDESC nvarchar(500),UPLOADFLAG bit,DAYVALUE int, TIME_STAMP int64)");
        createUserInfoTable(sqlitedatabase);
        createUserTable(sqlitedatabase);
    }

    private void createUserInfoTable(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_USERINFO(_id integer primary key autoincrement,phonenum nvarchar(20),hotappnumber nvarchar(100),name nvarchar(30),nickname nvarchar(30),gender nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),note nvarchar(500),regions nvarchar(10),potraitthumbnailurl nvarchar(100),EMOTIONSTATUE nvarchar(10),STATURE nvarchar(10),CONSTELLATION nvarchar(10),job nvarchar(50),SCHOOL nvarchar(50),COUNTRYSIDE nvarchar(50),HOBBY nvarchar(50),TOPIC nvarchar(50),BLOOD nvarchar(10),COMPANY nvarchar(50),viplevel int)");
        sqlitedatabase.execSQL("CREATE INDEX IF NOT EXISTS IX_USERINFO on TB_USERINFO(phonenum)");
    }

    /**
     * Drops TB_USERINFO together with all its rows and creates it again. Any failure is printed
     * and swallowed, so onUpgrade continues with the next step.
     */
    private void recreateUserInfoTable(SQLiteDatabase sqlitedatabase)
    {
        try
        {
            sqlitedatabase.execSQL("DROP TABLE TB_USERINFO");
            sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_USERINFO(_id integer primary key autoincrement,phonenum nvarchar(20),hotappnumber nvarchar(100),name nvarchar(30),nickname nvarchar(30),gender nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),note nvarchar(500),regions nvarchar(10),potraitthumbnailurl nvarchar(100),EMOTIONSTATUE nvarchar(10),STATURE nvarchar(10),CONSTELLATION nvarchar(10),job nvarchar(50),SCHOOL nvarchar(50),COUNTRYSIDE nvarchar(50),HOBBY nvarchar(50),TOPIC nvarchar(50),BLOOD nvarchar(10),COMPANY nvarchar(50),viplevel int)");
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    private void createUserTable(SQLiteDatabase sqlitedatabase)
    {
        // EXTCOL1 to EXTCOL4 are declared without a type, so SQLite gives them no type affinity
        // and stores whatever values are written to them.
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_USER(_id integer primary key autoincrement,CODE nvarchar(50),USERDATA blob,LASTLOGINTIME int64,TIME_STAMP int64,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4)");
    }

    /**
     * Upgrading from 1 runs both steps, and from 2 only the second. TB_ERROR
     * and TB_USER are never touched here.
     */
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        // Trace: an upgrade from version 1 recreates user info, then drops mainTable and ensures
        // TB_CALLLOG exists. An upgrade from version 2 runs only the second step.
        if(oldVersion < 2)
            recreateUserInfoTable(sqlitedatabase);
        if(oldVersion < 3){
        	sqlitedatabase.execSQL("DROP TABLE IF EXISTS mainTable");
            sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS TB_CALLLOG(_id integer primary key autoincrement,username nvarchar(20),phone nvarchar(50),calltype int,date int64,syscallLogId int,userid nvarchar(50),is_read int DEFAULT 0)");
        }
    }
}
