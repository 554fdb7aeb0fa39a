/*
 * Tests small parts under Robolectric: the dialog OpenSquare shows on the first tile,
 * ShowLoading's progress dialog, and AdDao's per-date, per-game ad counts. Dialog tests drain the
 * main looper after each action so that posted show and dismiss work has run before the
 * assertions.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    /**
     * Runs queued main-looper tasks so that dialogs shown or dismissed by posted work reach their
     * final state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openSquareFirstTileAsksAboutTheAdAndOkCloses() {
        OpenSquare a = Robolectric.buildActivity(OpenSquare.class).setup().get();
        a.findViewById(R.id.numberTV0).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.ad_show_ask), ((TextView) d.findViewById(R.id.messageTV)).getText().toString());
        BitmapDrawable img = (BitmapDrawable) ((ImageView) d.findViewById(R.id.messageIV)).getDrawable();
        // Checks that the dialog image was decoded from the dontmind drawable resource.
        assertEquals(R.drawable.dontmind, shadowOf(img.getBitmap()).getCreatedFromResId());
        d.findViewById(R.id.ok_Button).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    /**
     * Depth-first search that returns the first view of the type, v itself included, or null; the
     * dialog's views are found by type rather than by id.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void showLoadingShowsTheLoadingLayoutUncancelableUntilClosed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShowLoading loading = new ShowLoading(a);
        loading.show();
        idle();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The loading dialog must not be cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(d).isCancelable());
        View content = d.findViewById(android.R.id.content);
        assertEquals(a.getString(R.string.loading), find(content, TextView.class).getText().toString());
        assertNotNull(find(content, ProgressBar.class));
        loading.close();
        idle();
        assertFalse(d.isShowing());
    }

    private static Ad_Shown shown(int date, int game, int count) {
        Ad_Shown s = new Ad_Shown();
        s.setMyDate(date);
        s.setGameNo(game);
        s.setAd_shown_no(count);
        return s;
    }

    /**
     * Date number of the day n days before today, in the form AdDao stores.
     */
    private static int daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return NumberUtil.getDateNumber_from_Calendar(c);
    }

    @Test
    public void adDaoInsertsOverwritesRejectsAndReadsBack() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        AdDao dao = new AdDao(db);
        // The database starts empty, and a missing row reads as 0.
        assertEquals(0, dao.getAd_Show_no(20260101, 3));
        assertTrue(dao.save_ad_count(shown(20260101, 3, 1)) > 0);
        // A second save for the same date and game updates the row and returns one affected row
        // instead of inserting.
        assertEquals(1, dao.save_ad_count(shown(20260101, 3, 2)));  // one row updated
        dao.save_ad_count(shown(20260101, 4, 5));
        assertEquals(2, dao.getAd_Show_no(20260101, 3));
        assertEquals(5, dao.getAd_Show_no(20260101, 4));
        assertEquals(0, dao.getAd_Show_no(20260102, 3));
        // A date of 19991231 and game 11 are both rejected with -100, and the reads below show
        // neither save changed anything.
        assertEquals(-100, dao.save_ad_count(shown(19991231, 3, 1)));
        assertEquals(-100, dao.save_ad_count(shown(20260101, 11, 1)));
        assertEquals(2, dao.getAd_Show_no(20260101, 3));
        assertEquals(0, dao.getAd_Show_no(20260101, 11));
    }

    @Test
    public void adDaoDeletesRowsOlderThanTenDays() {
        AdDao dao = new AdDao(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        // Counts are n + 1 (12, 11, 1) so each row can be told apart after deletion.
        for (int n : new int[] {11, 10, 0}) dao.save_ad_count(shown(daysAgo(n), 1, n + 1));
        // The delete returns its cutoff date; the row exactly ten days old is kept and only older
        // rows go.
        assertEquals(daysAgo(10), dao.delete_ten_days_old_Data());
        assertEquals(0, dao.getAd_Show_no(daysAgo(11), 1));
        assertEquals(11, dao.getAd_Show_no(daysAgo(10), 1));
        assertEquals(1, dao.getAd_Show_no(daysAgo(0), 1));
    }
}
