/*
 * Activity that shows the number_click layout and, on every resume, wires only the first number
 * view to open a fullscreen message dialog with an image and a prompt, which its OK button closes.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OpenSquare extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_click);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView[] numberTV = new TextView[16];

        numberTV[0] = findViewById(R.id.numberTV0);
        // Reattached on each onResume; setOnClickListener replaces the previous listener, so
        // handlers do not stack, and each click builds a fresh Dialog.
        numberTV[0].setOnClickListener(v -> {
            final Dialog dialog = new Dialog(OpenSquare.this);
            dialog.setContentView(R.layout.message_dialog);
            dialog.setTitle(R.string.ad_show_ask_title);
            Window window = dialog.getWindow();
            // The fullscreen flag hides the status bar while the dialog is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView imageView = dialog.findViewById(R.id.messageIV);
            imageView
                    .setImageDrawable(getResources().getDrawable(R.drawable.dontmind));
            TextView textView = dialog.findViewById(R.id.messageTV);
            textView.setText(R.string.ad_show_ask);
            Button ok_Button = dialog.findViewById(R.id.ok_Button);
            // Dismissing closes only this dialog; the activity underneath is left as it was.
            ok_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }
}
