/*
 * Runs the search screen. Typing in the box switches the action button between search and cancel,
 * and pressing it either sends the trimmed text to the search endpoint or closes the screen. The
 * shared canSearch flag, set only by the text watcher, decides which of those happens. Results
 * come back through the OkhttpMananger callback, are moved to the UI thread, are parsed into
 * SearchEntity objects and replace the adapter's list; the clear icon empties both the box and the
 * list.
 */
package com.rendavio.yriji.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.SearchEntity;
import com.rendavio.yriji.jsonToEntity.JsonToSearch;
import com.rendavio.yriji.recyclerview.adapter.multi.SearchProviderMultiAdapter;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private QMUIRadiusImageView iv_back;
    private EditText et_search;
    private TextView tv_ok;
    private ImageView iv_clear;
    /**
     * True exactly when the search box holds at least one character; whitespace counts, so a box
     * of spaces still sends an empty trimmed query.
     */
    private boolean canSearch = false;
    private SearchProviderMultiAdapter mAdapter = new SearchProviderMultiAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        tv_ok = findViewById(R.id.tv_ok);
        iv_clear = findViewById(R.id.iv_clear);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ok.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This listener is the only writer of canSearch, and it also shows the clear icon
                // and relabels the button, so the button text matches what a tap will do.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    tv_ok.setText("搜索");
                    canSearch = true;
                } else {
                    iv_clear.setVisibility(View.GONE);
                    tv_ok.setText("取消");
                    canSearch = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(this);


        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                if (canSearch) {
                    closeKeyboard(view);
                    // Hiding the keyboard through tv_ok works because the button shares the
                    // activity's window token with the edit text.
                    requestData(et_search.getText().toString().trim());
                } else finish();
                break;
            case R.id.iv_clear:
                // Emptying the text fires onTextChanged, which hides this icon and turns the
                // button back into cancel.
                et_search.setText("");
                // A null list makes the adapter show the empty view set in initView.
                mAdapter.setList(null);
                break;
            default:
                break;
        }
    }

    /**
     * Each of these three opens another search activity with a plain intent and no extras.
     */
    public void onClickMy(View view) {
        startActivity(new Intent(this, SearchDiaryMyActivity.class));
    }

    public void onClickOther(View view) {
        startActivity(new Intent(this, SearchDiaryActivity.class));
    }

    public void onClickUser(View view) {

        startActivity(new Intent(this, SearchUserActivity.class));
    }


    protected void initView() {
        RecyclerView recyclerView =findViewById(R.id.rv_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or flinging and resumed once it
                // is idle, so scrolling does not start new image requests.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(SearchActivity.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(SearchActivity.this).resumeRequests();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 动画
        mAdapter.setAnimationEnable(true);
        recyclerView.setAdapter(mAdapter);
        // 空布局视图
        mAdapter.setEmptyView(R.layout.empty_view_search);

    }

    /**
     * Turns on automatic load-more, disables it when the items do not fill the screen, and routes
     * each load-more callback to loadMore.
     */
    private void initLoadMore() {
        // 加载更多回调
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 设置自动加载更多
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // 条目数量未填满页面时，不提供加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // 加载更多进行刷新，需要先关闭加载更多功能，回调刷新成功后开启加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // 请求回调时，需要setList
        requestData("a");
    }


    /**
     * 加载更多回调
     */
    private void loadMore() {
        // 回调加载更多操作，请求数据并setList
        requestData("a");
    }

    /**
     * 请求数据
     */

    private void requestData(String searchValue) {
        // Every request asks for page 1 with 3 items ordered by oid ascending, so each search
        // replaces the list with that first page rather than appending to it.
        Map<String, String> header=new HashMap<>();
        // Config.userInfo must already be set, since its token is read here with no check.
        header.put("token", Config.userInfo.getToken());
        Map<String, String> params=new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize",String.valueOf(3));
        params.put("orderByColumn","oid");
        params.put("isAsc","asc");
        params.put("searchValue",searchValue);
        params.put("typeOf","0");
        OkhttpMananger.getInstance().get(UrlUtils.getUrl("https://api.example/prod-api/app/search/listall", params), header, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                // The callback may arrive off the main thread, so adapter changes are posted to
                // the UI thread.
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load more is re-enabled before being marked as failed, because refresh
                        // turns it off before it requests.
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
                        List<SearchEntity> list=JsonToSearch.getInfos(json);
                        // An empty or missing result only shows a toast; the list is still
                        // replaced, so the previous results disappear and the empty view shows.
                        if(list==null||list.size()==0){
                            Toast.makeText(getApplicationContext(),"没有搜索到数据",Toast.LENGTH_LONG).show();
                        }
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.setList(list);
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                });

            }
        });

    }

    /**
     * 关闭键盘方法
     */
    public void closeKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * 打开、关闭键盘方法
     */
    public void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With flags 0, the keyboard is shown if it is hidden and hidden if it is shown, for the
        // window of the given view.
        imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);

    }
}
