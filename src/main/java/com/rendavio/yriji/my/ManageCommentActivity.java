/*
 * Lists comments still waiting for moderation (state 0), ordered by ascending oid, and lets the
 * moderator approve or reject each one. Each decision posts the comment's new state and, on a code
 * 200 reply, removes that comment from the list locally. Moderated comments leave the pending set
 * on the server, so loadMore works out the page number from how many rows are still shown rather
 * than from the cursor. requestData then skips the part of that page that is already on screen.
 * refresh restarts from page one, and both paths share pageInfo and the stale-page check in
 * requestData.
 */
package com.rendavio.yriji.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.jsonToEntity.JsonToComment;
import com.rendavio.yriji.recyclerview.adapter.multi.ManageCommentAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.ManageCommentDiffCallback;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageCommentActivity extends AppCompatActivity {

    /**
     * Its data list drives both the filter in update and the page arithmetic in loadMore and
     * requestData. Its size must therefore match the number of pending comments loaded from the
     * front of the server's list.
     */
    private ManageCommentAdapter mAdapter = new ManageCommentAdapter();
    private PageInfo pageInfo = new PageInfo();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QMUIRadiusImageView iv_back;
    private TextView tv_title;
    private QMUIRadiusImageView iv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_comment);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("审核评论");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //只改变状态栏字体颜色
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);

        recyclerView.setAdapter(mAdapter);

        // Both buttons must be registered here, or their taps never reach the child-click
        // listener.
        mAdapter.addChildClickViewIds(R.id.bt_ok, R.id.bt_notok);

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped comment supplies the ids. A fresh entity is built, so only the id,
                // the new state and the diary and parent ids are set on what gets posted.
                DiaryCommentEntity diaryCommentEntity = (DiaryCommentEntity) adapter.getData().get(position);

                // 审核通过为1，不通过为2
                if (view.getId() == R.id.bt_ok) {
                    DiaryCommentEntity entity = new DiaryCommentEntity();
                    entity.setOid(diaryCommentEntity.getOid());
                    entity.setState(1L);
                    entity.setDiaryid(diaryCommentEntity.getDiaryid());
                    entity.setParentid(diaryCommentEntity.getParentid());
                    update(entity, position);
                } else if (view.getId() == R.id.bt_notok) {
                    DiaryCommentEntity entity = new DiaryCommentEntity();
                    entity.setOid(diaryCommentEntity.getOid());
                    entity.setState(2L);
                    entity.setDiaryid(diaryCommentEntity.getDiaryid());
                    entity.setParentid(diaryCommentEntity.getParentid());
                    update(entity, position);
                }
            }
        });
        // setDiffNewData in update uses this callback to work out which rows changed when a
        // moderated comment is removed.
        mAdapter.setDiffCallback(new ManageCommentDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view);
        // The spinner is shown by hand because this first refresh is not started by a pull
        // gesture. requestData turns it off on either reply.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        initRefreshLayout();
        initLoadMore();

    }

    /**
     * Removes by oid rather than by position, so the decided comment is dropped even if rows have
     * shifted since the tap.
     */
    private void update(DiaryCommentEntity entity, int position) {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/comment/shenhe", JSON.toJSONString(entity), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String err) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any reply whose code is not 200 leaves the list as it is.
                        if (JSON.parseObject(json).getIntValue("code") != 200) return;
                        List<DiaryCommentEntity> entityList = mAdapter.getData();
                        // A new list is built instead of removing items from getData() in place,
                        // so setDiffNewData can compare the old list with the new one.
                        List<DiaryCommentEntity> newlist = new ArrayList<>();

                        for (int i = 0; i < entityList.size(); i++) {
                            if (!entity.getOid().equals(entityList.get(i).getOid())) {
                                newlist.add(entityList.get(i));
                            }
                        }
                        mAdapter.setDiffNewData(newlist);
                    }
                });
            }
        });
    }

    private void initRefreshLayout() {

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 开启自动加载更多
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // 当前显示的item数量不满一页时，是否自动加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {

        // 下拉刷新，重置数据
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);

        // Rewinding to the first page makes requestData replace the list, and makes a late
        // load-more reply fail the page check.
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        //加载更多：审核过的评论已不在待审核列表中，按列表里剩下的条数定页码
        pageInfo.setPageNum(mAdapter.getData().size() / pageInfo.getPageSize() + 1);
        requestData();
    }

    private void requestData() {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn", pageInfo.getOrderByColumn());
        // The sort direction is fixed to ascending rather than taken from pageInfo, so pending
        // comments keep the stable order that the offset arithmetic depends on.
        param.put("isAsc", "asc");
        // Only pending comments (state 0) are requested. Setting state 1 or 2 in initView takes a
        // comment out of this set.
        param.put("state", "0");
        // Captures the page that was sent. If a pull resets the cursor while a load-more is in
        // flight, the late reply no longer matches the cursor and is dropped.
        final int pageNum = pageInfo.getPageNum();
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/comment/list", param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String err) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束刷新，标记加载失败
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The cursor is not changed on failure, so the next attempt asks for the
                        // same page again.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新后才回来的旧页不再使用
                        if (pageNum != pageInfo.getPageNum()) return;
                        List<DiaryCommentEntity> entityList = JsonToComment.getComments(json);
                        // 结束刷新
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // On a later page, the first size % pageSize comments of the reply are
                        // already shown. Continuing the example, 17 % 10 = 7, so the reply's first
                        // 7 comments (the 11th to 17th pending) are skipped and the last 3 are
                        // appended. Math.min keeps the start index inside a shorter reply.
                        if (pageInfo.isFirstPage()) {
                            //首页则需要清空列表
                            mAdapter.setList(entityList);
                        } else {
                            // 本页开头已在列表末尾显示的评论不再加入
                            mAdapter.addData(entityList.subList(Math.min(mAdapter.getData().size() % pageInfo.getPageSize(), entityList.size()), entityList.size()));
                        }
                        // The end test uses the full reply size, not the number appended after the
                        // skip. So a full page of 10 keeps load-more open even when only 3 of its
                        // rows were new.
                        int size = entityList.size();
                        try {
                            if (size < pageInfo.getPageSize()) {
                                // 数据全部加载完毕
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                // 成功获取更多数据
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }

                        // This advance matters only until the next loadMore, which overwrites the
                        // page number from the list size, or refresh, which resets it.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

}
