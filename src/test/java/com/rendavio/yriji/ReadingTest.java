/*
 * Drives the diary detail screens, the reply screen and the user profile under Robolectric against
 * the test `server`. Each test seeds diaries, comments, likes and follows through `post`, then
 * checks what the screens show and which rows the server stored. Several helpers take the newest
 * row of a server table as the one just created, so they depend on requests running one at a time.
 * commentSteps and refused run the same comment checks on both detail screens. rows lays a list
 * out 20000 pixels tall so the rows the tests create get view holders, and row and rowsText search
 * those rows by text.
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
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.info.AddMailActivity;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.my.GuanzhuActivity;
import com.rendavio.yriji.utils.Md5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reading a diary, liking, collecting, following, comments and replies, user profiles. */
public class ReadingTest extends AppTestBase {
    @Test
    public void detailShowsMyDiaryWithOwnerControlsAndAnothersWithAuthor() {
        // Each signIn switches the current user, so `theirs` belongs to the author and `mine` to
        // the reader, who is signed in when the screens open.
        UserInfo author = signIn("作者甲");
        String theirs = diary(author, "看海", 2024);
        UserInfo me = signIn("读者甲");
        String mine = diary(me, "春游", 2024);
        DiaryDetailActivity a = open(mine);
        String text = screenText(a.getWindow().getDecorView());
        // Opening your own diary shows the owner's label and hides llt_other.
        assertTrue(text, text.contains("春游\n春游\n公开") && text.contains("我的日记"));
        // Date, weather, mood and location are the values diary() sent.
        assertEquals("2024-05-01/星期三 晴 开心 西湖", text(a, R.id.tv_date) + " " + text(a, R.id.tv_tianqi) + " "
                + text(a, R.id.tv_xinqin) + " " + text(a, R.id.tv_location));
        // The WebView receives the stored HTML prefixed by NO_SCRIPT.
        assertEquals(NO_SCRIPT + "<p><font color=\"#E53935\">今天去春游</font></p>", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, a.findViewById(R.id.llt_other).getVisibility());

        DiaryDetailActivity b = open(theirs);
        text = screenText(b.getWindow().getDecorView());
        // Another user's diary shows the author's nick, a zero-minute age and a follow button, but
        // not the owner's label; its like and collect counts start at 0.
        assertTrue(text, text.contains("看海") && text.contains("作者甲\n0分钟前\n关注") && !text.contains("我的日记"));
        assertEquals("0 0", text(b, R.id.tv_good) + " " + text(b, R.id.tv_collent));
        b.findViewById(R.id.iv_head).performClick();
        // Tapping the avatar starts UserDetailActivity with the author's id under "userid".
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(author.getUserId(), next.getStringExtra("userid"));
        // Once the author makes the diary private, the reader's open fails with a toast.
        hide(author, theirs);
        open(theirs);
        assertEquals("获取日记失败", lastToast());
    }

    @Test
    public void likeAndCollectCountOnceAndShowAgainOnTheNextOpen() {
        UserInfo author = signIn("作者乙");
        String oid = diary(author, "登山", 2024);
        UserInfo me = signIn("读者乙");
        DiaryDetailActivity a = open(oid);
        // Each icon is tapped twice. The counts must stay at 1, with one stored row per table, so
        // a second tap neither adds nor undoes.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.iv_good).performClick();
            a.findViewById(R.id.iv_collent).performClick();
        }
        assertEquals("1 1", text(a, R.id.tv_good) + " " + text(a, R.id.tv_collent));
        waitFor("like and collect stored", () -> stored(server.goods, me, oid) == 1 && stored(server.collects, me, oid) == 1);

        // A fresh screen reads the state back, showing the counts and the filled icons. A further
        // like tap leaves the count at 1.
        DiaryDetailActivity again = open(oid);
        assertEquals("1 1", text(again, R.id.tv_good) + " " + text(again, R.id.tv_collent));
        assertEquals(R.drawable.dianzan4, icon(again.findViewById(R.id.iv_good)));
        assertEquals(R.drawable.shoucang4, icon(again.findViewById(R.id.iv_collent)));
        again.findViewById(R.id.iv_good).performClick();
        assertEquals("1", text(again, R.id.tv_good));
    }

    @Test
    public void followingTheAuthorIsKeptAndListed() {
        UserInfo author = signIn("作者丙");
        String oid = diary(author, "观星", 2024);
        UserInfo me = signIn("读者丙");
        DiaryDetailActivity a = open(oid);
        TextView follow = a.findViewById(R.id.bt_follow);
        // Following changes the button's text and disables it; the follow row is then polled in
        // server.follows.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertFalse(follow.isEnabled());
        waitFor("follow stored", () -> follows(me, author));
        // The follows list shows the author's nick among its rows.
        GuanzhuActivity list = launch(GuanzhuActivity.class);
        assertTrue(rowsText(list.findViewById(R.id.rv_list)).contains("作者丙"));
        DiaryDetailActivity again = open(oid);
        assertEquals("已关注", text(again, R.id.bt_follow));
    }

    @Test
    public void commentsWithRepliesWriteReplyAndLikeOnTheDetail() {
        UserInfo author = signIn("作者丁");
        String oid = diary(author, "读书", 2024);
        UserInfo commenter = signIn("评论丁");
        // lone has no replies; thread adds a root comment with three replies and approves them.
        String lone = comment(commenter, oid, "0", "沙发");
        String root = thread(oid, commenter, "写得真好", 3);
        UserInfo me = signIn("读者丁");
        DiaryDetailActivity a = open(oid);
        commentSteps(a, a.findViewById(R.id.detail_page_do_comment), oid, root, lone, commenter, me);
        // After the shared steps, the author hides the diary and a reply to the lone row is
        // refused.
        refused(a, row(a.findViewById(R.id.rv_list), "沙发"), author, oid);
    }

    @Test
    public void rootCommentsPageToTheLastAndALikeFromBeforeStaysOnce() {
        UserInfo author = signIn("作者壬");
        String oid = diary(author, "杂记", 2024);
        UserInfo commenter = signIn("评论壬");
        // The eleventh root comes from thread with no replies. Since thread approves every comment
        // in state 0, the ten earlier ones are approved with it.
        for (int i = 1; i <= 10; i++) comment(commenter, oid, "0", "第" + i + "条");
        String newest = thread(oid, commenter, "第11条", 0);
        UserInfo me = signIn("读者壬");
        // The like is stored before the screen opens, so the row must show as liked and the tap
        // below must not add a second like.
        Map<String, String> like = new HashMap<>();
        like.put("userId", me.getUserId());
        like.put("commentOid", newest);
        post(API.COMMEND_GOOD_ADD, like, me.getToken());
        DiaryDetailActivity a = open(oid);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        View liked = row(rv, "第11条");
        assertEquals(R.drawable.dianzan4, icon(liked.findViewById(R.id.comment_item_like)));
        liked.findViewById(R.id.comment_item_like).performClick();
        assertEquals("1", ((TextView) liked.findViewById(R.id.comment_goods)).getText().toString());
        BaseLoadMoreModule more = a.mAdapter.getLoadMoreModule();
        // rowsText lays out the whole list, so it reaches its end and loads page 2. With eleven
        // roots the pages hold ten and then one, after which the module reports End.
        waitFor("page 2 as the list reaches its end", () -> rowsText(rv).contains("第1条"));
        assertEquals(11, a.mAdapter.getData().size());
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        // settle lets any request started by the tap finish before likes are counted.
        settle();
        assertEquals(1, commentLikes(me));
    }

    @Test
    public void editInTheMoreSheetOpensTheAddScreenWithMyDiary() throws Exception {
        UserInfo me = signIn("作者戊");
        String oid = diary(me, "改一改", 2024);
        DiaryDetailActivity a = open(oid);
        // The more sheet opens in its own window, so the edit entry is searched by tag 6 across
        // every root view.
        a.findViewById(R.id.iv_more).performClick();
        settle();
        View edit = null;
        for (View root : rootViews()) if (edit == null) edit = withTag(root, 6);
        assertNotNull("the sheet shows 编辑", edit);
        edit.performClick();
        // Edit starts DiaryAddActivity and finishes the detail screen. The started intent is then
        // launched to check that the title reaches the editor.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DiaryAddActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        DiaryAddActivity add = launch(DiaryAddActivity.class, next);
        waitFor("the diary in the editor", () -> "改一改".equals(text(add, R.id.et_title)));
    }

    @Test
    public void otherUsersDiaryScreenReadsLikesCollectsAndComments() {
        UserInfo author = signIn("作者己");
        String oid = diary(author, "赏花", 2024);
        UserInfo commenter = signIn("评论己");
        String lone = comment(commenter, oid, "0", "沙发");
        String root = thread(oid, commenter, "花真美", 3);
        UserInfo me = signIn("读者己");
        aDiaryDetailOtherActivity a = launch(aDiaryDetailOtherActivity.class, detail(aDiaryDetailOtherActivity.class, oid));
        String text = screenText(a.getWindow().getDecorView());
        assertTrue(text, text.contains("作者己\n0分钟前"));
        assertEquals("赏花 2024-05-01/星期三  晴", text(a, R.id.tv_title) + " " + text(a, R.id.tv_date));
        assertEquals(NO_SCRIPT + "<p><font color=\"#E53935\">今天去赏花</font></p>", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // The comment count of 5 matches the stored comments: the lone root, plus the thread's
        // root and its three replies.
        assertEquals("0 0 5", title(a, R.id.itv_good) + " " + title(a, R.id.itv_collent) + " " + title(a, R.id.itv_comment));
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.itv_good).performClick();
            a.findViewById(R.id.itv_collent).performClick();
        }
        assertEquals("1 1", title(a, R.id.itv_good) + " " + title(a, R.id.itv_collent));
        // The icon is the first child of the IconTextView.
        assertEquals(R.drawable.dianzan4, icon(((ViewGroup) a.findViewById(R.id.itv_good)).getChildAt(0)));
        waitFor("like and collect stored", () -> stored(server.goods, me, oid) == 1 && stored(server.collects, me, oid) == 1);
        a.findViewById(R.id.iv_head).performClick();
        assertEquals(author.getUserId(), shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
        commentSteps(a, a.findViewById(R.id.itv_comment), oid, root, lone, commenter, me);
        refused(a, row(a.findViewById(R.id.rv_list), "沙发"), author, oid);
        // refused hid the diary, so reopening it fails.
        launch(aDiaryDetailOtherActivity.class, detail(aDiaryDetailOtherActivity.class, oid));
        assertEquals("获取日记失败", lastToast());
    }

    @Test
    public void allRepliesLoadPageByPageToTheLastWithReplyAndLike() {
        UserInfo author = signIn("作者庚");
        String oid = diary(author, "长文", 2024);
        UserInfo commenter = signIn("评论庚");
        // Twelve replies make the thread row show a footer linking to all of them.
        String root = thread(oid, commenter, "楼主好", 12);
        UserInfo me = signIn("读者庚");
        DiaryDetailActivity d = open(oid);
        row(d.findViewById(R.id.rv_list), "查看全部12条回复 >>").findViewById(R.id.footerTv).performClick();
        DiaryCommentActivity c = launch(DiaryCommentActivity.class, shadowOf(d).getNextStartedActivity());
        BaseLoadMoreModule more = c.mAdapter.getLoadMoreModule();
        // The reply screen loads 10 replies first with status Complete; one more load fetches the
        // last 2 and reports End.
        assertEquals(10, c.mAdapter.getData().size());
        assertEquals(LoadMoreStatus.Complete, more.getLoadMoreStatus());
        more.loadMoreToLoading();
        waitFor("page 2", () -> c.mAdapter.getData().size() == 12);
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        assertEquals("回复12", c.mAdapter.getData().get(11).getMsg());

        // A new reply lands at index 0 and is stored under the root.
        c.findViewById(R.id.detail_page_do_comment).performClick();
        say(ShadowDialog.getLatestDialog(), "顶一下");
        waitFor("reply added", () -> "评论成功".equals(lastToast()));
        assertEquals("顶一下", c.mAdapter.getData().get(0).getMsg());
        assertEquals(1, replies(root, me, "顶一下"));
        View liked = row(c.findViewById(R.id.rv_list), "回复1");
        // Two taps on the first reply leave its count at 1. Together with the like on the new
        // reply, the user then has exactly two comment likes.
        liked.findViewById(R.id.comment_item_like).performClick();
        liked.findViewById(R.id.comment_item_like).performClick();
        assertEquals("1", ((TextView) liked.findViewById(R.id.comment_goods)).getText().toString());
        row(c.findViewById(R.id.rv_list), "顶一下").findViewById(R.id.comment_item_like).performClick();
        waitFor("comment likes stored, the new reply's too", () -> commentLikes(me) == 2);
        refused(c, c.findViewById(R.id.detail_page_do_comment), author, oid);
    }

    @Test
    public void userProfileShowsDataPublicDiariesByYearFollowAndMail() {
        UserInfo user = signIn("作者辛");
        Map<String, String> sign = new HashMap<>();
        sign.put("myWord", "天天向上");
        // The signature is set through USER_EDIT so the profile can show it.
        post(API.USER_EDIT, sign, user.getToken());
        diary(user, "旧年", 2023);
        // There is one 2023 diary and ten 2024 ones. The first page holds the ten newest under a
        // 2024 header, and the older one only arrives with page 2, under 2023.
        for (int i = 1; i <= 10; i++) diary(user, "新年" + i, 2024);
        UserInfo fan = signIn("粉丝辛");
        // A fan's follow gives the user one follower.
        post(API.USER_FOLLOW_ADD, Collections.singletonMap("followuserId", user.getUserId()), fan.getToken());
        UserInfo me = signIn("读者辛");
        UserDetailActivity u = launch(UserDetailActivity.class, profile(user));
        String text = screenText(u.getWindow().getDecorView());
        assertTrue(text, text.contains("作者辛") && text.contains("天天向上") && text.contains("粉丝：1   |   关注：0"));
        RecyclerView rv = u.findViewById(R.id.rv_list);
        String rows = rowsText(rv);
        assertTrue(rows, rows.startsWith("2024年") && rows.contains("新年10") && !rows.contains("旧年"));
        BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule();
        waitFor("page 2 as the list reaches its end", () -> rowsText(rv).contains("2023年") && rowsText(rv).contains("旧年"));
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());

        // A row's iv_more opens that diary's detail screen.
        row(rv, "新年10").findViewById(R.id.iv_more).performClick();
        Intent next = shadowOf(u).getNextStartedActivity();
        assertEquals(DiaryDetailActivity.class.getName(), next.getComponent().getClassName());
        u.findViewById(R.id.bt_send).performClick();
        next = shadowOf(u).getNextStartedActivity();
        assertEquals(AddMailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getUserId(), next.getStringExtra("userid"));
        u.findViewById(R.id.bt_follow).performClick();
        assertEquals("已关注", text(u, R.id.bt_follow));
        waitFor("follow stored", () -> follows(me, user));

        // On your own profile the iv_more button is INVISIBLE.
        UserDetailActivity mine = launch(UserDetailActivity.class, profile(me));
        assertEquals("读者辛", text(mine, R.id.tv_nick));
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.iv_more).getVisibility());
    }

    @Test
    public void userProfileWithoutNetworkOrWithARefusedLogInStaysOpen() {
        UserInfo user = signIn("作者壬");
        UserInfo me = signIn("读者壬");
        // Points yriji.server at loopback port 1 so the profile request fails.
        System.setProperty("yriji.server", "http://127.0.0.1:1");
        UserDetailActivity u = launch(UserDetailActivity.class, profile(user));
        waitFor("the failed profile", () -> "获取用户失败".equals(lastToast()));
        // no profile yet: the avatar, the background and 私信 open nothing
        u.findViewById(R.id.iv_head).performClick();
        u.findViewById(R.id.iv_backimg).performClick();
        u.findViewById(R.id.bt_send).performClick();
        assertNull(shadowOf(u).getNextStartedActivity());
        // a follow that cannot be sent is told and the button is back
        u.findViewById(R.id.bt_follow).performClick();
        waitFor("the failed follow", () -> "关注失败".equals(lastToast()));
        assertEquals("关注", text(u, R.id.bt_follow));
        assertTrue(u.findViewById(R.id.bt_follow).isEnabled());
        // a log-in the server no longer takes: the page says so
        System.setProperty("yriji.server", server.url());
        // A token the server does not know gets the profile request refused.
        me.setToken("expired");
        launch(UserDetailActivity.class, profile(user));
        waitFor("the refused profile", () -> "获取用户失败".equals(lastToast()));
    }

    // ---------------------------------------------------------------- the comment steps both detail screens share

    /** Root comments `root` (with replies) and `lone` (none) by commenter are on screen; write, refuse empty, reply to each, like once, open a head. */
    private static void commentSteps(Activity a, View write, String oid, String root, String lone, UserInfo commenter, UserInfo me) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Under a root only the first two replies are shown, with a footer counting all three.
        String rows = rowsText(rv);
        String rootMsg = rootMsg(root);
        assertTrue(rows, rows.contains(rootMsg) && rows.contains("回复1") && rows.contains("回复2") && !rows.contains("回复3")
                && rows.contains("查看全部3条回复 >>"));

        // An empty send is refused with a toast.
        write.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_comment_bt).performClick();
        assertEquals("评论内容不能为空", lastToast());
        say(d, "我也来说两句");
        waitFor("comment added", () -> "评论成功".equals(lastToast()));
        // The new root comment is shown first and stored with parentid "0".
        assertTrue(rowsText(rv).startsWith(me.getNick()));
        assertEquals(1, replies("0", me, "我也来说两句"));
        // Tapping a row opens the reply box for it. The reply is stored under that row's oid,
        // which oidOf finds.
        row(rv, "我也来说两句").performClick();
        say(ShadowDialog.getLatestDialog(), "补充一句");
        waitFor("reply to my new comment stored under it", () -> replies(oidOf(me, "我也来说两句"), me, "补充一句") == 1);

        // Replying to a reply addresses the reply's author in the hint. The stored text is the
        // hint followed by the input, and it is stored under the root.
        row(rv, "回复1").performClick();
        Dialog r = ShadowDialog.getLatestDialog();
        String to = "回复 " + commenter.getNick() + " 的评论：";
        assertEquals(to, ((EditText) r.findViewById(R.id.dialog_comment_et)).getHint().toString());
        say(r, "同意");
        assertNotNull(row(rv, to + "同意"));
        waitFor("reply stored", () -> replies(root, me, to + "同意") == 1);
        row(rv, "沙发").performClick();
        say(ShadowDialog.getLatestDialog(), "附议");
        assertNotNull(row(rv, "附议"));
        waitFor("first reply stored", () -> replies(lone, me, "附议") == 1);

        // Two taps on the root's like leave the count at 1 with a filled icon and one stored like.
        View liked = row(rv, rootMsg);
        liked.findViewById(R.id.comment_item_like).performClick();
        liked.findViewById(R.id.comment_item_like).performClick();
        assertEquals("1", ((TextView) liked.findViewById(R.id.comment_goods)).getText().toString());
        assertEquals(R.drawable.dianzan4, icon(liked.findViewById(R.id.comment_item_like)));
        waitFor("comment like stored", () -> commentLikes(me) == 1);

        // The commenter's logo opens their profile with their id under "userid".
        row(rv, rootMsg).findViewById(R.id.comment_item_logo).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(commenter.getUserId(), next.getStringExtra("userid"));
    }

    /** The author makes the diary private; a comment sent from tapping `write` is refused: the user is told, the box comes back with the text, no row shows it. */
    private static void refused(Activity a, View write, UserInfo author, String oid) {
        // The diary is hidden first, so the comment is refused: the dialog stays open with its
        // text and no row shows it.
        hide(author, oid);
        write.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        say(d, "还在吗");
        waitFor("refusal told", () -> "评论失败".equals(lastToast()));
        assertTrue(d.isShowing());
        assertEquals("还在吗", ((EditText) d.findViewById(R.id.dialog_comment_et)).getText().toString());
        assertFalse(rowsText(a.findViewById(R.id.rv_list)).contains("还在吗"));
    }

    // ---------------------------------------------------------------- data through the backend

    /** A public diary of owner, sent as the add screen sends it; answers its oid. */
    private static String diary(UserInfo owner, String title, int year) {
        // The fields match what the detail tests assert. The oid is read from the last row of
        // server.diaries.
        Map<String, Object> d = new HashMap<>();
        d.put("title", title);
        d.put("content", "<p><font color=\"#E53935\">今天去" + title + "</font></p>");
        d.put("sort", "公开");
        d.put("tag", "");
        d.put("year", year);
        d.put("diaryDate", year + "-05-01");
        d.put("week", "星期三");
        d.put("weather", "晴");
        d.put("mood", "开心");
        d.put("location", "西湖");
        post(API.ADD_DIARY, d, owner.getToken());
        synchronized (server) {
            return server.diaries.get(server.diaries.size() - 1).getString("oid");
        }
    }

    /** The author makes the diary private. */
    private static void hide(UserInfo author, String oid) {
        Map<String, String> hide = new HashMap<>();
        hide.put("oid", oid);
        hide.put("sort", "私密");
        post(API.UPDATE_DIARY, hide, author.getToken());
    }

    /** A root comment by commenter with n replies 回复1..n, all approved by the administrator; answers the root's oid. */
    private static String thread(String diary, UserInfo commenter, String msg, int n) {
        // Adds the root and then n replies with parentid set to the root. It then signs in as the
        // admin and approves every comment in state 0, not only this thread's, through
        // COMMEND_SHENHE with state "1".
        String root = comment(commenter, diary, "0", msg);
        for (int i = 1; i <= n; i++) comment(commenter, diary, root, "回复" + i);
        Map<String, String> admin = new HashMap<>();
        admin.put("phone", "13800000000");
        admin.put("password", Md5.makeMD5("admin123"));
        String token = JsonToUser.getUser(post(API.LOGIN_PWD, admin, null)).getToken();
        List<String> pending = new ArrayList<>();
        // The pending oids are copied out under the lock, and the approvals are sent after the
        // lock is released.
        synchronized (server) {
            for (JSONObject c : server.comments) if (c.getIntValue("state") == 0) pending.add(c.getString("oid"));
        }
        for (String c : pending) {
            Map<String, String> ok = new HashMap<>();
            ok.put("oid", c);
            ok.put("state", "1");
            post(API.COMMEND_SHENHE, ok, token);
        }
        return root;
    }

    /**
     * The user id is sent in the body as well as through the token. The oid is read from the last
     * row of server.comments.
     */
    private static String comment(UserInfo who, String diary, String parent, String msg) {
        Map<String, String> c = new HashMap<>();
        c.put("diaryid", diary);
        c.put("parentid", parent);
        c.put("msg", msg);
        c.put("userid", who.getUserId());
        post(API.COMMEND_ADD, c, who.getToken());
        synchronized (server) {
            return server.comments.get(server.comments.size() - 1).getString("oid");
        }
    }

    /**
     * Answers the oid of the first comment by who with this text, or null when there is none.
     */
    private static String oidOf(UserInfo who, String msg) {
        synchronized (server) {
            for (JSONObject c : server.comments) if (who.getUserId().equals(c.getString("userid")) && msg.equals(c.getString("msg"))) return c.getString("oid");
        }
        return null;
    }

    /**
     * Answers the text of the comment with this oid, or null when there is none.
     */
    private static String rootMsg(String root) {
        synchronized (server) {
            for (JSONObject c : server.comments) if (root.equals(c.getString("oid"))) return c.getString("msg");
        }
        return null;
    }

    /** Stored comments under parent by who with this text. */
    private static int replies(String parent, UserInfo who, String msg) {
        // A count of exactly 1 shows that a single row was stored, with no duplicate.
        int n = 0;
        synchronized (server) {
            for (JSONObject c : server.comments) {
                if (parent.equals(c.getString("parentid")) && who.getUserId().equals(c.getString("userid")) && msg.equals(c.getString("msg"))) n++;
            }
        }
        return n;
    }

    private static int commentLikes(UserInfo who) {
        // Counts this user's comment likes across all comments.
        int n = 0;
        synchronized (server) {
            for (JSONObject g : server.commentGoods) if (who.getUserId().equals(g.getString("userId"))) n++;
        }
        return n;
    }

    private static boolean follows(UserInfo who, UserInfo whom) {
        synchronized (server) {
            for (JSONObject f : server.follows) {
                // A follow row runs from myuserId to followuserId.
                if (who.getUserId().equals(f.getString("myuserId")) && whom.getUserId().equals(f.getString("followuserId"))) return true;
            }
        }
        return false;
    }

    /** Rows of a like or collect table for who on this diary. */
    private static int stored(List<JSONObject> table, UserInfo who, String oid) {
        // The likes and collects tables share the userId and diaryOid columns.
        int n = 0;
        synchronized (server) {
            for (JSONObject r : table) if (who.getUserId().equals(r.getString("userId")) && oid.equals(r.getString("diaryOid"))) n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- the screen

    private static DiaryDetailActivity open(String oid) {
        return launch(DiaryDetailActivity.class, detail(DiaryDetailActivity.class, oid));
    }

    private static Intent detail(Class<? extends Activity> cls, String oid) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("oid", oid);
    }

    private static Intent profile(UserInfo user) {
        return new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userid", user.getUserId());
    }

    private static void say(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.dialog_comment_et)).setText(text);
        d.findViewById(R.id.dialog_comment_bt).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(Activity a, int id) {
        // The count that IconTextView shows as its title.
        return ((com.rendavio.commonlibrary.view.IconTextView) a.findViewById(id)).getTitle();
    }

    private static int icon(View image) {
        // The resource id the drawable was created from, as Robolectric records it.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Lays the list out tall enough for every row and answers their text, row by row. */
    private static String rowsText(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(rv)) out.append(screenText(row));
        return out.toString();
    }

    private static List<View> rows(RecyclerView rv) {
        // Idles the main looper so posted adapter updates land first. Positions that still have no
        // holder are skipped.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) rows.add(h.itemView);
        }
        return rows;
    }

    /** The first row showing text. */
    private static View row(RecyclerView rv, String text) {
        for (View row : rows(rv)) if (screenText(row).contains(text)) return row;
        // The failure message lists every row's text.
        throw new AssertionError("no row shows " + text + ":\n" + rowsText(rv));
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // Reads the private mViews of WindowManagerGlobal by reflection to reach every window's
        // root, dialogs and sheets included, and copies it into a new list.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
    }

    private static View withTag(View v, Object tag) {
        // Searches depth first and answers the first match in child order; tags are compared with
        // equals.
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }
}
