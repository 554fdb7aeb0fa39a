/*
 * Shows the about screen. Each resume reads the stored version name into a bracketed label and
 * hides the inquiry text and mail button unless the default locale is Japanese in Japan. The mail
 * handler builds a prefilled inquiry mail from the device, the OS and the version name that
 * onResume cached in a field. The close handler finishes the activity.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class ShowAbout extends AppCompatActivity {
    /**
     * Set in onResume and read by onClickMail, which can only be tapped after the screen has
     * resumed, so the mail body carries the same version the label shows.
     */
    private String versionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "1.0" when no VersionName has been stored yet.
        versionName = pref.getString("VersionName", "1.0");
        TextView versionTV = findViewById(R.id.versionTV);
        versionTV.setText(String.format("%s%s%s%s", "【", getString(R.string.version), versionName, "】"));

        // Locale.JAPAN is ja_JP, so equals needs both language and country to match; Japanese with
        // any other country still hides the mail controls.
        if (!Locale.getDefault().equals(Locale.JAPAN)) {    //日本以外はメールボタンを非表示
            TextView mailTxt = findViewById(R.id.mailTxt);
            Button btnMail = findViewById(R.id.btn_mail);
            mailTxt.setVisibility(View.GONE);
            btnMail.setVisibility(View.GONE);
        }
    }

    /**
     * 問い合わせをクリック
     */
    public void onClickMail(View view) {
        // The product name and OS release are read at tap time and written into the body as
        // labelled lines, followed by an empty inquiry section.
        String osVersion = Build.VERSION.RELEASE;
        String product = Build.PRODUCT;

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));           // メールソフトのみ反応するように
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 読み込み権限を付与
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});// 送信先
        intent.putExtra(Intent.EXTRA_SUBJECT, "お問い合わせ");
        intent.putExtra(Intent.EXTRA_TEXT, 	"アプリ名：タッチで脳トレ！\n" +
                                            "ご使用の端末：" + product + "\n" +
                                            "OSのバージョン：" + osVersion + "\n" +
                                            "アプリのバージョン：" + versionName + "\n" +
                                            "お問い合わせ内容:\n"
        );

        if (intent.resolveActivity(getPackageManager()) != null) {  //メールアプリがない場合は無視する
            startActivity(intent);
        }
    }

    /**
     * 閉じるボタンを押した時
     */
    public void close(View view){
    	this.finish();
    }
    @Override
    public void onPause(){
    	super.onPause();
    }
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }	
}
