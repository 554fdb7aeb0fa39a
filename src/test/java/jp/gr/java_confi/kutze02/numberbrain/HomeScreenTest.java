package jp.gr.java_confi.kutze02.numberbrain;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static View panel(MainActivity a, int game) {
        return a.findViewById(a.getResources().getIdentifier("game" + game + "LL", "id", a.getPackageName()));
    }

    @Test
    public void startsWithTenTitledGamePanels() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 1; i <= 10; i++) {
            int titleId = a.getResources().getIdentifier("game_title" + i, "string", a.getPackageName());
            TextView title = panel(a, i).findViewById(R.id.gameTitleTV);
            assertEquals(i + ":" + a.getString(titleId), title.getText().toString());
            assertEquals(View.GONE, panel(a, i).findViewById(R.id.game_contentLL).getVisibility());
        }
    }
}
