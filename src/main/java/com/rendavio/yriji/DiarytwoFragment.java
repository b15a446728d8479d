/*
 * Shows the signed-in user's public, non-deleted diaries as a paged list with pull-to-refresh and
 * automatic load-more. Each row's image views open an image viewer, and its more button opens a
 * menu to edit, delete or make the diary private. initView wires the adapter and listeners and
 * starts the first load. refresh and loadMore both go through requestData, which replaces or
 * appends a page and then advances pageInfo. The fields year, pageInfo and diaryPosition carry
 * state between requests, and between the menu and onActivityResult. The static Config flag
 * isUpdateDiary lets onStart reload the list when it holds 2.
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
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.OkhttpMananger.MyCallBack;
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

import static com.rendavio.yriji.constant.Config.isUpdateDiary;
import static com.rendavio.yriji.constant.Config.userInfo;

public class DiarytwoFragment extends BaseLazyLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on EDIT and DETAIL.
     */
    private static final int REQUESTCODE_ADD = 101;
    private static final int REQUESTCODE_EDIT = 102;
    private static final int REQUESTCODE_DETAIL = 103;
    private static final int REQUESTCODE_DELETE = 104;
    /**
     * Adapter for the mixed-item list; its data list is what the edit, delete and private actions
     * overwrite in place or replace.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging state sent with every list request: refresh resets it, each successful response
     * advances it, and isFirstPage decides between replacing and appending.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Year handed to JsonToDiary with each page and then moved to the year of the last item
     * received, so the next page is parsed from where the previous one ended; it starts one past
     * the current year.
     */
    private int year;
    private int index;
    /**
     * Adapter position of the row whose menu action was last chosen; onActivityResult writes the
     * returned diary back at this position.
     */
    private int diaryPosition = 0;

    @Override
    protected void initView(View mRoot) {
        this.mRoot = mRoot;
        // Bundle.getInt returns 0 when the arguments lack an "index" key; getArguments() must not
        // be null here.
        index = getArguments().getInt("index");
        // List requests are ordered by the oid column.
        pageInfo.setOrderByColumn("oid");
        year = DateFormat.getYear() + 1;
        // Clears the shared flag that onStart checks, since the list is about to be loaded fresh
        // anyway.
        isUpdateDiary = 0;
        mSwipeRefreshLayout = mRoot.findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = mRoot.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);

        // Registers the four image slots, the book icon and the more button as child views whose
        // clicks reach the listener below.
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2,R.id.iv_img3,R.id.iv_img4, R.id.iv_book,R.id.iv_more);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The row is cast to DiaryProviderMultiEntity; imgPath is split on commas, so
                // "a.jpg,b.jpg" gives two entries, while a null or empty path leaves imgs empty.
                DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> imgs = new ArrayList<>();
                String imgPath = diary.getImgPath();
                if(imgPath!=null && !"".equals(imgPath)) {
                    imgs = Arrays.asList(imgPath.split(","));
                }
                // index picks the image to open: slots 1 to 4 map to 0 to 3, and the book icon
                // keeps 0, so it opens the first image.
                int index = 0;
                if(view.getId() == R.id.iv_img1){

                }else if(view.getId() == R.id.iv_img2){
                    index = 1;
                }else if(view.getId() == R.id.iv_img3){
                    index = 2;
                }else if(view.getId() == R.id.iv_img4){
                    index = 3;
                }else if(view.getId() == R.id.iv_book){

                }else if(view.getId() == R.id.iv_more){
                    // The more button opens a 56 by 56 dp quick-action popup on the tapped view,
                    // kept 20 dp from the screen edges, with edit, delete and private actions.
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
                                    // Remembered so onActivityResult can replace this row with the
                                    // edited diary.
                                    diaryPosition = position;
                                    Intent intentAddDiary = new Intent(getContext(), DiaryAddActivity.class);
                                    // The diary's oid goes to DiaryAddActivity as a string extra,
                                    // and the result comes back under REQUESTCODE_EDIT.
                                    intentAddDiary.putExtra("oid", String.valueOf(diary.getOid()));
                                    startActivityForResult(intentAddDiary, REQUESTCODE_EDIT);
                                }
                            }))
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.shanchu).text("删除").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // Asks for confirmation: "否" (no) only closes the dialog, and
                                    // "是" (yes) sends the delete.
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
                                                    // The request is started from a new thread, and each
                                                    // callback switches back with
                                                    // ThreadUtil.runOnUIThread before it touches views,
                                                    // the adapter or Toast.
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            Map<String, String> headers = new HashMap<>();
                                                            headers.put("token",userInfo.getToken());
                                                            // Soft delete: only oid, delete = 1 and userId are
                                                            // set on a fresh entity, which is posted as JSON to
                                                            // the update endpoint with the token header.
                                                            DiaryProviderMultiEntity diaryDelete = new DiaryProviderMultiEntity();
                                                            diaryDelete.setOid(diary.getOid());
                                                            diaryDelete.setDelete(1);
                                                            diaryDelete.setUserId(diary.getUserId());
                                                            OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/diary/update", JSON.toJSONString(diaryDelete), headers,new MyCallBack() {
                                                                @Override
                                                                public void onFailure(String e) {
                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                        public void run() {
                                                                            Toast.makeText(getContext(), "删除失败", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onSuccess(String json) {
                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                        public void run() {
                                                                            // Keeps the user's diary count in step with the
                                                                            // removed row.
                                                                            userInfo.setDiarys(userInfo.getDiarys() - 1);
                                                                            // Builds a copy without the row at position, the
                                                                            // index captured when the menu opened, and hands it
                                                                            // to setDiffNewData so DiffCallback animates the
                                                                            // removal; for example, rows [A, B, C] with position
                                                                            // 1 become [A, C].
                                                                            List<DiaryProviderMultiEntity> list = mAdapter.getData();
                                                                            List<DiaryProviderMultiEntity> newList = new ArrayList<>();
                                                                            for (int ii = 0; ii < list.size(); ii++) {
                                                                                if (position != ii) {
                                                                                    newList.add(list.get(ii));
                                                                                }
                                                                            }
                                                                            mAdapter.setDiffNewData(newList);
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
                            .addAction(new QMUIQuickAction.Action().icon(R.drawable.sijiriji).text("私密").onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    diaryPosition = position;
                                    // Same confirmation flow as delete, but the yes action changes
                                    // the diary's category.
                                    new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("提示")
                                            .setMessage("确定私密日记吗？")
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
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            Map<String, String> headers = new HashMap<>();
                                                            headers.put("token",userInfo.getToken());
                                                            // Only oid and sort = "私密" (private) are sent, so
                                                            // the update recategorises the diary rather than
                                                            // deleting it.
                                                            DiaryProviderMultiEntity diaryDelete = new DiaryProviderMultiEntity();
                                                            diaryDelete.setOid(diary.getOid());
                                                            diaryDelete.setSort("私密");
                                                            OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/diary/update", JSON.toJSONString(diaryDelete), headers,new MyCallBack() {
                                                                @Override
                                                                public void onFailure(String e) {
                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                        public void run() {
                                                                            Toast.makeText(getContext(), "私密失败", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onSuccess(String json) {
                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                        public void run() {
                                                                            // Sets the shared flag to 1; this fragment's onStart
                                                                            // reacts only to 2.
                                                                            isUpdateDiary = 1;
                                                                            // The row is removed because this list requests only
                                                                            // diaries with sort "公开" (public), so a private
                                                                            // diary no longer belongs in it.
                                                                            List<DiaryProviderMultiEntity> list = mAdapter.getData();
                                                                            List<DiaryProviderMultiEntity> newList = new ArrayList<>();
                                                                            for (int ii = 0; ii < list.size(); ii++) {
                                                                                if (position != ii) {
                                                                                    newList.add(list.get(ii));
                                                                                }
                                                                            }
                                                                            mAdapter.setDiffNewData(newList);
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
                            .show(view);
                    // Returns so that a menu tap does not also open the image viewer.
                    return;
                }
                // Opens the image viewer on imgs, starting at index, and passes the tapped view
                // along.
                ImagePhotoUtils.loadImgs(DiarytwoFragment.this, imgs, index, view);
            }
        });

        // Must be set before the delete and private handlers call setDiffNewData.
        mAdapter.setDiffCallback(new DiffCallback());

        // Shown whenever the adapter's list is empty, for example after the last diary is removed
        // or when a first page returns nothing.
        mAdapter.setEmptyView(R.layout.empty_view);

        // Shows the spinner for the first load, since refresh() itself does not turn it on; the
        // swipe listener and load-more are wired while this request is already under way.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();

        initRefreshLayout();
        initLoadMore();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page when the shared flag holds 2, clearing the flag first so the
        // reload happens only once.
        if(isUpdateDiary == 2) {
            isUpdateDiary = 0;
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0x2F, 0xDF, 0xBD));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads from the first page, and the layout is already showing
                // its spinner.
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
        // Load-more fires automatically at the end of the list, but not while the items do not
        // fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more is switched off while reloading so that a page append cannot run at the same
        // time; both callbacks in requestData turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Paging and the year carried between pages start over, so the response is handled as a
        // new first page.
        pageInfo.reset();
        year = DateFormat.getYear() + 1;
        requestData();
    }

    /**
     * Requests the next page; pageInfo was already advanced by the previous successful response.
     */
    private void loadMore() {
        requestData();
    }

    private void requestData() {
        // Queries the user's own diaries by current page, size and ordering, filtered to sort "公开"
        // (public) and delete "0", so private and deleted diaries are left out.
        Map<String, String> headers = new HashMap<>();
        headers.put("token",userInfo.getToken());
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn", pageInfo.getOrderByColumn());
        params.put("isAsc", pageInfo.getIsAsc());
        params.put("sort", "公开");
        params.put("delete", "0");

        // UrlUtils builds the GET URL from params, and the token travels in a header.
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/diary/listmy", params), headers,new MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    public void run() {
                        // On failure the spinner stops and load-more is re-enabled and marked
                        // failed; pageInfo is not advanced, so a retry asks for the same page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    public void run() {
                        // Parsed on the UI thread with the year of the last shown item; if the
                        // page has items, year moves to the year of its last item.
                        DiaryReturnEntity diaryReturnEntity = JsonToDiary.getMyDiaryReturn(json, year);
                        List<DiaryProviderMultiEntity> data = diaryReturnEntity.getDiaryProviderMultiEntities();
                        if(data!=null && data.size()>0) {
                            year = data.get(data.size() - 1).getYear();
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // A first page replaces the list, which covers refresh; later pages are
                        // appended.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(data);
                        } else {
                            mAdapter.addData(data);
                        }
                        // Example: pageSize 10 and pageNum 3 give 30, so a total of 25 ends
                        // load-more, while a total of 35 allows another page.
                        Long total = diaryReturnEntity.getTotal();
                        Long pagesizes = (long) (pageInfo.getPageSize() * pageInfo.getPageNum());

                        // If total is null, unboxing throws and the empty catch skips both calls,
                        // leaving load-more in its current state.
                        try {
                            if (total <= pagesizes) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }

                        } catch (Exception e) {

                        }
                        // Advanced after every successful response, including an empty one.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read; the "result" extra holds a diary as JSON, and a null or
        // empty string yields no entity and no change.
        if (resultCode == Activity.RESULT_OK) {
            // 获取Bundle
            Bundle bundle = data.getExtras();
            // 获取数据
            String result = bundle.getString("result");
            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
            if(result!=null && !result.equals("")) {
                JSONObject obj = JSON.parseObject(result);
                diaryProviderMultiEntity = JSON.toJavaObject(obj,DiaryProviderMultiEntity.class);
            }else{
                diaryProviderMultiEntity = null;
            }
            // Edit and detail results both overwrite the row at diaryPosition in the data list and
            // redraw only that item; other request codes are ignored.
            switch (requestCode) {
                case REQUESTCODE_EDIT:
                    if(diaryProviderMultiEntity!=null) {
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                case REQUESTCODE_DETAIL:
                    if(diaryProviderMultiEntity!=null) {
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
            }
        }
    }
    private String mParam1;
    private String mParam2;
    /**
     * Factory that stores param1 and param2 in the arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static DiarytwoFragment newInstance(String param1, String param2) {
        DiarytwoFragment fragment = new DiarytwoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Dialog style passed to create() for both confirmation dialogs.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    @Override
    protected int getLayoutId() {
        // Layout holding swipeLayout and rv_list, which initView looks up.
        return R.layout.fragment_diarytwo;
    }

    @Override
    protected String getLogTag() {
        // Tag string handed to the lazy-loading base class.
        return "LazyLog_";
    }
}
