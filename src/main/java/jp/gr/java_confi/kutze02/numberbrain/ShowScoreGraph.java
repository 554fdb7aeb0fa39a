/*
 * Shows a score graph for one of ten games, plotting three level series together with a separate
 * scale view beside them. onResume opens the database, reads today's date, and wires the four
 * period buttons and the best/average toggle. It then calls graph_show, and every control (period
 * buttons, toggle, go, back) ends by calling graph_show again. graph_show reads the shared fields
 * gameNo, graphDays, myBtnNo and best_or_ave, queries ScoreDao, replaces the views in the scale
 * and graph containers, and closes the database. A banner ad is posted from onCreate and is
 * paused, resumed and destroyed with the activity.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;

public class ShowScoreGraph extends AppCompatActivity
{
    /**
     * Game shown, kept within 1..GAME_SUM by go and back; the easy and hard series are queried
     * with this number plus 100 and plus 1000.
     */
    private int gameNo = 1;
    /**
     * Period length: 7, 30 or 90 give daily series, while 365 switches graph_show to twelve
     * monthly values.
     */
    private int graphDays = 7;
    /**
     * Today's date number, recomputed on each onResume so a resume on a later day uses the new
     * date; only the 365-day queries read it.
     */
    private int myDate;
    /**
     * Index into daysBtn of the highlighted period button, always one less than that button's
     * number.
     */
    private int myBtnNo = 0;
    private SQLiteDatabase db;
    private ScoreDao sDao;
    /**
     * グラフ画面で各日にちボタン
     */
    Button[] daysBtn = new Button[4];

    // ベストスコア or 平均点
    private final int BEST_SCORE = 0;
    /**
     * 0 plots best scores and 1 plots averages; graph_style_change flips between the two.
     */
    private int best_or_ave = BEST_SCORE;
    final int GAME_SUM = 10;

    /**
     * The two mode buttons mark the active mode by swapping background drawable and text color
     * with each other.
     */
    private Button highBtn;
    private Button aveBtn;

    // 広告表示
    private AdView mAdView;
    private FrameLayout adContainerView;
    //
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_graph);

        // 広告表示
        MobileAds.initialize(this, new OnInitializationCompleteListener ()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadBanner();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // データベースとDao取得
        DatabaseHelper helper = new DatabaseHelper(this);
        // graph_show uses the handle opened here on the first draw and closes it.
        db = helper.getWritableDatabase();
        sDao = new ScoreDao(db);

        // 広告表示
        if (mAdView != null)
            mAdView.resume();

        // 今日の日付を取得して整数値にする
        Calendar cal = Calendar.getInstance();
        myDate = NumberUtil.getDateNumber_from_Calendar(cal);

        // グラフの日付ボタン
        for(int i = 0; i < daysBtn.length; i++)
        {
            // Copied into a final local because the click listener captures it, while i changes on
            // each loop pass.
            final int btnNo = i + 1;
            // dayBtnのidをid_nameから取得
            int btn_id = getResources().getIdentifier("dayBtn" + btnNo, "id", getPackageName());
            // Looks up dayBtn1 to dayBtn4 by resource name, so the layout ids must follow that
            // pattern.
            daysBtn[i] = findViewById(btn_id);
            daysBtn[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Example: button 3 sets myBtnNo to 2 and graphDays to 90, then redraws with
                    // those values.
                    switch (btnNo)
                    {
                        case 1:
                            myBtnNo = 0;
                            graphDays = 7;
                            break;
                        case 2:
                            myBtnNo = 1;
                            graphDays = 30;
                            break;
                        case 3:
                            myBtnNo = 2;
                            graphDays = 90;
                            break;
                        case 4:
                            myBtnNo = 3;
                            graphDays = 365;
                            break;
                        default:
                            myBtnNo = 0;
                            graphDays = 7;
                    }
                    graph_show();
                }
            });
        }
        // スコア表示ボタン取得
        highBtn = findViewById(R.id.high_score_btn);
        aveBtn = findViewById(R.id.ave_score_btn);
        // best_or_ave survives a pause within the same activity instance, so the toggle look is
        // restored from it here using the same styling as graph_style_change.
        if (best_or_ave == BEST_SCORE)
        {
            highBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background));
            aveBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background2));
            highBtn.setTextColor(getResources().getColor(R.color.black));
            aveBtn.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        else
        {
            highBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background2));
            aveBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background));
            highBtn.setTextColor(getResources().getColor(R.color.dark_gray));
            aveBtn.setTextColor(getResources().getColor(R.color.black));
        }
        // Each button switches to its own mode; a tap on the button already selected changes nothing.
        highBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (best_or_ave != BEST_SCORE)
                    graph_style_change();
            }
        });
        aveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (best_or_ave == BEST_SCORE)
                    graph_style_change();
            }
        });
        // グラフ表示
        graph_show();
    }
    // グラフ表示
    //
    private void graph_show()
    {
        // ゲームのタイトルを表示
        TextView tvTitle = findViewById(R.id.game_title);
        // Picks the string resource game_title1 to game_title10 by gameNo.
        String title_id_name = "game_title" + gameNo;
        int title_id = getResources().getIdentifier(title_id_name, "string", getPackageName());
        tvTitle.setText(getText(title_id));

        // 選択していないボタンは色を薄く
        for(Button btn: daysBtn)
            btn.setBackgroundColor(getResources().getColor(R.color.pale_blue));
        // myBtnNo is set together with graphDays in the period listeners, so the highlighted
        // button matches the period drawn.
        daysBtn[myBtnNo].setBackgroundColor(getResources().getColor(R.color.normal_blue));

        // Reopened when an earlier call closed it, since this method closes db at its end. sDao is
        // usable only until then.
        DatabaseHelper helper = new DatabaseHelper(this);
        if (!db.isOpen())
            db = helper.getWritableDatabase();
        // A new DAO is built every time so it wraps the handle that is open now, not one closed by
        // an earlier draw.
        sDao = new ScoreDao(db);

        // 各難易度用のカレンダー
        Calendar easy = Calendar.getInstance();
        Calendar normal = Calendar.getInstance();
        Calendar hard = Calendar.getInstance();

        ScoreGraph myScoreGraph;
        long max_value;
        long min_value;
        // The 365-day case uses month-based queries anchored on myDate instead of graphDays.
        if (graphDays != 365)
        {
            if (best_or_ave == BEST_SCORE)
            {
                // The range is fetched with the base game number and passed to ScoreGraph with all
                // three series, so they are drawn against one max and min.
                max_value = sDao.getMaxScore_in_eachday_bestscore_through_all_level(graphDays, gameNo);
                min_value = sDao.getMinScore_through_all_level(graphDays, gameNo);
                // Series order is easy (gameNo + 100), normal (gameNo), hard (gameNo + 1000),
                // matching the EASY and HARD offsets in ShowScoreList.
                myScoreGraph = new ScoreGraph(this, sDao.getData(easy, graphDays, gameNo + 100), sDao.getData(normal, graphDays, gameNo), sDao.getData(hard, graphDays, gameNo + 1000), graphDays, max_value, min_value);
            }
            else
            {
                // This method returns a two-element array with the minimum at index 0 and the
                // maximum at index 1, and it is called once for each.
                max_value = sDao.getMin_and_Max_of_AveScore_in_eachDay_through_all_level(graphDays, gameNo)[1];
                min_value = sDao.getMin_and_Max_of_AveScore_in_eachDay_through_all_level(graphDays, gameNo)[0];
                myScoreGraph = new ScoreGraph(this, sDao.getAveScore_in_eachDay(graphDays, gameNo + 100), sDao.getAveScore_in_eachDay(graphDays, gameNo), sDao.getAveScore_in_eachDay(graphDays, gameNo + 1000), graphDays, max_value, min_value);
            }
        }
        else
        {
            if (best_or_ave == BEST_SCORE)
            {
                max_value = sDao.getMax_of_bestscore_in_eachMonth_through_all_level(myDate, gameNo);
                min_value = sDao.getMin_of_bestscore_in_eachMonth_through_all_level(myDate, gameNo);
                // The graph is given 12 points, one per month, instead of graphDays.
                myScoreGraph = new ScoreGraph(this, sDao.getBestScoreList_in_eachMonth(myDate, gameNo + 100), sDao.getBestScoreList_in_eachMonth(myDate, gameNo), sDao.getBestScoreList_in_eachMonth(myDate, gameNo + 1000), 12, max_value, min_value);
            }
            else
            {
                max_value = sDao.getMax_of_avescore_in_eachMonth_through_all_level(myDate, gameNo);
                min_value = sDao.getMin_of_avescore_in_eachMonth_through_all_level(myDate, gameNo);
                myScoreGraph = new ScoreGraph(this, sDao.getAveScoreList_in_eachMonth(myDate, gameNo + 100), sDao.getAveScoreList_in_eachMonth(myDate, gameNo), sDao.getAveScoreList_in_eachMonth(myDate, gameNo + 1000), 12, max_value, min_value);
            }
        }
        // グラフのスケール表示
        ScoreGraphScale scaleView;
        // In every branch the scale receives the same max and min that the graph received.
        if (graphDays !=365)
        {
            if(best_or_ave == BEST_SCORE)
                scaleView = new ScoreGraphScale(this, max_value, min_value);
            else
                scaleView = new ScoreGraphScale(this, max_value, min_value);
        }
        else
        {
            if(best_or_ave == BEST_SCORE)
                scaleView = new ScoreGraphScale(this, max_value, min_value);
            else
                scaleView = new ScoreGraphScale(this, max_value, min_value);
        }
        // それぞれのxmlをリンクさせて、スケールとグラフをくっつける
        LinearLayout scale = findViewById(R.id.scale_view);
        LinearLayout graph = findViewById(R.id.graph_view);
        // Views from the previous draw are removed first; without this, each redraw would add
        // another scale and graph to the containers.
        scale.removeAllViews();
        graph.removeAllViews();
        scale.addView(scaleView);
        graph.addView(myScoreGraph);

        // The check at the start of this method reopens the handle on the next draw, and onResume
        // opens a fresh one.
        db.close();
    }
    // 次のゲームをグラフ表示
    //
    public void go(View view)
    {
        // 次のゲーム、10が最大
        gameNo++;
        // Example: from game 10, gameNo becomes 11 and wraps to 1.
        if (gameNo > GAME_SUM) gameNo = 1;
        // グラフ表示
        graph_show();
    }

    // 前のゲームをグラフ表示
    //
    public void back(View view)
    {
        // 前のゲーム、最小値1
        gameNo--;
        // Wraps backward, 1 → GAME_SUM.
        if (gameNo < 1) gameNo = GAME_SUM;
        // グラフ作成
        graph_show();
    }
    // スコアかアベレージスコア切り替え
    //
    private void graph_style_change()
    {
        // Example: 0 + 1 = 1 and 1 % 2 = 1 gives average mode; 1 + 1 = 2 and 2 % 2 = 0 gives best
        // mode.
        best_or_ave += 1;
        best_or_ave %= 2;
        if (best_or_ave == BEST_SCORE)
        {
            highBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background));
            aveBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background2));
            highBtn.setTextColor(getResources().getColor(R.color.black));
            aveBtn.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        else
        {
            highBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background2));
            aveBtn.setBackground(getResources().getDrawable(R.drawable.menu_btn_background));
            highBtn.setTextColor(getResources().getColor(R.color.dark_gray));
            aveBtn.setTextColor(getResources().getColor(R.color.black));
        }
        // Redraws so the graph matches the new mode right away.
        graph_show();
    }
    // スコアグラフを閉じる
    //
    public void close(View view)
    {
        finish();
    }

    // 広告
    @Override
    protected void onPause()
    {
        // The ad is paused before super.onPause, and destroyed before super.onDestroy.
        if (mAdView != null)
            mAdView.pause();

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
        mAdView.setAdUnitId(getString(R.string.banner_scoregraph));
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

        // Pixels divided by density give the width in dp, truncated; for example, 1080 px at
        // density 2.75 is 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
