/*
 * Robolectric tests that drive the diary tool screens end to end against the server held by
 * AppTestBase. The tests cover picking a location on the map, adding, editing and deleting tags,
 * calendar marks with day lists and month paging, and search with grouped results. Each test signs
 * in a user and seeds rows through addDiary or post. It then launches activities, acts on views
 * and polls with waitFor until the asynchronous answers land. The asserts check both the views and
 * the rows the server stored. The static helpers imported from DiaryTest do the shared clicks, row
 * lookups and store reads.
 */
package com.rendavio.yriji;

import static com.rendavio.yriji.DiaryTest.addDiary;
import static com.rendavio.yriji.DiaryTest.click;
import static com.rendavio.yriji.DiaryTest.idle;
import static com.rendavio.yriji.DiaryTest.lastStored;
import static com.rendavio.yriji.DiaryTest.longPress;
import static com.rendavio.yriji.DiaryTest.row;
import static com.rendavio.yriji.DiaryTest.rows;
import static com.rendavio.yriji.DiaryTest.stored;
import static com.rendavio.yriji.DiaryTest.tap;
import static com.rendavio.yriji.DiaryTest.text;
import static com.rendavio.yriji.DiaryTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendavio.yriji.activity.aCalendarActivity;
import com.rendavio.yriji.activity.aTagActivity;
import com.rendavio.yriji.baidu.BaiduMapActivity;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.SearchEntity;
import com.rendavio.yriji.entity.UserDiaryTagEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.my.RijiActivity;
import com.rendavio.yriji.search.SearchActivity;
import com.rendavio.yriji.search.SearchDiaryActivity;
import com.rendavio.yriji.search.SearchDiaryMyActivity;
import com.rendavio.yriji.search.SearchUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.wasabeef.richeditor.RichEditor;

public class DiaryToolsTest extends AppTestBase {

    @Test
    public void locationIsPickedOnTheMapAndSavedWithTheDiary() {
        signIn("小位");
        // Both location permissions are granted before the screen starts. The "yriji.location"
        // property is cleared in the finally block so it cannot leak into later tests that run in
        // the same JVM.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        System.setProperty("yriji.location", "39.9,116.4");
        try {
            DiaryAddActivity add = launch(DiaryAddActivity.class);
            click(add, R.id.tv_location);
            assertEquals(BaiduMapActivity.class.getName(), nextStarted(add));
            click(add, R.id.iv_location);
            // This is the intent started by the icon click. The map activity is built from it, so
            // the result the map sets can be delivered back against the same request.
            Intent pick = shadowOf(add).getNextStartedActivity();
            BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, pick).setup().get();
            settle();
            click(map, R.id.tv_show);
            tap("纬度39.90225 经度116.40000");
            assertTrue(map.isFinishing());
            // The map has already finished, so its result code and intent are handed to the diary
            // screen as the answer to that request.
            shadowOf(add).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            assertEquals("纬度39.90225 经度116.40000", text(add, R.id.tv_location));
            ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>在这里</p>");
            click(add, R.id.iv_save);
            waitFor("saved", () -> add.isFinishing());
            // The shown text puts latitude first, while lnglat is stored longitude first, for
            // example "116.4,39.902…". Only a prefix is compared because the digits past that
            // point are not fixed here.
            assertEquals("纬度39.90225 经度116.40000", lastStored().getString("location"));
            assertTrue(lastStored().getString("lnglat").startsWith("116.4,39.902"));
            // permission denied closes the picker
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
            // With the permissions denied, a freshly built map screen is already finishing once
            // setup returns.
            assertTrue(Robolectric.buildActivity(BaiduMapActivity.class).setup().get().isFinishing());
        } finally {
            System.clearProperty("yriji.location");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<UserDiaryTagEntity> tagRows(RecyclerView rv) {
        return ((BaseQuickAdapter<UserDiaryTagEntity, ?>) rv.getAdapter()).getData();
    }

    /** Types into the edit text of the topmost dialog (it has the focus). */
    private static void typeInDialog(String text) {
        // The looper is idled first so the dialog is shown and holds the focus before findFocus is
        // read.
        idle();
        ((EditText) windows().get(0).findFocus()).setText(text);
    }

    @Test
    public void tagsAreAddedEditedDeletedAndOpenTheirDiaries() {
        UserInfo me = signIn("小类");
        aTagActivity tags = launch(aTagActivity.class);
        RecyclerView rv = tags.findViewById(R.id.rv_list);
        // a name of 1 to 19 characters is taken; empty or 20 is refused
        for (String name : new String[]{"", "一二三四五六七八九十一二三四五六七八九十", "读书笔记"}) {
            click(tags, R.id.iv_add);
            typeInDialog(name);
            tap("确定");
            if (name.length() % 20 == 0) {
                assertEquals("请填入分类", lastToast());
                tap("取消");
            }
        }
        // Only the last name is accepted, so exactly one tag row appears.
        waitFor("added", () -> tagRows(rv).size() == 1);
        assertNotNull(findText(row(rv, 0), "读书笔记"));
        assertEquals("读书笔记", stored(server.tags, "userId", me.getUserId()).getString("tag"));
        long oid = tagRows(rv).get(0).getOid();
        // edit: a long press opens the sheet only
        longPress(row(rv, 0));
        // A long press opens the action sheet and starts no screen.
        assertNull(nextStarted(tags));
        tap("修改");
        typeInDialog("读书");
        tap("确定");
        waitFor("edited", () -> findText(row(rv, 0), "读书") != null);
        // a tag opens its diaries: those the editor tagged with its name
        long tagged = addDiary(me, "有分类", 2024, 5, 1, "私密", null);
        addDiary(me, "没分类", 2024, 5, 2, "私密", null);
        // The diary's tag field holds space-separated names with a trailing space. The tag "读书"
        // must match one name inside it, not the whole string.
        post(API.UPDATE_DIARY, new JSONObject().fluentPut("oid", tagged).fluentPut("tag", "旅行 读书 "), me.getToken());
        row(rv, 0).performClick();
        Intent open = shadowOf(tags).getNextStartedActivity();
        RijiActivity riji = launch(RijiActivity.class, open);
        assertEquals("读书", text(riji, R.id.tv_title));
        RecyclerView diaries = riji.findViewById(R.id.rv_list);
        // The wait is for two rows, and the tagged diary is expected in the second position.
        waitFor("tag diaries", () -> rows(diaries).size() == 2);
        assertEquals(tagged, (long) rows(diaries).get(1).getOid());
        // delete, confirmed
        row(rv, 0).performLongClick();
        tap("删除");
        tap("是");
        waitFor("deleted", () -> tagRows(rv).isEmpty());
        // After the confirmed delete, the server holds no tag row for this user.
        assertNull(stored(server.tags, "userId", me.getUserId()));
    }

    /** A finger on the calendar: a tap at (x, y), or a swipe when toX differs. */
    private static void touch(View v, float x, float y, float toX) {
        // The down and up events are 10 ms apart at the same y. When toX equals x the pair acts as
        // a tap, and otherwise as a horizontal swipe. settle then runs the work the gesture
        // queued.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, y, 0));
        settle();
    }

    /** Taps a day's cell in the shown month of the calendar (a 7x7 grid: week names, then weeks). */
    private static void tapDay(View calendar, int year, int month, int day) {
        // The cell index is the weekday of the 1st, counted from Sunday as 0, plus day - 1. For
        // example, a month whose 1st is a Wednesday (DAY_OF_WEEK 4) gives an offset of 3, so day 5
        // is cell 7. That is column 0 in the second week row, and y = 2.5h because the first grid
        // row holds the week names.
        int cell = new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
        touch(calendar, w * (cell % 7 + 0.5f), h * (cell / 7 + 1.5f), w * (cell % 7 + 0.5f));
    }

    @SuppressWarnings("unchecked")
    private static String marks(View calendar) throws Exception {
        // The calendar's private scheme map is read by reflection. Copying it into a TreeMap
        // orders it by key, so the result is stable, such as "3:2 5:1" (day:scheme pairs).
        Field f = calendar.getClass().getDeclaredField("mSchemes");
        f.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (com.haibin.calendarview.Calendar c : new TreeMap<>((Map<String, com.haibin.calendarview.Calendar>) f.get(calendar)).values()) {
            out.append(c.getDay()).append(':').append(c.getScheme()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void calendarMarksDaysListsThemAndPagesTheShownMonth() throws Exception {
        UserInfo me = signIn("小历");
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        // This is the previous month with a wrap at January: m = 1 gives py = y - 1 and pm = 12.
        int py = m == 1 ? y - 1 : y, pm = m == 1 ? 12 : m - 1;
        addDiary(me, "三号一", y, m, 3, "私密", null);
        addDiary(me, "三号二", y, m, 3, "私密", null);
        addDiary(me, "五号", y, m, 5, "私密", null);
        addDiary(me, "上月六号", py, pm, 6, "私密", null);
        // one more day than a page holds (1000): stored as the stand-in stores the app's diaries
        JSONObject seventh = stored(addDiary(me, "上月七号", py, pm, 7, "私密", null));
        synchronized (server) {
            // 1000 copies of the day-7 diary get oids 9000001 to 9001000. That makes day 7 hold
            // 1001 diaries and the previous month 1002, one more than a page. The list is changed
            // under the server lock.
            for (int i = 1; i <= 1000; i++) server.diaries.add(new JSONObject(seventh).fluentPut("oid", 9000000 + i));
        }
        aCalendarActivity cal = launch(aCalendarActivity.class);
        View calendar = cal.findViewById(R.id.calendarView);
        RecyclerView rv = cal.findViewById(R.id.rv_list);
        TextView count = cal.findViewById(R.id.tv_count);
        // The current month holds three diaries (two on day 3, one on day 5), so the list and the
        // count both show 3.
        waitFor("month", () -> rows(rv).size() == 3 && count.getText().length() > 0);
        assertEquals(y + "年" + m + "月共写日记：3篇", count.getText().toString());
        assertEquals("3:2 5:1", marks(calendar));
        // a day lists its diaries
        tapDay(calendar, y, m, 3);
        waitFor("day 3", () -> rows(rv).size() == 2);
        // two days tapped before the first answer: the list shows the second day only
        synchronized (server) {
            tapDay(calendar, y, m, 3);
            tapDay(calendar, y, m, 5);
        }
        waitFor("day 5", () -> rows(rv).size() == 1 && rows(rv).get(0).getDay() == 5);
        settle();
        assertEquals(1, rows(rv).size());
        // the previous month: its marks, count and list; load more follows the shown month and day
        touch(calendar, 10, 100, calendar.getWidth() - 10);
        waitFor("previous month", () -> count.getText().toString().equals(py + "年" + pm + "月共写日记：1002篇"));
        assertEquals("6:1 7:1001", marks(calendar));
        tapDay(calendar, py, pm, 7);
        waitFor("day 7 first page", () -> rows(rv).size() == 1000 && rows(rv).get(0).getDay() == 7);
        // Reaching the row at index 1000, past the first page, asks for the next page of the same
        // day.
        row(rv, 1000);
        waitFor("day 7 all", () -> rows(rv).size() == 1001);
    }

    @Test
    public void searchFindsUsersMyAndOthersDiariesWithFullLists() {
        // Four other users each write one public diary on days 1 to 4. This user writes eleven
        // private diaries, so the expected group totals are 11, 4 and 4.
        for (int i = 1; i <= 4; i++) addDiary(signIn("翡翠湖人" + i), "翡翠湖见闻" + i, 2024, 6, i, "公开", null);
        UserInfo me = signIn("小搜");
        for (int i = 1; i <= 11; i++) addDiary(me, "翡翠湖游记" + i, 2024, 6, i, "私密", null);
        SearchActivity search = launch(SearchActivity.class);
        TextView ok = search.findViewById(R.id.tv_ok);
        EditText key = search.findViewById(R.id.et_search);
        // a key that matches nothing
        key.setText("没有这个词");
        ok.performClick();
        // A key with no match only shows this toast.
        waitFor("nothing", () -> "没有搜索到数据".equals(lastToast()));
        key.setText("翡翠湖");
        assertEquals("搜索", ok.getText().toString());
        ok.performClick();
        RecyclerView results = search.findViewById(R.id.rv_list);
        List<String> titles = new ArrayList<>();
        waitFor("results", () -> {
            titles.clear();
            for (Object e : ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData()) titles.add(((SearchEntity) e).getTitle());
            return titles.size() == 15;
        });
        // Each group is five rows: a header, its first three hits, and a "查看全部N条… >" row that
        // carries the full total.
        assertEquals(Arrays.asList("我的日记", "翡翠湖游记1", "翡翠湖游记2", "翡翠湖游记3", "查看全部11条我的日记 >",
                "发现", "翡翠湖见闻1", "翡翠湖见闻2", "翡翠湖见闻3", "查看全部4条发现 >",
                "用户", "翡翠湖人1", "翡翠湖人2", "翡翠湖人3", "查看全部4条用户 >"), titles);
        assertNotNull(findText(row(results, 1), "翡翠湖游记1"));
        // each group's "more" opens its full, paged list
        Class<?>[] screens = {SearchDiaryMyActivity.class, SearchDiaryActivity.class, SearchUserActivity.class};
        int[] found = {11, 4, 4};
        for (int i = 0; i < 3; i++) {
            // The "more" rows sit at positions 4, 9 and 14, which is 4 + 5 * i.
            row(results, 4 + 5 * i).performClick();
            Intent open = shadowOf(search).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            Activity list = launch(screens[i].asSubclass(Activity.class), open);
            RecyclerView rv = list.findViewById(R.id.rv_list);
            List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
            int all = found[i];
            // A list first shows at most 10 rows: min(10, 11) = 10 for my diaries and min(10, 4) =
            // 4 for the others. Reaching the row past the end then loads the rest.
            waitFor("list " + i, () -> data.size() == Math.min(10, all));
            row(rv, data.size());
            waitFor("all " + i, () -> data.size() == all);
        }
        // the key cleared: the button says 取消 again and the results go
        click(search, R.id.iv_clear);
        // With the key cleared, the button label goes back to 取消 and the result adapter is
        // emptied.
        assertEquals("取消", ok.getText().toString());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter()).getData().size());
    }
}
