/*
 * Shows the result screen after a game. The finished game's time, miss count, game number and day
 * arrive as intent extras, the result is saved once through ScoreDao, and the top-five lists and
 * rank positions for today, week, month and all time are read back into the layout. Each onResume
 * opens the database and refreshes the screen, and onPause closes it, so DAO calls belong between
 * those two. Per-day replay limits live in SharedPreferences under rewardTime keys and are
 * mirrored in the rewardTime array; try_again either restarts the game or offers a rewarded ad
 * that raises the limit. go_top may show a one-time review prompt before finishing, and a banner
 * ad is loaded once its container has been laid out.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowResultDialog extends AppCompatActivity {
    /**
     * Rewarded ads are requested with this unit id; the banner takes its unit id from a string
     * resource instead.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private int myWeekStart;
    private long past_time;
    private int miss_num;
    private int gameNo;
    private int myDate;
    /**
     * True while this game's result still has to be saved. onCreate clears it when an extra is
     * missing or state is restored, and onResume clears it after the first save so later resumes
     * don't insert the same score again.
     */
    private boolean result_get_flg = true;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private RewardedAd myRewardedAd;
    boolean isLoading;
    private boolean isTablet=false;
    private int ad_state;
    private final int game_sum=10;  //ゲームの数
    /**
     * Row is (gameNo-1)%10 and column is the gameLevel chosen in try_again; a cell becomes 1 once
     * today's reward is earned. Column 1 maps to key "rewardTime"+(row+1), column 0 adds 100 and
     * column 2 adds 1000. For example, gameNo 105 gives row 4, column 0, key rewardTime105, the
     * same key do_reward writes from gameNo.
     */
    private int[][] rewardTime = new int[game_sum][3]; //0 100, 1 1, 2 1000
    private int gameLevel;
    private ScoreDao sDao;
    private SQLiteDatabase db;
    /**
     * Keeps the tablet layout change to one application per activity instance.
     */
    private boolean rankLL_resized = false;
    private int sound1,sound2;
    private AdView mAdView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_dialog);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {});
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting runs loadBanner after the container is attached, rather than during onCreate.
        adContainerView.post(() -> loadBanner());

        Intent intent = getIntent();
        past_time = intent.getLongExtra("past_time",Long.MAX_VALUE);
        miss_num = intent.getIntExtra("miss_num",Integer.MAX_VALUE);
        gameNo = intent.getIntExtra("game_no",0);
        myDate = intent.getIntExtra("my_date",0);

        sound1 = intent.getIntExtra("sound1",0);
        sound2 = intent.getIntExtra("sound2",0);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        // Passed as the period argument for the weekly rank in do_today_ranking2.
        myWeekStart = pref.getInt("range_type",0); //ランキングの期間を取得
        // Each extra defaults to a sentinel. If any one is missing, nothing is saved and only the
        // rankings are shown. A screen recreated from saved state, e.g. on rotation, saved it already.
        if(past_time==Long.MAX_VALUE || miss_num==Integer.MAX_VALUE || gameNo==0 || myDate==0 || savedInstanceState != null){result_get_flg=false;}

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Read from a boolean resource, so it follows the resource qualifiers of the current
        // configuration.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        //もし、前回ゲームした日と違ったら、リワード時間をリセット

        // Without a date (no result extras) the stored day and rewards are kept.
        if(myDate != 0 && pref.getInt("todayDateforGameCount",0) != myDate){
            // A new day records the date and zeroes all three reward keys for each of the ten
            // games. The array keeps its initial zeros, which match. commit writes synchronously,
            // so the reset is stored before try_again runs.
            editor.putInt("todayDateforGameCount",myDate);
            for (int i = 0; i < game_sum; i++) {
                editor.putInt("rewardTime"+(i+1),0);
                editor.putInt("rewardTime"+(i+1+100),0);
                editor.putInt("rewardTime"+(i+1+1000),0);
            }
            editor.commit();
        }else{
            // Same day, or no date given: load today's flags. Each column reads the key offset
            // described at the field.
            for (int i = 0; i < game_sum; i++) {
                rewardTime[i][1] = pref.getInt("rewardTime" + (i + 1), 0);
                rewardTime[i][0] = pref.getInt("rewardTime" + (i + 1 + 100), 0);
                rewardTime[i][2] = pref.getInt("rewardTime" + (i + 1 + 1000), 0);
            }
        }


        // Reopened on every resume because onPause closes it; sDao is rebuilt around the new
        // handle.
        DatabaseHelper helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        sDao = new ScoreDao(db);

        //結果を保存する

        if (result_get_flg) {
            // past_time is stored as both seconds and score, so the rankings compare the same
            // value this screen shows.
            Score result_data = new Score();
            result_data.setGameNo(gameNo);
            result_data.setMyDate(myDate);
            result_data.setMissNo(miss_num);
            result_data.setResult_second(past_time);
            result_data.setResult_score(past_time);

            long result = sDao.save_game_data(result_data);
            // A negative return is treated as a failed save, and that value is shown after the
            // save_fail text.
            if(result<0) Toast.makeText(ShowResultDialog.this, getResources().getString(R.string.save_fail) + ":"+ result, Toast.LENGTH_LONG).show();
            // Cleared even after a failed save, so a later resume makes no second attempt.
            result_get_flg = false;
        }

        // Both methods read the row just saved, so this game appears in the lists and counts.
        do_today_ranking();
        do_today_ranking2();

    }

    /**
     * Fills in this game's value and four "rank / count" lines. A rank of 0 from the DAO leaves
     * that line's text unchanged. Today is keyed by myDate, week by the stored range_type period,
     * month by the fixed period argument 2, and all time by game number alone.
     */
    private void do_today_ranking2(){
        TextView thisScoreTV = findViewById(R.id.this_score);
        TextView todayRankTV = findViewById(R.id.today_rank);
        TextView allRankTV = findViewById(R.id.all_rank);
        TextView weeklyTV = findViewById(R.id.weekly_rank);
        TextView monthlyTV = findViewById(R.id.monthly_rank);

        long this_score = past_time;
        thisScoreTV.setText(String.valueOf(this_score));

        //本日
        int myTodayRank = sDao.get_today_ranking(this_score,myDate,gameNo);
        int myTodayAllCount = sDao.get_today_game_count(myDate,gameNo);
        if(myTodayRank!=0){
            todayRankTV.setText(myTodayRank + getString(R.string.rank) + " / " +myTodayAllCount);
        }

        //週間

        int myWeekRank = sDao.get_week_or_month_ranking(this_score,gameNo,myWeekStart);
        int myWeekAllCount = sDao.get_play_number_week_or_month(gameNo,myWeekStart);
        if(myWeekRank!=0){weeklyTV.setText(myWeekRank + getString(R.string.rank) + " / " +myWeekAllCount);}

        //月間
        int myMonthRank = sDao.get_week_or_month_ranking(this_score,gameNo,2);
        int myMonthAllCount = sDao.get_play_number_week_or_month(gameNo,2);
        if(myMonthRank!=0){monthlyTV.setText(myMonthRank + getString(R.string.rank) + " / " +myMonthAllCount);}

        //全期間
        int myRank = sDao.get_all_ranking(this_score,gameNo);
        int myAllCount = sDao.get_play_number(gameNo);
        if(myRank!=0){allRankTV.setText(myRank + getString(R.string.rank) + " / " +myAllCount);}

        // Resized once: onResume runs this again, e.g. after a rewarded ad.
        if(isTablet && !rankLL_resized) {
            rankLL_resized = true;
            LinearLayout rankLL = findViewById(R.id.rankLL);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)rankLL.getLayoutParams();
            // Margins are raw pixels. Each row is then cast to LinearLayout and its height
            // doubled, so every child of rankLL must be a LinearLayout.
            mlp.rightMargin=60;
            mlp.leftMargin=60;
            rankLL.setLayoutParams(mlp);
            for (int i=0,l=rankLL.getChildCount(); i<l; i++) {
                LinearLayout child = (LinearLayout)rankLL.getChildAt(i);
                ViewGroup.LayoutParams cl = child.getLayoutParams();
                cl.height = cl.height*2;
                child.setLayoutParams(cl);
            }
        }

    }


    /**
     * Shows up to five of today's and five all-time scores for this game; rows beyond a list's
     * size keep their layout text. In each list only the first row whose score equals past_time
     * gets the star. Only the all-time list shows each entry's date.
     */
    private void do_today_ranking(){


        List<Score> today_score = sDao.getTodayScore(myDate, gameNo, 5);
        List<Score> all_score = sDao.getAllScore(gameNo, 5);

        TextView[] today_score_TV = new TextView[5];
        TextView[] all_score_TV = new TextView[5];
        TextView[] today_star_TV = new TextView[5];
        TextView[] all_star_TV = new TextView[5];
        TextView[] all_star_date_TV = new TextView[5];


        today_score_TV[0] = findViewById(R.id.today_score1);
        today_score_TV[1] = findViewById(R.id.today_score2);
        today_score_TV[2] = findViewById(R.id.today_score3);
        today_score_TV[3] = findViewById(R.id.today_score4);
        today_score_TV[4] = findViewById(R.id.today_score5);
        all_score_TV[0] = findViewById(R.id.all_score1);
        all_score_TV[1] = findViewById(R.id.all_score2);
        all_score_TV[2] = findViewById(R.id.all_score3);
        all_score_TV[3] = findViewById(R.id.all_score4);
        all_score_TV[4] = findViewById(R.id.all_score5);
        today_star_TV[0] = findViewById(R.id.today_star1);
        today_star_TV[1] = findViewById(R.id.today_star2);
        today_star_TV[2] = findViewById(R.id.today_star3);
        today_star_TV[3] = findViewById(R.id.today_star4);
        today_star_TV[4] = findViewById(R.id.today_star5);
        all_star_TV[0] = findViewById(R.id.all_star1);
        all_star_TV[1] = findViewById(R.id.all_star2);
        all_star_TV[2] = findViewById(R.id.all_star3);
        all_star_TV[3] = findViewById(R.id.all_star4);
        all_star_TV[4] = findViewById(R.id.all_star5);
        all_star_date_TV[0] = findViewById(R.id.all_star_date1);
        all_star_date_TV[1] = findViewById(R.id.all_star_date2);
        all_star_date_TV[2] = findViewById(R.id.all_star_date3);
        all_star_date_TV[3] = findViewById(R.id.all_star_date4);
        all_star_date_TV[4] = findViewById(R.id.all_star_date5);

        long this_score = past_time;

        Locale myLocale = Locale.getDefault();
        boolean gold_flg_today = false;
        boolean gold_flg_all = false;

        // Example: today's list holds 12, 15, 15 and past_time is 15. The second row gets the
        // star, the third does not, and rows four and five stay untouched.
        for (int i = 0; i < 5; i++) {
            if (today_score.size() > i) {
                today_score_TV[i].setText(String.valueOf(today_score.get(i).getResult_score()));
                if (!gold_flg_today) {  //ゲーム直後の記録にゴールドスターを付ける
                    if (today_score.get(i).getResult_score() == this_score) {
                        today_star_TV[i].setText(R.string.star);
                        gold_flg_today = true;
                    }
                }
            }
            if (all_score.size() > i) {
                all_score_TV[i].setText(String.valueOf(all_score.get(i).getResult_score()));
                if (!gold_flg_all) {  //ゲーム直後の記録にゴールドスターを付ける
                    if (all_score.get(i).getResult_score() == this_score) {
                        all_star_TV[i].setText(R.string.star);
                        gold_flg_all = true;
                    }
                }
                // The stored day number is turned into display text with the default locale.
                all_star_date_TV[i].setText(NumberUtil.getRankDatefromDataNumber(all_score.get(i).getMyDate(),myLocale));
            }
        }


    }

    /**
     * gameLevel picks the reward column: above 1000 gives 2, 101 to 1000 gives 0, otherwise 1.
     * Plays allowed today are flag×5+10, so 10 without a reward and 15 with one, and the count
     * includes the game just saved. Example: gameNo 3, flag 0, with 9 games today gives 9 < 10, so
     * the game restarts; at 10 the dialog opens.
     */
    public void try_again(View view) {
        gameLevel=1; //100
        if(gameNo>1000){gameLevel=2;}
        else if(gameNo>100){gameLevel=0;}
        if(sDao.get_today_game_count(myDate,gameNo)<(rewardTime[(gameNo-1)%10][gameLevel])*5+10){
            Intent intent = new Intent(ShowResultDialog.this,NumberClick.class);
            intent.putExtra("game_no", gameNo);
            intent.putExtra("sound1",sound1);
            intent.putExtra("sound2",sound2);
            // Finishing first drops this result screen from the back stack. The new game gets the
            // same game number and sound ids.
            finish();
            startActivity(intent);
        }else{
            // Limit reached: ask about an ad, or report that today's maximum is used up.
            final Dialog ad_show_ask_dialog = new Dialog(this,R.style.MyNewAlertDialogStyle);
            ad_show_ask_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ad_show_ask_dialog.setContentView(R.layout.ad_show_dialog);
            ad_show_ask_dialog.setTitle(R.string.ad_show_ask_title);

            ImageView adIV = ad_show_ask_dialog.findViewById(R.id.adIV);
            adIV.setImageResource(R.drawable.coffeetime);

            TextView ad_show_ask_tv = ad_show_ask_dialog.findViewById(R.id.messageTV);
            Button ad_ok_Button = ad_show_ask_dialog.findViewById(R.id.ad_ok_Button);
            Button ad_cancel_Button = ad_show_ask_dialog.findViewById(R.id.ad_cancel_Button);
            // A flag of 1 means the reward was already earned today, so only the OK button remains
            // and no ad is offered.
            if(rewardTime[(gameNo-1)%10][gameLevel] == 1) {  //既にもらってだったら
                ad_cancel_Button.setVisibility(View.GONE);
                ad_show_ask_tv.setText(R.string.game_max_message);
                ad_ok_Button.setOnClickListener(v -> {
                    ad_show_ask_dialog.dismiss();

                });
            }else {
                // Loading starts when the dialog opens, so the ad may be ready by the time OK is
                // tapped. A load failure shows its own alert while this dialog is still open.
                loadRewardedAd();
                ad_show_ask_tv.setText(R.string.ad_show_ask);
                ad_ok_Button.setOnClickListener(v -> {
                    play_ad();
                    // ダイアログ消す
                    ad_show_ask_dialog.dismiss();
                });

                ad_cancel_Button.setOnClickListener(v -> {
                    // ダイアログ消す
                    ad_show_ask_dialog.dismiss();
                });
            }

            if(!ad_show_ask_dialog.isShowing()) {ad_show_ask_dialog.show();}
        }

    }

    private void loadRewardedAd() {
        // Nothing is requested while an ad is already held.
        if (myRewardedAd == null) {
            isLoading = true;
            RewardedAd.load(this, AD_UNIT_ID,
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            myRewardedAd = null;
                            ShowResultDialog.this.isLoading = false;

                            do_failed_reward();

                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            myRewardedAd = rewardedAd;
                            ShowResultDialog.this.isLoading = false;
                        }
                    });
        }
    }

    /**
     * With no ad held, whether it is still loading or failed, the failure alert is shown instead.
     * An earned reward calls do_reward. On dismissal the reference is cleared and the next load
     * starts, because a rewarded ad is shown only once.
     */
    private void play_ad(){
        ad_state = 2;
        if (myRewardedAd == null) {
            do_failed_reward();
            return;
        }

        myRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                myRewardedAd = null;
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
                myRewardedAd = null;
                loadRewardedAd();

            }
        });

        myRewardedAd.show(
                this,
                rewardItem -> do_reward());

    }

    /**
     * Writes the flag under "rewardTime"+gameNo, the key the array cell maps to, and updates the
     * cell too. The next try_again then allows 15 plays today and, once those are used, shows the
     * max message. gameLevel is the value try_again set, since play_ad is reached only from its
     * dialog.
     */
    private void do_reward(){
        editor.putInt("rewardTime"+(gameNo),1);
        editor.commit();
        rewardTime[(gameNo-1)%10][gameLevel] = 1;
        AlertDialog.Builder ad_builder = new AlertDialog.Builder(this);
        AlertDialog ad_alert = ad_builder
                .setMessage(R.string.reward_get)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                }).create();
        if (!ad_alert.isShowing()) {
            ad_alert.show();
            ad_state = 0;
        }

    }

    /**
     * Picks one of two messages by whether a network is connected or connecting. A missing
     * manager, no active network or an exception all count as offline.
     */
    private void do_failed_reward(){
        // 広告の準備が出来ていない場合の警告ダイアログ表示
        //ネットに繋がっているかチェック
        boolean isOnline = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
            if (info != null && info.isConnectedOrConnecting()) {
                isOnline = true;
            }
        } catch (Exception e) {
            //何もしない
        }

        String ad_message3;

        if(isOnline) {
            ad_message3 = getResources().getString(R.string.ad_no_ready2);

        }else {
            ad_message3 = getResources().getString(R.string.ad_no_ready3);
        }

        AlertDialog.Builder ad_alert_builder = new AlertDialog.Builder(ShowResultDialog.this);
        AlertDialog ad_alert = ad_alert_builder
                .setMessage(ad_message3)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                }).create();
        ad_alert.show();
        ad_state = 0;
    }

    public void go_top(View view) {
        // Two flags end prompting for good: review_done, or last_review set to Long.MAX_VALUE.
        // Outside Japanese locales the prompt is switched off and the screen just finishes.
        if(!pref.getBoolean("review_done",false) && (pref.getLong("last_review",0L) != Long.MAX_VALUE)){ //レビュー承認地以外

            if(Locale.getDefault().getLanguage().equals("ja")) {//最後のレビューダイアログ表示時点から6日以上でかつ、最終更新からランダムな日数以上経過している場合に表示
                Date todayc = new Date();
                // Integer division floors the day count, so more than 5 needs 6 full days. A
                // missing last_review defaults to now, which gives 0 days and no prompt.
                if(((todayc.getTime() - pref.getLong("last_review",todayc.getTime()))/DateUtils.DAY_IN_MILLIS)>5L) {
                    // The threshold is 3×ceil(random×10), a multiple of 3 up to 30. Example:
                    // random 0.42 gives ceil 4.2 = 5, so more than 15 days must have passed since
                    // last_update.
                    if(((todayc.getTime() - pref.getLong("last_update",todayc.getTime()))/DateUtils.DAY_IN_MILLIS)>(3*(int)(Math.ceil(Math.random()*10)))){
                        // The flags are stored before the dialog shows, so the prompt appears at
                        // most once even if the dialog is left unanswered.
                        editor.putBoolean("review_done",true);
                        editor.putLong("last_review",Long.MAX_VALUE);
                        editor.apply();
                        do_review_dialog();
                    }else{
                        finish();
                    }
                }else{ //前回レビューダイアログ表示から5日以下なので再表示しない
                    finish();
                }
            }else{ //日本語以外ではもう表示しない
                editor.putBoolean("review_done",true);
                editor.apply();
                finish();
            }
        }else{  //すでにレビュー済み
            finish();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Opened again in onResume.
        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Each call builds a new AdView and replaces whatever the container holds.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_result));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        int adWidth;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int widthPixels = outMetrics.widthPixels;
        // The width in pixels is converted to dp for the adaptive size. Example: 1080 px at
        // density 2.625 gives 411 dp.
        adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    /**
     * All three buttons dismiss the dialog and finish this screen. OK opens the store listing, and
     * setPackage limits it to the Play Store app.
     */
    private void do_review_dialog(){

        final ReviewDialogShow rd_show_dialog = ReviewDialogShow.newInstance();

        rd_show_dialog.setOnOkButtonClickListener(v -> {
            rd_show_dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.gr.java_confi.kutze02.numberbrain"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            rd_show_dialog.dismiss();
            finish();
        });
        rd_show_dialog.setOnCancelButtonClickListener(v -> {
            rd_show_dialog.dismiss();
            finish();
        });

        rd_show_dialog.setOnSendMailButtonClickListener(v -> {
            String osv = Build.VERSION.RELEASE;
            String md = Build.PRODUCT;
            // The version name comes from preferences, with "1.0" when none is stored.
            String app_version = pref.getString("VersionName","1.0");
            Intent intent = new Intent(Intent.ACTION_SENDTO); // Only email apps should handle this
            intent.setData(Uri.parse("mailto:"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"}); //アドレス
            String subject = "ご意見・ご要望";
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT,  "アプリ名：タッチで脳トレ！\n"+
                    "ご使用の端末：" + md+"\n" +"OSのバージョン：" + osv+"\n" +
                    "アプリのバージョン：" +app_version+"\n"+"ご要望やご不満な点など、タッチで脳トレへのご意見をお聞かせください。今後のアプリ改善の参考にさせていただきます。\n\n"+"ご意見:\n");
            // Verify that the intent will resolve to an activity
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            rd_show_dialog.dismiss();
            finish();
        });
        rd_show_dialog.show(getFragmentManager(),"review_dialog");
        // Set after show so the back button no longer dismisses the dialog; only its buttons close
        // it.
        rd_show_dialog.setCancelable(false); //back buttonを無効に

    }

}
