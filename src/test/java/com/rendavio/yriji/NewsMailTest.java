/*
 * Tests drive the news tab, the announcement and message lists and the mail screens under
 * Robolectric, checked against the records held in `server`, which they read and edit only under
 * its lock. Each test signs users in, seeds mail through the add-mail endpoint and launches a
 * screen. It then follows each click by taking the next started intent and launching that screen
 * itself, and asserts on rows, bold titles, unread dots and the server's records. The helpers find
 * news rows by their text, read list rows straight from the adapter's data, force a layout so view
 * holders exist, and call the swipe layout's refresh listener directly.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.InfoEntity;
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.info.AddMailActivity;
import com.rendavio.yriji.info.InfoActivity;
import com.rendavio.yriji.info.InfoActivity2;
import com.rendavio.yriji.info.InfoDetailActivity;
import com.rendavio.yriji.info.MailActivity;
import com.rendavio.yriji.info.MailDetailActivity;
import com.rendavio.yriji.my.YifasixinActivity;
import com.rendavio.yriji.my.YishousixinActivity;
import com.rendavio.yriji.recyclerview.adapter.multi.InfoDiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.MailDiffCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/** The news tab, announcements, messages and private mail. Native graphics: unread rows are fake-bold text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsMailTest extends AppTestBase {

    // ---- the news tab
    @Test
    public void newsTabShowsLatestTitlesWithUnreadDotsAndOpensEachList() {
        UserInfo friend = signIn("老友");
        UserInfo me = signIn("阿新");
        // The mail goes from friend to me, so its title is the latest one shown on the 私信 row.
        mail(friend, me, "周末爬山");
        FragmentActivity host = newsTab();
        View root = host.findViewById(android.R.id.content);
        assertEquals("社区公约", detail(root, "公告"));
        assertEquals("欢迎加入", detail(root, "消息"));
        assertEquals("周末爬山", detail(root, "私信"));
        // Nothing has been opened yet, so all three rows carry their unread dot.
        assertTrue(dot(root, "公告") && dot(root, "消息") && dot(root, "私信"));
        // Each click starts one activity, and `nextStarted` takes them in the order the clicks
        // happened.
        row(root, "公告").performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(host));
        row(root, "消息").performClick();
        assertEquals(InfoActivity2.class.getName(), nextStarted(host));
        row(root, "私信").performClick();
        assertEquals(MailActivity.class.getName(), nextStarted(host));
    }

    // ---- announcements: bold until read, read through the detail screen, the news dot goes with the last one
    @Test
    public void announcementIsReadInItsDetailAndNoLongerUnread() {
        UserInfo me = signIn("读公告");
        InfoActivity list = launch(InfoActivity.class);
        RecyclerView rv = rows(list, 2, "社区公约");
        assertTrue(bold(rv, 0) && bold(rv, 1));
        // Kept from before the read, so it can be compared with the refreshed row later.
        InfoEntity unread = first(rv);

        InfoDetailActivity detail = openInfo(list, rv, 0);
        // Row 0 is logged under infoid 2 and row 1 under infoid 1, as the two waits in this test
        // check.
        waitFor("read log", () -> logged(me, 2));
        assertEquals("社区公约", text(detail, R.id.tv_title2));
        pullToRefresh(list);
        waitFor("row 0 no longer bold", () -> !bold(rv, 0));
        // Contents that differ make the diff rebind row 0, which is how its bold title goes away.
        assertFalse("a refresh by diff rebinds it", new InfoDiffCallback().areContentsTheSame(unread, first(rv)));
        assertTrue(bold(rv, 1));
        // The dot stays while row 1 is still unread.
        assertTrue(dot(newsTab().findViewById(android.R.id.content), "公告"));

        openInfo(list, rv, 1);
        waitFor("read log", () -> logged(me, 1));
        // With the last announcement read, the 公告 dot is gone.
        assertFalse(dot(newsTab().findViewById(android.R.id.content), "公告"));
    }

    // ---- messages: only mine, bold until read, marked read by the detail screen
    @Test
    public void messageToMeIsReadInItsDetail() {
        UserInfo me = signIn("读消息");
        // the message as the administrator wrote it, with a per cent sign and a hash
        String content = "<p>欢迎加入，100%用心 #新人#</p>";
        // Same lock as every other read of `server` in this test.
        synchronized (server) {
            // Only the message whose userid is mine gets the new content.
            for (JSONObject i : server.infos) if (me.getUserId().equals(i.getString("userid"))) i.put("content", content);
        }
        InfoActivity2 list = launch(InfoActivity2.class);
        RecyclerView rv = rows(list, 1, "欢迎加入");
        assertTrue(bold(rv, 0));
        InfoEntity unread = first(rv);

        InfoDetailActivity detail = openInfo(list, rv, 0);
        // Waits until my message on the server has a read time set by the detail screen.
        waitFor("read time", () -> {
            synchronized (server) {
                for (JSONObject i : server.infos) if (me.getUserId().equals(i.getString("userid"))) return i.get("readtime") != null;
            }
            return false;
        });
        assertEquals("欢迎加入", text(detail, R.id.tv_title));
        // Unlike the sent-mail check further down, this HTML is expected with no prefix, with the
        // per cent sign and hash unchanged.
        assertEquals(content, shown(detail));
        pullToRefresh(list);
        waitFor("no longer bold", () -> !bold(rv, 0));
        assertFalse("a refresh by diff rebinds it", new InfoDiffCallback().areContentsTheSame(unread, first(rv)));
        assertFalse(dot(newsTab().findViewById(android.R.id.content), "消息"));
    }

    // ---- writing a mail from a user's page: empty text refused, an uploaded image, sent
    @Test
    public void mailIsWrittenFromTheUsersPageWithAnImage() throws Exception {
        UserInfo friend = signIn("收信人");
        UserInfo me = signIn("写信人");
        // The friend's userid in the extra picks whose page opens.
        UserDetailActivity page = launch(UserDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userid", friend.getUserId()));
        // Waits for the friend's nick, so the page has loaded before the send button is used.
        waitFor("friend's page", () -> findText(page.getWindow().getDecorView(), "收信人") != null);
        page.findViewById(R.id.bt_send).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The send button hands the friend's userid on to the writing screen.
        assertEquals(friend.getUserId(), next.getStringExtra("userid"));
        AddMailActivity write = launch(AddMailActivity.class, next);
        assertEquals("收信人", text(write, R.id.tv_nick));

        // Saving with an empty editor is refused with a toast and leaves the screen open.
        write.findViewById(R.id.iv_save).performClick();
        assertEquals("写点内容再发送吧吧~", lastToast());
        assertFalse(write.isFinishing());

        RichEditor editor = write.findViewById(R.id.editor);
        editor.setHtml("<p>山顶见</p>");
        write.findViewById(R.id.action_insert_image).performClick();
        // The picker's intent is kept so the result can be delivered back to it.
        Intent picker = shadowOf(write).getNextStartedActivity();
        // A three-byte temporary file stands in as the photo, used as both the path and the
        // compressed path.
        File photo = File.createTempFile("peak", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // Delivers the picker result as if one image was chosen.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The image tag appears in the editor only after it has been handled, so this waits for
        // it.
        waitFor("image in the editor", () -> editor.getHtml().contains("<img"));
        ((EditText) write.findViewById(R.id.et_title)).setText("登山");
        write.findViewById(R.id.iv_save).performClick();
        waitFor("sent", () -> "发送成功".equals(lastToast()));
        assertTrue(write.isFinishing());
        JSONObject sent = lastMail();
        assertEquals("登山", sent.getString("title"));
        assertEquals(me.getUserId(), sent.getString("sendid"));
        assertEquals(friend.getUserId(), sent.getString("receiveid"));
        // `imgpath` is a comma-separated list, and its first entry is the image just added.
        String image = sent.getString("imgpath").split(",")[0];
        assertTrue(sent.getString("content").contains("山顶见") && sent.getString("content").contains(image));
        synchronized (server) {
            // The server keys stored files by the path from "/profile/" on, so the URL's tail from
            // there must be a key.
            assertTrue(server.files.containsKey(image.substring(image.indexOf("/profile/"))));
        }
    }

    // ---- mail I received: bold until read, detail with the sender, reply and sender's page; paged
    @Test
    public void receivedMailIsReadRepliedAndPaged() {
        UserInfo friend = signIn("来信人");
        UserInfo me = signIn("收信的我");
        mail(friend, me, "第一封");
        MailActivity list = launch(MailActivity.class);
        RecyclerView rv = rows(list, 1, "第一封");
        assertTrue(bold(rv, 0));
        MailEntity unread = first(rv);

        // Tapping row 0 opens the detail on its "receive" side.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("receive", open.getStringExtra("sort"));
        MailDetailActivity detail = launch(MailDetailActivity.class, open);
        // Reading marks the mail on the server with a read time.
        waitFor("read time", () -> lastMail().get("readtime") != null);
        assertEquals("第一封", text(detail, R.id.tv_title));
        assertEquals("来信人", text(detail, R.id.tv_nick));
        // Reply starts the writing screen for the sender, passing the sender's nick as
        // `userheadnick`.
        detail.findViewById(R.id.bt_follow).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddMailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(friend.getUserId(), reply.getStringExtra("userid"));
        assertEquals("来信人", reply.getStringExtra("userheadnick"));
        // Tapping the head opens the sender's own page.
        detail.findViewById(R.id.iv_head).performClick();
        Intent sender = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), sender.getComponent().getClassName());
        assertEquals(friend.getUserId(), sender.getStringExtra("userid"));

        pullToRefresh(list);
        waitFor("no longer bold", () -> !bold(rv, 0));
        assertFalse("a refresh by diff rebinds it", new MailDiffCallback().areContentsTheSame(unread, first(rv)));
        assertFalse(dot(newsTab().findViewById(android.R.id.content), "私信"));

        // the same mail under 已收私信, ten a page: the next page comes when the list is scrolled to its end
        for (int i = 0; i < 11; i++) mail(friend, me, "信" + i);
        YishousixinActivity received = launch(YishousixinActivity.class);
        // The first page holds ten rows, led by "信10", the last mail sent.
        RecyclerView all = rows(received, 10, "信10");
        // Scrolling to the last row is what asks for the next page.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        // Ten rows plus the two left over gives 12.
        waitFor("second page", () -> rowCount(all) == 12);
        assertEquals(LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) all.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
    }

    // ---- mail I sent: the list, and the detail on its "send" side showing the receiver, not marked read
    @Test
    public void sentMailShowsTheReceiverAndStaysUnread() {
        UserInfo friend = signIn("对方");
        UserInfo me = signIn("发信的我");
        // A title with a per cent sign and a hash; the helper wraps it in a paragraph as the
        // content.
        mail(me, friend, "问候 100% #1");
        YifasixinActivity list = launch(YifasixinActivity.class);
        RecyclerView rv = rows(list, 1, "问候 100% #1");
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        MailDetailActivity detail = launch(MailDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // Waits until the receiver's nick fills the receive-side layout.
        waitFor("detail", () -> "对方".contentEquals(((TextView) detail.findViewById(R.id.tv_nick_receive)).getText()));
        // Here the HTML is expected with `NO_SCRIPT` put in front of the mail's content.
        assertEquals(NO_SCRIPT + "<p>问候 100% #1</p>", shown(detail));
        // On the "send" side the sender block is hidden and the receiver block shown.
        assertEquals(View.GONE, detail.findViewById(R.id.llt_other).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llt_other_receive).getVisibility());
        detail.findViewById(R.id.bt_follow_receive).performClick();
        assertEquals(friend.getUserId(), shadowOf(detail).getNextStartedActivity().getStringExtra("userid"));
        // Opening one's own sent mail leaves its read time unset.
        assertNull(lastMail().get("readtime"));
    }

    // ---- a log-in the server no longer takes: the mail screen says so, a written mail is not reported sent and stays
    @Test
    public void refusedLogInShowsNoMailAndKeepsTheWrittenOne() {
        UserInfo friend = signIn("旧友");
        UserInfo me = signIn("登录过期");
        mail(friend, me, "来信");
        // A token the server does not take.
        me.setToken("expired");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class);
        // Opened straight from the mail's oid, on its "receive" side.
        launch(MailDetailActivity.class, open.putExtra("oid", lastMail().getString("oid")).putExtra("sort", "receive"));
        waitFor("the refused mail", () -> "获取失败".equals(lastToast()));
        AddMailActivity write = launch(AddMailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMailActivity.class).putExtra("userid", friend.getUserId()));
        ((RichEditor) write.findViewById(R.id.editor)).setHtml("<p>还在吗</p>");
        write.findViewById(R.id.iv_save).performClick();
        waitFor("the refusal", () -> "发送失败".equals(lastToast()));
        // Not finishing means the written text stays on screen.
        assertFalse(write.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The HTML the screen's web view was given. */
    private static String shown(Activity screen) {
        // Reads the data of the last `loadDataWithBaseURL` call on the screen's web view.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Adds a mail the way the app does, with the sender's token, and requires code 200.
     */
    private static void mail(UserInfo from, UserInfo to, String title) {
        Map<String, Object> m = new HashMap<>();
        m.put("title", title);
        m.put("content", "<p>" + title + "</p>");
        m.put("sendid", from.getUserId());
        m.put("receiveid", to.getUserId());
        assertEquals(200, JSONObject.parseObject(post(API.INFO_MAIL_ADD, m, from.getToken())).getIntValue("code"));
    }

    /**
     * The mail added most recently; the list must not be empty.
     */
    private static JSONObject lastMail() {
        synchronized (server) {
            return server.mails.get(server.mails.size() - 1);
        }
    }

    /**
     * True once the server's read log holds a row for this user and infoid.
     */
    private static boolean logged(UserInfo me, long infoid) {
        synchronized (server) {
            for (JSONObject l : server.infoLogs) {
                if (me.getUserId().equals(l.getString("userid")) && l.getLongValue("infoid") == infoid) return true;
            }
        }
        return false;
    }

    /** The news tab as aMainActivity shows it: NewsFragment in a FragmentActivity, once its rows are built. */
    private static FragmentActivity newsTab() {
        // A plain FragmentActivity hosts the fragment in its content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` puts the fragment's view in place before the wait below begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFragment.newInstance("", "")).commitNow();
        View root = host.findViewById(android.R.id.content);
        // The 私信 row is used as the sign that the rows have been built.
        waitFor("news rows", () -> findText(root, "私信") != null);
        return host;
    }

    private static QMUICommonListItemView row(View root, String text) {
        // The text sits in a child view, so this climbs parents until it reaches the list item
        // that holds it.
        View v = findText(root.findViewById(R.id.groupListView), text);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        return (QMUICommonListItemView) v;
    }

    private static String detail(View root, String text) {
        return row(root, text).getDetailText().toString();
    }

    /**
     * The tips dot is a child of the row, and only VISIBLE counts as shown.
     */
    private static boolean dot(View root, String text) {
        return row(root, text).findViewById(R.id.group_list_item_tips_dot).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the row and checks that it targets the info detail, then launches that screen with
     * the same intent.
     */
    private static InfoDetailActivity openInfo(Activity list, RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), open.getComponent().getClassName());
        return launch(InfoDetailActivity.class, open);
    }

    /** What the pull-down gesture does: the layout's refresh listener runs. */
    private static void pullToRefresh(Activity list) {
        try {
            // `mListener` is a private field of SwipeRefreshLayout, so it is reached by
            // reflection.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(list.findViewById(R.id.swipeLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Turns a missing or blocked field into an unchecked failure of the test.
            throw new RuntimeException(e);
        }
    }

    /** The screen's list once it holds this many rows, the first one titled first. */
    private static RecyclerView rows(Activity list, int count, String first) {
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Counts the adapter's data, not the laid-out children, so rows off-screen still count.
        waitFor(count + " rows", () -> rowCount(rv) == count);
        // The first title is read only after the count is reached.
        assertEquals(first, title(rv, 0).getText().toString());
        return rv;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(RecyclerView rv) {
        return (T) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(0);
    }

    private static int rowCount(RecyclerView rv) {
        // The size of the adapter's data list, laid out or not.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static TextView title(RecyclerView rv, int position) {
        // A measure and layout at 320 by 2000 pixels creates view holders for the rows that fit,
        // so the lookup below can find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
    }

    private static boolean bold(RecyclerView rv, int position) {
        // Unread rows are marked by the fake-bold flag on the title's paint, not by a bold
        // typeface.
        return title(rv, position).getPaint().isFakeBoldText();
    }
}
