/*
 * Stores game results in a SQLite score table and answers questions about them: rankings, play
 * counts, best and average scores per day or per month, and how often the player plays. It also
 * holds the CREATE statements for the score, ad and coin tables, which the owner of the database
 * runs when it creates them. Every query method builds its SQL by string concatenation, opens a
 * cursor on the shared db handle given to the constructor, reads the rows and closes the cursor
 * before returning. Dates are integers compared numerically, and one game can be stored under
 * three numbers (GameNo, GameNo + 100, GameNo + 1000); the through_all_level methods combine those
 * three.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Lower result_score is treated as the better result throughout: rankings count strictly smaller
 * scores, and "best" per month or day is the SQL min.
 */
public class ScoreDao {
	private static final String TABLE_NAME = "score_table";

	private static final String COLUMN_ID = "myID";
	private static final String COLUMN_DATE = "myDate";
	private static final String COLUMN_CHALLENGENO = "challengeNo";
	private static final String COLUMN_GAMENO = "gameNo";
	private static final String COLUMN_RESULT_SECOND = "result_second";
	private static final String COLUMN_RESULT_SCORE = "result_score";
	private static final String COLUMN_MISS_NO = "missNo";
	private static final String COLUMN_INT1 = "spare_int1";
	private static final String COLUMN_INT2 = "spare_int2";
	private static final String COLUMN_INT3 = "spare_int3";
	private static final String COLUMN_INT4 = "spare_int4";
	private static final String COLUMN_STRING1 = "spare_string1";
	private static final String COLUMN_STRING2 = "spare_string2";
	private static final String COLUMN_STRING3 = "spare_string3";
	private static final String COLUMN_STRING4 = "spare_string4";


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


	private static final String COIN_TABLE_NAME = "coin_table";
	private static final String COIN_COLUMN_ID = "coin_ID";
	private static final String COIN_COLUMN_DATE = "coin_Date";
	private static final String COIN_COLUMN_TRANSACTION = "coin_calc";
	private static final String COIN_COLUMN_AMOUNT = "coin_amount";
	private static final String COIN_COLUMN_INT1 = "coin_spare_int1";
	private static final String COIN_COLUMN_INT2 = "coin_spare_int2";
	private static final String COIN_COLUMN_INT3 = "coin_spare_int3";
	private static final String COIN_COLUMN_INT4 = "coin_spare_int4";
	private static final String COIN_COLUMN_STRING1 = "coin_spare_string1";
	private static final String COIN_COLUMN_STRING2 = "coin_spare_string2";
	private static final String COIN_COLUMN_STRING3 = "coin_scoin_pare_string3";
	private static final String COIN_COLUMN_STRING4 = "coin_spare_string4";



	/**
	 * Table column order follows this array, not the order of the constant declarations, so
	 * CREATE_SQL puts gameNo before challengeNo; indexes 0 to 10 are INTEGER and 11 to 14 are
	 * TEXT.
	 */
	private static final String[] COLUMNS =
			{ COLUMN_ID, COLUMN_DATE,
			COLUMN_GAMENO, COLUMN_CHALLENGENO, COLUMN_RESULT_SECOND, COLUMN_MISS_NO, COLUMN_RESULT_SCORE,
			COLUMN_INT1, COLUMN_INT2, COLUMN_INT3, COLUMN_INT4,
			COLUMN_STRING1, COLUMN_STRING2, COLUMN_STRING3, COLUMN_STRING4
			};

	private static final String[] AD_COLUMNS =
		{ AD_COLUMN_ID, AD_COLUMN_DATE,
		AD_COLUMN_GAMENO, AD_COLUMN_SHOWN, 
		AD_COLUMN_INT1, AD_COLUMN_INT2, AD_COLUMN_INT3, AD_COLUMN_INT4,
		AD_COLUMN_STRING1, AD_COLUMN_STRING2, AD_COLUMN_STRING3, AD_COLUMN_STRING4
		};

	private static final String[] COIN_COLUMNS =
		{ COIN_COLUMN_ID, COIN_COLUMN_DATE,
		COIN_COLUMN_TRANSACTION, COIN_COLUMN_AMOUNT, 
		COIN_COLUMN_INT1, COIN_COLUMN_INT2, COIN_COLUMN_INT3, COIN_COLUMN_INT4,
		COIN_COLUMN_STRING1, COIN_COLUMN_STRING2, COIN_COLUMN_STRING3, COIN_COLUMN_STRING4
		};

	/**
	 * Index 0 is used for the id and every numeric column, index 1 for the four spare string
	 * columns of each table.
	 */
	private static final String[] COLUMN_TYPE = { "INTEGER", "TEXT" };

	/**
	 * The id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid, so
	 * inserts that omit it get a fresh id.
	 */
	public static final String CREATE_SQL =
			"CREATE TABLE " + TABLE_NAME + " (" +
			COLUMNS[0] + " " + COLUMN_TYPE[0] + " PRIMARY KEY, " +

			COLUMNS[1] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[2] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[3] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[4] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[5] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[6] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[7] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[8] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[9] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[10] + " " + COLUMN_TYPE[0] + ", " +
			COLUMNS[11] + " " + COLUMN_TYPE[1] + ", " +
			COLUMNS[12] + " " + COLUMN_TYPE[1] + ", " +
			COLUMNS[13] + " " + COLUMN_TYPE[1] + ", " +
			COLUMNS[14] + "  " + COLUMN_TYPE[1] + ")";


	/**
	 * Same layout rule as CREATE_SQL: id, date, two integer columns, four spare integers, then
	 * four TEXT columns.
	 */
	public static final String CREATE_AD_SQL =
		"CREATE TABLE " + AD_TABLE_NAME + " (" +
		AD_COLUMNS[0] + " " + COLUMN_TYPE[0] + " PRIMARY KEY, " +
		AD_COLUMNS[1] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[2] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[3] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[4] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[5] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[6] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[7] + " " + COLUMN_TYPE[0] + ", " +
		AD_COLUMNS[8] + " " + COLUMN_TYPE[1] + ", " +
		AD_COLUMNS[9] + " " + COLUMN_TYPE[1] + ", " +
		AD_COLUMNS[10] + " " + COLUMN_TYPE[1] + ", " +
		AD_COLUMNS[11] + " " + COLUMN_TYPE[1] + ")";


	public static final String CREATE_COIN_SQL =
		"CREATE TABLE " + COIN_TABLE_NAME + " (" +
		COIN_COLUMNS[0] + " " + COLUMN_TYPE[0] + " PRIMARY KEY, " +
		COIN_COLUMNS[1] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[2] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[3] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[4] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[5] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[6] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[7] + " " + COLUMN_TYPE[0] + ", " +
		COIN_COLUMNS[8] + " " + COLUMN_TYPE[1] + ", " +
		COIN_COLUMNS[9] + " " + COLUMN_TYPE[1] + ", " +
		COIN_COLUMNS[10] + " " + COLUMN_TYPE[1] + ", " +
		COIN_COLUMNS[11] + " " + COLUMN_TYPE[1] + ")";


	/**
	 * The connection is owned by the caller; this class opens and ends transactions on it but
	 * never closes it.
	 */
	private SQLiteDatabase db;

    public ScoreDao(SQLiteDatabase db) {
        super();
        this.db = db;
    }
    
    /**
     * Fills the table with generated rows: starting one year back, it steps one day at a time for
     * 400 days, so the last rows fall about 35 days after today. Each day gets games 1 to 10, each
     * at offsets 0, 100 and 1000, five rows each: 400 × 10 × 3 × 5 = 60,000 inserts, each in its
     * own transaction through save_game_data.
     */
    public void make_random_data(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.YEAR, -1);
    	
    	// A single Score object is reused for every insert; this works because save_game_data
    	// copies the field values into ContentValues at call time.
    	Score score = new Score();
    	Random ran = new Random();
    	for(int i=0; i<400; i++){
    		calendar.add(Calendar.DAY_OF_MONTH, +1);
    		for(int j1=1; j1<=10; j1++){
    			for(int j=0; j<3; j++){
    				int mode = j1;
    				if (j==1) mode += 100;
    				if (j==2) mode += 1000;
    				for(int j2=0; j2<5; j2++){    					
    					// nextInt(15000) gives 0 to 14999, so scores range from 1200 to 16199.
    					long score_a = ran.nextInt(15000) + 1200;
    					
    					score.setMyDate(NumberUtil.getDateNumber_from_Calendar(calendar));
    					score.setGameNo(mode);
    					score.setResult_score(score_a);
    					  
    					this.save_game_data(score);    							
    				}
    			}
    		}
    	}
    	
    }
    

    /**
     * Returns the new row id on success, -100 when score.validate() rejects the score (nothing is
     * written), or -300 when the insert reports failure. Only date, game number, challenge number,
     * seconds, misses and score are written; the id comes from SQLite and the spare columns stay
     * null.
     */
    public long save_game_data(Score score) {
        long result = -100;
        if(!score.validate()) return result;

        ContentValues value = new ContentValues();
        value.put(COLUMN_DATE, score.getMyDate());
        value.put(COLUMN_GAMENO, score.getGameNo());
        value.put(COLUMN_CHALLENGENO, score.getChallengeNo());
        value.put(COLUMN_RESULT_SECOND, score.getResult_second());
        value.put(COLUMN_MISS_NO, score.getMissNo());
        value.put(COLUMN_RESULT_SCORE, score.getResult_score());

        db.beginTransaction();
        try{
             result = db.insert(TABLE_NAME, null, value);
             // SQLiteDatabase.insert returns -1 on error; it is mapped to -300 so callers can tell
             // it apart from the validation failure code.
             if(result < 0 ) result = -300;
             // The transaction is marked successful even when insert failed, so endTransaction
             // commits whatever state there is rather than throwing.
             db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return result;

    }


    /**
     * Returns up to limit_max rows for one date and game, lowest score first, so the first element
     * is the day's best. Only id, date and score are filled in each Score.
     */
    public List<Score> getTodayScore(int date, int GameNo, int limit_max){
    	List<Score> scoreList = new ArrayList<Score>();

    	String sql = "select * from " + TABLE_NAME + " where " + COLUMN_DATE + " = "+ date + " AND " + COLUMN_GAMENO + " =  " + GameNo + " order by " + COLUMN_RESULT_SCORE + " limit " + limit_max;
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            Score score = new Score();
            score.setMyID((cursor.getInt(cursor.getColumnIndex(COLUMN_ID))));
            score.setMyDate(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)));
            score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
            scoreList.add(score);
        }
        cursor.close();


    	return scoreList;
    }

    /**
     * Like getTodayScore but over every date later than the same calendar day one year ago, still
     * lowest score first and capped at limit rows.
     */
    public List<Score> getAllScore(int GameNo, int limit){
    	List<Score> scoreList = new ArrayList<Score>();
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.YEAR, -1);

    	String sql = "select * from " + TABLE_NAME + " where " +  COLUMN_GAMENO + " =  " + GameNo + " "
    			+ "and "+ COLUMN_DATE + " > " + NumberUtil.getDateNumber_from_Calendar(calendar) + " order by " + COLUMN_RESULT_SCORE + " limit " + limit;
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            Score score = new Score();
            score.setMyID((cursor.getInt(cursor.getColumnIndex(COLUMN_ID))));
            score.setMyDate(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)));
            score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
            scoreList.add(score);
        }
        cursor.close();

    	return scoreList;
    }


    /**
     * Rank of a score within one date and game: the number of stored scores strictly lower, plus
     * one. Example: stored 3000 and 4000, result_score 3500 gives count 1, rank 2; equal scores
     * are not counted, so ties share a rank. Returns 0 only if the count query yields no row.
     */
    public int get_today_ranking(long result_score, int myDate, int GameNo){
    	int result = 0;
    	// The count is aliased to the date column name so the same getColumnIndex lookup used
    	// elsewhere can read it.
    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " +  COLUMN_GAMENO + " = " + GameNo + " and "
    			+ COLUMN_DATE + " = " + myDate + " and " + COLUMN_RESULT_SCORE + " < " + result_score;

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)) + 1;
        }
        cursor.close();

    	return result;
    }

    /**
     * Same rank rule as get_today_ranking, over every date later than one year before today.
     */
    public int get_all_ranking(long result_score, int GameNo){
    	int result = 0;
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.YEAR, -1);

    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " +  COLUMN_GAMENO + " = " + GameNo + " and "
    			+ COLUMN_RESULT_SCORE + " < " + result_score + " and " + COLUMN_DATE + " > " + NumberUtil.getDateNumber_from_Calendar(calendar);

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)) + 1;
        }
        cursor.close();

    	return result;
    }

    /**
     * Rank of a score since the start of a period: mode 0 is the week starting Sunday, mode 1 the
     * week starting Monday, any other value the current month. The start date is included (>=),
     * and the rank is the count of strictly lower scores plus one.
     */
    public int get_week_or_month_ranking(long result_score, int GameNo, int mode){
    	int result = 0;
    	Calendar calendar = Calendar.getInstance();
    	// DAY_OF_WEEK is 1 for Sunday, so subtracting DAY_OF_WEEK − 1 days lands on Sunday; for
    	// Wednesday (4) it goes back 3 days. The added SUNDAY − SUNDAY term is always 0.
    	if(mode == 0){  // 今週
    		calendar.add(calendar.DAY_OF_MONTH, -(calendar.get(calendar.DAY_OF_WEEK)-1) + (calendar.SUNDAY - calendar.SUNDAY));
    	} else if(mode == 1){  // 今週（月曜始まり）
    		// Maps Monday (2) to 0 through Saturday (7) to 5; Sunday gives -1, which is set to 6
    		// so Sunday reaches back to the previous Monday.
    		int day_of_week = (calendar.get(calendar.DAY_OF_WEEK)-2);
    		if(day_of_week==-1) day_of_week=6;
    		calendar.add(calendar.DAY_OF_MONTH, -day_of_week + (calendar.MONDAY - calendar.MONDAY) );
    	} else {  // 今月
    		int year = calendar.get(calendar.YEAR);
    		int month = calendar.get(calendar.MONTH);
    		// Setting only year, month and day keeps the time of day, which does not matter
    		// because only the date number is used.
    		calendar.set(year, month, 1);
    	}

    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " +  COLUMN_GAMENO + " = " + GameNo + " and "
    			+ COLUMN_RESULT_SCORE + " < " + result_score + " and " + COLUMN_DATE + " >= " + NumberUtil.getDateNumber_from_Calendar(calendar);

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)) + 1;
        }
        cursor.close();

    	return result;
    }

    /**
     * Counts rows for the game since the start of the week or month, using the same mode rules and
     * start-date logic as get_week_or_month_ranking, with no score condition and no +1.
     */
    public int get_play_number_week_or_month(int GameNo, int mode){
    	int result = 0;
    	Calendar calendar = Calendar.getInstance();
    	if(mode == 0){  // 今週
    		calendar.add(calendar.DAY_OF_MONTH, -(calendar.get(calendar.DAY_OF_WEEK)-1) + (calendar.SUNDAY - calendar.SUNDAY));
    	} else if(mode == 1){  // 今週（月曜始まり）
    		int day_of_week = (calendar.get(calendar.DAY_OF_WEEK)-2);
    		if(day_of_week==-1) day_of_week=6;
    		calendar.add(calendar.DAY_OF_MONTH, -day_of_week + (calendar.MONDAY - calendar.MONDAY) );
    	} else {  // 今月
    		int year = calendar.get(calendar.YEAR);
    		int month = calendar.get(calendar.MONTH);
    		calendar.set(year, month, 1);
    	}

    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " 
    			+  COLUMN_GAMENO + " = " + GameNo + " and " + COLUMN_DATE + " >= " + NumberUtil.getDateNumber_from_Calendar(calendar);

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE));
        }
        cursor.close();

    	return result;
    }

        
    /**
     * Counts rows for the game dated after the same calendar day one year ago.
     */
    public int get_play_number(int GameNo){
    	int result = 0;
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(calendar.YEAR, -1);
    	
    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " 
    			+  COLUMN_GAMENO + " = " + GameNo + " and " + COLUMN_DATE + " > " + NumberUtil.getDateNumber_from_Calendar(calendar);

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE));
        }
        cursor.close();

    	return result;
    }

    /**
     * Returns the date of the row with the smallest id, or 0 when the table is empty.
     */
    public int get_oldest_data() {
        Score score = null;
        Cursor cursor = db.rawQuery("select * from " + ScoreDao.TABLE_NAME + " order by " + ScoreDao.COLUMN_ID + " limit 1 " , null);

        if(cursor.moveToFirst()){
            score = new Score();
            score.setMyDate(cursor.getInt(cursor.getColumnIndex(ScoreDao.COLUMN_DATE)));

        }
        cursor.close();
        return (score != null) ? score.getMyDate() : 0;
    }
    
    /**
     * Deletes every row dated strictly before the same calendar day one year ago, inside a
     * transaction that is committed only if execSQL does not throw. The returned value is the
     * cutoff date number in every case.
     */
    public int delete_one_year_old_Data(){
    	int result = 1;
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(calendar.YEAR, -1);
    	int date = NumberUtil.getDateNumber_from_Calendar(calendar);
    	
    	db.beginTransaction();
    	String sql = "delete from " + TABLE_NAME + " where " + COLUMN_DATE + " < " + date;
    	try{
    		db.execSQL(sql);
    		db.setTransactionSuccessful();
        } catch (Exception e) {
            result = -2;
        } finally {
            db.endTransaction();
        }    	
    	
    	return result * 0 + date;
    }    
    
    /**
     * Number of rows for one game on one date; 0 when there are none.
     */
    public int get_today_game_count(int myDate, int GameNo){
    	int result = 0;
    	
    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " +  COLUMN_GAMENO + " = " + GameNo + " and "
    			+ COLUMN_DATE + " = " + myDate;
    	
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	 result = cursor.getInt(cursor.getColumnIndex(COLUMN_DATE));
        }
        cursor.close();
    	
    	return result;
    }
    
    
    /**
     * Returns rows for one game in the window (start, end], where end is the date of the given
     * calendar and start is days earlier, so days = 7 covers that date and the six before it. Rows
     * come ordered by date, then score ascending, with only date and score filled.
     */
    public List<Score> getData(Calendar calendar, int days, int GameNo){
    	final List<Score> scoreList = new ArrayList<Score>();

    	// Builds the date as year × 10000 + month × 100 + day; Calendar.MONTH counts from 0, hence
    	// the +1.
    	int end_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	// This moves the caller's Calendar back by days; a caller reusing that object afterwards
    	// sees the earlier date.
    	calendar.add(Calendar.DATE, -days);
    	int start_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100  + calendar.get(Calendar.DAY_OF_MONTH); 
    	
    	String sql = "select * from " + TABLE_NAME + " where " 
    			+ COLUMN_DATE + " > "+ start_date + " and " + COLUMN_DATE + " <= "+ end_date
    			+ " and " + COLUMN_GAMENO + " = " + GameNo 
    			+ " order by " + COLUMN_DATE + " ASC , " + COLUMN_RESULT_SCORE + " ASC";
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            Score score = new Score();
            score.setMyDate(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)));
            score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
            scoreList.add(score);
        }
        cursor.close();
    	    	
    	return scoreList;
    }

    /**
     * Largest of the monthly best scores from getBestScoreList_in_eachMonth, which means the worst
     * month's best. Returns Long.MIN_VALUE when no month has data.
     */
    public long getMax_of_bestscore_in_eachMonth(int myDate, int GameNo){
    	
    	Long max = Long.MIN_VALUE;

    	List<Score> scoreList = getBestScoreList_in_eachMonth(myDate, GameNo);
    	for(int j=0; j<scoreList.size(); ++j){
    	
    		if(max < scoreList.get(j).getResult_score()){
    			max = scoreList.get(j).getResult_score();
    		}    		
    		
    	}

    	
    	return max;
    }
    
    /**
     * Smallest of the monthly best scores, which means the best month; Long.MAX_VALUE when no
     * month has data.
     */
    public long getMin_of_bestscore_in_eachMonth(int myDate, int GameNo){
    	
    	Long min = Long.MAX_VALUE;

    	List<Score> scoreList = getBestScoreList_in_eachMonth(myDate, GameNo);
    	for(int j=0; j<scoreList.size(); ++j){
    	
    		if(min > scoreList.get(j).getResult_score()){
    			min = scoreList.get(j).getResult_score();
    		}    		
    		
    	}

    	
    	return min;
    }
    
    /**
     * Takes getMax_of_bestscore_in_eachMonth for GameNo, GameNo + 100 and GameNo + 1000 and keeps
     * the largest; a variant with no data contributes Long.MIN_VALUE and so never wins over one
     * that has data.
     */
    public long getMax_of_bestscore_in_eachMonth_through_all_level(int myDate, int GameNo){
    	
    	Long max = Long.MIN_VALUE;

    	long day_score1 = getMax_of_bestscore_in_eachMonth(myDate, GameNo);
    	max = Math.max(max,  day_score1);
    	
    	day_score1 = getMax_of_bestscore_in_eachMonth(myDate, GameNo + 100);
    	max = Math.max(max,  day_score1);

    	day_score1 = getMax_of_bestscore_in_eachMonth(myDate, GameNo + 1000);
    	max = Math.max(max,  day_score1);

    	
    	return max;
    }
    
    /**
     * Mirror of the method above: the smallest monthly best across the three game numbers, with
     * Long.MAX_VALUE from empty variants ignored by Math.min.
     */
    public long getMin_of_bestscore_in_eachMonth_through_all_level(int myDate, int GameNo){
    	
    	Long min = Long.MAX_VALUE;

    	long day_score1 = getMin_of_bestscore_in_eachMonth(myDate, GameNo);
    	min = Math.min(min,  day_score1);
    	
    	day_score1 = getMin_of_bestscore_in_eachMonth(myDate, GameNo + 100);
    	min = Math.min(min,  day_score1);

    	day_score1 = getMin_of_bestscore_in_eachMonth(myDate, GameNo + 1000);
    	min = Math.min(min,  day_score1);

    	
    	return min;
    }
    
    /**
     * Returns, for each of the twelve calendar months ending with the month of myDate, the lowest
     * score of that month for the game, dated the first of the month. myDate is read as yyyymmdd.
     * For a date in March of year Y, the months run from April of Y−1 through March of Y.
     */
    public List<Score> getBestScoreList_in_eachMonth(int myDate, int GameNo){

    	int end_year = myDate / 10000;
    	int end_month = (myDate / 100) % 100;
    	int start_year = end_year - 1;
    	// When myDate is in December, month 13 wraps to January of the same year, so the window
    	// becomes January to December of that year, still twelve months.
    	int start_month = end_month + 1;
    	if(start_month == 13){
    		start_month = 1;
    		start_year += 1;    		
    	}
    	int next_year = start_year;
    	int next_month = start_month + 1;
    	if(next_month > 12){
    		next_month = 1;
    		next_year += 1;    		
    	}
    	List<Score> result = new ArrayList<Score>();
    	
    	// Comparing year × 10000 + month × 100 keys ends the loop right after the end month; each
    	// pass asks for dates from the 1st of the current month up to, but not including, the 1st
    	// of the next.
    	while((start_year * 10000 + start_month * 100) <= (end_year * 10000 + end_month * 100)){
    		
        	String sql = "select min( " + COLUMN_RESULT_SCORE + ") as " + COLUMN_RESULT_SCORE + " from " + TABLE_NAME + " where " 
        			+ COLUMN_DATE + " >= "+ (start_year * 10000 + start_month * 100 + 1) + " and " + COLUMN_DATE + " < "+ (next_year * 10000 + next_month * 100 + 1)
        			+ " and " + COLUMN_GAMENO + " = " + GameNo;

            Cursor cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()){
                Score score = new Score();
                score.setMyDate(start_year * 10000 + start_month * 100 + 1);
                // Months whose min reads as 0 are left out, so the list can have fewer than twelve
                // entries and callers must cope with an empty list.
                if(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)) != 0){
                	score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
                	result.add(score);
                }                	

            }
            cursor.close();

            // Moves the window one month ahead, wrapping the following month from 12 to January of
            // the next year.
            start_year = next_year;
            start_month = next_month;
            next_month += 1;
            if(next_month > 12){
            	next_month = 1;
            	next_year += 1;
            }
            
    	}
    	
    	
    	return result;
    }
    
    /**
     * Largest monthly average from getAveScoreList_in_eachMonth; Long.MIN_VALUE when the list is
     * empty.
     */
    public long getMax_of_avescore_in_eachMonth(int myDate, int GameNo){
    	
    	
    	Long max = Long.MIN_VALUE;
    	
    	List<Score> scoreList = getAveScoreList_in_eachMonth(myDate, GameNo);
    	for(int j=0; j<scoreList.size(); ++j){
    		if(max < scoreList.get(j).getResult_score()){
    			max = scoreList.get(j).getResult_score();
    		}
    		
    	}
    	
    	return max;
    }
    
    /**
     * Smallest monthly average; Long.MAX_VALUE when the list is empty.
     */
    public long getMin_of_avescore_in_eachMonth(int myDate, int GameNo){
    	
    	
    	Long min = Long.MAX_VALUE;
    	
    	List<Score> scoreList = getAveScoreList_in_eachMonth(myDate, GameNo);
    	for(int j=0; j<scoreList.size(); ++j){
    		if(min > scoreList.get(j).getResult_score()){
    			min = scoreList.get(j).getResult_score();
    		}
    		
    	}
    	
    	return min;
    }
    
    /**
     * Highest monthly average across GameNo, GameNo + 100 and GameNo + 1000; an empty variant
     * contributes Long.MIN_VALUE and does not affect the result.
     */
    public long getMax_of_avescore_in_eachMonth_through_all_level(int myDate, int GameNo){
    	
    	
    	Long max = Long.MIN_VALUE;
    	
    	long day_score = getMax_of_avescore_in_eachMonth(myDate, GameNo);
    	max = Math.max(max,  day_score);
    	
    	day_score = getMax_of_avescore_in_eachMonth(myDate, GameNo + 100);
    	max = Math.max(max,  day_score);
    	
    	day_score = getMax_of_avescore_in_eachMonth(myDate, GameNo + 1000);
    	max = Math.max(max,  day_score);
    	
    	
    	return max;
    }
    
    /**
     * Lowest monthly average across the three game numbers; an empty variant contributes
     * Long.MAX_VALUE and does not affect the result.
     */
    public long getMin_of_avescore_in_eachMonth_through_all_level(int myDate, int GameNo){
    	
    	
    	Long min = Long.MAX_VALUE;
    	
    	long day_score = getMin_of_avescore_in_eachMonth(myDate, GameNo);
    	min = Math.min(min, day_score);
    	
    	day_score = getMin_of_avescore_in_eachMonth(myDate, GameNo + 100);
    	min = Math.min(min, day_score);
    	
    	day_score = getMin_of_avescore_in_eachMonth(myDate, GameNo + 1000);
    	min = Math.min(min, day_score);
    	
    	
    	return min;
    }
    
    
    
    /**
     * Same twelve-month walk as getBestScoreList_in_eachMonth, but each entry holds the month's
     * average score instead of its minimum.
     */
    public List<Score> getAveScoreList_in_eachMonth(int myDate, int GameNo){
    	
    	int end_year = myDate / 10000;
    	int end_month = (myDate / 100) % 100;
    	int start_year = end_year - 1;
    	int start_month = end_month + 1;
    	if(start_month == 13){
    		start_month = 1;
    		start_year += 1;
    	}
    	int next_year = start_year;
    	int next_month = start_month + 1;
    	if(next_month > 12){
    		next_month = 1;
    		next_year += 1;
    	}
    	List<Score> result = new ArrayList<Score>();
    	
    	while((start_year * 10000 + start_month * 100) <= (end_year * 10000 + end_month * 100)){
    		
			String sql = "select avg( " + COLUMN_RESULT_SCORE + ") as " + COLUMN_RESULT_SCORE + " from " + TABLE_NAME + " where " 
	    			+ COLUMN_DATE + " >= "+ (start_year * 10000 + start_month * 100 + 1) + " and " + COLUMN_DATE + " < "+ (next_year * 10000 + next_month * 100 + 1)
	    			+ " and " + COLUMN_GAMENO + " = " + GameNo;
			
			Cursor cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				Score score = new Score();
				score.setMyDate(start_year * 10000 + start_month * 100 + 1);
				// The average is read through getInt, so its fraction is dropped; a month whose
				// value reads as 0 is skipped.
				if(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)) != 0){
					score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
					result.add(score);
				}                	
				
			}
			cursor.close();
			
			start_year = next_year;
			start_month = next_month;
			next_month += 1;
			if(next_month > 12){
				next_month = 1;
				next_year += 1;
			}
			
    	}
    	
    	
    	return result;
    }

    
    
    /**
     * Largest daily best score across the three game numbers. Math.max with Long.MIN_VALUE leaves
     * the value unchanged; the order in which the three variants are queried does not change the
     * result.
     */
    public long getMaxScore_in_eachday_bestscore_through_all_level(int days, int GameNo){
    	
    	long day_score = getMaxScore_in_eachday_bestscore(days, GameNo + 100);
    	day_score = Math.max(day_score,  Long.MIN_VALUE);
    	
    	long day_score1 = getMaxScore_in_eachday_bestscore(days, GameNo);
    	day_score1 = Math.max(day_score1,  day_score);

    	day_score = getMaxScore_in_eachday_bestscore(days, GameNo + 1000);
    	day_score1 = Math.max(day_score1,  day_score);
    	
    	return day_score1;
    }
    
    /**
     * For each date in the window (today − days, today], takes the game's lowest score that day,
     * then returns the largest of those daily bests, the worst day. Returns Long.MIN_VALUE when no
     * rows match.
     */
    public long getMaxScore_in_eachday_bestscore(int days, int GameNo){
    	Long max = Long.MIN_VALUE;

    	Calendar calendar = Calendar.getInstance();
    	
    	int end_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	calendar.add(Calendar.DATE, -days);
    	int start_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	
    	String sql = "select min( " + COLUMN_RESULT_SCORE + ") as " + COLUMN_RESULT_SCORE + " from " + TABLE_NAME + " where " 
    			+ COLUMN_DATE + " > "+ start_date + " and " + COLUMN_DATE + " <= "+ end_date
    			+ " and " + COLUMN_GAMENO + " = " + GameNo + " group by " + COLUMN_DATE;
    	

        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
        	if(max < cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE))){
        		max = (long)cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE));
        	}        		
        	
        }
        cursor.close();

    	
    	return max;
    }

    /**
     * Average score per date for the game over the window (today − days, today], one Score per
     * date with date and truncated average; dates whose average reads as 0 are skipped. Row order
     * follows SQLite's group by output.
     */
    public List<Score> getAveScore_in_eachDay(int days, int GameNo){
    	
    	List<Score> result = new ArrayList<Score>();

    	Calendar calendar = Calendar.getInstance();
    	
    	int end_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	calendar.add(Calendar.DATE, -days);
    	int start_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	

    	String sql = "select avg( " + COLUMN_RESULT_SCORE + ") as " + COLUMN_RESULT_SCORE + ", "+ COLUMN_DATE + " from " + TABLE_NAME + " where " 
    			+ COLUMN_DATE + " > "+ start_date + " and " + COLUMN_DATE + " <= "+ end_date
    			+ " and " + COLUMN_GAMENO + " = " + GameNo + " group by " + COLUMN_DATE;

        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
        	Score score = new Score();
        	if(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)) != 0){
           		score.setMyDate(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)));
        		score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
        		result.add(score);
        	}
        }
        
        cursor.close();

    	
    	return result;
    }
    
    
    /**
     * Returns {min, max} of the daily averages; with no data the pair is {Long.MAX_VALUE,
     * Long.MIN_VALUE}, so callers should check for that before using it as a range.
     */
    public long[] getMin_and_Max_of_AveScore_in_eachDay(int days, int GameNo){
    	
    	List<Score> scoreList = this.getAveScore_in_eachDay(days, GameNo);
    	long result[] = new long[2];
    	long min = Long.MAX_VALUE;
    	long max = Long.MIN_VALUE;
    	
    	for(int i=0; i<scoreList.size(); i++){
    		if(scoreList.get(i).getResult_score() < min) min = scoreList.get(i).getResult_score();
    		if(scoreList.get(i).getResult_score() > max) max = scoreList.get(i).getResult_score();
    	}
    	
    	result[0] = min;
    	result[1] = max;
    	return result;
    }
    
    /**
     * Same {min, max} pair, folded over daily averages of GameNo, GameNo + 100 and GameNo + 1000
     * together; still {Long.MAX_VALUE, Long.MIN_VALUE} if all three are empty.
     */
    public long[] getMin_and_Max_of_AveScore_in_eachDay_through_all_level(int days, int GameNo){

    	
    	
    	List<Score> scoreList = this.getAveScore_in_eachDay(days, GameNo);
    	long min = Long.MAX_VALUE;
    	long max = Long.MIN_VALUE;
    	
    	for(int i=0; i<scoreList.size(); i++){
    		if(scoreList.get(i).getResult_score() < min) min = scoreList.get(i).getResult_score();
    		if(scoreList.get(i).getResult_score() > max) max = scoreList.get(i).getResult_score();
    	}
    	
    	scoreList = this.getAveScore_in_eachDay(days, GameNo + 100);
    	for(int i=0; i<scoreList.size(); i++){
    		if(scoreList.get(i).getResult_score() < min) min = scoreList.get(i).getResult_score();
    		if(scoreList.get(i).getResult_score() > max) max = scoreList.get(i).getResult_score();
    	}

    	scoreList = this.getAveScore_in_eachDay(days, GameNo + 1000);
    	for(int i=0; i<scoreList.size(); i++){
    		if(scoreList.get(i).getResult_score() < min) min = scoreList.get(i).getResult_score();
    		if(scoreList.get(i).getResult_score() > max) max = scoreList.get(i).getResult_score();
    	}
    	
    	long[] result = new long[2];
    	result[0] = min;
    	result[1] = max;
    	return result;
    }
    
   
    /**
     * Highest single score for the game in the window (today − days, today]. Stays Long.MIN_VALUE
     * when there are no rows or the max reads as 0.
     */
    public long getMaxScore(int days, int GameNo){
    	Long max = Long.MIN_VALUE;

    	Calendar calendar = Calendar.getInstance();
    	
    	int end_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	calendar.add(Calendar.DATE, -days);
    	int start_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	
    	String sql = "select max( " + COLUMN_RESULT_SCORE + ") as " + COLUMN_RESULT_SCORE + " from " + TABLE_NAME + " where " 
    			+ COLUMN_DATE + " > "+ start_date + " and " + COLUMN_DATE + " <= "+ end_date
    			+ " and " + COLUMN_GAMENO + " = " + GameNo;

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	if(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)) != 0) 
        		max = (long)cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE));
        }
        cursor.close();

    	
    	return max;
    }

    /**
     * Lowest nonzero score in the window across the three game numbers; Long.MAX_VALUE if none of
     * them has one.
     */
    public long getMinScore_through_all_level(int days, int GameNo){
    	long min = Long.MAX_VALUE;
    	min = Math.min(min, this.getMinScore(days, GameNo));
    	min = Math.min(min, this.getMinScore(days, GameNo + 100));
    	min = Math.min(min, this.getMinScore(days, GameNo + 1000));

    	return min;
    }
    
    /**
     * Builds "base: +100:+1000:overall" from getMinScore for each game number and the combined
     * minimum. Math.min against Long.MAX_VALUE returns the other value unchanged, so missing data
     * shows as Long.MAX_VALUE in the text.
     */
    public String getMinScore_all(int days, int GameNo){
    	long min = Long.MAX_VALUE;
    	String result = Long.toString(Math.min(min, this.getMinScore(days, GameNo)));
    	result +=  ": " +  (Long.toString(Math.min(min, this.getMinScore(days, GameNo + 100))));
    	result +=  ":" + (Long.toString(Math.min(min, this.getMinScore(days, GameNo + 1000))));
    	result += ":" + this.getMinScore_through_all_level(days, GameNo);

    	return result;
    }
    
    
    /**
     * Lowest nonzero score for the game in the window (today − days, today]. Rows come sorted
     * ascending, so the first nonzero one is the minimum and the loop stops there; Long.MAX_VALUE
     * when none exists.
     */
    public long getMinScore(int days, int GameNo){
    	
    	Long min = Long.MAX_VALUE;

    	Calendar calendar = Calendar.getInstance();
    	
    	int end_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	calendar.add(Calendar.DATE, -days);
    	int start_date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH)+1) * 100 + calendar.get(Calendar.DAY_OF_MONTH); 
    	
    	String sql = "select * from " + TABLE_NAME + " where " 
    			+ COLUMN_DATE + " > "+ start_date + " and " + COLUMN_DATE + " <= "+ end_date
    			+ " and " + COLUMN_GAMENO + " = " + GameNo + " order by " + COLUMN_RESULT_SCORE;

        Cursor cursor = db.rawQuery(sql, null);
        
        while(cursor.moveToNext()){  
        	if(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)) != 0){
        		min = (long)cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE));
        		break;
        	}
        }
        
        cursor.close();

    	
    	return min;
    }

      
    

    /**
     * Total row count of the score table, for every game and date.
     */
    public long getDataNum(){
    	return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public boolean exists() {
        return getDataNum() > 0;
    }

    /**
     * Every row, ordered by date then game number, with id, date, game number and score filled in.
     */
    public List<Score> getAllData(){
    	List<Score> result = new ArrayList<Score>();
 
    	String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_DATE + ", " + COLUMN_GAMENO;
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            Score score = new Score();
            score.setMyID((cursor.getInt(cursor.getColumnIndex(COLUMN_ID))));
            score.setMyDate(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)));
            score.setGameNo(cursor.getInt(cursor.getColumnIndex(COLUMN_GAMENO)));
            score.setResult_score(cursor.getInt(cursor.getColumnIndex(COLUMN_RESULT_SCORE)));
            result.add(score);
        }
        cursor.close();

    	return result;
    }

    
    /**
     * True when the player played on at least 60% of the last days days: 6 of 10 gives 0.6, true;
     * 5 of 10 gives false. With days = 0 the division is 0/0, which is NaN in float and compares
     * false.
     */
    public boolean isPlayedFrequent(int days){
    	
    	float freq = getPlayDays(days)/ (days * 1.0f);
    	
    	return freq >= 0.6 ? true : false;
    }
    
    
    /**
     * Counts how many of the last days dates, today included, have at least one row for any game.
     * It runs one count query per day, walking the calendar back one day after each query, so cost
     * grows linearly with days.
     */
    public int getPlayDays(int days){
    	Calendar calendar = Calendar.getInstance();
    	int result = 0;
    	
    	for(int i=0; i<days; i++){ 
	    	String sql = "select count (" + COLUMN_DATE + ") as " + COLUMN_DATE + " from " + TABLE_NAME + " where " 
	    			+  COLUMN_DATE + " = " + NumberUtil.getDateNumber_from_Calendar(calendar);
    		
	        Cursor cursor = db.rawQuery(sql, null);
	        if(cursor.moveToFirst()){
	        	 if(cursor.getInt(cursor.getColumnIndex(COLUMN_DATE)) != 0) 
	        		 result += 1;
	        }
	        cursor.close();
	        
	        calendar.add(calendar.DATE, -1);
    	}

    	
    	return result;
    	
    }

}
