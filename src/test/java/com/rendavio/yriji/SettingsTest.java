/*
 * Drives the settings screens and their follow-up screens under Robolectric, checking what each
 * row shows, which screen it opens, and what the test server and local preferences hold
 * afterwards. Small helpers find views by their visible text, type and click, draw finger paths on
 * the pattern lock view, and turn a started intent into a launched activity so a test can walk
 * from one screen to the next. Tests share state through the preference key "patternpassword",
 * through Config.userInfo for the signed-in user, and through the server's record lists, which are
 * read only while holding the server's lock. Pattern steps must let the main looper run just over
 * a second after each drawing so the lock view is empty before the next one.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.rendavio.commonlibrary.utils.PreferenceUtils;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.login.LoginActivity;
import com.rendavio.yriji.my.PayActivity;
import com.rendavio.yriji.my.ShezhiActivity;
import com.rendavio.yriji.my.setting.BindWxActivity;
import com.rendavio.yriji.my.setting.CancelUserActivity;
import com.rendavio.yriji.my.setting.ResetPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.CheckPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.SetPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.UpdateStateActivity;
import com.rendavio.yriji.my.setting.sms.SmsBindPhoneActivity;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.SharedPreferencesUtils;
import com.rendavio.yriji.wxapi.WXEntryActivity;
import com.rendavio.yriji.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Settings rows, pattern lock, password, phone, WeChat binding, account deletion request. */
public class SettingsTest extends AppTestBase {

    /**
     * The Robolectric application context, used for preferences, system services and sending the
     * WeChat answers.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings row whose title is text. */
    private static QMUICommonListItemView row(Activity a, String text) {
        // Searches the whole window for the title, then climbs parents until it reaches the list
        // item that holds it; the assert gives a readable failure naming the row instead of a
        // NullPointerException when the title is not on screen.
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("row " + text, v);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        return (QMUICommonListItemView) v;
    }

    private static String detail(Activity a, String text) {
        // String.valueOf turns a missing detail into the text "null" instead of throwing, so an
        // absent detail fails the comparison rather than the helper.
        return String.valueOf(row(a, text).getDetailText());
    }

    private static String text(Activity a, int id) {
        // The id must belong to a TextView or a subclass, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the field and presses the button. */
    private static void submit(Activity a, int field, String text, int button) {
        // The field is filled before the click so the click handler reads the new text.
        type(a, field, text);
        a.findViewById(button).performClick();
    }

    /** The started screen, built from the intent the activity started (or null when none). */
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following start, and a screen that started nothing gives null.
        return follow(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Launches the class named by the intent's component with that same intent, so the new screen
     * sees the extras the app gave it; a null intent gives null, which lets tests assert that
     * nothing was opened.
     */
    private static Activity follow(Intent next) {
        if (next == null) return null;
        try {
            // An unknown class name is rethrown unchecked so the test fails at this point.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses the dialog button with this text in the latest dialog. */
    private static void confirm(String button) {
        // Uses the most recent dialog, so it must be called right after the click that opened it;
        // settle afterwards lets the button's handler and anything it posts run.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        settle();
    }

    /** A finger path through the cells (0..8, row by row), then lifted; the pattern clears a second later. */
    private static void draw(Activity a, int... cells) {
        // Cell c lies in column c % 3 and row c / 3 of a grid that takes the view's width as three
        // equal squares, and each touch lands in the middle of its square; for cell 5 in a
        // 300-pixel view, x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 = 150.
        PatternLockerView view = a.findViewById(R.id.patternLockerView);
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell: step 0 is the down event, the extra step
        // repeats the final cell as the up event, and the rest are moves, so cells 0, 1, 2, 5 give
        // down, move, move, move, up.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (c % 3 + 0.5f) * cell, (c / 3 + 0.5f) * cell, 0));
        }
    }

    private static ActivityController<ShezhiActivity> settings() {
        // setup takes the screen through create, start and resume, and settle lets its startup
        // work finish before tests read the rows.
        ActivityController<ShezhiActivity> c = Robolectric.buildActivity(ShezhiActivity.class).setup();
        settle();
        return c;
    }

    /** The user comes back to the settings screen from the one it opened. */
    private static void back(ActivityController<ShezhiActivity> c) {
        // Pausing and resuming reruns the screen's resume handling; the tests rely on it to see
        // rows changed by the screen they came back from.
        c.pause().resume();
    }

    private static void clearAfterDraw() {
        // 1100 ms is just over the second after which a drawn pattern clears, so the next drawing
        // starts on an empty view.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
    }

    private static String pattern() {
        // The empty default means an unset pattern reads as "", the same value tests store to
        // clear one.
        return SharedPreferencesUtils.getString(app(), "patternpassword", "");
    }

    private static JSONObject stored(UserInfo user) {
        // The server's lists are locked while scanned; the match is by user id, and a clone of the
        // record is returned rather than the server's own object, or null when no record has that
        // id.
        synchronized (server) {
            for (JSONObject u : server.users) if (user.getUserId().equals(u.getString("userId"))) return (JSONObject) u.clone();
        }
        return null;
    }

    /** The app started by its launcher (privacy already agreed to), once the splash has opened the next screen. */
    private static Activity startApp() {
        // Marking first use as done keeps the consent question from appearing, so the splash goes
        // straight to routing.
        PreferenceUtils.init(app());
        PreferenceUtils.putBoolean("isFirstUse", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is advanced 100 ms at a time until the splash has started another
        // screen; peek leaves that intent in place for the caller to take.
        waitFor("the splash to go on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return splash;
    }

    /** WeChat hands its answer to the app's answer screen through the SDK's own channel, as its app does. */
    private static Activity weChatAnswers(BaseResp resp, int command) {
        // The response writes its own fields into the bundle, and the token key and command type
        // mark it as an answer of that kind for the SDK's receiving side.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putInt("_wxapi_command_type", command);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        // Only pay answers name a target class; the sign-in answer leaves it unset and, as the
        // binding test asserts, still reaches WXEntryActivity.
        if (command == ConstantsAPI.COMMAND_PAY_BY_WX) args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://answer";
        args.bundle = bundle;
        // send must report success, or no answer screen would be started.
        assertTrue(MMessageActV2.send(app(), args));
        // The answer is started from the application context rather than an activity, so the
        // intent is taken from the application's shadow.
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void settingsRowsShowTheStateOpenTheirScreensAndLogOut() throws Exception {
        UserInfo me = signIn("设置");
        // An empty pattern makes the gesture row read as not set.
        SharedPreferencesUtils.putString(app(), "patternpassword", "");
        ShezhiActivity a = launch(ShezhiActivity.class);
        assertEquals("未设置", detail(a, "微信"));
        assertEquals(me.getPhone(), detail(a, "手机号"));
        assertEquals("未设置", detail(a, "手势密码"));
        assertEquals("1.0", detail(a, "当前版本"));

        for (String page : new String[]{"服务协议", "隐私政策", "关于我们"}) {
            row(a, page).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("title"));
        }
        Object[][] screens = {{"重置密码", ResetPasswordActivity.class}, {"微信", BindWxActivity.class},
                {"手势密码", SetPasswordActivity.class}, {"注销用户", CancelUserActivity.class}};
        for (Object[] s : screens) {
            row(a, (String) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), nextStarted(a));
        }
        // With a phone bound and WeChat not bound, the phone row only shows a toast and starts no
        // screen.
        row(a, "手机号").performClick();
        assertEquals("手机号已绑定", lastToast());
        assertNull(nextStarted(a));

        // 退出登录: the stored user is forgotten and the app's task closed; the next start asks to log in
        final boolean[] closed = {false};
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(
                new ActivityManager.AppTask(null) {
                    @Override
                    public void finishAndRemoveTask() {
                        closed[0] = true;
                    }
                }));
        row(a, "退出登录").performClick();
        assertTrue(closed[0]);
        assertEquals("", SharedPreferencesUtils.getUserInfo(app()).getToken());
        // With the stored token now empty, a fresh start routes to the log-in screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(startApp()));
    }

    @Test
    public void patternIsSetCheckedChangedAndTurnedOff() throws Exception {
        signIn("手势");
        SharedPreferencesUtils.putString(app(), "patternpassword", "");
        ActivityController<ShezhiActivity> settingsScreen = settings();
        ShezhiActivity settings = settingsScreen.get();
        row(settings, "手势密码").performClick();
        Activity set = follow(settings);
        // Three cells are fewer than the four the screen asks for, so this drawing is refused.
        draw(set, 0, 1, 2);
        assertEquals("至少连接个4点，请重新绘制", text(set, R.id.textMsg));
        clearAfterDraw();
        draw(set, 0, 1, 2, 5);
        assertEquals("请再次绘制解锁图案", text(set, R.id.textMsg));
        clearAfterDraw();
        // A second drawing that differs from the first is refused and nothing is saved, as the
        // next assert checks; the loop below then draws the pattern twice to set it.
        draw(set, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.textMsg));
        clearAfterDraw();
        assertEquals("", pattern());
        for (int i = 0; i < 2; i++) {
            draw(set, 0, 1, 2, 5);
            clearAfterDraw();
        }
        assertEquals("手势解锁图案设置成功！", text(set, R.id.textMsg));
        // A matching second drawing saves the pattern and closes the setting screen.
        assertTrue(set.isFinishing());
        assertFalse(pattern().isEmpty());
        back(settingsScreen);
        assertEquals("已设置", detail(settings, "手势密码"));

        // at start: the lock screen comes first, and the saved pattern opens the main screen
        Activity check = follow(startApp());
        assertTrue(check instanceof CheckPasswordActivity);
        draw(check, 0, 1, 2, 5);
        assertEquals("解锁成功！", text(check, R.id.textMsg));
        clearAfterDraw();
        assertEquals(aMainActivity.class.getName(), nextStarted(check));

        // with one set: 修改手势密码 opens the setting screen again, the switch turns it off
        row(settings, "手势密码").performClick();
        Activity update = follow(settings);
        assertTrue(update instanceof UpdateStateActivity);
        row(update, "修改手势密码").performClick();
        assertEquals(SetPasswordActivity.class.getName(), nextStarted(update));
        // Clicking the switch turns the lock off: the stored pattern is cleared and the screen
        // closes.
        row(update, "启用手势密码").getSwitch().performClick();
        assertEquals("", pattern());
        assertTrue(update.isFinishing());
    }

    @Test
    public void wrongPatternsCountDownThenTheAppClosesAndStaysLocked() throws Exception {
        // Clearing the stored pattern and the last lock time keeps a lockout from another test
        // from carrying over.
        SharedPreferencesUtils.putString(app(), "patternpassword", "");
        SharedPreferencesUtils.putString(app(), "lasterrodate", "");
        Activity set = launch(SetPasswordActivity.class);
        // Drawing the same four cells twice sets the pattern 0, 3, 6, 7.
        for (int i = 0; i < 2; i++) {
            draw(set, 0, 3, 6, 7);
            clearAfterDraw();
        }
        Activity check = launch(CheckPasswordActivity.class);
        // Each wrong drawing lowers the remaining chances shown, and the screen stays open while
        // any are left.
        String[] left = {"密码错误，还剩4次机会", "密码错误，还剩3次机会", "密码错误，还剩2次机会"};
        for (String msg : left) {
            draw(check, 0, 1, 2, 5);
            assertEquals(msg, text(check, R.id.textMsg));
            clearAfterDraw();
            assertFalse(check.isFinishing());
        }
        // After the fourth failure the check screen closes without opening anything and records
        // the time of the lockout.
        draw(check, 0, 1); // too short counts as a wrong one too
        clearAfterDraw();
        assertTrue(check.isFinishing());
        assertNull(nextStarted(check));
        assertFalse(SharedPreferencesUtils.getString(app(), "lasterrodate", "").isEmpty());

        // A new check screen opened during the lockout says the account is locked and ignores even
        // the right pattern.
        Activity locked = launch(CheckPasswordActivity.class);
        assertEquals("账户已锁定，请30分钟后再登录！", text(locked, R.id.textMsg));
        draw(locked, 0, 3, 6, 7);
        clearAfterDraw();
        assertFalse(locked.isFinishing());
        assertNull(nextStarted(locked));
    }

    @Test
    public void passwordIsResetOnlyWhenTheRequestGoesThrough() throws Exception {
        UserInfo me = signIn("改密码");
        // The signed-in user's password is kept as the MD5 of "secret".
        String before = Config.userInfo.getPassword();
        assertEquals(Md5.makeMD5("secret"), before);
        ResetPasswordActivity a = launch(ResetPasswordActivity.class);
        // Each row holds old password, new password, repeated password and the toast expected; all
        // three are refused before any request is made, since the toast is checked at once.
        Object[][] refused = {{"wrong", "new1", "new1", "请输入正确的原密码"}, {"secret", "", "", "新密码不能为空"},
                {"secret", "new1", "new2", "密码要输入一致"}};
        for (Object[] r : refused) {
            type(a, R.id.etOldPassword, (String) r[0]);
            type(a, R.id.etNewPassword, (String) r[1]);
            submit(a, R.id.etRePassword, (String) r[2], R.id.tvVerify);
            assertEquals(r[3], lastToast());
        }
        type(a, R.id.etOldPassword, "secret");
        type(a, R.id.etNewPassword, "newpass");
        type(a, R.id.etRePassword, "newpass");
        // the request fails (nothing listens there): the password stays as it was, here and on the server
        String url = System.getProperty("yriji.server");
        System.setProperty("yriji.server", "http://127.0.0.1:1");
        try {
            a.findViewById(R.id.tvVerify).performClick();
            waitFor("重置失败", () -> "重置失败".equals(lastToast()));
        } finally {
            System.setProperty("yriji.server", url);
        }
        assertEquals(before, Config.userInfo.getPassword());
        assertFalse(a.isFinishing());

        // The fields still hold the same values, so this click repeats the request against the
        // working server.
        a.findViewById(R.id.tvVerify).performClick();
        waitFor("重置成功", () -> "重置成功".equals(lastToast()));
        assertTrue(a.isFinishing());
        assertEquals(Md5.makeMD5("newpass"), Config.userInfo.getPassword());
        assertEquals(Md5.makeMD5("newpass"), stored(me).getString("password"));

        // LoginActivity accepts the new password
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, me.getPhone());
        submit(login, R.id.et_password, "newpass", R.id.bt_login);
        waitFor("log-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(aMainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void phoneIsUnboundWhenWeChatIsBoundThenBoundAgain() throws Exception {
        UserInfo me = signIn("手机");
        Map<String, String> wx = new HashMap<>();
        wx.put("ext1", "code-phone");
        // Binds WeChat directly through the API with the user's token and keeps the msg field of
        // the JSON reply as the openId; the pattern takes the text between quotes after "msg", so
        // a reply {"code":200,"msg":"abc"} gives "abc".
        Config.userInfo.setOpenId(post(API.BIND_WX, wx, me.getToken()).replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1"));
        ActivityController<ShezhiActivity> screen = settings();
        ShezhiActivity a = screen.get();
        // With WeChat bound, the phone row asks to unbind the phone instead of just showing a
        // toast.
        row(a, "手机号").performClick();
        confirm("确认");
        waitFor("手机号 未设置", () -> "未设置".equals(detail(a, "手机号")));
        assertEquals("", stored(me).getString("phone"));

        row(a, "手机号").performClick();
        Activity bind = follow(a);
        assertTrue(bind instanceof SmsBindPhoneActivity);
        // A number shorter than eleven digits is refused on the spot, so the toast is checked
        // without waiting.
        submit(bind, R.id.et_phone, "1370000", R.id.tv_ok);
        assertEquals("请输入11位手机号", lastToast());
        submit(bind, R.id.et_phone, "13612345678", R.id.tv_ok);
        waitFor("bound", bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("13612345678", stored(me).getString("phone"));
        // The settings screen shows the new number only after it resumes.
        back(screen);
        assertEquals("13612345678", detail(a, "手机号"));
    }

    @Test
    public void weChatAnswerBindsTheAccountAndItCanBeUnbound() throws Exception {
        UserInfo me = signIn("微信");
        ActivityController<ShezhiActivity> screen = settings();
        ShezhiActivity a = screen.get();
        row(a, "微信").performClick();
        BindWxActivity bind = (BindWxActivity) follow(a);

        // WeChat answers the log-in with a code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        // The sign-in answer opens WXEntryActivity, which binds the account and closes the binding
        // screen.
        assertTrue(weChatAnswers(resp, ConstantsAPI.COMMAND_SENDAUTH) instanceof WXEntryActivity);
        waitFor("bound", bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        String openId = stored(me).getString("openId");
        assertNotNull(openId);
        assertEquals(openId, Config.userInfo.getOpenId());
        back(screen);
        assertEquals("已设置", detail(a, "微信"));

        // with the phone also bound, 微信 offers to unbind it
        row(a, "微信").performClick();
        confirm("确认");
        waitFor("微信 未设置", () -> "未设置".equals(detail(a, "微信")));
        assertEquals("", stored(me).getString("openId"));
    }

    @Test
    public void cancelledWeChatAnswersBindAndPayNothing() {
        UserInfo me = signIn("取消");
        BindWxActivity bind = launch(BindWxActivity.class);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled sign-in answer leaves the binding screen open and stores no openId on the
        // server.
        weChatAnswers(auth, ConstantsAPI.COMMAND_SENDAUTH);
        settle();
        assertFalse(bind.isFinishing());
        assertNull(stored(me).getString("openId"));

        Long coins = Config.userInfo.getCoins();
        PayActivity pay = launch(PayActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(weChatAnswers(cancelled, ConstantsAPI.COMMAND_PAY_BY_WX) instanceof WXPayEntryActivity);
        // Three seconds of main-looper time let any delayed handling of the pay answer run before
        // checking that no pay-success broadcast was sent and the coins did not change.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "Action_WX_PAY_OK".equals(i.getAction())));
        assertEquals(coins, Config.userInfo.getCoins());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void accountDeletionRequestIsFiledShownPendingAndWithdrawn() throws Exception {
        UserInfo me = signIn("注销");
        CancelUserActivity a = launch(CancelUserActivity.class);
        // The second screen is opened before the first files, so it still offers the filing form.
        CancelUserActivity other = launch(CancelUserActivity.class);
        // A three-character reason is refused by the five-character minimum; the six-character one
        // below passes.
        submit(a, R.id.et_reason, "不想用", R.id.tv_ok);
        assertEquals("申请原因不能小于5个字", lastToast());
        submit(a, R.id.et_reason, "不再写日记了", R.id.tv_ok);
        waitFor("filed", a::isFinishing);
        assertEquals("申请成功", lastToast());
        // Exactly one request with that reason is on the server for this user.
        synchronized (server) {
            assertEquals(List.of("不再写日记了"), server.userDeletes.stream().filter(d -> me.getUserId().equals(d.getString("userId")))
                    .map(d -> d.getString("reason")).collect(Collectors.toList()));
        }
        // a screen opened before it files again: the server refuses, and that is not shown as filed
        submit(other, R.id.et_reason, "还是要注销", R.id.tv_ok);
        waitFor("申请失败", () -> "申请失败".equals(lastToast()));
        assertFalse(other.isFinishing());

        // A screen opened now finds the pending request, hides the reason field and offers to
        // withdraw it.
        CancelUserActivity again = launch(CancelUserActivity.class);
        assertEquals("解除注销申请", text(again, R.id.tv_ok));
        assertEquals("账户注销申请中，点击下面的按钮解除注册申请。", text(again, R.id.tv_explan));
        assertEquals(View.GONE, again.findViewById(R.id.et_reason).getVisibility());
        again.findViewById(R.id.tv_ok).performClick();
        waitFor("withdrawn", again::isFinishing);
        // Withdrawing removes every request of this user, and a fresh screen offers filing again.
        synchronized (server) {
            assertEquals(0, server.userDeletes.stream().filter(d -> me.getUserId().equals(d.getString("userId"))).count());
        }
        assertEquals("申请注销", text(launch(CancelUserActivity.class), R.id.tv_ok));
    }
}
