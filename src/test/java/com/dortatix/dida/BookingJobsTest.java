/*
 * Robolectric tests that drive the home screens the way a user would. They tap views, pick places
 * on the map, type into phone dialogs and hand child screens' results back, then check the shown
 * texts, toasts, result intents and started activities. route() builds a priced freight route from
 * the map's fix to a searched station with both phones typed, and placeOrder then commits it and
 * expects the pay screen. The error tests set server.unreachable or server.garbled to a request
 * path before a click and clear it afterwards, so a later click in the same test reaches the
 * server normally.
 */
package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.dida.activity.DialogActivity;
import com.dortatix.dida.activity.ExtraServerActivity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MainActivity2;
import com.dortatix.dida.activity.MapActivity;
import com.dortatix.dida.activity.OftenAddressActivity;
import com.dortatix.dida.activity.PayOrderActivity;
import com.dortatix.dida.activity.TelLoginActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.SPUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J10-J17, J19, J37: booking a freight route or a passenger ride from home, and their error paths. */
public class BookingJobsTest extends AppTest {

    /**
     * The tab strip lists four car types in this order, and the first one's fare is shown before
     * any tab is touched; picking 平板货车 replaces the price, the included distance and the
     * per-kilometre extra text together.
     */
    @Test
    public void carTypesShowTheirFareSummary() throws Exception {
        MainActivity home = home();
        View tabs = home.findViewById(R.id.my_tab_view);
        // The shown texts are compared as one list string, so the order and the count of tabs both
        // matter.
        assertEquals("[小面包车, 金杯, 东风小货, 平板货车]", shown(tabs).toString());
        assertEquals("￥30.0", text(home, R.id.tv_price));
        clickText(tabs, "平板货车");
        assertEquals("￥120.0", text(home, R.id.tv_price));
        assertEquals("(含10公里)起", text(home, R.id.tv_map_interval));
        assertEquals("超出部分，每公里5.0元", text(home, R.id.tv_extra_price));
    }

    /**
     * The map opens on the fix, a tap moves the pick to another place, and a later search replaces
     * an earlier one; confirming puts lat and lng into the map's result intent, and home shows the
     * place as "name(detail)".
     */
    @Test
    public void mapPicksTheFixATapOrASearchedPlace() throws Exception {
        MainActivity home = home();
        MapActivity map = openMap(home, R.id.start_address);
        assertEquals("天安门广场", text(map, R.id.tv_address));
        tapTopRightCorner(map);
        // The tapped place is resolved after the tap, so the test polls for it rather than
        // asserting at once.
        waitUntil("the tapped place", () -> text(map, R.id.tv_address).equals("王府井百货大楼"));
        assertEquals("北京市东城区王府井大街255号", text(map, R.id.tv_address_detail));
        search(map, "北京西站");
        // The second search must win over the first, so the confirmed place is 北京南站 and not 北京西站.
        search(map, "北京南");
        assertEquals("北京南站", text(map, R.id.tv_address));
        confirm(home, map);
        // The map's result intent is still readable from its shadow after confirm; coordinates are
        // compared to within 1e-6 degrees.
        assertEquals(39.871289, shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
        assertEquals(116.385488, shadowOf(map).getResultIntent().getDoubleExtra("lng", 0), 1e-6);
        assertEquals("北京南站(北京市丰台区永外大街车站路12号)", text(home, R.id.tv_start_address));
    }

    /**
     * The base route quotes ￥35.0. Adding a stop at 中关村 raises it to ￥67.5, re-picking that stop
     * changes it again, and removing the stop brings back ￥35.0 and hides the stop row.
     */
    @Test
    public void routeWithStopsGetsALiveQuote() throws Exception {
        MainActivity home = route();
        assertEquals("￥35.0", text(home, R.id.tv_price));
        click(home, R.id.img_jia);
        confirm(home, search(openMap(home, R.id.center_station1), "中关村"));
        // The quote comes back from the server after the pick, so the test waits for any change
        // first and only then asserts the exact value.
        waitUntil("the quote over the stop", () -> !text(home, R.id.tv_price).equals("￥35.0"));
        assertEquals("￥67.5", text(home, R.id.tv_price));
        confirm(home, search(openMap(home, R.id.center_station1), "北京南"));
        // Only a change is awaited here; the quote for a stop at 北京南 is not pinned to a number.
        waitUntil("the quote over the stop picked again", () -> !text(home, R.id.tv_price).equals("￥67.5"));
        click(home, R.id.img_jian1);
        waitUntil("the quote without the stop", () -> text(home, R.id.tv_price).equals("￥35.0"));
        assertFalse(home.findViewById(R.id.ll_cneter_station1).isShown());
        // A second img_jia click shows the stop row again, and its phone icon then opens the same
        // phone dialog as the start and end rows.
        click(home, R.id.img_jia);
        typePhone(home, R.id.img_phone1, "13700001111");
        assertEquals("13700001111", text(home, R.id.tv_center_phone1));
    }

    /**
     * Covers both ways a phone can be entered: typed into the dialog, or taken from the device's
     * contacts through an ACTION_PICK result.
     */
    @Test
    public void stopPhonesAreTypedOrPickedFromContacts() throws Exception {
        MainActivity home = home();
        typePhone(home, R.id.img_begin_phone, "13800138000");
        assertEquals("13800138000", text(home, R.id.tv_begin_phone));

        // Registers the Contacts provider below under the real contacts authority, so the app's
        // queries after the pick are answered from it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(home, R.id.img_end_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_open_contacts).performClick();
        // The contacts button must start an ACTION_PICK intent; the test answers it with a URI
        // that ends in contact id 7.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The provider gives "139 1234 5678", and the dialog field shows it with the spaces
        // removed.
        assertEquals("13912345678", ((TextView) dialog.findViewById(R.id.et_phone)).getText().toString());
        // The number reaches the end-phone row only once OK is pressed, not when the field is
        // filled.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("13912345678", text(home, R.id.tv_end_phone));
    }

    /**
     * One tap below the selected row on each of the date, hour and minute wheels gives tomorrow at
     * 2时20分 in the expected text; month and day are matched with \d+ because they depend on the
     * day the test runs.
     */
    @Test
    public void serviceTimeIsChosenOnTheWheels() throws Exception {
        MainActivity home = home();
        click(home, R.id.rl_time);
        DialogActivity wheels = next(DialogActivity.class);
        tapNextItem(wheels.findViewById(R.id.pv_data));
        tapNextItem(wheels.findViewById(R.id.pv_hour));
        tapNextItem(wheels.findViewById(R.id.pv_minute));
        click(wheels, R.id.tv_ok);
        // The wheels' result is handed back to home before tv_time is read.
        returnResult(home, wheels);
        assertTrue(text(home, R.id.tv_time), text(home, R.id.tv_time).matches("明天\\(\\d+月\\d+日\\)2时20分"));
    }

    /**
     * Three service images are clicked and a remark is typed; the expected memo is the remark
     * followed by "-需带回单-需带回款", joined with hyphens.
     */
    @Test
    public void extraServicesAndRemarkMakeTheMemo() throws Exception {
        MainActivity home = home();
        click(home, R.id.rl_extra_server);
        ExtraServerActivity extras = next(ExtraServerActivity.class);
        click(extras, R.id.img_zx);
        click(extras, R.id.img_hd);
        click(extras, R.id.img_hk);
        ((TextView) extras.findViewById(R.id.et_content)).setText("易碎品");
        // The counter shows the remark's three characters out of a 60-character limit.
        assertEquals("3/60", text(extras, R.id.tv_char_count));
        click(extras, R.id.btn_right);
        assertTrue(extras.isFinishing());
        assertEquals("易碎品-需带回单-需带回款", shadowOf(extras).getResultIntent().getStringExtra("memo"));
        returnResult(home, extras);
    }

    /**
     * Ordering a route saves it. On a new home, the map's address-line row opens the saved routes,
     * and picking the first one closes the map and fills start, end, start phone and quote. The
     * user center's address row opens the same list, and a pick there closes the center.
     */
    @Test
    public void savedRouteIsReusedFromTheMapOrTheUserCenter() throws Exception {
        MainActivity first = route();
        signIn(first, "13700000001");
        placeOrder(first);

        MainActivity home = home();
        MapActivity map = openMap(home, R.id.start_address);
        click(map, R.id.ll_address_line);
        pickRoute(next(OftenAddressActivity.class));
        assertTrue(map.isFinishing());
        assertEquals("天安门广场(北京市东城区东长安街)", text(home, R.id.tv_start_address));
        assertEquals("北京西站(北京市丰台区莲花池东路118号)", text(home, R.id.tv_end_address));
        assertEquals("13800138000", text(home, R.id.tv_begin_phone));
        // The quote is computed again after the saved route is applied, so it is awaited instead
        // of read straight away.
        waitUntil("the saved route's quote", () -> text(home, R.id.tv_price).equals("￥35.0"));

        click(home, R.id.rl_me);
        UserCenterActivity center = next(UserCenterActivity.class);
        click(center, R.id.rl_address);
        pickRoute(next(OftenAddressActivity.class));
        assertTrue(center.isFinishing());
    }

    /**
     * When nobody is signed in, committing the order opens the phone login screen first; after
     * sign-in, the same commit reaches the pay screen.
     */
    @Test
    public void freightOrderAsksForLoginThenOpensThePayScreen() throws Exception {
        MainActivity home = route();
        click(home, R.id.btn_commit_order);
        next(TelLoginActivity.class);
        signIn(home, "13700000001");
        placeOrder(home);
    }

    /**
     * The ride tab lists two classes. The pick-up fills in from the fix, the drop-off comes from a
     * map search, and the bottom panel then shows price, distance and time. Switching to 舒适型 gives
     * a new price, and committing ends in a success dialog.
     */
    @Test
    public void passengerRideIsQuotedAndOrdered() throws Exception {
        MainActivity home = home();
        signIn(home, "13700000002");
        click(home, R.id.tv_car);
        View cars = home.findViewById(R.id.my_car_tab_view);
        assertEquals("[经济型, 舒适型]", shown(cars).toString());
        waitUntil("the pick-up fix", () -> text(home, R.id.tv_car_begin_address).startsWith("天安门广场"));
        click(home, R.id.tv_car_end_address);
        MapActivity map = next(MapActivity.class);
        // The search runs only once the map shows its fix, in the same way openMap waits for the
        // other rows.
        waitUntil("the map's fix", () -> text(map, R.id.tv_address).length() > 0);
        confirm(home, search(map, "北京西站"));
        assertEquals("北京西站(北京市丰台区莲花池东路118号)", text(home, R.id.tv_car_end_address));
        waitUntil("the ride's quote", () -> home.findViewById(R.id.ll_car_bottom).isShown());
        String economy = text(home, R.id.tv_car_price);
        assertEquals("6.6千米", text(home, R.id.tv_car_distance));
        assertEquals("13分钟", text(home, R.id.tv_car_arrive_time));
        clickText(cars, "舒适型");
        // The economy price is kept so the wait can detect that the comfort quote has replaced it.
        waitUntil("the comfort quote", () -> !text(home, R.id.tv_car_price).equals(economy));
        assertEquals("30.0元", text(home, R.id.tv_car_price));
        click(home, R.id.rl_commit_car_order);
        // The latest dialog may be one without btn_ok, so the check on btn_ok and on isShowing
        // picks out the confirmation dialog.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下单成功，请等待司机接单"));
    }

    /**
     * The older home is started by an explicit intent, so sign-in happens first through the new
     * home. Choosing the rl_jinbei car for the same route to 北京西站 must put 56.0 into the pay
     * screen's orderPrice.
     */
    @Test
    public void olderHomeOpenedDirectlyPlacesAFreightOrder() throws Exception {
        signIn(home(), "13700000003");
        MainActivity2 older = start(MainActivity2.class, new Intent(app, MainActivity2.class));
        click(older, R.id.rl_jinbei);
        confirm(older, openMap(older, R.id.start_address));
        assertEquals("天安门广场(北京市东城区东长安街)", text(older, R.id.tv_start_address));
        confirm(older, search(openMap(older, R.id.end_address), "北京西站"));
        typePhone(older, R.id.img_begin_phone, "13800138000");
        typePhone(older, R.id.img_end_phone, "13900139000");
        click(older, R.id.btn_commit_order);
        PayOrderActivity pay = awaitNext(PayOrderActivity.class);
        assertEquals(56.0, pay.getIntent().getDoubleExtra("orderPrice", 0), 0.001);
    }

    // ---- error paths ----

    @Test
    public void orderWithoutStartOrEndIsRefused() throws Exception {
        // The commit checks the start first and the end second, and a typed start phone does not
        // get past the missing end; neither the pay screen nor the login screen is started.
        MainActivity home = home();
        signIn(home, "13700000004");
        click(home, R.id.btn_commit_order);
        assertEquals("请输入起始地", ShadowToast.getTextOfLatestToast());
        confirm(home, openMap(home, R.id.start_address));
        typePhone(home, R.id.img_begin_phone, "13800138000");
        click(home, R.id.btn_commit_order);
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    /**
     * An 11-digit number that fails validation gives a toast, leaves the dialog open with its
     * field emptied, and keeps the begin-phone row hidden.
     */
    @Test
    public void invalidPhoneIsRejectedAndCleared() throws Exception {
        MainActivity home = home();
        Dialog dialog = typePhone(home, R.id.img_begin_phone, "12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.et_phone)).getText().toString());
        assertFalse(home.findViewById(R.id.tv_begin_phone).isShown());
    }

    @Test
    public void emptyRemarkIsRefused() throws Exception {
        // Confirming the extras screen with no remark gives a toast and keeps the screen open.
        MainActivity home = home();
        click(home, R.id.rl_extra_server);
        ExtraServerActivity extras = next(ExtraServerActivity.class);
        click(extras, R.id.btn_right);
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        assertFalse(extras.isFinishing());
    }

    /**
     * City id 9 has no car types. Both tab strips show only a placeholder, clicking the
     * placeholder has no effect that is asserted, and picking a drop-off gives the same text as a
     * toast with no bottom panel.
     */
    @Test
    public void cityWithoutCarTypesHasNothingToQuote() throws Exception {
        // The city is stored in SPUtils before pastSplash starts home, so home reads 广州市 and id 9
        // from its first request.
        SPUtils.newIntance(app);
        SPUtils.saveCheckCity("广州市");
        SPUtils.saveCheckCityId("9");
        MainActivity home = pastSplash(MainActivity.class);
        waitUntil("the empty list", () -> shown(home.findViewById(R.id.my_tab_view)).contains("该城市暂无可用车型"));
        find(home.findViewById(R.id.my_tab_view), "该城市暂无可用车型").performClick();
        click(home, R.id.tv_car);
        waitUntil("the empty ride list", () -> shown(home.findViewById(R.id.my_car_tab_view)).contains("该城市暂无可用车型"));
        find(home.findViewById(R.id.my_car_tab_view), "该城市暂无可用车型").performClick();
        confirm(home, search(openMap(home, R.id.tv_car_end_address), "北京西站"));
        assertEquals("该城市暂无可用车型", ShadowToast.getTextOfLatestToast());
        assertFalse(home.findViewById(R.id.ll_car_bottom).isShown());
    }

    @Test
    public void failedOrderClosesTheLoadingDialog() throws Exception {
        MainActivity home = route();
        signIn(home, "13700000005");
        // While the order path is unreachable, the commit gives the network toast, and the loading
        // dialog must be closed afterwards.
        server.unreachable = "/api/order/createFreightOrder";
        click(home, R.id.btn_commit_order);
        waitUntil("the failure", () -> "联网失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // unreachable is cleared before garbled is set, so the second click reaches the server and
        // fails only on reading the answer, which gives a different toast.
        server.unreachable = null;
        server.garbled = "/api/order/createFreightOrder";
        click(home, R.id.btn_commit_order);
        waitUntil("the unread answer", () -> "订单生成失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(home, R.id.tv_car);
        confirm(home, search(openMap(home, R.id.tv_car_end_address), "北京西站"));
        waitUntil("the ride's quote", () -> home.findViewById(R.id.ll_car_bottom).isShown());
        // The passenger order path has its own failure handling, checked the same way through its
        // dialog.
        server.unreachable = "/api/order/createPassengerOrder";
        click(home, R.id.rl_commit_car_order);
        waitUntil("the ride's failure", () -> "联网失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the user's hands ----

    /** Home with a route from the fix (天安门广场) to 北京西站 and both stop phones typed. */
    private MainActivity route() throws Exception {
        MainActivity home = home();
        confirm(home, openMap(home, R.id.start_address));
        confirm(home, search(openMap(home, R.id.end_address), "北京西站"));
        // ￥30.0 is the first car type's starting fare, so any other text means the route quote has
        // come back.
        waitUntil("the quote", () -> !text(home, R.id.tv_price).equals("￥30.0"));
        typePhone(home, R.id.img_begin_phone, "13800138000");
        typePhone(home, R.id.img_end_phone, "13900139000");
        return home;
    }

    /** Orders the route on home and lands on the pay screen with the order's price. */
    private void placeOrder(MainActivity home) {
        // 35.0 is the route quote of route(); it must come through both as the intent extra and as
        // the pay screen's "35.0元".
        click(home, R.id.btn_commit_order);
        PayOrderActivity pay = awaitNext(PayOrderActivity.class);
        assertEquals(35.0, pay.getIntent().getDoubleExtra("orderPrice", 0), 0.001);
        assertEquals("35.0元", text(pay, R.id.tv_order_price));
    }

    /**
     * Waits until the saved-routes adapter has at least one row, clicks row 0, and then idles the
     * main looper so the finish and the broadcast have run before they are checked.
     */
    private void pickRoute(OftenAddressActivity routes) {
        ListView list = routes.findViewById(R.id.listview);
        waitUntil("the saved routes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(routes.isFinishing());
        // The last broadcast sent must carry the app's own package, which scopes it to this app.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    /**
     * Clicks the row, takes the MapActivity it started, and returns once tv_address is non-empty,
     * that is, once the map's fix has been resolved to a place.
     */
    private static MapActivity openMap(Activity from, int row) {
        click(from, row);
        MapActivity map = next(MapActivity.class);
        waitUntil("the fix's place", () -> text(map, R.id.tv_address).length() > 0);
        return map;
    }

    /** A tap on the map surface's top right corner (north-east of the fix at its centre). */
    private static void tapTopRightCorner(MapActivity map) {
        // Child 0 of bmapView is the drawing surface. The DOWN is placed at x = width - 1, y = 0,
        // the top-right corner; only the DOWN event is dispatched, and the click itself comes from
        // performClick.
        View surface = ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, surface.getWidth() - 1, 0, 0);
        surface.dispatchTouchEvent(down);
        surface.performClick();
    }

    /** A tap on the wheel's row below the selected one. */
    private static void tapNextItem(View wheel) {
        long now = SystemClock.uptimeMillis();
        // With a 700-pixel wheel, y = 350 + 100 = 450, one seventh of the height below the middle,
        // and both DOWN and UP are sent at that point at x = 10.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 7f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Clicks the item of a tab strip that shows the text. */
    private static void clickText(View root, String label) {
        // Finds the label's text view, then climbs to the first ancestor that has a click
        // listener, because a tab's label sits inside its clickable item. If the label is missing,
        // find returns null and the loop throws a NullPointerException.
        View v = find(root, label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the label, or null when no view matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's address book: one contact, id 7, with a spaced mobile number. */
    public static class Contacts extends DeviceProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A prefix match on the phone CONTENT_URI string, so phone URIs with extra path or
            // query parts are also treated as phone queries; such a query is expected to carry a
            // selection argument in args[0].
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {"_id", "contact_id", "data1"});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {70, 7, "139 1234 5678"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name"});
            contacts.addRow(new Object[] {uri.getLastPathSegment(), "张三"});
            return contacts;
        }
    }
}
