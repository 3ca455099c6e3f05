/*
 * Robolectric tests of the 9.9 goods screen's sort and category controls. The shown helper settles
 * the main looper, waits for the grid to fill from the server and reads back the ids in order, so
 * each assertion compares a comma-joined id list after one tap. Sales and price sorts reverse
 * their order on a second tap, and the category filter keeps whatever sort is active.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilemex.pp.R;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The 9.9 goods from the home tab's menu, in three sorts that flip on a repeated tap, and by category. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NineBlockNineActivityTest {
    /**
     * Public because JUnit requires it; provides the server that the grid and the category list
     * load from.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The ids of the goods the grid shows, once the fragment a tap put in place has them. */
    private static String shown(Activity nine) throws InterruptedException {
        // Runs posted main-thread work first, such as the fragment swap a tap queued, so the grid
        // read is the new one.
        shadowOf(getMainLooper()).idle();
        GridView grid = nine.findViewById(R.id.grid_view);
        ShopServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        List<String> ids = new ArrayList<>();
        // Walks items until getItem returns null rather than stopping at getCount.
        for (int i = 0; grid.getAdapter().getItem(i) != null; i++) {
            ids.add(((NineBlockNineClassifyBaen) grid.getAdapter().getItem(i)).getId());
        }
        return String.join(",", ids);
    }

    @Test
    public void sortsFlipOnEachTapAndTheCategoryKeepsTheSort() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menu = main.findViewById(R.id.lin_menu);
        // The home menu is filled from the server; its third of four entries opens the 9.9 screen.
        ShopServerRule.await(() -> menu.getChildCount() == 4);
        menu.getChildAt(2).performClick();
        Intent intent = Steps.started(main, NineBlockNineActivity.class);
        Activity nine = Robolectric.buildActivity(NineBlockNineActivity.class, intent).setup().get();
        // The default sort lists ids descending.
        assertEquals("8,7,6,5,4,3,2,1", shown(nine));
        Screens.shot(nine, "nine_block_nine");

        nine.findViewById(R.id.lin_sales_volume).performClick();
        assertEquals("5,3,2,6,1,7,4,8", shown(nine));
        nine.findViewById(R.id.lin_sales_volume).performClick();
        // The second tap gives exactly the reverse of the first: 5,3,2,6,1,7,4,8 becomes
        // 8,4,7,1,6,2,3,5.
        assertEquals("8,4,7,1,6,2,3,5", shown(nine));
        nine.findViewById(R.id.lin_price).performClick();
        assertEquals("5,4,1,7,3,6,2,8", shown(nine));
        nine.findViewById(R.id.lin_price).performClick();
        assertEquals("8,2,6,3,7,5,4,1", shown(nine));

        nine.findViewById(R.id.txt_all_classify).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = categories.getContentView().findViewById(R.id.list_view);
        assertEquals(5, list.getAdapter().getCount());
        list.getAdapter().getView(2, null, list).findViewById(R.id.txt_icon).performClick();
        // The third category holds goods 3 and 4, shown as 3,4 under the price order still active;
        // the default sort then gives 4,3.
        assertEquals("3,4", shown(nine));
        nine.findViewById(R.id.txt_default).performClick();
        assertEquals("4,3", shown(nine));
    }

    @Test
    public void theSalesSortStartsDescendingAgainAfterTheDefaultSort() throws Exception {
        Activity nine = Robolectric.buildActivity(NineBlockNineActivity.class).setup().get();
        assertEquals("8,7,6,5,4,3,2,1", shown(nine));
        nine.findViewById(R.id.lin_sales_volume).performClick();
        assertEquals("5,3,2,6,1,7,4,8", shown(nine));
        nine.findViewById(R.id.txt_default).performClick();
        // Default resets the sales toggle, so the next sales tap gives the first-tap order again
        // rather than its reverse.
        assertEquals("8,7,6,5,4,3,2,1", shown(nine));
        nine.findViewById(R.id.lin_sales_volume).performClick();
        assertEquals("5,3,2,6,1,7,4,8", shown(nine));
    }
}
