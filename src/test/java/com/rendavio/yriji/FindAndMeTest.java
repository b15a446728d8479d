/*
 * Robolectric tests of the find tab's three lists (recommended, followed, latest), the me tab's
 * counts and navigation, the list screens it opens, personal info editing, list paging and a
 * refused token. Data is seeded by posting to the test server's API. The admin() log-in supplies
 * the token for recommending diaries and shows the review rows. The fragment, shown, row and
 * waitRow helpers locate laid-out views, and waitFor polls until asynchronous loads arrive. Reads
 * of the server's tables hold the server lock. Tests assign Config.userInfo, either directly or
 * through relogin, before launching the screens that show the signed-in user.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.my.DianzanActivity;
import com.rendavio.yriji.my.FensiActivity;
import com.rendavio.yriji.my.GuanzhuActivity;
import com.rendavio.yriji.my.PersonalActivity;
import com.rendavio.yriji.my.PinlunActivity;
import com.rendavio.yriji.my.ShoucangActivity;
import com.rendavio.yriji.utils.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The find tab (public, followed, latest diaries) and the me tab with the screens it opens. */
public class FindAndMeTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** A diary written by the user with this token ("公开" or "私密"); answers its oid. */
    private static long diary(String token, String sort, String title, String imgs) {
        // The helper posts the diary and asserts code 200. It then takes the oid of the last
        // stored diary, so it relies on the add being the newest row in the table. imgCount is the
        // number of comma-separated paths, so "a,b" gives 2.
        Map<String, Object> d = new HashMap<>();
        d.put("sort", sort);
        d.put("title", title);
        d.put("subject", title + "的正文");
        if (imgs != null) {
            d.put("imgPath", imgs);
            d.put("imgCount", imgs.split(",").length);
        }
        assertEquals(200, code(post(API.ADD_DIARY, d, token)));
        synchronized (server) {
            return server.diaries.get(server.diaries.size() - 1).getLongValue("oid");
        }
    }

    private static int code(String answer) {
        // getIntValue gives 0 when the answer has no code, so such an answer fails the 200 checks.
        return JSON.parseObject(answer).getIntValue("code");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // The arguments alternate key, value. An odd count reaches past the array end on the last
        // key and throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static UserInfo admin() {
        // Each call logs the administrator in again with the MD5 of the password and parses the
        // answer into a new UserInfo.
        return JsonToUser.getUser(post(API.LOGIN_PWD, map("phone", "13800000000", "password", Md5.makeMD5("admin123")), null));
    }

    /** The administrator recommends the diary (what the review side does on the real service). */
    private static void recommend(long oid) {
        // The recommend flag is set through the ordinary update call, using the administrator's
        // token.
        assertEquals(200, code(post(API.UPDATE_DIARY, map("oid", oid, "recommend", 1), admin().getToken())));
    }

    private static void follow(UserInfo who, UserInfo whom) {
        assertEquals(200, code(post(API.USER_FOLLOW_ADD, map("myuserId", who.getUserId(), "followuserId", whom.getUserId()), who.getToken())));
    }

    /** Config.userInfo again from the token log-in, as the app's start screen stores it. */
    private static UserInfo relogin(UserInfo user) {
        // The token log-in answer replaces Config.userInfo, so counts stored since sign-in show up
        // on the me tab.
        Config.userInfo = JsonToUser.getUser(post(API.LOGIN_TOKEN, Collections.singletonMap("token", user.getToken()), null));
        return Config.userInfo;
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // This is a depth-first search over each fragment and then its child fragments. The first
        // instance found wins, and null means none is attached.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = fragment(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends Fragment> View shown(FragmentActivity host, Class<T> cls) {
        T f = fragment(host.getSupportFragmentManager(), cls);
        assertNotNull(cls.getSimpleName() + " shown", f);
        return f.getView();
    }

    /** The laid-out list row showing this text, or null. */
    private static View row(View root, String text) {
        RecyclerView rv = root.findViewById(R.id.rv_list);
        // Only the RecyclerView's current children are searched, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        return null;
    }

    private static View waitRow(View root, String text) {
        // The row is looked up again after the wait because waitFor only reports success.
        waitFor("row " + text, () -> row(root, text) != null);
        return row(root, text);
    }

    /** The user pulls the list down: the layout's refresh listener runs. */
    private static void pull(View root) throws Exception {
        // The layout's private refresh listener is read by reflection and called directly. This
        // runs the reload without any gesture or animation.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(R.id.swipeLayout))).onRefresh();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String started(Activity a) {
        Intent i = next(a);
        // This pops the next started intent and keeps only the last dotted part of the class name,
        // for example ".my.RijiActivity" becomes "RijiActivity". It gives null when nothing was
        // started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** A group-list row of the me tab / personal screen, clicked as the user taps it. */
    private static void tapItem(View root, String title) {
        View v = findText(root, title);
        assertNotNull(title, v);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        v.performClick();
        // Only the main looper is idled here, not the wider settle used by tapText.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    private static JSONObject stored(List<JSONObject> table, String k1, Object v1, String k2, Object v2) {
        synchronized (server) {
            for (JSONObject r : table) {
                // Both sides are compared as strings, so a number passed in matches the same
                // digits stored as text. The first matching row is returned.
                if (String.valueOf(v1).equals(r.getString(k1)) && String.valueOf(v2).equals(r.getString(k2))) return r;
            }
        }
        return null;
    }

    private static JSONObject user(UserInfo u) {
        // The same key is given twice so the two-key lookup can serve a single-key search.
        return stored(server.users, "userId", u.getUserId(), "userId", u.getUserId());
    }

    private static aMainActivity main(int tab) {
        aMainActivity main = launch(aMainActivity.class);
        // The bottom tab is clicked after launch, and settle lets its fragment attach and load.
        main.findViewById(tab).performClick();
        settle();
        return main;
    }

    // ---------------------------------------------------------------- the find tab

    @Test
    public void findTabsListRecommendedFollowedAndLatestDiaries() {
        UserInfo author = signIn("作者甲");
        String img = server.url() + "/prod-api/profile/upload/none.png";
        // The author writes three diaries: a public one that is then recommended, a plain public
        // one, and a private one. Each tab must show exactly one kind.
        long picked = diary(author.getToken(), "公开", "精选的一天", img);
        diary(author.getToken(), "公开", "最新的一天", null);
        diary(author.getToken(), "私密", "私下的一天", null);
        recommend(picked);
        signIn("读者乙");
        aMainActivity main = main(R.id.i_find);
        View one = shown(main, FindoneFragment.class);
        View picked1 = waitRow(one, "精选的一天");
        // The recommended tab leaves out the public diary that was not recommended.
        assertNull(row(one, "最新的一天"));
        // The reader follows no one, so the follow tab shows its empty text.
        assertTrue(screenText(shown(main, FindtwoFragment.class)).contains("暂无内容"));
        // a row opens the other user's diary, its head the user, its image the viewer
        picked1.performClick();
        Intent open = next(main);
        assertEquals(aDiaryDetailOtherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(picked), open.getStringExtra("oid"));
        picked1.findViewById(R.id.iv_head).performClick();
        Intent head = next(main);
        assertEquals(UserDetailActivity.class.getName(), head.getComponent().getClassName());
        assertEquals(author.getUserId(), head.getStringExtra("userid"));
        picked1.findViewById(R.id.iv_book).performClick();
        // Tapping the image opens the picture library's external preview screen.
        assertEquals("PictureExternalPreviewActivity", started(main));
        // the latest tab: public, not recommended, not private
        tapText(main.findViewById(R.id.viewpagertabtop), "最新");
        View three = shown(main, FindthreeFragment.class);
        waitRow(three, "最新的一天");
        assertNull(row(three, "精选的一天"));
        assertNull(row(three, "私下的一天"));
    }

    // ---------------------------------------------------------------- following from the find tab

    @Test
    public void followingAnAuthorFromAFindRowListsTheirDiariesInTheFollowTab() throws Exception {
        UserInfo author = signIn("作者丙");
        diary(author.getToken(), "公开", "丙的公开日记", null);
        UserInfo me = signIn("读者丁");
        aMainActivity main = main(R.id.i_find);
        tapText(main.findViewById(R.id.viewpagertabtop), "最新");
        View three = shown(main, FindthreeFragment.class);
        QMUIRoundButton button = waitRow(three, "丙的公开日记").findViewById(R.id.bt_follow);
        // The button changes to 已关注 and is disabled at once, before the server has stored the
        // follow. The follow is then awaited separately.
        button.performClick();
        assertEquals("已关注", button.getText().toString());
        assertFalse(button.isEnabled());
        waitFor("the follow stored", () -> stored(server.follows, "myuserId", me.getUserId(), "followuserId", author.getUserId()) != null);
        tapText(main.findViewById(R.id.viewpagertabtop), "关注");
        View two = shown(main, FindtwoFragment.class);
        // The follow tab keeps its earlier load until a pull reloads it. Only after the pull does
        // the new author's diary appear.
        assertNull(row(two, "丙的公开日记"));
        pull(two);
        waitRow(two, "丙的公开日记");
    }

    // ---------------------------------------------------------------- the me tab

    @Test
    public void meTabShowsMyCountsAndOpensEachScreen() {
        UserInfo fan = signIn("粉丝戊");
        UserInfo idol = signIn("偶像己");
        UserInfo me = signIn("我自己");
        // After these calls this user has one fan, one followed user, one public diary and one
        // private diary. relogin picks these up, giving the expected 日记：2, 关注：1 and 粉丝：1.
        follow(fan, me);
        follow(me, idol);
        diary(me.getToken(), "公开", "我的公开", null);
        diary(me.getToken(), "私密", "我的私密", null);
        relogin(me);
        aMainActivity main = main(R.id.i_my);
        View my = shown(main, MyFragment.class);
        String text = screenText(my);
        for (String s : new String[]{"我自己", "日记：2", "关注：1", "粉丝：1", "我的缘币", "剩余：0", "日记空间", "已用：0/100"}) {
            assertTrue(s + " in " + text, text.contains(s));
        }
        // A user who is not an administrator gets no review rows.
        assertFalse(text.contains("审核日记"));
        my.findViewById(R.id.iv_head).performClick();
        Intent head = next(main);
        assertEquals(UserDetailActivity.class.getName(), head.getComponent().getClassName());
        assertEquals(me.getUserId(), head.getStringExtra("userid"));
        int[] icons = {R.id.iv_riji, R.id.iv_guanzhu, R.id.iv_fensi};
        String[] screens = {"RijiActivity", "GuanzhuActivity", "FensiActivity"};
        for (int i = 0; i < icons.length; i++) {
            my.findViewById(icons[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        String[][] rows = {{"我的缘币", "PayActivity"}, {"个人信息", "PersonalActivity"}, {"我的收藏", "ShoucangActivity"},
                {"我的评论", "PinlunActivity"}, {"我的点赞", "DianzanActivity"}, {"已发私信", "YifasixinActivity"},
                {"已收私信", "YishousixinActivity"}, {"系统设置", "ShezhiActivity"}};
        for (String[] r : rows) {
            tapItem(my, r[0]);
            // The row title serves as the failure message, so a wrong screen names the row that
            // opened it.
            assertEquals(r[0], r[1], started(main));
        }
        tapItem(my, "建议反馈");
        Intent help = next(main);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // Feedback opens the web screen on a bundled asset page instead of a native screen.
        assertEquals("file:///android_asset/html/help.html", help.getStringExtra("url"));
        // an administrator also gets the two review rows
        Config.userInfo = admin();
        aMainActivity adminMain = main(R.id.i_my);
        View adminMy = shown(adminMain, MyFragment.class);
        tapItem(adminMy, "审核日记");
        assertEquals("ManageDiaryActivity", started(adminMain));
        tapItem(adminMy, "审核评论");
        assertEquals("ManageCommentActivity", started(adminMain));
    }

    // ---------------------------------------------------------------- the me tab's lists

    private static Activity mine(Class<? extends Activity> cls, UserInfo me) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Each list screen reads whose list to show from the "userid" extra.
        intent.putExtra("userid", me.getUserId());
        return launch(cls, intent);
    }

    @Test
    public void followListOpensAUserAndItsButtonUnfollows() {
        UserInfo kept = signIn("关注庚");
        UserInfo dropped = signIn("关注辛");
        UserInfo me = signIn("我关注人");
        follow(me, kept);
        follow(me, dropped);
        Activity list = mine(GuanzhuActivity.class, me);
        View root = list.getWindow().getDecorView();
        waitRow(root, "关注庚").performClick();
        Intent user = next(list);
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(kept.getUserId(), user.getStringExtra("userid"));
        // In the follow list, the row's button unfollows. The row leaves the list and the server
        // drops only that follow, while the other follow and its row remain.
        waitRow(root, "关注辛").findViewById(R.id.bt_follow).performClick();
        waitFor("the row gone", () -> row(root, "关注辛") == null);
        assertNull(stored(server.follows, "myuserId", me.getUserId(), "followuserId", dropped.getUserId()));
        assertNotNull(stored(server.follows, "myuserId", me.getUserId(), "followuserId", kept.getUserId()));
        assertNotNull(row(root, "关注庚"));
    }

    @Test
    public void fansListOpensAUser() {
        UserInfo me = signIn("被关注者");
        UserInfo fan = signIn("粉丝壬");
        follow(fan, me);
        // The current user is set back to the followed user before the fans screen opens.
        Config.userInfo = me;
        Activity list = mine(FensiActivity.class, me);
        waitRow(list.getWindow().getDecorView(), "粉丝壬").performClick();
        Intent user = next(list);
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(fan.getUserId(), user.getStringExtra("userid"));
    }

    @Test
    public void collectedAndLikedDiariesListAndOpen() {
        UserInfo author = signIn("作者癸");
        long collected = diary(author.getToken(), "公开", "收藏的日记", null);
        long liked = diary(author.getToken(), "公开", "点赞的日记", null);
        UserInfo me = signIn("收藏者");
        // One diary is collected and the other liked, so each list must show only its own diary.
        assertEquals(200, code(post(API.COLLECT_ADD, map("userId", me.getUserId(), "diaryOid", collected), me.getToken())));
        assertEquals(200, code(post(API.GOOD_ADD, map("userId", me.getUserId(), "diaryOid", liked), me.getToken())));
        Activity collects = mine(ShoucangActivity.class, me);
        View root = collects.getWindow().getDecorView();
        assertTrue(screenText(root).contains("我的收藏"));
        waitRow(root, "收藏的日记").performClick();
        assertNull(row(root, "点赞的日记"));
        Intent open = next(collects);
        assertEquals(aDiaryDetailOtherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(collected), open.getStringExtra("oid"));
        Activity likes = mine(DianzanActivity.class, me);
        View likesRoot = likes.getWindow().getDecorView();
        assertTrue(screenText(likesRoot).contains("我的点赞"));
        waitRow(likesRoot, "点赞的日记").performClick();
        assertNull(row(likesRoot, "收藏的日记"));
        assertEquals(String.valueOf(liked), next(likes).getStringExtra("oid"));
    }

    @Test
    public void myCommentsListAndOpenTheirDiary() {
        UserInfo author = signIn("作者子");
        long oid = diary(author.getToken(), "公开", "被评论的日记", null);
        UserInfo me = signIn("评论者");
        assertEquals(200, code(post(API.COMMEND_ADD, map("diaryid", oid, "userid", me.getUserId(), "msg", "写得真好"), me.getToken())));
        Activity list = mine(PinlunActivity.class, me);
        waitRow(list.getWindow().getDecorView(), "写得真好").performClick();
        Intent open = next(list);
        // A comment row opens the diary through DiaryDetailActivity, not the other-user detail
        // screen that the collect and like rows start.
        assertEquals(DiaryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(oid), open.getStringExtra("oid"));
    }

    // ---------------------------------------------------------------- personal info

    /** Types into the open text dialog and presses 确定. */
    private static void answer(String text) {
        // The newest dialog is the one just opened by tapItem. Its first EditText, found depth
        // first, takes the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        tapText(dialog.getWindow().getDecorView(), "确定");
    }

    private static View find(View v, Class<?> cls) {
        // This is a depth-first search that checks the view itself first and gives null when
        // nothing matches.
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void personalInfoSavesNickAndHeadImage() throws Exception {
        UserInfo me = signIn("旧昵称");
        ActivityController<aMainActivity> host = Robolectric.buildActivity(aMainActivity.class).setup();
        host.get().findViewById(R.id.i_my).performClick();
        settle();
        tapItem(shown(host.get(), MyFragment.class), "个人信息");
        PersonalActivity personal = launch(PersonalActivity.class, next(host.get()));
        View root = personal.getWindow().getDecorView();
        // an empty nick is refused and nothing is saved
        tapItem(root, "昵称");
        // An empty nick shows a toast and leaves the stored nick as it was.
        answer("");
        assertEquals("请填入昵称", lastToast());
        tapItem(root, "昵称");
        answer("新昵称");
        waitFor("the nick saved", () -> "新昵称".equals(user(me).getString("nick")));
        assertNotNull(findText(root, "新昵称"));
        // back on the me tab the new nick shows
        host.pause().resume();
        settle();
        assertEquals("新昵称", ((TextView) shown(host.get(), MyFragment.class).findViewById(R.id.tv_nick)).getText().toString());
        // a new head picture is uploaded and saved
        tapItem(root, "头像");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换图片");
        Intent pick = next(personal);
        assertNotNull(pick);
        // A 4-byte temporary file is used for both the picked and the compressed path. Its result
        // is delivered as the picture selector's answer to the started pick request.
        File photo = File.createTempFile("head", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        media.setCompressed(true);
        List<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        waitFor("the head saved", () -> user(me).getString("headImg") != null);
        // Everything up to "/prod-api" is stripped to get the server's file key, so
        // "…/prod-api/profile/upload/a.png" becomes "/profile/upload/a.png". The stored bytes are
        // then checked to be the 4 written.
        String name = user(me).getString("headImg").replaceAll(".*/prod-api", "");
        synchronized (server) {
            assertEquals(4, server.files.get(name).length);
        }
        // The saved head path is also written into Config.userInfo.
        assertEquals(user(me).getString("headImg"), Config.userInfo.getHeadImg());
    }

    // ---------------------------------------------------------------- rules: paging, refusals

    /** Scrolls the list to its foot until every stored row is shown and the foot says there is no more. */
    private static void scrollToEnd(View root, int total) {
        RecyclerView rv = root.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The first load must be exactly one page of 10 rows.
        assertEquals(10, adapter.getData().size());
        waitFor(total + " rows and the end", () -> {
            // Each poll scrolls to the last adapter item, so another load is asked for until the
            // data reaches total and the foot shows "没有更多了".
            rv.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == total && findText(rv, "没有更多了") != null;
        });
    }

    @Test
    public void listsLoadTheNextPageAndStopAtTheEnd() {
        UserInfo author = signIn("多产作者");
        for (int i = 0; i < 11; i++) diary(author.getToken(), "公开", "第" + i + "篇", null);
        List<UserInfo> idols = new ArrayList<>();
        for (int i = 0; i < 11; i++) idols.add(signIn("偶像" + i));
        UserInfo me = signIn("翻页读者");
        for (UserInfo idol : idols) follow(me, idol);
        // The expected total is counted from the stored diaries with the latest tab's rule
        // (public, not deleted, not recommended), not fixed at 11, so any other such rows on the
        // server are counted too.
        int latest = 0;
        synchronized (server) {
            for (JSONObject d : server.diaries) {
                if ("公开".equals(d.getString("sort")) && d.getIntValue("delete") == 0 && d.getIntValue("recommend") == 0) latest++;
            }
        }
        aMainActivity main = main(R.id.i_find);
        tapText(main.findViewById(R.id.viewpagertabtop), "最新");
        View three = shown(main, FindthreeFragment.class);
        waitRow(three, "第10篇");
        scrollToEnd(three, latest);
        // the follow list ends on a short page rather than on the total
        View follows = mine(GuanzhuActivity.class, me).getWindow().getDecorView();
        waitRow(follows, "偶像10");
        scrollToEnd(follows, 11);
    }

    @Test
    public void aRefusedTokenLeavesTheFindListEmpty() {
        UserInfo me = signIn("过期用户");
        // The token is replaced, so the server refuses the find list request.
        me.setToken("expired");
        aMainActivity main = main(R.id.i_find);
        View one = shown(main, FindoneFragment.class);
        waitFor("the empty view", () -> screenText(one).contains("暂无内容"));
        // After the refusal the list shows its empty text and the refresh indicator is stopped.
        assertFalse(((SwipeRefreshLayout) one.findViewById(R.id.swipeLayout)).isRefreshing());
    }
}
