/*
 * Looks up calling-code country names in a SQLite database shipped as an asset.
 * copyDatabaseFromAssets places the file in the app's database directory, getDatabase lazily opens
 * one shared helper once the copy has succeeded, and the query methods read names by code. The
 * saved locale picks the Chinese, Traditional Chinese, Spanish or English name column and the
 * matching first-letter column.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cc.velroro.hotapp.util.LocaleUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InternationalCodes
{

    /**
     * Columns are read by name through getColumnIndex, not by their position in this array.
     */
    static final String[] PROJECTION = {
        "_id", "cnName", "enName", "esName", "twName", "code", "first_abb", "full_pinyin", "en_first"
    };
    /**
     * volatile lets the lock-free check in getDatabase see a fully constructed helper.
     */
    private static volatile InternationalCodeOpenHelper instance = null;
    private static final Object lock = new Object();

    /**
     * Produces five LIKE placeholders, with full_pinyin appearing twice, so callers must supply
     * five arguments. For locale "es" the result is "full_pinyin like ? OR esName like ? OR
     * full_pinyin like ? OR abbreviation like ? OR code like ?".
     */
    static String buildSearchSelection(Context context)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("full_pinyin like ? OR ");
        String nameColumn = getNameColumn(context);
        stringbuilder.append(nameColumn).append(" like ?").append(" OR ").append("full_pinyin").append(" like ?").append(" OR ").append("abbreviation").append(" like ?").append(" OR ").append("code").append(" like ?");
        return stringbuilder.toString();
    }

    /**
     * zh_CN and zh map to cnName, zh_TW to twName, es to esName, and any other locale to enName.
     */
    public static String getNameColumn(Context context)
    {
        String locale = LocaleUtil.getSavedLocale(context);
        String column;
        if(!locale.equals("zh_CN"))
        {
            if(!locale.equals("zh"))
            {
                if(locale.equals("zh_TW"))
                    column = "twName";
                else
                if(locale.equals("es"))
                    column = "esName";
                else
                    column = "enName";
            } else
            {
                column = "cnName";
            }
        } else
        {
            column = "cnName";
        }
        return column;
    }

    /**
     * zh_CN, zh and zh_TW use first_abb. Every other locale, including es, uses en_first.
     */
    public static String getFirstLetterColumn(Context context)
    {
        String locale = LocaleUtil.getSavedLocale(context);
        String column;
        if(!locale.equals("zh_CN"))
        {
            if(!locale.equals("zh"))
            {
                if(locale.equals("zh_TW"))
                    column = "first_abb";
                else
                if(locale.equals("es"))
                    column = "en_first";
                else
                    column = "en_first";
            } else
            {
                column = "first_abb";
            }
        } else
        {
            column = "first_abb";
        }
        return column;
    }

    /**
     * Returns "" rather than null when the lookup fails. The index chosen follows the {cn, en, es,
     * tw} order of queryNamesByCode: zh_CN and zh take 0, zh_TW takes 3, es takes 2, and others
     * take 1.
     */
    public static String getNameForCode(Context context, String code)
    {
        String name = "";
        String names[] = queryNamesByCode(context, code);
        String result;
        if(names == null)
            result = name;
        else
        if(names.length < 4)
        {
            result = name;
        } else
        {
            String locale = LocaleUtil.getSavedLocale(context);
            if(!locale.equals("zh_CN"))
            {
                if(!locale.equals("zh"))
                {
                    if(locale.equals("zh_TW"))
                        name = names[3];
                    else
                    if(locale.equals("es"))
                        name = names[2];
                    else
                        name = names[1];
                } else
                {
                    name = names[0];
                }
            } else
            {
                name = names[0];
            }
            result = name;
        }
        return result;
    }

    /**
     * Returns null when the asset copy fails. instance then stays null, so the next call tries the
     * copy again. The helper is built on the application context.
     */
    static InternationalCodeOpenHelper getDatabase(Context context)
    {
        InternationalCodeOpenHelper helper;
        if(instance != null)
        {
            helper = instance;
        } else
        {
            synchronized(lock)
            {
                if(instance == null)
                {
                    if(copyDatabaseFromAssets(context.getApplicationContext()))
                        instance = new InternationalCodeOpenHelper(context.getApplicationContext());
                }
            }
            helper = instance;
        }
        return helper;
    }

    /** Returns the names for a code as {cn, en, es, tw}, or null. */
    public static String[] queryNamesByCode(Context context, String code)
    {
        String names[] = null;
        if(!TextUtils.isEmpty(code)){
            Cursor cursor = null;
            try
            {
                InternationalCodeOpenHelper helper = getDatabase(context);
                if(helper == null)
                    return names;
                cursor = helper.getReadableDatabase().query("international_code", PROJECTION, "code = ?", new String[] {
                    code
                }, null, null, null);
                // Only the first matching row is read.
                if(cursor != null && cursor.moveToFirst())
                {
                    int cnIndex = cursor.getColumnIndex("cnName");
                    int enIndex = cursor.getColumnIndex("enName");
                    int twIndex = cursor.getColumnIndex("twName");
                    int esIndex = cursor.getColumnIndex("esName");
                    // The array order cn, en, es, tw differs from the PROJECTION order.
                    // getNameForCode indexes into this array and depends on this order.
                    names = new String[] {
                        cursor.getString(cnIndex), cursor.getString(enIndex), cursor.getString(esIndex), cursor.getString(twIndex)
                    };
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
            }
        }
        return names;
    }

    /**
     * Unlike queryNamesByCode, this does not test code for emptiness. Returns null when no row
     * matches or the query fails.
     */
    public static String queryNameByCode(Context context, String code)
    {
            // Unlike getNameForCode, this returns null when nothing is found, and it reads the
            // column that getNameColumn selects for the saved locale.
            String name = null;
            Cursor cursor = null;
            try
            {
                InternationalCodeOpenHelper helper = getDatabase(context);
                if(helper == null)
                    return null;
                cursor = helper.getReadableDatabase().query("international_code", PROJECTION, "code = ?", new String[] {
                        code
                    }, null, null, null);
                if(cursor != null && cursor.moveToFirst())
                    name = cursor.getString(cursor.getColumnIndex(getNameColumn(context)));
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
            }
            return name;
    }

    /**
     * The check is on file size only, with a 30000-byte threshold, whereas copyDatabaseFromAssets
     * keeps a file only if it is larger than 35000 bytes.
     */
    public static boolean isDatabaseReady(Context context)
    {
    	boolean ready = false;
        File file = context.getDatabasePath("international_code.db");
        if(file.exists()&&file.length()>30000)
        	ready = true;
        return ready;
    }

    /**
     * An existing file larger than 35000 bytes is kept as is. Any smaller file is deleted and
     * copied again. If createNewFile returns false, for example because the delete did not remove
     * the file, the method reports failure.
     */
    public static boolean copyDatabaseFromAssets(Context context)
    {
        boolean re = true;
        File file = context.getDatabasePath("international_code.db");
        if(file.exists()&&file.length()>35000){
        	return re;
        }else{
        	try{
        		file.delete();
        	}catch(Throwable t){
        		t.printStackTrace();
        	}
        }
        try
        {
            File parentDir = new File(file.getParent());
            if(!parentDir.exists())
                parentDir.mkdirs();
            boolean createNewFile = file.createNewFile();
            if(!createNewFile)
                return false;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return false;
        }
        try
        {
            InputStream inputstream = context.getAssets().open("international_code.db");
            OutputStream outputstream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            for(int length = 0; (length =  inputstream.read(buffer)) > 0; ){
            	outputstream.write(buffer, 0, length);
            }
            outputstream.flush();
            outputstream.close();
            inputstream.close();
            return re;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // The partly written file is removed, so the next getDatabase call starts a fresh
            // copy.
            file.delete();
            return false;
        }
    }
}
