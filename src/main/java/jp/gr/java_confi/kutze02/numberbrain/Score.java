/*
 * Data holder for one game result, whose myDate packs a date as year*10000 + month*100 + day;
 * validate checks field ranges, the getMy* accessors unpack the date, and getOneDayData turns the
 * record into one comma-separated line.
 */
package jp.gr.java_confi.kutze02.numberbrain;

public class Score {
    private int myID;
    private int myDate;
    private int gameNo;
    private int challengeNo;
    private long result_second;
    private int missNo;
    private long result_score;

    public Score() {
    }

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

    public int getGameNo() {
        return gameNo;
    }

    public void setGameNo(int gameNo) {
        this.gameNo = gameNo;
    }

    public int getChallengeNo() {
        return challengeNo;
    }

    public void setChallengeNo(int challengeNo) {
        this.challengeNo = challengeNo;
    }

    public long getResult_second() {
        return result_second;
    }

    public void setResult_second(long result_second) {
        this.result_second = result_second;
    }

    public int getMissNo() {
        return missNo;
    }

    public void setMissNo(int missNo) {
        this.missNo = missNo;
    }

    public long getResult_score() {
        return result_score;
    }

    public void setResult_score(long result_score) {
        this.result_score = result_score;
    }

    /**
     * Both date bounds are inclusive and challengeNo may be 0 to 10; gameNo, myID and result_score
     * are never checked, and a zero-second, zero-miss result passes.
     */
    public boolean validate() {
        if (myDate < 20000101 || myDate > 30000101) return false;
        if (challengeNo < 0 || challengeNo > 10) return false;
        if (result_second < 0) return false;
        if (missNo < 0) return false;
        return true;
    }

    public int getMyYear() {
        return getMyDate() / 10000;
    }

    /**
     * Integer division drops the day, then %100 keeps the month, e.g. 12345678 gives 56, so no
     * range is enforced here.
     */
    public int getMyMonth() {
        return getMyDate() / 100 % 100;
    }

    public int getMyDay() {
        return getMyDate() % 100;
    }

    /**
     * Produces the id, the date as year/month/day without zero padding, the game number and the
     * score, joined by commas with no quoting.
     */
    public String getOneDayData() {
        String str_myID = String.valueOf(this.getMyID());
        String str_myDate = this.getMyYear() + "/" + this.getMyMonth() + "/" + this.getMyDay();
        String str_gameNo = String.valueOf(this.getGameNo());
        String str_result_score = String.valueOf(this.getResult_score());
        // 一日のデータ
        return str_myID + "," + str_myDate + "," + str_gameNo + "," + str_result_score;

    }


}
