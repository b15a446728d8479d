/*
 * Shows the signed-in user's followed accounts as a paged list with pull-to-refresh, load-more and
 * an unfollow button on each row. onCreate sets up the title bar and hands off to initView, which
 * wires the adapter and starts the first load through refresh. refresh and loadMore both go
 * through requestData, which reads the shared pageInfo cursor. The cursor advances only when a
 * reply is accepted, so a failed page is asked for again on the next load-more. Unfollowing posts
 * to the server and, once the server answers with code 200, drops the row locally through the
 * adapter's diff callback instead of reloading the list.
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.UserDetailActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.UserfollowEntity;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.recyclerview.adapter.multi.GuanzhuAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.GuanzhuDiffCallback;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuanzhuActivity extends AppCompatActivity {

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    /**
     * Holds the rows on screen. Its data list is what removeFollow filters, and its load-more
     * module shows the paging state that requestData sets.
     */
    GuanzhuAdapter mAdapter = new GuanzhuAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor shared by refresh, loadMore and requestData. requestData reads it before the
     * call and advances it only after a reply is accepted.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanzhu);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText("我的关注");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //只改变状态栏字体颜色
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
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

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GuanzhuActivity.this, UserDetailActivity.class);
                // Reads the user id from the adapter's current data at the tapped position, so it
                // reflects rows already removed by an unfollow.
                intent.putExtra("userid", mAdapter.getData().get(position).getUserId());
                startActivity(intent);
            }
        });

        // Child clicks reach the listener below only for registered view ids, so without this the
        // follow button would not be handled.
        mAdapter.addChildClickViewIds(R.id.bt_follow);

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The follow entity pairs the signed-in user's id from Config with this row's user
                // id.
                UserInfo userInfo = (UserInfo) adapter.getData().get(position);

                if (view.getId() == R.id.bt_follow) {
                    UserfollowEntity userfollowEntity = new UserfollowEntity();
                    userfollowEntity.setMyuserId(Config.userInfo.getUserId());
                    userfollowEntity.setFollowuserId(userInfo.getUserId());
                    removeFollow(userfollowEntity, position);
                }

            }
        });
        // setDiffNewData in removeFollow uses this callback to work out which rows changed, so a
        // removal updates only the affected row.
        mAdapter.setDiffCallback(new GuanzhuDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());

        // The spinner is shown by hand because this first refresh is not started by a pull
        // gesture. requestData turns it off on either reply.
        mSwipeRefreshLayout.setRefreshing(true);
        // refresh runs before initLoadMore registers its listener. refresh has already disabled
        // load-more, so the module stays idle while page one is in flight.
        refresh();
        initRefreshLayout();
        initLoadMore();
    }

    // 取消关注，成功后从列表中移除该项
    private void removeFollow(UserfollowEntity entity, int position) {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/userfollow/removebyuser", JSON.toJSONString(entity), header, new OkhttpMananger.MyCallBack() {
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
                            List<UserInfo> entityList = mAdapter.getData();
                            // A new list is built instead of removing items from getData() in
                            // place, so setDiffNewData can compare the old list with the new one.
                            List<UserInfo> newlist = new ArrayList<>();
                            for (int i = 0; i < entityList.size(); i++) {
                                if (!entity.getFollowuserId().equals(entityList.get(i).getUserId())) {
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
        //加载更多
        requestData();
    }

    /**
     * The query sends the cursor's page number, size, sort column and direction, plus the
     * signed-in user's id. The token goes in a header.
     */
    private void requestData() {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn", pageInfo.getOrderByColumn());
        param.put("isAsc", pageInfo.getIsAsc());
        param.put("userId",Config.userInfo.getUserId());
        // Captures the page that was sent so the reply can be matched against the cursor. For
        // example, page 3 is in flight, then a pull resets the cursor to page 1, and the page-3
        // reply sees 3 != 1 and is dropped.
        final int pageNum = pageInfo.getPageNum();
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/user/myuserid2", param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String err) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 结束刷新，标记加载失败
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The cursor is not advanced on failure, so the next load-more asks for
                        // the same page again.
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
                        List<UserInfo> entityList = JsonToUser.getUsers(json);
                        // 结束刷新
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // isFirstPage is read before nextPage below, so it describes the page just
                        // received.
                        if (pageInfo.isFirstPage()) {
                            //首页则需要清空列表
                            mAdapter.setList(entityList);
                        } else {
                            mAdapter.addData(entityList);
                        }
                        int size = entityList.size();
                        try {
                            // A short page ends paging. With a page size of 10, a reply of 7 rows
                            // calls loadMoreEnd and a reply of 10 calls loadMoreComplete. If the
                            // page after a full one is empty, its reply of 0 then ends paging.
                            if (size < pageInfo.getPageSize()) {
                                // 数据全部加载完毕
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                // 成功获取更多数据
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }

                        // The cursor is advanced last, after the rows are placed, so the next
                        // loadMore requests the following page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
