/*
 * Shows a dialog that browses folders and lets the user pick a CSV file whose lines are loaded
 * into the score table. Tapping a folder entry refreshes the list through SetAdapter, and picking
 * a file sets fileName and opens an options dialog for skipping the first line and choosing the
 * date delimiter. Pressing restore runs doRestore on an AsyncTask background thread and then
 * showResultDialog on the UI thread. The options dialog, the background task and the result dialog
 * share fileName, firstlineFlg, myDateType and the counters lineNo, importSum, doubleNum and
 * errLineList.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileInformation extends AlertDialog implements DialogInterface{

	/**
	 * Row 0 is always "..", and folder names are stored with a leading "/" so the click handler
	 * can tell them from files.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * Must end with "/" because folder and file names are appended to it directly.
	 */
	private String CurDir = "";
	/**
	 * Comma-separated list of file extensions; when empty, SetAdapter lists every file.
	 */
	private String myexp = "";
	private boolean DF = false;
	/**
	 * Full path of the chosen file, read later by doRestore on the background thread.
	 */
	public String fileName = "";
	private Context mycontext;

	private SQLiteDatabase db;
	private ScoreDao sDao;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * These results are written by doRestore in the background and read by showResultDialog only
	 * after onPostExecute.
	 */
	private boolean firstlineFlg;
	private int lineNo;
	private int importSum;
	private int doubleNum;
	private ArrayList<Integer> errLineList = new ArrayList<Integer>();
	private final int YY_HYPHEN = 1;
	private final int YY_SLASH = 2;
	private int myDateType = YY_HYPHEN;

	public FileInformation(Context con,String curdir){
		super(con);
		mycontext = con;
		CurDir = curdir;
		Initialize();
	}

	private void Initialize(){
		LinearLayout ll = new LinearLayout(mycontext);
		ll.setOrientation(LinearLayout.VERTICAL);
		this.setView(ll);
		ListView lv = new ListView(mycontext);
		ll.addView(lv);

		adapter = new ArrayAdapter<String>(mycontext,
				android.R.layout.simple_list_item_1){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView)super.getView(position, convertView, parent);
				v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				return v;
			}
		};

		SetAdapter(CurDir);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				TextView tv = (TextView)view;
				String sel = (String)tv.getText();
				// Position 0 is "..". For example "/sdcard/Download/" loses its trailing slash, is
				// cut at the last "/", and becomes "/sdcard/". At "/" the length check stops the
				// climb.
				if(pos == 0){
					if(CurDir.length() > 1){
						CurDir = CurDir.substring(0,CurDir.length() - 1);
						CurDir = CurDir.substring(0,CurDir.lastIndexOf("/")) + "/";
						SetAdapter(CurDir);
						setTitle("[" + CurDir + "]");
					}
				}else{
					// A leading '/' marks a folder added by SetAdapter, so the path goes one level
					// down.
					if(sel.charAt(0) == '/'){
						CurDir = CurDir + sel.substring(1) + "/";
						SetAdapter(CurDir);
						setTitle("[" + CurDir + "]");
					}else{
						fileName = CurDir + sel;
						RestorefromBackup(fileName);
						FileInformation.this.dismiss();
					}
				}
			}
		});
		setTitle("[" + CurDir + "]");
		// With DF false there is a single button, labelled cancel, and its null listener just
		// closes the dialog.
		if(DF == false){
			this.setButton(DialogInterface.BUTTON_POSITIVE,mycontext.getText(android.R.string.cancel),(DialogInterface.OnClickListener)null);
		}else{
			this.setButton(DialogInterface.BUTTON_POSITIVE,mycontext.getText(android.R.string.ok),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					FileInformation.this.dismiss();
				}
			});
			this.setButton(DialogInterface.BUTTON_NEGATIVE,mycontext.getText(android.R.string.cancel),(DialogInterface.OnClickListener)null);
		}
	}

	protected void RestorefromBackup(String FileName) {
		//リストア処理を行う
		int index ;
		AlertDialog.Builder mydialog = new AlertDialog.Builder(this.mycontext);
		String mymsg = "";
		// The test looks for ".csv" anywhere in the path and is case-sensitive, so "a.CSV" is
		// refused while "a.csv.bak" is accepted.
		index = FileName.indexOf(".csv");
		if (index == -1) {
			//CSV以外
			mymsg = FileName + "はCSVファイルではありません。";
			mydialog.setTitle("ファイル選択エラー")
					.setMessage(mymsg)
					.setPositiveButton("確認",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else{
			showSelectDataType();
		}
	}

	protected void showSelectDataType() {
		final Dialog dialog = new Dialog(this.mycontext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.data_type_select_dialog2);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Reset on each opening so that it matches the first radio button, which is checked below.
		myDateType = YY_HYPHEN;
		// Tablets get 70% of the screen width, other devices the full width.
		if (isTablet()) {
			lp.width = (int) (screenWidth() * 0.7);
		} else {
			lp.width = (int) (screenWidth());
		}
		dialog.getWindow().setAttributes(lp);

		pref = PreferenceManager.getDefaultSharedPreferences(mycontext);
		editor = pref.edit();

		TextView mytext1 = dialog.findViewById(R.id.restore1Txt);
		mytext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		mytext1 = dialog.findViewById(R.id.type1Txt);
		mytext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		CheckBox myCheck = dialog.findViewById(R.id.firstLine);
		CheckBox myCheck2 = dialog.findViewById(R.id.overWrite);
		myCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		myCheck2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		// Reset each time the dialog opens, and changed only by clicking the checkbox.
		firstlineFlg = false;
		myCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ck = (CheckBox) v;
				if (ck.isChecked()) {
					firstlineFlg = true;
				} else {
					firstlineFlg = false;
				}
			}
		});
		final RadioGroup myrg = dialog.findViewById(R.id.radiogroup1);
		myrg.check(R.id.data_type1);
		myrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.data_type1:
					myDateType = YY_HYPHEN;
					break;
				case R.id.data_type2:
					myDateType = YY_SLASH;
					break;
				default:
					myDateType = YY_HYPHEN;
					break;
				}
			}
		});
		Button del = dialog.findViewById(R.id.restore);
		del.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The options dialog closes first. The restore then runs off the UI thread, and
				// the result dialog is built in onPostExecute back on the UI thread.
				dialog.dismiss();
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPreExecute() {
					}
					@Override
					protected Boolean doInBackground(Void... arg0) {
						doRestore();
						return true;
					}
					@Override
					protected void onPostExecute(Boolean result) {
						showResultDialog();
					}
				}.execute();
			}
		});
		Button cancel = dialog.findViewById(R.id.cancel);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void doRestore() {
		// A writable database is opened on each run, and it is closed both on the missing-file
		// return and after reading.
		db = new DatabaseHelper(mycontext).getWritableDatabase();
		sDao = new ScoreDao(db);

		String mydelimiter = "";
		if (myDateType == YY_HYPHEN) {
			mydelimiter = "-";
		} else {
			mydelimiter = "/";
		}

		String str = "";
		File file = new File(fileName);
		if (file.exists() == false) {
			// This runs on a background thread, so the toast is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mycontext, "データファイルが存在しません", Toast.LENGTH_LONG)
					.show());
			db.close();
			return;
		}

		lineNo = 0;
		importSum = 0;
		doubleNum = 0;
		// A new list per run, so errors from an earlier import are not shown again.
		errLineList = new ArrayList<Integer>();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			// データの削除
			db.delete("score_table", null, null);

			if (firstlineFlg && lineNo == 0) {
				//最初の行は読み飛ばす
				br.readLine();
				// The skipped header still counts as a line, so the line numbers reported as
				// errors match the file.
				lineNo = lineNo + 1;
			}
			while ((str = br.readLine()) != null) {
				// Quotes are stripped so that "2021-03-15","2","120" parses the same as the bare
				// form.
				String myrec = str.replaceAll("\"", ""); //数値以外の文字があるので削除
				// The -1 limit keeps trailing empty fields, so "2021-03-15,2," gives three fields
				// with an empty score.
				String[] mydata = myrec.split(",", -1);

				// A line with fewer than three fields, a blank one too, is an error line.
				if (mydata.length < 3) {
					errLineList.add(lineNo);
					lineNo = lineNo + 1;
					continue;
				}
				String mydate = mydata[0];
				String mygameNo = mydata[1];
				String myscore = mydata[2];
				// A line with an empty score is skipped silently and is not counted as an error.
				if(myscore.length() > 0){
					try {
						int mypos1 = mydate.indexOf(mydelimiter);
						// The year must be exactly four characters before the first delimiter. In
						// "2021-3-15" mypos1 is 4 and mypos2 is 6; in "2021-03-15" mypos2 is 7.
						// The day is the rest of the string.
						if (mypos1 == 4) {
							// 最初の-を発見
							int myyear = Integer.parseInt((mydate.substring(0,mypos1)));
							int mypos2 = mydate.indexOf(mydelimiter,mypos1 + 1);
							int mymonth;
							if (mypos2 == 6 || mypos2 == 7) {
								mymonth = Integer.parseInt((mydate.substring(mypos1 + 1, mypos2)));
								int myDay = Integer.parseInt((mydate.substring(mypos2 + 1,mydate.length())));
								long rtn = saveScore(myyear,mymonth,myDay,Integer.parseInt(mygameNo),Integer.parseInt(myscore));
								// 0 counts as imported and 999 counts in doubleNum, which the
								// result dialog reports as same-date data. Any other value marks
								// the line as an error.
								if (rtn == 0) {
									importSum=importSum + 1;
								} else if (rtn == 999) {
									doubleNum = doubleNum+ 1;
								} else {
									//エラー
									errLineList.add(lineNo);
								}
							} else {
								errLineList.add(lineNo);
							}
						} else {
							//エラー
							errLineList.add(lineNo);
						}
					} catch (Exception e){
						// A non-numeric year, month, day, game number or score throws
						// NumberFormatException, and the line is recorded as an error.
						errLineList.add(lineNo);
					}
				}
				lineNo = lineNo + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mycontext, e.getMessage(), Toast.LENGTH_LONG).show());
		}
		db.close();
	}

	private void showResultDialog() {
		AlertDialog.Builder mydialog2 = new AlertDialog.Builder(mycontext);
		String mymsg2 = "";
		if (errLineList.size() > 0) {
			mymsg2 = mymsg2 +"※以下のデータがエラーのためインポートできませんでした。\n（多数ある場合は最初の10件を表示しています）\n";
			int mycnt;
			if (errLineList.size() > 10) {
				mycnt = 10;
			} else {
				mycnt = errLineList.size();
			}
			for (int i = 0; i < mycnt; i++) {
				if (i > 0) {
					mymsg2 = mymsg2 + ",";
				}
				mymsg2 = mymsg2 + (errLineList.get(i) + 1) + "行目";
			}
		}
		if(doubleNum > 0){
			mymsg2 = mymsg2 +"\n\n※" + doubleNum + "件のデータは同一日付があったのでインポートされませんでした。\n";
		}
		mydialog2.setTitle("インポート結果")
				.setMessage(importSum+ "件のデータをインポートしました。\n\n" + mymsg2)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This dismiss() is the enclosing FileInformation's method, not the result
						// dialog's.
						dismiss();
					}
				}).show();
	}

	/**
	 * The date is packed as yyyymmdd, so 2021, 3, 15 becomes 20210315. The method returns 0 when
	 * save_game_data gives a non-negative value and that negative value otherwise.
	 */
	public long saveScore(int yy, int mm, int dd, int gameno, int result) {
		Score score = new Score();
		score.setMyDate(yy * 10000 + mm * 100 + dd);
		score.setGameNo(gameno);
		score.setResult_score(result);
		long rtn = 0;
		try {
			rtn = sDao.save_game_data(score);
			if (rtn < 0) {
				throw new Exception("could not save score");
			}
		} catch (Exception e) {
			return rtn;
		}
		return 0;
	}

	private void SetAdapter(String path){
		Comparator<String> comp = new Comparator<String>(){
	        public int compare( String s, String t ){
	            return s.toUpperCase().compareTo( t.toUpperCase() );
	        }
	     };

		File targetDir = new File(path);
		File []files = null;
		try{
			// listFiles returns null for a path that is not a readable folder, and then the list
			// holds only "..".
			files = targetDir.listFiles();
		}catch(Exception e){
		}
		adapter.clear();
		adapter.add(new String(".."));
		//ファイル一覧
		if(files != null){
			List<String> lst = new ArrayList<String>();
			// Folders are always listed. Files are listed when myexp is empty, or when the name
			// matches ".*\\." plus one of its extensions; with "csv,txt", "a.csv" matches.
			for(File f:files){
				if(f.isDirectory()){
					lst.add("/" + f.getName());
				}else{
					if(DF == false){
						if(myexp.length() == 0){
							lst.add(f.getName());
						}else{
							String[] list = myexp.split(",");
							boolean fflg = false;
							for(int i=0;i<list.length;i++){
								String match = ".*\\." + list[i];
								if(f.getName().matches(match)){
									fflg = true;
								}
							}
							if(fflg){
								lst.add(f.getName());
							}
						}
					}
				}
			}
			String[] ones = lst.toArray(new String[0]);
			// The sort ignores case. '/' sorts below digits and letters, so folders come before
			// files whose names begin with a digit or letter.
			Arrays.sort(ones,comp);
			for(String str:ones){
				adapter.add(new String(str));
			}
		}
	}

	/**
	 * Raw pixel width of the whole display, from the system resources.
	 */
	private double screenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	@SuppressWarnings("unused")
	private double screenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * A device counts as a tablet when its shorter side is at least 600dp. For example, 1200x1920
	 * px at density 2 gives 600x960 dp, which is a tablet.
	 */
	private boolean isTablet() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float widthDp = metrics.widthPixels / metrics.density;
		float heightDp = metrics.heightPixels / metrics.density;
		float smDp = 0;

		if (widthDp < heightDp) {
			smDp = widthDp;
		} else {
			smDp = heightDp;
		}

		if (smDp >= 600) {
			return true;
		}
		return false;
	}

}
