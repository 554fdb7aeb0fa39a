/*
 * Opens the SQLite database "score_data" at version 1. On first creation it runs the three CREATE
 * statements that ScoreDao supplies. On API 16 and later it turns off write-ahead logging while
 * configuring, creating and opening the database.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DatabaseHelper  extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "score_data";
    private static final int DATABASE_VERSION = 1;
    private Context mycontext = null;

    public int getDBVersion() {
        return DATABASE_VERSION;
    }


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mycontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScoreDao.CREATE_SQL);
        db.execSQL(ScoreDao.CREATE_AD_SQL);
        db.execSQL(ScoreDao.CREATE_COIN_SQL);

        // Write-ahead logging is turned off on API 16 and later here, as it is in onConfigure and
        // onOpen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            db.disableWriteAheadLogging();

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * SQLiteOpenHelper calls onConfigure before onCreate and onOpen, so write-ahead logging is
     * already off when the tables are created.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
        super.onConfigure(db);
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            db.disableWriteAheadLogging();

        }
        super.onOpen(db);
    }
}
