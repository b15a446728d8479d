/*
 * Lists the private mails the signed-in user has received, paged, with pull-to-refresh and
 * automatic load-more. Pull-to-refresh resets the shared pageInfo cursor and calls requestData,
 * and scrolling calls requestData with the cursor unchanged. requestData GETs one page filtered by
 * receiveid and hands the result to the adapter on the UI thread. The first page replaces the list
 * and later pages are appended, and a short page ends loading. A tapped row opens
 * MailDetailActivity with its oid and a "receive" sort marker.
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
import com.rendavio.yriji.entity.MailEntity;
import com.rendavio.yriji.entity.PageInfo;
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

public class MailActivity extends AppCompatActivity {
    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title;
    /**
     * Built with the activity so initView can set its diff callback, empty view and load-more
     * module before any data arrives.
     */
    MailAdapter mAdapter = new MailAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cursor read when building each query and checked in the success handler; only a successful
     * response advances it.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail);

        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);

        iv_more.setVisibility(View.GONE);
        tv_title.setText("已收私信");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailActivity.this.finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(MailActivity.this, true);
        StatusBarUtils.setStatusBarColor(MailActivity.this, R.color.white_00);

        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        // Resets the global Config.isUpdateDiary flag whenever this screen is built.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(MailActivity.this));

        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position refers to the adapter's current data, as last set by setList or
                // addData.
                MailEntity mailEntity = mAdapter.getData().get(position);
                Long oid = mailEntity.getOid();

                Intent intent = new Intent(MailActivity.this, MailDetailActivity.class);
                intent.putExtra("oid", String.valueOf(oid));
                // Tells MailDetailActivity this mail came from the received list; the oid goes as
                // a String, so a null id would arrive as "null".
                intent.putExtra("sort", "receive");

                startActivity(intent);
            }
        });

        mAdapter.setDiffCallback(new MailDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);

        // Shown manually because the refresh listener only fires on a user swipe, not for this
        // first load.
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
        // Disabled so a first page that does not fill the screen does not immediately trigger
        // another load.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more stays off until a callback re-enables it, so scrolling cannot overlap a
        // refresh with a page request.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Reset first so the request and the isFirstPage check both see the starting page and the
        // response replaces the list.
        pageInfo.reset();
        requestData();
    }
    
    private void loadMore() {
        requestData();
    }

    private void requestData() {
        Map<String, String> head = new HashMap<>();
        // Needs Config.userInfo to be populated; the token is sent as a header and the user id as
        // receiveid.
        head.put("token", Config.userInfo.getToken());

        Map<String, String> body = new HashMap<>();
        body.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        body.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        body.put("orderByColumn", pageInfo.getOrderByColumn());
        body.put("isAsc", pageInfo.getIsAsc());
        body.put("receiveid", Config.userInfo.getUserId());
        String url = UrlUtils.getUrl("https://api.example/prod-api/app/mail/list", body);

        OkhttpMananger.getInstance().get(url, head, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String error) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure stops the spinner and marks load-more failed, without touching
                        // pageInfo, so retrying re-requests the same page.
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
                        List<MailEntity> mailEntities = JsonToMail.getMails(json);

                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // pageInfo still holds the page just requested, because nextPage is called
                        // last.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(mailEntities);
                        } else {
                            mAdapter.addData(mailEntities);
                        }

                        int loadCount = mailEntities.size();
                        // Exceptions from the load-more calls are ignored, so the cursor still
                        // advances below.
                        try {
                            // If getPageSize() were 10, receiving 4 mails calls loadMoreEnd and no
                            // further loads happen, while receiving 10 calls loadMoreComplete and
                            // the next scroll loads another page.
                            if (loadCount < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }
                        // Runs after every success, including a refresh, so the following loadMore
                        // asks for the next page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
