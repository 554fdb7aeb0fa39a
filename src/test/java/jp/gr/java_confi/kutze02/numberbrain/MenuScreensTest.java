/*
 * Exercises the menu screen, ShowMenu, and the screens it opens: game details, score list,
 * settings, about and delete-all. Helpers find buttons by their label text, press them, idle the
 * main looper, and build the started activity from the queued intent, so each test walks the app
 * as a user would. Scores go straight into the database with chosen dates, and settings are read
 * back from default shared preferences. Settings are then followed through the home screen into
 * NumberClick and ShowResultDialog. The default locale is captured when the class loads and
 * restored after each test, because some tests switch to Japan.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(LOCALE);
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves a resource id by name so numbered views such as game1 to game10 can be reached in
     * loops.
     */
    static int id(String name, String type) {
        return ctx().getResources().getIdentifier(name, type, ctx().getPackageName());
    }

    static ScoreDao dao() {
        return new ScoreDao(new DatabaseHelper(ctx()).getWritableDatabase());
    }

    /**
     * Date number for the given number of days before today; 0 is today.
     */
    static int day(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -back);
        return NumberUtil.getDateNumber_from_Calendar(c);
    }

    /**
     * Saves one row per score under one game number and date, then closes the database.
     */
    static void save(int game, int date, long... scores) {
        SQLiteDatabase db = new DatabaseHelper(ctx()).getWritableDatabase();
        for (long v : scores) {
            Score s = new Score();
            s.setMyDate(date);
            s.setGameNo(game);
            s.setResult_score(v);
            new ScoreDao(db).save_game_data(s);
        }
        db.close();
    }

    /**
     * Keys are split on spaces and matched to values by position. A missing key reads -1 and so
     * fails any expected value other than -1.
     */
    static void assertPrefs(String keys, int... values) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx());
        String[] k = keys.split(" ");
        for (int i = 0; i < k.length; i++) assertEquals(k[i], values[i], p.getInt(k[i], -1));
    }

    /** The last view showing this text (a screen's own close button follows its panels'). */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // Children are searched from last to first, so a later match wins over an earlier one.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void press(Activity a, int label) {
        find(a.getWindow().getDecorView(), a.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int... ids) {
        for (int i : ids) a.findViewById(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static ShowMenu menu() {
        return Robolectric.buildActivity(ShowMenu.class).setup().get();
    }

    /** Presses the button with this label and starts the screen it asked for. */
    static <T extends Activity> T open(Activity from, int label, Class<T> cls) {
        press(from, label);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Builds the target with the queued intent, runs setup and makes it visible.
        return Robolectric.buildActivity(cls, i).setup().visible().get();
    }

    @Test
    public void gameDetailsShowEachGamesPictureAndHowTo() {
        ShowMenu m = menu();
        View panel = m.findViewById(R.id.game_detalLL);
        assertFalse(shown(panel));
        press(m, R.string.game_details);
        assertTrue(shown(panel));
        for (int g = 1; g <= 10; g++) {
            // Each game's how-to section sits inside game_setumeiN and stays hidden until that
            // game's row is clicked.
            View s = m.findViewById(id("game_setumei" + g, "id")).findViewById(R.id.setumeiLL);
            assertFalse(shown(s));
            click(m, id("game" + g, "id"));
            assertTrue(shown(s));
            ImageView iv = s.findViewById(R.id.game_imageIV);
            assertEquals(id("game_detail" + g, "drawable"), shadowOf(iv.getDrawable()).getCreatedFromResId());
            assertEquals(m.getString(id("game_sub_detail" + g, "string")),
                    ((TextView) s.findViewById(R.id.howtoTV)).getText().toString());
        }
        click(m, R.id.game_detail_close_btn);
        assertFalse(shown(panel));
    }

    /**
     * Joins the ten cells prefix1 to prefix10 with spaces and trims the ends. A single score of
     * 700 followed by nine empty cells gives "700".
     */
    static String column(Activity a, String prefix) {
        StringBuilder r = new StringBuilder();
        for (int i = 1; i <= 10; i++) r.append(text(a, id(prefix + i, "id"))).append(' ');
        return r.toString().trim();
    }

    /**
     * The selected level's button has alpha 1; the other two have alpha 0.5.
     */
    static void assertLevel(Activity a, int id) {
        for (int b : new int[]{R.id.easy_list_btn, R.id.normal_list_btn, R.id.hard_list_btn})
            assertEquals(b == id ? 1f : 0.5f, a.findViewById(b).getAlpha(), 0);
    }

    @Test
    public void scoreListShowsTodaysAndAllTimeTopTenLowestFirst() {
        // Of the twelve scores for today, 5000 and 9000 fall outside the lowest ten. For all time,
        // the 900 from 40 days ago enters and 4400 drops out.
        save(1, day(0), 5000, 1200, 3400, 1100, 2000, 1900, 4400, 1800, 1700, 2500, 1300, 9000);
        save(1, day(40), 900);
        save(1001, day(0), 700);
        ShowScoreList l = open(menu(), R.string.score_list, ShowScoreList.class);
        assertEquals(l.getString(R.string.game_title1), text(l, R.id.game_title));
        assertLevel(l, R.id.normal_list_btn);
        assertEquals("1100 1200 1300 1700 1800 1900 2000 2500 3400 4400", column(l, "today_score"));
        assertEquals("900 1100 1200 1300 1700 1800 1900 2000 2500 3400", column(l, "all_score"));
        // Hard for game 1 reads kind 1001, which has only today's 700.
        click(l, R.id.hard_list_btn);
        assertLevel(l, R.id.hard_list_btn);
        assertEquals("700", column(l, "today_score"));
        press(l, R.string.close);
        assertTrue(l.isFinishing());
    }

    @Test
    public void levelButtonsFollowTheGameAndPagingWrapsToNormal() {
        save(2, day(0), 2222);
        save(1001, day(0), 1001);
        ShowScoreList l = open(menu(), R.string.score_list, ShowScoreList.class);
        // Eleven presses of go walk games 1 to 10 and wrap back to 1. The loop therefore leaves
        // game 2 showing.
        for (int g = 1; g <= 11; g++) {
            int game = (g - 1) % 10 + 1;
            assertEquals(l.getString(id("game_title" + game, "string")), text(l, R.id.game_title));
            // Easy and hard buttons appear only for games that have those levels, matching the
            // home screen's panels.
            assertEquals("easy " + game, Arrays.asList(2, 3, 4, 5, 8, 9).contains(game),
                    shown(l.findViewById(R.id.easy_list_btn)));
            assertEquals("hard " + game, Arrays.asList(1, 2, 4, 5, 6, 7, 10).contains(game),
                    shown(l.findViewById(R.id.hard_list_btn)));
            click(l, R.id.go_btn);
        }
        // From game 2, back twice goes to 1 and then wraps to 10.
        click(l, R.id.back_btn, R.id.back_btn);
        assertEquals(l.getString(R.string.game_title10), text(l, R.id.game_title));
        click(l, R.id.go_btn, R.id.hard_list_btn);
        assertEquals("1001", text(l, R.id.today_score1));
        // Paging to game 2 resets the level to normal, so its normal score 2222 shows.
        click(l, R.id.go_btn);
        assertLevel(l, R.id.normal_list_btn);
        assertEquals("2222", text(l, R.id.today_score1));
    }

    @Test
    public void scoreListDeletesRowsOlderThanOneYear() {
        // Rows dated one year and one day ago are deleted when the list opens. A row exactly one
        // year old stays, along with today's row.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        int yearAgo = NumberUtil.getDateNumber_from_Calendar(c);
        c.add(Calendar.DATE, -1);
        save(3, NumberUtil.getDateNumber_from_Calendar(c), 800);
        save(3, yearAgo, 900);
        save(3, day(0), 1000);
        open(menu(), R.string.score_list, ShowScoreList.class);
        List<Score> left = dao().getAllData();
        assertEquals(2, left.size());
        assertEquals(yearAgo, left.get(0).getMyDate());
    }

    /** Pairs of a radio group and the button it has checked. */
    static void assertChecked(Activity s, int... pairs) {
        // Arguments alternate: a radio group id, then the button id it must have checked.
        for (int i = 0; i < pairs.length; i += 2)
            assertEquals(pairs[i + 1], ((RadioGroup) s.findViewById(pairs[i])).getCheckedRadioButtonId());
    }

    static void assertPanel(TextView cell, int font, int color) {
        // The expected text size is the dp size NumberUtil gives for the font step, converted to
        // pixels for this display. The background colors must equal NumberUtil's panel colors for
        // the color choice.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NumberUtil.getPanelFontSize(font),
                cell.getResources().getDisplayMetrics());
        assertEquals(px, cell.getTextSize(), 0.01);
        assertArrayEquals(NumberUtil.changePanelBtn(cell.getResources(), color).getColors(),
                ((GradientDrawable) cell.getBackground()).getColors());
    }

    @Test
    public void settingsAreStoredAtOnceShownOnReopeningAndReachTheGame() {
        ShowSetting s = open(menu(), R.string.settings, ShowSetting.class);
        // Each click stores its setting at once; zoomin_font is pressed twice.
        click(s, R.id.setting1, R.id.seikaiRB2, R.id.fuseikaiRB3, R.id.colorNumberTV4, R.id.zoomin_font, R.id.zoomin_font,
                R.id.last_touchRB2, R.id.week_startRB2);
        assertPrefs("sound1 sound2 number_color fontprogress last_touch range_type", 1, 2, 4, 4, 1, 1);
        assertPanel(s.findViewById(R.id.numberTV3), 4, 4);

        // A fresh settings screen must show the stored choices.
        s = open(menu(), R.string.settings, ShowSetting.class);
        assertChecked(s, R.id.soundRG1, R.id.seikaiRB2, R.id.soundRG2, R.id.fuseikaiRB3,
                R.id.last_touchRG, R.id.last_touchRB2, R.id.week_startRG, R.id.week_startRB2);
        assertEquals(4, ((SeekBar) s.findViewById(R.id.font_seek)).getProgress());
        assertPanel(s.findViewById(R.id.numberTV0), 4, 4);
        press(s, R.string.close);
        assertTrue(s.isFinishing());

        // and they reach the game (sound1 and sound2 through the home screen) and the result
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The panel and its normal button are clicked without idling; the start intent is already
        // queued.
        View panel = home.findViewById(R.id.game2LL);
        panel.performClick();
        panel.findViewById(R.id.normal_btn).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("1 2", play.getIntExtra("sound1", 0) + " " + play.getIntExtra("sound2", 0));
        NumberClick game = Robolectric.buildActivity(NumberClick.class, play).setup().get();
        assertPanel(game.findViewById(R.id.numberTV0), 4, 4);
        // With last_touch 1, the game hides its last-touch row.
        assertFalse(shown(game.findViewById(R.id.last_touchLL)));

        // This score lies in the week that starts on Monday only on a Sunday, and in the week
        // that starts on Sunday only on the other days.
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        save(2, day(dow == Calendar.SUNDAY ? 1 : dow - 1), 900);
        save(2, day(0), 1000);
        Intent result = new Intent(game, ShowResultDialog.class).putExtra("past_time", 1100L)
                .putExtra("miss_num", 0).putExtra("game_no", 2).putExtra("my_date", day(0))
                .putExtra("sound1", 1).putExtra("sound2", 2);
        ShowResultDialog r = Robolectric.buildActivity(ShowResultDialog.class, result).setup().get();
        // The result of 1100 ranks behind 1000, and behind 900 when that row falls in the week.
        // That makes it third of three on a Sunday and second of two on other days.
        String n = dow == Calendar.SUNDAY ? "3" : "2";
        assertEquals(n + r.getString(R.string.rank) + " / " + n, text(r, R.id.weekly_rank));
    }

    @Test
    public void fontZoomStaysWithinTheSevenSizes() {
        ShowSetting s = open(menu(), R.string.settings, ShowSetting.class);
        // Nine presses in either direction stop at the ends, steps 6 and 0, and the panel follows
        // the stored step.
        for (int i = 0; i < 9; i++) click(s, R.id.zoomin_font);
        assertPrefs("fontprogress", 6);
        assertPanel(s.findViewById(R.id.numberTV0), 6, 0);
        for (int i = 0; i < 9; i++) click(s, R.id.zoomout_font);
        assertPrefs("fontprogress", 0);
        assertPanel(s.findViewById(R.id.numberTV0), 0, 0);
    }

    static View testButton(Activity s, int panel) {
        return find(s.findViewById(panel), s.getString(R.string.test));
    }

    @Test
    public void soundTestsPreviewTheSignalOrSayThereIsNone() throws Exception {
        Vibrator vib = (Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator, the first wrong-answer choice is disabled, a note is shown, and the
        // second choice is checked.
        shadowOf(vib).setHasVibrator(false);
        ShowSetting s = open(menu(), R.string.settings, ShowSetting.class);
        assertFalse(s.findViewById(R.id.fuseikaiRB1).isEnabled());
        assertTrue(shown(s.findViewById(R.id.vibTV)));
        assertChecked(s, R.id.soundRG2, R.id.fuseikaiRB2);
        testButton(s, R.id.setting_detalLL1).performClick();
        testButton(s, R.id.setting_detalLL2).performClick();
        // The sound pool is private and nothing else shows what it played.
        Field f = ShowSetting.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        SoundPool pool = (SoundPool) f.get(s);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.seikai) && shadowOf(pool).wasResourcePlayed(R.raw.fuseikai));
        assertEquals(0, ShadowToast.shownToastCount());
        // After these choices both test buttons show the same toast and play nothing.
        click(s, R.id.seikaiRB2, R.id.fuseikaiRB3);
        testButton(s, R.id.setting_detalLL1).performClick();
        testButton(s, R.id.setting_detalLL2).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("音は鳴りません", ShadowToast.getTextOfLatestToast());

        shadowOf(vib).setHasVibrator(true);
        s = open(menu(), R.string.settings, ShowSetting.class);
        assertFalse(shown(s.findViewById(R.id.vibTV)));
        // With a vibrator the first choice is enabled, stores sound2 as 0, and its test button
        // vibrates.
        click(s, R.id.fuseikaiRB1);
        assertPrefs("sound2", 0);
        testButton(s, R.id.setting_detalLL2).performClick();
        assertTrue(shadowOf(vib).isVibrating());
    }

    @Test
    public void aboutShowsTheVersionAndOffersMailOnlyInJapan() throws Exception {
        // Starts the home screen once before the about screen is opened.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShowAbout a = open(menu(), R.string.about, ShowAbout.class);
        assertEquals("【" + a.getString(R.string.version) + "1.701】", text(a, R.id.versionTV));
        assertFalse(shown(a.findViewById(R.id.mailTxt)) || shown(a.findViewById(R.id.btn_mail)));
        press(a, R.string.close);
        assertTrue(a.isFinishing());

        // The mail option needs the Japanese configuration, the Japan locale and an installed
        // activity that accepts mailto SENDTO intents.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        Locale.setDefault(Locale.JAPAN);
        ComponentName mailer = new ComponentName("app.example.mail", "app.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(ctx().getPackageManager()).addActivityIfNotPresent(mailer);
        shadowOf(ctx().getPackageManager()).addIntentFilterForActivity(mailer, mailto);
        a = open(menu(), R.string.about, ShowAbout.class);
        assertTrue(shown(a.findViewById(R.id.mailTxt)) && shown(a.findViewById(R.id.btn_mail)));
        click(a, R.id.btn_mail);
        Intent mail = shadowOf(a).getNextStartedActivity();
        // The mail button starts a SENDTO intent with the bare "mailto:" data.
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
    }

    @Test
    public void deleteAllAsksFirstAndOnlyWarnsWhenThereAreNoScores() {
        ShowMenu m = menu();
        // With no scores stored, only the caution toast appears and no dialog opens.
        press(m, R.string.delete_all);
        assertEquals(m.getString(R.string.delete_caution), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        save(4, day(0), 1000, 2000);
        press(m, R.string.delete_all);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.cancel_Button).performClick();
        assertFalse(d.isShowing());
        // Cancel closes the dialog and keeps both rows; OK deletes them all and shows the
        // completion toast.
        assertEquals(2, dao().getDataNum());
        press(m, R.string.delete_all);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok_Button).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, dao().getDataNum());
        assertEquals(m.getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShowMenu m = open(home, R.string.menu, ShowMenu.class);
        // Going back finishes the menu and starts nothing, returning to the home screen below it.
        press(m, R.string.back_home);
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
