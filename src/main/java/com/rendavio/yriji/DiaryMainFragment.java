/*
 * Shows the signed-in user's diaries as a paged list grouped by month, with pull-to-refresh and
 * automatic load-more, fetched with the user's token through OkhttpMananger. requestData builds
 * its query from the shared pageInfo: refresh resets it to the first page, and each successful
 * response either replaces or appends the adapter data and then advances the page. Tapping a row's
 * images opens a preview. Its menu button offers edit, delete or publish; edit opens
 * DiaryAddActivity, while delete and publish post an update and patch the list in place.
 * Config.isUpdateDiary is shared state: initView clears it, onStart reloads when it equals 1, and
 * a successful publish sets it to 2.
 */
package com.rendavio.yriji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.DensityUtil;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StringUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing the user's diaries.
 * Use the {@link DiaryMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiaryMainFragment extends BaseLazyLoadingFragment {

    /**
     * Request codes matched in onActivityResult, where both EDIT and DETAIL replace the row at
     * diaryPosition with the diary returned by the started activity.
     */
    private static final int REQUESTCODE_ADD = 101;
    private static final int REQUESTCODE_EDIT = 102;
    private static final int REQUESTCODE_DETAIL = 103;

    /**
     * Opened from the header's iv_more button to show the left-side drawer.
     */
    private DrawerLayout drawerLayout;
    private ImageView iv_more;
    //header
    private TextView tv_diary;
    private ImageView iv_shaixuan;
    private TextView tv_day;//日期
    private QMUIGroupListView mGroupListView;
    //swipelayout
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created with the fragment so the sticky-header listener and the row click handlers can read
     * getData() as soon as the list is built; every row is a DiaryProviderMultiEntity.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    /**
     * Holds only the most recently received page of diaries; each successful request overwrites it
     * before it is set or appended to the adapter.
     */
    List<DiaryProviderMultiEntity> diaryProviderMultiEntities;

    //上啦加载
    private PageInfo pageInfo = new PageInfo();
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Adapter index of the row last acted on from its quick-action menu. onActivityResult writes
     * the returned diary back at this index, so it must still point at the same row when the
     * result arrives.
     */
    private int diaryPosition = 0;

    private static final int REQUESTCODE_DELETE = 104;


    /**
     * Android needs a public no-argument constructor to recreate fragments; callers are expected
     * to use newInstance so the arguments bundle is set.
     */
    public DiaryMainFragment() {}

    /**
     * Packs both strings into a new arguments Bundle under ARG_PARAM1 and ARG_PARAM2 and attaches
     * it with setArguments before returning.
     */
    public static DiaryMainFragment newInstance(String param1, String param2) {
        DiaryMainFragment fragment = new DiaryMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Wiring order matters here: the header views, list, decoration and adapter are all set up
     * before the first refresh, and the refresh and load-more listeners are attached only after
     * that first request has been started.
     */
    @Override
    protected void initView(View mRoot) {
        // The root is kept on the base-class field so every later findViewById in this method
        // searches the inflated layout.
        this.mRoot = mRoot;
        drawerLayout = this.mRoot.findViewById(R.id.drawer_layout);
        iv_more = this.mRoot.findViewById(R.id.iv_more);
        tv_diary = this.mRoot.findViewById(R.id.tv_diary);
        iv_shaixuan = this.mRoot.findViewById(R.id.iv_shaixuan);
        //日期
        tv_day = this.mRoot.findViewById(R.id.tv_day);
        tv_day.setText(StringUtils.autoGenericCode(DateFormat.getDay(), 2L));
        // Tapping the title opens a list popup with three diary filters. Picking one only changes
        // the title text; this handler does not trigger a reload.
        tv_diary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] listItems = new String[]{
                        "全部日记",
                        "私密日记",
                        "公开日记",
                };
                ArrayList<String> strings = new ArrayList<>();
                Collections.addAll(strings, listItems);
                final ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, strings);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // mNormalPopup is assigned before show is called below, so it refers to
                        // this popup by the time an item is tapped.
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                        // position can index listItems directly because the adapter was filled
                        // from the same array in the same order.
                        tv_diary.setText(listItems[position]);
                    }
                };
                // The popup is 200 by 300 dp and is preferably placed above the tapped title,
                // shifted 5 dp when it appears there. The reference is kept in mNormalPopup so the
                // item listener can dismiss it.
                mNormalPopup = QMUIPopups.listPopup(getContext(),
                        QMUIDisplayHelper.dp2px(getContext(), 200),
                        QMUIDisplayHelper.dp2px(getContext(), 300),
                        adapter,
                        onItemClickListener)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                        .preferredDirection(QMUIPopup.DIRECTION_TOP)
                        .shadow(true)
                        .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                        .skinManager(QMUISkinManager.defaultInstance(getContext()))
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                mNormalPopup.show(v);
            }
        });
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The header's more button only opens the drawer from the left edge.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // The list is sorted by oid starting at page 1. The update flag is cleared because this
        // method runs its own initial load below, and onStart reloads only when the flag is 1.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = this.mRoot.findViewById(R.id.swipeLayout);
        RecyclerView rv_list = this.mRoot.findViewById(R.id.rv_list);
        // Glide requests are paused while the list is dragged or flinging; SETTLING falls through
        // to the same pause. They resume once scrolling is idle, so image decoding does not
        // compete with the scroll.
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(DiaryMainFragment.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(DiaryMainFragment.this).resumeRequests();
                        break;
                }
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Sticky headers group rows by the text year + "年" + month + "月", so adjacent rows with
        // the same year and month share one header. Positions past the data, such as the load-more
        // footer, return null instead of reading past the end of the list.
        rv_list.addItemDecoration(StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (position < mAdapter.getData().size())
                            //获取组名，用于判断是否是同一组
                            return mAdapter.getData().get(position).getYear() + "年" + mAdapter.getData().get(position).getMonth() + "月";
                        return null;
                    }
                })
                .setDivideColor(getResources().getColor(R.color.white))
                .setGroupBackground(getResources().getColor(R.color.white))
                .setGroupTextColor(getResources().getColor(R.color.black))
                .setGroupHeight(DensityUtil.dp2px(getContext(), 40))
                .setGroupTextSize(DensityUtil.dp2px(getContext(), 16))
                .setTextSideMargin(DensityUtil.dp2px(getContext(), 10))
                .build());
        // Items animate on insertion, and child clicks are delivered only for the view IDs
        // registered below.
        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book, R.id.iv_more);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position is the tapped row's index in the adapter data. A non-empty imgPath is
                // treated as a comma-separated list, so "a.jpg,b.jpg" gives two entries, while a
                // null or empty path leaves the list empty.
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> strings = new ArrayList<>();
                String imgPath = diary.getImgPath();
                if (imgPath != null && !"".equals(imgPath)) {
                    strings = Arrays.asList(imgPath.split(","));
                }
                // i becomes the index of the tapped thumbnail in that list; iv_img3, for example,
                // gives 2. iv_book leaves i at 0 and falls through to the preview, while iv_more
                // shows a menu and returns before it.
                int i = 0;
                if (view.getId() == R.id.iv_img1) {
                    i = 0;
                } else if (view.getId() == R.id.iv_img2) {
                    i = 1;
                } else if (view.getId() == R.id.iv_img3) {
                    i = 2;
                } else if (view.getId() == R.id.iv_img4) {
                    i = 3;
                } else if (view.getId() == R.id.iv_book) {
                } else if (view.getId() == R.id.iv_more) {
                    // A quick-action menu with 56 dp items, kept 20 dp from the screen edges,
                    // offers edit, delete and publish for the row anchored at the tapped button.
                    QMUIPopups.quickAction(getContext(),
                            QMUIDisplayHelper.dp2px(getContext(), 56),
                            QMUIDisplayHelper.dp2px(getContext(), 56))
                            .shadow(true)
                            .skinManager(QMUISkinManager.defaultInstance(getContext()))
                            .edgeProtection(QMUIDisplayHelper.dp2px(getContext(), 20))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.bianji).text("编辑").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    // The row index is recorded so the REQUESTCODE_EDIT result
                                    // replaces this row. The diary's oid is passed as a string
                                    // extra so the editor can identify it.
                                    diaryPosition = position;
                                    Intent intent = new Intent(getContext(), DiaryAddActivity.class);
                                    intent.putExtra("oid", String.valueOf(diary.getOid()));
                                    startActivityForResult(intent, REQUESTCODE_EDIT);
                                }
                            }))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.shanchu).text("删除").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // A confirmation dialog is shown first; the negative action
                                    // only dismisses it.
                                    QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("提示")
                                            .setMessage("确定删除日记吗？")
                                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                                            .addAction("否", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    // The positive action is added separately and placed at index
                                    // 0. The network request starts on a new thread, and both
                                    // callbacks move back to the UI thread through ThreadUtil
                                    // before touching views or showing a toast.
                                    messageDialogBuilder.addAction(0,"是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Map<String, String> headers = new HashMap<>();
                                                    headers.put("token", Config.userInfo.getToken());
                                                    // The update body is a fresh entity carrying only
                                                    // oid, a delete flag of 1 and userId, serialized
                                                    // with fastjson. The row is marked deleted through
                                                    // the update endpoint, and requestData later asks
                                                    // only for delete=0.
                                                    DiaryProviderMultiEntity entity = new DiaryProviderMultiEntity();
                                                    entity.setOid(diary.getOid());
                                                    entity.setDelete(1);
                                                    entity.setUserId(diary.getUserId());
                                                    OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/diary/update", JSON.toJSONString(entity), headers, new OkhttpMananger.MyCallBack() {
                                                        @Override
                                                        public void onFailure(String message) {
                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onSuccess(String json) {
                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // On success, the cached diary count drops by one. A
                                                                    // new list is built without the row at the captured
                                                                    // position, so with five rows and position 2, rows
                                                                    // 0, 1, 3 and 4 remain. setDiffNewData then uses
                                                                    // DiffCallback to animate just the removal.
                                                                    Config.userInfo.setDiarys(Config.userInfo.getDiarys()-1);
                                                                    List<DiaryProviderMultiEntity> data = mAdapter.getData();
                                                                    List<DiaryProviderMultiEntity> newData=new ArrayList<>();
                                                                    for(int i=0;i<data.size();i++){
                                                                        if(position!=i){
                                                                            newData.add(data.get(i));
                                                                        }
                                                                    }
                                                                    mAdapter.setDiffNewData(newData);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }).create(mCurrentDialogStyle).show();
                                }
                            }))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.gongkairiji).text("公开").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // This dialog has the same confirm structure as delete, but
                                    // the positive action publishes the diary instead.
                                    QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("提示")
                                            .setMessage("确定公开日记吗？")
                                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                                            .addAction("否", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    messageDialogBuilder.addAction(0,"是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Map<String, String> headers = new HashMap<>();
                                                    headers.put("token", Config.userInfo.getToken());
                                                    // The publish body carries only the oid, the sort
                                                    // label shown in the toast text for public diaries,
                                                    // and a state of 0.
                                                    DiaryProviderMultiEntity entity = new DiaryProviderMultiEntity();
                                                    entity.setOid(diary.getOid());
                                                    entity.setSort("公开");
                                                    entity.setState(0);
                                                    OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/diary/update", JSON.toJSONString(entity), headers, new OkhttpMananger.MyCallBack() {
                                                        @Override
                                                        public void onFailure(String message) {
                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(getContext(), "公开失败", Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onSuccess(String json) {
                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Setting the shared flag to 2 signals other
                                                                    // screens; onStart here reacts only to 1. The local
                                                                    // row's sort is updated and only that item is
                                                                    // redrawn, without a reload.
                                                                    Config.isUpdateDiary=2;
                                                                    diary.setSort("公开");
                                                                    mAdapter.notifyItemChanged(position);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }).create(mCurrentDialogStyle).show();
                                }
                            }))
                            .show(view);
                    // Returning here keeps the menu tap from also opening the image preview below.
                    return;
                }
                // Opens the preview over all of the row's images, starting at index i and using
                // the tapped view.
                ImagePhotoUtils.loadImgs(DiaryMainFragment.this, strings, i, view);
            }
        });
        // setDiffNewData in the delete path relies on this DiffCallback. The empty view appears
        // whenever the adapter has no data, including after a failed first load.
        mAdapter.setDiffCallback(new DiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view);

        // The spinner is turned on by hand because a programmatic refresh does not show it; the
        // request callbacks turn it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        initRefreshLayout();
        initLoadMore();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Config.isUpdateDiary == 1) {
            Config.isUpdateDiary = 0;
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    /**
     * The dialog style is passed to create() for both confirm dialogs. The popup reference lets
     * the filter list dismiss itself.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    private QMUIPopup mNormalPopup;


    /**
     * 初始化刷新组件
     */
    private void initRefreshLayout(){
        // Sets the spinner colour. A swipe calls refresh, which resets paging before requesting.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //设置刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    /**
     * 初始化加载更多
     */
    private void initLoadMore(){
        //设置加载监听
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            // When the footer becomes visible, the load-more module calls this listener, which
            // requests the next page from pageInfo.
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        //是否自动加载更多（adapter已经实现自动加载）
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当数据没有满页时，是否显示加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }
    /**
     * 刷新数据
     */
    private void refresh(){
        // Load-more is disabled while the page is reset, so the footer cannot start a parallel
        // request for a different page. Both request callbacks turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }
    /**
     * 加载更多数据
     */
    private void loadMore(){
        // This requests whatever page pageInfo currently holds; each successful response has
        // already advanced it with nextPage.
        requestData();
    }

    /**
     * 请求数据的方法
     */
    private void requestData(){
        // Each request sends the user's token as a header, plus paging, sort column, direction and
        // delete=0 as query parameters that UrlUtils joins onto the list endpoint.
        Map<String,String> headers=new HashMap<>();
        headers.put("token",Config.userInfo.getToken());
        Map<String,String> params=new HashMap<>();
        params.put("pageNum",String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize",String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn",pageInfo.getOrderByColumn());
        params.put("isAsc",pageInfo.getIsAsc());
        params.put("delete","0");
        String url = UrlUtils.getUrl("https://api.example/prod-api/app/diary/listmy", params);
        OkhttpMananger.getInstance().get(url, headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the spinner stops, load-more is turned back on and the
                        // footer is marked as failed. pageInfo is not advanced, so a retry asks
                        // for the same page.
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
                        // The response is parsed on the UI thread, then the spinner stops and
                        // load-more is turned back on before the data is applied.
                        DiaryReturnEntity diaryRetrun = JsonToDiary.getDiaryRetrun(json);
                        diaryProviderMultiEntities = diaryRetrun.getDiaryProviderMultiEntities();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // After a reset, isFirstPage is true and setList replaces all rows; any
                        // later page is appended with addData.
                        if(pageInfo.isFirstPage()){
                            mAdapter.setList(diaryProviderMultiEntities);
                        }else{
                            mAdapter.addData(diaryProviderMultiEntities);
                        }
                        // Rows shown so far are estimated as pageSize times pageNum. With a page
                        // size of 10 on page 3 and a total of 25, 30 is at least 25, so the footer
                        // ends. With a total of 40 it completes, so the next page can load.
                        Long total = diaryRetrun.getTotal();
                        Long showCount= (long) (pageInfo.getPageSize() * pageInfo.getPageNum());
                        try {
                            if(total<=showCount){
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            }else{
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }catch (Exception e){
                        }
                        // The page advances only after this comparison, so showCount is based on
                        // the page just received and the next loadMore asks for the following one.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. The "result" extra is parsed with fastjson into a diary;
     * a null or empty string yields null, and the list is then left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            String diaryJson = bundle.getString("result");
            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
            if (diaryJson == null || diaryJson.equals("")) {
                diaryProviderMultiEntity = null;
            } else {
                JSONObject jsonObject = JSON.parseObject(diaryJson);
                diaryProviderMultiEntity = JSON.toJavaObject(jsonObject, DiaryProviderMultiEntity.class);
            }
            switch (requestCode){
                case REQUESTCODE_EDIT:
                    if(diaryProviderMultiEntity!=null){
                        // The returned diary replaces the row at diaryPosition in the adapter's
                        // own list, and only that item is redrawn, keeping the scroll position and
                        // loaded pages.
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                case REQUESTCODE_DETAIL:
                    if(diaryProviderMultiEntity!=null){
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
            }
        }
    }

    /**
     * getLogTag supplies the tag used by the lazy-loading base class. getLayoutId names the drawer
     * layout that is inflated and handed to initView.
     */
    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diary_main_dawer;
    }

}
