/*
 * Drives the app's account screens from home the way a user would, with clicks and text typed into
 * fields. Each test then checks what screens show, the latest toast, what SPUtils stores, and the
 * backend server's records. Verification codes are read from server.lastCode by phone and purpose:
 * "codelogin" for SMS login, "register" for sign-up, and "login" for the password reset. Checks
 * the app makes locally are asserted right after the click. Anything that needs the backend's
 * answer goes through waitUntil, which polls the main looper. The avatar tests play the gallery,
 * camera and crop screens by handing results back through shadowOf(center).receiveResult.
 */
package com.dortatix.dida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.dida.activity.FindPwdActivity;
import com.dortatix.dida.activity.LoginActivity;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.RegisterActivity;
import com.dortatix.dida.activity.TelLoginActivity;
import com.dortatix.dida.activity.UserCenterActivity;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.view.MyCarTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account jobs J2-J9 from home, and the refusals of the login, register and reset screens. */
public class AccountJobsTest extends AppTest {
    /**
     * A well-formed phone number; the SMS test shows that a 5-digit one is refused locally.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void j2ChangeTheCityFromTheUserCenter() throws Exception {
        MainActivity home = home();
        // signIn registers the member with "secret1" on the server, then logs in by password and
        // returns the user center.
        UserCenterActivity center = signIn(home, PHONE);
        click(center, R.id.rl_city);
        // pickCity(1) takes the second of the three cities the server lists and returns that
        // screen's result to the center.
        returnResult(center, pickCity(1));
        assertEquals("上海市", text(center, R.id.tv_current_city));
        MyCarTabView passengerTypes = home.findViewById(R.id.my_car_tab_view);
        // Home must reload the car types for the new city, which come from the backend, hence the
        // wait for 商务车 and default check "3".
        waitUntil("home's car types of 上海市", () -> shown(home.findViewById(R.id.my_tab_view)).contains("商务车")
                && "3".equals(passengerTypes.getDefaultCheck()));
    }

    @Test
    public void j3SmsLoginWithTheCountdown() throws Exception {
        MainActivity home = home();
        // SMS login only works for a member the server already knows.
        server.addMember(PHONE, "secret1");
        TelLoginActivity sms = smsLogin(home);
        type(sms, R.id.et_phone, PHONE);
        click(sms, R.id.tv_get_code);
        TextView getCode = sms.findViewById(R.id.tv_get_code);
        // The countdown starts on the click itself, before any reply, so it is asserted without
        // waiting.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        type(sms, R.id.et_code, server.lastCode(PHONE, "codelogin"));
        click(sms, R.id.btn_login);
        assertEquals(PHONE, text(awaitNext(UserCenterActivity.class), R.id.tv_user_phone));
        assertEquals(server.memberIdOf(PHONE), SPUtils.getMemberId());
        // A successful SMS login finishes the login screen.
        assertTrue(sms.isFinishing());
        // Moving the main looper's clock 60 seconds runs the countdown out, restoring the text and
        // clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void j4PasswordLogin() throws Exception {
        MainActivity home = home();
        UserCenterActivity center = signIn(home, PHONE);
        assertEquals(PHONE, text(center, R.id.tv_user_phone));
        assertNotNull(SPUtils.getToken());
        // Once logged in, "me" opens the user center instead of SMS login.
        click(home, R.id.rl_me);
        next(UserCenterActivity.class);
    }

    @Test
    public void j5Register() throws Exception {
        TelLoginActivity sms = smsLogin(home());
        click(sms, R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.tv_get_code);
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        fillRegister(register, server.lastCode(PHONE, "register"), "pass123");
        click(register, R.id.btn_registe);
        // Registration finishes the screen without logging in: the server has a member id but no
        // token is stored.
        waitUntil("the registration", register::isFinishing);
        assertNotNull(server.memberIdOf(PHONE));
        assertNull(SPUtils.getToken());
    }

    @Test
    public void j6ResetThePasswordThenLogInWithIt() throws Exception {
        MainActivity home = home();
        server.addMember(PHONE, "secret1");
        TelLoginActivity sms = smsLogin(home);
        // btn_right switches from SMS login to the password login screen.
        click(sms, R.id.btn_right);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_find_pwd);
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.et_phone, PHONE);
        click(find, R.id.tv_get_code);
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        // The reset takes the code issued under the "login" purpose.
        type(find, R.id.et_right_code, server.lastCode(PHONE, "login"));
        type(find, R.id.et_pwd, "newpass9");
        click(find, R.id.btn_find_pwd);
        waitUntil("the reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reset finishes both the reset and the password screens, so the next login
        // starts again from the SMS screen.
        assertTrue(find.isFinishing());
        assertTrue(login.isFinishing());
        click(sms, R.id.btn_right);
        LoginActivity again = next(LoginActivity.class);
        type(again, R.id.et_user_phone, PHONE);
        type(again, R.id.et_user_pwd, "newpass9");
        click(again, R.id.btn_login);
        awaitNext(UserCenterActivity.class);
    }

    @Test
    public void j7LogOut() throws Exception {
        MainActivity home = home();
        UserCenterActivity center = signIn(home, PHONE);
        click(center, R.id.btn_login_out);
        assertTrue(center.isFinishing());
        // Logging out drops the token but keeps the saved city.
        assertNull(SPUtils.getToken());
        assertEquals("北京市", SPUtils.getCheckCity());
        click(home, R.id.rl_me);
        next(TelLoginActivity.class);
    }

    @Test
    public void j8AccountSummary() throws Exception {
        MainActivity home = home();
        signIn(home, PHONE);
        String memberId = server.memberIdOf(PHONE);
        // 50 credited shows as 50.0元, and two coupons show as 2张.
        server.creditCash(memberId, 50);
        server.giveCoupon(memberId, 1);
        server.giveCoupon(memberId, 2);
        // A fresh user center is opened so it loads the summary after the server-side changes.
        click(home, R.id.rl_me);
        UserCenterActivity center = next(UserCenterActivity.class);
        // The summary comes from the backend; the coupon text is awaited first and the other
        // fields are checked after it.
        waitUntil("the summary", () -> "2张".equals(text(center, R.id.tv_coupon)));
        assertEquals("50.0元", text(center, R.id.tv_money));
        assertEquals(PHONE, text(center, R.id.tv_user_phone));
        assertEquals("北京市", text(center, R.id.tv_current_city));
        assertEquals("V1.0", text(center, R.id.tv_version_name));
    }

    @Test
    public void j9AvatarFromTheGalleryIsCroppedUploadedAndShownNextTime() throws Exception {
        MainActivity home = home();
        UserCenterActivity center = signIn(home, PHONE);
        ShadowActivity.IntentForResult gallery = pickAvatarSource(center, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery's pick is handed back, and the crop must be started on this same Uri.
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(image, crop.intent.getData());
        // The crop returns its bitmap in the "data" extra; its width of 150 is what the final wait
        // uses to recognise the uploaded image.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitUntil("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the center makes it load the avatar from the server.
        click(home, R.id.rl_me);
        ImageView avatar = next(UserCenterActivity.class).findViewById(R.id.img_me);
        waitUntil("the avatar from the server", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 150);
    }

    @Test
    public void j9CameraPictureGoesToTheCrop() throws Exception {
        // Registers MediaScanner under the media store's authority, so the app's call to it
        // reaches the test.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        UserCenterActivity center = signIn(home(), PHONE);
        ShadowActivity.IntentForResult camera = pickAvatarSource(center, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no data intent, so the app must already know which file it asked
        // for.
        shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is started on the file's own path, the same path the app passed to the media
        // store call.
        assertEquals(MediaScanner.scanned, crop.getData().getPath());
    }

    @Test
    public void smsLoginRefusesAnEmptyOrMalformedPhoneAndAWrongCode() throws Exception {
        MainActivity home = home();
        server.addMember(PHONE, "secret1");
        TelLoginActivity sms = smsLogin(home);
        // An empty phone is refused locally, with no server involved.
        click(sms, R.id.tv_get_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_phone, "12345");
        click(sms, R.id.tv_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A malformed number clears the field and starts no countdown.
        assertEquals("", text(sms, R.id.et_phone));
        assertEquals("获取验证码", text(sms, R.id.tv_get_code));
        type(sms, R.id.et_phone, PHONE);
        click(sms, R.id.tv_get_code);
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        // Prefixing "x" makes a code the server rejects; the refusal comes back from the server,
        // hence the wait.
        type(sms, R.id.et_code, "x" + server.lastCode(PHONE, "codelogin"));
        click(sms, R.id.btn_login);
        waitUntil("the server's refusal", () -> "验证码输入有误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started and no token stored.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(SPUtils.getToken());
    }

    /**
     * A code requested on one screen is accepted when typed on another screen opened later, since
     * the server keys codes by phone and purpose. The second screen never requests a code itself.
     */
    @Test
    public void theServerTakesTheSmsCodeOnAScreenOpenedAgain() throws Exception {
        MainActivity home = home();
        server.addMember(PHONE, "secret1");
        click(smsLogin(home), R.id.btn_right);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_find_pwd);
        FindPwdActivity first = next(FindPwdActivity.class);
        type(first, R.id.et_phone, PHONE);
        click(first, R.id.tv_get_code);
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        // The login screen is still open, so this opens a second reset screen on top of the first.
        click(login, R.id.tv_find_pwd);
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.et_phone, PHONE);
        type(find, R.id.et_right_code, server.lastCode(PHONE, "login"));
        type(find, R.id.et_pwd, "newpass9");
        click(find, R.id.btn_find_pwd);
        waitUntil("the reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        TelLoginActivity firstSms = smsLogin(home);
        type(firstSms, R.id.et_phone, PHONE);
        click(firstSms, R.id.tv_get_code);
        // Waits for the server's record of the code instead of a toast.
        waitUntil("the code", () -> server.lastCode(PHONE, "codelogin") != null);
        TelLoginActivity sms = smsLogin(home);
        type(sms, R.id.et_phone, PHONE);
        type(sms, R.id.et_code, server.lastCode(PHONE, "codelogin"));
        click(sms, R.id.btn_login);
        assertEquals(PHONE, text(awaitNext(UserCenterActivity.class), R.id.tv_user_phone));
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        MainActivity home = home();
        server.addMember(PHONE, "secret1");
        click(smsLogin(home), R.id.btn_right);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_user_phone, PHONE);
        type(login, R.id.et_user_pwd, "secret2");
        click(login, R.id.btn_login);
        waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the login screen open and stores no token.
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getToken());
    }

    @Test
    public void registerRefusesAKnownPhoneAndMismatchedPasswords() throws Exception {
        MainActivity home = home();
        server.addMember("13900139000", "secret1");
        click(smsLogin(home), R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_phone, "13900139000");
        click(register, R.id.tv_get_code);
        waitUntil("the refusal", () -> "该用户已经注册".equals(ShadowToast.getTextOfLatestToast()));
        // A known phone is refused before any code is issued.
        assertNull(server.lastCode("13900139000", "register"));
        // Moves the clock 60 seconds, the countdown's length seen in j3, before the button is used
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.tv_get_code);
        waitUntil("the code", () -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        fillRegister(register, server.lastCode(PHONE, "register"), "pass123");
        // Makes the confirmation differ by one character; the check is local, so the toast is
        // asserted at once and no member is created.
        type(register, R.id.et_rpwd, "pass124");
        click(register, R.id.btn_registe);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertNull(server.memberIdOf(PHONE));
    }

    @Test
    public void resetRefusesAnUnknownPhone() throws Exception {
        click(smsLogin(home()), R.id.btn_right);
        click(next(LoginActivity.class), R.id.tv_find_pwd);
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.et_phone, PHONE);
        click(find, R.id.tv_get_code);
        waitUntil("the refusal", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown phone gets no code issued.
        assertNull(server.lastCode(PHONE, "login"));
    }

    /** Home, "me" while logged out: the SMS login screen. */
    private TelLoginActivity smsLogin(MainActivity home) {
        // While logged out, "me" opens SMS login.
        click(home, R.id.rl_me);
        return next(TelLoginActivity.class);
    }

    /** The avatar, then the source dialog's row (0 gallery, 1 camera): the device's screen the app asks for. */
    private ShadowActivity.IntentForResult pickAvatarSource(UserCenterActivity center, int row) {
        click(center, R.id.img_me);
        // Tapping the avatar shows a list dialog of sources; its row is clicked through the
        // dialog's ListView.
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Idling lets the click start the source screen, so it can be read as the next activity
        // started for a result.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(center).getNextStartedActivityForResult();
    }

    private void fillRegister(RegisterActivity register, String code, String pwd) {
        type(register, R.id.et_code, code);
        type(register, R.id.et_pwd, pwd);
        type(register, R.id.et_rpwd, pwd);
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    /** The device's media scanner, which turns the file handed to the camera into a media Uri. */
    public static class MediaScanner extends DeviceProvider {
        /**
         * Static, so the test can read the path after the app's call has returned.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            // Always answers with the same media Uri under EXTRA_STREAM, whatever path it was
            // given.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
