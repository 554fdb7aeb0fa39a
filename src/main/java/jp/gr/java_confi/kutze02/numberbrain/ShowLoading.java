/*
 * Wraps a ProgressDialog that shows the loading layout and cannot be cancelled by the user, plus a
 * process type the caller can read back; callers create it, call show, and must call close
 * themselves.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.ProgressDialog;
import android.content.Context;

/* *
 * プログレスダイアログクラス
 */

public class ShowLoading{
    private final int IMPORT = 1;   //インポート処理
    private final int EXPORT = 2;   //エクスポート処理
    ProgressDialog mProgressDialog;
    Context mContext;
    /**
     * Stays IMPORT unless the two-argument constructor sets it; getProcessType only returns it.
     */
    int myProcessType = IMPORT;

    /**
     * コンストラクタ。プログレスダイアログの設定をする。
     * @param loadingDialog ローディングダイアログ
     */

    public ShowLoading(ProgressDialog loadingDialog){
        // mContext stays null with this constructor; only the dialog passed in is used.
        this.mProgressDialog = loadingDialog;
    }

    public ShowLoading(Context ct){
        this.mContext     = ct;
        this.mProgressDialog = new ProgressDialog(mContext);
    }

    public ShowLoading(Context ct, int process_type){

        this.mContext       = ct;
        this.myProcessType  = process_type;
        this.mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * プログレスダイアログの処理タイプを返す。
     * @return 処理タイプ
     */
    public int getProcessType(){return this.myProcessType;}

    /**
     * プログレスダイアログを表示する。
     */
    public void show(){
        mProgressDialog.show();
        // The custom layout is set after show() so it replaces the content the dialog set up when
        // it was first shown.
        mProgressDialog.setContentView(R.layout.loading);
        mProgressDialog.setCancelable(false);
    }

    /**
     * プログレスダイアログを閉じる。
     */
    public void close(){
        mProgressDialog.dismiss();
    }

}
