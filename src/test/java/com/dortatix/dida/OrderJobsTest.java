package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortatix.dida.activity.CommentActivity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MapActivity;
import com.dortatix.dida.activity.MyOrderActivity;
import com.dortatix.dida.activity.OrderDetailActivity;
import com.dortatix.dida.activity.PayOrderActivity;
import com.dortatix.dida.activity.PaySuccessActivity;
import com.dortatix.dida.activity.SelectCouponActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.view.CommitCarOrderDialog;
import com.dortatix.dida.view.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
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
        PaySuccessActivity success = awaitNext(PaySuccessActivity.class);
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
        waitUntil("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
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
        assertEquals("22.5元", text(awaitNext(PaySuccessActivity.class), R.id.tv_price));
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
        waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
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

    /** J23: pays pending orders from the 待支付 and the 全部 tabs. */
    @Test
    public void payFromOrderList() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        server.creditCash(server.memberIdOf(PHONE), 100);
        freightOrder(home).finish();
        click(home, R.id.btn_commit_order);
        awaitNext(PayOrderActivity.class).finish();
        MyOrderActivity orders = orders(home);
        for (int tab : new int[] {1, 0}) {
            View row = rows(tab(orders, tab)).get(tab == 1 ? 0 : 1);
            assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
            row.findViewById(R.id.btn_again_order).performClick();
            PayOrderActivity pay = next(PayOrderActivity.class);
            assertEquals("32.5元", text(pay, R.id.tv_need_pay));
            click(pay, R.id.btn_pay);
            assertEquals("32.5元", text(awaitNext(PaySuccessActivity.class), R.id.tv_price));
        }
        assertEquals(Arrays.asList("待服务", "待服务"), states(tab(orders, 2)));
    }

    /** J25: an order row opens its detail with every stop, phone, price and remark. */
    @Test
    public void orderDetail() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        click(home, R.id.img_jia);
        pickPlace(home, R.id.center_station1, "王府井百货大楼");
        typePhone(home, R.id.img_phone1, "13900000003");
        freightOrder(home).finish();
        XListView all = tab(orders(home), 0);
        all.performItemClick(rows(all).get(0), all.getHeaderViewsCount(), 0);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitUntil("the stops", () -> !text(detail, R.id.tv_order_center_address).isEmpty());
        assertEquals("王府井百货大楼(北京市东城区王府井大街255号)", text(detail, R.id.tv_order_center_address));
        assertEquals(Arrays.asList("货运", "小面包车", "北京西站(北京市丰台区莲花池东路118号)",
                "北京南站(北京市丰台区永外大街车站路12号)", "13900000001", "13900000002", "无"),
                Arrays.asList(text(detail, R.id.tv_order_type), text(detail, R.id.tv_car_type),
                        text(detail, R.id.tv_order_begin_address), text(detail, R.id.tv_order_end_address),
                        text(detail, R.id.tv_order_send_phone), text(detail, R.id.tv_order_receiver_phone),
                        text(detail, R.id.tv_order_remark)));
        assertTrue(text(detail, R.id.tv_order_price).endsWith("元"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_comment).getVisibility());
    }

    /** J26: rates and comments a ride in state 4 from its detail; the 评价 button then goes. */
    @Test
    public void commentOrder() throws Exception {
        OrderDetailActivity detail = finishedRide();
        click(detail, R.id.btn_comment);
        CommentActivity comment = next(CommentActivity.class);
        ((ViewGroup) comment.findViewById(R.id.my_star_view)).getChildAt(4).performClick();
        assertEquals("强烈推荐", text(comment, R.id.tv_level));
        ((TextView) comment.findViewById(R.id.et_comment)).setText("司机准时，服务很好");
        click(comment, R.id.btn_right);
        waitUntil("the comment", comment::isFinishing);
        assertEquals("评价发布成功", ShadowToast.getTextOfLatestToast());
        returnResult(detail, comment);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_comment).getVisibility());
    }

    /** A comment without stars, or with stars and no text, is refused on the screen. */
    @Test
    public void commentNeedsStarsAndText() throws Exception {
        OrderDetailActivity detail = finishedRide();
        click(detail, R.id.btn_comment);
        CommentActivity comment = next(CommentActivity.class);
        ((TextView) comment.findViewById(R.id.et_comment)).setText("很好");
        click(comment, R.id.btn_right);
        assertEquals("请选择服务评价等级", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) comment.findViewById(R.id.my_star_view)).getChildAt(0).performClick();
        ((TextView) comment.findViewById(R.id.et_comment)).setText(" ");
        click(comment, R.id.btn_right);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
    }

    /** J27: cancels waiting rides from the 全部 and the 待服务 tabs; each row goes. */
    @Test
    public void cancelRide() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        passengerOrders(home, 2);
        MyOrderActivity orders = orders(home);
        XListView all = tab(orders, 0);
        cancel(all);
        assertEquals(1, rows(all).size());
        XListView waiting = tab(orders, 2);
        assertEquals(1, rows(waiting).size());
        cancel(waiting);
        assertTrue(rows(waiting).isEmpty());
    }

    /** J18: 再次下单 on a past ride fills the home screen's route and quotes it. */
    @Test
    public void reorder() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        passengerOrders(home, 1);
        server.advanceOrder("1");
        MyOrderActivity orders = orders(home);
        View row = rows(tab(orders, 0)).get(0);
        assertEquals("再次下单", ((TextView) row.findViewById(R.id.btn_again_order)).getText().toString());
        row.findViewById(R.id.btn_again_order).performClick();
        waitUntil("the quote", () -> text(home, R.id.tv_price).equals("￥45.0"));
        assertEquals(Arrays.asList("天安门广场(北京市东城区东长安街)", "中关村大厦(北京市海淀区中关村大街27号)", PHONE, PHONE),
                Arrays.asList(text(home, R.id.tv_start_address), text(home, R.id.tv_end_address),
                        text(home, R.id.tv_begin_phone), text(home, R.id.tv_end_phone)));
        assertTrue(orders.isFinishing());
        assertFalse(home.isFinishing());
        // the order's addresses and phones reach home in a broadcast that stays inside the app
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    /** On the pay screen: a refused coupon list and a failed Alipay sign request are told, with no crash or stuck dialog. */
    @Test
    public void payScreenFailures() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        PayOrderActivity pay = freightOrder(home);
        server.refusedBare = "/api/memberinfo/findCouponList";
        click(pay, R.id.rl_dikou);
        SelectCouponActivity coupons = next(SelectCouponActivity.class);
        waitUntil("the refusal", () -> "服务器忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        coupons.finish();
        click(pay, R.id.rl_ali_pay);
        server.unreachable = "/api/order/pay/byAlipay";
        click(pay, R.id.btn_pay);
        waitUntil("the failure", () -> "联网失败!请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A first order list that is not JSON leaves each tab empty, with no crash; a pull then loads it. A pull
     *  answered with code 0 and no data is a failed refresh, with no crash. */
    @Test
    public void brokenFirstListThenPull() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        server.garbled = "/api/order/findListByMember";
        MyOrderActivity orders = orders(home);
        for (int tab = 0; tab < 5; tab++) {
            XListView list = page(orders, tab).findViewById(R.id.listview);
            settle();
            server.garbled = null;
            pull(list);
            waitUntil("the refresh", () -> list.getAdapter() != null);
            server.dataless = "/api/order/findListByMember";
            pull(list);
            settle();
            server.dataless = null;
            server.garbled = "/api/order/findListByMember";
        }
    }

    /** A failed load-more is tried again on the same page, in the four tabs that load more: no page is skipped. */
    @Test
    public void loadMoreAfterFailure() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        passengerOrders(home, 6);
        // {tab, steps}: the six rides wait in 全部 and 待服务, one step on in 服务中, two more in 已完成
        for (int[] tabSteps : new int[][] {{0, 0}, {2, 0}, {3, 1}, {4, 2}}) {
            for (int i = 0; i < tabSteps[1] * 6; i++) server.advanceOrder(String.valueOf(i % 6 + 1));
            XListView list = tab(orders(home), tabSteps[0]);
            server.unreachable = "/api/order/findListByMember";
            int toasts = ShadowToast.shownToastCount();
            loadMore(list);
            waitUntil("the failure", () -> ShadowToast.shownToastCount() > toasts);
            server.unreachable = null;
            loadMore(list);
            waitUntil("the second page", () -> rows(list).size() == 6);
        }
    }

    /** 再次下单 when the order's detail is refused: the user is told and stays on the list. */
    @Test
    public void reorderRefused() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        passengerOrders(home, 1);
        server.advanceOrder("1");
        MyOrderActivity orders = orders(home);
        server.refusedBare = "/api/order/getOrderInfo";
        rows(tab(orders, 3)).get(0).findViewById(R.id.btn_again_order).performClick();
        waitUntil("the refusal", () -> "服务器忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(orders.isFinishing());
    }

    /** Waits until no request is out or queued, then runs what their answers posted. */
    private static void settle() {
        waitUntil("the answers", () -> OkHttpUtils.CLIENT.dispatcher().runningCallsCount()
                + OkHttpUtils.CLIENT.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
        typePhone(home, R.id.img_begin_phone, "13900000001");
        pickPlace(home, R.id.end_address, "北京南站");
        typePhone(home, R.id.img_end_phone, "13900000002");
        click(home, R.id.btn_commit_order);
        return awaitNext(PayOrderActivity.class);
    }

    private void pickPlace(MainActivity home, int row, String place) {
        click(home, row);
        confirm(home, search(next(MapActivity.class), place));
    }

    /** A ride taken to state 4 (待评价), opened from the 已完成 tab. */
    private OrderDetailActivity finishedRide() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE).finish();
        passengerOrders(home, 1);
        for (int i = 0; i < 3; i++) server.advanceOrder("1");
        XListView done = tab(orders(home), 4);
        done.performItemClick(rows(done).get(0), done.getHeaderViewsCount(), 0);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_comment).getVisibility());
        return detail;
    }

    /** 取消订单 on the list's first row, confirmed in the dialog. */
    private static void cancel(ListView list) {
        View row = rows(list).get(0);
        assertEquals("取消订单", ((TextView) row.findViewById(R.id.btn_again_order)).getText().toString());
        row.findViewById(R.id.btn_again_order).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitUntil("the cancel", () -> !confirm.isShowing());
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
    }

    /** Books passenger rides from home (J19): pick-up at the fix, drop-off at 中关村大厦, ordered count times. */
    private void passengerOrders(MainActivity home, int count) {
        click(home, R.id.tv_car);
        pickPlace(home, R.id.tv_car_end_address, "中关村大厦");
        waitUntil("the quote", () -> home.findViewById(R.id.ll_car_bottom).getVisibility() == View.VISIBLE);
        for (int i = 0; i < count; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(home, R.id.rl_commit_car_order);
            waitUntil("the ride", () -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof CommitCarOrderDialog);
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
}
