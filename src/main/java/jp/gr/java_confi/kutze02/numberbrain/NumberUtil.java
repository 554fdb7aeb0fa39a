/*
 * Static helpers with no state beyond constant tables: they pick panel colours and font sizes by
 * index, build a gradient button background, report vibration support, and pack or format dates as
 * year*10000 + month*100 + day. Phone versus tablet is decided from the system display metrics,
 * and that choice steers which font table is read.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Locale;

public class NumberUtil {
    /**
     * Seven ascending sizes per table, so a select index from 0 to 6 is valid; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] panel_font_size = {26, 28, 30, 32, 34, 40, 46};
    private static final int[] panel_font_size_for_tablet = {41, 43, 45, 50, 55, 60, 65};
    private static final String[] myMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * The three colour tables are parallel: one base_color index from 0 to 5 selects the same hue
     * in each.
     */
    private static final int[] color_array = {
            R.color.basecolor_blue,
            R.color.basecolor_green,
            R.color.basecolor_purple,
            R.color.basecolor_orange,
            R.color.basecolor_brown,
            R.color.basecolor_gray};
    private static final int[] dark_color_array = {
            R.color.darkcolor_blue,
            R.color.darkcolor_green,
            R.color.darkcolor_purple,
            R.color.darkcolor_orange,
            R.color.darkcolor_brown,
            R.color.darkcolor_gray
    };
    private static final int[] pale_color_array = {
            R.color.palecolor_blue,
            R.color.palecolor_green,
            R.color.palecolor_purple,
            R.color.palecolor_orange,
            R.color.palecolor_brown,
            R.color.palecolor_gray};

    public static int getColorInt(int base_color) {
        return color_array[base_color];
    }

    public static int getPaleColorInt(int base_color) {
        return pale_color_array[base_color];
    }

    /**
     * The gradient runs top to bottom as base, pale, base, giving a lighter middle band; stroke
     * width 6 and corner radius 8 are in pixels, so they do not scale with density.
     */
    public static GradientDrawable changePanelBtn(Resources res, int base_color) {
        GradientDrawable button_gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        res.getColor(NumberUtil.getColorInt(base_color)),
                        res.getColor(NumberUtil.getPaleColorInt(base_color)),
                        res.getColor(NumberUtil.getColorInt(base_color))}
        );
        button_gradient.setStroke(6, res.getColor(NumberUtil.dark_color_array[base_color]));
        button_gradient.setCornerRadius(8);

        return button_gradient;
    }

    public static int getPanelFontSize(int select) {
        if (isTablet()) return panel_font_size_for_tablet[select];
        else return panel_font_size[select];
    }

    /**
     * Index 6 is the last and largest entry, 46 on phones or 65 on tablets.
     */
    public static int getMaxPanelFontSize() {
        if (isTablet()) return panel_font_size_for_tablet[6];
        else return panel_font_size[6];
    }

    public static boolean isVibrate(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vib.hasVibrator();
    }

    public static int getVibrator_default(Context context) {
        if (NumberUtil.isVibrate(context)) return 0;
        else return 1;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; year Y, month index m and day d pack to Y*10000
     * + (m+1)*100 + d.
     */
    public static int getDateNumber_from_Calendar(Calendar c) {
        return c.get(Calendar.YEAR) * 10000
                + (c.get(Calendar.MONTH) + 1) * 100
                + c.get(Calendar.DATE);
    }

    /**
     * Only a locale equal to Locale.JAPAN gets year/month/day, without zero padding; others get
     * day, month abbreviation and year, and a month field outside 1 to 12 throws.
     */
    public static String getRankDatefromDataNumber(int date, Locale locale) {
        if (locale.equals(Locale.JAPAN)) {
            return (date / 10000) +
                    "/" + (date % 10000 / 100)
                    + "/" + (date % 100);
        } else {
            return (date % 100)
                    + " " + myMonth[(date % 10000 / 100 - 1)]
                    + " " + (date / 10000);
        }
    }

    /**
     * Taking the smaller side in dp makes the result the same in either orientation; 600 dp or
     * more counts as a tablet.
     */
    public static boolean isTablet() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp_x = metrics.widthPixels / metrics.density;
        float dp_y = metrics.heightPixels / metrics.density;
        return Math.min(dp_x, dp_y) >= 600;
    }

    /**
     * One tenth of the smaller side in dp, e.g. a 360 dp wide phone yields 36.
     */
    public static float getNumberSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp_x = metrics.widthPixels / metrics.density;
        float dp_y = metrics.heightPixels / metrics.density;
        return Math.min(dp_x, dp_y) / 10;
    }
}
