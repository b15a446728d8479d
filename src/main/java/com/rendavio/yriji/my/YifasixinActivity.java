/*
 * Lists the private messages the signed-in user has sent, paged with pull-to-refresh and automatic
 * load-more, and opens a message's detail on tap. onCreate sets up the title bar and calls
 * initView, which configures the adapter and starts the first load through refresh. refresh resets
 * the shared pageInfo and calls requestData, while loadMore calls requestData with the cursor
 * where the last success left it. The success handler runs on the UI thread: it replaces or
 * appends rows, decides from the page size whether more remain, and only then advances pageInfo.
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
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.info.MailDetailActivity;
import com.rendavio.yriji.jsonToEntity.JsonToMail;
import com.rendavio.yriji.recyclerview.adapter.multi.MailDiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.MailSendAdapter;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发私信
 */
public class YifasixinActivity extends AppCompatActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;// 下拉组件实例
    /**
     * Declared as MailSendAdapter, so the click handler reads each MailEntity's oid without a
     * cast. It holds every loaded page.
     */
    MailSendAdapter mAdapter = new MailSendAdapter();
    /**
     * Paging cursor shared by refresh, loadMore and the success handler.
     */
    private PageInfo pageInfo = new PageInfo();
    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yifasixin);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("已发私信");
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
        // Sort column sent with every request; it is set before the first refresh so page one
        // already uses it.
        pageInfo.setOrderByColumn("oid");
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Long oid = mAdapter.getData().get(position).getOid();
                Intent intent = new Intent(YifasixinActivity.this, MailDetailActivity.class);
                // The detail screen gets the mail id as a string under "oid" and the fixed value
                // "send" under "sort".
                intent.putExtra("oid", String.valueOf(oid));
                intent.putExtra("sort", "send");
                startActivity(intent);
            }
        });
        mAdapter.setDiffCallback(new MailDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The spinner is started by hand because the first load comes from code, not a pull
        // gesture; both response handlers stop it.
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
        // With this set to false, load-more does not fire while the first page is shorter than the
        // screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    //下拉执行
    private void refresh() {
        // Load-more is disabled while a refresh is in flight, so a second request cannot run
        // against the cursor being reset. The handlers re-enable it.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // After the reset, the request asks for the first page and the success handler replaces
        // the list instead of appending.
        pageInfo.reset();
        requestData();
    }

    //上拉执行
    private void loadMore() {
        // There is no reset, so this continues from the page the last success advanced to.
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
        // The list is filtered by sender: sendid is the current user's id.
        param.put("sendid", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.INFO_MAIL_LIST, param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On failure, load-more is re-enabled so it can show the failed state.
                        // pageInfo is left unchanged, so a retry requests the same page.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        List<MailEntity> newList = JsonToMail.getMails(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Checked before nextPage runs below, so it refers to the page just
                        // received.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(newList);
                        } else {
                            mAdapter.addData(newList);
                        }
                        try {
                            // A short page ends loading: with a page size of 10, a reply of 4 rows
                            // ends it, while a full 10 rows only marks completion and lets the
                            // next scroll ask for another page. Any exception from this check is
                            // caught and ignored, so nextPage still runs.
                            if (newList.size() < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();//显示没有更多数据
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }
                        // Advanced last, once the first-page and size checks have both used the
                        // current page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
