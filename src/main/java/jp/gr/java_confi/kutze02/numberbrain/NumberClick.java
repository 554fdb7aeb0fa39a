/*
 * Runs one round of a 4×4 number-tapping game chosen by the "game_no" extra. onCreate reads the
 * extras and preferences, has makeRandomNumbers build random_list (the values to display) and
 * answer_list (the values the player must tap, in order), has makeRandomPlaces shuffle the cell
 * positions, writes the values into the grid, and wires every cell to doHantei. doHantei checks
 * each tap against the head of answer_list, or against its tail when a max/min game currently asks
 * for the largest value. It grays out correct cells and counts misses. Once answer_list is empty,
 * it shows a result dialog whose closing finishes this activity and opens ShowResultDialog with
 * the elapsed milliseconds, misses, game number and date. A banner ad is loaded after layout and
 * follows the activity's pause, resume and destroy, and onDestroy also releases the SoundPool.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NumberClick extends AppCompatActivity{

    private TextView lastTV;
    private TextView base_noTV ;
    private LinearLayout last_touchLL;
    /**
     * Grid cells indexed [row][col], filled row-major from numberTV0..numberTV15, so layout cell k
     * sits at [k/4][k%4].
     */
    private TextView[][] numberTV;
    TextView game_detailTV;
    private Button startBtn;
    /**
     * Set to 4 in onCreate, so makeRandomPlaces produces 16 positions and no game may place more
     * than 16 values.
     */
    private int mRows;
    private int mCols;
    /**
     * Selects the generator in makeRandomNumbers and the branches in onCreate and doHantei: 7 and
     * 1007 are the memory games with a start button, 6 and 1006 the max/min games, and gameNo%100
     * decides whether the last-touch row is shown.
     */
    private int gameNo; //ゲーム種別番号
    /**
     * A value of 0 plays the correct-answer sound. Both sound1 and sound2 are forwarded unchanged
     * to ShowResultDialog.
     */
    private int sound1;
    /**
     * On a miss, 0 vibrates and 1 plays the error sound; any other value does neither.
     */
    private int sound2;
    /**
     * Text size in dip for every grid cell, taken from NumberUtil using the fontprogress
     * preference.
     */
    private int font_size;
    private List<Integer> placeCols;
    private  List<Integer> placeRows;
    /**
     * Each grid cell encoded as row*10+col, for example 23 for row 2, column 3. After shuffling,
     * the first num_of_numbers entries are distinct random cells, and entry i receives the value
     * at index i.
     */
    private  List<Integer> placeRC;
    /**
     * Values to display, matched index-for-index with placeRC. For games 10 and 1010 it instead
     * holds the nine values printed in the title row, and the grid shows 0..9.
     */
    private  List<Integer> random_list;
    /**
     * Values still to be tapped, kept in the order they must be hit. doHantei removes one per
     * correct tap and ends the round when the list is empty. A value listed twice must be tapped
     * twice.
     */
    private List<Integer> answer_list;
    /**
     * Filled only by game 102, as a pool of 1..29 to draw from.
     */
    private List<Integer> base_list;

    /**
     * Gates every cell tap. onCreate clears it when the memory start button is shown, and the
     * start button sets it again.
     */
    private boolean game_start_flg = true;

    //効果音
    private SoundPool soundPool;
    private int soundRight;
    private int soundErr;

    /**
     * Wrong taps so far. In memory games every fifth miss raises a quit prompt, and the total is
     * sent to the results screen.
     */
    private int miss_num;
    private int myDate;
    /**
     * Long.MAX_VALUE marks "not measured yet"; once every answer is tapped it is replaced by the
     * elapsed milliseconds.
     */
    private long past_time;
    /**
     * True only when a time was measured, gameNo is nonzero and the date number is nonzero; it
     * picks the success or failure title in the result dialog.
     */
    private boolean result_get_flg ;
    /**
     * Also the index into maxMin. A value of 0 checks the tail of the ascending answer_list, and 1
     * checks its head. It is re-rolled after each correct tap.
     */
    private int max_or_min; //0 or 1 最大or最小を認識
    /**
     * Taken in onCreate, so the measured time starts at activity creation, including the
     * memorizing time before the start button is pressed.
     */
    private Calendar startCal; //開始ｸﾘｯｸした時点カレンダー
    private Calendar endCal;//完了した時点のカレンダー
    /**
     * Prompt texts indexed by max_or_min: 0 is the max label, 1 is the min label.
     */
    private String[] maxMin = new String[2];

    // 出題する数字の数
    private int num_of_numbers;

    // a BannerView
    private AdView mAdView;

    private FrameLayout adContainerView;

    //　Activityのメインメソッド

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, and the ad container is
        // looked up from it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.number_click);

        // Starts the Mobile Ads SDK; the completion callback is ignored, so loading does not wait
        // for it.
        MobileAds.initialize(this, status -> {});

        // loadBanner is posted to this container's message queue, so it runs only after onCreate
        // returns and the view is attached.
        adContainerView = findViewById(R.id.ad_view_container);

        // レイアウト後にバナーを読み込む
        adContainerView.post(this::loadBanner);

        //メニュー一覧からインテントで値を受け取る
        Intent intent = getIntent();
        // Defaults when the extras are missing: game 1, correct sound on (0), and the vibration
        // setting from NumberUtil.
        gameNo = intent.getIntExtra("game_no",1);
        sound1 = intent.getIntExtra("sound1",0);
        sound2 = intent.getIntExtra("sound2",NumberUtil.getVibrator_default(NumberClick.this));

        //プレファレンスから値を取得
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NumberClick.this);
        // fontprogress feeds NumberUtil.getPanelFontSize, number_color selects the panel
        // background, and last_touch 1 asks for the last-touch row to be hidden.
        int fontprogress = prefs.getInt("fontprogress", 2);
        int number_color = prefs.getInt("number_color", 0);
        int last_touch = prefs.getInt("last_touch", 0);

        // Filled before makeRandomNumbers runs, because games 6 and 1006 display
        // maxMin[max_or_min] inside it.
        maxMin[0] = getString(R.string.max);//""最大
        maxMin[1] = getString(R.string.min);//""最小

        last_touchLL = findViewById(R.id.last_touchLL);
        // The row is hidden if last_touch is 1 (unless gameNo%100 is 10), or if gameNo%100 is 7, 8
        // or 9. For example, 1007 with last_touch 0 gives 7 and is hidden, while 10 with
        // last_touch 1 falls to the else branch and stays visible.
        if(last_touch == 1 && gameNo%100 != 10){ //直前タッチをＯＮにしていても次の条件でＯＦＦにする
            //　記憶の場合
            last_touchLL.setVisibility(View.GONE);
        } else {
            //　マトリクスの場合
            if(gameNo % 100 > 6 && gameNo % 100 < 10){
                last_touchLL.setVisibility(View.GONE);
            }else {
                last_touchLL.setVisibility(View.VISIBLE);
            }
        }
        lastTV = findViewById(R.id.last_touch);
        game_detailTV = findViewById(R.id.game_detail);
        startBtn = findViewById(R.id.memory_start_btn);
        // Only the memory games 7 and 1007 get the start button; for the others it is removed from
        // layout.
        if(gameNo == 7 || gameNo == 1007) { //記憶ゲームの場合
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setClickable(true);
        }else {
            startBtn.setVisibility(View.GONE);
        }
        //マトリクス設定
        mRows = 4;
        mCols = 4;

        // The cell ids fill it row by row.
        numberTV = new TextView[mRows][mCols];//4行; 4列＝16 NUMBER用テキストビュー配列

        // Row-major mapping: numberTV4 starts row 1, numberTV8 starts row 2 and numberTV12 starts
        // row 3.
        numberTV[0][0] = findViewById(R.id.numberTV0);
        numberTV[0][1] = findViewById(R.id.numberTV1);
        numberTV[0][2] = findViewById(R.id.numberTV2);
        numberTV[0][3] = findViewById(R.id.numberTV3);
        numberTV[1][0] = findViewById(R.id.numberTV4);
        numberTV[1][1] = findViewById(R.id.numberTV5);
        numberTV[1][2] = findViewById(R.id.numberTV6);
        numberTV[1][3] = findViewById(R.id.numberTV7);
        numberTV[2][0] = findViewById(R.id.numberTV8);
        numberTV[2][1] = findViewById(R.id.numberTV9);
        numberTV[2][2] = findViewById(R.id.numberTV10);
        numberTV[2][3] = findViewById(R.id.numberTV11);
        numberTV[3][0] = findViewById(R.id.numberTV12);
        numberTV[3][1] = findViewById(R.id.numberTV13);
        numberTV[3][2] = findViewById(R.id.numberTV14);
        numberTV[3][3] = findViewById(R.id.numberTV15);


        // A visible start button means a memory game, so taps are ignored until start is pressed.
        if(startBtn.getVisibility() == View.VISIBLE){
            game_start_flg = false;
        }

        // Start of timing; doHantei subtracts this from the completion time.
        startCal = Calendar.getInstance();

        // 効果音 サウンド関連　-----

        soundPool = null; // androidのバージョンによってのサウンドプール作成

        // Older platforms need the deprecated constructor; newer ones use the builder. Both allow
        // a single stream at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();

        }


        // Sound IDs kept for doHantei: soundRight for correct taps, soundErr for misses when
        // sound2 is 1.
        soundRight = soundPool.load(this, R.raw.seikai, 1);
        soundErr =  soundPool.load(this, R.raw.fuseikai, 1);

        //サウンド関連　ここまで -----

        //フォントサイズ決定
        font_size = NumberUtil.getPanelFontSize(fontprogress);

        //ミス回数初期化
        miss_num = 0;

        //所定時間
        past_time = Long.MAX_VALUE; //[long型]の[符号あり整数の最大値]

        ///////-----
        base_noTV = findViewById(R.id.base_number);

        //ランダムナンバー作成
        makeRandomNumbers(gameNo);

        //ランダムナンバー_ボタン数分の配列を作成
        makeRandomPlaces();

        //各ボタン関連
        for(int i = 0; i < numberTV.length; i ++){
            // Every cell gets the same centering, size, black text and panel background. Then each
            // cell gets its own listener.
            for(int j = 0; j < numberTV[0].length; j ++){
                numberTV[i][j].setGravity(Gravity.CENTER);//
                numberTV[i][j].setTextSize(TypedValue.COMPLEX_UNIT_DIP , font_size);//数値設定
                numberTV[i][j].setTextColor(getResources().getColor(R.color.black));

                //ボタンの色をセット
                numberTV[i][j].setBackground(NumberUtil.changePanelBtn(getResources(),number_color));
                // Copies of the loop indices, so each listener reports its own cell to doHantei.
                final int myRow = i;
                final int myCol = j;
                //メソッドCALL
                numberTV[i][j].setOnClickListener(new View.OnClickListener() {
                    // Taps count only while game_start_flg is set, which is always the case
                    // outside the memory games.
                    public void onClick(View v) {
                        //記憶バトルの場合、スタートをタッチしてはじまる
                        if(game_start_flg){
                            //メソッドＣＡＬＬ
                            doHantei(myRow,myCol);
                        }
                    }
                });

            }
        }


        //テキストセット、10マスはここで処理
        if(gameNo == 10) {// 10は0から9まで順に並べる
            // Game 10 ignores placeRC and writes 0..9 into the first cells in reading order.
            int counter = 0;

            //ボタンにタッチしたときのメソッド　numberTVは二次元配列として考える
            //また★★★ボタンの順番に従って、値が勝手にセットされている
            for(int i = 0; i < mRows; i ++){
              boolean break_or_not = false;
              for(int j= 0; j < mCols; j ++){
                numberTV[i][j].setText(String.valueOf(counter));
                counter = counter + 1;
                // Stops after 9 is written: [0][0..3] hold 0..3, [1][0..3] hold 4..7, [2][0] holds
                // 8 and [2][1] holds 9. The other six cells keep their layout text, and a tap on a
                // blank cell parses as Integer.MAX_VALUE, which counts as a miss.
                if(counter > 9) {
                    break_or_not = true;
                    break;
                }
              }
              if(break_or_not){break;}
            }

            //
            String base_str = " ";
                   // Builds the title from the nine values left in random_list, each followed by a
                   // space, for example " 3 7 0 ... ". The one digit missing from 0..9 is the only
                   // answer.
                   for(int i = 0; i < random_list.size(); i ++){
                base_str = base_str + String.valueOf(random_list.get(i)) + " ";
            }
            TextView last_titleTV = findViewById(R.id.last_touch_title);
            last_titleTV.setText(base_str);
            last_titleTV.setTypeface(Typeface.DEFAULT_BOLD);
            // The title row takes the number size from NumberUtil and is shown instead of lastTV.
            last_titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP , NumberUtil.getNumberSize());

            lastTV.setVisibility(View.GONE);

        }else if(gameNo == 1010) { // 1010は0から9をランダムな位置に置く

            //ボタンにタッチしたときのメソッド　numberTVは二次元配列として考える
            //また★★★ボタンの順番に従って、値が勝手にセットされている
            for(int i = 0; i < num_of_numbers; i ++){

                // Game 1010 puts digit i into the cell coded placeRC[i]; for example, code 31 goes
                // to row 3, column 1.
                numberTV[(placeRC.get(i)) / 10][(placeRC.get(i)) % 10].setText(String.valueOf(i));

            }

            //
            String base_str = " ";
            for(int i = 0; i < random_list.size(); i ++){
                base_str = base_str + String.valueOf(random_list.get(i)) + " ";
            }
            TextView last_titleTV = findViewById(R.id.last_touch_title);
            last_titleTV.setText(base_str);
            last_titleTV.setTypeface(Typeface.DEFAULT_BOLD);

            lastTV.setVisibility(View.GONE);
            last_titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP , NumberUtil.getNumberSize());

        }else {
            for(int i = 0; i < num_of_numbers; i ++){

                // Every other game puts random_list[i] into cell placeRC[i], so values land in
                // random positions. Cells past num_of_numbers, such as 6 of them for a 10-value
                // game, keep their layout text.
                numberTV[(placeRC.get(i)) / 10][(placeRC.get(i)) % 10].setText(String.valueOf(random_list.get(i)));

            }
        }

        //記憶スタートボタン
        if(gameNo == 7 || gameNo == 1007){
            // Pressing start hides every number by making its text transparent, then enables taps.
            // A correct tap later sets that cell's text to gray, which makes it visible again.
            startBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for(int i = 0; i < numberTV.length; i ++){
                        for(int j = 0; j < numberTV[0].length; j ++){

                            //値の底を抜く　色を消す
                            numberTV[i][j].setTextColor(Color.TRANSPARENT);
                        }
                    }

                    // INVISIBLE keeps the button's space in the layout, so the grid does not shift
                    // when it disappears.
                    startBtn.setVisibility(View.INVISIBLE);
                    startBtn.setClickable(false);
                    game_start_flg = true;
                }
            });
        }

    }

    //ファンクションセクション

    private void doHantei(int i , int j){


        // Text is parsed back to an int. An empty cell or non-numeric text becomes
        // Integer.MAX_VALUE, so it cannot match the small answer values these games generate.
        int touch_value;
        boolean response = false;
        if(numberTV[i][j].getText().toString().length() == 0) {
            touch_value = Integer.MAX_VALUE; //数字がない場合
        }else {
            try {
                touch_value = Integer.parseInt(numberTV[i][j].getText().toString());
            } catch (NumberFormatException e) {
                touch_value = Integer.MAX_VALUE; //数字でない場合
            }
        }
        // In max/min games answer_list is ascending, so the largest remaining value is its last
        // element and the smallest its first.
        if(gameNo == 6 || gameNo == 1006){
            if(max_or_min == 0){
                //最大だった場合
                if(touch_value != answer_list.get(answer_list.size() - 1))
                {
                    response = false;
                }else{
                    response = true;
                }

            }else {
                //最小だった場合
                if(touch_value != answer_list.get(0))
                {
                    response = false;
                }else{
                    response = true;
                }
            }

        }else {
            // Every other game requires the value at the head of answer_list, so answers must be
            // hit in list order.
            response = (touch_value != answer_list.get(0))? false : true;
        }

        if(response){

            //正解の場合は音を鳴らす
            if(sound1 == 0){
                // Plays the correct-answer sound at full volume, once, at normal rate.
                soundPool.play(soundRight, 1.0f, 1.0f, 0, 0, 1.0f);
            }

            //数字を消し込む
            if(gameNo == 6 || gameNo == 1006) {
                if( max_or_min == 0) {
                    // remove is called with an int index here, not an Integer value, so exactly
                    // the checked end of the list is dropped.
                    answer_list.remove((answer_list.size() - 1));
                }else{
                    answer_list.remove(0);
                }
            }else {
                answer_list.remove(0);
            }

            //最大、最小の場合、次の指示

            if(gameNo == 6 || gameNo == 1006){
                Random rand = new Random();
                // A new prompt is drawn after every correct tap, and the next tap is judged
                // against it.
                max_or_min = rand.nextInt(2);
                //base_noTVする
                base_noTV.setText(maxMin[max_or_min]);
            }

            //背景色を変更し、タッチ不可・グレー文字にする
            numberTV[i][j].setBackgroundResource(R.drawable.panel_btn_background2);
            // Marking the cell unclickable stops the same cell from being scored twice. In the
            // duplicate games the second copy of the value sits in a different cell.
            numberTV[i][j].setClickable(false);
            numberTV[i][j].setTextColor(getResources().getColor(R.color.gray));

            // Shows the value just matched in the last-touch row.
            lastTV.setText(String.valueOf(touch_value));


            //全問正解まで済んだら
            if(answer_list.size() == 0){
                // All answers found: the whole grid is hidden and the wait text is shown while the
                // result dialog opens.
                for(int k1 = 0; k1 < numberTV.length; k1 ++){
                    for(int k2 = 0; k2 < numberTV[k1].length; k2 ++){
                        numberTV[k1][k2].setVisibility(View.INVISIBLE);
                    }
                }
                game_detailTV.setText(R.string.pleasewait);
                last_touchLL.setVisibility(View.INVISIBLE);

                //所定時間
                endCal = Calendar.getInstance();
                // Elapsed time in milliseconds. For example, a start at 10,000 ms and an end at
                // 93,456 ms give 83,456.
                past_time = endCal.getTimeInMillis() - startCal.getTimeInMillis();

                myDate = NumberUtil.getDateNumber_from_Calendar(startCal);//日付を作成
                // past_time was just assigned, so the first test passes unless the difference
                // equals Long.MAX_VALUE. The other tests reject game 0 and a zero date number.
                if(past_time != Long.MAX_VALUE
                        && gameNo != 0
                        && myDate != 0){

                    result_get_flg = true;
                } else {
                    result_get_flg = false;
                }


                //スコア取得のためのダイアログ-----------------------------------------
                final Dialog result_dialog = new Dialog(NumberClick.this, R.style.MyNewAlertDialogStyle);
                // The result dialog is styled and set to fullscreen before its content is set.
                result_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                result_dialog.setContentView(R.layout.result_alert_dialog);

                //ダイアログのレイアウト指定
                WindowManager.LayoutParams wmlp = result_dialog.getWindow().getAttributes(); //変数宣言
                // The dialog is anchored to the top of the window.
                wmlp.gravity = Gravity.TOP; //上に表示

                TextView dialog_titleTV = result_dialog.findViewById(R.id.result_dialog_titleTV);
                TextView timeResultTV = result_dialog.findViewById(R.id.time_result);
                TextView missResultTV = result_dialog.findViewById(R.id.miss_result);
                TextView scoreResultTV = result_dialog.findViewById(R.id.score_result);

                if(!result_get_flg){
                    //失敗の場合
                    dialog_titleTV.setText(R.string.result_fail);
                } else {
                    //成功の場合
                    dialog_titleTV.setText(R.string.goodjob);
                    // Formats minutes, seconds and leftover milliseconds. For example, 83456 gives
                    // "1" + minute + "23" + second + "456", with no zero padding.
                    timeResultTV.setText(past_time / (60 * 1000)
                            + getString(R.string.minute)
                            + (past_time / 1000) % 60
                            + getString(R.string.second)
                            + past_time % 1000); //スコア決定
                    missResultTV.setText(miss_num   //ミス数
                            + getString(R.string.times));
                    // The score shown is the raw elapsed milliseconds.
                    scoreResultTV.setText(String.valueOf(past_time));
                }

                //とじる処理
                result_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog (for example with back) does the same as OK: it
                        // finishes this activity and passes the round's data to ShowResultDialog.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), ShowResultDialog.class);
                        intent.putExtra("past_time",past_time);
                        intent.putExtra("miss_num",miss_num);
                        intent.putExtra("game_no",gameNo);
                        intent.putExtra("my_date",myDate);
                        intent.putExtra("sound1",sound1);
                        intent.putExtra("sound2",sound2);
                        startActivity(intent);
                    }
                });

                Button dialog_okButton = result_dialog.findViewById(R.id.ok_Button);
                dialog_okButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Same extras as the cancel path, so both ways of closing give the results
                        // screen identical input.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), ShowResultDialog.class);
                        intent.putExtra("past_time",past_time);
                        intent.putExtra("miss_num",miss_num);
                        intent.putExtra("game_no",gameNo);
                        intent.putExtra("my_date",myDate);
                        intent.putExtra("sound1",sound1);
                        intent.putExtra("sound2",sound2);
                        startActivity(intent);
                        // Dismissed after startActivity; this activity is already finishing.
                        result_dialog.dismiss();
                    }});

                //ダイアログ表示
                result_dialog.show();
            }

        }else {
            //バイブレーションの準備 --------------------------------
            if(sound2 == 0){ //sound2の0はバイブON
                // A miss vibrates for 300 ms; -1 in createOneShot requests the device's default
                // amplitude.
                Vibrator oVibrator =
                        (Vibrator) NumberClick.this.getSystemService(Context.VIBRATOR_SERVICE); // バイブレータオブジェクトの作成させる

                // バイブレータの起動
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //API レベルが 26 以上の端末
                    oVibrator.vibrate(VibrationEffect.createOneShot(300,-1));
                } else {
                    //API レベルが 26 未満の端末
                    oVibrator.vibrate(300); //振動の時間[ms]を指定
                }

            }else if(sound2 == 1){ //sound2の1は音出力
                // sound2 of 1 plays the error sound instead of vibrating.
                soundPool.play(soundErr, 1.0f, 1.0f, 0, 0, 1.0f);
            }

            //ミス回数を加算
            miss_num++;

            //...記憶ゲームで５の倍数でミスのとき
            if((gameNo == 7 || gameNo == 1007) && miss_num > 0 && (miss_num % 5 == 0)){
                //ここには記憶ゲーム「７と1007　だけが入る
                //ダイアログを出す
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Reached on the 5th, 10th, 15th and later multiples of five misses in games 7 and
                // 1007. Yes ends the activity without results, and No keeps playing with the miss
                // count unchanged.
                builder.setMessage(R.string.memory_touch_err);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // The negative button only closes the dialog.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        }
    }

    /**
     * Builds the 16 cell codes and shuffles them, giving onCreate a random distinct cell for each
     * value index.
     */
    private void makeRandomPlaces(){

        //ボタンにタッチしたときのメソッド　numberTVは二次元配列として考える
        placeCols = new ArrayList<Integer>();
        placeRows = new ArrayList<Integer>();
        placeRC =   new ArrayList<Integer>();
        // Codes run 0..3, 10..13, 20..23 and 30..33. Because mCols is below 10, code/10 and
        // code%10 recover row and column.
        for(int i = 0; i < mRows; i ++){
            for(int j= 0; j < mCols; j ++){

                //セル位置を 行*10+列 で入れる
                placeRC.add(i * 10 + j);
            }
        }

        //ここから　ランダムに値を配置する
        //セルをランダムに選ぶ
        Collections.shuffle(placeRC);

    }

    //ゲーム番号を元にランダムナンバーを作り出すメソッド
    private void makeRandomNumbers(int gameNo){

        // Hidden by default; games 4, 5, 6, 104, 105, 1004, 1005 and 1006 show it again with a
        // hint or a prompt.
        base_noTV.setVisibility(View.GONE);
        switch(gameNo){
            // 砂時計
            case 1:
                // Game 1: the numbers 1..10, tapped in ascending order.
                num_of_numbers = 10;

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 1; i < 10 + 1; i ++){
                    random_list.add(i);
                    answer_list.add(i);
                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail1);

                return;
            // 草花と風のなか
            case 2:
                // Game 2: ten strictly ascending values that start at 0..9 and rise by 1..10 each
                // time, for example 3, 5, 14, 16 and so on.
                num_of_numbers = 10;
                Random rand = new Random();
                int i_ = rand.nextInt(10);
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < num_of_numbers; i ++){
                    random_list.add(i_);
                    answer_list.add(i_);
                    i_ += (1 + rand.nextInt(10) );

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail2);

                return;
            //ナンバーウォーカー
            case 3:

                num_of_numbers = 16;
                Random rand_n = new Random();
                // Game 3: ten ascending even answers that rise by 2..10, for example 4, 8, 10, 18
                // and so on.
                int i_n = rand_n.nextInt(5) * 2; //0 2 4 6 8 のどれか
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは偶数１０こつくろう
                    random_list.add(i_n);
                    answer_list.add(i_n);
                    i_n += ((1 + rand_n.nextInt(5)) * 2) ;  //プラス 2 4 6 8 10のどれか
                }
                //奇数づくり
                int start_odd_num = rand_n.nextInt(10) * 2 ; //スタート値
                // The six odd values start at 1..19 and rise by 2..8. They are not in answer_list,
                // so tapping any of them is a miss.
                start_odd_num +=  1;
                for(int i = 0; i < 6; i ++){
                    random_list.add(start_odd_num);
                    start_odd_num += ((1 + rand_n.nextInt(4)) * 2) ;  //プラス 2 4 6 8のどれか

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail3);

                return;
            //ナンバルック
            case 4:

                num_of_numbers = 16;
                Random rand_n2 = new Random();
                // Game 4: ten answers 3 apart, starting at 5..16.
                int i_n2 = 5 + rand_n2.nextInt(12); //5から16
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは１０ことつくろう
                    random_list.add(i_n2);
                    answer_list.add(i_n2);
                    i_n2 += 3 ;  //プラス 3
                }
                Collections.shuffle(random_list);
                //6つはランダム数タス次頃よう
                for(int i = 0; i < 6; i ++){
                    int i_3 = rand_n2.nextInt(1) + 1; //常に1
                    // Distractors are the first six shuffled answers plus 1. Since answers differ
                    // by 3, none of them can equal an answer.
                    random_list.add(random_list.get(i) + i_3 );// 1を足す

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail4);
                base_noTV.setVisibility(View.VISIBLE);
                // The hint is 3 below the first answer. For example, answers 7, 10, ..., 34 give a
                // hint of 4, and the player counts up in steps of 3.
                base_noTV.setText(String.valueOf(answer_list.get(0) - 3)); //はじめのヒントから３ひく

                return;
            //ナンバーリターン
            case 5:

                num_of_numbers = 16;
                Random rand_n5 = new Random();

                // Game 5: step 3..9. Answers count down from 100; a step of 4 gives 96, 92, ...,
                // 60, and the step is shown as the hint.
                int basenum_n5 = 3 + rand_n5.nextInt(7); //The bace__number
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは１０ことつくろう
                    random_list.add((100 - (basenum_n5 * (i + 1))));
                    answer_list.add((100 - (basenum_n5 * (i + 1))));
                }
                Collections.shuffle(random_list);
                //6つはランダム数タス次頃よう
                for(int i = 0; i < 6; i ++){

                    // Each distractor is a shuffled answer plus 1..step-1, so it falls strictly
                    // between two answer values and never matches one.
                    random_list.add(random_list.get(i) + rand_n5.nextInt(basenum_n5 - 1) + 1) ;  //プラス ランダム  1以上、base_num未満

                }

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail5);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(String.valueOf(basenum_n5));

                return;
            case 6:

                //最少最小カードの場合

                num_of_numbers = 10;
                Random rand_n6 = new Random();
                // Game 6 draws the first prompt before the values exist; doHantei re-rolls it
                // after each correct tap.
                max_or_min = rand_n6.nextInt(2);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(maxMin[max_or_min]);

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                // Ten strictly ascending values starting at 0..9 with gaps of 1..10; answer_list
                // keeps them ascending for the head/tail check.
                int i_n6 = rand_n6.nextInt(10);
                for(int i = 0; i < num_of_numbers; i ++){
                    random_list.add(i_n6);
                    answer_list.add(i_n6);
                    i_n6 += (1 + rand_n6.nextInt(10) );

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail6);

                return;
            case 7: // 数字スタート記憶番目　難易度1
                // Game 7: the numbers 1..5 in ascending order, hidden once start is pressed.
                num_of_numbers = 5; //ここで制御

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int i = 1; i < num_of_numbers + 1; i ++){
                    random_list.add(i);
                    answer_list.add(i);
                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail7);

                return;
            case 8: // だぶるっちゃい

                // Game 8: a shuffled pool of 1..99, from which the first 15 distinct values are
                // taken.
                ArrayList<Integer> non_double_list = new ArrayList<Integer>();
                for(int i = 1; i <= 99; i ++){
                    non_double_list.add(i);
                }
                Collections.shuffle(non_double_list);

                num_of_numbers = 16;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int i = 0; i < num_of_numbers -1; i ++){
                    random_list.add(non_double_list.get(i));
                }

                Random rand_n8 = new Random();
                // One of the first 14 values is appended again, making 16 values. answer_list
                // holds that value twice, so both copies must be tapped.
                int random_kun = rand_n8.nextInt(14); //0-13
                random_list.add(random_list.get(random_kun));
                answer_list.add(random_list.get(random_kun));

                answer_list.add(random_list.get(random_kun));
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail8);
                return;
            //ダブダブリン番目
            case 9: // だぶるっちゃい

                ArrayList<Integer> non_double_list9 = new ArrayList<Integer>();

                for(int i = 1; i <= 99 ; i ++){
                    non_double_list9.add(i);
                }

                Collections.shuffle(non_double_list9);

                // Game 9: 15/2 = 7 values each placed twice, plus one unpaired value, for 15 cells
                // in all.
                num_of_numbers = 15;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int j = 0; j < num_of_numbers / 2; j ++){
                    random_list.add(non_double_list9.get(j));
                    random_list.add(non_double_list9.get(j));
                }
                // Index 15 lies outside the indices 0..6 used for the pairs, so the unpaired value
                // is unique and is the only answer.
                random_list.add(non_double_list9.get(num_of_numbers));
                answer_list.add(non_double_list9.get(num_of_numbers));

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail9);
                return;
            case 1001: //ジオメトリックモテル
                num_of_numbers = 16;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                Random rand_t1 = new Random();

                // Game 1001: sixteen consecutive numbers starting at 1..8, for example 5..20.
                int start_n = rand_t1.nextInt(8) + 1; //1-8 start number

                for(int i = start_n; i < start_n + num_of_numbers; i ++){
                    random_list.add(i);
                    answer_list.add(i);
                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail1001);

                return;
            case 1002: //ナンドマル
                num_of_numbers = 16;
                Random rand_t2 = new Random();
                // Game 1002: sixteen ascending values starting at -10..-19 with gaps of 1..10, so
                // the early answers are negative.
                int i_t2 = (10 + rand_t2.nextInt(10)) * -1;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < num_of_numbers; i ++){

                    random_list.add(i_t2);
                    answer_list.add(i_t2);
                    i_t2 += (1 + rand_t2.nextInt(10) );

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail2);

                return;
            case 1004: //マイナスナンバルック
                num_of_numbers = 16;
                Random rand_n2_ = new Random();
                // Game 1004: like game 4, but starting at -4..-16; the hint is again the first
                // answer minus 3.
                int i_n2_ = (4 + rand_n2_.nextInt(13)) * -1; //-4から-16
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは１０ことつくろう
                    random_list.add(i_n2_);
                    answer_list.add(i_n2_);
                    i_n2_ += 3 ;  //プラス 3
                }
                Collections.shuffle(random_list);
                //6つはランダム数タス次頃よう
                for(int i = 0; i < 6; i ++){
                    int i_3 = rand_n2_.nextInt(1) + 1; //常に1
                    random_list.add(random_list.get(i) + i_3 );// 1を足す

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail4);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(String.valueOf(answer_list.get(0) - 3)); //はじめのヒントから３ひく

                return;

            case 1005://マイナスナンバーリターン
                num_of_numbers = 16;
                Random rand_n5_ = new Random();

                // Game 1005: step 11..19 and five descending answers. A step of 12 gives 88, 76,
                // 64, 52, 40.
                int basenum_n5_ = 11 + rand_n5_.nextInt(9); //11から19
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 5; i ++){  //まずは5ことつくろう
                    random_list.add((100 - (basenum_n5_ * (i + 1))));
                    answer_list.add((100 - (basenum_n5_ * (i + 1))));
                }
                Collections.shuffle(random_list);
                //5つはランダム数タス次頃よう
                for(int i = 0; i < 5; i ++){

                    // Each of the five answers gets distractors at +d and +d+1, and the first also
                    // gets +d+2 (d is 1..5), giving 5 + 10 + 1 = 16 values. The largest offset is
                    // 7, which is below the step, so no distractor equals an answer.
                    int difference = rand_n5_.nextInt(5) + 1;
                    random_list.add(random_list.get(i) + difference) ;  //プラス ランダム  1-5
                    random_list.add(random_list.get(i) + difference  + 1);
                    if(i == 0){
                        random_list.add(random_list.get(i) + difference  + 2);
                    }

                }

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail5);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(String.valueOf(basenum_n5_));

                return;
            case 1006:

                //最少最小カードの場合

                num_of_numbers = 16;
                Random rand_n6_ = new Random();
                max_or_min = rand_n6_.nextInt(2);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(maxMin[max_or_min]);

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                // Game 1006: sixteen ascending values starting at 0..39 with gaps of 1 or 2, for
                // example 12, 13, 15, 16 and so on.
                int i_n6_ = rand_n6_.nextInt(40);
                random_list.add(i_n6_);
                answer_list.add(i_n6_);

                for(int i = 1; i < num_of_numbers; i ++){

                    int difference = rand_n6_.nextInt(2) + 1;

                    random_list.add(random_list.get(i - 1) + difference);
                    // random_list is not shuffled until after this loop, so get(i - 1) is the
                    // previous value and answer_list matches random_list exactly.
                    answer_list.add(random_list.get(i - 1) + difference);


                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail6);

                return;
            case 1007: //ファズチェンジジャック　ミカクニン

                // Game 1007: the numbers 1..8 in ascending order, hidden once start is pressed.
                num_of_numbers = 8; //ここで制御

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int i = 1; i < num_of_numbers + 1; i ++){
                    random_list.add(i);
                    answer_list.add(i);
                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail7);

                return;
            case 10:
            case 1010: //ＭＡＰ　ミカクニン
                // Games 10 and 1010 share this generator; onCreate decides how the grid is filled.
                num_of_numbers = 10; //ここで制御

                random_list = new ArrayList<Integer>();// ランダムリストを作る

                for(int i = 0; i < num_of_numbers; i ++){
                    random_list.add(i);
                }
                Collections.shuffle(random_list);
                // The first digit of the shuffled 0..9 becomes the single answer and is removed,
                // so the title lists the other nine digits.
                int first_number = random_list.get(0);
                random_list.remove(0);

                answer_list = new ArrayList<Integer>();
                answer_list.add(first_number);

                Collections.shuffle(random_list);

                game_detailTV.setText(R.string.game_detail10);

                return;
            case 108:

                // Game 108: the digits 1..9 shuffled, all nine used once.
                ArrayList<Integer> base_list108 = new ArrayList<Integer>();
                for(int i = 1; i <= 9; i ++){
                    base_list108.add(i);
                }
                Collections.shuffle(base_list108);

                num_of_numbers = 10;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int i = 0; i < 9 ; i ++){
                    random_list.add(base_list108.get(i));
                }

                Random rand_n108 = new Random();
                // Picks one of the nine digits to append again, making ten values. answer_list
                // holds it twice, so both cells must be tapped.
                int random_kun108 = rand_n108.nextInt(9); //0-8
                if(random_kun108 > 9){
                    random_kun108  = 8;
                }

                random_list.add(random_list.get(random_kun108));
                answer_list.add(random_list.get(random_kun108));
                answer_list.add(random_list.get(random_kun108));

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail8);

                return;
            case 109: //

                // Game 109: nine digits; indices 0..6 form seven pairs and index 8 is the unpaired
                // answer, while index 7 goes unused.
                ArrayList<Integer> base_list109 = new ArrayList<Integer>();

                for(int i = 1; i < 10 ; i ++){
                    base_list109.add(i);
                }

                Collections.shuffle(base_list109);

                num_of_numbers = 15;
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();

                for(int j = 0; j < num_of_numbers / 2; j ++){
                    random_list.add(base_list109.get(j));
                    random_list.add(base_list109.get(j));
                }
                random_list.add(base_list109.get(base_list109.size() - 1));
                answer_list.add(base_list109.get(base_list109.size() - 1));

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail9);
                return;
            case 102: //ナンダットマン
                num_of_numbers = 10;
                // Game 102: ten distinct values drawn from 1..29.
                base_list = new ArrayList<Integer>();

                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 1; i < 30; i ++){
                    base_list.add(i);

                }
                Collections.shuffle(base_list);
                for(int i = 0; i < num_of_numbers; i ++){
                    random_list.add(base_list.get(i));
                    answer_list.add(base_list.get(i));

                }
                // Both lists are sorted ascending; the values still land in random cells because
                // onCreate places them through placeRC.
                Collections.sort(random_list);
                Collections.sort(answer_list);

                game_detailTV.setText(R.string.game_detail2);

                return;
            case 103: //セブンオディ
                num_of_numbers = 16;
                Random rand_o = new Random();
                // Game 103: ten consecutive even answers from a start of 0..8, for example 4, 6,
                // ..., 22.
                int i_o = rand_o.nextInt(5) * 2; //0 2 4 6 8のうちどれか

                //偶数
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  // １０こつくろう
                    random_list.add(i_o);
                    answer_list.add(i_o);
                    i_o += 2; //2づつふやすだけ
                }


                //奇数づくり
                int start_num = answer_list.get(rand_o.nextInt(4)) + 1 ;
                // The six odd distractors start one above one of the first four answers and rise
                // by 2. For example, evens 4..22 with 8 picked give 9, 11, ..., 19, mixed in among
                // the evens.
                for(int i = 0; i < 6; i ++){
                    random_list.add(start_num);
                    start_num += 2 ;  //プラス ２づつ

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail3);

                return;
            case 104: //ナンダットマル
                num_of_numbers = 16;
                Random rand_n2_104 = new Random();
                // Game 104: like game 4 with a start of 4..8; the hint is the first answer minus
                // 3.
                int i_n2_104 = 4 + rand_n2_104.nextInt(5); //4から8
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは1０ことつくろう
                    random_list.add(i_n2_104);
                    answer_list.add(i_n2_104);
                    i_n2_104 += 3 ;  //プラス 3
                }
                Collections.shuffle(random_list);
                //6つはランダム数タス次頃よう
                for(int i = 0; i < 6; i ++){
                    int i_3 = rand_n2_104.nextInt(1) + 1; //常に1
                    random_list.add(random_list.get(i) + i_3 );// 1を足す

                }
                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail4);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(String.valueOf(answer_list.get(0) - 3)); //はじめのヒントから３ひく

                return;
            case 105: //ムメテン
                num_of_numbers = 16;
                Random rand_n_105 = new Random();

                // Game 105: like game 5 with a step of 2..5. A step of 2 gives nextInt(1), so
                // every distractor is exactly one above an answer.
                int basenum_n_105 = 2 + rand_n_105.nextInt(4); //The  bace__number 2-5
                random_list = new ArrayList<Integer>();
                answer_list = new ArrayList<Integer>();
                for(int i = 0; i < 10; i ++){  //まずは１０ことつくろう
                    random_list.add((100 - (basenum_n_105 * (i + 1))));
                    answer_list.add((100 - (basenum_n_105 * (i + 1))));
                }
                Collections.shuffle(random_list);
                //6つはランダム数タス次頃よう
                for(int i = 0; i < 6; i ++){

                    random_list.add(random_list.get(i) + rand_n_105.nextInt(basenum_n_105 - 1) + 1) ;  //プラス ランダム  1以上、base_num未満

                }

                Collections.shuffle(random_list);
                game_detailTV.setText(R.string.game_detail5);
                base_noTV.setVisibility(View.VISIBLE);
                base_noTV.setText(String.valueOf(basenum_n_105));

                return;


            // Other game numbers set nothing beyond hiding base_noTV.
            default:


                return;
        }


    }

    //広告まわり

    /** Called when leaving the activity. */
    @Override
    protected void onPause() {
        // mAdView is null until the posted loadBanner runs, hence the check in each lifecycle
        // method.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    protected void onResume() {
        super.onResume();
        // The ad resumes after the superclass has resumed, mirroring onPause, which pauses it
        // before.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // The ad view is destroyed, then the sound pool is released, before the superclass tears
        // down the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Loads a banner ad into the view.
     */
    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        // The ad unit ID comes from a string resource.
        mAdView.setAdUnitId(getString(R.string.banner_game));
        // Clearing the container first leaves this new AdView as its only child.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // The size must be set before loadAd; it depends on the current screen width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Determine the size of the banner, based on the device's screen width.
     *
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width from pixels to dp. For example, 1080 px at density 2.75 gives 392
        // after truncation, and that width is passed to the anchored adaptive banner size.
        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

}//アクティビティの終わり
