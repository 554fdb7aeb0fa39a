/*
 * Keeps a count of ads shown per date and per game number in the SQLite table ad_table, through
 * the database handle given to the constructor. save_ad_count checks the record, then uses the
 * private find lookup (via exists) to choose between updating the matching row and inserting a new
 * one, each in its own transaction. getAd_Show_no reads the count back. delete_ten_days_old_Data
 * removes rows dated before a cutoff ten days back. Dates and game numbers are plain integers,
 * compared numerically.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

// 広告表示回数登録
public class AdDao {

    private SQLiteDatabase db;

    private static final String AD_TABLE_NAME = "ad_table";

    private static final String AD_COLUMN_ID = "ad_ID";
    private static final String AD_COLUMN_DATE = "ad_Date";
    private static final String AD_COLUMN_GAMENO = "ad_gameNo";
    private static final String AD_COLUMN_SHOWN = "ad_shown";
    private static final String AD_COLUMN_INT1 = "ad_spare_int1";
    private static final String AD_COLUMN_INT2 = "ad_spare_int2";
    private static final String AD_COLUMN_INT3 = "ad_spare_int3";
    private static final String AD_COLUMN_INT4 = "ad_spare_int4";

    private static final String AD_COLUMN_STRING1 = "ad_spare_string1";
    private static final String AD_COLUMN_STRING2 = "ad_spare_string2";
    private static final String AD_COLUMN_STRING3 = "ad_spare_string3";
    private static final String AD_COLUMN_STRING4 = "ad_spare_string4";

    private static final String[] AD_COLUMNS = {AD_COLUMN_ID, AD_COLUMN_DATE, AD_COLUMN_GAMENO
            , AD_COLUMN_SHOWN, AD_COLUMN_INT1, AD_COLUMN_INT2, AD_COLUMN_INT3, AD_COLUMN_INT4
            , AD_COLUMN_STRING1, AD_COLUMN_STRING2, AD_COLUMN_STRING3, AD_COLUMN_STRING4
    };

    /**
     * Index 0 is used for ad_ID, the date, game and count columns and the four spare ints; index 1
     * is used only for the four spare strings.
     */
    private static final String[] COLUMN_TYPE = {"INTEGER", "TEXT"};

    /**
     * Because ad_ID is an INTEGER PRIMARY KEY, SQLite fills it in on insert. The table has no
     * uniqueness rule on date plus game number, so keeping one row per pair relies on
     * save_ad_count looking the row up first.
     */
    public static final String CREATE_AD_SQL =
            "CREATE TABLE " + AD_TABLE_NAME + " ("
            + AD_COLUMNS[0] + " " + COLUMN_TYPE[0] + " PRIMARY KEY, "
            + AD_COLUMNS[1] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[2] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[3] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[4] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[5] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[6] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[7] + " " + COLUMN_TYPE[0] + ", "
            + AD_COLUMNS[8] + " " + COLUMN_TYPE[1] + ", "
            + AD_COLUMNS[9] + " " + COLUMN_TYPE[1] + ", "
            + AD_COLUMNS[10] + " " + COLUMN_TYPE[1] + ", "
            + AD_COLUMNS[11] + " " + COLUMN_TYPE[1] + ")";


    public AdDao(SQLiteDatabase db) {
        super();
        this.db = db;
    }

    /**
     * Returns -100 when validate fails. Otherwise it returns the number of rows updated, or the
     * new row ID on insert, which becomes -300 when insert reports -1.
     */
    public long save_ad_count(Ad_Shown sho) {
        if (!sho.validate()) {
            return -100;
        }

        ContentValues values = new ContentValues();
        // Only the date, game number and count are written, so the spare columns stay NULL.
        values.put(AD_COLUMN_DATE, sho.getMyDate());
        values.put(AD_COLUMN_GAMENO, sho.getGameNo());
        values.put(AD_COLUMN_SHOWN, sho.getAd_shown_no());


        long ret_code = 0;
        if (exists(sho.getMyDate(), sho.getGameNo())) {
            String[] whereArgs = new String[] { String.valueOf(sho.getMyDate()), String.valueOf(sho.getGameNo()) };
            this.db.beginTransaction();
            try {
                ret_code = this.db.update(AD_TABLE_NAME, values, AD_COLUMN_DATE + " =? AND " + AD_COLUMN_GAMENO + " =?", whereArgs);
                if (ret_code < 0) {
                    ret_code = -200;
                }
                // Marking the transaction successful before endTransaction is what commits the
                // change; without it the write is rolled back.
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
            return ret_code;
        } else {
            this.db.beginTransaction();
            try {
                ret_code = this.db.insert(AD_TABLE_NAME, null, values);
                if (ret_code < 0) {
                    ret_code = -300;
                }
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
            return ret_code;
        }
    }


    /**
     * The numbers are built straight into the SQL. The method returns the count from the first
     * matching row, or 0 when no row matches, so a missing row and a stored 0 look the same.
     */
    public int getAd_Show_no(int date, int gamemode) {
        String querystr = "select * from " + AD_TABLE_NAME +  " where " +  AD_COLUMN_DATE +
                " = " +  date + " AND " + AD_COLUMN_GAMENO  + " =  " + gamemode;

        int ad_show_no = 0;

        Cursor cur = this.db.rawQuery(querystr, null);

        if(cur.moveToFirst()) {
            ad_show_no = cur.getInt(cur.getColumnIndex(AD_COLUMN_SHOWN));
        }
        cur.close();
        return ad_show_no;
    }


    // 日付が10日以内のデータはpurgeしない。
    public int delete_ten_days_old_Data() {

        // Example: if today is the 15th, the calendar moves to the 5th. Rows whose date number is
        // below that day's number from NumberUtil are removed, and rows from the 5th onward stay.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);

        int delfrom_date = NumberUtil.getDateNumber_from_Calendar(day);

        int ret_code = 0;
        this.db.beginTransaction();
        try {

            String delsql = "delete from ad_table where ad_Date < " + delfrom_date;
            this.db.execSQL(delsql);
            this.db.setTransactionSuccessful();
        } catch ( Exception e ) {
            ret_code = -2;
        } finally {
            this.db.endTransaction();
        }

        return delfrom_date + ret_code * 0;
    }


    private boolean exists(int date, int game_no) {
        Ad_Shown sho =  find(date, game_no);
        if (sho == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds only the date, game number and count from the first matching row; myID is left at 0.
     */
    private Ad_Shown find(int date, int game_no){
        String querystr = "select * from " + AD_TABLE_NAME + " where " + AD_COLUMN_DATE +
                " = " + date + " AND " + AD_COLUMN_GAMENO + " =  " + game_no;

        Ad_Shown ah = null;
        Cursor cur = this.db.rawQuery(querystr, null);
        if (cur.moveToFirst()) {
            ah = new Ad_Shown();
            ah.setMyDate(cur.getInt(cur.getColumnIndex(AD_COLUMN_DATE)));
            ah.setGameNo(cur.getInt(cur.getColumnIndex(AD_COLUMN_GAMENO)));
            ah.setAd_shown_no(cur.getInt(cur.getColumnIndex(AD_COLUMN_SHOWN)));
        }
        cur.close();
        return ah;
    }
}
