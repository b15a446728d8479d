/*
 * Shows the replies under one comment, given by the "oid" extra, in a paged list, and lets the
 * user post replies and like rows. onCreate reads the extras and wires the header. initView then
 * sets up the adapter, the click handlers and the swipe and load-more hooks, and starts the first
 * load. refresh and loadMore both go through requestData and share the pageInfo cursor: refresh
 * rewinds it, and each successful response advances it. Both dialogs build an entity locally and
 * hand it to addCommentData, which inserts it into the list only after the server answers with
 * code 200.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.jsonToEntity.JsonToComment;
import com.rendavio.yriji.recyclerview.adapter.multi.CommentAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.CommentDiffCallback;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryCommentActivity extends AppCompatActivity {

    private QMUIRadiusImageView iv_back;
    private QMUIRadiusImageView iv_more;
    private TextView tv_title;
    private TextView detail_page_do_comment;
    /**
     * Its data list is what the click callbacks index by position, including a newly posted reply
     * inserted at position 0.
     */
    CommentAdapter mAdapter = new CommentAdapter();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor shared by refresh, loadMore and the response handler; initView sets its order
     * column to "oid", and requests sort ascending on it.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Parent comment whose replies are listed and under which new replies are filed; it stays 0
     * when the launching intent has no "oid" extra.
     */
    private Long comment_oid = 0l;
    /**
     * Copied into every posted reply; 0 when the "diaryid" extra is absent.
     */
    private Long diary_id = 0l;
    /**
     * Holds whichever dialog was opened last; addCommentData's failure path reopens this one, so
     * opening another dialog before a send finishes changes which one is reshown.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_comment);
        final Intent intent = getIntent();
        // getLongExtra returns the 0 default when the extra is missing, so the list request would
        // then send parentid 0.
        this.comment_oid = intent.getLongExtra("oid", 0l);
        this.diary_id = intent.getLongExtra("diaryid", 0l);
        iv_back = (QMUIRadiusImageView) findViewById(R.id.iv_back);//评论返回按钮
        iv_more = (QMUIRadiusImageView) findViewById(R.id.iv_more);//更多操作按钮
        tv_title = (TextView) findViewById(R.id.tv_title);//页面标题
        iv_more.setVisibility(View.GONE); //隐藏更多操作按钮
        tv_title.setText("评论"); //设置页面标题

        // 关闭评论页面
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaryCommentActivity.this.finish();
            }
        });

        // 回复评论
        detail_page_do_comment = findViewById(R.id.detail_page_do_comment);
        detail_page_do_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.white_00);
        // Runs last because it uses the views inflated by setContentView and starts the first
        // network load at once.
        initView();
    }

    protected void initView() {
        pageInfo.setOrderByColumn("oid");
        // Config.isUpdateDiary is a shared static value that is reset to 0 each time this screen
        // is built.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setAnimationEnable(true);
        rv_list.setAdapter(mAdapter);
        // Only views registered here reach onItemChildClick; a tap elsewhere on a row goes to the
        // item click listener below, which opens the reply dialog.
        mAdapter.addChildClickViewIds(R.id.comment_item_logo, R.id.comment_goods, R.id.comment_item_like);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryCommentEntity tmpEntity = (DiaryCommentEntity) adapter.getData().get(position);
                if (view.getId() == R.id.comment_item_logo) {  //点击评论头像跳进该用户页面
                    Intent in = new Intent(DiaryCommentActivity.this, UserDetailActivity.class);
                    in.putExtra("userid", String.valueOf(tmpEntity.getUserid()));
                    startActivity(in);
                } else if (view.getId() == R.id.comment_item_like) {    //点击评论点赞
                    // A non-empty myuserid counts as already liked: the first tap sets it to the
                    // current user's id, so later taps on the same row do nothing. The count and
                    // icon change before the server call is made.
                    if (tmpEntity.getMyuserid() == null || "".equals(tmpEntity.getMyuserid())) {
                        tmpEntity.setGoods(tmpEntity.getGoods() + 1l);
                        tmpEntity.setMyuserid(Config.userInfo.getUserId());
                        // The count label is found through the tapped icon's parent, so both views
                        // must share a direct parent in the item layout.
                        TextView comment_goods = (TextView) (((View) view.getParent()).findViewById(R.id.comment_goods));
                        // A placeholder label becomes "1", and a numeric label such as "5" becomes
                        // "6"; an empty label is left as it is. Integer.parseInt throws on any
                        // other non-numeric text.
                        if ("首赞".equals(comment_goods.getText())) {
                            comment_goods.setText(String.valueOf(1));
                        } else if (comment_goods.getText() != null && !"".equals(comment_goods.getText())) {
                            comment_goods.setText(String.valueOf(Integer.parseInt(comment_goods.getText().toString()) + 1));
                        }
                        // view is the tapped icon, and findViewById on a view whose own id matches
                        // returns that view, so this is the same ImageView.
                        ImageView item_like = (ImageView) view.findViewById(R.id.comment_item_like);
                        item_like.setImageDrawable(ContextCompat.getDrawable(DiaryCommentActivity.this, R.drawable.dianzan4));
                        Map<String, String> jsonData = new HashMap<>();
                        jsonData.put("userId", Config.userInfo.getUserId());
                        jsonData.put("commentOid", String.valueOf(tmpEntity.getOid()));
                        // Sends the user id and comment oid as a JSON object; the local count and
                        // icon are not changed again after the response.
                        updateData(jsonData, "https://yriji.example/prod-api/app/comment/addgood");
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DiaryCommentEntity tmpEntity = (DiaryCommentEntity) adapter.getData().get(position);
                // showReplyDialog also stores this hint as the start of the message, so a reply is
                // saved as this prefix followed by the typed text.
                showReplyDialog(tmpEntity, "回复 " + tmpEntity.getNick() + " 的评论：");
            }
        });

        mAdapter.setDiffCallback(new CommentDiffCallback());
        // Shown whenever the adapter's data list is empty, including after a first page that
        // returns no items.
        mAdapter.setEmptyView(R.layout.empty_view1);
        // setRefreshing(true) only shows the spinner and doesn't call onRefresh, so refresh() is
        // called directly for the first load.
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
                DiaryCommentActivity.this.refresh();
            }
        });
    }

    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DiaryCommentActivity.this.loadMore();
            }
        });
        // Auto load-more fires when the last row comes into view; with
        // setEnableLoadMoreIfNotFullPage(false) it is not triggered while the loaded rows don't
        // fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Load-more stays off while a refresh is in flight, so scrolling can't send a second
        // request with the cursor that reset() just rewound; both response paths turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        requestData();
    }

    /**
     * Uses the cursor where the last successful response left it, since onSuccess advances it
     * after each page.
     */
    private void loadMore() {
        requestData();
    }

    private void requestData() {

        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        // Rows are requested in ascending order of the "oid" column, with state "1" and parentid
        // comment_oid sent as filters.
        map.put("isAsc", "asc");
        map.put("state", "1");
        map.put("parentid", String.valueOf(this.comment_oid));
        // Sent with the query; each returned entity's myuserid is the field that the like handler
        // checks.
        map.put("myuserid", Config.userInfo.getUserId());
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://yriji.example/prod-api/app/comment/list", map), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                // All view changes in both callbacks are posted through ThreadUtil.runOnUIThread.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // The cursor is not advanced on failure, so a retried load-more asks for
                        // the same page again.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DiaryCommentEntity> list = JsonToComment.getComments(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Replaces the list when refresh() has just reset the cursor, and appends
                        // the page otherwise.
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setList(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        // A short page marks the end: with a page size of 10, a reply of 7 rows
                        // calls loadMoreEnd and stops further loads, while exactly 10 keeps
                        // load-more active. An empty page also ends it.
                        if (list.size() < pageInfo.getPageSize()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Advances even after the last page; a later refresh() resets the cursor.
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }

    /**
     * Use BottomSheetDialog
     */
    private void showCommentDialog() {

        // Each call builds a new dialog and view, so typed text isn't kept between separate
        // openings, and the field now points to this dialog.
        bottomSheetDialog = new BottomSheetDialog(this);

        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);

        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);

        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);

        bottomSheetDialog.setContentView(commentView);

        // The behavior belongs to the sheet container that setContentView wrapped the view in, so
        // this must come after setContentView.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());

        // measure(0, 0) passes UNSPECIFIED specs and so yields the view's natural height; using
        // that as the peek height makes the sheet open with the whole input row showing.
        commentView.measure(0, 0);

        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = commentText.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input counts as empty; it only
                // shows a toast and leaves the dialog open.
                if (!TextUtils.isEmpty(reply)) {
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity tmpEntity = new DiaryCommentEntity();
                    // oid 0 marks the reply as not yet saved; addCommentData replaces it with the
                    // id that the server returns.
                    tmpEntity.setOid(0l);
                    tmpEntity.setCreatetime(DateFormat.getDate());
                    tmpEntity.setReplys(0l);
                    tmpEntity.setDiaryid(DiaryCommentActivity.this.diary_id);
                    tmpEntity.setGoods(0l);
                    tmpEntity.setHeadImg(Config.userInfo.getHeadImg());
                    tmpEntity.setMsg(reply);
                    tmpEntity.setNick(Config.userInfo.getNick());
                    // Filed under the same parent whose replies this screen lists.
                    tmpEntity.setParentid(DiaryCommentActivity.this.comment_oid);
                    tmpEntity.setSex(Config.userInfo.getSex());
                    tmpEntity.setUserid(Config.userInfo.getUserId());
                    addCommentData(tmpEntity);
                } else {
                    Toast.makeText(DiaryCommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button color changes; the click handler still accepts any non-empty
                // trimmed text. "ab" gets the #D8D8D8 color and "abc" gets the other, counting
                // untrimmed characters.
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 2) {
                        bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                    } else {
                        bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                    }

                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Use BottomSheetDialog
     */
    private void showReplyDialog(DiaryCommentEntity entity, String beforHint) {

        bottomSheetDialog = new BottomSheetDialog(this);

        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);

        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);

        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);

        // An empty hint keeps the layout's default hint.
        if (!"".equals(beforHint)) {
            commentText.setHint(beforHint);
        }

        bottomSheetDialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(reply)) {
                    bottomSheetDialog.dismiss();
                    DiaryCommentEntity tmpEntity = new DiaryCommentEntity();
                    tmpEntity.setOid(0l);
                    tmpEntity.setCreatetime(DateFormat.getDate());
                    tmpEntity.setReplys(0l);
                    tmpEntity.setDiaryid(DiaryCommentActivity.this.diary_id);
                    tmpEntity.setGoods(0l);
                    tmpEntity.setHeadImg(Config.userInfo.getHeadImg());
                    // The hint prefix becomes part of the stored message text.
                    tmpEntity.setMsg(beforHint + reply);
                    tmpEntity.setNick(Config.userInfo.getNick());
                    // Like a plain comment, the reply is filed under comment_oid; the tapped row's
                    // own oid is not sent.
                    tmpEntity.setParentid(DiaryCommentActivity.this.comment_oid);
                    tmpEntity.setSex(Config.userInfo.getSex());
                    tmpEntity.setUserid(Config.userInfo.getUserId());
                    addCommentData(tmpEntity);
                } else {
                    Toast.makeText(DiaryCommentActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same color rule as in the comment dialog.
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 2) {
                        bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                    } else {
                        bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                    }

                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Posts the entity as JSON with the token header and, once the server answers with code 200,
     * shows it at the top of the list.
     */
    private void addCommentData(DiaryCommentEntity entity) {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://yriji.example/prod-api/app/comment/add", JSON.toJSONString(entity), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //发送失败：提示并重新打开输入框，已输入的内容还在
                        Toast.makeText(DiaryCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        // Keeps the dialog from being shown while the activity is finishing.
                        if (!isFinishing()) {
                            bottomSheetDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                // A response whose code is not 200 goes through onFailure, with the same toast and
                // dialog reopen as a network failure.
                if (JSON.parseObject(response).getIntValue("code") != 200) {
                    onFailure(response);
                    return;
                }
                // Parsing happens on the callback's thread; only the result is passed into the UI
                // runnable.
                final DiaryCommentEntity saved = JsonToComment.getComment(response);
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // If no saved comment can be read from the response, the row is still
                        // inserted with oid 0.
                        if (saved != null) {
                            entity.setOid(saved.getOid());
                        }
                        // Placed at position 0 even though pages are sorted ascending by oid; a
                        // later refresh reloads the list in server order.
                        mAdapter.addData(0, entity);
                        Toast.makeText(DiaryCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Posts any object serialized with fastjson, plus the token header; both callbacks post empty
     * runnables, so the caller gets no result.
     */
    private void updateData(Object entity, String url) {
        Map<String, String> header = new HashMap<>();
        header.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson(url, JSON.toJSONString(entity), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String e) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

}
