/*
 * Shows the signed-in user's favourited diaries as a paged, pull-to-refresh list, where tapping a
 * picture or the book icon opens an image viewer. getTitleText and getListUrl are protected hooks,
 * read in onCreate and requestData, so a subclass can reuse the whole screen with another title
 * and endpoint. refresh resets both the paging cursor and the year marker, then requestData
 * fetches a page. On the UI thread, the parser turns the JSON into diary rows using the year
 * marker, which then moves to the last row's year. The page number and the server's total together
 * decide whether more pages exist.
 */
package com.rendavio.yriji.my;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：我收藏的日记。点一行打开日记（由日记行的 provider 完成）。
 * DianzanActivity 用同一个列表，只换标题和接口。
 */
public class ShoucangActivity extends AppCompatActivity {
    /**
     * Multi-type adapter whose row layouts come from its providers. It holds all loaded pages.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    private PageInfo pageInfo = new PageInfo();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Year marker handed to the diary parser. It starts one above DateFormat.getYear() on each
     * refresh and afterwards follows the last loaded row.
     */
    private int year;
    private QMUIRadiusImageView iv_back, iv_more;
    private TextView tv_title;

    /**
     * Overridable title; the default shown here is the favourites title.
     */
    protected String getTitleText() {
        return "我的收藏";
    }

    /**
     * Overridable list endpoint, used by every request this screen makes.
     */
    protected String getListUrl() {
        return API.DAIRY_LIST_COLLECT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucang);
        iv_back = findViewById(R.id.iv_back);
        iv_more = findViewById(R.id.iv_more);
        tv_title = findViewById(R.id.tv_title);
        iv_more.setVisibility(View.GONE);
        tv_title.setText(getTitleText());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        // The page number is set to 1 explicitly here, and refresh resets the cursor again before
        // the first request.
        pageInfo.setPageNum(1);
        // The starting marker is one greater than DateFormat.getYear(); refresh sets the same
        // value.
        year = DateFormat.getYear() + 1;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is being dragged or is settling, and
                // resumed once it is idle, so Glide does not start requests for rows that only
                // pass by.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(ShoucangActivity.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(ShoucangActivity.this).resumeRequests();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        // Only these five child views are registered for child clicks.
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> imgPaths = new ArrayList<>();
                String imgPath = diary.getImgPath();
                // imgPath is a comma-separated list of paths. A null or empty value leaves an
                // empty list, which is still passed to the viewer.
                if (imgPath != null && !"".equals(imgPath)) {
                    imgPaths = Arrays.asList(imgPath.split(","));
                }
                // Start index for the viewer. iv_img1 and iv_book both fall through to 0, iv_img2
                // gives 1, and so on. For example, with "a.jpg,b.jpg,c.jpg", a tap on iv_img3
                // opens at index 2, which is c.jpg.
                int nowindex = 0;
                if (view.getId() == R.id.iv_img2) {
                    nowindex = 1;
                } else if (view.getId() == R.id.iv_img3) {
                    nowindex = 2;
                } else if (view.getId() == R.id.iv_img4) {
                    nowindex = 3;
                }
                ImagePhotoUtils.loadImgs(ShoucangActivity.this, imgPaths, nowindex, view);
            }
        });
        mAdapter.setDiffCallback(new DiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The spinner is turned on by hand for the first load, which is started in code; both
        // response handlers turn it off.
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
        // With this set to false, load-more does not fire when the first page does not fill the
        // screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is off during a refresh, so a scroll to the bottom cannot send a request
        // against the cursor while it is being reset. The response handlers turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        // The year marker is reset together with the page cursor; otherwise page one would be
        // parsed against the year left behind by the last loaded page.
        year = DateFormat.getYear() + 1;
        requestData();
    }

    private void loadMore() {
        // There is no reset here, so this asks for the page that the last success advanced to.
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
        param.put("userId", Config.userInfo.getUserId());
        // Sends delete=0 along with the paging values and the user id, which goes under the key
        // userId.
        param.put("delete", "0");
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(getListUrl(), param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // On failure the page cursor is left as it is, so a retry requests the
                        // same page.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parser receives the current year marker and returns both the rows
                        // and the server's total count.
                        DiaryReturnEntity dr = JsonToDiary.getMyDiaryReturn(json, year);
                        List<DiaryProviderMultiEntity> newDataList = dr.getDiaryProviderMultiEntities();
                        //year记录加载的日记最后的年
                        if (newDataList != null && newDataList.size() > 0) {
                            // Only a non-empty page moves the marker; an empty page keeps the
                            // previous year for the next request.
                            year = newDataList.get(newDataList.size() - 1).getYear();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Checked before nextPage runs, so a first page replaces the list and
                        // later pages are appended.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(newDataList);
                        } else {
                            mAdapter.addData(newDataList);
                        }
                        Long total = dr.getTotal();
                        // Rows covered so far equal pageSize times the current page number, read
                        // before nextPage. For example, with a total of 25 and a page size of 10,
                        // page 2 gives 20 so loading continues, and page 3 gives 30 so loading
                        // ends.
                        Long loadedCount = (long) (pageInfo.getPageSize() * pageInfo.getPageNum());
                        if (total <= loadedCount) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Advanced only after both the first-page check and the end check have
                        // used the current page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }
}
