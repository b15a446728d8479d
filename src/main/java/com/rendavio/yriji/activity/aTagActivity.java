/*
 * Shows the current user's diary tags in a two-column grid with pull-to-refresh and paged
 * load-more, and lets the user add, rename or delete tags against a REST backend. requestData
 * builds its query from pageInfo and the user in Config. Its callback replaces the list for the
 * first page, appends for later pages and then advances pageInfo; refresh resets paging before it
 * asks, and it also runs after each save. Network callbacks are posted back through
 * ThreadUtil.runOnUIThread before they touch views. A tap opens RijiActivity for that tag, and a
 * long press opens a sheet to edit or delete it.
 */
package com.rendavio.yriji.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.TagEntity;
import com.rendavio.yriji.entity.UserDiaryTagEntity;
import com.rendavio.yriji.jsonToEntity.JsonToTag;
import com.rendavio.yriji.my.RijiActivity;
import com.rendavio.yriji.recyclerview.adapter.multi.TagAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.TagDiffCallback;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class aTagActivity extends BaseActivity {
    /**
     * These fields are filled by aTagActivity_ViewBinding from the ids shown; the layout must
     * contain all three.
     */
    @BindView(R.id.iv_back)    ImageView iv_back;
    @BindView(R.id.iv_add)    ImageView iv_add;
    @BindView(R.id.swipeLayout)    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Created when the field is initialised, so the adapter exists before initView sets it up.
     */
    TagAdapter mAdapter = new TagAdapter();
    /**
     * Paging cursor: refresh resets it, and each successful response moves it on by one page.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_a_tag;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建分类
                showEditTextDialog("分类", "", null);
            }
        });
        pageInfo.setOrderByColumn("oid");

        // Looks up the same id the binding already filled, so the field holds the same view either
        // way.
        mSwipeRefreshLayout = this.findViewById(R.id.swipeLayout);

        RecyclerView recyclerView = this.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 动画
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                TagEntity tagEntity = new TagEntity();
                // Only the oid and the tag text are copied into the entity that is passed on.
                tagEntity.setOid(mAdapter.getData().get(position).getOid());
                tagEntity.setTag(mAdapter.getData().get(position).getTag());
                backActivity(tagEntity);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Keeps the list index of the pressed row, because the sheet callback reports the
                // position inside the sheet, not inside the list.
                tagPosition = position;
                showSimpleBottomSheetList(true, true, false, "操作",
                        3, true, false, (UserDiaryTagEntity) baseQuickAdapter.getData().get(position));
                return true;
            }
        });
        // setDiffNewData, used after a delete, compares the old and new lists with this callback.
        mAdapter.setDiffCallback(new TagDiffCallback());
        mAdapter.setEmptyView(R.layout.empty_view1);
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // 显示下拉刷新
        mSwipeRefreshLayout.setRefreshing(true);

        // The first page is requested before the refresh and load-more listeners are registered,
        // which works because the response arrives asynchronously.
        refresh();
        initRefreshLayout();
        initLoadMore();
    }
    private int tagPosition=0;
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Builds a sheet with two items: sheet position 0 renames the given tag and position 1 asks to
     * delete it.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean close,
                                           final CharSequence title, int itemCount, boolean allowDrag, boolean needRightMark, UserDiaryTagEntity tagEntity) {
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
                        if(position==0){
                            // Passing the existing oid sends save down its edit branch rather than
                            // the add branch.
                            showEditTextDialog("分类", tagEntity.getTag(), tagEntity.getOid());
                        } else if(position==1){
                            onClickDelete(tagPosition, tagEntity);
                        }
                    }
                });

        if(needRightMark){
            builder.setCheckedIndex(40);
        }

        builder.addItem("修改");
        builder.addItem("删除");
        builder.build().show();
    }

    /**
     * Asks for confirmation and, on yes, sends the delete request from a new thread. position is
     * the list index saved on long press and is used to drop the row locally once the server
     * confirms.
     */
    public void onClickDelete(int position, UserDiaryTagEntity tagEntity) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定删除"+tagEntity.getTag()+"吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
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
                                Map<String, String> headers = new HashMap<>();
                                headers.put("token", Config.userInfo.getToken());

                                UserDiaryTagEntity userDiaryTagEntity = new UserDiaryTagEntity();
                                // Only the oid and userId are sent in the delete body.
                                userDiaryTagEntity.setOid(tagEntity.getOid());
                                userDiaryTagEntity.setUserId(tagEntity.getUserId());
                                OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/userdiarytag/delete", JSON.toJSONString(userDiaryTagEntity),headers,  new OkhttpMananger.MyCallBack() {


                                    @Override
                                    public void onFailure(String errorMsg) {
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplication(),"删除失败",Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String json) {
                                        ThreadUtil.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //回到主线程刷新界面
                                                JSONObject jb = JSONObject.parseObject(json);
                                                // getString turns the code into text, so both a
                                                // numeric 200 and the string "200" count as success.
                                                if("200".equals(jb.getString("code"))){
                                                    //从列表中移除已删除的分类
                                                    List lst = mAdapter.getData();
                                                    List lstNew = new ArrayList<UserDiaryTagEntity>();
                                                    for(int i=0;i<lst.size();i++){
                                                        if(position == i){
                                                            continue;
                                                        }
                                                        lstNew.add(lst.get(i));
                                                    }
                                                    mAdapter.setDiffNewData(lstNew);

                                                }else{
                                                    // Any other code shows the server's msg field and
                                                    // leaves the list as it was.
                                                    Toast.makeText(getApplication(),jb.getString("msg"),Toast.LENGTH_LONG).show();
                                                }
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

    private void backActivity(TagEntity tagEntity){
        // The tag's oid goes under "tagid" and its text under "tag"; this activity stays on the
        // back stack.
        Intent intent = new Intent(this, RijiActivity.class);
        intent.putExtra("tagid", tagEntity.getOid());
        intent.putExtra("tag", tagEntity.getTag());
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }


    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                });
    }

    private void initLoadMore(){
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Load-more starts by itself near the end of the list, but not when the first page fails
        // to fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh(){
        // Load-more stays off during a refresh so a page request cannot overlap it; both callbacks
        // turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // Returns paging to the first page, so the next response replaces the list instead of
        // adding to it.
        pageInfo.reset();
        requestData();
    }

    private void loadMore(){
        requestData();
    }

    private void requestData(){
        // Set again on every request, so the sort column is always oid.
        pageInfo.setOrderByColumn("oid");

        final Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());

        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        queryParam.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        queryParam.put("orderByColumn", pageInfo.getOrderByColumn());
        queryParam.put("isAsc", pageInfo.getIsAsc());
        // The list is filtered to the logged-in user held in Config.userInfo.
        queryParam.put("userId", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.example/prod-api/app/userdiarytag/list", queryParam), headers,  new OkhttpMananger.MyCallBack() {

            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner stops, load-more is re-enabled, and the footer
                        // shows the failed state.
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
                        //回到主线程刷新界面
                        List<UserDiaryTagEntity> lst = JsonToTag.gets(json);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Checked before nextPage runs, so it reflects the page this response
                        // belongs to.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(lst);
                        } else {
                            mAdapter.addData(lst);
                        }

                        int size = lst.size();
                        try {
                            // A short page means there is no more data; if the page size were 10,
                            // seven items would end loading, while ten would allow another
                            // request.
                            if (size < pageInfo.getPageSize()) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }catch (Exception e){}
                        // Advances after every successful response, including the last one.
                        pageInfo.nextPage();
                    }
                });

            }

        });
    }
    /**
     * Serves both creating a tag (oid null) and renaming one (oid set). Only text of 1 to 19
     * characters is accepted; empty text or text of 20 or more characters shows a toast and keeps
     * the dialog open.
     */
    private void showEditTextDialog(String titile, String defaultText, Long oid) {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle(titile)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("在此输入您的"+titile)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setDefaultText(defaultText)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The builder is read inside the listener to fetch what the user typed
                        // when they confirm.
                        CharSequence text = builder.getEditText().getText();
                        if (null != text && text.length() > 0 && text.length()<20) {
                            save(text.toString(), oid);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "请填入"+titile, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void save(String tag, Long oid) {
        UserDiaryTagEntity userDiaryTagEntity = new UserDiaryTagEntity();
        userDiaryTagEntity.setTag(tag);
        userDiaryTagEntity.setUserId(Config.userInfo.getUserId());

        String url;
        // A null or zero oid means a new tag; any other value edits the tag with that oid.
        if(oid!=null && oid != 0 ){
            //修改
            userDiaryTagEntity.setOid(oid);
            url = "https://api.example/prod-api/app/userdiarytag/edit";
        } else{
            //新建
            url = "https://api.example/prod-api/app/userdiarytag/add";
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(userDiaryTagEntity),headers,  new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is already closed, so only this toast reports it.
                        Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String json) {

                //回到主线程刷新列表
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any success callback reloads from the first page so the new or renamed
                        // tag shows; the response body is not read.
                        refresh();
                    }
                });

            }

        });
    }

}
