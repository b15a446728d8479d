/*
 * Shows a paged, pull-to-refresh list of notices fetched from the server for the current user.
 * onCreate sets up the header and calls initView, which wires the RecyclerView and adapter, starts
 * the first load and installs the refresh and load-more listeners. refresh resets pageInfo while
 * loadMore keeps its position, and both go through requestData. requestData's success callback
 * replaces or appends rows depending on whether pageInfo is on its first page, then advances the
 * page. Tapping a row opens InfoDetailActivity with the row's oid and a flag telling whether the
 * row has an infoid.
 */
package com.rendavio.yriji.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.InfoEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.jsonToEntity.JsonToInfo;
import com.rendavio.yriji.recyclerview.adapter.multi.InfoAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.InfoDiffCallback;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoActivity extends AppCompatActivity {
    /**
     * Created with the Activity and used by every callback. Its diff callback and empty view are
     * attached in initView.
     */
    InfoAdapter mAdapter = new InfoAdapter();
    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title;
    /**
     * Paging cursor shared by refresh, loadMore and requestData. It is advanced only after a
     * successful response.
     */
    private PageInfo pageInfo = new PageInfo();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        iv_more.setVisibility(View.GONE);
        tv_title.setText("公告");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white);

        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        // Config.isUpdateDiary is a static flag reset to 0 each time this screen is initialised,
        // so any other code reading it sees the reset.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);

        RecyclerView rv_list = findViewById(R.id.rv_list);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Both extras are passed as strings. oid is sent as its decimal text, or the text
                // "null" when the row's oid is null. infoid is sent as "0" when the row has no
                // infoid and "1" otherwise.
                Long oid = mAdapter.getData().get(position).getOid();
                Intent intent = new Intent(InfoActivity.this, InfoDetailActivity.class);
                intent.putExtra("oid", String.valueOf(oid));
                if(mAdapter.getData().get(position).getInfoid() == null){
                    intent.putExtra("infoid", "0");
                }else{
                    intent.putExtra("infoid", "1");
                }

                startActivity(intent);
            }
        });
        mAdapter.setDiffCallback(new InfoDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The spinner is started by hand because setRefreshing does not fire the refresh listener.
        // refresh is then called directly, before the listeners are installed.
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
        // Load-more fires on its own once the last row scrolls into view, with no tap needed.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //Don't load more while the list doesn't fill a page.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Load-more is switched off during a reload so that no load-more request starts while page one
     * is being fetched. Both callbacks in requestData switch it back on.
     */
    private void refresh() {
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        requestData();
    }

    /**
     * Builds the query from pageInfo's number, size, order column and direction, plus a fixed sort
     * value and the current user's id. The token is sent as a header.
     */
    private void requestData() {
        Map<String, String> headers = new HashMap();
        headers.put("token", Config.userInfo.getToken());
        Map<String, String> param = new HashMap();
        param.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn", pageInfo.getOrderByColumn());
        param.put("isAsc", pageInfo.getIsAsc());
        param.put("sort", "公告");
        param.put("userid", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/info/listandlog", param), headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                // On failure the spinner stops and load-more is re-enabled, then marked as failed.
                // pageInfo is not advanced, so the next attempt requests the same page again.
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
                        List<InfoEntity> list = JsonToInfo.getInfos(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // isFirstPage is checked before nextPage runs, so a refreshed first page
                        // replaces the list and every later page is appended.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        int count = list.size();
                        try {
                            // A short page marks the end of the list. For example, with a page
                            // size of 10, 7 rows call loadMoreEnd and stop further loads, while 10
                            // rows call loadMoreComplete and allow another load.
                            if (count < pageInfo.getPageSize()) {
                                //the end
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {

                        }
                        // The page advances after every successful response, including a short
                        // final one; only refresh sets it back.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
