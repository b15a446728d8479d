package com.rendavio.yriji.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.SearchEntity;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToSearch;
import com.rendavio.yriji.recyclerview.adapter.multi.SearchProviderMultiAdapter;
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
 * 搜索结果的“更多”：一类结果（用户）的全部，分页加载。点一行由 provider 按 searchKey 打开。
 * SearchDiaryActivity、SearchDiaryMyActivity 只换 searchKey 和 typeOf。
 */
public class SearchUserActivity extends AppCompatActivity {

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchProviderMultiAdapter mAdapter = new SearchProviderMultiAdapter();
    private PageInfo pageInfo = new PageInfo();
    private String searchValue;

    protected String getSearchKey() {
        return "用户";
    }

    /**
     * 只要一类结果：1 我的日记，2 发现，3 用户（0 是搜索页的全部分类）
     */
    protected String getTypeOf() {
        return "3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        searchValue = getIntent().getStringExtra("searchValue");
        if (searchValue == null) {
            searchValue = "";
        }
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText(getSearchKey() + "：" + searchValue);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(SearchUserActivity.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(SearchUserActivity.this).resumeRequests();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.empty_view_search);
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        initRefreshLayout();
        initLoadMore();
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
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        requestData();
    }

    private void requestData() {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn", pageInfo.getOrderByColumn());
        params.put("isAsc", "asc");
        params.put("searchValue", searchValue);
        params.put("typeOf", getTypeOf());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.SEARCH_ALL, params), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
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
                        List<SearchEntity> list = JsonToSearch.getInfos(json);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        if (list.size() < pageInfo.getPageSize()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
