/*
 * Robolectric tests of the member screens reached from the user center or from home: balance and
 * its history, recharge, coupons, sharing, promotions, tariff, about and the address screen.
 * userCenter signs in one fixed phone, lets a callback add server-side data for that member, and
 * only then opens the center. List content is read through rows and row, paging goes through
 * loadMore and pull, and failures come from the server's path fields. post and fetch call the test
 * server over HTTP at NetUtils.BASE_URL; post encrypts its body with DESUtil in the format the
 * app's requests use.
 */
package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortatix.dida.activity.AboutWeActivity;
import com.dortatix.dida.activity.AddMoneyDetailActivity;
import com.dortatix.dida.activity.AddressActivity;
import com.dortatix.dida.activity.CostStandardActivity;
import com.dortatix.dida.activity.InComePayActivity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.MemberMenuActivity;
import com.dortatix.dida.activity.MyCouponActivity;
import com.dortatix.dida.activity.MyMoneyActivity;
import com.dortatix.dida.activity.MyMoneyDetail;
import com.dortatix.dida.activity.PrivilegeActivity;
import com.dortatix.dida.activity.ShareActivity;
import com.dortatix.dida.activity.SingleActivityDetailActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.NetUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** J28-J36 and J38: balance, recharge, coupons, sharing, promotions, tariff, about us, the address screen. */
public class MemberJobsTest extends AppTest {
    /**
     * Every test in this class signs in with this phone, and memberIdOf(PHONE) finds the member
     * that sign-in created.
     */
    private static final String PHONE = "13900000028";

    /** Signs in, lets the office act on the new member, then opens the user center again from home's "me". */
    private UserCenterActivity userCenter(Consumer<String> office) throws Exception {
        MainActivity home = home();
        signIn(home, PHONE);
        // The callback runs after sign-in, so the member exists, and before rl_me is clicked, so
        // the center reads the added data.
        office.accept(server.memberIdOf(PHONE));
        click(home, R.id.rl_me);
        UserCenterActivity center = next(UserCenterActivity.class);
        // Waits until no started activity is pending and tv_money shows a value, so the center has
        // loaded the member info.
        waitUntil("the member info", () -> shadowOf(app).peekNextStartedActivity() == null && !text(center, R.id.tv_money).isEmpty());
        return center;
    }

    private UserCenterActivity userCenter() throws Exception {
        return userCenter(member -> { });
    }

    @Test
    public void balanceShowsWhatTheUserCenterRead() throws Exception {
        // A credit of 150 shows as "150.0元" in the center and as "￥150.0" on the balance screen.
        UserCenterActivity center = userCenter(member -> server.creditCash(member, 150));
        waitUntil("the balance", () -> text(center, R.id.tv_money).equals("150.0元"));
        click(center, R.id.rl_my_money);
        MyMoneyActivity money = next(MyMoneyActivity.class);
        assertEquals("￥150.0", text(money, R.id.tv_money));
    }

    @Test
    public void balanceHistoryPagesRefreshesAndLoadsMore() throws Exception {
        // Credits 1 to 12 are added in order, so the history holds 12 entries and the newest is
        // +12.0.
        click(userCenter(member -> {
            for (int i = 1; i <= 12; i++) {
                server.creditCash(member, i);
            }
        }), R.id.rl_my_money);
        click(next(MyMoneyActivity.class), R.id.btn_right);
        MyMoneyDetail detail = next(MyMoneyDetail.class);
        ListView list = detail.findViewById(R.id.listview);
        // Pages hold 10 rows, and the newest entry comes first: +12.0 down to +3.0.
        waitUntil("the first page", () -> rows(list).size() == 10);
        assertTrue(rows(list).get(0).toString(), rows(list).get(0).containsAll(List.of("充值", "+12.0", "现金")));
        loadMore(list);
        waitUntil("the second page", () -> rows(list).size() == 12);
        // Index 11 is the twelfth row, the oldest credit of +1.0.
        assertTrue(rows(list).get(11).contains("+1.0"));
        loadMore(list);
        // A third load with nothing left gives the end-of-data toast.
        waitUntil("the end of the log", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        server.creditCash(server.memberIdOf(PHONE), 99);
        // A pull after a new credit of 99 reloads the first page, so the list goes back to 10 rows
        // with +99.0 at the top.
        pull(list);
        waitUntil("the refreshed first page", () -> rows(list).size() == 10 && rows(list).get(0).contains("+99.0"));
    }

    @Test
    public void balanceHistoryRecoversFromAFailedFirstLoadAndAFailedLoadMore() throws Exception {
        click(userCenter(member -> {
            for (int i = 1; i <= 12; i++) {
                server.creditCash(member, i);
            }
        }), R.id.rl_my_money);
        // Set before the detail screen opens, so its first request fails; the adapter is still
        // installed, which is what the wait checks.
        server.unreachable = NetUtils.GET_MY_MONEY_DETAIL;
        click(next(MyMoneyActivity.class), R.id.btn_right);
        ListView list = next(MyMoneyDetail.class).findViewById(R.id.listview);
        waitUntil("the failed first load", () -> list.getAdapter() != null);
        server.unreachable = null;
        pull(list);
        waitUntil("the refreshed first page", () -> rows(list).size() == 10);
        server.unreachable = NetUtils.GET_MY_MONEY_DETAIL;
        loadMore(list);
        // rows() leaves footers out, so the failure text is read from the view at the adapter's
        // last position.
        waitUntil("the failed load more", () -> shown(row(list, list.getAdapter().getCount() - 1)).contains("加载失败，请稍候再试"));
        server.unreachable = null;
        // After the path is cleared, load more fetches the missing page and reaches 12 rows.
        loadMore(list);
        waitUntil("the second page", () -> rows(list).size() == 12);
    }

    @Test
    public void rechargeByPackageAndByTypedAmountGoesToAlipay() throws Exception {
        UserCenterActivity center = userCenter();
        click(center, R.id.rl_my_money);
        click(next(MyMoneyActivity.class), R.id.btn_add_money);
        MemberMenuActivity menu = next(MemberMenuActivity.class);
        ListView offers = menu.findViewById(R.id.listview);
        // The three recharge offers come from the server; row 2 shows the amount, the bonus, its
        // label and the button text.
        waitUntil("the offers", () -> rows(offers).size() == 3);
        assertEquals(List.of("充值500.0元", "赠送100.0元", "北京专享：充500送100", "立即充值"), rows(offers).get(2));
        row(offers, 2).findViewById(R.id.tv_add_money_now).performClick();
        InComePayActivity pay = next(InComePayActivity.class);
        click(pay, R.id.tv_weichat);
        assertEquals("暂未支持微信支付...", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.tv_alipay);
        // The pay request through tv_alipay ends in "支付失败", and the pay screen finishes.
        waitUntil("the billing answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        ((TextView) menu.findViewById(R.id.et_add_money)).setText("66");
        click(menu, R.id.btn_add_money);
        InComePayActivity typed = next(InComePayActivity.class);
        // A typed amount reaches the pay screen as the string extra "money", exactly as typed.
        assertEquals("66", typed.getIntent().getStringExtra("money"));
        // Clears the earlier "支付失败" toast, so the second wait can only be satisfied by the second
        // payment.
        ShadowToast.reset();
        click(typed, R.id.tv_alipay);
        waitUntil("the billing answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeRefusesAnEmptyOrZeroAmount() throws Exception {
        // An empty field and "0" get different toasts, and getNextStartedActivity shows that no
        // pay screen was started for either.
        click(userCenter(), R.id.rl_my_money);
        click(next(MyMoneyActivity.class), R.id.btn_add_money);
        MemberMenuActivity menu = next(MemberMenuActivity.class);
        click(menu, R.id.btn_add_money);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((TextView) menu.findViewById(R.id.et_add_money)).setText("0");
        click(menu, R.id.btn_add_money);
        assertEquals("请输入有效充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rechargeHistoryListsThePaidRecharges() throws Exception {
        // One cash credit of 80 must show in the recharge log as one row whose serial text starts
        // with "流水号:R".
        click(userCenter(member -> server.creditCash(member, 80)), R.id.rl_my_money);
        click(next(MyMoneyActivity.class), R.id.btn_add_money);
        click(next(MemberMenuActivity.class), R.id.btn_right);
        AddMoneyDetailActivity log = next(AddMoneyDetailActivity.class);
        ListView list = log.findViewById(R.id.listview);
        waitUntil("the recharges", () -> rows(list).size() == 1);
        List<String> row = rows(list).get(0);
        assertTrue(row.toString(), row.get(0).startsWith("流水号:R") && row.contains("+80.0") && row.contains("现金"));
    }

    @Test
    public void emptyHistoriesShowTheNoDataView() throws Exception {
        // With no history, both logs show tv_no_data; the recharge log also hides its list.
        UserCenterActivity center = userCenter();
        click(center, R.id.rl_my_money);
        MyMoneyActivity money = next(MyMoneyActivity.class);
        click(money, R.id.btn_right);
        MyMoneyDetail detail = next(MyMoneyDetail.class);
        waitUntil("the empty balance log", () -> detail.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // The balance screen is still usable after the balance log opened on top of it, so the
        // recharge path starts from it.
        click(money, R.id.btn_add_money);
        click(next(MemberMenuActivity.class), R.id.btn_right);
        AddMoneyDetailActivity log = next(AddMoneyDetailActivity.class);
        waitUntil("the empty recharge log", () -> log.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, log.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void couponsShowInTheirThreeTabs() throws Exception {
        // The member gets two coupons: the first shows on the unused tab and the second on the
        // expired tab, while the used tab stays empty.
        click(userCenter(member -> {
            server.giveCoupon(member, 1);
            server.giveCoupon(member, 3, -1);
        }), R.id.rl_my_coupon);
        MyCouponActivity coupons = next(MyCouponActivity.class);
        View pager = coupons.findViewById(R.id.viewpager);
        waitUntil("the unused coupon", () -> shown(pager).contains("新人专享券"));
        assertTrue(shown(pager).contains("10"));
        tab(coupons, "已使用");
        // Fragment 1 is the used tab; its empty view is checked only once the pager has moved to
        // page 1.
        View used = coupons.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil("the used tab, empty", () -> ((ViewPager) pager).getCurrentItem() == 1
                && used.findViewById(R.id.tv_no_coupon).getVisibility() == View.VISIBLE);
        tab(coupons, "已过期");
        waitUntil("the expired coupon", () -> shown(pager).contains("满减券"));
        // The expired tab is pager page 2.
        assertEquals(2, ((ViewPager) pager).getCurrentItem());
    }

    @Test
    public void refusedOrUnreadableCouponsAndPromotionsAreToldNotACrash() throws Exception {
        UserCenterActivity center = userCenter();
        // Each server field is cleared before the next is set, so each opening fails for exactly
        // one reason; all three must end in the same toast.
        server.refusedBare = NetUtils.GET_COUPON_LIST;
        openAndAwaitTold(center, R.id.rl_my_coupon, MyCouponActivity.class);
        server.refusedBare = null;
        server.garbled = NetUtils.GET_COUPON_LIST;
        openAndAwaitTold(center, R.id.rl_my_coupon, MyCouponActivity.class);
        server.garbled = null;
        server.refusedBare = NetUtils.GET_CURRENT_ACTIVITY_INFO;
        openAndAwaitTold(center, R.id.rl_activity_center, PrivilegeActivity.class);
    }

    @Test
    public void shareShowsTheInviteAndHandsItToWeChatAndQq() throws Exception {
        // One friend registers with the member's phone as inviter, so both the invited count and
        // the coupon count are 1.
        click(userCenter(member -> invite(PHONE, "13900000099")), R.id.rl_prize);
        ShareActivity share = next(ShareActivity.class);
        waitUntil("the invite info", () -> text(share, R.id.tv_person_number).equals("1"));
        assertEquals("1", text(share, R.id.tv_coupon_number));
        assertEquals("每邀请一位好友注册，您将获得一张15元优惠券，多邀多得。", text(share, R.id.tv_content));
        String url = NetUtils.BASE_URL + "/share/invite?inviter=" + server.memberIdOf(PHONE);
        // The QR bitmap's pixels are copied into an int array and decoded with ZXing; the text
        // must be the invite URL for this member's id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_two_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        assertTrue(fetch(url).contains("邀请好友一起用车"));

        // The scenes and the buttons pair up by index: the first button sends to the chat scene
        // and the second to the timeline scene.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] buttons = {R.id.img_share_weichat, R.id.img_share_friend};
        for (int i = 0; i < 2; i++) {
            click(share, buttons[i]);
            // Reads the request most recently recorded on WXAPIFactory.lastRequest after each
            // click, so each pass checks its own button.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
            assertEquals(scenes[i], req.scene);
            assertEquals("邀请好友一起用车", req.message.title);
            assertEquals("货运、拼车一键下单，新用户注册即可使用。", req.message.description);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
        }
        click(share, R.id.img_share_qq);
        Bundle qq = Tencent.lastRequest;
        assertEquals(url, qq.getString("targetUrl"));
        assertEquals("邀请好友一起用车", qq.getString("title"));
        // fetch asserts HTTP 200, so the image URL handed over must resolve on the server.
        assertTrue(fetch(qq.getString("imageUrl")) != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionsListAndOpenOneFromHome() throws Exception {
        MainActivity home = home();
        click(home, R.id.rl_msg);
        PrivilegeActivity promotions = next(PrivilegeActivity.class);
        ListView list = promotions.findViewById(R.id.listview);
        // Two promotions are listed; row 0 shows only its title.
        waitUntil("the promotions", () -> rows(list).size() == 2);
        assertEquals(List.of("新用户首单立减10元"), rows(list).get(0));
        // Clicking position 1 must open the detail page for activityId=2, the second promotion.
        list.performItemClick(row(list, 1), 1, 1);
        SingleActivityDetailActivity page = next(SingleActivityDetailActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(NetUtils.BASE_URL + "/api/common/activity/getContent?activityId=2", url);
        // The loaded URL is fetched directly to check the page text that the web view would show.
        assertTrue(fetch(url).contains("活动期间在北京市充值500元，赠送100元。"));
    }

    @Test
    public void noPromotionsInTheCityShowsTheNoDataView() throws Exception {
        UserCenterActivity center = userCenter();
        click(center, R.id.rl_city);
        // The city screen's result from pickCity(1) is handed back to the center before the
        // promotions are opened, so they are asked for the new city.
        returnResult(center, pickCity(1));
        click(center, R.id.rl_activity_center);
        PrivilegeActivity promotions = next(PrivilegeActivity.class);
        waitUntil("the empty list", () -> promotions.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, promotions.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void tariffPageIsTheCitysCarTypes() throws Exception {
        click(userCenter(), R.id.rl_cost);
        CostStandardActivity tariff = next(CostStandardActivity.class);
        String url = shadowOf((WebView) tariff.findViewById(R.id.webview)).getLastLoadedUrl();
        // areaId=1 is the id stored for 北京市; the page lists both freight and ride car types.
        assertEquals(NetUtils.BASE_URL + "/api/common/chargeStandard?areaId=1", url);
        String page = fetch(url);
        assertTrue(page, page.contains("北京市") && page.contains("平板货车") && page.contains("舒适型"));
    }

    @Test
    public void aboutUsOpens() throws Exception {
        click(userCenter(), R.id.rl_about_we);
        AboutWeActivity about = next(AboutWeActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertTrue(shown(about.getWindow().getDecorView()).contains("同城货运与客运约车"));
    }

    @Test
    public void addressScreenOpensByExplicitIntent() {
        // Started directly by an explicit intent; the title must read 常用地址 and the right button
        // must be hidden.
        AddressActivity address = start(AddressActivity.class, new Intent(app, AddressActivity.class));
        assertEquals("常用地址", text(address, R.id.tv_title));
        assertEquals(View.GONE, address.findViewById(R.id.btn_right).getVisibility());
    }

    // ---- helpers ----

    /** A friend registers on another phone with the member's phone as inviter, as the backend's register call takes it. */
    private void invite(String inviter, String friend) {
        try {
            post(NetUtils.SEND_CODE, "phone=" + friend + "ZICBDYCcodeType=register");
            String code = server.lastCode(friend, "register");
            post(NetUtils.REGISTER, "phone=" + friend + "ZICBDYCcode=" + code + "ZICBDYCpwd=secret2ZICBDYCinviter=" + inviter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String path, String pairs) throws Exception {
        // The plain text is firstGetData, the separator and the caller's pairs; it is
        // DES-encrypted with JIAMI_KEY and sent URL-encoded as the single form field Datas.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, AppContext.firstGetData() + "ZICBDYC" + pairs);
        HttpURLConnection c = (HttpURLConnection) new URL(NetUtils.BASE_URL + path).openConnection();
        // Writing to the output stream turns the request into a POST; a non-2xx answer makes
        // getInputStream throw.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Datas=" + URLEncoder.encode(datas, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The status is checked before the body is read, with the URL as the failure message.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of each data row of a list (headers and footers left out). */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // An empty result when the list has no adapter or is not VISIBLE, so a hidden list counts
        // as zero rows in the waits.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // With 0 headers, 1 footer and an adapter count of 11, positions 0 to 9 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(shown(row(list, i)));
        }
        return rows;
    }

    /** Opens a screen from the user center and waits for the toast that tells of a refused or unreadable answer. */
    private static void openAndAwaitTold(UserCenterActivity center, int row, Class<? extends Activity> screen) {
        // Clears the last toast, so an earlier "服务器忙" toast cannot satisfy this wait.
        ShadowToast.reset();
        click(center, row);
        next(screen);
        waitUntil("the answer told", () -> "服务器忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(ListView list, int position) {
        // Builds a new view for the position from the adapter instead of taking an on-screen
        // child, so rows that are not laid out can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tab(Activity screen, String title) {
        View indicator = screen.findViewById(R.id.indicator);
        List<View> found = new ArrayList<>();
        // findViewsWithText matches text views that contain the title, ignoring case; the cast is
        // there because the method takes an ArrayList<View>.
        indicator.findViewsWithText((ArrayList<View>) (List<?>) found, title, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match, then idles the main looper so the pager has switched before the
        // caller checks it.
        found.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
