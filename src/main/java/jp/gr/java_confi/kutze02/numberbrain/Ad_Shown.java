/*
 * Holds one ad_table record: its date, game number and shown count, plus an ID. validate decides
 * whether AdDao will store it.
 */
package jp.gr.java_confi.kutze02.numberbrain;

public class Ad_Shown {

    private int myID;     // ID
    private int myDate;   // 日付
    private int gameNo;       // ゲームモード
    private int ad_shown_no;       // 表示した広告の回数

    public int getMyID() {
        return myID;
    }

    public void setMyID(int myID) {
        this.myID = myID;
    }

    public int getMyDate() {
        return myDate;
    }

    public void setMyDate(int myDate) {
        this.myDate = myDate;
    }

    public int getGameNo() { return gameNo;   }

    public void setGameNo(int gameno) {
        this.gameNo = gameno;
    }

    public int getAd_shown_no() { return ad_shown_no;   }

    public void setAd_shown_no(int adno) {
        this.ad_shown_no = adno;
    }

    /**
     * Passes only when myDate is from 20000101 to 30000101 and gameNo is from 0 to 10, both
     * inclusive. For example, 19991231 or a game number of 11 fails. myID is not checked.
     */
    public boolean validate() {
        boolean dateOk = false;
        boolean gameNoOk = false;

        if (this.myDate >= 20000101 && this.myDate <= 30000101) {
            dateOk = true;
        }
        if (this.gameNo >= 0 && this.gameNo <= 10) {
            gameNoOk = true;
        }
        if (dateOk && gameNoOk ) {
            return true;
        }
        return false;

    }
}
