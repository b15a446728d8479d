/*
 * Shows the signed-in user's own diary entries as a paged list under sticky year-and-month
 * headers, and lets the user open images, edit an entry, delete it or switch it between public and
 * private. initView wires up the list, adapter, headers, pull-to-refresh and load-more, then
 * starts the first load. refresh and loadMore both lead into requestData, which reads the shared
 * pageInfo cursor and advances it after each successful page. Delete and visibility changes post
 * to the server from a new thread and apply their results inside ThreadUtil.runOnUIThread, either
 * by rebuilding the adapter list or by calling refresh. Edits come back through onActivityResult,
 * which overwrites the row at diaryPosition, so that field must be set before an edit screen
 * starts. Full reloads are also triggered by a broadcast receiver, registered in initView and
 * unregistered in onDestroy, and by the shared Config.isUpdateDiary flag checked in onStart.
 */
package com.rendavio.yriji.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.rendavio.yriji.DiaryAddActivity;
import com.rendavio.yriji.R;
import com.rendavio.yriji.activity.aCalendarActivity;
import com.rendavio.yriji.activity.aDiaryAddActivity;
import com.rendavio.yriji.activity.aTagActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.fragmenthelper.BaseLazyLoadingFragment;
import com.rendavio.yriji.my.ShezhiActivity;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.search.SearchActivity;
import com.rendavio.yriji.utils.DensityUtil;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link aDiaryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class aDiaryFragment extends BaseLazyLoadingFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with ARG_PARAM1, this is a bundle key that newInstance writes its strings under.
     */
    private static final String ARG_PARAM2 = "param2";
    //创建日记请求码
    private static final int REQUESTCODE_ADD = 101;
    //编辑日记请求码
    private static final int REQUESTCODE_EDIT = 102;
    //查看详情请求码
    private static final int REQUESTCODE_DETAIL = 103;
    //删除日记请求码
    private static final int REQUESTCODE_DELETE = 104;

    private String mParam1;
    private String mParam2;

    private  SwipeRefreshLayout mSwipeRefreshLayout ;//刷新控件
    /**
     * Holds only the page most recently parsed in requestData and is overwritten on each
     * successful load; the full list shown on screen lives in mAdapter's data.
     */
    List<DiaryProviderMultiEntity> diaryProviderMultiEntities;//多类型显示日记实体
    /**
     * Created when the field is initialized, so the sticky-header GroupListener and every click
     * callback can read its data. Positions in its data list are the indexes used by the edit,
     * delete and visibility actions.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();//adapter
    /**
     * Shared paging cursor. refresh resets it, and requestData reads the page number and size from
     * it, then calls nextPage after each success. As a result, pageNum points at the next page to
     * fetch once a load has finished.
     */
    private PageInfo pageInfo=new PageInfo();//分页信息
    /**
     * Adapter index of the entry last acted on. The quick-action and long-press handlers set it,
     * and onActivityResult reads it to know which row to replace, so it must be assigned before an
     * edit activity is started.
     */
    private int diaryPosition=0;//日记下标
    private ImageView ivAdd;
    /**
     * Dialog theme passed to create() by every confirmation dialog in this class.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay; callers supply values through newInstance instead.
     */
    public aDiaryFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment aDiaryFragment.
     */
    public static aDiaryFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle rather than in fields, so they survive when
        // the system re-creates the fragment.
        aDiaryFragment fragment = new aDiaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies the layout the base class inflates. initView looks up iv_add, swipeLayout and
     * rv_list in it, so the layout must contain all three ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_a_diary;
    }

    /**
     * Builds the whole screen and ends by starting a load. refresh runs before initRefreshLayout
     * and initLoadMore, and refresh disables load-more until requestData answers, so no next-page
     * request can start during the first load.
     */
    @Override
    protected void initView(View mRoot) {
        // The add icon does not open an editor. It opens the navigation popup built in
        // showRightPopub.
        ivAdd = (ImageView) mRoot.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightPopub(v);
            }
        });
        // Keeps the root view in the inherited mRoot field.
        this.mRoot = mRoot;
        // Entries are ordered by oid. requestData sends this as orderByColumn, together with the
        // isAsc value held by pageInfo.
        pageInfo.setOrderByColumn("oid");//排序字段
        pageInfo.setPageNum(1);//页码
        // Clears the shared update flag so that onStart does not start a second reload on top of
        // the one this method starts below.
        Config.isUpdateDiary=0;
        //下拉刷新控件
        mSwipeRefreshLayout =(SwipeRefreshLayout)mRoot.findViewById(R.id.swipeLayout);
        //列表控件
        RecyclerView recyclerView=(RecyclerView)mRoot.findViewById(R.id.rv_list);
        //滑动时暂停图片请求，停止滑动时启用图片请求
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling. Only IDLE resumes Glide, so
                // images skipped during a fling load once the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(aDiaryFragment.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(aDiaryFragment.this).resumeRequests();
                }
            }
        });
        // Vertical single-column list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row's header text is built from its entry's year and month. For example, year Y and
        // month M give "Y年M月", so entries from the same month produce the same label.
        recyclerView.addItemDecoration(StickyDecoration.Builder
                .init(new GroupListener() {//GroupListener接口用于获取组名，根据position获取匹配的组名
                    // Called with adapter positions, which can include rows past the data list,
                    // such as the load-more footer.
                    @Override
                    public String getGroupName(int position) {
                        //通过位置获取组名
                        if (mAdapter.getData() != null && position <mAdapter.getData().size()) {
                         // Joins the entry's year and month with the 年 and 月 characters to form
                         // the header label.
                         return mAdapter.getData().get(position).getYear() + "年" +mAdapter.getData().get(position).getMonth()+"月";
                        }
                        // Positions at or past the data size get null instead of causing an
                        // out-of-range get.
                        return null;
                    }
                }).setDivideColor(getResources().getColor(R.color.white)).setGroupBackground(getResources().getColor(R.color.white)).setGroupTextColor(getResources().getColor(R.color.primary2))
                .setGroupHeight(DensityUtil.dp2px(getContext(),40)).setGroupTextSize(DensityUtil.dp2px(getContext(),12)).setTextSideMargin(DensityUtil.dp2px(getContext(),20)).build());

        //adapter动画
        mAdapter.setAnimationEnable(true);
        //绑定adapter
        recyclerView.setAdapter(mAdapter);
        //单击图片等事件
        mAdapter.addChildClickViewIds(R.id.iv_img1,R.id.iv_img2,R.id.iv_img3,R.id.iv_img4,R.id.iv_book,R.id.iv_more);
        // Image taps open the photo viewer at the matching image index, and the book icon opens it
        // at the first image. The more icon instead shows a quick action with edit, delete and
        // publish, then returns early.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,final int position) {
                //adapter中的日记实体
                final DiaryProviderMultiEntity diary=(DiaryProviderMultiEntity)adapter.getData().get(position);
                // Stays empty when the entry has no image path, so the viewer then receives an
                // empty list.
                List strs = new ArrayList();
                String imgUrl=diary.getImgPath();//获取图床url
                //分割出url
                if(imgUrl!=null&&!"".equals(imgUrl))
                {
                    // imgPath is a comma-separated list of URLs. For example, "a,b,c" splits into
                    // three entries, and tapping iv_img2 opens the viewer at index 1, which is
                    // "b".
                    strs=Arrays.asList(imgUrl.split(","));
                }
                //根据点击id设定查看图片下标
                int index=0;
                // The four thumbnails map in order to indexes 0 through 3 of the split list.
                if (view.getId() == R.id.iv_img1) {
                    index=0;
                } else if (view.getId() == R.id.iv_img2) {
                    index=1;
                } else if (view.getId() == R.id.iv_img3) {
                    index=2;
                } else if (view.getId() == R.id.iv_img4) {
                    index=3;
                } else if (view.getId() == R.id.iv_book) {
                    // The book icon shares index 0 with the first thumbnail.
                    index=0;
                } else if (view.getId() == R.id.iv_more) {
                    // Builds the quick action for this row, with each action's size given as 56dp
                    // by 56dp and a 20dp edge protection.
                    final QMUIQuickAction quickAction = QMUIPopups.quickAction(getContext(),
                            QMUIDisplayHelper.dp2px(getContext(), 56),
                            QMUIDisplayHelper.dp2px(getContext(), 56));
                    quickAction.shadow(true);
                    quickAction.skinManager(QMUISkinManager.defaultInstance(getContext()));
                    quickAction.edgeProtection(QMUIDisplayHelper.dp2px(getContext(), 20));
                    // Edit stores the row index in diaryPosition before launching, because
                    // onActivityResult uses it to replace this row. The oid is passed as a string
                    // extra, and this path opens DiaryAddActivity.
                    quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.bianji).text("编辑").onClick(
                            new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int actionPosition) {
                                    quickAction.dismiss();
                                    diaryPosition=position;
                                    //点击跳转编辑界面
                                    Intent intent = new Intent(getContext(), DiaryAddActivity.class);
                                    intent.putExtra("oid", String.valueOf(diary.getOid()));
                                    // The result comes back to onActivityResult under
                                    // REQUESTCODE_EDIT.
                                    startActivityForResult(intent, REQUESTCODE_EDIT);
                                }
                            }
                    ));
                    // Delete repeats the logic of onClickDelete inline: first a yes/no dialog,
                    // then a soft-delete update request for this entry.
                    quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.shanchu).text("删除").onClick(
                            new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int actionPosition) {
                                    quickAction.dismiss();
                                    //删除日记
                                    diaryPosition=position;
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
                                                    // The request is started on a new thread. Both
                                                    // callbacks switch back with
                                                    // ThreadUtil.runOnUIThread before showing a Toast or
                                                    // touching the adapter.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //创建请求
                                                            Map<String, String> map_headers = new HashMap<>();
                                                            map_headers.put("token", Config.userInfo.getToken());
                                                            // The body is built from a fresh entity with only
                                                            // oid, the delete flag 1 and userId set, rather than
                                                            // sending the full diary that was tapped.
                                                            DiaryProviderMultiEntity diaryProviderMultiEntity=new DiaryProviderMultiEntity();
                                                            diaryProviderMultiEntity.setOid(diary.getOid());
                                                            diaryProviderMultiEntity.setDelete(1);
                                                            diaryProviderMultiEntity.setUserId(diary.getUserId());
                                                            OkhttpMananger.getInstance().postJson("https://diary-api.example/prod-api/app/diary/update",
                                                                    JSON.toJSONString(diaryProviderMultiEntity),map_headers, new OkhttpMananger.MyCallBack() {
                                                                        @Override
                                                                        public void onFailure(String e) {
                                                                            //请求失败
                                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    Toast.makeText(getContext(),"删除失败",Toast.LENGTH_LONG).show();
                                                                                }
                                                                            });

                                                                        }

                                                                        @Override
                                                                        public void onSuccess(String json) {
                                                                            //请求成功
                                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // Lowers the user's cached diary count by one for
                                                                                    // each successful delete.
                                                                                    Config.userInfo.setDiarys(Config.userInfo.getDiarys()-1);
                                                                                    List olddata=mAdapter.getData();
                                                                                    // Copies every row except the deleted position and
                                                                                    // hands the result to setDiffNewData, so
                                                                                    // DiffCallback animates the removal without a server
                                                                                    // reload. For example, with 5 rows and position 2,
                                                                                    // rows 0, 1, 3 and 4 remain.
                                                                                    List news=new ArrayList();
                                                                                    for(int i=0;i<olddata.size();i++)
                                                                                    {
                                                                                        if(position!=i)
                                                                                        {
                                                                                            news.add(olddata.get(i));
                                                                                        }
                                                                                    }
                                                                                    //刷新adapter
                                                                                    mAdapter.setDiffNewData(news);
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
                            }
                    ));
                    // Publish always sends sort "公开" with state 0. Unlike the bottom sheet, it
                    // never switches an entry back to private.
                    quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.gongkairiji).text("公开").onClick(
                            new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int actionPosition) {//公开日记
                                    quickAction.dismiss();
                                    diaryPosition=position;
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
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //创建请求
                                                            Map<String, String> map_headers = new HashMap<>();
                                                            map_headers.put("token", Config.userInfo.getToken());
                                                            DiaryProviderMultiEntity diaryProviderMultiEntity=new DiaryProviderMultiEntity();
                                                            diaryProviderMultiEntity.setOid(diary.getOid());
                                                            diaryProviderMultiEntity.setSort("公开");
                                                            diaryProviderMultiEntity.setState(0);
                                                            OkhttpMananger.getInstance().postJson("https://diary-api.example/prod-api/app/diary/update",
                                                                    JSON.toJSONString(diaryProviderMultiEntity),map_headers, new OkhttpMananger.MyCallBack() {
                                                                        @Override
                                                                        public void onFailure(String e) {
                                                                            //请求失败
                                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    Toast.makeText(getContext(),"公开失败",Toast.LENGTH_LONG).show();
                                                                                }
                                                                            });

                                                                        }
                                                                        @Override
                                                                        public void onSuccess(String json) {
                                                                            //请求成功
                                                                            ThreadUtil.runOnUIThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // Sets the shared flag to 2 so that the next onStart
                                                                                    // reloads the list. Meanwhile, the row is patched in
                                                                                    // place and redrawn at once.
                                                                                    Config.isUpdateDiary=2;
                                                                                    diary.setSort("公开");
                                                                                    //刷新adapter
                                                                                    mAdapter.notifyItemChanged(position);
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
                            }
                    ));
                    // Anchors the quick action to the tapped more icon. The return keeps the image
                    // viewer below from opening.
                    quickAction.show(view);
                    return;
                }
                // Only image and book taps reach this point. They open the viewer with the split
                // URL list and the chosen start index.
                ImagePhotoUtils.loadImgs(aDiaryFragment.this, strs, index, view);
            }
        });

        //长按弹出操作窗口
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            // Returning true marks the long press as handled. The row index is recorded first so
            // the bottom-sheet actions act on the right entry.
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //日记实体传入长按事件
                diaryPosition=position;
                // The entity is passed to the sheet so its actions can read oid, userId and sort.
                final DiaryProviderMultiEntity diary=(DiaryProviderMultiEntity)adapter.getData().get(position);
                //底部弹窗
                showSimpleBottomSheetList(true, true, false, "操作", 3, true, false,diary);
                return true;
            }
        });

        //设置数据差异比较回调
        mAdapter.setDiffCallback(new DiffCallback());
        //无数据页面
        mAdapter.setEmptyView(R.layout.empty_view);
        // Replaces the adapter's default footer with a custom one for load more.
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView()); // 设置自定义的LoadMoreView
        //显示正在刷新
        mSwipeRefreshLayout.setRefreshing(true);
        //加载日记请求
        refresh();
        //刷新初始化
        initRefreshLayout();
        //加载更多初始化
        initLoadMore();
        //注册刷新日记广播接收器
        registerFrashReceiver();
    }

    /**
     * Builds a bottom sheet with three items added in a fixed order: edit, delete, and the
     * opposite of the current visibility. The click position is matched directly against that
     * order, so the addItem calls and the switch cases must change together.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean addHeaderAndFooter, CharSequence title, int checkedIndex, boolean allowDragDismiss , boolean showStateForItemClick, final DiaryProviderMultiEntity diary) {
        //底部菜单实体
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        //菜单创造
        builder.setGravityCenter(gravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setTitle(title)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDragDismiss)
                .setNeedRightMark(showStateForItemClick)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        //根据点击事件弹出编辑删除弹窗
                        dialog.dismiss();
                        // Positions 0, 1 and 2 correspond to the three addItem calls below.
                        switch (position)
                        {
                            case 0://编辑日记
                                //点击跳转编辑界面
                                Intent intent;
                                // This path opens aDiaryAddActivity, but it returns under the same
                                // REQUESTCODE_EDIT as the quick-action edit.
                                intent = new Intent(getContext(), aDiaryAddActivity.class);
                                intent.putExtra("oid", String.valueOf(diary.getOid()));
                                startActivityForResult(intent, REQUESTCODE_EDIT);
                                break;
                            case 1://删除
                                //删除日记
                                onClickDelete(diaryPosition,diary);
                                break;
                            case 2://公开/私密
                                // The target state is the opposite of the current sort. An entry
                                // whose sort equals "公开" gets "私密", and anything else gets "公开",
                                // including a null sort, because equals is called on the literal.
                                String  sts= "公开".equals(diary.getSort())?"私密":"公开";
                                //修改公开/私密
                                onClickUpdateSort(diaryPosition,diary,sts);
                                break;
                        }
                    }
                });
        if (showStateForItemClick) {
            builder.setCheckedIndex(40);
        }
        //根据公开/私密改变按钮文字
        String sts= "公开".equals(diary.getSort())?"私密":"公开";
        //添加按钮
        builder.addItem("编辑");
        builder.addItem("删除");
        builder.addItem("设置"+sts);
        // Items must all be added before build, since the sheet is built and shown in one step.
        builder.build().show();
    }
    //刷新接收器
    BroadcastReceiver frashReceive =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared with the same string that registerFrashReceiver puts in its
            // filter.
            if(intent.getAction().equals("Action_Flash_Diary"))
            {
                //刷新列表
                refresh();
            }
        }
    };
    //删除日记
    public void onClickDelete(final int position,final DiaryProviderMultiEntity diary) {
        //为本用户删除日记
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
                        // Runs only after the user confirms. position is the adapter index
                        // recorded when the sheet opened, and it decides which row is dropped on
                        // success.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //创建请求
                                Map<String, String> map_headers = new HashMap<>();
                                map_headers.put("token", Config.userInfo.getToken());
                                // As in the quick-action delete, the body carries only oid, delete
                                // flag 1 and userId.
                                DiaryProviderMultiEntity diaryProviderMultiEntity=new DiaryProviderMultiEntity();
                                diaryProviderMultiEntity.setOid(diary.getOid());
                                diaryProviderMultiEntity.setDelete(1);
                                diaryProviderMultiEntity.setUserId(diary.getUserId());
                                OkhttpMananger.getInstance().postJson("https://diary-api.example/prod-api/app/diary/update",
                                        JSON.toJSONString(diaryProviderMultiEntity),map_headers, new OkhttpMananger.MyCallBack() {
                                            @Override
                                            public void onFailure(String e) {
                                                //请求失败
                                                ThreadUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // On failure only a Toast is shown, and the list and
                                                        // cached count stay unchanged.
                                                        Toast.makeText(getContext(),"删除失败",Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onSuccess(String json) {
                                                //请求成功
                                                ThreadUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Keeps the cached diary count in step with the
                                                        // removed row.
                                                        Config.userInfo.setDiarys(Config.userInfo.getDiarys()-1);
                                                        List olddata=mAdapter.getData();
                                                        List news=new ArrayList();
                                                        // Builds a new list that skips position, so
                                                        // setDiffNewData can animate the single removal.
                                                        for(int i=0;i<olddata.size();i++)
                                                        {
                                                            if(position!=i)
                                                            {
                                                                news.add(olddata.get(i));
                                                            }
                                                        }
                                                        //刷新adapter
                                                        mAdapter.setDiffNewData(news);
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
    //设置日记状态公开或私密
    public void onClickUpdateSort(final int position, final DiaryProviderMultiEntity diary,final String  sts) {
        //为本用户设置日记公开或私密
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("提示")
                .setMessage("确定"+"设置"+sts+"日记吗？")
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
                        // After confirmation, this posts sort=sts and state=0 for the entry's oid.
                        // On success the whole list is reloaded through refresh instead of
                        // patching one row.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //创建请求
                                Map<String, String> map_headers = new HashMap<>();
                                map_headers.put("token", Config.userInfo.getToken());
                                DiaryProviderMultiEntity diaryProviderMultiEntity=new DiaryProviderMultiEntity();
                                diaryProviderMultiEntity.setOid(diary.getOid());
                                // sts is either "公开" or "私密", as chosen by the toggle in
                                // showSimpleBottomSheetList.
                                diaryProviderMultiEntity.setSort(sts);
                                diaryProviderMultiEntity.setState(0);
                                OkhttpMananger.getInstance().postJson("https://diary-api.example/prod-api/app/diary/update",
                                        JSON.toJSONString(diaryProviderMultiEntity),map_headers, new OkhttpMananger.MyCallBack() {
                                            @Override
                                            public void onFailure(String e) {
                                                //请求失败
                                                ThreadUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Failure only shows a Toast, and the list keeps its
                                                        // current state.
                                                        Toast.makeText(getContext(),"设置失败",Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }
                                            @Override
                                            public void onSuccess(String json) {
                                                //请求成功
                                                ThreadUtil.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // refresh resets paging to the start and disables
                                                        // load-more until the new first page arrives.
                                                        refresh();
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

    /**
     * Reloads when the shared flag is 1 or 2. The flag is reset to 0 first so that a single change
     * causes only one reload. The quick-action publish path sets it to 2.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(Config.isUpdateDiary==1||Config.isUpdateDiary==2)
        {
            //日记有更新刷新页面
            Config.isUpdateDiary=0;
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    /**
     * The pull-down gesture calls refresh. requestData stops the spinner in both its success and
     * failure paths.
     */
    private void initRefreshLayout() {
        //设置渐变颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //设置下拉回调
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * When the footer comes into view, loadMore fetches whichever page pageInfo points at. It does
     * not trigger while the loaded rows are shorter than a screen.
     */
    private void initLoadMore() {
        //设置显示的为上拉加载
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        //打开自动加载更多
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Load-more is disabled first so that a scroll to the end cannot request the next page while
     * the first page is being fetched again. requestData turns it back on in both callbacks.
     */
    private void refresh() {
        //防止在加载更多时造成数据错乱，禁用掉加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // After the reset, requestData's success path sees isFirstPage and replaces the list
        // rather than appending to it.
        pageInfo.reset();//刷新参数恢复
        requestData();
    }

    /**
     * Does not reset anything. It relies on the nextPage call made after the previous successful
     * load.
     */
    private void loadMore() {
        requestData();
    }

    /**
     * Sends a GET request with the token header and the query parameters pageNum, pageSize,
     * orderByColumn, isAsc and delete. delete is fixed at 0, the opposite of the flag the delete
     * actions post.
     */
    private void requestData() {
        //添加头部验证与请求参数
        Map<String, String> map_headers = new HashMap<>();
        map_headers.put("token", Config.userInfo.getToken());
        Map<String, String> params = new HashMap<>();
        // All paging values come from pageInfo, so refresh and loadMore differ only in whether
        // pageInfo was reset first.
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn", pageInfo.getOrderByColumn());
        params.put("isAsc", pageInfo.getIsAsc());
        params.put("delete","0");
        //请求
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary-api.example/prod-api/app/diary/listmy", params),
                map_headers, new OkhttpMananger.MyCallBack() {
            // Failure stops the spinner, turns load-more back on and marks it failed. Since
            // nextPage is not called here, the next attempt requests the same page again.
            @Override
            public void onFailure(String e) {
                //请求失败
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        //可以重新加载更多
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                //请求成功
                ThreadUtil.runOnUIThread(new Runnable() {//UI线程
                    @Override
                    public void run() {
                        //获取实体
                        DiaryReturnEntity diaryRetrun=JsonToDiary.getDiaryRetrun(json);
                        diaryProviderMultiEntities = diaryRetrun.getDiaryProviderMultiEntities();//结果放入日记列表
                        //结束刷新
                        mSwipeRefreshLayout.setRefreshing(false);
                        //可以重新加载更多
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Checked before nextPage runs, so it describes the page just received.
                        // The first page replaces all rows, and later pages are appended.
                        if (pageInfo.isFirstPage()) {
                            //需要清空旧的数据并使用新数据代替
                            mAdapter.setList(diaryProviderMultiEntities);
                        }else
                        {
                            //保留旧数据并添加刷新数据，
                            mAdapter.addData(diaryProviderMultiEntities);
                        }
                        // The total is compared with the number of rows requested so far.
                        Long sum=diaryRetrun.getTotal();
                        // Assumes every page is full. For example, pageSize 10 on page 3 gives 30.
                        // A total of 27 then ends loading, while a total of 45 leaves the footer
                        // ready to fetch page 4.
                        Long showCount=Long.valueOf(pageInfo.getPageSize()*pageInfo.getPageNum());
                        try {
                            // When everything has been fetched, loadMoreEnd stops further
                            // requests. Otherwise loadMoreComplete lets the next scroll to the end
                            // fetch again.
                            if(sum<=showCount)
                            {
                                //加载结束隐藏loadmore布局
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            }else
                            {
                                //加载成功
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }catch (Exception e)
                        {
                        }
                        //准备下一页
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    /**
     * Handles only RESULT_OK. The "result" extra is parsed with fastjson as a diary entity, and an
     * empty or missing string leaves it null, in which case no row changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {//操作成功
            //创建日记实体
            final String result = data.getExtras().getString("result");
            DiaryProviderMultiEntity diaryProviderMultiEntity =new DiaryProviderMultiEntity();
            //解析日记实体
            if(result!=null&&!result.equals("")) {
                //创建日记实体
                JSONObject create_json = JSON.parseObject(result);
                diaryProviderMultiEntity = JSON.toJavaObject(create_json, DiaryProviderMultiEntity.class);
            }else{
                diaryProviderMultiEntity=null;
            }
            // Detail and edit both overwrite the row at diaryPosition and redraw only that row.
            // Any other request code, including REQUESTCODE_ADD and REQUESTCODE_DELETE, leaves the
            // list unchanged.
            switch (requestCode) {
                case REQUESTCODE_DETAIL://查看详情返回
                    if(diaryProviderMultiEntity!=null) {
                        //刷新adapter中的日记
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                case REQUESTCODE_EDIT://编辑日记返回
                    if(diaryProviderMultiEntity!=null) {
                        //刷新adapter中的日记
                        mAdapter.getData().set(diaryPosition,diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Kept so that the item listener can dismiss the popup it belongs to before starting an
     * activity.
     */
    private QMUIPopup mNormalPopup;
    /**
     * Shows a list popup above the add icon with four entries. The tapped index decides which
     * activity starts.
     */
    private void showRightPopub(View view){
        String[] listItems = new String[] {
                "分类",
                "搜索",
                "日历",
                "设置",
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
                Intent intent;
                // Index 0 opens tags, 1 search, 2 calendar and 3 settings. Any other index falls
                // back to the tag screen.
                if (index == 0)
                {
                    intent= new Intent(getContext(), aTagActivity.class);
                }else if (index == 1) {
                    intent= new Intent(getContext(), SearchActivity.class);
                } else if (index == 2) {
                    intent= new Intent(getContext(), aCalendarActivity.class);
                } else if (index == 3) {
                    intent= new Intent(getContext(), ShezhiActivity.class);
                }else {
                    intent= new Intent(getContext(), aTagActivity.class);
                }
                startActivity(intent);
            }
        };

        // The popup is 170dp wide and at most 300dp tall and grows from its center. It prefers to
        // sit above the anchor, offset by 5dp in that case, and keeps a 10dp edge margin on the
        // right.
        mNormalPopup = QMUIPopups.listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 170),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .edgeProtection(0,0, QMUIDisplayHelper.dp2px(getContext(), 10),0)
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .show(view);
    }
    /**
     * Called once from initView. The receiver stays active until onDestroy unregisters it.
     */
    private void registerFrashReceiver()
    {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("Action_Flash_Diary");
        // Registers on the hosting context, so Action_Flash_Diary broadcasts sent through a
        // Context reach frashReceive.
        getContext().registerReceiver(frashReceive,intentFilter);
    }

    /**
     * Unregisters the same frashReceive instance that initView registered, so registration and
     * removal stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册刷新日记广播接收器
        getContext().unregisterReceiver(frashReceive);
    }

    /**
     * Returns the log tag prefix that the base lazy-loading fragment asks subclasses for.
     */
    @Override
    protected String getLogTag() {
        return "aDiaryFragment_LazyLog_";
    }
}
