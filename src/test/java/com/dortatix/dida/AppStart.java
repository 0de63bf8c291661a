package com.dortatix.dida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.dortatix.dida.activity.CheckCityAcitvity;
import com.dortatix.dida.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The app's start (README): runs it under Robolectric from its launcher against the backend stand-in and
 * prints what each screen shows. Not part of the test count.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = launch(app);
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CheckCityAcitvity cities = next(CheckCityAcitvity.class);
        GridView grid = cities.findViewById(R.id.gv);
        waitUntil("the city list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        print(cities);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        MainActivity home = next(MainActivity.class);
        waitUntil("the car types", () -> shown(home.findViewById(R.id.my_tab_view)).size() > 0);
        print(home);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : shown(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
