/*
 * Shows the signed-in user's message list as a paged RecyclerView with pull-to-refresh and
 * automatic load-more. Both refresh and loadMore go through requestData, which builds a GET query
 * from the shared pageInfo cursor and the user fields in Config.userInfo. Its network callbacks
 * switch to the UI thread. The success callback then replaces the adapter's list (first page) or
 * appends to it, sets the load-more state from the returned count, and advances pageInfo. Tapping
 * a row opens InfoDetailActivity with that row's oid as a string extra.
 */
package com.rendavio.yriji.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class InfoActivity2 extends AppCompatActivity {
    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title;
    /**
     * Created with the activity so initView can configure its load-more module, diff callback and
     * empty view before the first request.
     */
    InfoAdapter mAdapter = new InfoAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor shared by refresh, loadMore and the success handler; it only advances after a
     * successful response, so a failed page is requested again on the next attempt.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info2);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        iv_more.setVisibility(View.GONE);
        tv_title.setText("消息");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoActivity2.this.finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(InfoActivity2.this, true);
        StatusBarUtils.setStatusBarColor(InfoActivity2.this, R.color.white_00);

        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        // Clears the global Config.isUpdateDiary flag each time this screen is built.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(InfoActivity2.this));

        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes the adapter's current data, which is whatever setList or
                // addData last produced.
                InfoEntity infoEntity = mAdapter.getData().get(position);
                Long oid = infoEntity.getOid();

                Intent intent = new Intent(InfoActivity2.this, InfoDetailActivity.class);
                // Sent as a String because the detail screen reads it with getStringExtra; a null
                // oid would arrive as the text "null".
                intent.putExtra("oid", String.valueOf(oid));
                startActivity(intent);
            }
        });

        mAdapter.setDiffCallback(new InfoDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);

        // The spinner is switched on by hand because onRefresh only fires on a user swipe, not for
        // this initial load.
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
        // With this off, a first page too short to fill the screen does not trigger an automatic
        // load-more.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is switched off during a refresh so a scroll cannot start an overlapping
        // request; both callbacks switch it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Reset before requestData so the query and the later isFirstPage check both see the
        // starting page, which makes the result replace the list.
        pageInfo.reset();
        requestData();
    }
    
    private void loadMore() {
        requestData();
    }

    private void requestData() {
        Map<String, String> head = new HashMap<>();
        // Config.userInfo must be set before this screen opens; its token goes in the header and
        // its user id in the query.
        head.put("token", Config.userInfo.getToken());

        Map<String, String> body = new HashMap<>();
        body.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        body.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        body.put("orderByColumn", pageInfo.getOrderByColumn());
        body.put("isAsc", pageInfo.getIsAsc());
        // Restricts the list to one category; InfoDetailActivity checks the same sort literal to
        // decide how to mark an item read.
        body.put("sort", "消息");
        body.put("userid", Config.userInfo.getUserId());
        String url = UrlUtils.getUrl("https://api.example/prod-api/app/info/list", body);

        OkhttpMananger.getInstance().get(url, head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String error) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner stops and load-more is re-enabled and marked
                        // failed, leaving pageInfo unchanged so a retry asks for the same page.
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
                        List<InfoEntity> infoEntities = JsonToInfo.getInfos(json);

                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // pageInfo still describes the page just requested, because nextPage runs
                        // last.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(infoEntities);
                        } else {
                            mAdapter.addData(infoEntities);
                        }

                        int loadCount = infoEntities.size();
                        // Any exception from these load-more calls is swallowed, so nextPage below
                        // still runs.
                        try {
                            // A short page means no more data. If getPageSize() were 10, a
                            // response of 7 items calls loadMoreEnd and stops further loading,
                            // while exactly 10 calls loadMoreComplete so the next scroll fetches
                            // more.
                            if (loadCount < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }
                        // Advances after every success, including a refresh, so the next loadMore
                        // requests the following page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
