/*
 * Shows the public diaries still awaiting review (state 0, not deleted, ascending by oid) and lets
 * a reviewer approve, approve and recommend, or reject each one. requestData fetches one page into
 * the quick adapter. refresh replaces the list from the first page, and loadMore appends later
 * pages; both share pageInfo, whose page number also lets a response that arrives too late be
 * dropped. A review action posts just the oid and new state, and on a 200 code removes that diary
 * through the diff callback, so later page numbers come from how many entries remain.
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
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.jsonToEntity.JsonToDiary;
import com.rendavio.yriji.recyclerview.adapter.multi.ManageDiaryAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.ManageDiaryDiffCallback;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审核日记
 */
public class ManageDiaryActivity extends AppCompatActivity {
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ManageDiaryAdapter mAdapter = new ManageDiaryAdapter();
    /**
     * Paging state shared by refresh, loadMore and requestData; requestData reads its number and
     * size when building a request and calls nextPage after each accepted page.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_diary);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("审核日记");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //使状态栏变黑
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);

        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");

        // Resets the shared Config.isUpdateDiary flag to 0 whenever this screen is set up.
        Config.isUpdateDiary = 0;

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //开启默认动画
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);

        // Only clicks on these three button ids reach the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.bt_ok, R.id.bt_okandup,R.id.bt_notok);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DiaryProviderMultiEntity> data = mAdapter.getData();
                // position indexes the adapter's current data, so bean is the diary on the clicked
                // row.
                DiaryProviderMultiEntity bean = data.get(position);

                if (view.getId() == R.id.bt_ok) {
                    // A fresh entity with just the oid and state 1 is sent instead of the
                    // displayed bean, so none of the bean's other values go into the request.
                    DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                    diaryProviderMultiEntity.setOid(bean.getOid());
                    diaryProviderMultiEntity.setState(1);
                    update(diaryProviderMultiEntity,position);
                } else if (view.getId() == R.id.bt_okandup) {
                    DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                    diaryProviderMultiEntity.setOid(bean.getOid());
                    diaryProviderMultiEntity.setState(1);
                    // Same as approval, with recommend also set to 1.
                    diaryProviderMultiEntity.setRecommend(1);
                    update(diaryProviderMultiEntity,position);
                } else if (view.getId() == R.id.bt_notok) {
                    DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                    diaryProviderMultiEntity.setOid(bean.getOid());
                    // Rejection sends state 2; either way the diary leaves state 0, which is the
                    // only state the list requests.
                    diaryProviderMultiEntity.setState(2);
                    update(diaryProviderMultiEntity,position);
                }
            }
        });
        // setDiffNewData in update relies on this callback to work out which rows were removed.
        mAdapter.setDiffCallback(new ManageDiaryDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view);

        // refresh does not start the spinner itself, so it is switched on here for the first load;
        // requestData turns it off on success or failure.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * Posts the change with the user's token. A failed request or a code other than 200 leaves the
     * list unchanged.
     */
    private void update(DiaryProviderMultiEntity diaryProviderMultiEntity,int position) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/diary/update", JSON.toJSONString(diaryProviderMultiEntity), headerMap
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String e) {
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
                                if (JSON.parseObject(json).getIntValue("code") != 200) return;
                                // Entries are matched by oid rather than by the clicked position,
                                // so the reviewed diary is the one removed even if rows shifted
                                // while the request was in flight.
                                List<DiaryProviderMultiEntity> data = mAdapter.getData();
                                List<DiaryProviderMultiEntity> list = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    if(diaryProviderMultiEntity.getOid().equals(data.get(i).getOid())){
                                        continue;
                                    }
                                    list.add(data.get(i));
                                }
                                // Shrinking the data here also changes the list size that loadMore
                                // uses to pick its next page.
                                mAdapter.setDiffNewData(list);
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
        // Loading starts by itself when the list is scrolled to its end, but a first page that
        // does not fill the screen does not trigger another load on its own.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // After reset, requestData checks isFirstPage to decide whether the response replaces the
        // list or is appended.
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        //审核过的日记已不在待审核列表中，按列表里剩下的条数定页码
        pageInfo.setPageNum(mAdapter.getData().size() / pageInfo.getPageSize() + 1);
        requestData();
    }

    private void requestData() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        // Sorting uses the oid column set in initView; the fixed filters ask for undeleted diaries
        // in state 0 whose sort value is 公开.
        map.put("isAsc", "asc");
        map.put("delete", "0");
        map.put("state", "0");
        map.put("sort", "公开");
        String url = UrlUtils.getUrl("https://api.example/prod-api/app/diary/listmanagediary", map);
        // Captured at request time so the response can be compared with pageInfo after other
        // requests may have changed it.
        final int pageNum = pageInfo.getPageNum();
        OkhttpMananger.getInstance().get(url, headerMap, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure leaves the list and pageInfo as they were, so a later refresh
                        // or load-more attempt asks for a page again.
                        mSwipeRefreshLayout.setRefreshing(false);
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
                        List<DiaryProviderMultiEntity> diarys = JsonToDiary.getDiarys(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        if (pageInfo.isFirstPage()) {
                            // The first page replaces the whole list, including rows removed or
                            // added before the refresh.
                            mAdapter.setList(diarys);
                        } else {
                            // 本页开头已在列表末尾显示的日记不再加入
                            mAdapter.addData(diarys.subList(Math.min(mAdapter.getData().size() % pageInfo.getPageSize(), diarys.size()), diarys.size()));
                        }
                        int size = diarys.size();
                        try {
                            // A page shorter than the page size is treated as the last one and the
                            // footer shows its end state; a full page allows another load.
                            if (size < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                            // 忽略加载更多状态更新时的异常
                        }
                        // Runs only for accepted pages; loadMore sets the page number again from
                        // the list size before its next request.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

}
