/*
 * Tests CSV score import through two entry points, the ShowFileList activity and the
 * FileInformation dialog. Each test writes files under external storage, opens a folder listing,
 * taps a file, sets options on the restore dialog and presses restore. It then waits for the
 * import to end and reads score_table back as a compact string. A row saved before the import
 * shows whether the table was replaced; it is kept when the file vanished before import. Error
 * lines are reported by their line number in the file, in a toast on the activity path and in a
 * result dialog on the dialog path.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    // Line 1 header; errors on lines 4 (separator), 6 (year), 7 (game), 8 (month); line 5 has no score.
    private static final String MIXED = "date,game_no,score\n2026-12-01,3,4567\n2026-1-5,103,1200\n"
            + "2026/12/02,3,999\n2026-12-03,3,\n26-12-04,3,100\n2026-12-05,x,100\n2026-123-05,3,100\n";

    /**
     * Root for every test file and for the listing's starting folder.
     */
    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Creates parent folders so that paths like "sub/inner.csv" can be written.
     */
    private static File write(String name, String text) throws Exception {
        File f = new File(root(), name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /**
     * The listing's entries as shown; folders carry a leading slash and ".." goes up.
     */
    private static List<String> items(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add((String) lv.getAdapter().getItem(i));
        return l;
    }

    /**
     * Asserts the entry exists, then clicks it by position with a freshly built row view and idles
     * the main looper.
     */
    private static void tap(ListView lv, String item) {
        int pos = items(lv).indexOf(item);
        assertTrue(item + " in " + items(lv), pos >= 0);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and idling the main looper on each pass, about five
     * seconds at most. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("import finished", done.getAsBoolean());
    }

    /** Sets the options on data_type_select_dialog2 and presses its restore button. */
    private static void restore(boolean skipFirst, boolean slash) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (skipFirst) d.findViewById(R.id.firstLine).performClick();
        if (slash) d.findViewById(R.id.data_type2).performClick();
        d.findViewById(R.id.restore).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * One "date,game,score;" entry per row, in insert order, for example "20261201,3,4567;".
     */
    private static String rows(Activity a) {
        SQLiteDatabase db = new DatabaseHelper(a).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery("select myDate, gameNo, result_score from score_table order by myID", null)) {
            while (c.moveToNext()) sb.append(c.getInt(0)).append(',').append(c.getInt(1)).append(',').append(c.getLong(2)).append(';');
        }
        return sb.toString();
    }

    /**
     * A row that must disappear after a successful import and stay when the import never ran.
     */
    private static void oldRow(Activity a) {
        Score s = new Score();
        s.setMyDate(20250101);
        s.setGameNo(1);
        s.setResult_score(777);
        new ScoreDao(new DatabaseHelper(a).getWritableDatabase()).save_game_data(s);
    }

    private static ShowFileList fileList() {
        return Robolectric.buildActivity(ShowFileList.class).setup().get();
    }

    private static ListView list(ShowFileList a) {
        return (ListView) ((LinearLayout) a.findViewById(R.id.file_directoryLL)).getChildAt(0);
    }

    /**
     * Returns the table after the import, which ends with the file list activity finishing.
     */
    private static String importWithFileList(String csv, boolean skipFirst, boolean slash) throws Exception {
        write("scores.csv", csv);
        ShowFileList a = fileList();
        oldRow(a);
        tap(list(a), "scores.csv");
        restore(skipFirst, slash);
        waitFor(a::isFinishing);
        return rows(a);
    }

    @Test
    public void fileListSortsEntersFoldersGoesUpAndRejectsNonCsv() throws Exception {
        write("b.csv", "");
        write("A.txt", "");
        write("sub/inner.csv", "");
        new File(root(), "Zed").mkdirs();
        ShowFileList a = fileList();
        ListView lv = list(a);
        TextView dir = a.findViewById(R.id.directoryTV);
        // ".." comes first, then folders, then files, with names compared case-insensitively:
        // "/sub" precedes "/Zed" even though 'Z' sorts before 's' by character code.
        assertEquals("[.., /sub, /Zed, A.txt, b.csv]", items(lv).toString());
        // The label shows the current folder's full path with a trailing slash, inside brackets.
        assertEquals("[" + root().getPath() + "/]", dir.getText().toString());

        tap(lv, "/sub");
        assertEquals("[.., inner.csv]", items(lv).toString());
        assertEquals("[" + root().getPath() + "/sub/]", dir.getText().toString());
        tap(lv, "..");
        assertEquals("[" + root().getPath() + "/]", dir.getText().toString());
        assertEquals(5, items(lv).size());

        // Tapping a non-CSV file shows an alert naming its full path, and the activity stays open.
        tap(lv, "A.txt");
        AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(err.isShowing());
        assertEquals(root().getPath() + "/A.txtはCSVファイルではありません。",
                shadowOf(err).getMessage().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void fileListImportSkipsHeaderReplacesTableAndNamesErrorLines() throws Exception {
        assertEquals("20261201,3,4567;20260105,103,1200;", importWithFileList(MIXED, true, false));
        // Header skipped (no line 1), empty score on line 5 is no error, numbers are the file's lines.
        assertEquals("※以下のデータがエラーのためインポートできませんでした。\n（多数ある場合は最初の10件を表示しています）\n"
                + "4行目,6行目,7行目,8行目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slashFormatRejectsHyphenDatesAndUnskippedHeaderIsAnError() throws Exception {
        String rows = importWithFileList("date,game_no,score\n2026/12/01,5,4567\n2026-12-02,5,100\n2026/2/3,1,\"88\"\n", false, true);
        assertEquals("20261201,5,4567;20260203,1,88;", rows);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("\n1行目,3行目"));
    }

    /**
     * Depth-first search returning the first ListView found, used to reach the list inside the
     * dialog.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void fileInformationImportsScoresAndEndsWithItsResultDialog() throws Exception {
        write("in/scores.csv", MIXED);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        oldRow(a);
        // The dialog is given its starting folder as a path ending in a slash.
        FileInformation fi = new FileInformation(a, root().getPath() + "/");
        fi.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = findList(fi.getWindow().getDecorView());
        tap(lv, "/in");
        tap(lv, "scores.csv");
        // Choosing a file closes the list dialog before the restore options appear.
        assertFalse(fi.isShowing());
        restore(true, false);
        // The import is done once a new alert, the result dialog, has replaced the list dialog as
        // the latest alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != fi);
        AlertDialog res = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("インポート結果", shadowOf(res).getTitle().toString());
        assertEquals("2件のデータをインポートしました。\n\n※以下のデータがエラーのためインポートできませんでした。\n"
                + "（多数ある場合は最初の10件を表示しています）\n4行目,6行目,7行目,8行目", shadowOf(res).getMessage().toString());
        assertEquals("20261201,3,4567;20260105,103,1200;", rows(a));
        res.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(res.isShowing());
    }

    @Test
    public void lineWithFewerThanThreeFieldsIsAnErrorLineAndTheImportGoesOn() throws Exception {
        String csv = "2026-12-01,3,4567\njunk\n\n2026-12-02,3,5\n";
        String errors = "※以下のデータがエラーのためインポートできませんでした。\n（多数ある場合は最初の10件を表示しています）\n2行目,3行目";
        assertEquals("20261201,3,4567;20261202,3,5;", importWithFileList(csv, false, false));
        assertEquals(errors, ShadowToast.getTextOfLatestToast());

        // The same file through the dialog gives the same rows and errors, replacing what the
        // first import left.
        write("scores.csv", csv);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FileInformation fi = new FileInformation(a, root().getPath() + "/");
        fi.show();
        shadowOf(Looper.getMainLooper()).idle();
        tap(findList(fi.getWindow().getDecorView()), "scores.csv");
        restore(false, false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != fi);
        assertEquals("2件のデータをインポートしました。\n\n" + errors, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("20261201,3,4567;20261202,3,5;", rows(a));
    }

    @Test
    public void fileRemovedBeforeTheImportIsReportedAndKeepsTheScores() throws Exception {
        File f = write("scores.csv", MIXED);
        ShowFileList a = fileList();
        oldRow(a);
        tap(list(a), "scores.csv");
        // Deleting after choosing makes the file vanish between selection and import.
        f.delete();
        restore(false, false);
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast("データファイルが存在しません"));
        assertEquals("20250101,1,777;", rows(a));

        ShadowToast.reset();
        write("scores.csv", MIXED);
        FileInformation fi = new FileInformation(a, root().getPath() + "/");
        fi.show();
        shadowOf(Looper.getMainLooper()).idle();
        tap(findList(fi.getWindow().getDecorView()), "scores.csv");
        // f is the same path that was written again, so this deletes the new copy.
        f.delete();
        restore(false, false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != fi);
        assertTrue(ShadowToast.showedToast("データファイルが存在しません"));
        // The dialog path still shows its result, with zero imported rows and no error section.
        assertEquals("0件のデータをインポートしました。\n\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("20250101,1,777;", rows(a));
    }

    @Test
    public void fileListKeepsOneListAndItsFolderAcrossPauseAndResume() throws Exception {
        write("sub/inner.csv", "");
        ActivityController<ShowFileList> c = Robolectric.buildActivity(ShowFileList.class).setup();
        ShowFileList a = c.get();
        tap(list(a), "/sub");
        // Resuming must not add a second list, and must stay in the subfolder.
        c.pause().resume();
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.file_directoryLL)).getChildCount());
        assertEquals("[.., inner.csv]", items(list(a)).toString());
        assertEquals("[" + root().getPath() + "/sub/]", ((TextView) a.findViewById(R.id.directoryTV)).getText().toString());
    }
}
