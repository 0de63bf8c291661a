package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MapActivity;
import com.dortatix.dida.activity.PayOrderActivity;
import com.dortatix.dida.activity.PaySuccessActivity;
import com.dortatix.dida.activity.SelectCouponActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
}
