/*
 * Covers how the app starts and signs in under Robolectric: the splash's first-use consent dialog,
 * its routing by saved token and pattern lock, registration followed by choosing a sex, refused
 * log-ins, the main screen's tabs, and an older splash screen. The splash only moves on after time
 * passes, so pass advances the main looper in 100 ms steps and routed then polls until the splash
 * has started its next screen. Views in pop-up windows are found through the list of every window
 * root, so the consent dialog can be read and clicked. Server records are read under the server's
 * lock.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.rendavio.commonlibrary.utils.PreferenceUtils;
import com.rendavio.yriji.activity.aDiaryAddActivity;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.activity.aSplashActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.login.LoginActivity;
import com.rendavio.yriji.my.setting.patternpassword.CheckPasswordActivity;
import com.rendavio.yriji.my.setting.patternpassword.PatternHelper;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The clock runs as a user waits (the splash fades in for a second, then waits one more). */
    private static void pass(int ms) {
        // Runs ms / 100 steps of 100 ms each, dropping any remainder; 2500 gives 25 steps.
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(10);
        }
    }

    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2500 ms covers the second of fade-in and the further second of waiting, with half a
        // second to spare.
        pass(2500);
        return splash;
    }

    /** The next screen a splash opens once the token log-in has answered. */
    private static Intent routed(SplashActivity splash) {
        // Polls until the splash has started something, then takes and removes that intent.
        waitFor("the splash to go on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A visible view with this text in any window (pop-ups included), or null. */
    @SuppressWarnings("unchecked")
    private static View onScreen(String text) throws Exception {
        // Reads the hidden list of window root views by reflection; iterating a copy keeps windows
        // that open or close during the search from disturbing the loop.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
            // Roots without a window token are no longer attached, so a dismissed dialog is not
            // reported as on screen.
            View found = root.getWindowToken() == null ? null : findText(root, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void consented() {
        // Storing first use as done is what the consent dialog's 同意 does, so the splash skips the
        // question.
        PreferenceUtils.init(app());
        PreferenceUtils.putBoolean("isFirstUse", false);
    }

    private static LoginActivity typeIn(String phone, String password) {
        // Launches a new log-in screen and fills both fields without pressing any button.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    private static JSONObject storedUser(String phone) {
        synchronized (server) {
            // Matches by phone and returns the server's own record, or null when no user has that
            // phone.
            for (JSONObject u : server.users) if (phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    /** A finger drawn through the cells' centres, then lifted. */
    private static void draw(View locker, int... cells) {
        // Cells map to squares as in a three-by-three grid over the view's width; cell 8 in a
        // 300-pixel view is touched at (2.5 * 100, 2.5 * 100) = (250, 250).
        float cell = locker.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is stamped 50 ms after the one before, and each is recycled once
            // dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, (c % 3 + 0.5f) * cell, (c / 3 + 0.5f) * cell, 0);
            locker.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void firstUseAsksConsentAndTheNextStartDoesNot() throws Exception {
        // 暂不使用 closes the app, and the question stays for the next start
        SplashActivity splash = startSplash();
        assertNotNull(onScreen("服务协议和隐私政策"));
        // Declining closes the splash, starts nothing and removes the dialog, and it leaves first
        // use stored so the next start asks again.
        onScreen("暂不使用").performClick();
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        assertNull(onScreen("服务协议和隐私政策"));

        splash = startSplash();
        assertNotNull(onScreen("服务协议和隐私政策"));
        // the two links in the text open the agreement and the policy
        TextView content = (TextView) onScreen("同意").getRootView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        String[] titles = {"服务协议", "隐私政策"};
        String[] urls = {"http://www.example/docs/xieyi.html", "http://www.example/docs/yinsi.html"};
        for (int i = 0; i < 2; i++) {
            // The span is looked up at the opening bracket of the title, which lies inside the
            // clickable link.
            int at = text.toString().indexOf("《" + titles[i] + "》");
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
            assertEquals(urls[i], web.getStringExtra("url"));
        }
        // 同意 is remembered and, with no saved token, leads to the log-in screen
        onScreen("同意").performClick();
        assertFalse(PreferenceUtils.getBoolean("isFirstUse", true));
        assertEquals(LoginActivity.class.getName(), routed(splash).getComponent().getClassName());
        assertNull(onScreen("服务协议和隐私政策"));

        splash = startSplash();
        assertNull(onScreen("服务协议和隐私政策"));
        assertEquals(LoginActivity.class.getName(), routed(splash).getComponent().getClassName());
    }

    @Test
    public void savedTokenSignsInAndOpensTheMainScreen() {
        UserInfo user = signIn("阿春");
        consented();
        // Clearing the in-memory user makes the splash fill it from the token log-in.
        Config.userInfo = null;
        SplashActivity splash = startSplash();
        assertEquals(aMainActivity.class.getName(), routed(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(user.getUserId(), Config.userInfo.getUserId());
        assertEquals("阿春", Config.userInfo.getNick());
        assertEquals(user.getToken(), SharedPreferencesUtils.getUserInfo(app()).getToken());
        // the one-tap sign-in pre-check failed without a word to the user
        assertNull(lastToast());
    }

    @Test
    public void noTokenARefusedTokenOrNoNetworkLeadsToLogIn() {
        consented();
        assertEquals(LoginActivity.class.getName(), routed(startSplash()).getComponent().getClassName());

        UserInfo stale = signIn("阿冬");
        // A token the server does not know is refused, and the splash routes to log in.
        stale.setToken("expired-token");
        SharedPreferencesUtils.setUserInfo(app(), stale);
        assertEquals(LoginActivity.class.getName(), routed(startSplash()).getComponent().getClassName());

        // no network: the token log-in cannot be asked, the user is told and goes on to log in
        signIn("阿晚");
        // Nothing listens on port 1, so the token log-in fails and the splash shows a toast before
        // routing to log in.
        System.setProperty("yriji.server", "http://127.0.0.1:1");
        SplashActivity offline = startSplash();
        assertEquals(LoginActivity.class.getName(), routed(offline).getComponent().getClassName());
        assertTrue(offline.isFinishing());
        assertEquals("登录失败", lastToast());
    }

    @Test
    public void patternLockComesFirstAndTheRightPatternOpensTheMainScreen() throws Exception {
        signIn("阿秋");
        consented();
        PatternHelper setting = new PatternHelper();
        // Passing the same five cells twice does what drawing them twice on the setting screen
        // does, which saves the pattern.
        setting.validateForSetting(app(), Arrays.asList(0, 1, 2, 5, 8));
        setting.validateForSetting(app(), Arrays.asList(0, 1, 2, 5, 8));
        Intent next = routed(startSplash());
        assertEquals(CheckPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The lock screen is built from the splash's own intent; idling lets it lay out so the
        // lock view has a width for draw.
        CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View locker = check.findViewById(R.id.patternLockerView);
        TextView msg = check.findViewById(R.id.textMsg);
        draw(locker, 0, 1, 2, 5, 4);
        assertEquals("密码错误，还剩4次机会", msg.getText().toString());
        // 1200 ms passes the second after which the drawing clears; a wrong pattern with chances
        // left keeps the screen open.
        pass(1200);
        assertFalse(check.isFinishing());
        draw(locker, 0, 1, 2, 5, 8);
        assertEquals("解锁成功！", msg.getText().toString());
        pass(1200);
        assertEquals(aMainActivity.class.getName(), nextStarted(check));
        assertTrue(check.isFinishing());
    }

    @Test
    public void registerThenChooseSexThenLogIn() {
        String phone = "13712345678";
        LoginActivity login = typeIn(phone, "pass1234");
        login.findViewById(R.id.bt_register).performClick();
        waitFor("sign-up", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectSexActivity.class.getName(), next.getComponent().getClassName());
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(Md5.makeMD5("pass1234"), storedUser(phone).getString("password"));
        assertEquals(phone, Config.userInfo.getPhone());
        assertEquals(Config.userInfo.getToken(), SharedPreferencesUtils.getUserInfo(app()).getToken());

        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, next).setup().get();
        // Choosing the man picture saves the sex and opens the main screen.
        sex.findViewById(R.id.iv_man).performClick();
        waitFor("the sex to be saved", () -> shadowOf(sex).peekNextStartedActivity() != null);
        assertEquals(aMainActivity.class.getName(), nextStarted(sex));
        assertEquals("设置成功", lastToast());
        assertEquals("男", storedUser(phone).getString("sex"));

        LoginActivity again = typeIn(phone, "pass1234");
        again.findViewById(R.id.bt_login).performClick();
        waitFor("log-in", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(aMainActivity.class.getName(), nextStarted(again));
        assertEquals("男", Config.userInfo.getSex());
    }

    @Test
    public void logInRefusesEmptyFieldsAWrongPasswordAndATakenPhone() {
        UserInfo user = signIn("阿夏");
        // The user count taken here proves at the end that neither refused attempt added a user.
        int users = server.users.size();
        LoginActivity login = typeIn("", "pass1234");
        login.findViewById(R.id.bt_register).performClick();
        // An empty phone is refused on the spot, before any request, so the toast is checked at
        // once.
        assertEquals("请输入手机号", lastToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700000009");
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码", lastToast());

        ((EditText) login.findViewById(R.id.et_phone)).setText(user.getPhone());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the refusal", () -> "手机号或密码错误".equals(lastToast()));
        // Registering a phone that already has an account is refused by the server.
        login.findViewById(R.id.bt_register).performClick();
        waitFor("the refusal", () -> "该手机号已注册".equals(lastToast()));
        assertNull(nextStarted(login));
        assertEquals(users, server.users.size());
    }

    @Test
    public void mainScreenTabsFollowTheBarAndTheSwipeAndTheFabWrites() {
        signIn("阿文");
        aMainActivity main = launch(aMainActivity.class);
        BottomNavigationViewEx bar = main.findViewById(R.id.bnve);
        ViewPager pager = main.findViewById(R.id.a_viewpager);
        // Bar items and the pages they select are paired by index: find opens page 1, my page 3,
        // news page 2, diary page 0.
        int[] items = {R.id.i_find, R.id.i_my, R.id.i_news, R.id.i_diary};
        int[] pages = {1, 3, 2, 0};
        for (int i = 0; i < items.length; i++) {
            bar.findViewById(items[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        // the centre add item switches nothing
        bar.findViewById(R.id.i_add).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.i_diary, bar.getSelectedItemId());

        // a swipe's page change: the bar follows, skipping its centre item
        int[] followed = {R.id.i_diary, R.id.i_find, R.id.i_news, R.id.i_my};
        for (int page : new int[]{3, 1, 2, 0}) {
            pager.setCurrentItem(page);
            assertEquals(followed[page], bar.getSelectedItemId());
            assertEquals(page, pager.getCurrentItem());
        }

        // The floating button opens the screen for writing a diary.
        main.findViewById(R.id.a_fab).performClick();
        assertEquals(aDiaryAddActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void olderSplashMeasuresTheScreenAndOpensTheMainScreen() {
        signIn("阿明");
        // Zeroing the stored screen size shows that launching the older splash fills it from the
        // display metrics.
        Config.screenWidthpx = Config.screenHeightpx = 0;
        aSplashActivity splash = launch(aSplashActivity.class);
        DisplayMetrics dm = splash.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, Config.screenWidthpx);
        assertEquals(dm.heightPixels, Config.screenHeightpx);
        assertEquals(aMainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
