/*
 * Robolectric tests that start the NumberClick game activity with "game_no", "sound1" and "sound2"
 * extras, read its 16 tiles as text and tap them in the order each kind's rule asks until the
 * result dialog appears. play works out the rule from kind % 100 and checks the board's shape and
 * header texts before tapping. checkResult then checks the dialog's texts and the ShowResultDialog
 * intent it starts. Other tests cover misses and their feedback, the memory mode's start button
 * and quit prompt, and preference-driven tile size, colour and last-touch row. assertLaidOutWhole
 * is also used by ResultScreenTest and relies on native graphics so text layouts have real sizes.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so dialogs can be checked for cut texts and buttons
@RunWith(RobolectricTestRunner.class)
public class NumberClickTest {

    /**
     * Variant kinds reduce to a base rule through kind % 100, so 108 and 1007 are played as rules
     * 8 and 7.
     */
    private static final int[] KINDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 102, 103, 104, 105, 108, 109,
            1001, 1002, 1004, 1005, 1006, 1007, 1010};
    /**
     * Raising this replays the whole list of kinds that many times.
     */
    private static final int ROUNDS = 1; // boards per kind
    static final String PHONE = "w360dp-h640dp-xhdpi", TABLET = "sw600dp";

    private static NumberClick open(int kind, int sound1, int sound2) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NumberClick.class)
                .putExtra("game_no", kind).putExtra("sound1", sound1).putExtra("sound2", sound2);
        // setup() runs create, start and resume, so the tiles are laid out before any test reads
        // them.
        return Robolectric.buildActivity(NumberClick.class, i).setup().get();
    }

    private static Dialog showing() {
        // The latest dialog may be one already dismissed, so only a dialog still showing counts
        // and null means none is up.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Runs the tasks posted to the main looper, so whatever a click schedules, such as a dialog,
     * exists before the next assert.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Fails when a shown text or button of the dialog is not laid out whole inside its window. */
    static void assertLaidOutWhole(Dialog d) {
        idle();
        // The decor view serves both as the root and as the starting view, so each text is
        // measured against the whole window from offset 0,0.
        assertLaidOutWhole(d.getWindow().getDecorView(), d.getWindow().getDecorView(), 0, 0);
    }

    private static void assertLaidOutWhole(View root, View v, int x, int y) {
        // A hidden or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Adds each ancestor's left and top, so a child at left 10 inside a group at left 20 gets
        // x 30 in window coordinates.
        x += v.getLeft(); y += v.getTop();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertLaidOutWhole(root, ((ViewGroup) v).getChildAt(i), x, y);
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            TextView t = (TextView) v;
            String at = "\"" + t.getText() + "\" " + t.getWidth() + "x" + t.getHeight() + " at " + x + "," + y + " in " + root.getWidth() + "x" + root.getHeight();
            // The text layout must fit inside the view's height less its compound paddings; a
            // taller layout means lines are cut off.
            assertTrue(at, t.getWidth() > 0 && t.getLayout() != null && t.getHeight() >= t.getMinHeight()
                    && t.getLayout().getHeight() <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom());
            // The view's rectangle must also lie wholly inside the root window.
            assertTrue(at, x >= 0 && y >= 0 && x + t.getWidth() <= root.getWidth() && y + t.getHeight() <= root.getHeight());
        }
    }

    private static TextView tile(Activity a, int n) {
        // Tiles are looked up by resource name, so the ids must stay numberTV0 to numberTV15.
        return a.findViewById(a.getResources().getIdentifier("numberTV" + n, "id", a.getPackageName()));
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static void tap(View v) { v.performClick(); idle(); }

    /** The board as a player sees it before playing: each tile's text, "" for a blank tile. */
    private static String[] read(Activity a) {
        String[] b = new String[16];
        for (int n = 0; n < 16; n++) b[n] = tile(a, n).getText().toString();
        return b;
    }

    private static Map<Integer, List<Integer>> tilesByValue(String[] board) {
        Map<Integer, List<Integer>> m = new HashMap<>();
        for (int n = 0; n < 16; n++) {
            if (board[n].isEmpty()) continue;
            // parseInt throws on any other text, so every non-blank tile must show an integer;
            // each value maps to the tile indexes showing it.
            m.computeIfAbsent(Integer.parseInt(board[n]), k -> new ArrayList<>()).add(n);
        }
        return m;
    }

    /** The one tile still to play that shows v; fails if none or more than one does. */
    private static int only(Activity a, Map<Integer, List<Integer>> tiles, int v, int count) {
        List<Integer> open = new ArrayList<>();
        // Played tiles become unclickable, so only tiles still in play count; the first of them is
        // returned.
        for (int n : tiles.getOrDefault(v, new ArrayList<>())) if (tile(a, n).isClickable()) open.add(n);
        assertEquals("tiles showing " + v, count, open.size());
        return open.get(0);
    }

    /** Taps, by the rule the kind states, until the result dialog shows; returns it. */
    private static Dialog play(NumberClick a, int kind) {
        // From the branches below: 3 takes even values only, 4 counts up by 3 from the hint, 5
        // counts down from 100 by the hint, 6 takes the min or max it shows, 8 the twin, 9 the
        // single, 10 the missing digit, and the others the lowest open value.
        int rule = kind % 100;
        String[] board = read(a);
        Map<Integer, List<Integer>> tiles = tilesByValue(board);
        // twin and single keep the last value seen twice or once; the asserts below require
        // exactly one such value where a rule uses it.
        int twins = 0, twin = 0, singles = 0, single = 0, missing = -1;
        for (Map.Entry<Integer, List<Integer>> e : tiles.entrySet()) {
            int c = e.getValue().size();
            assertTrue(kind + ": " + e.getKey() + " shown " + c + " times", c <= 2);
            if (c == 2) { twins++; twin = e.getKey(); } else { singles++; single = e.getKey(); }
        }
        // Rule 8 has one pair, rule 9 pairs every value but one, and every other rule shows each
        // value once.
        assertEquals(kind + ": values shown twice", rule == 8 ? 1 : rule == 9 ? tiles.size() - 1 : 0, twins);
        if (rule == 9) assertEquals(1, singles);
        // The detail text is game_detail1001 for 1001, game_detail2 for 1002 and 102, otherwise
        // game_detail plus the rule, so 1005 expects game_detail5.
        assertEquals(a.getString(a.getResources().getIdentifier("game_detail" + (kind == 1001 ? 1001 : kind == 1002 || kind == 102 ? 2 : rule), "string", a.getPackageName())), text(a, R.id.game_detail));
        assertEquals(rule >= 4 && rule <= 6 ? View.VISIBLE : View.GONE, a.findViewById(R.id.base_number).getVisibility());
        // Rules 4 and 5 show a starting number here, while rule 6 shows the min or max label
        // instead.
        int hint = rule == 4 || rule == 5 ? Integer.parseInt(text(a, R.id.base_number)) : 0;
        if (rule == 10) {
            // The header lists nine of the ten digits; the digit left out is the one to tap, and
            // every digit must appear exactly once on the board.
            String[] header = text(a, R.id.last_touch_title).trim().split(" ");
            assertEquals(9, header.length);
            for (int d = 0; d <= 9; d++) {
                boolean listed = false;
                for (String h : header) listed |= h.equals(String.valueOf(d));
                // Fails if a second digit is missing from the header, so exactly one can be the
                // target.
                if (!listed) { assertEquals(-1, missing); missing = d; }
                assertEquals("digit " + d + " on the board", 1, tiles.getOrDefault(d, new ArrayList<>()).size());
            }
        }
        if (rule == 7) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.memory_start_btn).getVisibility());
            tap(a.findViewById(R.id.memory_start_btn));
            assertEquals(View.INVISIBLE, a.findViewById(R.id.memory_start_btn).getVisibility());
            // After the start button, every tile's text colour has alpha 0, so the numbers are
            // hidden while playing.
            for (int n = 0; n < 16; n++) assertEquals(0, Color.alpha(tile(a, n).getCurrentTextColor()));
        } else {
            assertEquals(View.GONE, a.findViewById(R.id.memory_start_btn).getVisibility());
        }
        for (int taps = 1; ; taps++) {
            // Each right tap takes one of the 16 tiles out of play, so a 17th tap means the result
            // never came.
            assertTrue(kind + ": game ended", taps <= 16);
            int target;
            // With hint 5, rule 4 asks for 8, 11, 14 and so on; with hint 7, rule 5 asks for 93,
            // 86 and so on.
            if (rule == 4) target = hint + 3 * taps;
            else if (rule == 5) target = 100 - hint * taps;
            else if (rule == 8) target = twin;
            else if (rule == 9) target = single;
            else if (rule == 10) target = missing;
            else {
                boolean max = rule == 6 && text(a, R.id.base_number).equals(a.getString(R.string.max));
                if (rule == 6 && !max) assertEquals(a.getString(R.string.min), text(a, R.id.base_number));
                // Starting from the opposite extreme means any open value replaces it on the first
                // comparison.
                target = max ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                for (Map.Entry<Integer, List<Integer>> e : tiles.entrySet()) {
                    int v = e.getKey();
                    // Checking only a value's first tile works because these rules show each value
                    // once.
                    if (!tile(a, e.getValue().get(0)).isClickable() || rule == 3 && v % 2 != 0) continue;
                    target = max ? Math.max(target, v) : Math.min(target, v);
                }
            }
            // Rule 8's first tap sees both tiles of the pair still open; every other tap expects
            // exactly one.
            int n = only(a, tiles, target, rule == 8 && taps == 1 ? 2 : 1);
            // The dialog must not appear before the tap that ends the game.
            assertNull(kind + ": no result before the last tap", showing());
            tap(tile(a, n));
            TextView t = tile(a, n);
            assertFalse(t.isClickable());
            // A played tile gets the second background, grey text and becomes unclickable, and its
            // value is shown as the last touch.
            assertEquals(R.drawable.panel_btn_background2, shadowOf(t.getBackground()).getCreatedFromResId());
            assertEquals(a.getColor(R.color.gray), t.getCurrentTextColor());
            assertEquals(String.valueOf(target), text(a, R.id.last_touch));
            Dialog d = showing();
            if (d != null) {
                // The rule has nothing left to ask for when the game ends.
                if (rule == 4) assertFalse(tiles.containsKey(hint + 3 * (taps + 1)));
                if (rule == 5) assertFalse(tiles.containsKey(100 - hint * (taps + 1)));
                // Rule 8 ends once both tiles of the pair are tapped.
                if (rule == 8) assertEquals(2, taps);
                int left = 0;
                // Counts open tiles the rule would still ask for, so odd tiles left in rule 3 do
                // not count.
                for (int m = 0; m < 16; m++) {
                    if (!board[m].isEmpty() && tile(a, m).isClickable()
                            && (rule != 3 || Integer.parseInt(board[m]) % 2 == 0)) left++;
                }
                // Rules 4, 5, 8, 9 and 10 end with tiles left, so only the others must clear every
                // tile.
                if (rule < 4 || rule == 6 || rule == 7) assertEquals(kind + ": all played", 0, left);
                return d;
            }
        }
    }

    /**
     * ok taps the OK button, otherwise the dialog is cancelled; both paths must finish the
     * activity and start ShowResultDialog.
     */
    private static void checkResult(NumberClick a, int kind, Dialog d, boolean ok, int misses, int sound1, int sound2) {
        assertLaidOutWhole(d);
        assertEquals(a.getString(R.string.goodjob), ((TextView) d.findViewById(R.id.result_dialog_titleTV)).getText().toString());
        String score = ((TextView) d.findViewById(R.id.score_result)).getText().toString();
        long ms = Long.parseLong(score);
        // The score is milliseconds: 83456 must read 1 minute, 23 seconds and 456, with no zero
        // padding.
        assertEquals(ms / 60000 + a.getString(R.string.minute) + (ms / 1000) % 60 + a.getString(R.string.second) + ms % 1000,
                ((TextView) d.findViewById(R.id.time_result)).getText().toString());
        assertEquals(misses + a.getString(R.string.times), ((TextView) d.findViewById(R.id.miss_result)).getText().toString());
        assertFalse(a.isFinishing());
        if (ok) tap(d.findViewById(R.id.ok_Button)); else { d.cancel(); idle(); }
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowResultDialog.class.getName(), next.getComponent().getClassName());
        assertEquals(ms, next.getLongExtra("past_time", -1));
        assertEquals(misses, next.getIntExtra("miss_num", -1));
        assertEquals(kind, next.getIntExtra("game_no", -1));
        int date = next.getIntExtra("my_date", -1);
        Calendar c = Calendar.getInstance();
        int today = NumberUtil.getDateNumber_from_Calendar(c);
        c.add(Calendar.DATE, -1);
        // Yesterday is also accepted in case midnight passes while the test runs.
        assertTrue(date == today || date == NumberUtil.getDateNumber_from_Calendar(c));
        assertEquals(sound1, next.getIntExtra("sound1", -1));
        assertEquals(sound2, next.getIntExtra("sound2", -1));
    }

    @Test
    public void everyKindPlaysToItsResult() {
        for (int r = 0; r < ROUNDS; r++) {
            for (int i = 0; i < KINDS.length; i++) {
                int kind = KINDS[i];
                // Even indexes run on the phone and close with OK; odd indexes run on the tablet
                // and cancel.
                RuntimeEnvironment.setQualifiers(i % 2 == 0 ? PHONE : TABLET);
                NumberClick a = open(kind, 1, 2);
                Dialog d = play(a, kind);
                // play taps only right tiles, so the miss count is 0.
                checkResult(a, kind, d, i % 2 == 0, 0, 1, 2);
            }
        }
    }

    private static int blankTile(Activity a) {
        for (int n = 0; n < 16; n++) if (tile(a, n).getText().length() == 0) return n;
        // A blank tile has no text, and tapping it counts as a miss.
        throw new AssertionError("no blank tile");
    }

    private static SoundPool soundPool(NumberClick a) throws Exception {
        // The private field is read by reflection so its shadow can report which sounds played;
        // renaming the field breaks these tests.
        Field f = NumberClick.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(a);
    }

    @Test
    public void aMissCountsAndVibratesOrSoundsBySound2() throws Exception {
        // sound2 picks the miss feedback: 0 vibrates, 1 plays the fuseikai sound, 2 does neither.
        Vibrator vib = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // sound2 1: the fuseikai sound, no vibration
        NumberClick a = open(1, 0, 1);
        tap(tile(a, blankTile(a)));
        assertTrue(shadowOf(soundPool(a)).wasResourcePlayed(R.raw.fuseikai));
        assertFalse(shadowOf(vib).isVibrating());
        // sound2 2: neither
        a = open(1, 0, 2);
        tap(tile(a, blankTile(a)));
        assertFalse(shadowOf(soundPool(a)).wasResourcePlayed(R.raw.fuseikai));
        assertFalse(shadowOf(vib).isVibrating());
        // sound2 0: vibration, no sound; a wrong number is a miss too, and the tile stays in play
        a = open(2, 0, 0);
        String[] board = read(a);
        int wrong = -1, low = Integer.MAX_VALUE;
        for (int n = 0; n < 16; n++) {
            if (board[n].isEmpty()) continue;
            int v = Integer.parseInt(board[n]);
            if (v < low) low = v;
            // Picks the tile with the highest value, which kind 2's lowest-first order does not
            // ask for while lower tiles remain.
            if (wrong < 0 || v > Integer.parseInt(board[wrong])) wrong = n;
        }
        tap(tile(a, wrong));
        assertTrue(shadowOf(vib).isVibrating());
        assertFalse(shadowOf(soundPool(a)).wasResourcePlayed(R.raw.fuseikai));
        assertTrue(tile(a, wrong).isClickable());
        assertEquals("", text(a, R.id.last_touch));
        tap(tile(a, blankTile(a)));
        // The wrong value and the blank tile make two misses, which checkResult expects.
        Dialog d = play(a, 2);
        assertTrue(shadowOf(soundPool(a)).wasResourcePlayed(R.raw.seikai)); // sound1 0: right taps sound
        checkResult(a, 2, d, true, 2, 0, 0);
    }

    private static void miss(NumberClick a, int times) {
        for (int k = 0; k < times; k++) tap(tile(a, blankTile(a)));
    }

    @Test
    public void memoryModeAsksToQuitAfterEveryFifthMiss() {
        NumberClick a = open(1007, 1, 2);
        tap(a.findViewById(R.id.memory_start_btn));
        // Four misses show nothing; the fifth brings the quit prompt.
        miss(a, 4);
        assertNull(showing());
        miss(a, 1);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.memory_touch_err),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the game going, and the next prompt comes after five more
        // misses.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        miss(a, 4);
        assertNull(showing());
        miss(a, 1);
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
        // Quitting from the prompt finishes the activity without starting the result screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tapsBeforeTheStartButtonAreIgnored() {
        // Kind 7 starts with black text, and taps before the start button neither play a tile nor
        // set the last touch.
        NumberClick a = open(7, 1, 2);
        for (int n = 0; n < 16; n++) {
            assertEquals(a.getColor(R.color.black), tile(a, n).getCurrentTextColor());
            tap(tile(a, n));
            assertTrue(tile(a, n).isClickable());
        }
        assertEquals("", text(a, R.id.last_touch));
        assertNull(showing());
        checkResult(a, 7, play(a, 7), true, 0, 1, 2);
    }

    @Test
    public void settingsSetTileSizeColourAndLastTouchRow() {
        android.content.SharedPreferences.Editor e =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // The activity reads these preferences when it is created, so they are committed before
        // open.
        e.putInt("fontprogress", 5).putInt("number_color", 3).putInt("last_touch", 1).commit();
        NumberClick a = open(1, 1, 2);
        float dp = a.getResources().getDisplayMetrics().density;
        for (int n = 0; n < 16; n++) {
            // The font size from the preference is in dp, so it is scaled by density to compare
            // with pixels.
            assertEquals(NumberUtil.getPanelFontSize(5) * dp, tile(a, n).getTextSize(), 0.01f);
            int[] colors = ((GradientDrawable) tile(a, n).getBackground()).getColors();
            assertEquals(a.getColor(R.color.basecolor_orange), colors[0]);
            assertEquals(a.getColor(R.color.palecolor_orange), colors[1]);
        }
        // Guards against a size setting that has no visible effect.
        assertNotEquals(NumberUtil.getPanelFontSize(5), NumberUtil.getPanelFontSize(2));
        // last_touch 1 hides the row, except in the header-reading kinds 10 and 1010
        assertEquals(View.GONE, a.findViewById(R.id.last_touchLL).getVisibility());
        assertEquals(View.VISIBLE, open(1010, 1, 2).findViewById(R.id.last_touchLL).getVisibility());
        e.putInt("last_touch", 0).commit();
        assertEquals(View.VISIBLE, open(1006, 1, 2).findViewById(R.id.last_touchLL).getVisibility());
        // With last_touch 0 these four kinds still hide the row.
        for (int kind : new int[]{7, 108, 1007, 109}) {
            assertEquals(View.GONE, open(kind, 1, 2).findViewById(R.id.last_touchLL).getVisibility());
        }
    }
}
