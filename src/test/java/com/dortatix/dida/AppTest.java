package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.dida.activity.AppManager;
import com.dortatix.dida.activity.CheckCityAcitvity;
import com.dortatix.dida.activity.LoginActivity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MapActivity;
import com.dortatix.dida.activity.TelLoginActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the backend stand-in, with the device played through shadows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The device's GPS fix: 天安门, 北京市. */
    public static final double FIX_LAT = 39.915, FIX_LNG = 116.404;

    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        server.start(0);
        NetUtils.BASE_URL = "http://127.0.0.1:" + server.getPort();
        app = RuntimeEnvironment.getApplication();
        // the app keeps its preferences' context and its open screens in statics: each test starts as a new process does
        for (Class<?> holder : new Class<?>[] {SPUtils.class, AppManager.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        playDevice(app);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Grants the manifest's permissions, gives a device id and a GPS fix. */
    public static void playDevice(Application app) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(FIX_LAT);
        fix.setLongitude(FIX_LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
    }

    /** Opens the launcher activity the manifest names, as the home screen's icon does. */
    public static Activity launch(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** From the launcher to home, with the city a first run picked (北京市) already saved. */
    public MainActivity home() throws Exception {
        SPUtils.newIntance(app);
        SPUtils.saveCheckCity("北京市");
        SPUtils.saveCheckCityId("1");
        MainActivity home = pastSplash(MainActivity.class);
        waitUntil("the car types", () -> shown(home.findViewById(R.id.my_tab_view)).size() > 0);
        return home;
    }

    /** Signs up a member at the office, then logs in from home with the password, as a user does. */
    public UserCenterActivity signIn(MainActivity home, String phone) {
        server.addMember(phone, "secret1");
        click(home, R.id.rl_me);
        TelLoginActivity smsLogin = next(TelLoginActivity.class);
        click(smsLogin, R.id.btn_right);
        LoginActivity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_user_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_user_pwd)).setText("secret1");
        click(login, R.id.btn_login);
        return awaitNext(UserCenterActivity.class);
    }

    /** Opens the launcher, lets the splash's 2 seconds pass, then opens the screen the splash starts. */
    public <T extends Activity> T pastSplash(Class<T> screen) throws Exception {
        launch(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(screen);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the app last asked to start, checking that it is the expected one. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Waits for the backend's answer that makes the app start a screen, then opens it as next() does. */
    public static <T extends Activity> T awaitNext(Class<T> screen) {
        waitUntil("the " + screen.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(screen);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadowChild = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    /** Runs the main looper until the condition holds: the backend's answers arrive from okhttp's threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keyword in the map's search box and picks the first place listed. */
    public static MapActivity search(MapActivity map, String keyword) {
        ((TextView) map.findViewById(R.id.et_search_address)).setText(keyword);
        ListView list = map.findViewById(R.id.listview);
        waitUntil("the places found", () -> list.isShown() && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    public static void confirm(Activity parent, MapActivity map) {
        click(map, R.id.btn_commit);
        returnResult(parent, map);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog typePhone(Activity home, int icon, String phone) {
        click(home, icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Taps the footer (加载更多) of a pull-to-refresh list. */
    public static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Pulls the list down from its top in a finger's steps and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 700; y += 30) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 700, 0));
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Picks the city at this place of the server's list on the city screen the app just opened. */
    public static CheckCityAcitvity pickCity(int index) {
        CheckCityAcitvity cities = next(CheckCityAcitvity.class);
        GridView grid = cities.findViewById(R.id.gv);
        waitUntil("the city list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        return cities;
    }

    /** A part of the device that the app reaches through a content Uri; a test plays the calls it needs. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
