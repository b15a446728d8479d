/*
 * Shows a paged list of the users who follow a given user, whose id comes from the "userid" intent
 * extra. refresh resets PageInfo to page 1, and requestData fetches one page with the login token
 * in the header. On success the list is replaced for page 1 or appended to otherwise. Load-more is
 * then ended or completed by comparing the row count with the page size, and the page number
 * advances. Swipe-to-refresh and auto load-more share this path, and tapping a row opens that
 * user's details.
 */
package com.rendavio.yriji.my;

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
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.recyclerview.adapter.multi.FensiAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.GuanzhuDiffCallback;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝：关注了我的用户
 */
public class FensiActivity extends AppCompatActivity {

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    /**
     * Created with the activity, so it exists before initView attaches it to the RecyclerView.
     */
    FensiAdapter mAdapter = new FensiAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * pageNum is the page the next request asks for. It advances only after a successful response,
     * so a failed page is requested again.
     */
    private PageInfo pageInfo = new PageInfo();
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi);
        userid = getIntent().getStringExtra("userid");
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("我的粉丝");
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
        // Sorts by oid, using PageInfo's default descending direction.
        pageInfo.setOrderByColumn("oid");
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FensiActivity.this, UserDetailActivity.class);
                // position indexes the adapter's current data, which holds the loaded users in
                // display order.
                intent.putExtra("userid", mAdapter.getData().get(position).getUserId());
                startActivity(intent);
            }
        });
        mAdapter.setDiffCallback(new GuanzhuDiffCallback());
        // Shown when the loaded list is empty.
        mAdapter.setEmptyView(R.layout.empty_view1);
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());

        // The spinner is turned on by hand because this first refresh() is a direct call, not a
        // swipe.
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
        // When the rows do not fill the screen, load-more is not triggered automatically.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is off while a refresh runs, so scrolling cannot send a second request for the
        // same page. Both callbacks turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }

    /**
     * loadMore leaves pageInfo as is and relies on the previous success having advanced pageNum.
     */
    private void loadMore() {
        requestData();
    }

    private void requestData() {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn", pageInfo.getOrderByColumn());
        param.put("isAsc", pageInfo.getIsAsc());
        // The list is for the user named by the intent extra, while the token in the header
        // belongs to the logged-in user.
        param.put("userId", userid);
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.USER_MYUSERID3, param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String err) {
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
                        List<UserInfo> entityList = JsonToUser.getUsers(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Example: after refresh, pageNum is 1 and the list is replaced; the next
                        // load-more sends pageNum 2 and appends.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(entityList);
                        } else {
                            mAdapter.addData(entityList);
                        }
                        int size = entityList.size();
                        try {
                            // Example: with pageSize 10, a page of 7 rows ends load-more, while a
                            // full page of 10 leaves it on.
                            if (size < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }

                        // Advanced after every success, including a short final page; refresh sets
                        // it back to 1.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
