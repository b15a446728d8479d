/*
 * Shows the signed-in user's private, non-deleted diaries as a paged, pull-to-refresh list under
 * sticky year-month headers, and lets each row be edited, deleted or made public. initView wires
 * the RecyclerView, adapter and listeners, then starts the first load. refresh resets PageInfo
 * while loadMore keeps it, and both go through requestData, whose callback replaces or appends
 * rows and then advances the page. Row actions post a partial diary object to the update endpoint
 * from a worker thread and, on success, rebuild the list without that row. Results from
 * DiaryAddActivity replace the row stored in diaryPosition, and onStart reloads whenever the
 * shared Config.isUpdateDiary flag is 1.
 */
package com.rendavio.yriji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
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
import com.rendavio.yriji.utils.DensityUtil;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryoneFragment extends BaseLazyLoadingFragment {
    /**
     * Bundle keys used by newInstance to store its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Single adapter for the whole screen; the scroll listener, sticky header lookup, click
     * handlers and every network callback all read or replace its data list.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor shared by refresh, loadMore and requestData; its page number is advanced only
     * after a successful response.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Row index of the last diary opened for edit, delete or publish, kept so onActivityResult
     * knows which row to replace.
     */
    private int diaryPosition = 0;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Holds the rows parsed from the most recent page response, whether that page replaced the
     * list or was appended to it.
     */
    List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
    private int index;
    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult; only
     * the edit and detail codes are handled there.
     */
    private final static int REQUESTCODE_ADD = 101;//新增日志的requestCode
    private static final int REQUESTCODE_EDIT = 102;//编辑日志的requestCode
    private static final int REQUESTCODE_DETAIL = 103;//日志详情的requestCode
    private static final int REQUESTCODE_DELETE = 104;//日志删除的requestCode

    /**
     * Packs both strings into the argument bundle under ARG_PARAM1 and ARG_PARAM2, so the fragment
     * can be recreated from its arguments.
     */
    public static DiaryoneFragment newInstance(String param1, String param2) {
        DiaryoneFragment fragment = new DiaryoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout hook called by BaseLazyLoadingFragment; the inflated view must contain swipeLayout
     * and rv_list, which initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diaryone;
    }

    /**
     * Tag string handed to the base class for its log output.
     */
    @Override
    protected String getLogTag() {
        return "LazyLog_";
    }

    @Override
    protected void initView(View view) {
        // Keeps the inflated root so later view lookups go through it.
        mRoot = view;
        // getArguments() must not be null here, so the fragment has to be created with an argument
        // bundle; getInt returns 0 when "index" is absent.
        index = getArguments().getInt("index");
        // Requests are ordered by the oid column and start from page 1.
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        // The flag is cleared because this method loads the list itself; a leftover 1 would make
        // onStart start a second, duplicate refresh.
        Config.isUpdateDiary=0;
        mSwipeRefreshLayout = mRoot.findViewById(R.id.swipeLayout);
        RecyclerView rv_list = mRoot.findViewById(R.id.rv_list);
        // Pauses Glide image loads while the list is moving and resumes them once it stops, so
        // fast flings do not start a load for every row that scrolls past.
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // No break here on purpose: dragging falls through to the settling case, so
                    // both states pause requests.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动的过程
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //手指放下后，持续滑动的过程（惯性）
                        Glide.with(DiaryoneFragment.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //当滑动停止时恢复加载图片
                        Glide.with(DiaryoneFragment.this).resumeRequests();
                        break;
                }
            }
        });
        // The list must have a layout manager before it can lay out rows.
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));

        //按group 分组显示
        rv_list.addItemDecoration(StickyDecoration
                .Builder
                .init(new GroupListener() {
                    // Rows with equal labels share one sticky header. For example, a diary with
                    // year 2020 and month 5 yields "2020年5月". Positions past the data, such as the
                    // load-more footer, return null and so get no group.
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        List<DiaryProviderMultiEntity> data = mAdapter.getData();
                        if (data != null && position < data.size()) {
                            return data.get(position).getYear() + "年" +
                                    data.get(position).getMonth() + "月";
                        }
                        return null;
                    }
                })
                .setDivideColor(getResources().getColor(R.color.white))
                //背景色
                .setGroupBackground(getResources().getColor(R.color.white))
                //字体颜色
                .setGroupTextColor(getResources().getColor(R.color.black))
                //高度
                .setGroupHeight(DensityUtil.dp2px(getContext(), 40))
                //字体大小
                .setGroupTextSize(DensityUtil.dp2px(getContext(), 16))
                //边距
                .setTextSideMargin(DensityUtil.dp2px(getContext(), 100))
                .build());

        // 配置适配器
        mAdapter.setAnimationEnable(true);
        // The adapter is attached first; the click ids, diff callback and empty view are then
        // configured on it.
        rv_list.setAdapter(mAdapter);
        // Only these six child views report clicks; the four image slots open the viewer and
        // iv_more opens the action popup.
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book, R.id.iv_more);
        // Image taps open the viewer at the tapped slot, while the more button opens an
        // edit/delete/publish popup anchored on the tapped view.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row; position comes from the adapter, so it indexes the
                // adapter's current data list.
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> contentImage = new ArrayList<>();
                String imgPath = diary.getImgPath();
                // Image paths are stored as one comma-separated string; for example "a.jpg,b.jpg"
                // becomes a two-item list. A null or empty value leaves the list empty.
                if (imgPath != null && !"".equals(imgPath)) {
                    contentImage = Arrays.asList(imgPath.split(","));
                }
                // Slot index that the viewer opens first, e.g. tapping iv_img3 starts at the third
                // image (index 2). Any other id keeps 0.
                int index = 0;
                if (view.getId() == R.id.iv_img1) {
                    index = 0;
                } else if (view.getId() == R.id.iv_img2) {
                    index = 1;
                } else if (view.getId() == R.id.iv_img3) {
                    index = 2;
                } else if (view.getId() == R.id.iv_img4) {
                    index = 3;
                } else if (view.getId() == R.id.iv_book) {

                } else if (view.getId() == R.id.iv_more) {
                    // Popup anchored on the tapped view with three actions. It returns right after
                    // showing, so the image viewer call below is skipped for this button.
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
                                    // Remembers the row so the edited diary returned to
                                    // onActivityResult replaces the same position.
                                    diaryPosition = position;
                                    Intent intent = new Intent(getContext(), DiaryAddActivity.class);
                                    // The diary id is sent as a String extra under "oid";
                                    // DiaryAddActivity is started for a result under
                                    // REQUESTCODE_EDIT.
                                    intent.putExtra("oid", String.valueOf(diary.getOid()));
                                    startActivityForResult(intent, REQUESTCODE_EDIT);
                                }
                            }))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.shanchu).text("删除").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // Asks for confirmation first; the "否" action only closes the
                                    // dialog and sends nothing.
                                    new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("提示")
                                            .setMessage("确定删除日记吗？")
                                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                                            .addAction("否", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                    //创建线程，发请求修改

                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The map carries the user's token and is passed to
                                                            // OkhttpMananger together with the JSON body.
                                                            Map<String, String> map = new HashMap<>();
                                                            map.put("token", Config.userInfo.getToken());

                                                            // Deletion is sent as an update: only oid, delete =
                                                            // 1 and userId are set on a fresh entity, which is
                                                            // then turned into JSON.
                                                            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                                                            diaryProviderMultiEntity.setOid(diary.getOid());
                                                            diaryProviderMultiEntity.setDelete(1);
                                                            diaryProviderMultiEntity.setUserId(diary.getUserId());
                                                            OkhttpMananger.getInstance().postJson(
                                                                    "https://diary-api.example/prod-api/app/diary/update",
                                                                    JSON.toJSONString(diaryProviderMultiEntity), map, new OkhttpMananger.MyCallBack() {
                                                                        @Override
                                                                        public void onFailure(String error) {
                                                                            // Callback work is posted to the UI thread before it
                                                                            // shows a Toast or touches the adapter.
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
                                                                                    // Decrements the shared diary count held in
                                                                                    // Config.userInfo by one for the removed diary.
                                                                                    Config.userInfo.setDiarys(Config.userInfo.getDiarys()-1);
                                                                                    List<DiaryProviderMultiEntity> data = mAdapter.getData();
                                                                                    // Copies every row except the tapped position, e.g.
                                                                                    // removing position 1 from [A, B, C] gives [A, C].
                                                                                    // setDiffNewData then compares the two lists with
                                                                                    // the DiffCallback set below.
                                                                                    List<DiaryProviderMultiEntity> listdata = new ArrayList<>();
                                                                                    for (int i = 0; i < data.size(); i++) {
                                                                                        if (position != i) {
                                                                                            listdata.add(data.get(i));
                                                                                        }
                                                                                    }
                                                                                    mAdapter.setDiffNewData(listdata);
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                        }
                                                    }).start();

                                                }
                                            })
                                            .create(mCurrentDialogStyle).show();
                                }
                            }))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.gongkairiji).text("公开").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // Same confirm-then-update flow as delete, but it marks the
                                    // diary public instead.
                                    new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("提示")
                                            .setMessage("确定公开日记吗？")
                                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                                            .addAction("否", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                    //创建线程，发请求修改

                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Map<String, String> map = new HashMap<>();
                                                            map.put("token", Config.userInfo.getToken());

                                                            // Publishing sends only oid, sort "公开" and state 0
                                                            // on a fresh entity.
                                                            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                                                            diaryProviderMultiEntity.setOid(diary.getOid());
                                                            diaryProviderMultiEntity.setSort("公开");
                                                            diaryProviderMultiEntity.setState(0);
                                                            OkhttpMananger.getInstance().postJson(
                                                                    "https://diary-api.example/prod-api/app/diary/update",
                                                                    JSON.toJSONString(diaryProviderMultiEntity), map, new OkhttpMananger.MyCallBack() {
                                                                        @Override
                                                                        public void onFailure(String error) {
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
                                                                                    // Sets the shared flag to 2; onStart here reloads
                                                                                    // only when the flag is 1.
                                                                                    Config.isUpdateDiary=2;
                                                                                    List<DiaryProviderMultiEntity> data = mAdapter.getData();
                                                                                    List<DiaryProviderMultiEntity> listdata = new ArrayList<>();
                                                                                    // The row is removed locally because requestData
                                                                                    // asks only for diaries sorted as "私密", so a public
                                                                                    // diary no longer belongs in this list.
                                                                                    for (int i = 0; i < data.size(); i++) {
                                                                                        if (position != i) {
                                                                                            listdata.add(data.get(i));
                                                                                        }
                                                                                    }
                                                                                    mAdapter.setDiffNewData(listdata);
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                        }
                                                    }).start();

                                                }
                                            })
                                            .create(mCurrentDialogStyle).show();

                                }
                            }))
                            .show(view);//这里传的 View 是点击的位置
                    return;
                }
                // Opens the image viewer on this fragment with the parsed paths, starting at the
                // chosen slot and anchored on the tapped view.
                ImagePhotoUtils.loadImgs(DiaryoneFragment.this, contentImage, index, view);
            }
        });
        // Needed before any setDiffNewData call, since the delete and publish handlers rely on it
        // to work out removed rows.
        mAdapter.setDiffCallback(new DiffCallback());
        //设置空视图
        mAdapter.setEmptyView(R.layout.empty_view);
        // refresh() does not show the spinner itself, so it is turned on here; both response paths
        // turn it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();

        // The pull-to-refresh and load-more listeners are installed after the first request has
        // already been sent.
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * Reloads from page one when the shared flag is 1, and clears the flag first so the next start
     * does not reload again.
     */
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
     * Sets the spinner colour and makes a pull-down gesture call refresh().
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //下拉监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initLoadMore() {
        // The adapter calls loadMore() when the list reaches its end and load-more is on.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Scrolling to the end starts the next page on its own, but only when the rows overflow
        // the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当前页不满一屏幕时，是否自动加载下一页
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Restarts paging from the first page, and turns load-more off until the response arrives, so
     * a page request cannot run alongside the refresh.
     */
    private void refresh() {
        // 关闭“加载更多”动画和功能，防止刷新时同时加载
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);

        // After the reset, the isFirstPage() check in the response handler picks replacing the
        // list over appending to it.
        pageInfo.reset();
        requestData();
    }

    /**
     * Does not reset paging; it requests the page number that the last successful response moved
     * to.
     */
    private void loadMore() {
        requestData();
    }

    /**
     * Sends one GET for the current page and updates the adapter from the response. The token
     * travels in a separate map, and the paging fields are built into the query through
     * UrlUtils.getUrl.
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", Config.userInfo.getToken());

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        paramMap.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        paramMap.put("orderByColumn", pageInfo.getOrderByColumn());
        paramMap.put("isAsc", pageInfo.getIsAsc());
        // The server-side filter: only diaries sorted as "私密" with delete = 0, which is why the
        // publish and delete handlers drop rows locally.
        paramMap.put("sort", "私密");
        paramMap.put("delete", "0");
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary-api.example/prod-api/app/diary/listmy", paramMap), map, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String error) {
                // On failure the spinner stops, load-more comes back on and shows its failed
                // state. The page number is not advanced, so the next attempt asks for the same
                // page.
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
                        // Parses the body into a total count and a list of diary rows, and keeps
                        // that list in the field.
                        DiaryReturnEntity diaryRetrun = JsonToDiary.getDiaryRetrun(json);
                        diaryProviderMultiEntities = diaryRetrun.getDiaryProviderMultiEntities();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Load-more is switched back on here because refresh() turned it off.
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // 判断是否有数据、有无下一页
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(diaryProviderMultiEntities);
                        } else {
                            mAdapter.addData(diaryProviderMultiEntities);
                        }
                        Long total = diaryRetrun.getTotal();
                        // Counts the rows covered up to this page. For example, with pageSize 10
                        // on page 2, now is 20; a total of 15 ends loading, while a total of 25
                        // keeps it going.
                        Long now = Long.valueOf(pageInfo.getPageSize() * pageInfo.getPageNum());
                        // A failure here is caught and ignored, and a null total also throws here
                        // when unboxed; in both cases the page still advances below.
                        try {
                            if (total <= now) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {

                        }

                        // Advances only after the page was used for the first-page check and the
                        // count above; the next loadMore then asks for the following page.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    /**
     * Applies a diary returned by the edit or detail screen to the row saved in diaryPosition.
     * Other request codes, and any result that is not RESULT_OK, leave the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the intent and its extras must be present; the diary comes back as a
            // JSON string under "result".
            String result = data.getExtras().getString("result");
            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
            // A null or empty result becomes null, and the switch below then skips the update.
            if (result != null && !result.equals("")) {
                diaryProviderMultiEntity = JSON.toJavaObject(JSON.parseObject(result), DiaryProviderMultiEntity.class);
            } else {
                diaryProviderMultiEntity = null;
            }
            switch (requestCode) {
                case REQUESTCODE_EDIT://编辑页
                    if (diaryProviderMultiEntity != null) {
                        // Replaces the row in the adapter's own list and then redraws only that
                        // position, without running the diff callback.
                        mAdapter.getData().set(diaryPosition, diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                // Same handling as the edit case: a returned diary replaces the row at
                // diaryPosition.
                case REQUESTCODE_DETAIL://详情页
                    if (diaryProviderMultiEntity != null) {
                        mAdapter.getData().set(diaryPosition, diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;

            }
        }


    }
}
