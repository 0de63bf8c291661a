/*
 * Robolectric tests of the first run. The splash hands over to the city screen after two seconds
 * and finishes. The city screen shows the server's three cities and the located city, and picking
 * either stores the city and its id in SPUtils and opens home with that city's car types. With no
 * GPS fix, the located-city tap changes nothing, and a refused city list leaves the grid without
 * an adapter and shows a network toast.
 */
package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;

import com.dortatix.dida.activity.CheckCityAcitvity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.SplashActivity;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The first run: the launcher, then the city choice (J1) from the server's list or the located city. */
public class FirstRunTest extends AppTest {

    @Test
    public void launcherMovesOnToTheCityScreenAfterTwoSeconds() throws Exception {
        Activity splash = launch(app);
        assertTrue(splash instanceof SplashActivity);
        // Nothing is started at 1900 ms and the city screen is started 100 ms later, which pins
        // the hand-over to the 2000 ms point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // -1 is returned only when the tag extra is missing; the value must equal
        // SplashActivity.TAG_SPLASH.
        assertEquals(SplashActivity.TAG_SPLASH, next(CheckCityAcitvity.class).getIntent().getIntExtra("tag", -1));
        assertTrue(splash.isFinishing());
        assertEquals("1.0", AppContext.getVersion());
    }

    @Test
    public void j1PickTheCityFromTheGrid() throws Exception {
        CheckCityAcitvity cities = cityScreen();
        GridView grid = cities.findViewById(R.id.gv);
        // A fresh row built for adapter position 1 must show 上海市.
        assertEquals("上海市", shown(grid.getAdapter().getView(1, null, grid)).get(0));
        // Position 1 is clicked, but the stored id is "2", so the saved id comes from the city
        // record and not from the grid position.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        MainActivity home = next(MainActivity.class);
        assertEquals("2", SPUtils.getCheckCityId());
        waitUntil("the car types of 上海市", () -> shown(home.findViewById(R.id.my_tab_view)).contains("商务车"));
    }

    @Test
    public void j1PickTheLocatedCity() throws Exception {
        CheckCityAcitvity cities = cityScreen();
        // The located city appears only after the location has been resolved, so it is awaited
        // before the tap.
        waitUntil("the located city", () -> "北京市".equals(text(cities, R.id.tv_current_city)));
        click(cities, R.id.tv_current_city);
        MainActivity home = next(MainActivity.class);
        assertEquals("北京市", SPUtils.getCheckCity());
        assertEquals("1", SPUtils.getCheckCityId());
        waitUntil("the car types of 北京市", () -> shown(home.findViewById(R.id.my_tab_view)).contains("平板货车"));
    }

    @Test
    public void tappingTheLocatedCityBeforeAFixKeepsTheScreen() throws Exception {
        // A null last-known GPS location leaves the screen without a fix, so the tap keeps
        // "正在定位...", starts nothing and leaves the screen running.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        CheckCityAcitvity cities = cityScreen();
        click(cities, R.id.tv_current_city);
        assertEquals("正在定位...", text(cities, R.id.tv_current_city));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(cities.isFinishing());
    }

    @Test
    public void cityListRefusedShowsTheNetworkToast() throws Exception {
        // Set before pastSplash, so the city screen's first list request is refused.
        server.outOfService = "/api/common/area/findList";
        CheckCityAcitvity cities = pastSplash(CheckCityAcitvity.class);
        waitUntil("the toast", () -> "联网失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((GridView) cities.findViewById(R.id.gv)).getAdapter());
    }

    /** Launcher, splash, then the city screen with the server's cities shown. */
    private CheckCityAcitvity cityScreen() throws Exception {
        CheckCityAcitvity cities = pastSplash(CheckCityAcitvity.class);
        GridView grid = cities.findViewById(R.id.gv);
        // 3 is the number of cities the server lists; waiting for the full count makes position 1
        // safe to read.
        waitUntil("the city list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return cities;
    }
}
