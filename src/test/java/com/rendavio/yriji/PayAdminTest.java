/*
 * Drives the top-up screen and the two admin review screens under Robolectric against the test
 * `server` from AppTestBase, then checks the rows that server stored. Each test first seeds data
 * through `post` with a signed-in user's token. It then switches to the admin through signInAdmin,
 * which sets both Config.userInfo and the stored preferences before any admin screen is launched.
 * listed pages a quick-adapter list until the wanted rows appear. press lays the list out, taps a
 * row's button and waits until the adapter drops that row. Every read of the server's tables holds
 * the lock on `server`.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.my.ManageCommentActivity;
import com.rendavio.yriji.my.ManageDiaryActivity;
import com.rendavio.yriji.my.PayActivity;
import com.rendavio.yriji.utils.Md5;
import com.rendavio.yriji.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The Alipay top-up (never paid here) and the admin review of diaries and comments. */
public class PayAdminTest extends AppTestBase {

    /** The admin account of the stand-in's data file, logged in and stored as the app stores a user. */
    private static UserInfo signInAdmin() {
        // The password is sent as its MD5 digest. The answer is parsed by JsonToUser and must
        // carry "admin" in ext9, or the test stops here.
        Map<String, String> account = new HashMap<>();
        account.put("phone", "13800000000");
        account.put("password", Md5.makeMD5("admin123"));
        UserInfo admin = JsonToUser.getUser(post(API.LOGIN_PWD, account, null));
        assertEquals("admin", admin.getExt9());
        // Both the in-memory Config.userInfo and the shared-preferences copy are set, so a screen
        // launched afterwards sees the admin whichever of the two it reads.
        Config.userInfo = admin;
        SharedPreferencesUtils.setUserInfo(RuntimeEnvironment.getApplication(), admin);
        return admin;
    }

    /** A diary written by the signed-in user, as the add screen stores it; answers its oid. */
    private static String addDiary(String title, String sort) {
        // Only title, content and sort are sent. The oid is not taken from the response; it is
        // looked up by title in server.diaries afterwards.
        Map<String, Object> d = new HashMap<>();
        d.put("title", title);
        d.put("content", "<p>" + title + "的内容</p>");
        d.put("sort", sort);
        post(API.ADD_DIARY, d, Config.userInfo.getToken());
        // The first row with this title wins, so titles must be unique within a test.
        return find(server.diaries, "title", title).getString("oid");
    }

    /**
     * Scans under the server lock and answers a clone of the first row whose key equals value.
     * When no row matches, it fails the test with an AssertionError.
     */
    private static JSONObject find(List<JSONObject> table, String key, String value) {
        synchronized (server) {
            for (JSONObject r : table) if (value.equals(r.getString(key))) return (JSONObject) r.clone();
        }
        throw new AssertionError("no row " + key + "=" + value);
    }

    /**
     * Calls the named no-argument getter on every item by reflection and stringifies the result,
     * so one helper serves diaries and comments alike. String.valueOf turns a null result into
     * "null", and a missing getter surfaces as a RuntimeException.
     */
    private static List<String> rows(BaseQuickAdapter<?, ?> adapter, String getter) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter.getData()) {
            try {
                out.add(String.valueOf(item.getClass().getMethod(getter).invoke(item)));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    /** The list's rows (by getter) once every wanted one is shown: further pages load as the user scrolls on. */
    private static List<String> listed(BaseQuickAdapter<?, ?> adapter, String getter, String... want) {
        // Waits for at least one row first, so an empty first page times out here instead of
        // asking for more.
        waitFor("first page", () -> adapter.getData().size() > 0);
        // Asks for at most 20 further pages. If the wanted rows are still absent after that, the
        // loop ends and the caller's assertions decide.
        for (int page = 0; page < 20 && !rows(adapter, getter).containsAll(List.of(want)); page++) {
            int before = adapter.getData().size();
            adapter.getLoadMoreModule().loadMoreToLoading();
            // Each turn waits for the row count to grow, so a load that adds nothing makes waitFor
            // fail.
            waitFor("next page", () -> adapter.getData().size() > before);
        }
        return rows(adapter, getter);
    }

    /** Presses the button on the row showing this item, as the user does on the laid-out list. */
    private static void press(RecyclerView rv, String getter, String item, int button) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The item must already be in the adapter's data, as listed ensures, for its position to
        // be found.
        int position = rows(adapter, getter).indexOf(item);
        // The size is taken before the click so the wait below can check that exactly one row
        // went.
        int size = adapter.getData().size();
        // Scrolling, then an explicit measure and layout at 320x470, make the row's view holder
        // exist before it is looked up.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 470);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        // The press only counts as done once that row has left the list and the count fell by
        // exactly one.
        waitFor("row goes", () -> adapter.getData().size() == size - 1 && !rows(adapter, getter).contains(item));
    }

    @Test
    public void alipayTopUpAsksForAnOrderAndTheCoinsStayUnpaid() {
        UserInfo me = signIn("充值");
        // Coins are read before paying so they can be compared once the payment flow has ended.
        Long coins = Config.userInfo.getCoins();
        PayActivity a = launch(PayActivity.class);
        a.findViewById(R.id.bt_pay).performClick();
        // Polls server.orders under its lock until an order for this user exists, which shows the
        // pay button sent its request.
        waitFor("order", () -> {
            synchronized (server) {
                return server.orders.stream().anyMatch(o -> me.getUserId().equals(o.getString("userId")));
            }
        });
        JSONObject order = find(server.orders, "userId", me.getUserId());
        // The order carries the "alipay" channel value and stays in its unpaid state.
        assertEquals("alipay", order.getString("channel"));
        assertEquals("未支付", order.getString("state"));
        // the Alipay stand-in answers cancelled: after the app's wait the coins are as they were
        settle();
        // Advances the main looper by three seconds so delayed work posted by the screen runs
        // before the coin check.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(coins, Config.userInfo.getCoins());
        // The screen is not closed after the unpaid result.
        assertFalse(a.isFinishing());
    }

    @Test
    public void adminReviewsThePublicDiariesWaiting() {
        // The author seeds three public diaries to review, one private and one deleted diary that
        // the admin list must not show, and ten more public ones.
        signIn("作者");
        String recommended = addDiary("推荐的日记", "公开");
        String passed = addDiary("通过的日记", "公开");
        String refused = addDiary("不通过的日记", "公开");
        addDiary("私密的日记", "私密");
        Map<String, Object> delete = new HashMap<>();
        delete.put("oid", addDiary("删掉的日记", "公开"));
        // The deleted diary is first added and then marked delete=1 through UPDATE_DIARY.
        delete.put("delete", 1);
        post(API.UPDATE_DIARY, delete, Config.userInfo.getToken());
        String[] more = new String[10];
        // Ten more waiting diaries push the list past its first page, so paging is exercised.
        for (int i = 0; i < more.length; i++) addDiary(more[i] = "待审的日记" + i, "公开");

        signInAdmin();
        ManageDiaryActivity a = launch(ManageDiaryActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Pages until the three to review are shown. The private and deleted titles must then be
        // absent from every row loaded.
        List<String> waiting = listed(adapter, "getTitle", "推荐的日记", "通过的日记", "不通过的日记");
        assertFalse(waiting.contains("私密的日记"));
        assertFalse(waiting.contains("删掉的日记"));

        // Each press removes its row. On the server, okandup gives state 1 with recommend 1, ok
        // gives state 1 with recommend 0, and notok gives state 2.
        press(rv, "getTitle", "推荐的日记", R.id.bt_okandup);
        press(rv, "getTitle", "通过的日记", R.id.bt_ok);
        press(rv, "getTitle", "不通过的日记", R.id.bt_notok);
        assertEquals("1", find(server.diaries, "oid", recommended).getString("state"));
        assertEquals("1", find(server.diaries, "oid", recommended).getString("recommend"));
        assertEquals("1", find(server.diaries, "oid", passed).getString("state"));
        assertEquals("0", find(server.diaries, "oid", passed).getString("recommend"));
        assertEquals("2", find(server.diaries, "oid", refused).getString("state"));
        // the ones left waiting all come as the list scrolls on: the three reviewed ones shift no page past them
        listed(adapter, "getTitle", more);

        // the recommended one is now among 精选 (FindoneFragment); the one only passed is not
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment gets index 0 as its argument and is committed with commitNow, so its view
        // and adapter exist on the next line.
        FindoneFragment find = new FindoneFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        find.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) find.getView().<RecyclerView>findViewById(R.id.rv_list).getAdapter();
        // Pages until the recommended title appears; the diary that was only passed must not be
        // among the loaded rows.
        List<String> picked = listed(found, "getTitle", "推荐的日记");
        assertFalse(picked.contains("通过的日记"));
    }

    @Test
    public void adminApprovesOrRejectsTheCommentsWaiting() {
        // One user owns the diary and another writes twelve root comments on it (parentid 0): two
        // to review and ten to push the list past a page.
        signIn("日记主人");
        String diary = addDiary("等评论的日记", "公开");
        signIn("评论者");
        List<String> msgs = new ArrayList<>(List.of("写得真好", "广告内容"));
        for (int i = 0; i < 10; i++) msgs.add("待审的评论" + i);
        for (String msg : msgs) {
            Map<String, Object> c = new HashMap<>();
            c.put("diaryid", diary);
            c.put("parentid", 0);
            c.put("msg", msg);
            post(API.COMMEND_ADD, c, Config.userInfo.getToken());
        }

        signInAdmin();
        ManageCommentActivity a = launch(ManageCommentActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Paging stops once both comments to review are shown.
        listed(adapter, "getMsg", "写得真好", "广告内容");
        press(rv, "getMsg", "写得真好", R.id.bt_ok);
        press(rv, "getMsg", "广告内容", R.id.bt_notok);
        // Approving stores state 1 and rejecting stores state 2.
        assertEquals("1", find(server.comments, "msg", "写得真好").getString("state"));
        assertEquals("2", find(server.comments, "msg", "广告内容").getString("state"));
        // All ten untouched comments must still be reachable by paging after two rows were
        // removed.
        listed(adapter, "getMsg", msgs.subList(2, msgs.size()).toArray(new String[0]));

        // shown under the diary: the approved one only
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), aDiaryDetailOtherActivity.class);
        // The detail screen takes the diary's oid as its extra. The wait covers the asynchronous
        // comment load, after which the rejected text must not be shown.
        open.putExtra("oid", diary);
        Activity detail = launch(aDiaryDetailOtherActivity.class, open);
        waitFor("comment shown", () -> screenText(detail.getWindow().getDecorView()).contains("写得真好"));
        assertFalse(screenText(detail.getWindow().getDecorView()).contains("广告内容"));
    }
}
