package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The backend stand-in on a free port with yriji.server pointing at it; waiting as the app's callbacks need. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final AtomicInteger phones = new AtomicInteger(1000);
    /** Put before a diary's or a mail's HTML on the detail screens: its own scripts and frames don't run. */
    protected static final String NO_SCRIPT = "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; frame-src 'none'\">";

    /** One stand-in per Robolectric sandbox (each has its own classes); the setting points at this test's one. */
    @Before
    public void pointAtTheStandIn() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("yriji.server", server.url());
    }

    /** Runs the main looper until cond holds (network callbacks come from worker threads). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish: the main looper runs for a while. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String post(String url, Object body, String token) {
        CompletableFuture<String> answer = new CompletableFuture<>();
        Map<String, String> headers = new HashMap<>();
        if (token != null) headers.put("token", token);
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(body), headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                answer.complete(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                answer.complete(json);
            }
        });
        try {
            return answer.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user registered and logged in, stored as the app stores it after log-in. */
    protected static UserInfo signIn(String nick) {
        String phone = "139" + String.format("%08d", phones.incrementAndGet());
        Map<String, String> account = new HashMap<>();
        account.put("phone", phone);
        account.put("password", Md5.makeMD5("secret"));
        account.put("nick", nick);
        account.put("sex", "女");
        assertEquals(200, JSON.parseObject(post(API.REGISTER, account, null)).getIntValue("code"));
        UserInfo user = JsonToUser.getUser(post(API.LOGIN_PWD, account, null));
        Config.userInfo = user;
        SharedPreferencesUtils.setUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next screen the activity started, or null. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible view showing exactly this text, or null. */
    protected static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All visible text under root, one piece per line. */
    protected static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
