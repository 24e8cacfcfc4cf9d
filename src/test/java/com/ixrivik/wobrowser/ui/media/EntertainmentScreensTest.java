package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.StartProgram;
import com.ixrivik.wobrowser.bean.EntertainmentListResponse;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.component.ChoicenessPinterestView;
import com.ixrivik.wobrowser.component.MobileLifeView;
import com.ixrivik.wobrowser.ui.EntertainmentActivity;
import com.ixrivik.wobrowser.ui.MobileLifeActivity;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.WallPaperDetailListActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EntertainmentScreensTest {
    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void entertainmentTabsFillFromServer() throws Exception {
        // As MainActivity.go2Entertain starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntertainmentActivity.class)
                .putExtra("advance", "").putExtra("retreat", "").putExtra("linkPage", (String) null);
        EntertainmentActivity screen = Robolectric.buildActivity(EntertainmentActivity.class, intent).setup().get();
        settle();
        assertTrue(texts(screen.getScrollView()).contains("Wallpaper"));

        // the wallpaper tab lists the server's wallpaper categories; a category opens its wallpaper list
        screen.getScrollView().setCurrentIndex(2);
        settle();
        View wallpapers = screen.findViewById(R.id.wallpaper_main_layout);
        assertTrue(texts(wallpapers).toString(), texts(wallpapers).containsAll(Arrays.asList("Nature", "City", "Simple")));
        screen.findViewById(R.id.wallpaper_layout_item_row1_column1_image).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallPaperDetailListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("categoryID", -1));
        assertEquals("Nature", open.getStringExtra("name"));

        screen.getScrollView().setCurrentIndex(4);
        settle();
        GridView read = screen.findViewById(R.id.entertainment_main_gridview);
        assertTrue(read.getAdapter().getCount() > 0);

        screen.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchAppActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SearchAppActivity.class, search).setup().get().isFinishing());
    }

    /**
     * The choiceness page as the entertainment logic fills it, a page at a time: after the first
     * page is laid out two to one, the next page goes to the shorter column until the columns even
     * out, not all into one column.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void choicenessNextPageKeepsColumnsBalanced() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicenessPinterestView choiceness = new ChoicenessPinterestView(screen, null);
        screen.setContentView(choiceness);
        for (int page = 0; page < 2; page++) {
            for (int i = 1; i <= 3; i++) {
                EntertainmentListResponse entry = new EntertainmentListResponse();
                entry.setCategoryName("Entry " + page + i);
                entry.setDesc("Films and cartoons");
                choiceness.getResponses().add(entry);
            }
            choiceness.fillData(3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ViewGroup columns = (ViewGroup) choiceness.getChildAt(0);
        assertEquals(3, ((ViewGroup) columns.getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewGroup) columns.getChildAt(1)).getChildCount());
    }

    @Test
    public void mobileLifeShowsServices() throws Exception {
        MobileLifeActivity screen = Robolectric.buildActivity(MobileLifeActivity.class).setup().get();
        settle();
        GridView grid = screen.findViewById(R.id.mobile_life_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("Weather", open.getStringExtra("title"));
    }

    /** A mobile-life picture row built from its data: the name shows on the row's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void mobileLifeRowShowsItsName() throws Exception {
        MobileLifeActivity screen = Robolectric.buildActivity(MobileLifeActivity.class).setup().get();
        MobileLifeResponse life = new MobileLifeResponse();
        life.setID("m2");
        life.setName("Weather");
        life.setColor("#3366CCFF");
        LinearLayout column = new LinearLayout(screen);
        column.addView(new MobileLifeView(screen, life, 1));
        StartProgram.draw(column, "target/mobile-life-row.png");
        assertEquals(Arrays.asList("Weather"), texts(column));
        View holder = column.findViewById(R.id.mobile_life_holder);
        assertTrue(holder.getHeight() > 0);
        assertEquals(0xFF3366CC, ((ColorDrawable) holder.getBackground()).getColor());
    }
}
