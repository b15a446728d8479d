package com.rendavio.yriji;

import static com.rendavio.yriji.DiaryTest.addDiary;
import static com.rendavio.yriji.DiaryTest.idle;
import static com.rendavio.yriji.DiaryTest.lastStored;
import static com.rendavio.yriji.DiaryTest.row;
import static com.rendavio.yriji.DiaryTest.rows;
import static com.rendavio.yriji.DiaryTest.tap;
import static com.rendavio.yriji.DiaryTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendavio.yriji.activity.aTagActivity;
import com.rendavio.yriji.entity.UserDiaryTagEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.my.RijiActivity;

import com.rendavio.yriji.baidu.BaiduMapActivity;
import com.rendavio.yriji.constant.UserInfo;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.wasabeef.richeditor.RichEditor;

public class DiaryToolsTest extends AppTestBase {

    @Test
    public void locationIsPickedOnTheMapAndSavedWithTheDiary() {
        signIn("小位");
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        System.setProperty("yriji.location", "39.9,116.4");
        try {
            DiaryAddActivity add = launch(DiaryAddActivity.class);
            add.findViewById(R.id.tv_location).performClick();
            assertEquals(BaiduMapActivity.class.getName(), nextStarted(add));
            add.findViewById(R.id.iv_location).performClick();
            Intent pick = shadowOf(add).getNextStartedActivity();
            BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, pick).setup().get();
            settle();
            map.findViewById(R.id.tv_show).performClick();
            tap("纬度39.90225 经度116.40000");
            assertTrue(map.isFinishing());
            shadowOf(add).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            assertEquals("纬度39.90225 经度116.40000", ((TextView) add.findViewById(R.id.tv_location)).getText().toString());
            ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>在这里</p>");
            add.findViewById(R.id.iv_save).performClick();
            waitFor("saved", () -> add.isFinishing());
            assertEquals("纬度39.90225 经度116.40000", lastStored().getString("location"));
            assertTrue(lastStored().getString("lnglat"), lastStored().getString("lnglat").startsWith("116.4,39.902"));
            // permission denied closes the picker
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
            assertTrue(Robolectric.buildActivity(BaiduMapActivity.class).setup().get().isFinishing());
        } finally {
            System.clearProperty("yriji.location");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<UserDiaryTagEntity> tagRows(RecyclerView rv) {
        return ((BaseQuickAdapter<UserDiaryTagEntity, ?>) rv.getAdapter()).getData();
    }

    /** Types into the edit text of the topmost dialog. */
    private static void typeInDialog(String text) {
        idle();
        for (View root : windows()) {
            EditText et = firstEditText(root);
            if (et != null) {
                et.setText(text);
                return;
            }
        }
        throw new AssertionError("no edit text");
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = firstEditText(((ViewGroup) v).getChildAt(i));
                if (et != null) return et;
            }
        }
        return null;
    }

    @Test
    public void tagsAreAddedEditedDeletedAndOpenTheirDiaries() {
        UserInfo me = signIn("小类");
        aTagActivity tags = launch(aTagActivity.class);
        RecyclerView rv = tags.findViewById(R.id.rv_list);
        // a name of 1 to 19 characters is taken; empty or 20 is refused
        for (String name : new String[]{"", "一二三四五六七八九十一二三四五六七八九十", "读书笔记"}) {
            tags.findViewById(R.id.iv_add).performClick();
            typeInDialog(name);
            tap("确定");
            if (name.length() % 20 == 0) {
                assertEquals("请填入分类", lastToast());
                tap("取消");
            }
        }
        waitFor("added", () -> tagRows(rv).size() == 1);
        assertNotNull(findText(row(rv, 0), "读书笔记"));
        synchronized (server) {
            assertEquals(1, server.tags.size());
        }
        long oid = tagRows(rv).get(0).getOid();
        // edit
        row(rv, 0).performLongClick();
        tap("修改");
        typeInDialog("读书");
        tap("确定");
        waitFor("edited", () -> findText(row(rv, 0), "读书") != null);
        // a tag opens its diaries
        long tagged = addDiary(me, "有分类", 2024, 5, 1, "私密", null);
        addDiary(me, "没分类", 2024, 5, 2, "私密", null);
        post(API.UPDATE_DIARY, new JSONObject().fluentPut("oid", tagged).fluentPut("tagId", oid), me.getToken());
        row(rv, 0).performClick();
        Intent open = shadowOf(tags).getNextStartedActivity();
        RijiActivity riji = launch(RijiActivity.class, open);
        assertEquals("读书", ((TextView) riji.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView diaries = riji.findViewById(R.id.rv_list);
        waitFor("tag diaries", () -> rows(diaries).size() == 2);
        assertEquals(tagged, (long) rows(diaries).get(1).getOid());
        // delete, confirmed
        row(rv, 0).performLongClick();
        tap("删除");
        tap("是");
        waitFor("deleted", () -> tagRows(rv).isEmpty());
        synchronized (server) {
            assertTrue(server.tags.isEmpty());
        }
    }
}
