package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Listeners and colour are stored in fields, not in the arguments Bundle. The setters must be
 * called before onCreateDialog reads these fields; the retained instance keeps them.
 */
public class ReviewDialogShow extends DialogFragment {
    private View.OnClickListener okButtonClickListener = null;
    private View.OnClickListener noThankYouBtnClickListener = null;
    private View.OnClickListener sendMailBtnClickListener = null;
    private int base_color;
    private long dayDiff;
    Dialog reviewDialog;


    /**
     * Leaves base_color and dayDiff at 0, not at the -999 marker the one-argument form sets.
     */
    public static ReviewDialogShow newInstance() {
        return new ReviewDialogShow();
    }

    public static ReviewDialogShow newInstance(int base_color) {
        ReviewDialogShow b = new ReviewDialogShow();
        b.base_color = base_color;
        // -999 marks "no day difference given"; onCreateDialog tests for exactly this value.
        b.dayDiff = -999;

        return b;
    }

    public static ReviewDialogShow newInstance(int base_color, long dayDiff) {
        ReviewDialogShow b = new ReviewDialogShow();
        b.base_color = base_color;
        b.dayDiff = dayDiff;

        return b;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept when the activity is recreated, e.g. on rotation, so the listeners stay set.
        setRetainInstance(true);
        // Pass null as the parent view because its going in the dialog layout
        View layout = getActivity().getLayoutInflater().
                inflate(R.layout.review_dialog, null, false);

        Button reviewBtn = layout.findViewById(R.id.review_ok_button);
        Button noRateBtn = layout.findViewById(R.id.no_review_btn);
        Button sendMailBtn = layout.findViewById(R.id.send_mail_btn);


        // Build the dialog
        reviewDialog = new Dialog(getActivity(), R.style.MyAlertDialogStyle);

        // Set the layout for the dialog
        reviewDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        reviewDialog.setContentView(layout);
        WindowManager.LayoutParams param = reviewDialog.getWindow().getAttributes();
        // On a tablet the dialog takes 70% x 80% of the screen in pixels, so 1600x2560 gives
        // 1120x2048. Otherwise it takes the full screen size.
        if (isTablet()) {
            param.width = (int) (screenWidth() * 0.7);
            param.height = (int) (screenHeight() * 0.8);
        } else {
            param.width = (int) screenWidth();
            param.height = (int) screenHeight();
        }
        reviewDialog.getWindow().setAttributes(param);


        if (dayDiff != -999) {
            TextView starTV = layout.findViewById(R.id.starTV);
        }

        // A null listener leaves the button with no click handling.
        sendMailBtn.setOnClickListener(sendMailBtnClickListener);

        noRateBtn.setOnClickListener(noThankYouBtnClickListener);

        reviewBtn.setOnClickListener(okButtonClickListener);
        return reviewDialog;
    }

    @Override
    public void onDestroyView() {
        // On recreation the retained fragment builds a new dialog, so the old one's dismissal
        // must not remove the fragment.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setOnOkButtonClickListener(View.OnClickListener okButtonClickListener) {
        this.okButtonClickListener = okButtonClickListener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener noThankYouBtnClickListener) {
        this.noThankYouBtnClickListener = noThankYouBtnClickListener;
    }

    public void setOnSendMailButtonClickListener(View.OnClickListener sendMailBtnClickListener) {
        this.sendMailBtnClickListener = sendMailBtnClickListener;
    }

    /**
     * Raw pixel size of the whole display from the system resources, not the size of this window.
     */
    private double screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private double screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Same 600dp rule as NumberUtil.isTablet, but it reads this fragment's resources.
     */
    private boolean isTablet() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float dp_x = metrics.widthPixels / metrics.density;
        float dp_y = metrics.heightPixels / metrics.density;
        return Math.min(dp_x, dp_y) >= 600;
    }
}
