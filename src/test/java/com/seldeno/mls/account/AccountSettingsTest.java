/*
 * Robolectric tests that drive the account screens the way a user would: each test builds an
 * activity, types and clicks through the TestSupport helpers, and follows each started screen with
 * next. It then checks the toasts or dialogs shown and the rows left in the Backend tables. The
 * backend field is fetched again before every test. All tests share two helpers: me, which returns
 * the view of MainActivity's "me" fragment, and wrongCode, which yields a code that cannot match
 * the issued one.
 */
package com.seldeno.mls.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.AboutMLSActivity;
import com.seldeno.mls.activity.AccountManageActivity;
import com.seldeno.mls.activity.BindingPhoneActivity;
import com.seldeno.mls.activity.ChangePhoneActivity;
import com.seldeno.mls.activity.ChangePwdActivity;
import com.seldeno.mls.activity.ChangeSexActivity;
import com.seldeno.mls.activity.EditedHeightActivity;
import com.seldeno.mls.activity.EditedWeightActivity;
import com.seldeno.mls.activity.FeedbackActivity;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.activity.NickNameActivity;
import com.seldeno.mls.activity.ResetPwdActivity;
import com.seldeno.mls.activity.RetrievePwdActivity;
import com.seldeno.mls.activity.SMSVerificationActivity;
import com.seldeno.mls.activity.ServiceCenterActivity;
import com.seldeno.mls.activity.SettingActivity;
import com.seldeno.mls.activity.StatementActivity;
import com.seldeno.mls.activity.UserDataActivity;
import com.seldeno.mls.activity.VerifyPhoneActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.my.activity.UserWithdrawDepositActivity;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static com.seldeno.mls.TestSupport.next;
import static com.seldeno.mls.TestSupport.type;
import static com.seldeno.mls.TestSupport.click;
import static com.seldeno.mls.TestSupport.awaitToast;
import static com.seldeno.mls.TestSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Passwords, phone binding, profile edits and the settings screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsTest {

    /**
     * Handle the tests read results from: table(name) returns the stored rows (users, uploads,
     * feedbacks) and captcha(phone) returns the code last issued for that phone.
     */
    private Backend backend;

    /**
     * Runs before every test, so each test reads from whatever backend TestSupport.backend()
     * supplies at that moment.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetpwd_text);
        RetrievePwdActivity retrieve = next(login, RetrievePwdActivity.class);
        type(retrieve, R.id.user_phone, "13900000005");
        click(retrieve, R.id.next_bt);
        // 13900000005 is not registered, so a register prompt appears; declining it keeps the flow
        // on the retrieve screen, which the next lines reuse with a registered number.
        confirm("该手机号尚未注册,是否注册M+运动?", false);
        type(retrieve, R.id.user_phone, "13800000002");
        click(retrieve, R.id.next_bt);
        SMSVerificationActivity sms = next(retrieve, SMSVerificationActivity.class);
        // Guarantees a failed attempt whatever code the backend issued, so the error toast is
        // always reached before the real code is typed.
        type(sms, R.id.user_code, wrongCode("13800000002"));
        click(sms, R.id.next_bt);
        awaitToast("验证码错误");
        type(sms, R.id.user_code, backend.captcha("13800000002"));
        click(sms, R.id.next_bt);
        ResetPwdActivity reset = next(sms, ResetPwdActivity.class);
        type(reset, R.id.user_password, "newpass1");
        type(reset, R.id.user_confirm_password, "newpass2");
        click(reset, R.id.confirm_bt);
        // The mismatch is read from the latest toast without waiting, so this check is expected to
        // happen on the tap itself, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.user_confirm_password, "newpass1");
        click(reset, R.id.confirm_bt);

        next(reset, MainActivity.class);
        // Row 1 is the second user, whose phone is 13800000002; the reset must land on that row,
        // and the login after it must switch the session to that user's token.
        assertEquals("newpass1", backend.table("users").optJSONObject(1).getString("password"));
        assertEquals("token-user-2", MApplication.getInstance().getApiToken());
    }

    @Test
    public void passwordIsChangedFromTheSettingsWithTheOldOne() throws Exception {
        // Starts a session as the first user before the settings screen is built, because changing
        // the password needs a logged-in user.
        TestSupport.login("token-user-1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.change_pwd);
        ChangePwdActivity change = next(setting, ChangePwdActivity.class);
        type(change, R.id.user_pwd, "1234567");
        // "abc" has three characters, below the six-character minimum, so the length toast is
        // expected before any server call.
        type(change, R.id.new_pwd, "abc");
        type(change, R.id.confirm_pwd, "abc");
        click(change, R.id.login_bt);
        awaitToast("密码长度为6~20位");
        type(change, R.id.new_pwd, "runfast8");
        type(change, R.id.confirm_pwd, "runfast8");
        click(change, R.id.login_bt);
        // 1234567 is not the first user's old password (123456, typed next), so the server rejects
        // the change while the new passwords are already valid.
        awaitToast("原密码错误");
        type(change, R.id.user_pwd, "123456");
        click(change, R.id.login_bt);
        confirm("密码已修改成功", true);
        assertTrue(change.isFinishing());
        assertEquals("runfast8", backend.table("users").optJSONObject(0).getString("password"));
    }

    @Test
    public void aUserWithoutPhoneBindsOneWithItsCode() throws Exception {
        // Appends a fourth row (index 3 below) that has notPhone set, no mobileNumber and an empty
        // binding list, so the withdraw screen asks for a phone.
        backend.table("users").put(new JSONObject().put("id", 4).put("nickname", "微信跑友").put("apiToken", "token-4")
                .put("notPhone", true).put("bodyWeight", "60").put("height", "1.70").put("imageUrl", "")
                .put("userBindings", new org.json.JSONArray()));
        TestSupport.login("token-4");
        UserWithdrawDepositActivity withdraw = Robolectric.buildActivity(UserWithdrawDepositActivity.class).setup().get();
        click(withdraw, R.id.event_layout1);
        confirm("请前往绑定手机号", true);
        VerifyPhoneActivity verify = next(withdraw, VerifyPhoneActivity.class);
        type(verify, R.id.user_name, "13900000004");
        click(verify, R.id.send_capcha);
        awaitToast("验证码已经发送到您的手机");
        type(verify, R.id.user_pwd, backend.captcha("13900000004"));
        click(verify, R.id.login_bt);
        confirm("手机号绑定成功", true);
        next(verify, MainActivity.class);
        JSONObject user = backend.table("users").optJSONObject(3);
        assertEquals("13900000004", user.getString("mobileNumber"));
        // Binding must also clear notPhone, not only store the number.
        assertEquals(false, user.getBoolean("notPhone"));
    }

    @Test
    public void boundPhoneIsChangedAfterTheOldOneIsConfirmed() throws Exception {
        TestSupport.login("token-user-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The change-phone screen shows the masked number held in preferences, so the test waits
        // until MainActivity has saved it. With 13800000001 that masked form is 138****0001, the
        // first three and last four digits.
        TestSupport.await(() -> "13800000001".equals(PreferencesUtils.getString(main, "user_phone")));
        me(main).findViewById(R.id.setting_image).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.change_phone);
        AccountManageActivity manage = next(setting, AccountManageActivity.class);
        click(manage, R.id.shouji_view);
        ChangePhoneActivity change = next(manage, ChangePhoneActivity.class);
        assertTrue(TestSupport.texts(change).contains("138****0001"));
        // A number other than the bound one must be refused with a dialog; the field with id
        // user_code holds the old phone on this screen.
        type(change, R.id.user_code, "13800000002");
        click(change, R.id.next_bt);
        confirm("手机号码与当前绑定的不一致", true);
        type(change, R.id.user_code, "13800000001");
        click(change, R.id.next_bt);
        BindingPhoneActivity binding = next(change, BindingPhoneActivity.class);
        type(binding, R.id.user_phone, "13900000003");
        click(binding, R.id.code);
        awaitToast("验证码已经发送到您的手机");
        type(binding, R.id.user_code, wrongCode("13900000003"));
        click(binding, R.id.login_bt);
        confirm("验证码错误", true);
        type(binding, R.id.user_code, backend.captcha("13900000003"));
        click(binding, R.id.login_bt);
        confirm("手机号修改成功", true);
        assertEquals("13900000003", backend.table("users").optJSONObject(0).getString("mobileNumber"));
        // The new number must also replace the cached one in preferences, not only the server row.
        assertEquals("13900000003", PreferencesUtils.getString(manage, "user_phone"));
    }

    @Test
    public void profileEditsReachTheServerAndTheMeTab() throws Exception {
        TestSupport.login("token-user-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me(main).findViewById(R.id.user_name).performClick();
        UserDataActivity data = next(main, UserDataActivity.class);
        // "男" appearing means the profile has loaded from the server; the edits below start from
        // that state.
        TestSupport.await(() -> TestSupport.texts(data).contains("男"));

        click(data, R.id.nick_name_layout);
        NickNameActivity nick = next(data, NickNameActivity.class);
        // Nine characters, one over the eight-character maximum; "清晨跑者" on the next try has four,
        // the minimum allowed.
        type(nick, R.id.nick_name, "一二三四五六七八九");
        click(nick, R.id.confirm_bt);
        assertEquals("昵称长度为4~8位", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.nick_name, "清晨跑者");
        click(nick, R.id.confirm_bt);
        awaitToast("昵称修改成功");
        click(data, R.id.sex_layout);
        // Picking the woman row saves at once; the server row is expected to read FEMALE.
        next(data, ChangeSexActivity.class).findViewById(R.id.woman_layout).performClick();
        awaitToast("性别修改成功");
        click(data, R.id.height_layout);
        EditedHeightActivity height = next(data, EditedHeightActivity.class);
        // The height and weight screens reuse the nick_name id for their input field.
        type(height, R.id.nick_name, "1.68");
        click(height, R.id.confirm_bt);
        awaitToast("身高修改成功");
        click(data, R.id.weight_layout);
        EditedWeightActivity weight = next(data, EditedWeightActivity.class);
        type(weight, R.id.nick_name, "58");
        click(weight, R.id.confirm_bt);
        awaitToast("体重修改成功");

        click(data, R.id.photo_layout);
        // The photo row starts a picker for a result with ACTION_GET_CONTENT; the test answers it
        // with a content Uri, as if an image had been chosen.
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        awaitToast("头像修改成功");

        JSONObject user = backend.table("users").optJSONObject(0);
        assertEquals("清晨跑者", user.getString("nickname"));
        assertEquals("FEMALE", user.getString("sex"));
        assertEquals("1.68", user.getString("height"));
        assertEquals("58", user.getString("bodyWeight"));
        // One upload row and a URL ending in /uploads/1 show the chosen image was sent exactly
        // once and its URL stored on the user.
        assertTrue(user.getString("imageUrl").endsWith("/uploads/1"));
        assertEquals(1, backend.table("uploads").length());
        // A fresh MainActivity opened with page 3 must show the new nickname and load the new
        // avatar.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
        TestSupport.await(() -> TestSupport.texts(home).contains("清晨跑者"));
        ImageView avatar = me(home).findViewById(R.id.photo_image);
        // A GlideDrawable in the avatar view means Glide finished loading the uploaded image.
        TestSupport.await(() -> avatar.getDrawable() instanceof GlideDrawable);
        TestSupport.screenshot(home, "account-me");
    }

    @Test
    public void settingsClearTheCacheAndOpenAboutAndStatement() throws Exception {
        File images = new File(MApplication.getBaseDir(), "images");
        images.mkdirs();
        // Writes 2048 zero bytes into the images folder under the base dir; the settings screen
        // should show this as 2KB (2048 / 1024).
        try (FileOutputStream out = new FileOutputStream(new File(images, "cached.jpg"))) {
            out.write(new byte[2048]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me(main).findViewById(R.id.setting_image).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        assertTrue(TestSupport.texts(setting).contains("2KB"));
        click(setting, R.id.clear_view);
        confirm("确定要清除缓存吗?", true);
        // After clearing, the size reads 0B and the images folder itself is gone.
        assertTrue(TestSupport.texts(setting).contains("0B"));
        assertEquals(false, images.exists());

        click(setting, R.id.about_view);
        assertTrue(TestSupport.texts(next(setting, AboutMLSActivity.class)).contains("V3.3.1"));
        click(setting, R.id.disclaimer_view);
        WebView web = next(setting, StatementActivity.class).findViewById(R.id.webview);
        // The statement screen loads a URL ending in /page/statement, and fetching that URL must
        // return the statement page body.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/statement"));
        assertTrue(TestSupport.fetch(shadowOf(web).getLastLoadedUrl()).contains("<body><p>跑步有风险"));
    }

    @Test
    public void serviceCenterListsProblemsAndSendsFeedback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me(main).findViewById(R.id.my_opinion).performClick();
        ServiceCenterActivity center = next(main, ServiceCenterActivity.class);
        ListView list = center.findViewById(R.id.problem_list);
        // The problem list fills after a request, so the test waits until the adapter holds all
        // three entries.
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("如何报名赛事？", ((com.seldeno.mls.model.ProblemModel) list.getAdapter().getItem(0)).getTitle());

        click(center, R.id.feedback_layout);
        FeedbackActivity feedback = next(center, FeedbackActivity.class);
        click(feedback, R.id.title_submit);
        // Empty content is refused by a toast before anything is sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.advise_edit, "希望增加夜跑路线推荐");
        // "runner@" is neither a phone number nor a full email address, so the contact check
        // fails.
        type(feedback, R.id.phone_text, "runner@");
        click(feedback, R.id.title_submit);
        assertEquals("请输入正确的手机号或者邮箱", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.phone_text, "runner@example.com");
        click(feedback, R.id.title_submit);
        confirm("感谢您的参与!", true);
        assertTrue(feedback.isFinishing());
        // The feedback must arrive as the first row of feedbacks, with the typed content and
        // contact.
        JSONObject sent = backend.table("feedbacks").getJSONObject(0);
        assertEquals("希望增加夜跑路线推荐", sent.getString("content"));
        assertEquals("runner@example.com", sent.getString("phone"));
    }

    // ---- helpers ----

    private static View me(FragmentActivity main) {
        // The "me" fragment is looked up by its tag, so this only works once setup() has attached
        // it to the activity.
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    private String wrongCode(String phone) {
        // Returns "111111" when the issued code is "000000" and "000000" otherwise, so the result
        // never equals the real code.
        return "000000".equals(backend.captcha(phone)) ? "111111" : "000000";
    }

}
