/*
 * Drives the diary screens under Robolectric against the StubServer. It covers the main-tab list
 * with paging and month headers, row menus and long-press sheets, and the top menu. It also covers
 * the full editor (aDiaryAddActivity), the quick editor (DiaryAddActivity) with drafts and a disk
 * limit, and the my-diaries screen with year headers. Data is seeded by posting through the app's
 * own client and checked in the server's tables under its lock. tap finds text in the topmost
 * window and clicks its list item or clickable ancestor; idle and waitFor pump the main looper
 * between steps.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rendavio.yriji.activity.aCalendarActivity;
import com.rendavio.yriji.activity.aDiaryAddActivity;
import com.rendavio.yriji.activity.aMainActivity;
import com.rendavio.yriji.activity.aTagActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.my.RijiActivity;
import com.rendavio.yriji.my.ShezhiActivity;
import com.rendavio.yriji.search.SearchActivity;
import com.rendavio.yriji.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class DiaryTest extends AppTestBase {

    /** A diary stored for the user through the app's client; answers its oid. */
    static long addDiary(UserInfo user, String title, int year, int month, int day, String sort, String img) {
        // For 2024, 3, 5, createtime becomes "2024-03-05 09:30:00". imgCount is 1 only when an
        // image URL is given, and week is the same whatever the date.
        JSONObject d = new JSONObject().fluentPut("title", title).fluentPut("tag", "").fluentPut("ext1", "")
                .fluentPut("subject", title + "的内容").fluentPut("content", "<p>" + title + "的内容</p>")
                .fluentPut("year", year).fluentPut("month", month).fluentPut("day", day).fluentPut("week", "星期一")
                .fluentPut("createtime", String.format("%d-%02d-%02d 09:30:00", year, month, day)).fluentPut("sort", sort)
                .fluentPut("imgCount", img == null ? 0 : 1).fluentPut("imgPath", img);
        post(API.ADD_DIARY, d, user.getToken());
        // post blocks until the server answers, so the new row is already stored. The oid is taken
        // from the last stored row, which assumes no other diary was added in between.
        return lastStored().getLongValue("oid");
    }

    /** A copy of the first stored row whose key holds this value. */
    static JSONObject stored(List<JSONObject> table, String key, Object value) {
        // The server's monitor guards its tables; the exit-save test holds the same lock to stall
        // the server. A copy is returned so later server writes don't change what the test
        // inspects.
        synchronized (server) {
            // Values are compared as strings, so a long oid matches whether the column holds a
            // number or text. The first match wins; null means no row has the value.
            for (JSONObject r : table) if (String.valueOf(value).equals(r.getString(key))) return new JSONObject(r);
        }
        return null;
    }

    static JSONObject stored(long oid) {
        return stored(server.diaries, "oid", oid);
    }

    static JSONObject lastStored() {
        synchronized (server) {
            // Throws an index error when no diary is stored yet.
            return new JSONObject(server.diaries.get(server.diaries.size() - 1));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<DiaryProviderMultiEntity> rows(RecyclerView rv) {
        // Unchecked cast: the list's adapter must be a BaseQuickAdapter of
        // DiaryProviderMultiEntity, and getData is its data list without the load-more view.
        return ((BaseQuickAdapter<DiaryProviderMultiEntity, ?>) rv.getAdapter()).getData();
    }

    /** The row at position i, scrolled into view. */
    static View row(RecyclerView rv, int i) {
        // Scrolling and then idling lets the list lay out and bind the holder. If the position
        // still isn't laid out, findViewHolderForAdapterPosition returns null and the next line
        // throws. Scrolling to the end is also what triggers paging in the tests below.
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View v) {
        // The touch goes down at (5, 5), then the clock moves 1 s, past the long-press timeout, so
        // the pending long-press fires before the up event at time 1000.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The text the list draws on itself (group headers). */
    static List<String> drawnText(View v) {
        final List<String> drawn = new ArrayList<>();
        // Headers painted onto the list are not in any TextView, so findText can't reach them.
        // This Canvas records the String passed to drawText(String, float, float, Paint) and does
        // not draw it. Other drawText overloads are not recorded.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            // mViews holds every window root, oldest first. The copy is reversed so the topmost
            // window comes first, and the global list is left untouched.
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            Collections.reverse(views);
            return views;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps what shows this text in the topmost window that has it (dialog button, sheet or popup row). */
    static void tap(String text) {
        // frames: animations (a drawer sliding in) move on when drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Ten rounds of 50 ms give 500 ms of looper time, with every window drawn each round,
        // before the text is searched for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : windows()) root.draw(canvas);
        }
        for (View root : windows()) {
            // Windows already removed have no token and are skipped; only the first window with a
            // match is tapped.
            View v = root.getWindowToken() == null ? null : findText(root, text);
            if (v == null) continue;
            // Walks up from the matched text. A row of an AdapterView is clicked through
            // performItemClick at its position, which is what fires the list's item listener.
            // Otherwise the first clickable ancestor is clicked, or the window root if none is
            // clickable.
            for (View c = v; ; c = (View) c.getParent()) {
                ViewParent p = c.getParent();
                if (p instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p;
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    break;
                }
                if (c.hasOnClickListeners() || c.isClickable() || !(p instanceof View)) {
                    c.performClick();
                    break;
                }
            }
            idle();
            return;
        }
        // Reached only when no window with a token shows the text.
        throw new AssertionError("nothing shows " + text);
    }

    static void pullToRefresh(View root) throws Exception {
        // The listener is read by reflection and called directly, as a finished swipe would call
        // it; the spinner's refreshing state is not set.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(R.id.swipeLayout))).onRefresh();
    }

    @Test
    public void diaryTabListsMyDiariesNewestFirstAndPages() throws Exception {
        UserInfo me = signIn("小写");
        // Twelve diaries: one in May 2023, one with an image in February 2024 and ten in March
        // 2024. Newest first, page one is the ten March rows, topped by 三月10, and page two holds
        // the February and 2023 ones.
        addDiary(me, "去年的", 2023, 5, 2, "私密", null);
        addDiary(me, "有图", 2024, 2, 1, "私密", server.url() + "/prod-api" + server.backimgs.get(0).getString("titleurl"));
        for (int i = 1; i <= 10; i++) addDiary(me, "三月" + i, 2024, 3, i, "私密", null);
        aMainActivity main = launch(aMainActivity.class);
        View root = main.getWindow().getDecorView();
        RecyclerView rv = root.findViewById(R.id.rv_list);
        waitFor("first page", () -> rows(rv).size() == 10);
        assertEquals("三月10", rows(rv).get(0).getTitle());
        assertTrue(drawnText(rv).contains("2024年3月"));
        // scrolling to the end loads the rest, then paging ends
        row(rv, 10);
        waitFor("second page", () -> rows(rv).size() == 12);
        row(rv, 11);
        assertTrue(drawnText(rv).toString(), drawnText(rv).contains("2023年5月"));
        // With both pages in, 12 rows in all, load-more reports End.
        assertEquals(LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
        // an image opens the viewer
        row(rv, 10).findViewById(R.id.iv_book).performClick();
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", nextStarted(main));
        // pull to refresh shows a diary written elsewhere
        addDiary(me, "新写的", 2024, 3, 20, "私密", null);
        pullToRefresh(root);
        // Dated 20 March 2024, the new diary sorts above 三月10, so it becomes row 0 once the
        // refresh lands.
        waitFor("refresh", () -> "新写的".equals(rows(rv).get(0).getTitle()));
        // a row opens my diary's detail
        row(rv, 0).performClick();
        assertEquals(DiaryDetailActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void olderDiaryListHeadsLaterPagesByMonth() {
        UserInfo me = signIn("小旧");
        addDiary(me, "去年的", 2023, 5, 2, "私密", null);
        for (int i = 1; i <= 10; i++) addDiary(me, "三月" + i, 2024, 3, i, "私密", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted in a bare FragmentActivity; commitNow makes its views exist
        // before findViewById runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiaryMainFragment()).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_list);
        waitFor("first page", () -> rows(rv).size() == 10);
        row(rv, 10);
        // Eleven diaries: page two holds only the 2023 one, at row 10, which needs its own month
        // header.
        waitFor("second page", () -> rows(rv).size() == 11);
        row(rv, 10);
        assertTrue(drawnText(rv).toString(), drawnText(rv).contains("2023年5月"));
    }

    @Test
    public void rowMenusEditDeleteAndPublish() {
        UserInfo me = signIn("小菜");
        // Newest first, the rows are third at 0, second at 1 and first at 2.
        long first = addDiary(me, "第一篇", 2024, 4, 1, "私密", null);
        long second = addDiary(me, "第二篇", 2024, 4, 2, "私密", null);
        long third = addDiary(me, "第三篇", 2024, 4, 3, "私密", null);
        aMainActivity main = launch(aMainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rv_list);
        waitFor("list", () -> rows(rv).size() == 3);
        // quick action 编辑 opens the editor; its result replaces the row
        row(rv, 0).findViewById(R.id.iv_more).performClick();
        tap("编辑");
        // The editor isn't run: its start intent is taken, and receiveResult then hands back the
        // stored row with a new title as the "result" extra.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaryAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(third), edit.getStringExtra("oid"));
        JSONObject changed = stored(third);
        changed.put("title", "改过的第三篇");
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", changed.toJSONString()));
        idle();
        assertNotNull(findText(row(rv, 0), "改过的第三篇"));
        // quick action 删除, confirmed: the row goes and my diary count drops
        long before = Config.userInfo.getDiarys();
        row(rv, 1).findViewById(R.id.iv_more).performClick();
        tap("删除");
        tap("是");
        // Three rows become two once the server confirms; the server keeps the row and marks it
        // with delete = 1.
        waitFor("deleted", () -> rows(rv).size() == 2);
        assertEquals(1, stored(second).getIntValue("delete"));
        assertEquals(before - 1, (long) Config.userInfo.getDiarys());
        // quick action 公开, confirmed: the diary becomes public
        row(rv, 1).findViewById(R.id.iv_more).performClick();
        // After the delete the rows are third and first, so row 1 here is the first diary.
        tap("公开");
        tap("是");
        waitFor("public", () -> "公开".equals(stored(first).getString("sort")));
        // long-press sheet: 编辑 opens the other editor; 设置公开 / 设置私密 toggle
        waitFor("row public", () -> rows(rv).size() == 2 && "公开".equals(rows(rv).get(1).getSort()));
        longPress(row(rv, 0));
        // A long press opens a sheet and starts nothing, so no intent is pending.
        assertNull(nextStarted(main));
        tap("编辑");
        assertEquals(aDiaryAddActivity.class.getName(), nextStarted(main));
        // performLongClick opens the same sheet without the timed touch.
        row(rv, 0).performLongClick();
        tap("设置公开");
        tap("是");
        waitFor("sheet public", () -> "公开".equals(stored(third).getString("sort")));
        // The list catches up with the server before the sheet is opened again.
        waitFor("row refreshed", () -> "公开".equals(rows(rv).get(0).getSort()));
        row(rv, 0).performLongClick();
        tap("设置私密");
        tap("是");
        waitFor("sheet private", () -> "私密".equals(stored(third).getString("sort")));
    }

    @Test
    public void topMenuOpensTagsSearchCalendarSettings() {
        signIn("小菜单");
        aMainActivity main = launch(aMainActivity.class);
        // screens[i] is the screen that items[i] must open; the menu is reopened from iv_add for
        // each item.
        Class<?>[] screens = {aTagActivity.class, SearchActivity.class, aCalendarActivity.class, ShezhiActivity.class};
        String[] items = {"分类", "搜索", "日历", "设置"};
        for (int i = 0; i < items.length; i++) {
            click(main, R.id.iv_add);
            tap(items[i]);
            assertEquals(screens[i].getName(), nextStarted(main));
        }
    }

    /** A picked image as PictureSelector returns it: a real file, so the upload sends bytes. */
    static Intent pickedImage() throws Exception {
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        // Eight bytes, enough for the uploaded file to have nonzero length on the server.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setPath(f.getAbsolutePath());
        media.setCompressPath(f.getAbsolutePath());
        // Path and compressed path point at the same file, so whichever one the app reads exists.
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
    }

    @Test
    public void newDiaryInTheFullEditorIsSavedAndListed() throws Exception {
        UserInfo me = signIn("小新");
        // The controller is kept so the main screen can later be paused and resumed, which makes
        // the diary tab reload.
        ActivityController<aMainActivity> mainCtl = Robolectric.buildActivity(aMainActivity.class).setup();
        aMainActivity main = mainCtl.get();
        click(main, R.id.a_fab);
        Intent start = shadowOf(main).getNextStartedActivity();
        aDiaryAddActivity add = Robolectric.buildActivity(aDiaryAddActivity.class, start).setup().get();
        RichEditor editor = add.findViewById(R.id.editor);
        editor.setHtml("<p>今天去公园看花了</p>");
        // undo / redo
        editor.insertHtml("<p>多写一句</p>");
        // Undo drops the inserted paragraph and returns to the setHtml state; redo puts it back.
        click(add, R.id.action_undo);
        assertEquals("<p>今天去公园看花了</p>", editor.getHtml());
        click(add, R.id.action_redo);
        assertEquals("<p>今天去公园看花了</p><p>多写一句</p>", editor.getHtml());
        // The counter counts text without tags: 今天去公园看花了 is 8 characters and 多写一句 is 4, so the
        // total is 12.
        assertEquals("12", text(add, R.id.tv_tongji));
        // weather
        click(add, R.id.tv_weather);
        tap("晴");
        assertEquals("晴", text(add, R.id.tv_weather));
        // background from the stand-in's list
        click(add, R.id.action_backgroud);
        RecyclerView backs = add.findViewById(R.id.rv_backimg);
        // The backgrounds come from the server's list; row 0 is backimgs.get(0), whose backurl is
        // checked after saving.
        waitFor("backgrounds", () -> backs.getAdapter().getItemCount() > 0);
        row(backs, 0).performClick();
        // font size and colour
        click(add, R.id.action_font);
        click(add, R.id.iv_font_add);
        // One step up from the starting size reads 4, which the saved content carries as font size
        // 4.
        assertEquals("4", text(add, R.id.tv_font_size));
        RadioGroup colours = add.findViewById(R.id.radioGroup1);
        colours.check(colours.getChildAt(1).getId());
        // The second colour button sets 0xFFE53935, which the saved content carries as #E53935.
        assertEquals(0xFFE53935, ((ColorDrawable) add.findViewById(R.id.iv_font_color).getBackground()).getColor());
        // Centre alignment shows up as the text-align:center div that wraps the saved content.
        click(add, R.id.action_middle);
        // public
        click(add, R.id.action_add);
        tap("写公开日记");
        // an added image is uploaded and inserted
        click(add, R.id.iv_add);
        Intent picker = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, pickedImage());
        // The image is uploaded first and then inserted at FILE_URL plus /profile/upload/; waiting
        // here keeps the save from racing the upload.
        waitFor("image inserted", () -> editor.getHtml().contains("<img src=\"" + API.FILE_URL + "/profile/upload/"));
        // The upload also raises the user's disk use stored on the server.
        waitFor("disk use stored", () -> stored(server.users, "userId", me.getUserId()).getLongValue("userDisksize") > 0);
        click(add, R.id.iv_save);
        waitFor("saved", () -> add.isFinishing());
        JSONObject d = lastStored();
        assertEquals("晴", d.getString("weather"));
        assertEquals(server.url() + "/prod-api" + server.backimgs.get(0).getString("backurl"), d.getString("backImg"));
        assertEquals(1, d.getIntValue("imgCount"));
        assertEquals("小新", d.getString("authername"));
        assertEquals("公开", d.getString("sort"));
        String content = d.getString("content");
        // The nesting from the outside in is the centre div, the colour font, the size font, then
        // the paragraphs.
        assertTrue(content, content.startsWith("<div style=\"text-align:center\"><font color=\"#E53935\">") && content.contains("<font size=\"4\"><p>今天去公园看花了</p>"));
        // back on the diary tab, the list shows it
        mainCtl.pause().stop().restart().start().resume();
        RecyclerView rv = main.findViewById(R.id.rv_list);
        // This user has only the one diary, so a single row with the saved oid shows. Its text is
        // the paragraphs joined without tags.
        waitFor("listed", () -> rows(rv).size() == 1 && rows(rv).get(0).getOid() == d.getLongValue("oid"));
        assertNotNull(findText(row(rv, 0), "今天去公园看花了多写一句"));

        // an existing diary loaded by oid, changed and saved back
        aDiaryAddActivity edit = launch(aDiaryAddActivity.class, new Intent(main, aDiaryAddActivity.class).putExtra("oid", d.getString("oid")));
        RichEditor editor2 = edit.findViewById(R.id.editor);
        // The content is loaded from the server through the oid extra.
        waitFor("loaded", () -> editor2.getHtml().contains("<p>今天去公园看花了</p>"));
        editor2.setHtml("<p>改成在家</p>");
        click(edit, R.id.iv_save);
        waitFor("updated", () -> stored(d.getLongValue("oid")).getString("content").equals("<p>改成在家</p>"));
        // An edited diary is updated in place: the last stored row keeps the same oid, so no new
        // diary was added.
        assertEquals(d.getLongValue("oid"), lastStored().getLongValue("oid"));
        // saving an empty diary is refused
        aDiaryAddActivity empty = launch(aDiaryAddActivity.class);
        click(empty, R.id.iv_save);
        assertEquals("写点日记内容再保存吧~", lastToast());
        // The refused save leaves the screen open.
        assertTrue(!empty.isFinishing());
    }

    @Test
    public void quickEditorSavesTagsSortImageAndKeepsTheDraft() throws Exception {
        UserInfo me = signIn("小快");
        DiaryAddActivity add = launch(DiaryAddActivity.class);
        RichEditor editor = add.findViewById(R.id.editor);
        ((EditText) add.findViewById(R.id.et_title)).setText("周末");
        editor.setHtml("<p>和朋友去爬山</p>");
        // The draft is written to SharedPreferences as the text changes, without pressing save.
        assertEquals("<p>和朋友去爬山</p>", SharedPreferencesUtils.getEditDiary(add).getContent());
        // tags from the 12-tag dialog, and public
        click(add, R.id.action_more);
        tap("设置标签");
        tap("旅行");
        tap("确定");
        assertEquals("旅行 ", text(add, R.id.tv_biaoqian));
        // the dialog opens with the chosen tag checked
        click(add, R.id.action_more);
        tap("设置标签");
        tap("运动");
        tap("确定");
        // Each chosen tag is followed by one space, so the second round appends 运动 after 旅行.
        assertEquals("旅行 运动 ", text(add, R.id.tv_biaoqian));
        click(add, R.id.action_more);
        tap("写公开日记");
        assertEquals("公开", text(add, R.id.tv_sort));
        // an uploaded image goes in at its stored URL
        click(add, R.id.action_insert_image);
        // The picker isn't run; its intent is answered with pickedImage.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        // Unlike the full editor, this one inserts images under a fixed file-host prefix, which
        // imgPath is checked against below.
        waitFor("image", () -> editor.getHtml().contains("<img src=\"https://files.diary.example/prod-api/profile/upload/"));
        // photo text recognition: the stand-in recognises no words, the photo alone goes in
        click(add, R.id.action_more);
        tap("拍照文字识别");
        Intent camera = shadowOf(add).getNextStartedActivity();
        // CameraActivity runs with the camera intent; its result code and data are handed back to
        // the editor as the camera's answer.
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // me is the same object signIn put in Config.userInfo, so the editor's update shows up
        // here.
        long used = me.getUseDisksize();
        shadowOf(add).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        // Splitting on "<img " gives 3 pieces once two images are in.
        waitFor("photo", () -> editor.getHtml().split("<img ").length == 3);
        // Use grows by the file size in KB, rounded down, plus 1; for example, a 2500-byte photo
        // adds 2 + 1 = 3.
        assertEquals(used + new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)).length() / 1024 + 1, (long) me.getUseDisksize());
        click(add, R.id.iv_save);
        waitFor("saved", () -> add.isFinishing());
        JSONObject d = lastStored();
        assertEquals("周末", d.getString("title"));
        assertEquals("公开", d.getString("sort"));
        assertEquals("旅行 运动 ", d.getString("tag"));
        // Two images: the picked one and the photo.
        assertEquals(2, d.getIntValue("imgCount"));
        synchronized (server) {
            for (String img : d.getString("imgPath").split(",")) {
                // Each imgPath entry, minus the file-host prefix, is a key in the server's files
                // with bytes behind it.
                assertTrue(server.files.get(img.substring("https://files.diary.example/prod-api".length())).length > 0);
            }
        }
        // A completed save clears the draft.
        assertEquals("", SharedPreferencesUtils.getEditDiary(add).getContent());

        // edit by oid
        DiaryAddActivity edit = launch(DiaryAddActivity.class, new Intent(add, DiaryAddActivity.class).putExtra("oid", d.getString("oid")));
        // The title is filled in from the server by oid.
        waitFor("loaded", () -> "周末".equals(text(edit, R.id.et_title)));
        ((EditText) edit.findViewById(R.id.et_title)).setText("周末爬山");
        click(edit, R.id.iv_save);
        waitFor("updated", () -> "周末爬山".equals(stored(d.getLongValue("oid")).getString("title")));

        // a draft left behind is offered again; back with text asks whether to save
        DiaryAddActivity left = launch(DiaryAddActivity.class);
        click(left, R.id.action_more);
        tap("写公开日记");
        ((RichEditor) left.findViewById(R.id.editor)).setHtml("<p>没写完的</p>");
        // With an unsaved draft left behind, a new editor asks whether to continue it.
        DiaryAddActivity next = launch(DiaryAddActivity.class);
        tap("继续");
        assertEquals("<p>没写完的</p>", ((RichEditor) next.findViewById(R.id.editor)).getHtml());
        // the public draft stays public, and the menu offers the other way
        assertNotNull(findText(next.findViewById(R.id.groupListView), "写私密日记"));
        // Back with unsaved text opens a dialog whose 退出 saves before leaving.
        click(next, R.id.iv_back);
        // the screen stays until the save has answered (the stand-in held meanwhile)
        synchronized (server) {
            tap("退出");
            // While the test holds the server's lock the save gets no answer, and the editor must
            // still be open.
            assertTrue(!next.isFinishing());
        }
        // Releasing the lock lets the save finish, and the editor then closes.
        waitFor("saved on exit", () -> "<p>没写完的</p>".equals(lastStored().getString("content")) && next.isFinishing());
        // The draft's 公开 choice carries into the saved diary.
        assertEquals("公开", lastStored().getString("sort"));
        // 写新日记 drops the draft; saving an empty diary is refused
        ((RichEditor) launch(DiaryAddActivity.class).findViewById(R.id.editor)).setHtml("<p>又一个草稿</p>");
        // The previous line left a draft, so this launch offers it again.
        DiaryAddActivity fresh = launch(DiaryAddActivity.class);
        tap("写新日记");
        // 写新日记 clears the stored draft.
        assertEquals("", SharedPreferencesUtils.getEditDiary(fresh).getContent());
        click(fresh, R.id.iv_save);
        assertEquals("写点日记内容再保存吧~", lastToast());
        // with the disk full an image is refused: the loading tip goes, and the text still saves
        me.setUseDisksize(me.getDisksize());
        // Use was set equal to the quota, so any image goes over it.
        click(fresh, R.id.action_insert_image);
        shadowOf(fresh).receiveResult(shadowOf(fresh).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        assertEquals("剩余空间不足了，升级一下吧~", lastToast());
        // No window still shows the loading tip.
        for (View w : windows()) assertNull(findText(w, "加载中"));
        ((RichEditor) fresh.findViewById(R.id.editor)).setHtml("<p>满了也写</p>");
        click(fresh, R.id.iv_save);
        waitFor("saved when full", () -> fresh.isFinishing());
        Thread.sleep(800); // the picker ignores a second open within 800 ms: the next test opens it
    }

    @Test
    public void myDiariesScreenPagesWithYearHeadersAndEdits() {
        UserInfo me = signIn("小日");
        // Eleven diaries: one on 30 December 2023, plus ten in January 2024.
        long old = addDiary(me, "旧年", 2023, 12, 30, "私密", null);
        for (int i = 1; i <= 10; i++) addDiary(me, "新年" + i, 2024, 1, i, "私密", null);
        RijiActivity riji = launch(RijiActivity.class);
        assertEquals("日记", text(riji, R.id.tv_title));
        RecyclerView rv = riji.findViewById(R.id.rv_list);
        // Page one is a 2024 header row, with ext5 set to 2024, plus ten diaries: 11 rows.
        waitFor("first page", () -> rows(rv).size() == 11);
        assertEquals("2024", rows(rv).get(0).getExt5());
        row(rv, 11);
        // Page two adds a 2023 header at 11 and the old diary at 12, for 13 rows.
        waitFor("second page", () -> rows(rv).size() == 13);
        assertEquals("2023", rows(rv).get(11).getExt5());
        assertEquals(old, (long) rows(rv).get(12).getOid());
        // popup: 编辑 opens the editor, 删除 removes the row
        long newest = rows(rv).get(1).getOid();
        // Row 1 is the newest diary, just under the 2024 header.
        row(rv, 1).findViewById(R.id.iv_more).performClick();
        tap("编辑");
        assertEquals(DiaryAddActivity.class.getName(), nextStarted(riji));
        row(rv, 1).findViewById(R.id.iv_more).performClick();
        tap("删除");
        tap("是");
        // Thirteen rows drop to twelve, and the server marks the diary deleted.
        waitFor("deleted", () -> rows(rv).size() == 12);
        assertEquals(1, stored(newest).getIntValue("delete"));
        // sheet: 编辑 opens the full editor, 设置公开 makes it public
        longPress(row(rv, 11));
        // After the delete, row 11 is the old 2023 diary: the header is at 0, nine diaries at 1 to
        // 9 and the 2023 header at 10.
        assertNull(nextStarted(riji));
        tap("编辑");
        assertEquals(aDiaryAddActivity.class.getName(), nextStarted(riji));
        row(rv, 11).performLongClick();
        tap("设置公开");
        tap("是");
        // The server's copy of the 2023 diary must turn 公开.
        waitFor("public", () -> "公开".equals(stored(old).getString("sort")));
    }
}
