/*
 * Lists the top ten scores of one game at one level in two columns: today's scores and all-time
 * scores. onResume opens the database and deletes data older than a year. It then binds the twenty
 * score TextViews and the three level buttons, and calls setLevelButton and showScoreList. The
 * shared fields base_game_no (1..10) and game_level (NORMAL 0, EASY 100, HARD 1000) combine into
 * gameNo, the code that do_ranking queries; go and back change the game and reset the level to
 * normal. The database is closed in onPause and reopened in onResume, and the banner ad follows
 * the activity lifecycle.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.List;

public class ShowScoreList extends AppCompatActivity
{
    /**
     * Always base_game_no plus the offset of game_level; for example, game 4 at hard is 1004.
     */
    private int gameNo = 1;
    private int myDate;
    private ScoreDao sDao;
    private SQLiteDatabase db;
    /**
     * Row i shows rank i + 1 and is bound to today_score1 to today_score10; all_scoreTV is bound
     * the same way to all_score1 to all_score10.
     */
    private final TextView[] toDay_scoreTV = new TextView[10];
    private final TextView[] all_scoreTV = new TextView[10];

    final int GAME_SUM = 10;
    final int EASY = 100;
    final int NORMAL = 0;
    final int HARD = 1000;
    int game_level = NORMAL;
    /**
     * Game whose title is shown, kept within 1..GAME_SUM; it carries no level offset.
     */
    int base_game_no = 1;
    private TextView easyTV;
    private TextView normalTV;
    private TextView hardTV;

    // 広告表示
    private AdView mAdView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_list);

        // 広告表示
        MobileAds.initialize(this, initializationStatus -> {
        });
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(this::loadBanner);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        // データベースとDao取得
        DatabaseHelper helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        sDao = new ScoreDao(db);

        // 一年より古いデータを削除
        Calendar old_date = Calendar.getInstance();
        // The cutoff is the same moment one year earlier.
        old_date.add(Calendar.YEAR, -1);
        int oldestData = sDao.get_oldest_data();
        // A result of 0 from get_oldest_data is treated as no data and skips the deletion; the
        // comparison relies on date numbers growing with the date.
        if (oldestData != 0 && sDao.get_oldest_data() < NumberUtil.getDateNumber_from_Calendar(old_date))
            sDao.delete_one_year_old_Data();


        // タブレットでは矢印ボタンを大きくする
        if(NumberUtil.isTablet())
        {
            TextView backBtn = findViewById(R.id.back_btn);
            TextView goBtn = findViewById(R.id.go_btn);
            backBtn.setText(" ◀ ");
            goBtn.setText(" ▶ ");
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
            goBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        }

        // 今日の日付を取得して整数値にする
        myDate = NumberUtil.getDateNumber_from_Calendar(Calendar.getInstance());

        for(int i = 0; i < toDay_scoreTV.length; i++)
        {
            // スコア表示欄のidをid_nameから取得
            int toDay_id = getResources().getIdentifier("today_score" + (i + 1), "id", getPackageName());
            // Both columns depend on ids named with the suffixes 1 to 10 existing in the layout.
            toDay_scoreTV[i] = findViewById(toDay_id);
            int all_id = getResources().getIdentifier("all_score" + (i + 1), "id", getPackageName());
            all_scoreTV[i] = findViewById(all_id);
        }
        easyTV = findViewById(R.id.easy_list_btn);
        normalTV = findViewById(R.id.normal_list_btn);
        hardTV = findViewById(R.id.hard_list_btn);

        // レベルボタンの設定
        setLevelButton();
        // ゲームスコアリストを作成
        showScoreList();
    }
    // 各ゲームのスコアテーブル表示
    //
    private void showScoreList()
    {
        // ゲームのタイトルを表示
        TextView tvTitle = findViewById(R.id.game_title);
        // Uses base_game_no rather than gameNo because gameNo carries the level offset.
        String title_id_name = "game_title" + base_game_no;
        int title_id = getResources().getIdentifier(title_id_name, "string", getPackageName());
        tvTitle.setText(getText(title_id));
        // スコア表示
        do_ranking();
    }
    // ゲームごとにレベルボタンの表示を切り替える
    //
    private void setLevelButton()
    {
        // Applies the alpha for the current game_level before the visibility for this game is set.
        changeLevelButton();
        // レベルボタンの割り当て設定
        switch (base_game_no)
        {
           case 1:
               // 通常モードと上級モード
               easyTV.setVisibility(View.GONE);
               hardTV.setVisibility(View.VISIBLE);
               hardTV.setClickable(true);
               hardTV.setText(R.string.hard);
               break;
           case 3:
           case 8:
           case 9:
               // 初級モードと通常モード
               easyTV.setVisibility(View.VISIBLE);
               easyTV.setClickable(true);
               easyTV.setText(R.string.easy);
               hardTV.setVisibility(View.GONE);
               break;
           case 6:
           case 7:
           case 10:
               // 通常モードと上級モード
               easyTV.setVisibility(View.GONE);
               hardTV.setVisibility(View.VISIBLE);
               hardTV.setClickable(true);
               hardTV.setText(R.string.hard);
               break;
           default:
               // 初級、通常、上級モード
               easyTV.setVisibility(View.VISIBLE);
               easyTV.setClickable(true);
               easyTV.setText(R.string.easy);
               hardTV.setVisibility(View.VISIBLE);
               hardTV.setClickable(true);
               hardTV.setText(R.string.hard);
               break;
        }
        // ボタンに機能設定
        normalTV.setOnClickListener(view -> {
            gameNo = base_game_no;
            game_level = NORMAL;
            changeLevelButton();
            do_ranking();
        });
        easyTV.setOnClickListener(view -> {
            gameNo = base_game_no + EASY;
            game_level = EASY;
            changeLevelButton();
            do_ranking();
        });
        hardTV.setOnClickListener(view -> {
            gameNo = base_game_no + HARD;
            game_level = HARD;
            changeLevelButton();
            do_ranking();
        });
    }
    // レベルボタンの透明度を切り替える
    //
    private void changeLevelButton()
    {
        // The selected level is shown at full opacity and the other two at half.
        switch (game_level)
        {
            case NORMAL:
                easyTV.setAlpha(0.5f);
                normalTV.setAlpha(1.0f);
                hardTV.setAlpha(0.5f);
                break;
            case EASY:
                easyTV.setAlpha(1.0f);
                normalTV.setAlpha(0.5f);
                hardTV.setAlpha(0.5f);
                break;
            case HARD:
                easyTV.setAlpha(0.5f);
                normalTV.setAlpha(0.5f);
                hardTV.setAlpha(1.0f);
                break;
        }
    }
    // 次のゲームのスコアリストを表示
    //
    public void go(View view)
    {
        // 次のゲーム、10が最大
        base_game_no++;
        // Example: from game 10, base_game_no becomes 11 and wraps to 1. The level resets to
        // normal because the new game may hide the previous level's button, as with game 2 hard
        // moving to game 3.
        if (base_game_no > GAME_SUM) base_game_no = 1;
        gameNo = base_game_no;
        game_level = NORMAL;
        // レベルボタン
        setLevelButton();
        // スコアリスト表示
        showScoreList();
    }

    // 前のゲームのスコアリストを表示
    //
    public void back(View view)
    {
        // 前のゲーム、最小値1
        base_game_no--;
        // Wraps 1 → GAME_SUM.
        if (base_game_no < 1) base_game_no = GAME_SUM;
        // Resets to the normal level for the same reason as go.
        gameNo = base_game_no;
        game_level = NORMAL;
        // レベルボタン
        setLevelButton();
        // スコアリスト表示
        showScoreList();
    }
    // ランキングの表示
    //
    private void do_ranking()
    {
        // スコアリスト
        List<Score> todayList = sDao.getTodayScore(myDate, gameNo, 10);
        // Both lists are limited to 10 entries, matching the ten rows in each column.
        List<Score> allList = sDao.getAllScore(gameNo, 10);

        for(int i = 0; i < toDay_scoreTV.length; i++)
        {
            // Every row is cleared first so that rows past the end of a shorter list don't keep
            // the previous values; for example, three scores leave rows 4 to 10 blank.
            toDay_scoreTV[i].setText("");
            all_scoreTV[i].setText("");
            // スコアがあれば表示
            if (todayList.size() > i)
                toDay_scoreTV[i].setText(String.valueOf(todayList.get(i).getResult_score()));
            if (allList.size() > i)
                all_scoreTV[i].setText(String.valueOf(allList.get(i).getResult_score()));
        }
    }
    // スコアランキングを閉じる
    //
    public void close(View view)
    {
        finish();
    }
    // 広告
    @Override
    protected void onPause()
    {
        // Pauses the ad before the database is closed and super.onPause runs.
        if (mAdView != null)
            mAdView.pause();
        // Opened again in onResume.
        db.close();

        super.onPause();
    }
    @Override
    protected void onDestroy()
    {
        if (mAdView != null)
            mAdView.destroy();

        super.onDestroy();
    }
    private void loadBanner()
    {
        // A new AdView is created on each call, and the container is cleared first so only one
        // banner is ever attached.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_scorelist));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();

        mAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density give the width in dp, truncated; for example, 1440 px at
        // density 3.5 is 411.4, which becomes 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
