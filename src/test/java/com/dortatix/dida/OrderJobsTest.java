package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MapActivity;
import com.dortatix.dida.activity.MyOrderActivity;
import com.dortatix.dida.activity.PayOrderActivity;
import com.dortatix.dida.activity.PaySuccessActivity;
import com.dortatix.dida.activity.SelectCouponActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.view.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The order and payment jobs (J18, J20-J27), from the app's start against the backend stand-in. */
public class OrderJobsTest extends AppTest {
    private static final String PHONE = "13800000001";

    /** SPUtils keeps the first test's preferences: each test starts logged out, as a new user. */
    @Before
    public void loggedOut() {
        SPUtils.newIntance(app);
        SPUtils.clearToken();
        SPUtils.clearMemberId();
    }

    @After
    public void unpaid() {
        PayTask.answerPaid = false;
    }

    /** J21: pays a new freight order from the balance, sees the success screen, goes back home. */
    @Test
    public void payFromBalance() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        server.creditCash(server.memberIdOf(PHONE), 100);
        PayOrderActivity pay = freightOrder(home);
        assertEquals("32.5元", text(pay, R.id.tv_need_pay));
        click(pay, R.id.btn_pay);
        waitUntil("the payment", () -> shadowOf(app).peekNextStartedActivity() != null);
        PaySuccessActivity success = next(PaySuccessActivity.class);
        assertEquals("32.5元", text(success, R.id.tv_price));
        click(success, R.id.btn_go_home);
        assertTrue(success.isFinishing() && pay.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals("67.5元", balance(home));
    }

    /** A short balance: the server's refusal is shown and the user stays on the pay screen. */
    @Test
    public void payFromShortBalance() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        PayOrderActivity pay = freightOrder(home);
        click(pay, R.id.btn_pay);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** J20: picks a ¥10 coupon on the pay screen, then pays the rest from the balance. */
    @Test
    public void applyCoupon() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        server.creditCash(server.memberIdOf(PHONE), 100);
        server.giveCoupon(server.memberIdOf(PHONE), 1);
        PayOrderActivity pay = freightOrder(home);
        click(pay, R.id.rl_dikou);
        SelectCouponActivity coupons = next(SelectCouponActivity.class);
        ListView list = coupons.findViewById(R.id.listview);
        waitUntil("the coupons", () -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(pay, coupons);
        assertEquals("10元", text(pay, R.id.tv_coupon));
        assertEquals("22.5元", text(pay, R.id.tv_need_pay));
        click(pay, R.id.btn_pay);
        waitUntil("the payment", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("22.5元", text(next(PaySuccessActivity.class), R.id.tv_price));
        assertEquals("77.5元", balance(home));
    }

    /** No usable coupon: the coupon screen says so. */
    @Test
    public void noCouponToChoose() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        server.giveCoupon(server.memberIdOf(PHONE), 1, -1);
        click(freightOrder(home), R.id.rl_dikou);
        SelectCouponActivity coupons = next(SelectCouponActivity.class);
        waitUntil("the coupons", () -> coupons.findViewById(R.id.tv_no_coupon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, coupons.findViewById(R.id.listview).getVisibility());
    }

    /** J22: Alipay answers unpaid (the billing stand-in), so the app says the payment failed; paid says so too. */
    @Test
    public void payWithAlipay() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        PayOrderActivity pay = freightOrder(home);
        click(pay, R.id.rl_ali_pay);
        click(pay, R.id.btn_pay);
        waitUntil("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayTask.answerPaid = true;
        click(pay, R.id.btn_pay);
        waitUntil("Alipay's answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    /** J24: the five tabs hold the orders of their states; 全部 loads more by pages of 5 and refreshes. */
    @Test
    public void orderTabs() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        freightOrder(home).finish();
        passengerOrders(home, 6);
        server.advanceOrder("2");
        for (int i = 0; i < 2; i++) server.advanceOrder("3");
        for (int i = 0; i < 3; i++) server.advanceOrder("4");
        MyOrderActivity orders = orders(home);
        XListView all = tab(orders, 0);
        assertEquals(5, rows(all).size());
        loadMore(all);
        waitUntil("the next page", () -> rows(all).size() == 7);
        assertEquals(Arrays.asList("待服务", "待服务", "待服务", "待评价", "服务中", "已接单", "待支付"), states(all));
        loadMore(all);
        waitUntil("the empty page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, rows(all).size());
        pull(all);
        waitUntil("the refresh", () -> rows(all).size() == 5);
        assertTrue(shown(all).toString().contains("上次刷新时间：" + new SimpleDateFormat("MM-dd").format(new Date())));
        assertEquals(Arrays.asList("待支付"), states(tab(orders, 1)));
        assertEquals(Arrays.asList("待服务", "待服务", "待服务"), states(tab(orders, 2)));
        assertEquals(Arrays.asList("服务中", "已接单"), states(tab(orders, 3)));
        assertEquals(Arrays.asList("待评价"), states(tab(orders, 4)));
    }

    /** An empty order list: the page says there are no orders. */
    @Test
    public void noOrders() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        MyOrderActivity orders = orders(home);
        View page = page(orders, 0);
        waitUntil("the empty list", () -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());
    }

    /** The balance the user center shows, opened from home. */
    private String balance(MainActivity home) {
        click(home, R.id.rl_me);
        UserCenterActivity me = next(UserCenterActivity.class);
        waitUntil("the account", () -> text(me, R.id.tv_money).endsWith("元"));
        String money = text(me, R.id.tv_money);
        me.finish();
        return money;
    }

    /** Places a freight order 北京西站 -> 北京南站 from home (J17) and opens its pay screen. */
    private PayOrderActivity freightOrder(MainActivity home) {
        pickPlace(home, R.id.start_address, "北京西站");
        phone(home, R.id.img_begin_phone, "13900000001");
        pickPlace(home, R.id.end_address, "北京南站");
        phone(home, R.id.img_end_phone, "13900000002");
        click(home, R.id.btn_commit_order);
        waitUntil("the pay screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(PayOrderActivity.class);
    }

    private void pickPlace(MainActivity home, int row, String place) {
        click(home, row);
        MapActivity map = next(MapActivity.class);
        ((TextView) map.findViewById(R.id.et_search_address)).setText(place);
        ListView list = map.findViewById(R.id.listview);
        waitUntil("the places", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(map, R.id.btn_commit);
        returnResult(home, map);
    }

    private void phone(MainActivity home, int icon, String phone) {
        click(home, icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Books passenger rides from home (J19): pick-up at the fix, drop-off at 故宫博物院, ordered count times. */
    private void passengerOrders(MainActivity home, int count) {
        click(home, R.id.tv_car);
        pickPlace(home, R.id.tv_car_end_address, "故宫博物院");
        waitUntil("the quote", () -> home.findViewById(R.id.ll_car_bottom).getVisibility() == View.VISIBLE);
        for (int i = 0; i < count; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(home, R.id.rl_commit_car_order);
            waitUntil("the ride", () -> ShadowDialog.getLatestDialog() != before);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** My orders, from home through the user center. */
    private MyOrderActivity orders(MainActivity home) {
        click(home, R.id.rl_me);
        click(next(UserCenterActivity.class), R.id.rl_order);
        return next(MyOrderActivity.class);
    }

    /** Taps the tab's title and returns its page. */
    private View page(MyOrderActivity orders, int tab) {
        ((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = orders.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The tab's order list, once loaded. */
    private XListView tab(MyOrderActivity orders, int tab) {
        XListView list = page(orders, tab).findViewById(R.id.listview);
        waitUntil("the orders", () -> list.getAdapter() != null && !rows(list).isEmpty());
        return list;
    }

    /** The list's order rows (headers and footers aside). */
    private static List<View> rows(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
            rows.add(adapter.getView(i + list.getHeaderViewsCount(), null, list));
        }
        return rows;
    }

    private static List<String> states(ListView list) {
        List<String> states = new ArrayList<>();
        for (View row : rows(list)) states.add(((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        return states;
    }

    /** Taps the list's footer (加载更多). */
    private static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
