/*
 * Runs the main menu. It starts the mobile ads SDK and, once the container has been laid out,
 * loads an adaptive banner sized to the screen width, then pauses, resumes and destroys it with
 * the activity. Button handlers open the score list, graph, about and settings screens, finish
 * back to the game, show per-game help panels, or confirm and delete every stored score. The
 * database opened for deletion is kept in a field, shared with the dialog's OK listener, and
 * closed in onDestroy.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ShowMenu extends AppCompatActivity {

    private SQLiteDatabase db;
    private LinearLayout game_detailLL;
    /**
     * Refreshed on each resume and read by the help listeners to enlarge text and images.
     */
    private boolean isTablet = false;

    /**
     * One help panel per game, filled by show_game_detail; its size of 10 matches the button loop
     * there.
     */
    private final LinearLayout[] game_setumeiLL = new LinearLayout[10];
    private AdView mAdView;

    private FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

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
    }

    @Override
    protected void onResume() {
        super.onResume();

        game_detailLL = findViewById(R.id.game_detalLL);
        // Hidden on every resume, so the detail panel starts closed after returning from another
        // screen.
        game_detailLL.setVisibility(View.GONE);

        isTablet = NumberUtil.isTablet();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    //ゲーム内容をクリックした場合の処理
    public void show_game_detail(View v){
        game_detailLL.setVisibility(View.VISIBLE);

        Button game_detail_close_btn = findViewById(R.id.game_detail_close_btn);
        game_detail_close_btn.setOnClickListener(view -> game_detailLL.setVisibility(View.GONE));

        // Each call looks up ids game1..game10 and game_setumei1..game_setumei10 by name, hides
        // every help panel and sets the listeners again, so reopening the detail view starts with
        // all panels collapsed.
        Button[] game_button= new Button[10];
        for (int i = 0; i< game_button.length; i++){
            // A final copy of i+1 is needed for the lambda; button i shows panel i and loads
            // drawable game_detail(i+1) and string game_sub_detail(i+1), e.g. i 0 uses
            // game_detail1.
            final int number = i+1;

            String gameIdStr = "game" + number;
            String gameSetumeiIdStr= "game_setumei" + number;
            int gameId = getResources().getIdentifier(gameIdStr, "id", getPackageName());
            int gameSetumeiId = getResources().getIdentifier(gameSetumeiIdStr, "id", getPackageName());

            game_button[i] = findViewById(gameId);
            // Each game_setumei view contains its own setumeiLL, so the lookup goes through that
            // container to reach the right panel.
            game_setumeiLL[i] = findViewById(gameSetumeiId).findViewById(R.id.setumeiLL);
            game_setumeiLL[i].setVisibility(View.GONE);

            game_button[i].setOnClickListener(view -> {
                game_setumeiLL[number -1].setVisibility(View.VISIBLE);
                //image
                String gameDetailImageName = "game_detail" + number;
                int gameDetailImageId = getResources().getIdentifier(gameDetailImageName, "drawable", getPackageName());
                ImageView game_imageIV = game_setumeiLL[number -1].findViewById(R.id.game_imageIV);
                game_imageIV.setImageResource(gameDetailImageId);
                //説明文
                TextView howtoTV = game_setumeiLL[number -1].findViewById(R.id.howtoTV);
                String setumei = "game_sub_detail" + number;
                int setumeiResId = getResources().getIdentifier(setumei, "string", getPackageName());
                howtoTV.setText(getResources().getString(setumeiResId));

                if (isTablet){
                    howtoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    ViewGroup.LayoutParams layoutParams = game_imageIV.getLayoutParams();
                    // LayoutParams height is in pixels, so this 500 is not scaled by density.
                    layoutParams.height = 500;
                    game_imageIV.setLayoutParams(layoutParams);
                }
            });
        }
    }

    //記録を見る（データベースの中身一覧を見る）
    public void show_score_list(View v){
        Intent intent= new Intent(ShowMenu.this, ShowScoreList.class);
        startActivity(intent);
    }

    //成績を見る
    public void show_score_graph(View v){
        Intent intent = new Intent(ShowMenu.this, ShowScoreGraph.class);
        startActivity(intent);
    }

    //アプリについて
    public void show_about(View v){
        Intent intent= new Intent(ShowMenu.this, ShowAbout.class);
        startActivity(intent);
    }

    //データ管理
    public void show_setting(View v){
        Intent intent = new Intent(ShowMenu.this, ShowSetting.class);
        startActivity(intent);
    }

    //HOMEに戻る「ゲーム画面に戻る」
    public void go_home(View v){
        this.finish();
    }

    //全データ削除
    public void show_delete(View v){
        // db is kept in a field because the OK listener uses it after this method returns. It is
        // opened once and closed in onDestroy.
        DatabaseHelper helper = new DatabaseHelper(ShowMenu.this);
        // Opened on first use; later taps reuse the same connection.
        if (db == null)
            db = helper.getWritableDatabase();
        // スコアが存在していれば削除確認する
        ScoreDao dao = new ScoreDao(db);
        // With no scores the dialog is not shown, and only a caution toast appears.
        if (dao.exists()) {
            final Dialog dlg = new Dialog(this, R.style.MyNewAlertDialogStyle);
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);    //この行でダイアログの幅、高さあわせ完了！

            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.setContentView(R.layout.delete_alert_dialog);

            //OKボタンが押された時
            final Button ok_btn = dlg.findViewById(R.id.ok_Button);
            ok_btn.setOnClickListener(view -> {
                // スコアを全削除
                db.delete("score_table", null, null);

                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.delete_complete), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                dlg.dismiss();
            });
            //キャンセルボタンが押された時
            final Button cancel_btn = dlg.findViewById(R.id.cancel_Button);
            cancel_btn.setOnClickListener(view -> {
                //全データ削除のダイアログを閉じる
                dlg.dismiss();
            });
            dlg.show();
        }else{
            // スコアが存在していなければ警告だけしておく
            Toast toast = Toast.makeText(this, getString(R.string.delete_caution), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed in onResume after super; mAdView
        // stays null until loadBanner has run.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // db is non-null only if show_delete was used.
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

    private void loadBanner() {
        // Create an AdView and put it into the container.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_menu));
        // Old views are cleared so a repeated load leaves exactly one banner in the container.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // The size must be set before loadAd is called.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density, e.g. 1080 px at density 3.0 gives 360, the
        // width passed for an anchored adaptive banner in the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
