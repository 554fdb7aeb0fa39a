/*
 * Settings screen that reads saved preferences in onResume and binds radio groups, a font seek bar
 * with step buttons, and color swatches to them. Each change is written back at once through one
 * shared SharedPreferences editor. Detail panels open and close by index, and on tablets their
 * text and margins are enlarged. A SoundPool is rebuilt on each resume and released on pause, so
 * the two test methods can preview the right-answer and wrong-answer feedback. A banner ad is
 * loaded once the ad container has been laid out.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Service;
import android.content.SharedPreferences;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ShowSetting extends AppCompatActivity {

	/**
	 * Four collapsible detail panels: panel i is shown by settingBtn[i] and hidden by closeBtn[i],
	 * and all four start hidden on every resume.
	 */
	private final LinearLayout[] setting_detailLL = new LinearLayout[4];
	private final Button[] closeBtn               = new Button[4];
	private final Button[] settingBtn             = new Button[4];
	/**
	 * Four preview keys that show the chosen font size and color, while color_sampleBtn holds six
	 * swatches whose array index is the value saved as number_color and passed to
	 * NumberUtil.changePanelBtn.
	 */
	TextView[] sampleBtn = new TextView[4];
	TextView[] color_sampleBtn = new TextView[6];
	private int sound1;
	private int sound2;
	private int last_touch;
	/**
	 * Shared by every listener and recreated in onResume from the default preferences, so the
	 * listeners write to the same file the screen read from.
	 */
	private SharedPreferences.Editor editor;
	private int fontprogress;
	private float                   mykeyboard_fontsize;
	/**
	 * Built in onResume and released in onPause, so the sound_test methods rely on being called
	 * while the activity is resumed.
	 */
	private SoundPool soundPool;
	private int soundRight;
	private int soundErr;
	private int range_type;
	//ads
	private FrameLayout adContainerView;
	private AdView      mAdView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		//ads
		MobileAds.initialize(this, initializationStatus -> {
		});
		adContainerView = findViewById(R.id.ad_view_container);
		// Load the banner once the container has been laid out.
		adContainerView.post(this::loadBanner);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Everything below runs on each resume, so the values are re-read and the views re-bound;
		// a missing key takes its default, e.g. fontprogress 2.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		sound1 = prefs.getInt("sound1", 0);
		sound2 = prefs.getInt("sound2", NumberUtil.getVibrator_default(this));
		last_touch = prefs.getInt("last_touch", 0);
		fontprogress = prefs.getInt("fontprogress", 2);
		range_type =  prefs.getInt("range_type", 0);
		int number_color   = prefs.getInt("number_color", 0);

		//タブレットか判定
		boolean isTablet = NumberUtil.isTablet();
		soundPool = null;
		// Before Lollipop the legacy constructor is used; both branches allow one stream, so
		// starting a sound can stop one still playing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//noinspection deprecation
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		} else {
			AudioAttributes attr = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			soundPool = new SoundPool.Builder()
					.setAudioAttributes(attr)
					.setMaxStreams(1)
					.build();
		}
		// Loading is asynchronous; the returned ids are kept for the play calls in sound_test1 and
		// sound_test2.
		soundRight = soundPool.load(this, R.raw.seikai, 1);
		soundErr = soundPool.load(this, R.raw.fuseikai, 1);

		//詳細画面のLinearLayoutを取得して非表示にする
		setting_detailLL[0] = findViewById(R.id.setting_detalLL1);
		setting_detailLL[1] = findViewById(R.id.setting_detalLL2);
		setting_detailLL[2] = findViewById(R.id.setting_detalLL3);
		setting_detailLL[3] = findViewById(R.id.setting_detalLL4);
		setting_detailLL[0].setVisibility(LinearLayout.GONE);
		setting_detailLL[1].setVisibility(LinearLayout.GONE);
		setting_detailLL[2].setVisibility(LinearLayout.GONE);
		setting_detailLL[3].setVisibility(LinearLayout.GONE);

		//詳細画面表示ボタンの処理
		settingBtn[0] = findViewById(R.id.setting1);
		settingBtn[1] = findViewById(R.id.setting2);
		settingBtn[2] = findViewById(R.id.setting3);
		settingBtn[3] = findViewById(R.id.setting4);
		for (int i = 0; i < settingBtn.length; i++) {
			final int index = i;
			// The index is copied on each pass because the lambda needs an effectively final
			// value.
			settingBtn[i].setOnClickListener(view -> {
				setting_detailLL[index].setVisibility(LinearLayout.VISIBLE);
			});
		}

		//閉じるボタンの処理
		closeBtn[0] = findViewById(R.id.setting_detail_close_btn1);
		closeBtn[1] = findViewById(R.id.setting_detail_close_btn2);
		closeBtn[2] = findViewById(R.id.setting_detail_close_btn3);
		closeBtn[3] = findViewById(R.id.setting_detail_close_btn4);
		for (int i = 0; i < closeBtn.length; i++) {
			final int index = i;
			closeBtn[i].setOnClickListener(view -> {
				setting_detailLL[index].setVisibility(LinearLayout.GONE);
			});
		}

		//1 音を鳴らすか
		RadioGroup soundRG1 = findViewById(R.id.soundRG1);
		// The saved state is checked before the listener is attached, so restoring it does not
		// write it back; 1 selects seikaiRB2 and any other value selects seikaiRB1.
		if (sound1 == 1) {
			soundRG1.check(R.id.seikaiRB2);
		} else {
			soundRG1.check(R.id.seikaiRB1);
		}
		soundRG1.setOnCheckedChangeListener((radioGroup, checkedId) -> {
			if (checkedId == R.id.seikaiRB2) {
				sound1 = 1;
			} else {
				sound1 = 0;
			}
			editor.putInt("sound1", sound1);
			editor.apply();
		});

		//2 不正解時の通知方法
		RadioGroup soundRG2 = findViewById(R.id.soundRG2);
		TextView vibTV = findViewById(R.id.vibTV);
		// When the device cannot vibrate, the vibrate choice (fuseikaiRB1, stored as 0) is
		// disabled and vibTV is shown, though a saved 0 still checks it below.
		if (!NumberUtil.isVibrate(this)) {
			findViewById(R.id.fuseikaiRB1).setEnabled(false);
			vibTV.setVisibility(TextView.VISIBLE);
		} else {
			vibTV.setVisibility(TextView.GONE);
		}
		// Any value outside 0..2 is shown as option 0.
		switch (sound2) {
			case 0:
				soundRG2.check(R.id.fuseikaiRB1);
				break;
			case 1:
				soundRG2.check(R.id.fuseikaiRB2);
				break;
			case 2:
				soundRG2.check(R.id.fuseikaiRB3);
				break;
			default:
				soundRG2.check(R.id.fuseikaiRB1);
				break;
		}
		soundRG2.setOnCheckedChangeListener((radioGroup, checkedId) -> {
			if (checkedId == R.id.fuseikaiRB2) {
				sound2 = 1;
			} else if (checkedId == R.id.fuseikaiRB3) {
				sound2 = 2;
			} else {
				sound2 = 0;
			}
			editor.putInt("sound2", sound2);
			editor.commit();
		});

		//タブレットに対応する
		if (isTablet) {
			changeChildTV(setting_detailLL[0]);
			changeChildTV(setting_detailLL[1]);
		}
		//キーボードのフォント、色サンプルを取得
		sampleBtn[0] = findViewById(R.id.numberTV0);
		sampleBtn[1] = findViewById(R.id.numberTV1);
		sampleBtn[2] = findViewById(R.id.numberTV2);
		sampleBtn[3] = findViewById(R.id.numberTV3);
		color_sampleBtn[0] = findViewById(R.id.colorNumberTV0);
		color_sampleBtn[1] = findViewById(R.id.colorNumberTV1);
		color_sampleBtn[2] = findViewById(R.id.colorNumberTV2);
		color_sampleBtn[3] = findViewById(R.id.colorNumberTV3);
		color_sampleBtn[4] = findViewById(R.id.colorNumberTV4);
		color_sampleBtn[5] = findViewById(R.id.colorNumberTV5);
		//4 フォントサンプル、サイズの調整
		SeekBar font_seek = findViewById(R.id.font_seek);
		font_seek.setProgress(fontprogress);
		// NumberUtil maps the progress step to a dip size; the same mapping is used again on every
		// later seek change.
		mykeyboard_fontsize = NumberUtil.getPanelFontSize(fontprogress);
		for (TextView sample: sampleBtn) {
			sample.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mykeyboard_fontsize);
			sample.setBackground(NumberUtil.changePanelBtn(getResources(), number_color));
		}
		//6 色サンプル、色の調整
		for (int i = 0; i < color_sampleBtn.length; i++) {
			color_sampleBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			// Each swatch is drawn in its own index color, while the previews above use the saved
			// number_color.
			color_sampleBtn[i].setBackground(NumberUtil.changePanelBtn(getResources(), i));
			final int color_index = i;
			// Tapping a swatch repaints all four previews and saves its index at once.
			color_sampleBtn[i].setOnClickListener(view -> {
				for (int j = 0; j < sampleBtn.length; j++) {
					sampleBtn[j].setBackground(NumberUtil.changePanelBtn(getResources(), color_index));
					editor.putInt("number_color", color_index);
					editor.commit();
				}
			});
		}
		//5 大きくするボタンの処理
		TextView zoomin_font = findViewById(R.id.zoomin_font);
		zoomin_font.setOnClickListener(view -> {
			int progress =font_seek.getProgress();
			// This keeps the step within 0..7, so at 7 a tap does nothing. setProgress then fires
			// onProgressChanged, which saves and resizes, so the buttons share the seek bar's
			// path.
			if (progress < 7) {
				progress++;
				font_seek.setProgress(progress);
			}
		});
		//5 小さくするボタンの処理
		TextView zoomout_font = findViewById(R.id.zoomout_font);
		zoomout_font.setOnClickListener(view -> {
			int progress =font_seek.getProgress();
			if (progress > 0) {
				progress--;
				font_seek.setProgress(progress);
			}

		});
		//5 フォントサンプル、サイズの調整後
		font_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
				// This runs for user drags and for the zoom buttons' setProgress alike, committing
				// each step and resizing the previews.
				fontprogress = i;
				editor.putInt("fontprogress", fontprogress);
				editor.commit();
				resize_sample_keyboard_font(fontprogress);
			}

			private void resize_sample_keyboard_font(final int i) {
				mykeyboard_fontsize = NumberUtil.getPanelFontSize(i);
				for (TextView sample : sampleBtn) {
					sample.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mykeyboard_fontsize);
				}
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});

		//7 直前にタッチした場所にカーソルを移動するか
		RadioGroup last_touchRG = findViewById(R.id.last_touchRG);
		// 1 selects last_touchRB2; any other stored value selects last_touchRB1.
		if (last_touch == 1) {
			last_touchRG.check(R.id.last_touchRB2);
		} else {
			last_touchRG.check(R.id.last_touchRB1);
		}
		last_touchRG.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> {
			if (checkedId == R.id.last_touchRB2) {
				last_touch = 1;
			} else {
				last_touch = 0;
			}
			editor.putInt("last_touch", last_touch);
			editor.commit();
		});

		//8 週の開始が日曜日か
		RadioGroup week_startRG = findViewById(R.id.week_startRG);
		// range_type 1 maps to week_startRB2, and any other stored value maps to week_startRB1.
		if (range_type == 1) {
			week_startRG.check(R.id.week_startRB2);
		} else {
			week_startRG.check(R.id.week_startRB1);
		}
		week_startRG.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> {
			if (checkedId == R.id.week_startRB2) {
				range_type = 1;
			} else {
				range_type = 0;
			}
			editor.putInt("range_type", range_type);
			editor.commit();
		});
	}

	/**
	 * Recursively enlarges a panel for tablets. Each child gets a top margin of 10 px and keeps
	 * its other margins, and every TextView, including Buttons since they extend TextView, is set
	 * to 24 dip. Only nested LinearLayouts are descended into, and every child's layout params
	 * must be MarginLayoutParams or the cast throws ClassCastException.
	 */
	private void changeChildTV(final LinearLayout setting_detailLL) {
		for (int i = 0; i < setting_detailLL.getChildCount(); i++) {
			View view = setting_detailLL.getChildAt(i);
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			param.setMargins(param.leftMargin, 10, param.rightMargin, param.bottomMargin);
			view.setLayoutParams(param);
			if (view instanceof  TextView) {
				((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			} else if (view instanceof LinearLayout) {
				changeChildTV((LinearLayout)view);
			}
		}
	}

	/**
	 * Finishing returns to whichever screen started this one; every setting has already been saved
	 * by its listener.
	 */
	public void go_home(View view) {
		finish();
	}

	/**
	 * A sound1 of 0 means sounds are on, so the correct-answer sound plays; 1 only shows a toast.
	 */
	public void sound_test1(View view) {
		if (sound1 == 0) {
			soundPool.play(soundRight, 1.0f, 1.0f, 0, 0, 1.0f);
		} else {
			Toast.makeText(this, "音は鳴りません", Toast.LENGTH_LONG).show();
		}
	}

	public void sound_test2(View view) {
		// Previews the wrong-answer feedback for the current choice. 0 vibrates for 300 ms, using
		// VibrationEffect from Android O and the older overload before it. 1 plays the error
		// sound, and 2 or any other value shows a toast.
		switch (sound2) {
			case 0:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
				} else {
					Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					vibrator.vibrate(300);
				}
				break;
			case 1:
				soundPool.play(soundErr, 1.0f, 1.0f, 0, 0, 1.0f);
				break;
			default:
				Toast.makeText(this, "音は鳴りません", Toast.LENGTH_LONG).show();
				break;
		}
	}
	//ads
	@Override
	protected void onPause() {
		// mAdView stays null until loadBanner runs after layout, so it may not exist yet.
		if (mAdView != null) {
			mAdView.pause();
		}
		// onResume builds a new one.
		soundPool.release();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	/** Load a banner ad. */
	private void loadBanner() {
		// The container is emptied before the new AdView is added, so it holds only this banner.
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getString(R.string.banner_game));
		adContainerView.removeAllViews();
		adContainerView.addView(mAdView);

		// Determine the screen width to use for the ad width.
		AdSize adSize = getAdSize();
		// We can now set the adaptive ad size on the AdView.
		mAdView.setAdSize(adSize);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// The ad width is the screen width in dp, truncated: 1080 px at density 2.625 gives 411.4,
		// so 411.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
