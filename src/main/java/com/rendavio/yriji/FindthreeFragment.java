/*
 * Shows a pull-to-refresh, endlessly scrolling list of public, undeleted diaries that the server
 * returns with recommend=0, paged from the same listpublic endpoint. initView sets up the list,
 * child-click handling and load-more footer, then sends the first request. refresh() rewinds the
 * shared pageInfo cursor while loadMore() reuses it; both call requestData(), whose callbacks run
 * on the UI thread, replace or append rows and advance the cursor. onStart reloads when the static
 * Config.isUpdateDiary flag is 1, and the follow button posts a follow record, reverting itself if
 * the call fails.
 */
package com.rendavio.yriji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * Hooks for the lazy-loading base: getLogTag, getLayoutId, and initView, which is handed the root
 * view of fragment_findthree.
 */
public class FindthreeFragment extends BaseLazyLoadingFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys that newInstance uses to store its two string arguments in the Bundle.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;


    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One adapter for the fragment's lifetime; a first-page response replaces its list and later
     * pages are appended.
     */
    private FindProviderMultiAdapter mAdapter = new FindProviderMultiAdapter();
    /**
     * Cursor that refresh, loadMore and the success callback share: requestData sends its page
     * number, and nextPage() runs only after a successful response.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Set from the "index" argument in initView; Bundle.getInt returns 0 if the key is missing.
     */
    private int index;

    /**
     * Row index that onActivityResult replaces for the edit and detail codes; it begins at 0.
     */
    private int diaryPosition = 0;

    //请求码定义
    private static final int REQUESTCODE_ADD = 101;
    /**
     * onActivityResult changes the list only for EDIT and DETAIL; ADD and DELETE fall through with
     * no effect.
     */
    private static final int REQUESTCODE_EDIT = 102;
    private static final int REQUESTCODE_DETAIL = 103;
    private static final int REQUESTCODE_DELETE = 104;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_findthree;
    }


    @Override
    protected void initView(View mRoot) {


        Log.d("findonetest","运行到这里了");
        this.mRoot = mRoot;


        // Requires a non-null argument Bundle, so the fragment must be created with arguments set.
        index = getArguments().getInt("index");

        // Orders results by "oid" and starts paging at page 1 before the first load.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        // Resets the shared flag since a load starts below; onStart reloads only when it reads 1.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = mRoot.findViewById(R.id.swipeLayout);

        RecyclerView rvList = mRoot.findViewById(R.id.rv_list);

        //滑动时禁止请求图片
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当屏幕停止滚动，加载图片
                        Glide.with(FindthreeFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 当屏幕滚动且用户使用的触碰或手指还在屏幕上，停止加载图片
                        Glide.with(FindthreeFragment.this).pauseRequests();
                        break;
                }
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setAnimationEnable(true);
        rvList.setAdapter(mAdapter);

        //注册子控件监听函数
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book,
                R.id.iv_head,R.id.bt_follow);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Each adapter row is a DiaryProviderMultiEntity, and position indexes that data
                // list.
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> imgList = new ArrayList<>();
                String urls = diary.getImgPath();
                // imgPath holds comma-separated URLs. For example, "x.png,y.png,z.png" yields
                // three entries, and tapping iv_img3 opens index 2. A null or empty path gives an
                // empty list, and Arrays.asList yields a fixed-size list.
                if (urls != null
                        && !"".equals(urls))
                    imgList = Arrays.asList(urls.split(","));

                //点击弹出展示图片
                if (view.getId() == R.id.iv_img1) {
                    ImagePhotoUtils.loadImgs(FindthreeFragment.this,imgList,0,view);
                } else if (view.getId() == R.id.iv_img2) {
                    ImagePhotoUtils.loadImgs(FindthreeFragment.this,imgList,1,view);
                } else if (view.getId() == R.id.iv_img3) {
                    ImagePhotoUtils.loadImgs(FindthreeFragment.this,imgList,2,view);
                } else if (view.getId() == R.id.iv_img4) {
                    ImagePhotoUtils.loadImgs(FindthreeFragment.this,imgList,3,view);
                } else if (view.getId() == R.id.iv_book) {
                    ImagePhotoUtils.loadImgs(FindthreeFragment.this,imgList,0,view);
                }else if (view.getId() == R.id.iv_head) {
                    //跳转到用户详细页面
                    Intent intent = new Intent(getContext(),UserDetailActivity.class);
                    intent.putExtra("userid",String.valueOf(diary.getUserId()));
                    getContext().startActivity(intent);
                }else if (view.getId() == R.id.bt_follow){
                    // The button is marked followed and disabled before the request, which blocks
                    // duplicate taps; addfollow re-enables it if the follow fails.
                    QMUIRoundButton button = view.findViewById(R.id.bt_follow);
                    button.setText("已关注");
                    button.setEnabled(false);
                    //添加一条关注表
                    UserfollowEntity userfollow = new UserfollowEntity();
                    // The current user from Config.userInfo follows the diary's author.
                    userfollow.setMyuserId(Config.userInfo.getUserId());
                    userfollow.setFollowuserId(diary.getUserId());
                    addfollow(userfollow, button);

                }


            }
        });
        //设置Adapter的数据比较器Callback
        mAdapter.setDiffCallback(new DiffCallback());
        //给recyclerView设置一个Empty View，当RecyclerView没有数据的时候显示。
        mAdapter.setEmptyView(R.layout.empty_view1);
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // setRefreshing(true) does not invoke the refresh listener, so the spinner is turned on
        // explicitly for this first load.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        // Refresh and load-more listeners are attached after the first request; refresh() has
        // disabled load-more, and the response or failure re-enables it.
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * 用于日记展示
     */
    @Override
    public void onStart() {
        super.onStart();
        // Acts only on the value 1 and clears it first, so one update request causes a single
        // reload.
        if (Config.isUpdateDiary == 1) {
            //初始化更新标志位
            Config.isUpdateDiary = 0;
            //启动加载
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }


    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture calls refresh(), rewinding paging so the result replaces the
                // list.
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
        // Load-more fires automatically near the end of the list, but not when the first page is
        // too short to fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }


    private void refresh() {
        // Disabling load-more during a refresh prevents a concurrent page request from appending
        // to the old rows and advancing pageInfo an extra time.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();

    }

    /**
     * Does not change pageInfo, so after a failed request the same page number is sent again.
     */
    private void loadMore() {
        requestData();
    }


    private void requestData(){
        // The token header comes from Config.userInfo, and the paging and order come from
        // pageInfo. The fixed filters are sort "公开", delete "0" and recommend "0".
        Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());
        Map<String,String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize",String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn",pageInfo.getOrderByColumn());
        params.put("isAsc",pageInfo.getIsAsc());
        params.put("sort","公开");
        params.put("delete","0");
        params.put("recommend","0");
        OkhttpMananger.getInstance().get(
                UrlUtils.getUrl("https://diaryapp.example/prod-api/app/diary/listpublic", params),
                headers, new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errString) {
                        // The failure path stops the spinner, re-enables load-more and shows the
                        // footer's failed state. The page number stays where it was.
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
                    public void onSuccess(String data) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                DiaryReturnEntity diaryReturnEntity = JsonToDiary.getDiaryRetrun(data);
                                List<DiaryProviderMultiEntity> diaries = diaryReturnEntity.getDiaryProviderMultiEntities();

                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                // Whether rows are replaced or appended depends on isFirstPage, so
                                // a refresh relies on pageInfo.reset() returning to the first
                                // page.
                                if (pageInfo.isFirstPage()) {
                                    mAdapter.setList(diaries);
                                }
                                else {
                                    mAdapter.addData(diaries);
                                }

                                Long total = diaryReturnEntity.getTotal();
                                // Assumes every loaded page was full. For example, pageSize 10 and
                                // pageNum 3 give 30: a total of 28 marks the end, and 31 allows
                                // another page. The product is computed as int and then widened.
                                Long loadedCount = (long) (pageInfo.getPageSize()*pageInfo.getPageNum());

                                // Exceptions here, such as unboxing a null total, are silently
                                // dropped; the footer state is left as is and nextPage() still
                                // runs.
                                try {
                                    if (total <= loadedCount) {
                                        mAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                    else {
                                        mAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                } catch (Exception exception) {
                                }

                                // Advances only on success, so the following loadMore requests the
                                // next page.
                                pageInfo.nextPage();
                            }
                        });

                    }
                });
    }

    //根据请求码更新某一条数据。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles RESULT_OK, and expects a non-null Intent with extras. The "result" string
        // is parsed into a diary with fastjson; if it is absent or empty, entity remains null and
        // nothing is replaced.
        if (resultCode == Activity.RESULT_OK) {
            //requestCode v resultCode 这两个参数判断是否更新成功

            String jsonstr = data.getExtras().getString("result");
            DiaryProviderMultiEntity entity = null;
            if (jsonstr != null && !jsonstr.equals("")) {
                JSONObject object = JSON.parseObject(jsonstr);
                entity = JSON.toJavaObject(object, DiaryProviderMultiEntity.class);

            }

            switch (requestCode)

            {
                case REQUESTCODE_ADD:
                    break;
                case REQUESTCODE_EDIT:
                    if (entity != null) {
                        // Swaps in the returned diary and refreshes just that item. diaryPosition
                        // has to be a valid index into the current list, or List.set throws.
                        mAdapter.getData().set(diaryPosition, entity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }

                    break;
                case REQUESTCODE_DETAIL:
                    if (entity != null) {
                        mAdapter.getData().set(diaryPosition, entity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                case REQUESTCODE_DELETE:
                    break;
            }

        }
    }
    /**
     * 添加关注
     */
    private void addfollow(UserfollowEntity userfollow, QMUIRoundButton button) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("token", Config.userInfo.getToken());

        // Sends the follow entity serialized as JSON, with the token header.
        OkhttpMananger.getInstance().postJson("https://diaryapp.example/prod-api/app/userfollow/add",
                JSON.toJSONString(userfollow), headMap, new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errorString) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Executes on the UI thread, showing the toast with the button's
                                // context and restoring the "关注" label and clickability.
                                Toast.makeText(button.getContext(), "关注失败", Toast.LENGTH_LONG).show();
                                button.setText("关注");
                                button.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A response whose "code" is anything other than 200 (getIntValue
                                // yields 0 when it is absent) is routed through onFailure to
                                // revert the button. A code of 200 keeps it as followed.
                                if (JSON.parseObject(response).getIntValue("code") != 200) onFailure(response);
                            }
                        });
                    }
                });
    }




    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FindthreeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static FindthreeFragment newInstance(String param1, String param2) {
        // setArguments stores the Bundle so the two strings are restored if the system re-creates
        // the fragment.
        FindthreeFragment fragment = new FindthreeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FindthreeFragment() {
        // Required empty public constructor
    }


}
