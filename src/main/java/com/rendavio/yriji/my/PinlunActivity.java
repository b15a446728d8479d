/*
 * Shows the signed-in user's own comments as a paged list with pull-to-refresh and automatic
 * load-more, and opens the commented diary when a row is tapped. onCreate sets up the title bar
 * and calls initView, which wires up the adapter and starts the first request through refresh.
 * refresh and loadMore both end in requestData, which builds the query from the shared pageInfo.
 * On the UI thread, the response either replaces or appends the adapter data, and then pageInfo is
 * advanced. The order is fixed: pageInfo is reset before a refresh request and is advanced only
 * after a page has been applied.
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
import com.rendavio.yriji.DiaryDetailActivity;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToComment;
import com.rendavio.yriji.recyclerview.adapter.multi.CommentAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.CommentDiffCallback;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论：我写过的评论，点一行打开所评论的日记
 */
public class PinlunActivity extends AppCompatActivity {

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    /**
     * Holds every loaded page. Its load-more module is switched off during a refresh and switched
     * back on when any response or failure comes back.
     */
    CommentAdapter mAdapter = new CommentAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor shared by refresh, loadMore and the response handler. requestData reads its
     * page values, and the success handler advances it.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinlun);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        // The overflow button is hidden on this screen, so only back is active.
        iv_more.setVisibility(View.GONE);
        tv_title.setText("我的评论");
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
        // Sort column sent as orderByColumn on every request. It is set before the first refresh
        // so that page one already uses it.
        pageInfo.setOrderByColumn("oid");
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is cast to DiaryCommentEntity because the listener receives a wildcard
                // adapter. What gets passed on is the row's diary id, not the comment's own id.
                DiaryCommentEntity comment = (DiaryCommentEntity) adapter.getData().get(position);
                Intent intent = new Intent(PinlunActivity.this, DiaryDetailActivity.class);
                // The detail screen receives the diary id as a string extra under the key "oid".
                intent.putExtra("oid", String.valueOf(comment.getDiaryid()));
                startActivity(intent);
            }
        });

        mAdapter.setDiffCallback(new CommentDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The spinner is turned on by hand because the first load is started in code, not by a
        // pull gesture. Both response handlers turn it off again.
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
        // With this set to false, load-more is not triggered when the first page does not fill the
        // screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is switched off while a refresh is in flight, so a scroll to the bottom cannot
        // start a second request while the page cursor is being reset. The response handlers
        // switch it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Resetting before requestData makes the request ask for the first page, and it makes the
        // success handler replace the list instead of appending to it.
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        // There is no reset here: this requests whatever page the last successful response
        // advanced the cursor to.
        requestData();
    }

    private void requestData() {
        Map<String, String> header = new HashMap<>();
        // The token from the shared Config.userInfo goes in a header, while paging values and user
        // ids go in the query string.
        header.put("token", Config.userInfo.getToken());
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        map.put("isAsc", pageInfo.getIsAsc());
        // Both userid and myuserid carry the current user's id.
        map.put("userid", Config.userInfo.getUserId());
        map.put("myuserid", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.COMMEND_LIST, map), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                // The network callback is moved onto the UI thread before any view is touched.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On failure, load-more is switched back on so the module can show its
                        // failed state and offer a retry. pageInfo is not advanced, so the retry
                        // asks for the same page again.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DiaryCommentEntity> list = JsonToComment.getComments(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // isFirstPage is checked before nextPage runs below, so it describes the
                        // page that was just requested.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        // A short page means there is nothing more. With a page size of 10, a
                        // reply of 7 rows ends loading. Exactly 10 rows only marks this page
                        // complete, so the next scroll requests another page, which may come back
                        // empty and then ends loading.
                        if (list.size() < pageInfo.getPageSize()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Advanced last, after both the first-page check and the size check have
                        // used the current page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
