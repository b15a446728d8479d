/*
 * Shows the signed-in user's own diaries in a paged, pull-to-refresh list, optionally filtered by
 * a tag passed in the launching intent. The first page is requested when the view is set up, and
 * the adapter's load-more module asks for each later page as the user scrolls. Both paths go
 * through requestData, which uses the shared pageInfo and year fields. Tapping an image opens a
 * viewer. The per-item popup or the long-press sheet can edit, delete or toggle a diary between
 * public and private. Deletes and visibility changes are sent to the server on a worker thread,
 * and their results are applied back on the UI thread. Edits come back through onActivityResult
 * and replace the row stored in diaryPosition.
 */
package com.rendavio.yriji.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.rendavio.yriji.DiaryAddActivity;
import com.rendavio.yriji.R;
import com.rendavio.yriji.activity.aDiaryAddActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RijiActivity extends AppCompatActivity {
    /**
     * Multi-type adapter holding the rows shown. Its data list is read and rebuilt by the delete
     * callbacks and patched in place by onActivityResult.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    /**
     * Paging state shared by refresh, loadMore and requestData. refresh resets it, and nextPage
     * advances it only after a page has been applied successfully.
     */
    private PageInfo pageInfo = new PageInfo();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Year handed to the JSON parser for each page. It starts at the current year plus one and
     * then follows the year of the last diary loaded, so parsing of a later page continues from
     * where the previous page ended.
     */
    private int year;
    /**
     * Adapter index of the diary last chosen for edit, delete or sort change. onActivityResult
     * uses it to decide which row a returned diary replaces.
     */
    private int diaryPosition = 0;
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Optional tag name from the intent. When it is present it is used only as the screen title.
     */
    private String tag;
    /**
     * Tag filter from the intent. A value of -1 (the default when the extra is absent) means no
     * tagId parameter is sent, so all of the user's diaries are listed.
     */
    private Long tagid;
    private QMUIRadiusImageView iv_back,iv_more;
    private TextView tv_title;
    /**
     * Request codes for child screens. Only EDIT and DETAIL are acted on in onActivityResult, and
     * only EDIT is started in the shown code.
     */
    private static final int REQUESTCODE_ADD=101,REQUESTCODE_EDIT=102,REQUESTCODE_DETAIL=103,REQUESTCODE_DELETE=104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riji);
        iv_back=findViewById(R.id.iv_back);
        iv_more=findViewById(R.id.iv_more);
        tv_title=findViewById(R.id.tv_title);
        Intent it = getIntent();
        // Both extras are optional. A missing tag leaves the default title, and a missing tagid
        // becomes -1.
        tag = it.getStringExtra("tag");
        tagid = it.getLongExtra("tagid", -1);
        String localtitle="日记";
        // The title falls back to the fixed default for a null or empty tag. For example, a tag of
        // "旅行" becomes the title, while "" keeps "日记".
        if (tag!=null && !"".equals(tag)){
            localtitle=tag;
        }
        // The more button in the header is hidden on this screen. The per-item iv_more handled
        // below is a different view inside each row.
        iv_more.setVisibility(View.GONE);
        tv_title.setText(localtitle);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        // Runs after the header is wired. initView starts the first request, so the title and
        // status bar are already set when results arrive.
        initView();
    }

    /**
     * Sets up paging, the list, click handling, refresh and load-more, then starts the first load.
     * The refresh spinner is turned on before refresh so the user sees progress at once.
     */
    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);
        // Reset here and again in refresh, so every fresh load starts parsing from the year after
        // the current one.
        year=DateFormat.getYear()+1;
        // Clears the shared update flag at creation. After this, onStart reloads only if another
        // screen sets it to 1 later.
        Config.isUpdateDiary=0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the list is being dragged or flung and resumed
                // once it settles. This keeps image decoding from competing with scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(RijiActivity.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(RijiActivity.this).resumeRequests();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        // Only these six view ids inside a row trigger onItemChildClick. Taps elsewhere in a row
        // are not handled by it.
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book, R.id.iv_more);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                // The position is the adapter index at tap time. The popup actions capture it for
                // later use.
                final DiaryProviderMultiEntity diary = (DiaryProviderMultiEntity) adapter.getData().get(position);
                List<String> imgPaths = new ArrayList<>();
                String imgPath = diary.getImgPath();
                // imgPath is a comma-separated list. A null or empty value leaves imgPaths empty,
                // and a value such as "a.jpg,b.jpg" gives two entries.
                if (imgPath != null && !"".equals(imgPath)) {
                    imgPaths = Arrays.asList(imgPath.split(","));
                }
                // Picks the image the viewer opens on, based on which thumbnail was tapped. For
                // example, iv_img3 gives index 2. Any id that does not match keeps 0.
                int nowindex = 0;
                if (view.getId() == R.id.iv_img1) {
                    nowindex = 0;
                } else if (view.getId() == R.id.iv_img2) {
                    nowindex = 1;
                } else if (view.getId() == R.id.iv_img3) {
                    nowindex = 2;
                } else if (view.getId() == R.id.iv_img4) {
                    nowindex = 3;
                } else if (view.getId() == R.id.iv_book) {
                    // the book icon shows the images from the first one
                } else if (view.getId() == R.id.iv_more) {
                    // The more button opens a small quick-action popup anchored to the tapped view
                    // instead of the image viewer. The return at the end of this branch skips
                    // loadImgs.
                    QMUIPopups.quickAction(getApplicationContext(),
                            QMUIDisplayHelper.dp2px(getApplicationContext(), 56),
                            QMUIDisplayHelper.dp2px(getApplicationContext(), 56))
                            .shadow(true)
                            .skinManager(QMUISkinManager.defaultInstance(getApplicationContext()))
                            .edgeProtection(QMUIDisplayHelper.dp2px(getApplicationContext(), 20))
                            .addAction(new QMUIQuickAction.Action()
                                            .icon(R.drawable.bianji)
                                            .text("编辑")
                                            .onClick(new QMUIQuickAction.OnClickListener() {
                                                @Override
                                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                                    quickAction.dismiss();
                                                    // Recorded so onActivityResult can replace this row
                                                    // with the edited diary when the editor returns
                                                    // RESULT_OK.
                                                    diaryPosition = position;
                                                    Intent intent = new Intent(getApplicationContext(), DiaryAddActivity.class);
                                                    // The editor receives the diary id as a String
                                                    // extra, even though getOid is converted from a
                                                    // non-String value.
                                                    intent.putExtra("oid", String.valueOf(diary.getOid()));
                                                    startActivityForResult(intent, REQUESTCODE_EDIT);
                                                }
                                            })
                            )
                            .addAction(new QMUIQuickAction.Action()
                                            .icon(R.drawable.shanchu)
                                            .text("删除")
                                            .onClick(new QMUIQuickAction.OnClickListener() {
                                                @Override
                                                public void onClick(final QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                                    quickAction.dismiss();
                                                    // Stored before the confirmation dialog opens. The
                                                    // success callback below removes the row by the
                                                    // captured position, not by this field.
                                                    diaryPosition = position;
                                                    new QMUIDialog.MessageDialogBuilder(RijiActivity.this)
                                                            .setTitle("提示")
                                                            .setMessage("确定删除日记吗？")
                                                            .setSkinManager(QMUISkinManager.defaultInstance(RijiActivity.this))
                                                            .addAction("否", new QMUIDialogAction.ActionListener() {
                                                                @Override
                                                                public void onClick(QMUIDialog dialog, int index) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .addAction(0, "是", 0, new QMUIDialogAction.ActionListener() {
                                                                @Override
                                                                public void onClick(QMUIDialog dialog, int index) {
                                                                    dialog.dismiss();
                                                                    // The network call is started from a new thread, and
                                                                    // each callback hops back to the UI thread through
                                                                    // ThreadUtil before touching views or the adapter.
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // 获取Token令牌
                                                                            Map<String, String> param = new HashMap<>();
                                                                            param.put("token", Config.userInfo.getToken());
                                                                            // The update payload carries only the id, the delete
                                                                            // flag set to 1 and the owner id. The server is
                                                                            // asked to mark the diary deleted rather than
                                                                            // sending the whole diary back.
                                                                            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                                                                            diaryProviderMultiEntity.setOid(diary.getOid());
                                                                            diaryProviderMultiEntity.setDelete(1);
                                                                            diaryProviderMultiEntity.setUserId(diary.getUserId());
                                                                            // The token map is passed as the extra map of
                                                                            // postJson, and the body is the fastjson
                                                                            // serialization of the partial entity.
                                                                            OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/diary/update", JSON.toJSONString(diaryProviderMultiEntity), param, new OkhttpMananger.MyCallBack() {
                                                                                @Override
                                                                                public void onFailure(String message) {
                                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            Toast.makeText(RijiActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                                                                        }
                                                                                    });
                                                                                }

                                                                                @Override
                                                                                public void onSuccess(String json) {
                                                                                    ThreadUtil.runOnUIThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // The cached diary count on the shared user info is
                                                                                            // lowered by one. This happens only on success, so a
                                                                                            // failed delete leaves the count unchanged.
                                                                                            Config.userInfo.setDiarys(Config.userInfo.getDiarys() - 1);
                                                                                            List<DiaryProviderMultiEntity> list = mAdapter.getData();
                                                                                            List<DiaryProviderMultiEntity> remaining = new ArrayList<>();
                                                                                            // Builds a new list without the deleted row. For
                                                                                            // example, with five rows and position 2, the rows
                                                                                            // at 0, 1, 3 and 4 remain.
                                                                                            for (int i = 0; i < list.size(); i++) {
                                                                                                if (position != i) {
                                                                                                    remaining.add(list.get(i));
                                                                                                }
                                                                                            }
                                                                                            // setDiffNewData compares against the current data
                                                                                            // using the DiffCallback set in initView, so only
                                                                                            // the removed row is animated out.
                                                                                            mAdapter.setDiffNewData(remaining);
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
                                            })
                            )
                            .show(view);
                    return;

                }
                // Opens the viewer on the whole image list at the chosen index. The tapped view is
                // passed so the viewer can start from it.
                ImagePhotoUtils.loadImgs(RijiActivity.this, imgPaths, nowindex, view);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // save diaryPosition
                diaryPosition = i;
                // Opens the action sheet centred, with a cancel button, draggable, and without a
                // right check mark.
                showSimpleBottomSheetList(true,
                        true,
                        false,
                        "操作",
                        3,
                        true,
                        false,
                        (DiaryProviderMultiEntity) baseQuickAdapter.getData().get(i));
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        // Must be set before any setDiffNewData call, which relies on it to compute row changes.
        mAdapter.setDiffCallback(new DiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        // The spinner is turned on here by hand because refresh does not start it itself. The pull
        // gesture turns it on automatically.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        // Refresh and load-more listeners are attached after the first request starts. Load-more
        // stays disabled until that request finishes, because refresh turns it off.
        initRefreshLayout();
        initLoadMore();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Another screen can set the shared flag to 1 to ask for a reload. It is cleared first, so
        // the reload happens once per request, each time the activity becomes visible again.
        if (Config.isUpdateDiary==1){
            Config.isUpdateDiary=0;
            mSwipeRefreshLayout.setRefreshing(true);
            refresh();
        }
    }

    /**
     * Builds and shows the long-press action sheet for one diary. The item order set by addItem
     * below fixes what positions 0, 1 and 2 mean in the click handler.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter,
                                           boolean addCancelBtn,
                                           boolean hasTitle,
                                           CharSequence title,
                                           int itemCount,
                                           boolean allowDrag, boolean needRightMark,
                                           final DiaryProviderMultiEntity diaryProviderMultiEntity) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle(title)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setNeedRightMark(needRightMark)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Positions follow the addItem order: 0 edits, 1 deletes, 2 toggles
                        // visibility. Any other position does nothing.
                        switch (position) {
                            case 0:
                                // The sheet's edit action opens aDiaryAddActivity, while the
                                // popup's edit action opens DiaryAddActivity. Both use the same
                                // request code, so both results are handled the same way.
                                Intent intent = new Intent(RijiActivity.this, aDiaryAddActivity.class);
                                intent.putExtra("oid", String.valueOf(diaryProviderMultiEntity.getOid()));
                                startActivityForResult(intent, REQUESTCODE_EDIT);
                                break;
                            case 1:
                                onClickDelete(diaryPosition, diaryProviderMultiEntity);
                                break;
                            case 2:
                                String changeSort;
                                // The target visibility is the opposite of the current one. Only
                                // an exact "公开" maps to "私密", and every other value, including
                                // null, maps to "公开".
                                if ("公开".equals(diaryProviderMultiEntity.getSort())) {
                                    changeSort = "私密";
                                } else {
                                    changeSort = "公开";
                                }
                                onClickUpdateSort(diaryPosition, diaryProviderMultiEntity, changeSort);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Runs only when a right mark is requested. The long-press caller passes false, so no item
        // is pre-checked there.
        if (needRightMark) {
            builder.setCheckedIndex(0x28);
        }
        // Worked out again here for the third item's label, with the same rule as the click
        // handler, so the label and the action always agree.
        String changeSort;
        if ("公开".equals(diaryProviderMultiEntity.getSort())) {
            changeSort = "私密";
        } else {
            changeSort = "公开";
        }
        builder.addItem("编辑");
        builder.addItem("删除");
        builder.addItem("设置" + changeSort);
        // The sheet is shown immediately, and its items act on the diary captured when it was
        // built.
        builder.build().show();
    }

    /**
     * 删除日记
     */
    public void onClickDelete(int position, final DiaryProviderMultiEntity diary) {
        new QMUIDialog.MessageDialogBuilder(RijiActivity.this)
                .setTitle("提示")
                .setMessage("确定删除日记吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(RijiActivity.this))
                .addAction("否", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "是", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取Token令牌
                                Map<String, String> param = new HashMap<>();
                                param.put("token", Config.userInfo.getToken());
                                // Only the id, the delete flag and the owner id are sent, so the
                                // server changes just the deleted state of this diary.
                                DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                                diaryProviderMultiEntity.setOid(diary.getOid());
                                diaryProviderMultiEntity.setDelete(1);
                                diaryProviderMultiEntity.setUserId(diary.getUserId());
                                OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/diary/update", JSON.toJSONString(diaryProviderMultiEntity), param, new OkhttpMananger.MyCallBack() {
                                    @Override
                                    public void onFailure(String message) {
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String json) {
                                        //更新用户数据:日记数-1
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Config.userInfo.setDiarys(Config.userInfo.getDiarys() - 1);
                                                // The adapter list is read at success time, so the
                                                // position passed in must still point to the same
                                                // diary when the response arrives.
                                                List<DiaryProviderMultiEntity> list = mAdapter.getData();
                                                List<DiaryProviderMultiEntity> remaining = new ArrayList<>();
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (position != i) {
                                                        remaining.add(list.get(i));
                                                    }
                                                }
                                                // Replaces the data with the filtered copy, and the
                                                // diff callback animates just the one removal.
                                                mAdapter.setDiffNewData(remaining);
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
     * Asks for confirmation and then sends the new visibility for one diary. Unlike delete,
     * success reloads the whole list from the first page instead of patching the row.
     */
    public void onClickUpdateSort(int position, final DiaryProviderMultiEntity diary, final String sort) {
        new QMUIDialog.MessageDialogBuilder(RijiActivity.this)
                .setTitle("提示")
                .setMessage("确定设置" + sort + "日记吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(RijiActivity.this))
                .addAction("否", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "是", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取Token令牌
                                Map<String, String> param = new HashMap<>();
                                param.put("token", Config.userInfo.getToken());
                                DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
                                diaryProviderMultiEntity.setOid(diary.getOid());
                                // The payload carries the id, the new sort value and a state of 0.
                                // No owner id is sent here, unlike the delete payload.
                                diaryProviderMultiEntity.setSort(sort);
                                diaryProviderMultiEntity.setState(0);
                                OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/diary/update", JSON.toJSONString(diaryProviderMultiEntity), param, new OkhttpMananger.MyCallBack() {
                                    @Override
                                    public void onFailure(String message) {
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String json) {
                                        //重新加载
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A full refresh resets paging, so the changed diary
                                                // reappears with its values as returned by the
                                                // server.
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
     * Wires the pull gesture to refresh and sets the spinner colour.
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Connects the adapter's load-more module to loadMore and turns on automatic loading when the
     * user nears the end of the list.
     */
    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Starts over from the first page. Load-more is disabled first, so reaching the list end
     * during the refresh cannot start a competing page request. requestData turns it back on when
     * the response arrives.
     */
    private void refresh() {
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        // Restored together with the page reset, so the year used while parsing restarts along
        // with the list.
        year=DateFormat.getYear()+1;
        requestData();
    }

    /**
     * Requests whatever page pageInfo currently points to. That page was advanced by nextPage
     * after the previous successful load.
     */
    private void loadMore() {
        requestData();
    }

    /**
     * Fetches one page of the user's diaries. The token goes in the header map and the paging,
     * sort and filter values go into the URL query built by UrlUtils.getUrl.
     */
    private void requestData() {
        // 获取Token令牌
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        // 加入分页信息等参数
        Map<String, String> param = new HashMap<>();
        //分页
        param.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        // Page size, order column and sort direction all come from pageInfo. The order column is
        // set to "oid" in initView.
        param.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        param.put("orderByColumn", pageInfo.getOrderByColumn());
        param.put("isAsc", pageInfo.getIsAsc());
        // Sends the tag filter only for a real id. A null or -1 tagid lists all of the user's
        // diaries.
        if (tagid != null && tagid!=-1) {
            param.put("tagId", String.valueOf(tagid));
        }
        Log.d("ddddd-tagid",String.valueOf(tagid));
        // Asks only for diaries not marked deleted, matching the delete flag set by the delete
        // actions.
        param.put("delete", "0");
        // Snapshot of the page this request is for, checked in onSuccess against the live page
        // number.
        final int pageNum = pageInfo.getPageNum();
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/diary/listmy", param), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner stops, load-more is re-enabled and the module is
                        // marked as failed. pageInfo is not advanced, so the next attempt asks for
                        // the same page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(final String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新后才回来的旧页不再使用
                        if (pageNum != pageInfo.getPageNum()) return;
                        // The response is parsed with the running year. dr supplies both the rows
                        // and the server's total count.
                        DiaryReturnEntity dr = JsonToDiary.getMyDiaryReturn(json,year);
                        List<DiaryProviderMultiEntity> newDataList = dr.getDiaryProviderMultiEntities();
                        //year记录加载的日记最后的年
                        if (newDataList!=null && newDataList.size()>0){
                            // The year moves to that of the last row in this page. An empty or
                            // null page keeps the previous year.
                            year=newDataList.get(newDataList.size()-1).getYear();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // The first page replaces the list and later pages are appended. This is
                        // why nextPage is called only after this check.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(newDataList);
                        } else {
                            mAdapter.addData(newDataList);
                        }
                        Long total = dr.getTotal();
                        // The number of rows covered so far, computed before nextPage. For
                        // example, with pageSize 10 and pageNum 3 this is 30. A total of 25 then
                        // ends loading, while a total of 40 lets another page load.
                        Long loadedCount =  (long)(pageInfo.getPageSize() * pageInfo.getPageNum());
                        if (total <= loadedCount) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Advances to the next page only after this page has been applied, so
                        // loadMore asks for the following page next.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used, and the returned intent is expected to carry extras
        // with a "result" string.
        if (resultCode == RESULT_OK) {
            String textResult = data.getExtras().getString("result");
            DiaryProviderMultiEntity diaryProviderMultiEntity = new DiaryProviderMultiEntity();
            // A non-empty result is parsed as JSON into a diary with fastjson. A null or empty
            // result leaves the entity null, and the list is not changed.
            if (textResult != null && !textResult.equals("")) {
                JSONObject jsonObject = JSON.parseObject(textResult);
                diaryProviderMultiEntity = JSON.toJavaObject(jsonObject, DiaryProviderMultiEntity.class);
            } else {
                diaryProviderMultiEntity = null;
            }
            // The ADD and DELETE request codes have no case here, so those results change nothing.
            switch (requestCode) {
                case REQUESTCODE_EDIT:
                    if (diaryProviderMultiEntity != null) {
                        // The returned diary replaces the row at diaryPosition in the adapter's
                        // data, and only that row is redrawn.
                        mAdapter.getData().set(diaryPosition, diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
                case REQUESTCODE_DETAIL:
                    if (diaryProviderMultiEntity != null) {
                        // Detail results are handled exactly like edit results, replacing and
                        // redrawing the row at diaryPosition.
                        mAdapter.getData().set(diaryPosition, diaryProviderMultiEntity);
                        mAdapter.notifyItemChanged(diaryPosition);
                    }
                    break;
            }
        }
    }

}
