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

/**
 * Lookups in the international_code database copied from assets. The name column used depends on
 * the saved locale.
 */
public class InternationalCodes
{

    static final String[] PROJECTION = {
        "_id", "cnName", "enName", "esName", "twName", "code", "first_abb", "full_pinyin", "en_first"
    };
    /**
     * volatile so that the unsynchronized read in getDatabase sees a fully built helper.
     */
    private static volatile InternationalCodeOpenHelper instance = null;
    private static final Object lock = new Object();

    /**
     * Binds five arguments in order: full_pinyin, the locale name column, full_pinyin again,
     * abbreviation, and code.
     */
    static String buildSearchSelection(Context context)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("full_pinyin like ? OR ");
        String s = getNameColumn(context);
        stringbuilder.append(s).append(" like ?").append(" OR ").append("full_pinyin").append(" like ?").append(" OR ").append("abbreviation").append(" like ?").append(" OR ").append("code").append(" like ?");
        return stringbuilder.toString();
    }

    /**
     * zh_CN and zh map to cnName, zh_TW to twName, es to esName, and anything else to enName.
     */
    public static String getNameColumn(Context context)
    {
        String s = LocaleUtil.getSavedLocale(context);
        boolean flag = s.equals("zh_CN");
        String s1;
        if(!flag)
        {
            boolean flag1 = s.equals("zh");
            if(!flag1)
            {
                boolean flag2 = s.equals("zh_TW");
                if(flag2)
                    s1 = "twName";
                else
                if(s.equals("es"))
                    s1 = "esName";
                else
                    s1 = "enName";
            } else
            {
                s1 = "cnName";
            }
        } else
        {
            s1 = "cnName";
        }
        return s1;
    }

    /**
     * Chinese locales use first_abb. Every other locale, es included, uses en_first.
     */
    public static String getFirstLetterColumn(Context context)
    {
        String s = LocaleUtil.getSavedLocale(context);
        boolean flag = s.equals("zh_CN");
        String s1;
        if(!flag)
        {
            boolean flag1 = s.equals("zh");
            if(!flag1)
            {
                boolean flag2 = s.equals("zh_TW");
                if(flag2)
                    s1 = "first_abb";
                else
                if(s.equals("es"))
                    s1 = "en_first";
                else
                    s1 = "en_first";
            } else
            {
                s1 = "first_abb";
            }
        } else
        {
            s1 = "first_abb";
        }
        return s1;
    }

    /**
     * Returns "" when no row is found. Indexes follow queryNamesByCode: 0 cn, 1 en, 2 es, 3 tw.
     */
    public static String getNameForCode(Context context, String s)
    {
        String s1 = "";
        String as[] = queryNamesByCode(context, s);
        String s2;
        if(as == null)
            s2 = s1;
        else
        if(as.length < 4)
        {
            s2 = s1;
        } else
        {
            String s3 = LocaleUtil.getSavedLocale(context);
            boolean flag1 = s3.equals("zh_CN");
            if(!flag1)
            {
                boolean flag2 = s3.equals("zh");
                if(!flag2)
                {
                    boolean flag3 = s3.equals("zh_TW");
                    if(flag3)
                        s1 = as[3];
                    else
                    if(s3.equals("es"))
                        s1 = as[2];
                    else
                        s1 = as[1];
                } else
                {
                    s1 = as[0];
                }
            } else
            {
                s1 = as[0];
            }
            s2 = s1;
        }
        return s2;
    }

    /**
     * Returns null when the copy fails. instance then stays null, so the next call tries again.
     * The application context keeps the singleton from holding an Activity.
     */
    static InternationalCodeOpenHelper getDatabase(Context context)
    {
        InternationalCodeOpenHelper internationalcodeopenhelper;
        if(instance != null)
        {
            internationalcodeopenhelper = instance;
        } else
        {
            synchronized(lock)
            {
                InternationalCodeOpenHelper internationalcodeopenhelper2 = instance;
                if(internationalcodeopenhelper2 == null)
                {
                    boolean flag = copyDatabaseFromAssets(context.getApplicationContext());
                    if(flag)
                        instance = new InternationalCodeOpenHelper(context.getApplicationContext());
                }
            }
            internationalcodeopenhelper = instance;
        }
        return internationalcodeopenhelper;
    }

    /** Returns the names for a code as {cn, en, es, tw}, or null. */
    public static String[] queryNamesByCode(Context context, String s)
    {
        String code[] = null;
        if(!TextUtils.isEmpty(s)){
            Cursor cursor = null;
            try
            {
                InternationalCodeOpenHelper internationalcodeopenhelper = getDatabase(context);
                // The helper is null when the database could not be copied from assets.
                if(internationalcodeopenhelper == null)
                    return code;
                cursor = internationalcodeopenhelper.getReadableDatabase().query("international_code", PROJECTION, "code = ?", new String[] {
                    s
                }, null, null, null);
                if(cursor != null && cursor.moveToFirst())
                {
                    int cnIndex = cursor.getColumnIndex("cnName");
                    int enIndex = cursor.getColumnIndex("enName");
                    int twIndex = cursor.getColumnIndex("twName");
                    int esIndex = cursor.getColumnIndex("esName");
                    // The order here must match the indexes read in getNameForCode.
                    code = new String[] {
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
        return code;
    }

    /**
     * Unlike queryNamesByCode, this does not test s for emptiness. Returns null when no row
     * matches or the query fails.
     */
    public static String queryNameByCode(Context context, String s)
    {
            String name = null;
            Cursor cursor = null;
            try
            {
                InternationalCodeOpenHelper internationalcodeopenhelper = getDatabase(context);
                if(internationalcodeopenhelper == null)
                    return null;
                cursor = internationalcodeopenhelper.getReadableDatabase().query("international_code", PROJECTION, "code = ?", new String[] {
                        s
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
     * Only a file above 30000 bytes counts as ready. copyDatabaseFromAssets keeps only files above
     * 35000 bytes, so a file between the two is reported ready here yet replaced on the next copy.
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
     * An existing file above 35000 bytes is kept, and anything smaller is deleted and copied
     * again. Returns false when the file cannot be created or the copy throws.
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
            File parentFila = new File(file.getParent());
            if(!parentFila.exists())
                parentFila.mkdirs();
            // createNewFile returns false when the file already exists, for example when the
            // delete above failed.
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
            byte abyte0[] = new byte[1024];
            // read returns -1 at end of stream, and the loop also stops on 0.
            for(int length = 0; (length =  inputstream.read(abyte0)) > 0; ){
            	outputstream.write(abyte0, 0, length);
            }
            outputstream.flush();
            outputstream.close();
            inputstream.close();
            return re;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            file.delete();
            return false;
        }
    }
}
