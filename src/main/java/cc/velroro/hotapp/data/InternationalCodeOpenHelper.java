package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens international_code.db, the ready-made country-code database that
 * InternationalCodes.copyDatabaseFromAssets copies from the assets; it is only read.
 */
class InternationalCodeOpenHelper extends SQLiteOpenHelper
{
    InternationalCodeOpenHelper(Context context)
    {
        super(context, "international_code.db", null, 1);
    }

    /**
     * The table comes with the copied file, so there is nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
