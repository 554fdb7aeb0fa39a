/*
 * Lets the user browse external storage and restore the score table from a chosen CSV file.
 * onResume builds a list in which the first row climbs one folder, rows starting with '/' open a
 * subfolder, and other rows go to RestorefromBackup. A CSV name opens an options dialog for
 * skipping a header and choosing the date separator. Its run button starts a background task in
 * which doRestore empties score_table, parses each line and saves rows through saveScore,
 * recording counts and error line numbers in fields. When the task ends, showResultDialog reads
 * those fields on the UI thread, toasts a summary and finishes the activity.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ShowFileList extends AppCompatActivity {
    private ArrayAdapter<String> adapter;   //表示データ設定オブジェクト

    private TextView directoryTV;
    /**
     * Always ends with '/', which the up-navigation and the path joins in the list listener rely
     * on.
     */
    private String CurDir = "";
    /**
     * Comma-separated extensions; while this is empty, SetAdapter lists every file.
     */
    private String myexp = "";
    /**
     * While true, SetAdapter lists folders only.
     */
    private boolean DF = false;
    /**
     * Full path of the chosen file; set by the click listener and read by doRestore on the
     * background thread.
     */
    public String fileName = "";

    private SQLiteDatabase db;
    private ScoreDao sDao;

    // ファイル選択ダイアログ用データ成否パターン
    private final int YY_HYPHEN = 1;        // 年月日をハイフンで記入
    private final int YY_SLASH  = 2;        // 年月日をスラッシュで記入

    /**
     * Both are reset each time the options dialog opens and are changed by its controls; doRestore
     * reads them after the run button is pressed.
     */
    private boolean firstlineFlg; //1行目を読み飛ばすフラグ
    private int myDateType = YY_HYPHEN;     // ファイル選択ダイアログ用ラジオボタン値

    /**
     * lineNo is the zero-based physical line in the file; importSum, doubleNum and errLineList are
     * written by doRestore and read by showResultDialog after the task completes.
     */
    private int lineNo;
    private int importSum;
    private int doubleNum;
    private ArrayList<Integer> errLineList = new ArrayList<>();

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_file_information);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is built once; a later resume reads the current folder again.
        if (adapter != null) {
            SetAdapter(CurDir);
            return;
        }

        // Browsing starts at the external storage root, with the trailing '/' that CurDir must
        // keep.
        CurDir = Environment.getExternalStorageDirectory().getPath()+"/";
        ListView lv = new ListView(this);
        LinearLayout layout = findViewById(R.id.file_directoryLL);
        directoryTV = findViewById(R.id.directoryTV);
        layout.addView(lv);
        // The subclass exists only to force an 18dip text size on every row view the adapter
        // builds.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                return tv;
            }
        }; //リストに設定するデータが設定されたオブジェクト;
        SetAdapter(CurDir);
        //このAdapterをListViewに設定
        lv.setAdapter(adapter);
        //リスナーの設定
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String clickedStr = (String)((TextView)view).getText();
                //クリックされたビュー位置によって処理を変える
                if (position == 0) {//先頭はディレクトリ上へ command
                    // At the root CurDir is "/", with length 1, so going up stops there.
                    if(CurDir.length() > 1){
                        //カレントディレクトリの後ろの「/」を取る
                        CurDir = CurDir.substring(0, CurDir.length()-1);
                        CurDir = CurDir.substring(0, CurDir.lastIndexOf("/")) + "/";
                        SetAdapter(CurDir);
                        directoryTV.setText("[" + CurDir + "]");
                    }
                }else{ //選択位置を保存
                    if(clickedStr.charAt(0) == '/'){ //ディレクトリ = ディレクトリ名
                        // The leading '/' that SetAdapter adds to folder names is dropped before
                        // joining.
                        CurDir = CurDir + clickedStr.substring(1) + "/";
                        SetAdapter(CurDir);
                        directoryTV.setText("[" + CurDir + "]");
                    } else{ //ファイルの場合＝インポート処理
                        fileName = CurDir + clickedStr;
                        RestorefromBackup(fileName);
                    }
                }
            }
        });
        directoryTV.setText("[" + CurDir + "]");
    }

    /**
     * ファイルから復元
     *      （対応ファイル：CSV形式 YYYY/MM/DD or YYYY-MM-DD）
     * 呼び出し元(ファイル選択結果）から呼ばれる
     */
    protected void RestorefromBackup(String fileName) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(ShowFileList.this);

        // Any name containing ".csv" passes, not only one ending with it; other files get an error
        // dialog whose empty OK handler just closes it.
        if(fileName.indexOf(".csv") != -1){ //拡張子がcsvファイルの場合

            showSelectDataType();

        } else {    //拡張子がcsvファイルでない場合

            dlg.setTitle("ファイル選択エラー").
                setMessage(fileName + "はCSVファイルではありません。").
                setPositiveButton("確認",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
            }).show();

        }

    }

    /**
     * データタイプ設定ダイアログを表示
     */
    protected void showSelectDataType() {

        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.data_type_select_dialog2);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();

        // Reset to the first format each time so it matches the radio group, which is checked to
        // data_type1 below.
        myDateType = YY_HYPHEN;

        // Tablets (shorter side at least 600dp) get a dialog 70% of the screen width in pixels,
        // e.g. 1600 px gives 1120; phones get the full width.
        if (isTablet()) {
            lp.width = (int) (screenWidth() * 0.70);
        } else {
            lp.width = (int) screenWidth();
        }
        dlg.getWindow().setAttributes(lp);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        final TextView restore1Txt = dlg.findViewById(R.id.restore1Txt);
        restore1Txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        final TextView type1Txt = dlg.findViewById(R.id.type1Txt);
        type1Txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        //1行目スキップチェックボックス
        final CheckBox firstLine = dlg.findViewById(R.id.firstLine);
        //上書きチェックボックス
        final CheckBox overwriteline = dlg.findViewById(R.id.overWrite);
        firstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        overwriteline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // Reset so a value from an earlier dialog does not carry over; the click listener then
        // mirrors the checkbox state.
        firstlineFlg = false;
        firstLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    firstlineFlg = true;
                } else {
                    firstlineFlg = false;
                }
            }
        });

        //データ形式#1/#2選択ラジオボタン
        RadioGroup rgroup = dlg.findViewById(R.id.radiogroup1);
        rgroup.check(R.id.data_type1);
        rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.data_type1:   //データ形式１
                        myDateType = YY_HYPHEN;
                        break;
                    case R.id.data_type2:   //データ形式２
                        myDateType = YY_SLASH;
                        break;
                    default:
                        myDateType = YY_HYPHEN;
                        break;
                }
            }
        });

        //実行ボタン
        final Button restoreButton = dlg.findViewById(R.id.restore);
        restoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        //実行ボタンが押された時の動作
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. doRestore runs off the UI thread, and onPostExecute
                // calls showResultDialog on the UI thread only after it returns, so the counters
                // are complete when the summary is built.
                dlg.dismiss();
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        // タスク開始前に実行 - UIスレッドでの処理
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // バックグラウンド処理 (非同期処理)
                        doRestore();
                        // Always true; the result is not used, and failures are reported through
                        // the toasts and error list inside doRestore.
                        return true;
                    }
                    @Override
                    protected void onPostExecute(Boolean result) {
                        // バックグラウンド処理終了後に実行 - UIスレッドでの処理
                        showResultDialog();
                    }
                }.execute();

            }
        });

        //キャンセルボタン
        final Button cancelButton = dlg.findViewById(R.id.cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        //キャンセルボタンが押された時
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.show();

    }

    /**
     * ファイル復元処理
     */
    private void doRestore(){
        // 選択されたファイルを読み込み、データベースに登録する
        DatabaseHelper helper = new DatabaseHelper(ShowFileList.this);
        // A fresh database is opened on each run and closed at the end of every path through this
        // method.
        db = helper.getWritableDatabase();
        sDao = new	ScoreDao(db);

        //日付の区切り文字
        String splitStr = (myDateType == YY_HYPHEN) ? "-" : "/";

        File file = new File(fileName);
        // ファイルが存在していない場合
        if (file.exists() == false){
            runOnUiThread(() -> Toast.makeText(ShowFileList.this, "データファイルが存在しません", Toast.LENGTH_LONG).show());
            db.close();
            return;
        }
        //初期化
        //lineNoは、読み飛ばし用と、エラー行番号を保持するため
        lineNo = 0;
        importSum = 0;
        //同一日付があったデータの件数を保持
        doubleNum = 0;
        //読み込みエラーになった行番号を保持するリスト
        errLineList = new ArrayList<>();
        // ファイル読み込み
        try (BufferedReader buffer_r = new BufferedReader(new FileReader(file))) {
            String str;

            // すべてのデータを削除してから
            db.delete("score_table", null, null);

            //最初の行を飛ばすフラグの場合は１行目を飛ばす
            if(firstlineFlg && lineNo == 0){
                buffer_r.readLine(); //これで最初の一行を読み飛ばしている
                lineNo++;
            }
            while ((str = buffer_r.readLine()) != null) {
                str = str.replaceAll("\"","");  //誤って残す可能性のあるダブルクォーテーションを削除
                // With limit -1, trailing empty fields are kept; "a,b," gives three fields, the
                // last one empty.
                String[] scores = str.split(",",-1);//-1を指定すると空の要素も残る
                // A line with fewer than three fields, a blank one too, is an error line.
                if(scores.length < 3){
                    errLineList.add(lineNo);
                    lineNo++;
                    continue;
                }
                //読み込んだデータから配列を、日付、結果、などに変更
                String yyyymmdd = scores[0];
                String game_no = scores[1];
                String result       = scores[2];

                //結果が空の行は読み飛ばす
                if(result.length() > 0){
                    try {	//日付が正しい形式かチェック
                        int idx_1st = yyyymmdd.indexOf(splitStr); //区切り文字の位置を確認
                        // The year must be exactly the four characters before a separator at index
                        // 4.
                        if(idx_1st != 4){
                            //ここでエラー
                            errLineList.add(lineNo);
                        }else{  //年は４桁のみ
                            int year = Integer.parseInt(yyyymmdd.substring(0, idx_1st));
                            int idx_2nd = yyyymmdd.indexOf(splitStr, idx_1st + 1);
                            // A second separator at index 6 means a one-digit month and one at 7
                            // means a two-digit month; for "YYYY-M-D" it is 6, and for
                            // "YYYY-MM-DD" it is 7.
                            if(idx_2nd != 6 && idx_2nd != 7){ //月は１桁または２桁
                                //ここでエラー
                                errLineList.add(lineNo);
                            }else{  //月が1桁または2桁の場合
                                int idx_3rd = yyyymmdd.length();
                                int intmonth = Integer.parseInt(yyyymmdd.substring(idx_1st + 1, idx_2nd));
                                // The day is everything after the second separator, so trailing
                                // text fails parseInt and the catch below records the line; a
                                // nonnumeric game number or result fails the same way.
                                int intday = Integer.parseInt(yyyymmdd.substring(idx_2nd + 1, idx_3rd));
                                int intgame_no = Integer.parseInt(game_no);
                                int result_score = Integer.parseInt(result);

                                // Status 0 counts as imported, 999 as a date already present, and
                                // anything else as an error line.
                                int mystatus = (int) saveScore(year, intmonth, intday, intgame_no, result_score); //データベースに保存

                                if(mystatus == 0){
                                    //記録したので加算
                                    importSum++;
                                }else if (mystatus == 999){
                                    //すでにデータが存在しているのでカウントアップ
                                    doubleNum++;
                                }else{
                                    //ここでエラー
                                    errLineList.add(lineNo);
                                }

                            }
                        }
                    } catch (Exception e) {
                        errLineList.add(lineNo);
                    }
                }

                // Reached for every line that got past the field-count check, whatever its
                // outcome.
                lineNo++;
            }
        } catch (Exception err) {
            // An I/O error stops reading; rows saved before it stay in the table, and the counters
            // keep their partial values for the summary.
            err.printStackTrace();
            runOnUiThread(() -> Toast.makeText(ShowFileList.this, err.getMessage(), Toast.LENGTH_LONG).show());
        }
        db.close();
    }

    /**
     * ファイル復元処理後のダイアログ表示
     */
    private void showResultDialog(){
        String mymessage = "";

        //エラーが存在する場合だけエラーの詳細をメッセージに含める
        if(errLineList.size() > 0){
            mymessage = mymessage + "";
            mymessage = mymessage + "※以下のデータがエラーのためインポートできませんでした。\n（多数ある場合は最初の10件を表示しています）\n";

            //エラーデータがある場合はメッセージを作成
            int errLineLimit = 10;  //表示件数の上限
            if(errLineList.size() <= errLineLimit){
                errLineLimit = errLineList.size();
            }
            for(int i = 0; i < errLineLimit; i++){
                //２つ以上あれば間にカンマ
                if(i > 0){
                    mymessage = mymessage + ",";
                }
                mymessage = mymessage + (errLineList.get(i) + 1) + "行目";
            }
        }

        //同一日付があったデータ件数が０より大きい場合
        if(doubleNum > 0){
            mymessage = mymessage + "\n\n";
            mymessage = mymessage + "※";
            mymessage = mymessage + doubleNum;
            mymessage = mymessage + "件のデータは同一日付があったのでインポートされませんでした。\n";
        }

        Toast.makeText(ShowFileList.this, mymessage,	Toast.LENGTH_LONG).show();

        //復元が完了したら画面を閉じる
        finish();
    }

    /* *
     * 試合結果DBに登録
     * @param year  年
     * @param month 月
     * @param day   日
     * @param gameno    ゲーム番号
     * @param result 結果
     */
    public long saveScore(int year, int month, int day, int gameno, int result) {
        Score score = new Score();
        // The date is packed as year*10000 + month*100 + day, so month 3, day 9 adds 309 to
        // year*10000.
        score.setMyDate(year * 10000 + month * 100 + day);
        score.setGameNo(gameno);
        score.setResult_score(result);

        // Returns 0 when save_game_data gives a non-negative id; a negative id is thrown into the
        // catch and returned as the status.
        long id = 0;
        try {
            id = sDao.save_game_data(score);
            if (id < 0) {
                throw new Exception("could not save score");
            }
            return 0;
        } catch (Exception e) {
            return id;
        }
    }

    @Override
    public void onPause(){
    	super.onPause();
    }
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }

    //CurDirのディレクトリ内のフォルダとファイルの一覧を設定
    private void SetAdapter(String curdir){
        //比較処理
        Comparator<String> compr = new Comparator<String>(){
            @Override
            public int compare(String s1, String s2) {
                // Case-insensitive order, so folders and files are mixed, and '/'-prefixed folder
                // names sort ahead of names starting with a letter or digit.
                return s1.toUpperCase().compareTo(s2.toUpperCase());
            }
        };
        //ディレクトリ内のファイル一覧の取得
        File dir = new File(curdir);
        File[] sub_files = null;
        // If listing fails or returns null, as for an unreadable folder, only the ".." row is
        // shown.
        try{	sub_files = dir.listFiles();	}
        catch(Exception Ex){	}
        adapter.clear();
        //先頭の「..」追加
        adapter.add(new String(".."));
        //ファイル一覧を追加する処理
        if(null != sub_files){
            List<String> files = new ArrayList<>();
            for(File f : sub_files){
                //ディレクトリ＝「/名前」
                if(f.isDirectory()) {
                    files.add("/"+f.getName());
                } //ファイル
                else if( ! DF) {
                    if(myexp.length() == 0){
                        files.add(f.getName());
                    }
                    else{														//指定ファイル
                        String[] exps = myexp.split(",");
                        boolean flg=false;

                        for(int i=0; i < exps.length; i++){
                            // Each extension becomes a whole-name regex; for myexp "csv,txt" a
                            // file matches ".*\.csv" or ".*\.txt".
                            String reg = ".*\\." + exps[i];
                            if(f.getName().matches(reg)){
                                flg = true;
                            }
                        }
                        if(true == flg) files.add(f.getName());
                    }
                }
            }
            //ファイル一覧の並び替え
            String[] array = files.toArray(new String[0]);
            Arrays.sort(array, compr);
            for (String f : array) {
                adapter.add(f);
            }
        }
    }

    private double screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private boolean isTablet() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Sizes are converted to dp by dividing by density; e.g. 1200x1920 px at density 2.0 is
        // 600x960 dp, whose shorter side of 600 counts as a tablet.
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        float shorterDp = widthDp < heightDp ? widthDp : heightDp;
        return shorterDp >= 600;
    }
}
