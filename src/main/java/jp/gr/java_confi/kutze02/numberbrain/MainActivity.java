/*
 * Shows the main game menu: ten collapsible game panels, each with easy, normal and hard buttons
 * that show today's play count against a daily limit, and uses a rewarded video ad to grant extra
 * plays. onCreate starts the ads SDK, loads the banner once the container is laid out, requests a
 * rewarded ad and opens the score database. onResume reloads preferences, may show the update and
 * tutorial dialogs, clears reward flags on a new day and rebuilds the panels. A level button goes
 * through open_Game, which either starts NumberClick or offers an ad whose reward raises that
 * level's limit by five for the rest of the day.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Calendar;
import java.util.Locale;

/**
 * Game kinds are encoded as one int: normal is the game number 1 to 10, easy adds 100 and hard
 * adds 1000. So game 5 is kind 5 (normal), 105 (easy) or 1005 (hard). The same numbers name the
 * SharedPreferences reward keys and are passed to ScoreDao and NumberClick.
 */
public class MainActivity extends AppCompatActivity {
    private AdView mAdView;
    private FrameLayout adContainerView;
    private ScrollView mainSV;
    private final TextView[] game_play_cntTV = new TextView[3];
    private final LinearLayout[] gameLL = new LinearLayout[10];
    LinearLayout[] gameSetsumeiLL = new LinearLayout[10];
    LinearLayout[] gameContentLL = new LinearLayout[10];
    TextView[] showSetimeiTV = new TextView[10];
    private final Button[] game_startBtn = new Button[3];

    private RewardedAd myrewardAd;
    private int ad_state;						//広告動画状態
    private ScoreDao sDao;

    private static String AD_UNIT_ID; // 動画広告用のID
    private int sound1;
    private int sound2;
    private int myDate;
    private final int game_sum = 10;
    /**
     * Base number of plays per game and level per day, before any reward is added.
     */
    private final int MAX_GAME_CNT = 10;
    private final LinearLayout[] each_gameLL = new LinearLayout[3];
    private int gameLevel;//ゲームレベル（easy:0,normal:1,hard:2）
    /**
     * Holds 1 when today's rewarded ad has been watched for a game (row = game index 0 to 9) and
     * level (column: 0 easy, 1 normal, 2 hard), otherwise 0. It is reloaded from preferences in
     * onResume, and each 1 adds five plays to that limit.
     */
    private final int[][] rewardTime = new int[10][3];
    //各ゲームの難易度ごとの顔アイコン（faceIDの添字）
    private final int[][] level =
            {{0, 2, 3},
                    {1, 2, 3},
                    {2, 3, 0},
                    {2, 3, 4},
                    {4, 5, 6},
                    {0, 2, 3},
                    {0, 4, 6},
                    {1, 2, 0},
                    {1, 3, 0},
                    {0, 1, 2}};

    /**
     * Maps the values in level to drawables. Value 0 maps to resource id 0, and the 0 entries in
     * level fall exactly on the rows that do_show_game_status hides: easy for games 1, 6, 7 and
     * 10, hard for games 3, 8 and 9.
     */
    private final int[] faceID = {0, R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4, R.drawable.face5, R.drawable.face6};
    boolean isLoading;

    /**
     * Runs once per activity instance. The database opened here stays open until onDestroy closes
     * it, and sDao uses it for every count lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        // The portrait lock is applied on every API level except 26 and 27 (O and O_MR1), where
        // the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // loadRewardedAd reads this unit id, so it must be set before the first load just below.
        AD_UNIT_ID = getResources().getString(R.string.reward_for_game);
        // Initialize the Mobile Ads SDK

        MobileAds.initialize(this, initializationStatus -> {
        });

        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        adContainerView = findViewById(R.id.ad_view_container);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadBanner();
                            }
                        });

        //動画広告のロード
        loadRewardedAd();


        // The writable database is kept in a field rather than a local so that onDestroy can close
        // it.
        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
        db = dbHelper.getWritableDatabase();
        sDao = new ScoreDao(db);
    }

    /**
     * Created in onResume and reused later by do_reward. A reward therefore can only be stored
     * after onResume has run at least once.
     */
    SharedPreferences.Editor editor;
    private SQLiteDatabase db;

    /**
     * Does all per-visit setup. Reward flags and the panels are rebuilt each time, so changes made
     * in other activities, such as new play counts, show up when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //編集用のエディタを用意する
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
        editor = data.edit();

        // Defaults to 1 when nothing is stored. On a first install the update dialog below is
        // therefore skipped, because it needs a saved version above 1.
        int saved_version = data.getInt("VersionCode", 1);

        sound1 = data.getInt("sound1", 0);//音楽
        sound2 = data.getInt("sound2", NumberUtil.getVibrator_default(MainActivity.this));//バイブ
        boolean isTutorialed = data.getBoolean("tutorial_flg", false);

        long last_review = data.getLong("last_review", 0L);
        data.getLong("last_update", 0L);

        // If the package lookup fails, package_info stays null, so neither the stored version nor
        // the update dialog is touched.
        PackageInfo package_info = null;
        try {
            package_info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            long start_time = package_info.firstInstallTime;

            if (!data.getBoolean("review_done", false)) {
                //2019/12/24以前にインストールしていればレビュー済みとする
                Calendar cal = Calendar.getInstance();
                cal.set(2019, 11, 24);

                // Installs on or before the fixed cutoff are marked as reviewed, with last_review
                // set to Long.MAX_VALUE. Later installs get last_review set to the install time,
                // but only once, while it is still 0.
                if (start_time <= cal.getTime().getTime()) {
                    editor.putBoolean("review_done", true);
                    editor.putLong("last_review", Long.MAX_VALUE);
                } else if (last_review == 0L) {
                    //初回だけ
                    editor.putLong("last_review", package_info.firstInstallTime);
                }
                editor.putLong("last_update", package_info.lastUpdateTime);
            }
            // The current versionCode is stored here, before the comparison below. That comparison
            // still uses saved_version, which was read earlier, so the dialog appears on the first
            // resume after an upgrade and not again.
            editor.putInt("VersionCode", package_info.versionCode);
            editor.putString("VersionName", package_info.versionName);
            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
        }

        //アップデートのお知らせ
        if (package_info != null) {
            if (package_info.versionCode > saved_version) {
                Dialog dialog = new Dialog(this, R.style.my_dialog);
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.update_dialog);

                // Only upgrades from a saved version of 2 to 16 show any text. For example, going
                // from 16 to a newer build on a Japanese locale shows update_msg2, going from 10
                // shows update_msg3, and any other locale shows update_msg.
                if (saved_version < 17 && saved_version > 1) {
                    String str;
                    Locale defaultloc = Locale.getDefault();
                    if (defaultloc.equals(Locale.JAPAN) || defaultloc.equals(Locale.JAPANESE)) {
                        if (saved_version == 16) {
                            str = getString(R.string.update_msg2);
                        } else {
                            str = getString(R.string.update_msg3);
                        }
                    } else {
                        str = getString(R.string.update_msg);
                    }

                    TextView tv = dialog.findViewById(R.id.updateTV);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    tv.setText(str);

                    Button okButton = dialog.findViewById(R.id.ok_Button);
                    okButton.setOnClickListener(v -> dialog.dismiss());

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }

        // The flag is committed before the dialog is shown, so the tutorial prompt appears once
        // even if the activity is left before either button is pressed.
        if (!isTutorialed) {
            Dialog dialog_tuto = new Dialog(this, R.style.my_dialog);
            Window window = dialog_tuto.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // ダイアログのレイアウトを設定
            dialog_tuto.setContentView(R.layout.tutorial_dialog);
            dialog_tuto.setCancelable(false);
            Button yes = dialog_tuto.findViewById(R.id.yes_Button);
            yes.setOnClickListener(v -> {
                Intent intent = new Intent(getApplicationContext(), ShowSetting.class);
                startActivity(intent);
                dialog_tuto.dismiss();
            });

            Button no = dialog_tuto.findViewById(R.id.no_Button);
            no.setOnClickListener(v -> dialog_tuto.dismiss());

            editor.putBoolean("tutorial_flg", true);
            editor.commit();

            dialog_tuto.show();
        }


        //今日の日付
        Calendar cal = Calendar.getInstance();
        // myDate is both the daily-reset marker saved in preferences and the date key ScoreDao
        // uses to count today's plays.
        myDate = NumberUtil.getDateNumber_from_Calendar(cal);
        int backup_date = data.getInt("todayDateforGameCount", 0);
        // Reward flags last for one calendar day. On a new date they are zeroed in storage, and
        // the in-memory array is then reloaded from storage.
        if (backup_date != myDate) {
            //1～:normal
            //101～:easy
            //1001～:hard
            editor.putInt("todayDateforGameCount", myDate);

            for (int i = 0; i < MAX_GAME_CNT; i++) {
                editor.putInt("rewardTime" + (i + 1), 0);
                editor.putInt("rewardTime" + (i + 1 + 100), 0);
                editor.putInt("rewardTime" + (i + 1 + 1000), 0);
            }
            editor.commit();
        }
        // Column order follows gameLevel, not the key offsets. Easy (+100) goes to column 0,
        // normal (no offset) to 1 and hard (+1000) to 2.
        for (int i = 0; i < MAX_GAME_CNT; i++) {
            rewardTime[i][1] = data.getInt("rewardTime" + (i + 1), 0);
            rewardTime[i][0] = data.getInt("rewardTime" + (i + 1 + 100), 0);
            rewardTime[i][2] = data.getInt("rewardTime" + (i + 1 + 1000), 0);
        }
        mainSV = findViewById(R.id.mainSV);
        do_game_content_set();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Binds the ten panels by resource name (game1LL to game10LL and game_title1 to game_title10)
     * and gives each a tap toggle. The closeOtherLL(99) at the end collapses all of them, because
     * no index equals 99.
     */
    private void do_game_content_set() {
        TextView[] game_titleTV = new TextView[10];

        for (int i = 0; i < game_titleTV.length; i++) {
            // Each panel is looked up by a generated name, so the layout must define game1LL to
            // game10LL or findViewById returns null and the next line fails.
            int g_id = this.getResources().getIdentifier("game" + (i + 1) + "LL", "id", getPackageName());
            gameLL[i] = findViewById(g_id);
            game_titleTV[i] = gameLL[i].findViewById(R.id.gameTitleTV);
            int s_id = this.getResources().getIdentifier("game_title" + (i + 1), "string", getPackageName());
            String title_msg = (i + 1) + ":" + getString(s_id);
            game_titleTV[i].setText(title_msg);

            gameContentLL[i] = gameLL[i].findViewById(R.id.game_contentLL);

            gameSetsumeiLL[i] = gameLL[i].findViewById(R.id.setumeiLL);

            showSetimeiTV[i] = gameLL[i].findViewById(R.id.showSetsumeiTV);

            showSetimeiTV[i].setText(R.string.show_setsumei);

            int finalI = i;
            gameLL[i].setOnClickListener(view -> {
                // Opening a panel also closes the others and re-reads its counts, so the numbers
                // are current each time it expands. Closing it hides the content, the how-to
                // section and its toggle.
                if (gameContentLL[finalI].getVisibility() == View.GONE) {//表示
                    gameContentLL[finalI].setVisibility((View.VISIBLE));
                    showSetimeiTV[finalI].setVisibility(View.VISIBLE);
                    //他をOFFに
                    closeOtherLL(finalI);
                    do_setumei(finalI);
                    do_show_game_status(finalI);
                    // Scrolls by 60 pixels per panel index. For example, the fourth panel (index
                    // 3) scrolls to y = 180.
                    mainSV.scrollTo(0, finalI * 60);
                } else {
                    gameContentLL[finalI].setVisibility((View.GONE));
                    gameSetsumeiLL[finalI].setVisibility(View.GONE);
                    showSetimeiTV[finalI].setVisibility(View.GONE);
                }
            });
        }
        closeOtherLL(99);
    }

    /**
     * Fills the opened panel's three level rows with today's count over the limit and wires their
     * start buttons. The shared arrays game_play_cntTV, game_startBtn and each_gameLL are
     * overwritten with this panel's views on each call.
     */
    private void do_show_game_status(int i) {
        game_play_cntTV[0] = gameLL[i].findViewById(R.id.easy_detail);
        game_play_cntTV[1] = gameLL[i].findViewById(R.id.normal_detail);
        game_play_cntTV[2] = gameLL[i].findViewById(R.id.hard_detail);

        game_startBtn[0] = gameLL[i].findViewById(R.id.easy_btn);
        game_startBtn[1] = gameLL[i].findViewById(R.id.normal_btn);
        game_startBtn[2] = gameLL[i].findViewById(R.id.hard_btn);

        each_gameLL[0] = gameLL[i].findViewById(R.id.easyLL);
        each_gameLL[1] = gameLL[i].findViewById(R.id.normalLL);
        each_gameLL[2] = gameLL[i].findViewById(R.id.hardLL);

        // Hides levels that some games do not offer. The easy row is hidden for indexes 0, 5, 6
        // and 9, and the hard row for 2, 7 and 8.
        if (i == 0 || i == 5 || i == 6 || i == 9) {
            each_gameLL[0].setVisibility(View.GONE);
        }

        if (i == 2 || i == 7 || i == 8) {
            each_gameLL[2].setVisibility(View.GONE);
        }

        int game_kind1 = i + 1;
        int game_kind0 = i + 100 + 1;
        int game_kind2 = i + 1000 + 1;
        //現在のカウント
        int today_M_cnt = sDao.get_today_game_count(myDate, game_kind0);

        // Shows count/limit, where the limit is 10 plus 5 if today's ad reward applies. For
        // example, 3 easy plays with the reward gives "3" + slash + "15".
        String today_text = (today_M_cnt) + getResources().getString(R.string.slash) + (MAX_GAME_CNT + rewardTime[i][0] * 5);
        game_play_cntTV[0].setText(today_text);

        today_M_cnt = sDao.get_today_game_count(myDate, game_kind1);
        today_text = (today_M_cnt) + getResources().getString(R.string.slash) + (MAX_GAME_CNT + rewardTime[i][1] * 5);
        game_play_cntTV[1].setText(today_text);

        today_M_cnt = sDao.get_today_game_count(myDate, game_kind2);
        today_text = (today_M_cnt) + getResources().getString(R.string.slash) + (MAX_GAME_CNT + rewardTime[i][2] * 5);
        game_play_cntTV[2].setText(today_text);

        game_startBtn[0].setOnClickListener(view -> {
            open_Game(game_kind0);
        });
        game_startBtn[1].setOnClickListener(view -> {
            open_Game(game_kind1);
        });
        game_startBtn[2].setOnClickListener(view -> {
            open_Game(game_kind2);
        });

        ImageView[] gameLevelTV = new ImageView[3];
        gameLevelTV[0] = gameLL[i].findViewById(R.id.gameLevelTV1);
        gameLevelTV[1] = gameLL[i].findViewById(R.id.gameLevelTV2);
        gameLevelTV[2] = gameLL[i].findViewById(R.id.gameLevelTV3);
        // Each row's face icon comes from level[i][column] through faceID. For game index 4 that
        // is faces 4, 5 and 6.
        gameLevelTV[0].setImageResource(faceID[level[i][0]]);
        gameLevelTV[1].setImageResource(faceID[level[i][1]]);
        gameLevelTV[2].setImageResource(faceID[level[i][2]]);
    }

    /**
     * Sets up the how-to toggle for panel i. The image and text resource ids are resolved once
     * here, but they are only applied when the section opens, and they are cleared again when it
     * closes.
     */
    private void do_setumei(int i) {
        String[] hyouji = {"遊び方を見る", "遊び方を閉じる"};
        Resources res = getResources();
        // For i from 0 to 9 this yields 1 to 10, matching game_detail1 to game_detail10 and
        // game_sub_detail1 to game_sub_detail10.
        int zahyou = (i + 1) % 100;
        int gh = res.getIdentifier("game_detail" + zahyou, "drawable", MainActivity.this.getPackageName());
        final ImageView imageIV = gameLL[i].findViewById(R.id.game_imageIV);
        final TextView howtoTV = gameLL[i].findViewById(R.id.howtoTV);

        int howto = res.getIdentifier("game_sub_detail" + zahyou, "string", MainActivity.this.getPackageName());

        showSetimeiTV[i].setText(hyouji[0]);
        showSetimeiTV[i].setOnClickListener(view -> {
            if (gameSetsumeiLL[i].getVisibility() == View.VISIBLE) {
                showSetimeiTV[i].setText(hyouji[0]);
                gameSetsumeiLL[i].setVisibility(View.GONE);
                imageIV.setBackgroundResource(0x00000000);
                howtoTV.setText("");

                mainSV.scrollTo(0, (i - 1) * 60);

            } else {
                showSetimeiTV[i].setText(hyouji[1]);
                gameSetsumeiLL[i].setVisibility(View.VISIBLE);
                imageIV.setBackgroundResource(gh);
                howtoTV.setText(howto);
            }

        });
    }

    /**
     * Collapses every panel except the given index. Any value outside 0 to 9 collapses all ten.
     */
    private void closeOtherLL(int id) {
        for (int i = 0; i < gameContentLL.length; i++) {
            if (i != id) {
                gameContentLL[i].setVisibility(View.GONE);
                gameSetsumeiLL[i].setVisibility(View.GONE);
                showSetimeiTV[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Closes the database opened in onCreate. The ScoreDao built on it must not be used after
        // this point.
        db.close();
        super.onDestroy();
    }

    /**
     * Converts the kind into gameLevel and a game index, then compares today's play count with the
     * limit. Below the limit it launches NumberClick. At the limit it shows either a final
     * "maximum reached" dialog or an offer to watch an ad.
     */
    public void open_Game(int kind) {
        //レベルと実際の数字の関係
        gameLevel = 1;
        // The order of checks matters, because 1005 is also above 100. Testing the hard range
        // first sends 1005 to level 2, 105 to level 0 and 5 to level 1.
        if (kind > 1000) {
            gameLevel = 2;
        } else if (kind > 100) {
            gameLevel = 0;
        }

        int gamecount = sDao.get_today_game_count(myDate, kind);

        // (kind - 1) % 10 removes the level offset. For example, kind 1003 gives 1002 % 10 = 2,
        // the third game. Without a reward the limit is 10; with one it is 15.
        if (gamecount < MAX_GAME_CNT + rewardTime[(kind - 1) % 10][gameLevel] * 5) {
            Intent intent = new Intent(MainActivity.this, NumberClick.class);

            intent.putExtra("game_no", kind);
            intent.putExtra("sound1", sound1);
            intent.putExtra("sound2", sound2);

            startActivity(intent);

        } else {
            Dialog dialog = new Dialog(MainActivity.this, R.style.MyNewAlertDialogStyle);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setContentView(R.layout.ad_show_dialog);
            dialog.setTitle(R.string.ad_show_ask_title);
            ImageView adIV = dialog.findViewById(R.id.adIV);
            adIV.setBackgroundResource(R.drawable.coffeetime);
            TextView messageTV = dialog.findViewById(R.id.messageTV);
            Button okButton = dialog.findViewById(R.id.ad_ok_Button);
            Button cancelBtn = dialog.findViewById(R.id.ad_cancel_Button);
            int zahyou = (kind - 1) % 10;

            // Only one reward per game and level per day. Once the flag is 1, the dialog offers
            // just OK and never an ad.
            if (rewardTime[zahyou][gameLevel] == 1) {
                cancelBtn.setVisibility(View.GONE);
                messageTV.setText(R.string.game_max_message);
                okButton.setOnClickListener(view -> dialog.dismiss());
            } else {
                // A load that failed earlier, e.g. offline at start, or an ad that failed to show is
                // replaced here.
                loadRewardedAd();
                messageTV.setText(R.string.ad_show_ask);
                okButton.setOnClickListener(view -> {
                    play_ad(kind);
                    dialog.dismiss();
                });
                cancelBtn.setOnClickListener(view -> dialog.dismiss());
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void show_menu(View view) {
        Intent intent = new Intent(MainActivity.this, ShowMenu.class);
        startActivity(intent);
    }

    /**
     * Starts a new load only when no ad is held, so a loaded ad is not replaced. The callbacks set
     * or clear myrewardAd, which play_ad checks.
     */
    private void loadRewardedAd() {
        if (myrewardAd == null) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error.
                            myrewardAd = null;
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            myrewardAd = rewardedAd;
                            isLoading = false;
                        }
                    });
        }
    }

    //ボタンを押したときの処理
    private void play_ad(final int game_kind) {
        // Plays the held ad if there is one, otherwise reports why it is not ready. Once the ad is
        // shown or dismissed, myrewardAd is set to null, so the next play needs a new load, which
        // starts on dismissal.
        ad_state = 2; //広告再生処理中
        if (myrewardAd == null) {
            // まだ読み込みが終わっていない、何らかの理由で表示できなかった場合の処理
            do_failed_reward();
        } else {
            //リワード　広告再生
            myrewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    myrewardAd = null;
                    do_failed_reward();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    myrewardAd = null;
                    loadRewardedAd();
                }
            });
            myrewardAd.show(MainActivity.this, rewardItem -> do_reward(game_kind));
        }
    }

    //リワード獲得時（プレイ回数の上限を増やす）
    private void do_reward(int game_kind) {
        //動画を見たことを記録
        // The key must match the daily reset keys, for example "rewardTime105" for easy game 5.
        editor.putInt("rewardTime" + game_kind, 1);
        // commit writes the flag synchronously, so it is in storage before the in-memory flag and
        // the display below are updated.
        editor.commit();
        // This relies on gameLevel still holding the value open_Game set when the ad offer was
        // made for the same kind.
        rewardTime[(game_kind - 1) % 10][gameLevel] = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(getResources().getString(R.string.reward_get))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                });
        if (!builder.create().isShowing()) {
            builder.show();
            ad_state = 0; //広告操作終了（最終）
        }
        // Redraws the rewarded game's panel so its limit shows the extra five plays straight away.
        do_show_game_status((game_kind - 1) % 10);
    }

    //リワード広告再生失敗時
    private void do_failed_reward() {
        String str;
        // Stays false unless an active network reports it is connected or connecting. A missing
        // ConnectivityManager, no active network or any exception all leave it false.
        boolean isNetworkConnected = false;
        // Network の取得
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (cm != null) {
                ni = cm.getActiveNetworkInfo();
            }
            if (ni != null) {
                // Network が有効か
                isNetworkConnected = ni.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            //例外が発生した場合は未接続として扱う
        }
        //リワード準備できず
        str = getResources().getString(R.string.ad_no_ready);

        //ネットワークがつながっていない場合
        if (!isNetworkConnected) {
            // With no network the offline message replaces the generic "not ready" text, so the
            // user is told to connect rather than wait.
            str = getResources().getString(R.string.ad_no_ready3);
        }
        // 準備できていない場合の処理
        AlertDialog.Builder failed_Builder = new AlertDialog.Builder(MainActivity.this);
        failed_Builder.setMessage(str).setPositiveButton(R.string.ok, (dialog, which) -> {
        });
        failed_Builder.show();
        // Resets the ad state on the failure path, just as do_reward does after a successful
        // reward.
        ad_state = 0;
    }

    /**
     * Runs from the post in onCreate, after the container is laid out. Any previous banner views
     * are removed before the new AdView is added, so only one banner is in the container.
     */
    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_main));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    // Determine the screen width to use for the ad width.
    private AdSize getAdSize() {
        // Converts the screen width from pixels to dp for the adaptive banner. For example, 1080
        // px at density 3.0 gives an ad width of 360.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
