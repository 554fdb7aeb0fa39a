/*
 * Tests the score graph screen under Robolectric with native graphics: scores are saved through
 * the MenuScreensTest helpers, the screen is opened from the menu, and period and mode buttons are
 * clicked. After each click the scale and graph views are rendered to bitmaps. Pixel colours are
 * then checked at the positions a point should take, recomputed from SetGraphRange and the graph
 * view's size. SetGraphRange's rounding is also tested directly, and so is its 5000..1000 range
 * when the DAO finds no scores.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.click;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.day;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.menu;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.open;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.press;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.save;
import static jp.gr.java_confi.kutze02.numberbrain.MenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = NumberClickTest.PHONE)
public class ScoreGraphTest {
    /**
     * Colour resources of the three series; the first test expects scores saved under 2 in NORMAL,
     * under 102 in EASY and under 1002 in HARD.
     */
    static final int EASY = R.color.easy_color, NORMAL = R.color.normal_color, HARD = R.color.hard_color;

    /**
     * Renders the view at its laid-out size, so it must already have been measured; a zero width
     * or height makes createBitmap throw.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * The scale and graph containers must hold exactly one child, so a container holding none or
     * several fails here before anything is drawn.
     */
    static View child(ShowScoreGraph a, int id) {
        ViewGroup g = a.findViewById(id);
        assertEquals(1, g.getChildCount());
        return g.getChildAt(0);
    }

    /** Clicks, lets the new graph lay out, draws the scale (which must show labels) and the graph. */
    static Bitmap show(ShowScoreGraph a, int... ids) {
        click(a, ids);
        // Runs the posted layout work so that the new views have a size before draw reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap s = draw((ScoreGraphScale) child(a, R.id.scale_view));
        // Any single pixel of exact opaque black counts as a label; anti-aliased grey text alone
        // would not pass.
        boolean label = false;
        for (int y = 0; y < s.getHeight(); y++)
            for (int x = 0; x < s.getWidth(); x++) label |= s.getPixel(x, y) == Color.BLACK;
        assertTrue("scale labels", label);
        return draw((ScoreGraph) child(a, R.id.graph_view));
    }

    /** Each point {column, score, colour} is drawn in its series' colour on the range of max..min. */
    static void assertPoints(ShowScoreGraph a, Bitmap b, int cols, long max, long min, int[]... points) {
        // Recomputes each point's pixel with the same geometry as the graph, then samples the
        // drawn bitmap there.
        View g = child(a, R.id.graph_view);
        SetGraphRange r = new SetGraphRange(a, max, min);
        // The column width is truncated to one decimal, e.g. 1080 px over 7 columns is 154.2857,
        // which becomes 1542 and then 154.2.
        float w = (int) (g.getWidth() / (float) cols * 10) / 10f;
        // The bottom ScoreGraph.div_Height pixels are left out of the plotting height.
        float h = g.getHeight() - ScoreGraph.div_Height;
        for (int[] p : points) {
            // Column numbers are 1-based and points sit at the column centre: column 7 with w
            // 154.2 gives 925.2 + 77.1 = 1002.3, rounded to 1002.
            int x = Math.round(w * (p[0] - 1) + w / 2);
            // The range maximum maps to y = h (bottom) and the minimum to y = 0 (top), so lower
            // scores plot higher.
            int y = Math.round(h - (r.getMaxRange() - p[1]) * h / (r.getMaxRange() - r.getMinRange()));
            // Comparing hex strings makes a failure show both ARGB values; the sampled pixel must
            // match the series colour exactly.
            assertEquals(cols + " columns, column " + p[0] + ", score " + p[1],
                    Integer.toHexString(a.getColor(p[2])), Integer.toHexString(b.getPixel(x, y)));
        }
    }

    /**
     * Counts month boundaries crossed going back the given days, using year*12+month so that
     * January minus December is 1; e.g. 5 days back from 3 March gives 1.
     */
    static int monthsBack(int days) {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        c.add(Calendar.DATE, -days);
        return now - c.get(Calendar.YEAR) * 12 - c.get(Calendar.MONTH);
    }

    /**
     * The first pass draws all four periods in the current mode and then switches to average; the
     * second pass draws them in average and then switches to best, so the screen ends in best
     * mode.
     */
    static void drawEveryPeriodAndMode(ShowScoreGraph a) {
        for (int mode = 0; mode < 2; mode++) {
            for (int d : new int[]{R.id.dayBtn1, R.id.dayBtn2, R.id.dayBtn3, R.id.dayBtn4}) show(a, d);
            click(a, mode == 0 ? R.id.ave_score_btn : R.id.high_score_btn);
        }
    }

    @Test
    public void graphDrawsBestAndAverageSeriesOfTheSavedScores() {
        save(2, day(0), 1500, 2500);
        save(2, day(3), 3200);
        save(102, day(1), 2000, 4000);
        save(102, day(60), 2600);
        save(1002, day(5), 3500);
        ShowScoreGraph a = open(menu(), R.string.score_graph, ShowScoreGraph.class);
        // From the first game, go moves the title to the second game's.
        press(a, R.string.go);
        assertEquals(a.getString(R.string.game_title2), text(a, R.id.game_title));
        // best: each day's lowest score
        assertPoints(a, show(a), 7, 3500, 1500,
                new int[]{7, 1500, NORMAL}, new int[]{4, 3200, NORMAL}, new int[]{6, 2000, EASY}, new int[]{2, 3500, HARD});
        // 365 days: each month's lowest score, this month in column 12
        assertPoints(a, show(a, R.id.dayBtn4), 12, 3500, 1500, new int[]{12, 1500, NORMAL},
                new int[]{12 - monthsBack(60), 2600, EASY}, new int[]{12 - monthsBack(5), 3500, HARD});
        // average: each day's mean
        assertPoints(a, show(a, R.id.dayBtn1, R.id.ave_score_btn), 7, 3500, 2000,
                new int[]{7, 2000, NORMAL}, new int[]{4, 3200, NORMAL}, new int[]{6, 3000, EASY}, new int[]{2, 3500, HARD});
        // a tap on the selected mode keeps it; the other button switches back to best
        assertPoints(a, show(a, R.id.ave_score_btn, R.id.high_score_btn), 7, 3500, 1500,
                new int[]{7, 1500, NORMAL}, new int[]{6, 2000, EASY});
        // Every period and mode is drawn again with data present, each time asserting the labels
        // and the single child.
        drawEveryPeriodAndMode(a);
    }

    @Test
    public void graphDrawsEveryPeriodAndModeWithoutScoresOnTheDefaultRange() {
        // No scores are saved here, so every query below runs on empty tables.
        ShowScoreGraph a = open(menu(), R.string.score_graph, ShowScoreGraph.class);
        drawEveryPeriodAndMode(a);
        // Back from the first game wraps to the tenth, and go from the tenth wraps to the first.
        press(a, R.string.back);
        assertEquals(a.getString(R.string.game_title10), text(a, R.id.game_title));
        press(a, R.string.go);
        assertEquals(a.getString(R.string.game_title1), text(a, R.id.game_title));
        ScoreDao dao = MenuScreensTest.dao();
        int today = day(0);
        // The average query returns {min, max}, so its pair is swapped to {max, min} like the
        // others.
        long[] ave = dao.getMin_and_Max_of_AveScore_in_eachDay_through_all_level(7, 1);
        long[][] none = {
                {dao.getMaxScore_in_eachday_bestscore_through_all_level(7, 1), dao.getMinScore_through_all_level(7, 1)},
                {ave[1], ave[0]},
                {dao.getMax_of_bestscore_in_eachMonth_through_all_level(today, 1),
                        dao.getMin_of_bestscore_in_eachMonth_through_all_level(today, 1)},
                {dao.getMax_of_avescore_in_eachMonth_through_all_level(today, 1),
                        dao.getMin_of_avescore_in_eachMonth_through_all_level(today, 1)}};
        for (long[] n : none) {
            SetGraphRange r = new SetGraphRange(a, n[0], n[1]);
            // Every empty-data result must fall back to the 5000..1000 default range.
            assertEquals(5000 + ".." + 1000, r.getMaxRange() + ".." + r.getMinRange());
        }
        press(a, R.string.close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setGraphRangeRoundsToHundredsAndKeepsMargins() {
        // Each row is input max, input min, expected top and expected bottom; equal inputs still
        // get a non-empty span, and a small minimum stops at 0.
        long[][] cases = {{3456, 1234, 3600, 1000}, {1000, 1000, 1300, 800}, {150, 50, 500, 0}, {20000, 1000, 20700, 300}};
        for (long[] c : cases) {
            SetGraphRange r = new SetGraphRange(MenuScreensTest.ctx(), c[0], c[1]);
            assertEquals(c[0] + ".." + c[1], c[2] + ".." + c[3], r.getMaxRange() + ".." + r.getMinRange());
        }
    }
}
