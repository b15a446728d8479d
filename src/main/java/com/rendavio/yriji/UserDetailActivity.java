/*
 * Shows one user's profile and that user's public diary list. onCreate binds the views and hides
 * the more-menu when the "userid" extra is the signed-in user. It then calls initUser, which
 * fetches the profile into userInfo, and initView, which pages through the diaries with
 * pull-to-refresh and load-more. Every network callback hops back to the UI thread through
 * ThreadUtil before it touches a view. refresh, loadMore and requestData share pageInfo and year,
 * so a request's parameters depend on how the previous page ended.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.entity.UserfollowEntity;
import com.rendavio.yriji.info.AddMailActivity;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.uihelper.AppBarStateChangeListener;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDetailActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar mToolbar;
    ImageView iv_back,iv_more,iv_backimg;
    QMUIRadiusImageView iv_head,iv_sex;
    TextView tv_nick,tv_nick2,tv_face,tv_myword;
    QMUIRoundButton bt_follow,bt_send;
    /**
     * Null until initUser gets a profile it can parse; click handlers check it first, so taps on
     * the head, the background or send do nothing before the profile loads.
     */
    private UserInfo userInfo;
    /**
     * Comes from the "userid" intent extra and is used for the profile fetch, the follow request
     * and the diary list; several lines call equals on it, so the extra must be present.
     */
    private String userid;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    AppBarLayout app_bar;
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    // 页码对象
    private PageInfo pageInfo = new PageInfo();
    /**
     * Year handed to the diary parser; it starts one past the current year and is then moved to
     * the year of the last entry received, carrying it from page to page.
     */
    private int year;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setActivityTranslucent(UserDetailActivity.this);
        StatusBarUtils.setAndroidNativeLightStatusBar(UserDetailActivity.this,true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detailtest);

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        userid = getIntent().getStringExtra("userid");
        iv_head = (QMUIRadiusImageView)findViewById(R.id.iv_head) ;
        iv_backimg = (ImageView)findViewById(R.id.iv_backimg) ;
        tv_nick = (TextView)findViewById(R.id.tv_nick);
        tv_nick2 = (TextView)findViewById(R.id.tv_nick2);
        iv_sex = (QMUIRadiusImageView)findViewById(R.id.iv_sex);
        tv_face = (TextView)findViewById(R.id.tv_face);
        bt_follow = (QMUIRoundButton) findViewById(R.id.bt_follow);
        tv_myword = (TextView) findViewById(R.id.tv_myword);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_more = (ImageView)findViewById(R.id.iv_more);
        // On the user's own profile the more button is made INVISIBLE rather than GONE, so it
        // keeps its place in the toolbar layout.
        if(userid.equals(Config.userInfo.getUserId()))
            iv_more.setVisibility(View.INVISIBLE);
        // Hidden at start; the offset listener below shows it only once the app bar is fully
        // collapsed.
        tv_nick2.setVisibility(View.GONE);
        bt_send =(QMUIRoundButton) findViewById(R.id.bt_send) ;
        iv_head.setOnClickListener(this);
        iv_backimg.setOnClickListener(this);

        bt_follow.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        /**
         * Toolbar可以像普通的ActionBar一样通过setSupportActionBar()方法设置给Activity，
         * 但是不同的是，取消了ActionBar上显示title文字，而是通过CollapsingToolbarLayout来显示title文字，既起到了effect效果。
         */
        setSupportActionBar(mToolbar);
        //不显示ActionBar自带的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //折叠和展开时标题都为白色
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);

        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        // Shows the second nickname only in the COLLAPSED state; EXPANDED and any in-between state
        // hide it.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    tv_nick2.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    tv_nick2.setVisibility(View.VISIBLE);
                } else {

                    tv_nick2.setVisibility(View.GONE);
                }

            }
        });

        // The profile fetch and the first diary page are started together, and neither waits for
        // the other.
        initUser();
        initView();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_head:
                // Opens the stored head image URL in the viewer; openImage ignores a null URL.
                if (userInfo != null) openImage(userInfo.getHeadImg());
                break;
            case R.id.iv_backimg:
                if (userInfo != null) openImage(userInfo.getBackImg());
                break;
            case R.id.bt_follow:
                // The button switches to followed and is disabled before the request is sent;
                // addfollow's failure path restores the text and re-enables it.
                bt_follow.setText("已关注");
                bt_follow.setEnabled(false);
                UserfollowEntity userfollowEntity = new UserfollowEntity();
                userfollowEntity.setMyuserId(Config.userInfo.getUserId());
                userfollowEntity.setFollowuserId(userid);
                addfollow(userfollowEntity);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                showSimpleBottomSheetGrid();
                break;
            case R.id.bt_send:
                if (userInfo == null) break;
                Intent intent=new Intent(UserDetailActivity.this,AddMailActivity.class);
                // String.valueOf turns a null field into the text "null" rather than passing null
                // as an extra.
                intent.putExtra("userid",String.valueOf(userInfo.getUserId()));
                intent.putExtra("userheadimg",String.valueOf(userInfo.getHeadImg()));
                intent.putExtra("userheadnick",String.valueOf(userInfo.getNick()));
                intent.putExtra("usersex",String.valueOf(userInfo.getSex()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the follow pair as JSON with the session token header. Both a transport failure and a
     * reply whose code isn't 200 end in the same UI-thread branch that shows a toast and rolls
     * back the button.
     */
    private void addfollow(UserfollowEntity userfollowEntity) {
        //新建okhttp请求
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://diary.example/prod-api/app/userfollow/add", JSON.toJSONString(userfollowEntity),headers
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errorMessage) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_LONG).show();
                                bt_follow.setText("关注");
                                bt_follow.setEnabled(true);
                            }
                        });
                    }
                    @Override
                    public void onSuccess(String json) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-200 code reuses onFailure, which posts another runnable,
                                // so the rollback runs on the UI thread as well.
                                if (JSON.parseObject(json).getIntValue("code") != 200) onFailure(json);
                            }
                        });
                    }
                });
    }

    /**
     * The grid's items depend on whose profile is shown: edit for the own profile, send-message
     * and report for others. The third argument to addItem becomes the item view's tag, which the
     * click listener reads back.
     */
    private void showSimpleBottomSheetGrid() {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
        // Same own-profile test as in onCreate.
        if(userid.equals(Config.userInfo.getUserId())) {
            builder.addItem(R.drawable.bianji2, "编辑", 6, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }else{
            builder.addItem(R.drawable.youjian, "发送私信", 8, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                    .addItem(R.drawable.jubao2, "举报", 5, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        builder.setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed first, whatever item was tapped.
                        dialog.dismiss();
                        // Casts the tag to int, so every item added to this sheet needs an int
                        // tag.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                Toast.makeText(getApplicationContext(), "分享到微信", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(getApplicationContext(), "分享到朋友圈", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getApplicationContext(), "分享到微博", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getApplicationContext(), "保存到本地", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(getApplicationContext(), "收藏", Toast.LENGTH_SHORT).show();
                                break;
                            case 7:
                                Toast.makeText(getApplicationContext(), "删除", Toast.LENGTH_SHORT).show();
                                break;
                            case 8:
                                // Same send-message path as bt_send, with the same guard for a
                                // profile that has not loaded.
                                if (userInfo == null) break;
                                Intent intent=new Intent(UserDetailActivity.this,AddMailActivity.class);
                                intent.putExtra("userid",String.valueOf(userInfo.getUserId()));
                                intent.putExtra("userheadimg",String.valueOf(userInfo.getHeadImg()));
                                intent.putExtra("userheadnick",String.valueOf(userInfo.getNick()));
                                intent.putExtra("usersex",String.valueOf(userInfo.getSex()));
                                startActivity(intent);
                                break;
                            case 5:
                                Toast.makeText(getApplicationContext(), "已举报", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Fetches the profile by userId with the token header and fills the header views on the UI
     * thread. It also sets userInfo, which the click handlers rely on.
     */
    private void initUser() {
        //新建okhttp请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",userid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", Config.userInfo.getToken());
        // UrlUtils.getUrl builds the request URL from the base path and the single userId
        // parameter.
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/user/myuserid",map), headers
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errorMessage) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "获取用户失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onSuccess(String json) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("userInfo",json);
                                // A null result means the JSON could not be mapped to a user; the
                                // toast is shown and the views keep their layout defaults.
                                userInfo = JsonToUser.getUser(json);
                                if (userInfo == null) {
                                    Toast.makeText(getApplicationContext(), "获取用户失败", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Uses the application context rather than the activity for Glide;
                                // the placeholder stays on screen if the URL is null or fails to
                                // load.
                                Glide.with(getApplicationContext()).load(userInfo.getHeadImg()).placeholder(R.drawable.logo2).error(R.drawable.logo2).into(iv_head);
                                Glide.with(getApplicationContext()).load(userInfo.getBackImg()).placeholder(R.drawable.a_iv_back2).error(R.drawable.a_iv_back2).into(iv_backimg);
                                tv_nick.setText(userInfo.getNick());
                                tv_nick2.setText(userInfo.getNick());
                                // A null or empty signature leaves the layout's default text in
                                // tv_myword.
                                if(userInfo.getMyWord()!=null&&!"".equals(userInfo.getMyWord()))
                                tv_myword.setText(userInfo.getMyWord());
                                // For example, 12 fans and 3 follows read "粉丝：12   |   关注：3".
                                tv_face.setText("粉丝："+userInfo.getFans()+"   |   关注："+userInfo.getFollows());
                                // Only the value "女" swaps the sex icon; every other value keeps
                                // the drawable set in the layout.
                                if ("女".equals(userInfo.getSex())) {
                                    iv_sex.setImageResource(R.drawable.women2);
                                }
                                // A non-null myuserId in the reply is treated as an existing
                                // follow, so the button starts disabled, as it does after a follow
                                // is sent.
                                if(userInfo.getMyuserId()!=null){
                                    bt_follow.setText("已关注");
                                    bt_follow.setEnabled(false);
                                }
                            }
                        });
                    }
                });
    }
    /**
     * Sets up the list, shows the refresh spinner and requests the first page, and only then
     * installs the pull-to-refresh and load-more listeners. year is also reset in refresh, so the
     * value here is overwritten at once.
     */
    protected void initView() {
        // Pages are ordered by oid; isAsc is left at whatever PageInfo holds by default.
        pageInfo.setOrderByColumn("oid");
        year = DateFormat.getYear() + 1;
        // Clears a shared flag in Config; nothing else in this activity reads it.
        Config.isUpdateDiary = 0;
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 设置适配器动画
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);
        // 设置点击事件
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_book, R.id.iv_more);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row in this adapter is cast to DiaryProviderMultiEntity, so the list must
                // hold only that type.
                DiaryProviderMultiEntity entity = (DiaryProviderMultiEntity) adapter.getData().get(position);
                int index = 0;
                List<String> list = new ArrayList<>();
                String img = entity.getImgPath();
                // A null or empty imgPath leaves list empty. Otherwise the comma-separated paths
                // become the images; "a.jpg,b.jpg" gives two.
                if (img != null&& !"".equals(img)) {
                    list = Arrays.asList(img.split(","));
                }
                // Each image slot maps to its position in the split list: iv_img1 to 0 up to
                // iv_img4 to 3. iv_book keeps index 0.
                if (view.getId() == R.id.iv_img1) {
                    index = 0;
                }else if (view.getId() == R.id.iv_img2) {
                    index = 1;
                }else if (view.getId() == R.id.iv_img3) {
                    index = 2;
                }else if (view.getId() == R.id.iv_img4) {
                    index = 3;
                } else if (view.getId() == R.id.iv_book){
                    // 从第一张图片开始查看
                }else if(view.getId() == R.id.iv_more){
                    // The more icon opens the diary's detail page by oid and returns before the
                    // image viewer is called.
                    Intent intent = new Intent(UserDetailActivity.this, DiaryDetailActivity.class);
                    intent.putExtra("oid", String.valueOf(entity.getOid()));
                    startActivity(intent);
                    return;
                }
                // The tapped view is passed along with the list and start index; an entry without
                // images still reaches the viewer with an empty list.
                ImagePhotoUtils.loadImgs(UserDetailActivity.this, list, index,view);
            }
        });
        // 设置差异对比器
        mAdapter.setDiffCallback(new DiffCallback());
        // 首次进入时显示刷新动画并加载数据
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();

        initRefreshLayout();
        initLoadMore();
    }

    private void initRefreshLayout() {
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initLoadMore() {
        // 设置上拉加载监听
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 一些配置选项
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // 当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多(默认为true)
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

    }

    /**
     * 刷新
     */
    private void refresh() {
        // Load-more is turned off while page one is re-requested, so a scroll can't fire a second
        // request against the reset page. Both request callbacks turn it back on.
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // 刷新需要把页码重置
        pageInfo.reset();
        // year must go back to its starting value along with the page number, or the first page
        // would be parsed from the year where the last page ended.
        year = DateFormat.getYear() + 1;
        requestData();
    }

    private void loadMore() {
        // Load-more keeps the current pageInfo and year, which the last successful response
        // already advanced.
        requestData();
    }

    /**
     * Fetches one page of the user's diaries using the current pageInfo. Success either replaces
     * the list (first page) or appends to it, then moves pageInfo forward. Failure leaves pageInfo
     * as it was, so the next load-more asks for the same page again.
     */
    private void requestData() {
        //设置请求头
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", Config.userInfo.getToken());
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        params.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        params.put("orderByColumn", pageInfo.getOrderByColumn());
        params.put("isAsc", pageInfo.getIsAsc());
        // Limits the list to entries whose sort is 公开 and whose delete flag is "0".
        params.put("sort", "公开");
        params.put("delete", "0");
        // Asks for the viewed user's diaries, not the signed-in user's.
        params.put("userId", userid);
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://diary.example/prod-api/app/diary/listpublicother",params), headers
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String errorMessage) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                // Puts the load-more footer into its failed state; the module is
                                // re-enabled first so a retry can run.
                                mAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        });
                    }
                    @Override
                    public void onSuccess(String json) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The parser gets the running year, and then year is moved to the
                                // last entry's year; an empty page leaves it unchanged.
                                DiaryReturnEntity diaryReturnEntity = JsonToDiary.getMyDiaryReturn(json, year);
                                List<DiaryProviderMultiEntity> multiList = diaryReturnEntity.getDiaryProviderMultiEntities();
                                if (multiList != null && multiList.size() > 0) {
                                    year = multiList.get(multiList.size() - 1).getYear();
                                }

                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                                // isFirstPage is checked before nextPage runs below, so it
                                // reflects the page that was just requested.
                                if (pageInfo.isFirstPage()) {
                                    mAdapter.setList(multiList);
                                } else {
                                    mAdapter.addData(multiList);
                                }

                                // 获取总条数
                                Long total = diaryReturnEntity.getTotal();
                                // The number of items the pages so far could hold. With pageSize
                                // 10 on page 2 that is 20: a total of 15 ends load-more, and a
                                // total of 25 allows another page.
                                long lastPageMax = pageInfo.getPageNum() * pageInfo.getPageSize();
                                // A missing total is treated as the last page, so load-more ends
                                // instead of requesting pages without a limit.
                                if (total == null || total <= lastPageMax) {
                                    mAdapter.getLoadMoreModule().loadMoreEnd();
                                } else {
                                    mAdapter.getLoadMoreModule().loadMoreComplete();
                                }

                                // Moves forward only after a successful response.
                                pageInfo.nextPage();
                            }
                        });
                    }
                });
    }

    /**
     * Opens a single image in the viewer; indexOf on the one-element list always gives 0. Passing
     * null as the view means the viewer gets no source view to start from.
     */
    public void openImage(String url) {
        if(url != null) {
            List<String> list = new ArrayList<>();
            list.add(0, url);
            ImagePhotoUtils.loadImgs(UserDetailActivity.this, list, list.indexOf(url), null);
        }
    }

}
