/*
 * Shows a paged, pull-to-refresh list of public, undeleted diaries by users the current user
 * follows. initView wires the RecyclerView, adapter and listeners and starts the first load.
 * refresh resets the shared pageInfo cursor, and requestData, used by both refresh and load-more,
 * sends the page query with the login token. The success handler replaces the list for the first
 * page and appends for later pages, then uses the server total to decide whether more pages remain
 * and advances pageInfo. Taps on row children open an image viewer or a user's detail page, or
 * send a follow request.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.UserfollowEntity;
import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.FindProviderMultiAdapter;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现-关注：我关注的用户的公开日记
 */
public class FindtwoFragment extends BaseLazyLoadingFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FindProviderMultiAdapter mAdapter = new FindProviderMultiAdapter();
    /**
     * Shared paging cursor: refresh resets it, each successful response advances it, and
     * requestData reads it to build the query.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_findtwo;
    }

    @Override
    protected void initView(View mRoot) {
        this.mRoot = mRoot;

        // Results are ordered by the oid column, starting from page 1.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        mSwipeRefreshLayout = mRoot.findViewById(R.id.swipeLayout);

        RecyclerView rvList = mRoot.findViewById(R.id.rv_list);

        //滑动时禁止请求图片
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide is paused while the list is dragged or flung, so rows that only pass by
                // load no images; requests resume once scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(FindtwoFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(FindtwoFragment.this).pauseRequests();
                        break;
                }
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setAnimationEnable(true);
        rvList.setAdapter(mAdapter);

        //注册子控件监听函数
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book,
                R.id.iv_head, R.id.bt_follow);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // imgPath holds a comma-separated list of image URLs, split into the list the
                // viewer pages through; a null or empty path leaves the list empty.
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> imgList = new ArrayList<>();
                String urls = diary.getImgPath();
                if (urls != null
                        && !"".equals(urls))
                    imgList = Arrays.asList(urls.split(","));

                //点击弹出展示图片
                if (view.getId() == R.id.iv_img1) {
                    // Each thumbnail maps to its position in the list, so tapping the third one
                    // opens the viewer at index 2; the book cover opens at index 0.
                    ImagePhotoUtils.loadImgs(FindtwoFragment.this, imgList, 0, view);
                } else if (view.getId() == R.id.iv_img2) {
                    ImagePhotoUtils.loadImgs(FindtwoFragment.this, imgList, 1, view);
                } else if (view.getId() == R.id.iv_img3) {
                    ImagePhotoUtils.loadImgs(FindtwoFragment.this, imgList, 2, view);
                } else if (view.getId() == R.id.iv_img4) {
                    ImagePhotoUtils.loadImgs(FindtwoFragment.this, imgList, 3, view);
                } else if (view.getId() == R.id.iv_book) {
                    ImagePhotoUtils.loadImgs(FindtwoFragment.this, imgList, 0, view);
                } else if (view.getId() == R.id.iv_head) {
                    //跳转到用户详细页面
                    Intent intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("userid", String.valueOf(diary.getUserId()));
                    getContext().startActivity(intent);
                } else if (view.getId() == R.id.bt_follow) {
                    // The follow button is relabelled and disabled before the request is sent, so
                    // a second tap cannot send another follow.
                    QMUIRoundButton button = view.findViewById(R.id.bt_follow);
                    button.setText("已关注");
                    button.setEnabled(false);
                    UserfollowEntity userfollow = new UserfollowEntity();
                    // The follow record links the logged-in user to the author of the tapped
                    // diary.
                    userfollow.setMyuserId(Config.userInfo.getUserId());
                    userfollow.setFollowuserId(diary.getUserId());
                    addfollow(userfollow);
                }
            }
        });
        mAdapter.setDiffCallback(new DiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // The spinner is turned on by hand because setRefreshing(true) does not call onRefresh.
        // The first page is requested here, before the refresh and load-more listeners are
        // attached.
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
        // Load-more fires automatically near the end of the list, but not while the first page
        // does not fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is disabled while pageInfo is reset, so a scroll cannot request a later page
        // in the meantime; both response handlers re-enable it.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // After the reset, isFirstPage in the success handler makes the response replace the list
        // rather than append to it.
        pageInfo.reset();
        requestData();
    }

    private void loadMore() {
        // Uses pageInfo as the previous successful response left it, which is already pointing at
        // the next page.
        requestData();
    }

    private void requestData() {
        // Each request carries the login token as a header. Paging, sort order, the public-only
        // and not-deleted filters, and the current user id go in as query parameters, joined by
        // UrlUtils.getUrl.
        Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn", pageInfo.getOrderByColumn());
        params.put("isAsc", pageInfo.getIsAsc());
        params.put("sort", "公开");
        params.put("delete", "0");
        //只取我关注的用户的日记
        params.put("myuserId", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl(API.DAIRY_LIST_FOLLOW, params),
                headers, new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errString) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the spinner stops and load-more is re-enabled and
                                // then marked failed, so the user can retry. pageInfo is not
                                // advanced, so a retry asks for the same page.
                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                mAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String data) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                DiaryReturnEntity diaryReturnEntity = JsonToDiary.getDiaryRetrun(data);
                                List<DiaryProviderMultiEntity> diaries = diaryReturnEntity.getDiaryProviderMultiEntities();

                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                // A first-page response replaces everything, which covers both the
                                // initial load and pull-to-refresh; later pages are appended.
                                if (pageInfo.isFirstPage()) {
                                    mAdapter.setList(diaries);
                                } else {
                                    mAdapter.addData(diaries);
                                }

                                Long total = diaryReturnEntity.getTotal();
                                // Counts the rows requested so far. If the page size is 10, on
                                // page 3 this is 30: a total of 28 ends load-more, while a total
                                // of 45 leaves it open.
                                Long loadedCount = (long) (pageInfo.getPageSize() * pageInfo.getPageNum());

                                // An exception from the comparison or the load-more calls is
                                // caught and ignored, and the cursor below still advances.
                                try {
                                    if (total <= loadedCount) {
                                        mAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        mAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                } catch (Exception exception) {
                                }

                                // Advanced only after a successful response, so the next loadMore
                                // asks for the following page.
                                pageInfo.nextPage();
                            }
                        });
                    }
                });
    }

    /**
     * 添加关注
     */
    private void addfollow(UserfollowEntity userfollow) {
        // Posts the follow record as JSON with the token header; both callbacks are empty, so the
        // button state set on tap stays as it is.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(API.USER_FOLLOW_ADD,
                JSON.toJSONString(userfollow), headMap, new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errorString) {
                    }

                    @Override
                    public void onSuccess(String response) {
                    }
                });
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FindtwoFragment() {
        // Required empty public constructor
    }
}
