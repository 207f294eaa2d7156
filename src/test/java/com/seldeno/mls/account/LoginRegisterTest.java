/*
 * Robolectric tests for signing up, password and SMS login, logout, QQ login and the list of bound
 * accounts. Each test walks the screens through the TestSupport helpers (type, click, confirm,
 * next) and then checks the Backend tables and the values cached in preferences. Helpers at the
 * end launch MainActivity, find the "me" fragment, look up a user row by phone, tap the me tab and
 * drag the picker wheel. The backend field is fetched again before every test.
 */
package com.seldeno.mls.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.igexin.sdk.PushManager;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.AccountManageActivity;
import com.seldeno.mls.activity.FastLoginActivity;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.activity.LoginFirstActivity;
import com.seldeno.mls.activity.RegisterFirstActivity;
import com.seldeno.mls.activity.RegisterSecondActivity;
import com.seldeno.mls.activity.RegisterThirdActivity;
import com.seldeno.mls.activity.SettingActivity;
import com.seldeno.mls.activity.UserHeightActivity;
import com.seldeno.mls.activity.UserOtherActivity;
import com.seldeno.mls.activity.UserSexActivity;
import com.seldeno.mls.activity.UserWeightActivity;
import com.seldeno.mls.activity.VerifyPhoneActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.seldeno.mls.TestSupport.next;
import static com.seldeno.mls.TestSupport.type;
import static com.seldeno.mls.TestSupport.click;
import static com.seldeno.mls.TestSupport.awaitToast;
import static com.seldeno.mls.TestSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, password and SMS login, logout, third-party login and the binding list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginRegisterTest {

    /**
     * Source of the stored user rows and of the SMS codes issued per phone.
     */
    private Backend backend;

    /**
     * Runs before every test, so the field always points to the backend TestSupport supplies at
     * that time.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void registerThenProfileStepsLogsTheNewUserIn() throws Exception {
        // The flow starts from the me tab, as a signed-out user would reach the login screen.
        MainActivity main = launcher();
        me(main).findViewById(R.id.user_name).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.title_register);
        RegisterFirstActivity first = next(login, RegisterFirstActivity.class);
        type(first, R.id.user_name, "13900000009");
        click(first, R.id.next_bt);
        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        // The second step shows the phone masked to its first three and last four digits:
        // 13900000009 becomes 139****0009.
        assertTrue(TestSupport.texts(second).contains("139****0009"));
        type(second, R.id.user_name, backend.captcha("13900000009"));
        click(second, R.id.next_bt);
        RegisterThirdActivity third = next(second, RegisterThirdActivity.class);
        type(third, R.id.user_password, "secret99");
        type(third, R.id.user_confirm_password, "secret99");
        click(third, R.id.next_bt);

        UserOtherActivity other = next(third, UserOtherActivity.class);
        type(other, R.id.nick_name, "新跑友");
        click(other, R.id.next_bt);
        UserSexActivity sex = next(other, UserSexActivity.class);
        click(sex, R.id.woman_layout);
        click(sex, R.id.next_bt);
        UserHeightActivity height = next(sex, UserHeightActivity.class);
        dragUp(height.findViewById(R.id.picker_view), 8);   // from 1.60, eight centimetres up
        click(height, R.id.next_bt);
        UserWeightActivity weight = next(height, UserWeightActivity.class);
        click(weight, R.id.next_bt);
        // After the weight step the app must return to the home screen with the new user signed
        // in.
        MainActivity home = next(weight, MainActivity.class);

        JSONObject user = user("13900000009");
        assertEquals("secret99", user.getString("password"));
        assertEquals("新跑友", user.getString("nickname"));
        assertEquals("FEMALE", user.getString("sex"));
        // Height goes 1.60 to 1.68 after the eight-row drag; weight is left at its default, which
        // the server row is expected to hold as "50".
        assertEquals("1.68", user.getString("height"));
        assertEquals("50", user.getString("bodyWeight"));
        // The session token must be the one the server gave the new row.
        assertEquals(user.getString("apiToken"), MApplication.getInstance().getApiToken());
        // Opens the me tab so the new nickname can be seen and captured in the screenshot.
        showMe(home);
        TestSupport.await(() -> TestSupport.texts(home).contains("新跑友"));
        TestSupport.screenshot(home, "account-register");
    }

    @Test
    public void registerRefusesARegisteredPhoneAWrongCodeAndAShortPassword() throws Exception {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        type(first, R.id.user_name, "13800000001");
        // The first tap leaves the agreement unaccepted, so the toast appears; the second tap
        // accepts it and lets the check reach the server.
        click(first, R.id.radioButton);
        click(first, R.id.next_bt);
        assertEquals("请阅读并同意星河马拉松协议", ShadowToast.getTextOfLatestToast());
        click(first, R.id.radioButton);
        click(first, R.id.next_bt);
        // A registered number is sent to SMS login, which requests a code at once ("获取成功"), so a
        // code must exist afterwards.
        confirm("该手机号已经注册,验证手机号后可直接登录", true);
        FastLoginActivity fast = next(first, FastLoginActivity.class);
        awaitToast("获取成功");
        assertTrue(backend.captcha("13800000001") != null);

        // Built directly with a phone extra; "123456" is expected not to be the issued code, so
        // the code step fails.
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
                new Intent().putExtra("phone", "13900000008")).setup().get();
        type(second, R.id.user_name, "123456");
        click(second, R.id.next_bt);
        awaitToast("验证码错误");

        RegisterThirdActivity third = Robolectric.buildActivity(RegisterThirdActivity.class).setup().get();
        type(third, R.id.user_password, "abc12");
        type(third, R.id.user_confirm_password, "abc12");
        // "abc12" has five characters, one below the minimum, so the length toast appears.
        click(third, R.id.next_bt);
        assertEquals("密码长度为6~20位", ShadowToast.getTextOfLatestToast());
        // None of the refused steps may add a user, so the table still holds its three rows.
        assertEquals(3, backend.table("users").length());

        // The registered runner signs in by SMS; they have a password, so none is to be set.
        type(fast, R.id.user_pwd, backend.captcha("13800000001"));
        click(fast, R.id.login_bt);
        TestSupport.await(() -> MApplication.getInstance().isLogin());
        // An SMS login by a user who already has a password must leave the not_password flag
        // false.
        assertFalse(PreferencesUtils.getBoolean(fast, "not_password"));
    }

    @Test
    public void passwordLoginRegistersThePushIdAndLogoutEndsTheSession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name, "13800000001");
        type(login, R.id.user_pwd, "123456");
        click(login, R.id.login_bt);
        MainActivity main = next(login, MainActivity.class);
        awaitToast("登录成功");
        assertEquals("token-user-1", MApplication.getInstance().getApiToken());
        // After login the app must send the push client id to the server, which stores it on the
        // user row as pushClientId.
        String pushId = PushManager.getInstance().getClientid(login);
        TestSupport.await(() -> pushId.equals(backend.table("users").optJSONObject(0).optString("pushClientId")));
        showMe(main);
        TestSupport.await(() -> TestSupport.texts(main).contains("晨跑者"));

        me(main).findViewById(R.id.setting_image).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        // Exactly one logout label must be on the settings screen.
        assertEquals(1, java.util.Collections.frequency(TestSupport.texts(setting), "退出登录"));
        click(setting, R.id.logout_bt);
        confirm("你确定要退出登录吗?", true);
        next(setting, LoginFirstActivity.class);
        assertFalse(MApplication.getInstance().isLogin());
        // Logout must clear the token on the server row, which happens after the request returns,
        // hence the wait.
        TestSupport.await(() -> backend.table("users").optJSONObject(0).optString("apiToken").isEmpty());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginShowsEachMistake() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields empty gives the toast before any request.
        click(login, R.id.login_bt);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name, "13800000001");
        type(login, R.id.user_pwd, "654321");
        click(login, R.id.login_bt);
        awaitToast("密码输入错误，请重新输入");
        // Only the phone changes; the wrong password stays typed, and the number 13900000007 is
        // unregistered, so the app offers registration instead.
        type(login, R.id.user_name, "13900000007");
        click(login, R.id.login_bt);
        confirm("该手机号尚未注册,是否注册M+运动?", true);
        RegisterFirstActivity register = next(login, RegisterFirstActivity.class);
        // Accepting the offer carries the typed number into the register screen.
        assertTrue(TestSupport.texts(register).contains("13900000007"));
        assertFalse(MApplication.getInstance().isLogin());
    }

    @Test
    public void smsLoginOfANewPhoneRegistersItAndGoesToTheProfileSteps() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.fastlogin_text);
        FastLoginActivity fast = next(login, FastLoginActivity.class);
        type(fast, R.id.user_name, "13900000006");
        click(fast, R.id.button);
        awaitToast("获取成功");
        // Types a code that cannot be the issued one, the same choice wrongCode makes in the
        // settings tests.
        type(fast, R.id.user_pwd, "000000".equals(backend.captcha("13900000006")) ? "111111" : "000000");
        click(fast, R.id.login_bt);
        awaitToast("验证码错误");
        type(fast, R.id.user_pwd, backend.captcha("13900000006"));
        click(fast, R.id.login_bt);

        // A new phone signed in by SMS skips the password and nickname steps and goes straight to
        // the sex step.
        UserSexActivity sex = next(fast, UserSexActivity.class);
        click(sex, R.id.next_bt);
        UserHeightActivity height = next(sex, UserHeightActivity.class);
        click(height, R.id.next_bt);
        next(height, UserWeightActivity.class).findViewById(R.id.next_bt).performClick();
        // The weight save finishes after the tap, so the test waits for the row to read 65, the
        // default kept on that step.
        TestSupport.await(() -> "65".equals(user("13900000006").optString("bodyWeight")));
        JSONObject user = user("13900000006");
        // A user created by SMS login is marked as having no password, with defaults MALE and 1.70
        // kept.
        assertTrue(user.getBoolean("notPassword"));
        assertEquals("MALE", user.getString("sex"));
        assertEquals("1.70", user.getString("height"));
        assertEquals(user.getString("apiToken"), PreferencesUtils.getString(login, "api_token"));
    }

    @Test
    public void thirdPartyLoginBindsAPhoneAndTheNextLoginIsThatUser() throws Exception {
        // From 我的 → 注册/登录, before anything has called ShareSDK.initSDK.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tengxun button starts the QQ login, which goes to phone verification because the QQ
        // account has no phone yet.
        click(login, R.id.tengxun);
        VerifyPhoneActivity verify = next(login, VerifyPhoneActivity.class);
        // optString gives "" for a row with no mobileNumber, so user("") finds the row the QQ
        // login just created.
        JSONObject own = user("");
        assertEquals("QQ模拟账号", own.getString("nickname"));
        assertEquals(own.getString("apiToken"), PreferencesUtils.getString(login, "api_token"));
        type(verify, R.id.user_name, "13800000002");
        click(verify, R.id.send_capcha);
        click(verify, R.id.send_capcha);   // tapped again before the first reply
        awaitToast("验证码已经发送到您的手机");
        type(verify, R.id.user_pwd, backend.captcha("13800000002"));
        click(verify, R.id.login_bt);
        // 13800000002 is already registered, so the app asks before binding the QQ account to it;
        // after the bind preferences hold that runner's token.
        confirm("该手机号已注册,确定将第三方账号绑定到该手机号吗?", true);
        TestSupport.await(verify::isFinishing);
        JSONObject runner = user("13800000002");
        assertEquals(runner.getString("apiToken"), PreferencesUtils.getString(verify, "api_token"));
        assertEquals("QQ", runner.getJSONArray("userBindings").getJSONObject(0).getString("platform"));
        // users still has three rows, so the bind leaves no extra row for the QQ account.
        assertEquals(3, backend.table("users").length());

        // Logs in with an empty token so the second QQ login below starts without a session.
        TestSupport.login("");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.tengxun);
        next(again, MainActivity.class);
        // The same QQ account now logs in as user id 2, the owner of 13800000002, with that user's
        // token.
        assertEquals("2", PreferencesUtils.getString(again, "user_id"));
        assertEquals(runner.getString("apiToken"), PreferencesUtils.getString(again, "api_token"));
    }

    @Test
    public void bindingListComesFromTheServerAndBindAndUnbindChangeIt() throws Exception {
        TestSupport.login("token-user-1");
        MainActivity main = launcher();
        // MainActivity loads the bindings from the server and caches the QQ platform in
        // preferences; the test waits for that before opening the account screen.
        TestSupport.await(() -> "QQ".equals(PreferencesUtils.getString(main, "qq_platform")));
        me(main).findViewById(R.id.setting_image).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.change_phone);
        AccountManageActivity manage = next(setting, AccountManageActivity.class);
        // The first user's QQ binding and masked phone must both be shown on the account screen.
        assertTrue(TestSupport.texts(manage).contains("晨跑者QQ"));
        assertTrue(TestSupport.texts(manage).contains("138****0001"));

        click(manage, R.id.qq_view);
        // Tapping the bound QQ row unbinds it on the server and then removes it from the screen.
        TestSupport.await(() -> backend.table("users").optJSONObject(0).optJSONArray("userBindings").length() == 0);
        TestSupport.await(() -> !TestSupport.texts(manage).contains("晨跑者QQ"));
        // Tapping the unbound Wechat row binds the simulated Wechat account; its uid must also be
        // cached in preferences.
        click(manage, R.id.weixin_view);
        TestSupport.await(() -> TestSupport.texts(manage).contains("Wechat模拟账号"));
        JSONObject bound = backend.table("users").optJSONObject(0).optJSONArray("userBindings").optJSONObject(0);
        assertEquals("Wechat", bound.getString("platform"));
        assertEquals(bound.getString("uid"), PreferencesUtils.getString(manage, "weixin_uid"));
        TestSupport.screenshot(manage, "account-manage");
    }

    // ---- helpers ----

    private static MainActivity launcher() {
        // Builds MainActivity through the full lifecycle, so its fragments, including "me", are
        // attached.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View me(FragmentActivity main) {
        // Same lookup as in the settings tests: the fragment tagged "me" must be attached before
        // its view is read.
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }


    /**
     * Scans users in order and returns the first row whose mobileNumber equals phone. It throws
     * AssertionError when none matches, which fails the test.
     */
    private JSONObject user(String phone) {
        for (int i = 0; i < backend.table("users").length(); i++) {
            if (phone.equals(backend.table("users").optJSONObject(i).optString("mobileNumber"))) {
                return backend.table("users").optJSONObject(i);
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** Taps the "me" tab. */
    private static void showMe(Activity main) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0)).getChildAt(3).performClick();
    }

    /** Drags the wheel up by that many rows with one finger move, as the user picks a later entry. */
    private static void dragUp(View wheel, int rows) {
        // Starts at the wheel's middle and moves up rows fifths of its height, one row taken as a
        // fifth. With a height of 500 and 8 rows: y = 250, to = 250 - 8 * 100 = -550.
        float y = wheel.getHeight() / 2f, to = y - rows * wheel.getHeight() / 5f;
        // A zero height would make y and to both 0 and the drag would do nothing, so the wheel
        // must already be laid out.
        assertTrue(wheel.getHeight() > 0);
        // Down, move and up in that order form one drag; the single move jumps the whole distance
        // at once.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }
}
