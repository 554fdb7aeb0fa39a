/*
 * Drives the home screen, MainActivity, under Robolectric. Each test seeds preferences and today's
 * score rows, starts the activity and taps game panels and buttons. It then checks the views, the
 * dialogs that appear and the intents queued for NumberClick, ShowSetting and ShowMenu. Taps go
 * through a helper that idles the main looper afterwards, so posted work has run before any
 * assertion. Play counts come from rows saved for today under a kind number that packs game and
 * level. The daily limit of ten per kind becomes fifteen once a reward is stored for that kind,
 * and a new day clears those rewards.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The four id arrays are indexed by level: 0 easy, 1 normal, 2 hard. kind() uses the same
     * order.
     */
    private static final int[] LEVEL_IDS = {R.id.easyLL, R.id.normalLL, R.id.hardLL};
    private static final int[] DETAIL_IDS = {R.id.easy_detail, R.id.normal_detail, R.id.hard_detail};
    private static final int[] BTN_IDS = {R.id.easy_btn, R.id.normal_btn, R.id.hard_btn};
    private static final int[] FACE_IDS = {R.id.gameLevelTV1, R.id.gameLevelTV2, R.id.gameLevelTV3};
    /**
     * Index 0 is 0, which matches an ImageView with no drawable in the face check. Indexes 1 to 6
     * are the face drawables, picked by the digits of the expected strings in the panel test.
     */
    private static final int[] FACES = {0, R.drawable.face1, R.drawable.face2, R.drawable.face3,
            R.drawable.face4, R.drawable.face5, R.drawable.face6};

    /**
     * Builds the panel's resource name, game1LL to game10LL, and resolves it at run time, so the
     * ten panels can be reached in a loop.
     */
    private static View panel(MainActivity a, int game) {
        return a.findViewById(a.getResources().getIdentifier("game" + game + "LL", "id", a.getPackageName()));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Today's date number. Rows saved with it count as today's plays on the home screen.
     */
    private static int today() {
        return NumberUtil.getDateNumber_from_Calendar(Calendar.getInstance());
    }

    /**
     * Packs game and level into the stored game number. For game 2, easy gives 102, normal gives 2
     * and hard gives 1002.
     */
    private static int kind(int game, int level) {
        return level == 0 ? 100 + game : level == 1 ? game : 1000 + game;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * setup() runs create, start and resume. Idling then runs whatever those steps posted to the
     * main looper before the test looks at the screen.
     */
    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** Taps the game's panel and returns it. */
    private static View open(MainActivity a, int game) {
        click(panel(a, game));
        return panel(a, game);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Writes n rows for today under one kind. Each row is one play against that kind's daily
     * limit. The timing and score values do not matter to these tests.
     */
    private static void save(int kind, int n) {
        ScoreDao dao = new ScoreDao(new DatabaseHelper(app()).getWritableDatabase());
        for (int i = 0; i < n; i++) {
            Score s = new Score();
            s.setMyDate(today());
            s.setGameNo(kind);
            s.setChallengeNo(1);
            s.setResult_second(5000);
            s.setResult_score(5000);
            dao.save_game_data(s);
        }
    }

    /**
     * Pops the next queued start intent, so a later null check sees only starts made after this
     * call. It fails if nothing was started or if the target class differs.
     */
    private static Intent started(MainActivity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void startsWithTenTitledGamePanels() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 1; i <= 10; i++) {
            int titleId = a.getResources().getIdentifier("game_title" + i, "string", a.getPackageName());
            TextView title = panel(a, i).findViewById(R.id.gameTitleTV);
            // Each title reads the game number, a colon, then that game's game_titleN string, for
            // example "3:" followed by game_title3.
            assertEquals(i + ":" + a.getString(titleId), title.getText().toString());
            assertEquals(View.GONE, panel(a, i).findViewById(R.id.game_contentLL).getVisibility());
        }
    }

    @Test
    public void panelsOpenOneAtATimeWithLevelsCountsFacesAndHowTo() {
        prefs().edit().putBoolean("tutorial_flg", true).commit();
        // Two normal plays of game 3 must show as "2/10". The ten hard rows of game 3 and the ten
        // rows of game 4 must not add to that count.
        save(3, 2);
        save(1003, 10); // game 3 has no hard level
        save(4, 10); // another game's plays do not count
        MainActivity a = start();
        // One string per game, with one digit per level indexing FACES. Game 1's "023" expects no
        // easy face, face2 for normal and face3 for hard.
        String[] faces = {"023", "123", "230", "234", "456", "023", "046", "120", "130", "012"};
        for (int g = 1; g <= 10; g++) {
            View p = open(a, g);
            // Opening a panel must close whichever panel was open before, so exactly one content
            // area is visible.
            for (int j = 1; j <= 10; j++) {
                assertEquals("game " + g + " open, panel " + j, j == g ? View.VISIBLE : View.GONE,
                        panel(a, j).findViewById(R.id.game_contentLL).getVisibility());
            }
            // These game sets must match the level buttons the score list shows in
            // MenuScreensTest.
            boolean noEasy = g == 1 || g == 6 || g == 7 || g == 10;
            boolean noHard = g == 3 || g == 8 || g == 9;
            assertEquals(noEasy ? View.GONE : View.VISIBLE, p.findViewById(R.id.easyLL).getVisibility());
            assertEquals(View.VISIBLE, p.findViewById(R.id.normalLL).getVisibility());
            assertEquals(noHard ? View.GONE : View.VISIBLE, p.findViewById(R.id.hardLL).getVisibility());
            // The detail counts only normal plays of the opened game. Easy always reads "0/10",
            // even when its row is hidden.
            assertEquals(g == 3 ? "2/10" : g == 4 ? "10/10" : "0/10", text(p, R.id.normal_detail));
            assertEquals("0/10", text(p, R.id.easy_detail));
            for (int l = 0; l < 3; l++) {
                ImageView iv = p.findViewById(FACE_IDS[l]);
                // A missing drawable maps to 0, so it compares equal to FACES[0].
                int res = iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
                assertEquals("game " + g + " level " + l, FACES[faces[g - 1].charAt(l) - '0'], res);
            }
        }
        View p = open(a, 3);
        // The loop ended with game 10 open, so opening game 3 must collapse it.
        assertEquals(View.GONE, panel(a, 10).findViewById(R.id.game_contentLL).getVisibility());
        View setumei = p.findViewById(R.id.setumeiLL);
        assertEquals(View.GONE, setumei.getVisibility());
        click(p.findViewById(R.id.showSetsumeiTV));
        assertEquals(View.VISIBLE, setumei.getVisibility());
        assertEquals(a.getString(R.string.game_sub_detail3), text(p, R.id.howtoTV));
        assertEquals(R.drawable.game_detail3,
                shadowOf(p.findViewById(R.id.game_imageIV).getBackground()).getCreatedFromResId());
        click(p.findViewById(R.id.showSetsumeiTV));
        assertEquals(View.GONE, setumei.getVisibility());
        assertEquals("", text(p, R.id.howtoTV));
        // Tapping the open panel's header once more collapses it.
        click(panel(a, 3));
        assertEquals(View.GONE, p.findViewById(R.id.game_contentLL).getVisibility());
    }

    @Test
    public void startButtonsOpenNumberClickWithKindAndSounds() {
        // The two sound preferences must travel to NumberClick as intent extras.
        prefs().edit().putBoolean("tutorial_flg", true).putInt("sound1", 1).putInt("sound2", 2).commit();
        MainActivity a = start();
        View p = open(a, 2);
        for (int l = 0; l < 3; l++) {
            // Every level's start button launches NumberClick with the packed kind: 102, 2 and
            // 1002 here.
            click(p.findViewById(BTN_IDS[l]));
            Intent i = started(a, NumberClick.class);
            assertEquals(kind(2, l), i.getIntExtra("game_no", -1));
            assertEquals(1, i.getIntExtra("sound1", -1));
            assertEquals(2, i.getIntExtra("sound2", -1));
        }
    }

    @Test
    @Config(qualifiers = NumberClickTest.PHONE)
    public void tenPlaysOfferTheAdAndItsRewardRaisesTheLimitToFifteenOnce() {
        prefs().edit().putBoolean("tutorial_flg", true).commit();
        // Ten hard plays of game 4 reach the limit, so the start button must offer the ad instead
        // of launching.
        save(1004, 10);
        MainActivity a = start();
        View p = open(a, 4);
        assertEquals("10/10", text(p, R.id.hard_detail));
        click(p.findViewById(R.id.hard_btn));
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ad_show_ask), text(offer, R.id.messageTV));
        NumberClickTest.assertLaidOutWhole(offer);

        // Accepting the offer stores reward count 1 under rewardTime1004. Only the hard limit
        // grows to 15; normal stays at 10.
        click(offer.findViewById(R.id.ad_ok_Button));
        assertFalse(offer.isShowing());
        assertEquals(a.getString(R.string.reward_get), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(1, prefs().getInt("rewardTime1004", 0));
        assertEquals("10/15", text(p, R.id.hard_detail));
        assertEquals("0/10", text(p, R.id.normal_detail));
        click(p.findViewById(R.id.hard_btn));
        assertEquals(1004, started(a, NumberClick.class).getIntExtra("game_no", -1));

        // Five more plays make 15 of 15. The raised limit is used up, and no second offer is made:
        // a max-plays message with only the OK button appears.
        save(1004, 5);
        click(p.findViewById(R.id.hard_btn));
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog max = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.game_max_message), text(max, R.id.messageTV));
        assertEquals(View.GONE, max.findViewById(R.id.ad_cancel_Button).getVisibility());
        NumberClickTest.assertLaidOutWhole(max);
        click(max.findViewById(R.id.ad_ok_Button));
        assertFalse(max.isShowing());
    }

    @Test
    @Config(qualifiers = NumberClickTest.TABLET)
    public void offlineAdOfferEndsInTheNoConnectionMessageAndOnlineTheNextOfferPays() {
        prefs().edit().putBoolean("tutorial_flg", true).commit();
        // Keeps the current network info so it can be put back after the offline half.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the ad cannot load, so accepting the offer ends in the
        // ad_no_ready3 message.
        shadowOf(cm).setActiveNetworkInfo(null);
        save(3, 10);
        MainActivity a = start();
        View p = open(a, 3);
        click(p.findViewById(R.id.normal_btn));
        NumberClickTest.assertLaidOutWhole(ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ad_ok_Button));
        assertEquals(a.getString(R.string.ad_no_ready3), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // The failed offer stores no reward and leaves the limit at 10.
        assertEquals(0, prefs().getInt("rewardTime3", 0));
        assertEquals("10/10", text(p, R.id.normal_detail));

        // The load that failed at start is tried again when the offer opens once more.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(p.findViewById(R.id.normal_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ad_ok_Button));
        assertEquals(a.getString(R.string.reward_get), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals("10/15", text(p, R.id.normal_detail));
    }

    @Test
    public void limitPerLevelFollowsTheStoredRewardOfThatGameAndLevel() {
        // Rewards for easy game 5, normal game 7 and hard game 10, each saved today.
        prefs().edit().putBoolean("tutorial_flg", true).putInt("todayDateforGameCount", today())
                .putInt("rewardTime105", 1).putInt("rewardTime7", 1).putInt("rewardTime1010", 1).commit();
        // Game 5 shows all three levels, while games 7 and 10 have no easy level. That gives 3 + 2
        // + 2 = 7 checked levels.
        int[] games = {5, 7, 10};
        for (int g : games) {
            for (int l = 0; l < 3; l++) save(kind(g, l), 10);
        }
        MainActivity a = start();
        int checked = 0;
        for (int g : games) {
            View p = open(a, g);
            for (int l = 0; l < 3; l++) {
                // Hidden levels have no button to test, so they are skipped.
                if (p.findViewById(LEVEL_IDS[l]).getVisibility() != View.VISIBLE) continue;
                int k = kind(g, l);
                boolean rewarded = k == 105 || k == 7 || k == 1010;
                assertEquals("kind " + k, rewarded ? "10/15" : "10/10", text(p, DETAIL_IDS[l]));
                click(p.findViewById(BTN_IDS[l]));
                if (rewarded) {
                    assertEquals(k, started(a, NumberClick.class).getIntExtra("game_no", -1));
                } else {
                    assertNull("kind " + k, shadowOf(a).getNextStartedActivity());
                    Dialog d = ShadowDialog.getLatestDialog();
                    assertEquals(a.getString(R.string.ad_show_ask), text(d, R.id.messageTV));
                    // Dismissing the offer keeps it from being taken for the next level's dialog.
                    d.dismiss();
                }
                checked++;
            }
        }
        assertEquals(7, checked);
    }

    @Test
    public void newDayClearsTheRewardsInStorageAndOnScreen() {
        // Rewards for normal and easy game 2, dated today, so the first look shows 10/15.
        prefs().edit().putBoolean("tutorial_flg", true).putInt("todayDateforGameCount", today())
                .putInt("rewardTime2", 1).putInt("rewardTime102", 1).commit();
        save(2, 10);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals("10/15", text(open(a, 2), R.id.normal_detail));
        // The activity is left and resumed when the stored day is no longer today.
        c.pause();
        // Moves the stored day into the past. Resuming must then see a new day.
        prefs().edit().putInt("todayDateforGameCount", 20000101).commit();
        c.resume();
        idle();
        // The resume wrote today's date back and zeroed both reward keys.
        assertEquals(today(), prefs().getInt("todayDateforGameCount", 0));
        assertEquals(0, prefs().getInt("rewardTime2", -1));
        assertEquals(0, prefs().getInt("rewardTime102", -1));
        View p = open(a, 2);
        assertEquals("10/10", text(p, R.id.normal_detail));
        assertEquals("0/10", text(p, R.id.easy_detail));
        // Back at 10 of 10 without a reward, so nothing is launched.
        click(p.findViewById(R.id.normal_btn));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstRunOffersTheTutorialOnceAndNoUpdateNotice() {
        // With no tutorial_flg stored, starting shows exactly one dialog, the tutorial offer, and
        // no update notice.
        MainActivity a = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog t = ShadowDialog.getLatestDialog();
        click(t.findViewById(R.id.no_Button));
        assertFalse(t.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Declining stored the answer, so a second start shows no further dialog.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Removing the flag brings the offer back. Accepting it launches ShowSetting and closes
        // the dialog.
        prefs().edit().remove("tutorial_flg").commit();
        MainActivity b = start();
        Dialog t2 = ShadowDialog.getLatestDialog();
        click(t2.findViewById(R.id.yes_Button));
        started(b, ShowSetting.class);
        assertFalse(t2.isShowing());
    }

    /** Starts the home screen with the given stored version; returns the update notice's text, or null. */
    private static String notice(int saved, boolean reviewed) {
        // Sets tutorial_flg so that any new dialog counted after start() can only be the update
        // notice.
        prefs().edit().putBoolean("tutorial_flg", true).putInt("VersionCode", saved)
                .putBoolean("review_done", reviewed).commit();
        int before = ShadowDialog.getShownDialogs().size();
        start();
        if (ShadowDialog.getShownDialogs().size() == before) return null;
        Dialog d = ShadowDialog.getLatestDialog();
        String s = text(d, R.id.updateTV);
        click(d.findViewById(R.id.ok_Button));
        assertFalse(d.isShowing());
        return s;
    }

    @Test
    public void updateNoticeShowsForStoredVersionsTwoToSixteenOncePerUpgrade() {
        Context c = app();
        // A stored version of 2 or 16 shows the notice, and 17 shows none.
        assertEquals(c.getString(R.string.update_msg), notice(2, false));
        assertEquals(c.getString(R.string.update_msg), notice(16, false));
        assertNull(notice(17, false));
        Locale old = Locale.getDefault();
        try {
            // Under the Japanese locale the notice text depends on the stored version: 16 gives
            // update_msg2 and 15 gives update_msg3.
            Locale.setDefault(Locale.JAPAN);
            assertEquals(c.getString(R.string.update_msg2), notice(16, false));
            assertEquals(c.getString(R.string.update_msg3), notice(15, false));
        } finally {
            Locale.setDefault(old);
        }
        // After an upgrade the new version is stored, also once the review is done.
        assertEquals(c.getString(R.string.update_msg), notice(16, true));
        // Showing the notice stored version code 17 and name "1.701".
        assertEquals(17, prefs().getInt("VersionCode", 0));
        assertEquals("1.701", prefs().getString("VersionName", ""));
        // With 17 now stored, the next start must show no dialog.
        int before = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuButtonOpensShowMenu() {
        prefs().edit().putBoolean("tutorial_flg", true).commit();
        MainActivity a = start();
        // The menu button is the first child of the first view inside the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        click(root.getChildAt(0));
        started(a, ShowMenu.class);
    }
}
