/*
 * Robolectric tests of ShowResultDialog and the ScoreDao queries behind it. Each test seeds scores
 * through a real DatabaseHelper database, then opens the screen with the extras NumberClick sends
 * and checks saving, ranking rows, stars, dates and rank texts. Other tests cover the try-again
 * path under and at the daily limit, the reward offer online and offline, the review prompt on
 * back-to-top, and the DAO's rank and period counts. The helper, dao and preferences are per-test
 * fields; restore puts back the default locale, which the review tests change, and closes the
 * database.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DatabaseHelper helper = new DatabaseHelper(ctx);
    private final ScoreDao dao = new ScoreDao(helper.getWritableDatabase());
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() { Locale.setDefault(locale); helper.close(); }

    /**
     * date(0) is today's date number and date(n) is the day n days earlier, built with the same
     * NumberUtil conversion the app uses.
     */
    private static int date(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        return NumberUtil.getDateNumber_from_Calendar(c);
    }

    private void save(int game, int date, long score) {
        Score s = new Score();
        // The same value goes into both the score and the seconds fields.
        s.setGameNo(game); s.setMyDate(date); s.setResult_score(score); s.setResult_second(score);
        // A failed save returns a non-positive code, such as the -100 the save-fail toast shows.
        assertTrue(dao.save_game_data(s) > 0);
    }

    /** Opens the result screen with the extras NumberClick puts in; a null leaves that extra out. */
    private ActivityController<ShowResultDialog> open(Long time, int game, Integer date) {
        Intent i = new Intent(ctx, ShowResultDialog.class);
        if (time != null) i.putExtra("past_time", time);
        i.putExtra("miss_num", 2); i.putExtra("game_no", game);
        if (date != null) i.putExtra("my_date", date);
        i.putExtra("sound1", 1); i.putExtra("sound2", 0);
        // setup() runs create, start and resume, and the idle then lets posted work such as the
        // save finish.
        ActivityController<ShowResultDialog> c = Robolectric.buildActivity(ShowResultDialog.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** Clicks the view showing the given string: the layout's buttons carry android:onClick and no id. */
    private static void click(View v, String label) {
        // Walks the whole view tree and clicks every text view whose text matches, then idles the
        // looper.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int label) { click(a.getWindow().getDecorView(), a.getString(label)); }

    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * rank(2, 3) builds "2", the rank string, then " / 3".
     */
    private String rank(int r, int n) { return r + ctx.getString(R.string.rank) + " / " + n; }

    @Test
    @Config(qualifiers = NumberClickTest.TABLET)
    public void savesOnceAndShowsTheRankings() {
        // The old score is 200 days back, inside the all-time year but outside any week or month.
        int today = date(0), old = date(200);
        pref.edit().putInt("range_type", 1).commit();
        save(3, today, 3000); save(3, today, 5000); save(3, old, 1000);
        for (int d = 1; d <= 7; d++) save(3, date(d), 6000);  // one worse score on each of the last 7 days
        ActivityController<ShowResultDialog> c = open(5000L, 3, today);
        // Pausing, resuming and recreating must not save again: today's count stays at two seeded
        // plus this play.
        c.pause().resume();
        c.recreate();   // e.g. turned
        ShowResultDialog a = c.get();
        assertEquals(3, dao.get_today_game_count(today, 3));
        assertEquals("5000", text(a, R.id.this_score));
        String[] todayRows = {"3000", "5000", "5000", "", ""}, allRows = {"1000", "3000", "5000", "5000", "6000"};
        // The star marks the first row holding this play's 5000: row 2 today, and row 3 all-time
        // because the old 1000 comes first.
        String[] todayStars = {"", "★", "", "", ""}, allStars = {"", "", "★", "", ""};
        for (int i = 0; i < 5; i++) {
            int n = i + 1;
            assertEquals(todayRows[i], text(a, id("today_score" + n)));
            assertEquals(todayStars[i], text(a, id("today_star" + n)));
            assertEquals(allRows[i], text(a, id("all_score" + n)));
            assertEquals(allStars[i], text(a, id("all_star" + n)));
        }
        assertEquals(NumberUtil.getRankDatefromDataNumber(old, Locale.getDefault()), text(a, R.id.all_star_date1));
        assertEquals(NumberUtil.getRankDatefromDataNumber(today, Locale.getDefault()), text(a, R.id.all_star_date2));
        // Rank is one plus the number of strictly lower scores: only 3000 beats 5000 today, so
        // rank 2 of 3 plays.
        assertEquals("2 place / 3", text(a, R.id.today_rank));
        Calendar c0 = Calendar.getInstance();   // range_type 1: the week starts on Monday
        // With Sunday as 1, (DAY_OF_WEEK + 5) % 7 gives 0 on Monday and 6 on Sunday, which is how
        // many seeded past days fall in this week; intoMonth counts days since the 1st, capped
        // below at the 7 seeded days.
        int sinceMonday = (c0.get(Calendar.DAY_OF_WEEK) + 5) % 7, intoMonth = c0.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(rank(2, 3 + sinceMonday), text(a, R.id.weekly_rank));
        assertEquals(rank(2, 3 + Math.min(intoMonth, 7)), text(a, R.id.monthly_rank));
        // All-time counts 3 today, 7 past days and the old score, 11 in all, and 1000 and 3000 are
        // lower, so rank 3.
        assertEquals(rank(3, 11), text(a, R.id.all_rank));
        // On a tablet the rank rows are twice as high, however often the screen resumes.
        ViewGroup rows = a.findViewById(R.id.rankLL);
        for (int i = 0; i < rows.getChildCount(); i++)
            assertEquals(2 * Math.round(36 * a.getResources().getDisplayMetrics().density), rows.getChildAt(i).getLayoutParams().height);
    }

    private int id(String name) { return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName()); }

    @Test
    public void aMissingExtraSavesNothingAndAFailedSaveSaysSo() {
        int today = date(0);
        save(4, today, 4000);
        // Without past_time or without my_date, nothing is saved and no toast appears.
        open(null, 4, today);
        open(4500L, 4, null);
        assertEquals(1, dao.get_today_game_count(today, 4));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The refused date makes the save fail; the screen still shows the stored rankings and a
        // toast with the code.
        ShowResultDialog a = open(4500L, 4, 19991231).get();   // a date Score.validate refuses
        assertEquals("4000", text(a, R.id.all_score1));
        assertEquals(ctx.getString(R.string.save_fail) + ":-100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tryAgainUnderTheLimitReopensTheGame() {
        ShowResultDialog a = open(2000L, 1005, date(0)).get();
        // Below the limit, try again starts NumberClick with the same kind and sound extras and
        // finishes this screen.
        click(a, R.string.try_again);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NumberClick.class.getName(), next.getComponent().getClassName());
        assertEquals(1005, next.getIntExtra("game_no", 0));
        assertEquals(1, next.getIntExtra("sound1", -1));
        assertEquals(0, next.getIntExtra("sound2", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = NumberClickTest.TABLET)
    public void atTheLimitTheRewardRaisesItOnce() {
        int today = date(0);
        // Nine seeded plays plus this one make ten today, which brings the reward offer instead of
        // a new game.
        for (int i = 0; i < 9; i++) save(105, today, 3000);
        ShowResultDialog a = open(2000L, 105, today).get();
        click(a, R.string.try_again);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.ad_show_ask), text(offer, R.id.messageTV));
        NumberClickTest.assertLaidOutWhole(offer);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(offer, R.id.ad_ok_Button);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.reward_get), text(thanks, android.R.id.message));
        // The reward count is keyed by the full kind, so rewardTime105 rises while rewardTime5
        // stays 0.
        assertEquals(1, pref.getInt("rewardTime105", 0));
        assertEquals(0, pref.getInt("rewardTime5", 0));
        click(a, R.string.try_again);
        assertEquals(NumberClick.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A later result screen reads the used reward back: at 15 plays only the limit message shows.
        for (int i = 0; i < 4; i++) save(105, today, 3000);
        ShowResultDialog b = open(2100L, 105, today).get();
        click(b, R.string.try_again);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.game_max_message), text(limit, R.id.messageTV));
        assertEquals(View.GONE, limit.findViewById(R.id.ad_cancel_Button).getVisibility());
        NumberClickTest.assertLaidOutWhole(limit);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = NumberClickTest.PHONE)
    public void atTheLimitOfflineShowsTheOfflineMessage() {
        int today = date(0);
        for (int i = 0; i < 9; i++) save(7, today, 3000);
        // Clears the active network, so the reward cannot be fetched.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShowResultDialog a = open(2000L, 7, today).get();
        click(a, R.string.try_again);
        NumberClickTest.assertLaidOutWhole(ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog(), R.id.ad_ok_Button);
        assertEquals(ctx.getString(R.string.ad_no_ready3), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // Offline, the reward count does not change.
        assertEquals(0, pref.getInt("rewardTime7", 0));
    }

    @Test
    public void backToTopOutsideJapaneseMarksTheReviewDone() {
        // Both times are 40 days back, so only the locale decides whether the prompt would show.
        pref.edit().putLong("last_review", System.currentTimeMillis() - 40 * DAY)
                .putLong("last_update", System.currentTimeMillis() - 40 * DAY).commit();
        ShowResultDialog a = open(2000L, 2, date(0)).get();
        click(a, R.string.go_top);
        assertTrue(a.isFinishing());
        assertTrue(pref.getBoolean("review_done", false));
        // Outside Japanese no dialog shows, yet review_done is still set so the prompt never
        // comes.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Kept so a test can recreate the screen while its review dialog is up.
     */
    private ActivityController<ShowResultDialog> shown;

    /** Japanese locale, review not done, last prompt and update long ago: back to top shows the review dialog. */
    private Dialog review(ShowResultDialog[] out, long reviewDaysAgo) {
        RuntimeEnvironment.setQualifiers("ja-rJP");
        Locale.setDefault(Locale.JAPAN);
        long now = System.currentTimeMillis();
        pref.edit().putBoolean("review_done", false).putLong("last_review", now - reviewDaysAgo * DAY)
                .putLong("last_update", now - 40 * DAY).commit();
        shown = open(2000L, 2, date(0));
        out[0] = shown.get();
        // Clears earlier dialogs, so the return value is null unless back-to-top shows one.
        ShadowDialog.reset();
        click(out[0], R.string.go_top);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backToTopInJapaneseAsksForAReview() {
        ShowResultDialog[] a = new ShowResultDialog[1];
        // Five days since the last prompt is too soon and six is enough, so the cutoff lies
        // between them.
        assertNull(review(a, 5));                         // last prompt only 5 days ago
        assertTrue(a[0].isFinishing());
        assertFalse(pref.getBoolean("review_done", true));
        assertEquals(NumberUtil.getRankDatefromDataNumber(date(0), Locale.JAPAN), text(a[0], R.id.all_star_date1));

        Dialog d = review(a, 6);
        assertTrue(d.isShowing());
        assertTrue(pref.getBoolean("review_done", false));
        // Once shown, review_done is set and last_review becomes Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, pref.getLong("last_review", 0));
        assertFalse(a[0].isFinishing());
        click(d, R.id.review_ok_button);
        Intent store = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package in its id query parameter.
        assertEquals("jp.gr.java_confi.kutze02.numberbrain", store.getData().getQueryParameter("id"));
        assertTrue(a[0].isFinishing());

        d = review(a, 30);                                // recreated, e.g. turned: the buttons still work
        shown.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the dialog is found through its fragment tag, and its buttons must
        // still work.
        d = ((DialogFragment) shown.get().getFragmentManager().findFragmentByTag("review_dialog")).getDialog();
        assertTrue(d.isShowing());
        click(d, R.id.no_review_btn);
        assertFalse(d.isShowing());

        d = review(a, 30);
        click(d, R.id.no_review_btn);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a[0]).getNextStartedActivity());
        assertTrue(a[0].isFinishing());

        d = review(a, 30);                                // no mail app: nothing opens
        click(d, R.id.send_mail_btn);
        assertNull(shadowOf(a[0]).getNextStartedActivity());
        assertTrue(a[0].isFinishing());

        // Registers a made-up activity that accepts mailto SENDTO, so the mail intent resolves and
        // starts.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter f = new IntentFilter(Intent.ACTION_SENDTO);
        f.addDataScheme("mailto");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(mail, f);
        d = review(a, 30);
        click(d, R.id.send_mail_btn);
        Intent sent = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        assertTrue(a[0].isFinishing());
    }

    @Test
    public void ranksCountStrictlyLowerScoresAndTiesShareARank() {
        int today = date(0);
        save(6, today, 10); save(6, today, 20); save(6, today, 20);
        // Rank is strictly lower scores plus one: ties at 20 share rank 2, and 21 ranks after all
        // three scores at 4.
        assertEquals(1, dao.get_today_ranking(10, today, 6));
        assertEquals(2, dao.get_today_ranking(20, today, 6));
        assertEquals(4, dao.get_today_ranking(21, today, 6));
        assertEquals(2, dao.get_all_ranking(20, 6));
        // Range 0 is the week from Sunday, 1 the week from Monday and 2 the month from the 1st.
        assertEquals(2, dao.get_week_or_month_ranking(20, 6, 0));
        assertEquals(2, dao.get_week_or_month_ranking(20, 6, 1));
        assertEquals(4, dao.get_week_or_month_ranking(21, 6, 2));
    }

    @Test
    public void weekStartsSundayOrMondayAndTheMonthOnTheFirst() {
        // One score a day for 40 days covers any week or month up to today.
        for (int d = 0; d < 40; d++) save(8, date(d), 100);
        Calendar c = Calendar.getInstance();
        int sunWeek = c.get(Calendar.DAY_OF_WEEK);              // Sunday = 1: days from Sunday up to today
        // Maps Monday to 1 and Sunday to 7, the number of days from Monday up to today.
        int monWeek = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int month = c.get(Calendar.DAY_OF_MONTH);
        assertEquals(sunWeek, dao.get_play_number_week_or_month(8, 0));
        // 500 is worse than every seeded 100, so its rank is the period's play count plus one.
        assertEquals(sunWeek + 1, dao.get_week_or_month_ranking(500, 8, 0));
        assertEquals(monWeek, dao.get_play_number_week_or_month(8, 1));
        assertEquals(monWeek + 1, dao.get_week_or_month_ranking(500, 8, 1));
        assertEquals(month, dao.get_play_number_week_or_month(8, 2));
        assertEquals(month + 1, dao.get_week_or_month_ranking(500, 8, 2));
    }

    @Test
    public void allTimeCoversOnlyTheLastYear() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        int yearAgo = NumberUtil.getDateNumber_from_Calendar(c);
        c.add(Calendar.DATE, 1);
        int dayAfter = NumberUtil.getDateNumber_from_Calendar(c);
        // Scores 400 days back and exactly a year back fall outside all-time; the day after a year
        // back counts.
        save(9, date(400), 10);
        save(9, yearAgo, 20);
        save(9, dayAfter, 30);
        save(9, date(0), 40);
        assertEquals(2, dao.get_play_number(9));
        assertEquals(2, dao.get_all_ranking(40, 9));
        assertEquals(1, dao.get_all_ranking(30, 9));
        assertEquals(2, dao.getAllScore(9, 5).size());
        // The best all-time score comes first, here the 30 from the day after a year back.
        assertEquals(30, dao.getAllScore(9, 5).get(0).getResult_score());
        assertEquals(dayAfter, dao.getAllScore(9, 5).get(0).getMyDate());
    }
}
