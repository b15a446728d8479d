/*
 * Shows a paged, pull-to-refresh list of mail entries whose receiveid is the logged-in user, and
 * opens MailDetailActivity for a tapped row. onCreate sets up the title bar and calls initView,
 * which wires the adapter, starts the first request through refresh, and then installs the swipe
 * and load-more listeners. Both refresh and loadMore go through requestData. requestData builds
 * its query from the shared pageInfo and, on the UI thread, either replaces or appends rows
 * depending on whether the page is the first. pageInfo is advanced only after an accepted
 * response, so it is the one cursor both paths share.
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
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.info.MailDetailActivity;
import com.rendavio.yriji.jsonToEntity.JsonToMail;
import com.rendavio.yriji.recyclerview.adapter.multi.MailAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.MailDiffCallback;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YishousixinActivity extends AppCompatActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;// 下拉组件实例
    /**
     * Created at field initialisation, so initView and every network callback use the same adapter
     * instance.
     */
    MailAdapter mAdapter=new MailAdapter();
    /**
     * Paging cursor shared by refresh, loadMore and the response handler: reset() rewinds it, and
     * nextPage() advances it once for each accepted page.
     */
    private PageInfo pageInfo=new PageInfo();
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yishousixin);
        iv_back=findViewById(R.id.iv_back);
        iv_more=findViewById(R.id.iv_more);
        tv_title=findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("已收私信");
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
        // Results are sorted by oid. The ascending or descending flag is whatever PageInfo returns
        // from getIsAsc.
        pageInfo.setOrderByColumn("oid");
        Config.isUpdateDiary=0;
         mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
//set动画
        mAdapter.setAnimationEnable(true);
        rv.setAdapter(mAdapter);
//set 点击按钮
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the oid belongs to the tapped
                // row even after later pages have been appended.
                Long oid=mAdapter.getData().get(position).getOid();
                Intent intent = new Intent(YishousixinActivity.this, MailDetailActivity.class);
                intent.putExtra("oid",String.valueOf(oid));
                intent.putExtra("sort","receive");
                startActivity(intent);
            }
        });
//set 局部刷新
        mAdapter.setDiffCallback(new MailDiffCallback());
//set 空布局
        mAdapter.setEmptyView(R.layout.empty_view1);
//set 加载
        mSwipeRefreshLayout.setRefreshing(true);
//加载数据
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
        // Load-more fires when scrolling reaches the end, but not while the first page is shorter
        // than the screen, so a short list triggers no extra requests.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }
    //下拉执行
    private void refresh() {
        // Disabling load-more before reset keeps a scroll-triggered loadMore from requesting while
        // the cursor is being rewound.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);//disable loadMore when refreshing
        pageInfo.reset();
        requestData();
    }

    //上拉执行
    private void loadMore() {
        // Asks for whatever page pageInfo points at now; the success handler has already moved it
        // past the last page it loaded.
        requestData();
    }

    /**
     * Sends one GET for the page pageInfo names, with the token header and the paging query. A
     * failure re-enables load-more and marks the load as failed so it can be retried. A success
     * fills the adapter.
     */
    private void requestData() {
        Map<String, String> header=new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> param=new HashMap<>();
        param.put("pageNum",String.valueOf( pageInfo.getPageNum()));
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn",pageInfo.getOrderByColumn());
        param.put("isAsc",pageInfo.getIsAsc());
        // Limits the list to entries received by the current user.
        param.put("receiveid", Config.userInfo.getUserId());
        // Captured before the asynchronous call so the response can be matched against the page it
        // was requested for.
        final int pageNum = pageInfo.getPageNum();
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.diary.example/prod-api/app/mail/list",param),header,new OkhttpMananger.MyCallBack(){
            @Override
            public void onFailure(String e){
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);//enable loadMore after failure
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }
            @Override
            public void onSuccess(final String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新后才回来的旧页不再使用
                        if (pageNum != pageInfo.getPageNum()) return;
                        List<MailEntity> newList = JsonToMail.getMails(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);//enable loadMore after success

                        // The first page replaces the adapter contents, which drops the rows from
                        // before a pull-down; later pages are appended.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(newList);//first page
                        } else {
                            mAdapter.addData(newList);
                        }
                        // A page shorter than pageSize ends loading. With a pageSize of 10, a
                        // response of 7 rows shows the end, while exactly 10 keeps load-more
                        // active. A total that is a multiple of pageSize therefore needs one more
                        // empty request to reach the end.
                        int size = newList.size();
                        try {
                            if (size <pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();//显示没有更多数据
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }catch (Exception e){
                        }
                        // The cursor advances only here, so the next loadMore asks for the
                        // following page, while a failed request leaves it in place and retries
                        // the same page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
