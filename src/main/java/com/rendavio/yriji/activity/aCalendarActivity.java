/*
 * Shows a month calendar of the user's diaries with a list of the entries below it. On start, and
 * each time the month changes, two server calls run: one fills the list for the month (or for one
 * clicked day) through the paged adapter, and the other fetches per-day counts that become
 * coloured markers on the calendar and a monthly total. Callbacks from the calendar view drive
 * both calls. The selected day, the page state in pageInfo and a request counter are shared
 * between them, and every answer is applied on the UI thread.
 */
package com.rendavio.yriji.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;
import com.rendavio.yriji.entity.PageInfo;
import com.rendavio.yriji.recyclerview.adapter.multi.DiffCallback;
import com.rendavio.yriji.recyclerview.adapter.multi.ProviderMultiAdapter;
import com.rendavio.yriji.recyclerview.moreview.CustomLoadMoreView;
import com.rendavio.yriji.utils.ImagePhotoUtils;
import com.rendavio.yriji.utils.JsonToDiary;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.utils.UrlUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initView as the calendar's select, year and month listener; the day picked by a
 * click is kept in day.
 */
public class aCalendarActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {

    /**
     * Drives the list: it holds the rows, the empty view and the load-more module, whose state
     * requestData moves between enabled, complete, end and failed.
     */
    private ProviderMultiAdapter mAdapter = new ProviderMultiAdapter();
    /**
     * Paging state shared by the list requests and the monthly count request; refresh resets it
     * and each successful list answer advances it.
     */
    private PageInfo pageInfo = new PageInfo();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private int diaryPosition = 0;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Replaced by each successful answer of either request, list or counts, so it holds whichever
     * arrived last.
     */
    List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
    CalendarView mCalendarView;
    TextView mTextMonthDay;
    TextView mTextYear;
    TextView mTextLunar;
    TextView mTextCurrentDay;
    RelativeLayout mRelativeTool;
    CalendarLayout mCalendarLayout;

    @BindView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_a_calendar;
    }

    @Override
    protected void initView() {
        //改变系统栏
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);

        mTextMonthDay = (TextView) findViewById(R.id.tv_month_day);
        mTextYear = (TextView) findViewById(R.id.tv_year);
        mTextLunar = (TextView) findViewById(R.id.tv_lunar);
        mRelativeTool = (RelativeLayout) findViewById(R.id.rl_tool);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mTextCurrentDay = (TextView) findViewById(R.id.tv_current_day);

        // If the calendar is collapsed, a tap on the header only expands it; once it is expanded,
        // a tap opens the year picker for mYear and hides the year and lunar labels, which
        // onCalendarSelect shows again.
        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCalendarLayout.isExpand()) {
                    mCalendarLayout.expand();
                    return;
                }
                mCalendarView.showYearSelectLayout(mYear);
                mTextLunar.setVisibility(View.GONE);
                mTextYear.setVisibility(View.GONE);
                mTextMonthDay.setText(String.valueOf(mYear));
            }
        });

        findViewById(R.id.fl_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mCalendarLayout is assigned after the header click listener is set, which is enough
        // because that listener reads it only when tapped.
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        // mYear starts at today's year, so the year picker has a value before any date is
        // selected.
        mYear = mCalendarView.getCurYear();
        // Until a date is chosen, the header shows today's month and day, with 今日 in place of a
        // lunar date.
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
    }

    private int mYear;

    @Override
    protected void initData() {
        initDiary();
    }

    /**
     * Sets up the list and issues the first requests; day is still 0 at this point, so the first
     * list request covers the whole current month.
     */
    private void initDiary() {
        //设置分页初始值
        pageInfo.setOrderByColumn("oid");
        pageInfo.setPageNum(1);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        //滚动时暂停图片加载,滚动停止后恢复图片加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Glide.with(activity) ties the paused and resumed requests to this activity's
                    // lifecycle.
                    Glide.with(aCalendarActivity.this).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(aCalendarActivity.this).resumeRequests();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        /**开启动画*/
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3,
                R.id.iv_img4, R.id.iv_book, R.id.iv_more);
        //点击
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes adapter.getData(), the same rows that setList and addData fill
                // in requestData.
                DiaryProviderMultiEntity item = (DiaryProviderMultiEntity) adapter.getData().get(position);
                //点击图片事件

                List imgs = new ArrayList();
                // imgPath is a comma-separated list. With null or "", imgs stays empty. For
                // "a.jpg,b.jpg", a tap on iv_img2 gives index 1, the second path.
                String imgPath = item.getImgPath();
                if (imgPath != null && !"".equals(imgPath)) {
                    imgs = Arrays.asList(imgPath.split(","));
                }
                // iv_book and iv_more leave index at 0, so the viewer opens at the first image.
                int index = 0;
                if (view.getId() == R.id.iv_img1) {
                    index = 0;
                } else if (view.getId() == R.id.iv_img2) {
                    index = 1;
                } else if (view.getId() == R.id.iv_img3) {
                    index = 2;
                } else if (view.getId() == R.id.iv_img4) {
                    index = 3;
                } else if (view.getId() == R.id.iv_more) {

                }
                ImagePhotoUtils.loadImgs(aCalendarActivity.this, imgs, index, view);
            }
        });
        /**设置DiffCallback 更新数据时自动更新*/
        mAdapter.setDiffCallback(new DiffCallback());
        /**EmptyView 设置*/
        mAdapter.setEmptyView(R.layout.empty_view1);
        /**设置自定义加载更多*/
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());


        // All three calls use today's year and month. refresh already registers a load-more
        // listener, and initLoadMore then replaces it with one for the same arguments.
        // requestDataGroupby runs last, so it reads pageInfo after the reset and after the page
        // size of 1000 set by requestData.
        refresh(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), day);
        initLoadMore(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), day);
        requestDataGroupby(mCalendarView.getCurYear(), mCalendarView.getCurMonth());

    }

    /**
     * 初始化加载更多
     */
    private void initLoadMore(int year, int month, int day) {
        // The listener captures year, month and day, so every further page asks for the same
        // selection; refresh installs a new listener whenever the selection changes.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore(year, month, day);
            }
        });
        // Auto loading fires when the list reaches its end; with NotFullPage false, no extra page
        // is requested when the first page does not fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * 刷新
     */
    private void refresh(int year, int month, int day) {
        mAdapter.getLoadMoreModule().setEnableLoadMore(false); //刷新期间关闭加载更多
        // The reset comes before requestData, which reads pageInfo both when building the query
        // and again when the answer arrives.
        pageInfo.reset();
        initLoadMore(year, month, day);
        requestData(year, month, day);
    }

    /**
     * Keeps no state of its own: the page number advanced by the previous answer selects the next
     * page.
     */
    private void loadMore(int year, int month, int day) {
        requestData(year, month, day);
    }

    /**
     * 按年月(可选日)请求日记列表
     */
    private void requestData(int year, int month, int day) {
        // Only the latest request's answer is shown: an earlier selection's answer is dropped.
        final int seq = ++requestSeq;
        // Every list request, first page or later, asks for 1000 entries per page; the end check
        // below multiplies this size by the page number.
        pageInfo.setPageSize(1000);

        Map<String, String> headers = new HashMap<>();
        // The server identifies the user by the token of the logged-in user held in
        // Config.userInfo.
        headers.put("token", Config.userInfo.getToken());

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        map.put("isAsc", pageInfo.getIsAsc());
        map.put("year", String.valueOf(year));
        map.put("month", String.valueOf(month));
        // A day of 0 means no day filter, so the whole month is requested; onMonthChange passes 0
        // explicitly.
        if (day != 0) {
            map.put("day", String.valueOf(day));
        }
        map.put("delete", "0");


        // UrlUtils combines the base address with the entries of map into the request URL.
        String url = UrlUtils.getUrl("https://diary.example/prod-api/app/diary/listmy", map);
        OkhttpMananger.getInstance().get(url, headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale failure is dropped too, so it cannot put the failed state over
                        // the list of a newer request.
                        if (seq != requestSeq) return;
                        // Load more is re-enabled before loadMoreFail so that the failed footer is
                        // shown.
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
                        if (seq != requestSeq) return;
                        DiaryReturnEntity diaryRetrun = JsonToDiary.getDiaryRetrun(json);
                        diaryProviderMultiEntities = diaryRetrun.getDiaryProviderMultiEntities();
                        /**重新开启加载更多*/
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // isFirstPage decides between replacing and appending: the first answer
                        // after refresh replaces the rows, and later pages extend them.
                        if (pageInfo.isFirstPage()) {
                            /**设置数据，达到刷新的目的*/
                            mAdapter.setList(diaryProviderMultiEntities);
                        } else {
                            mAdapter.addData(diaryProviderMultiEntities);
                        }
                        /**数据全部加载完毕*/
                        Long total = diaryRetrun.getTotal();
                        // Example: a page size of 1000 on page 1 gives lastTotal 1000. A total of
                        // 350 ends load more, while a total of 1500 marks this page complete, so
                        // reaching the end requests page 2.
                        Long lastTotal = Long.valueOf(pageInfo.getPageSize() * pageInfo.getPageNum());
                        // An exception from the comparison is caught and ignored, and the footer
                        // then keeps the enabled state set above.
                        try {
                            if (total <= lastTotal) {
                                /**结束加载更多模块*/
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } catch (Exception e) {
                        }
                        /**页码自增*/
                        pageInfo.nextPage();
                    }
                });
            }
        });
    }


    /**
     * 按天分组统计当月日记数，并在日历上标记
     */
    private void requestDataGroupby(int year, int month) {

        Map<String, String> headers = new HashMap<>();
        headers.put("token", Config.userInfo.getToken());

        Map<String, String> map = new HashMap<>();
        // The paging fields come from the shared pageInfo as it stands when this method is called.
        map.put("pageNum", String.valueOf(pageInfo.getPageNum()));
        map.put("pageSize", String.valueOf(pageInfo.getPageSize()));
        map.put("orderByColumn", pageInfo.getOrderByColumn());
        map.put("isAsc", pageInfo.getIsAsc());
        map.put("year", String.valueOf(year));
        map.put("month", String.valueOf(month));
        map.put("delete", "0");


        String url = UrlUtils.getUrl("https://diary.example/prod-api/app/diary/listmygroupby", map);
        OkhttpMananger.getInstance().get(url, headers, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String message) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is only logged; the markers and the count keep their previous
                        // values.
                        Log.d("ddddd-eee", message);
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        DiaryReturnEntity diaryRetrun = JsonToDiary.getDiaryRetrun(json);
                        diaryProviderMultiEntities = diaryRetrun.getDiaryProviderMultiEntities();
                        Map<String, Calendar> map = new HashMap<>();
                        // allHits sums hits over every returned day and becomes the month's total
                        // shown below.
                        int allHits = 0;
                        for (DiaryProviderMultiEntity diaryMulti : diaryProviderMultiEntities) {
                            allHits += diaryMulti.getHits();
                            // A day with exactly one diary gets the first colour and a day with
                            // any other count gets the second; the count itself is the marker
                            // text.
                            if (diaryMulti.getHits() == 1) {
                                // The map is keyed by the Calendar's toString so that
                                // setSchemeDate can match each marker to its date; if two entries
                                // share a day, the later one stays.
                                map.put(getSchemeCalendar(year, month, diaryMulti.getDay(), 0xFF13ACF0, String.valueOf(diaryMulti.getHits())).toString(),
                                        getSchemeCalendar(year, month, diaryMulti.getDay(), 0xFF13ACF0, String.valueOf(diaryMulti.getHits())));
                            } else {
                                map.put(getSchemeCalendar(year, month, diaryMulti.getDay(), 0xFFe69138, String.valueOf(diaryMulti.getHits())).toString(),
                                        getSchemeCalendar(year, month, diaryMulti.getDay(), 0xFFe69138, String.valueOf(diaryMulti.getHits())));
                            }
                        }
                        mCalendarView.setSchemeDate(map);
                        // Example: days 3 and 5 with 1 and 2 hits give one marker of each colour,
                        // and tvCount reports 3 diaries.
                        tvCount.setText(year + "年" + month + "月共写日记：" + allHits + "篇");
                    }
                });
            }
        });
    }


    /**
     * Left empty, so selecting a date outside the view's range has no effect here.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * 0 means the whole month; a clicked date sets it to that day of the month, and a month change
     * clears it.
     */
    private int day = 0;
    /**
     * Incremented by each requestData call; the list callbacks compare the value they captured
     * against it.
     */
    private int requestSeq = 0;

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        mYear = calendar.getYear();
        if (isClick) {
            //点击日期
            day = calendar.getDay();
            refresh(calendar.getYear(), calendar.getMonth(), day);
        }
    }

    @Override
    public void onYearChange(int year) {
        // While the year picker is open, the header shows only the year.
        Log.d("ddddd-year", year + "");
        mTextMonthDay.setText(String.valueOf(year));
    }

    @Override
    public void onMonthChange(int year, int month) {
        Log.d("ddddd-month", month + "");
        day = 0;
        refresh(year, month, 0);
        requestDataGroupby(year, month);
    }

    /**
     * Builds a marker-only Calendar with year, month, day, colour and text; it is called twice per
     * entry, so the map key and value come from separate but equal objects.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }
}
