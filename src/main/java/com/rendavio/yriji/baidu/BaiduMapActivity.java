/*
 * Lets the user pick a nearby place on a map and hands it back to the calling activity. View setup
 * first asks for location permissions, and only when they are granted does init build the map,
 * start a location client that polls every second and create a reverse geocoder. The first
 * location fix centres the map and searches for points of interest within 500 m. Each later map
 * move that fires a status-change start repeats that search at the map centre, replacing the
 * shared pois list. Tapping the text view lists those places in a bottom sheet, and picking one
 * puts its name, city and coordinates into the result intent and finishes.
 */
package com.rendavio.yriji.baidu;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rendavio.yriji.R;
import com.rendavio.yriji.base.BaseActivity;
import com.rendavio.yriji.utils.StatusBarUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.List;

/**
 * 选择位置
 */
public class BaiduMapActivity extends BaseActivity {

    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_show)
    TextView tvShow;
    /**
     * Stays null until init runs, which only happens after permission is granted.
     */
    private BaiduMap mBaiduMap = null;

    //标识，判断是否第一次定位
    private boolean firstLocation = true;
    //是否显示当前位置下的信息
    private boolean isShowLocation = false;
    //存储当前位置下的位置信息
    private List<PoiInfo> pois;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private LocationClient mLocationClient;
    private GeoCoder mCoder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baidu_map;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Pads the header by the status bar height so its content stays below the bar once the
        // window is made translucent.
        header.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        StatusBarUtils.setActivityTranslucent(BaiduMapActivity.this);
        StatusBarUtils.setAndroidNativeLightStatusBar(BaiduMapActivity.this, true);
        // Map and location setup waits for the permission callback; denial finishes the activity
        // instead.
        checkPermissionLocation();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever pois holds at tap time, which is null until a reverse geocode
                // has succeeded, in which case the sheet has no rows.
                showBottomSheetListForAdd(true,false,false,"选择位置",10,true,false,pois);
            }
        });
    }

    private void init() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 16 is applied before any fix; the first location later changes only the centre and
        // keeps this zoom.
        builder.zoom(16.0f);

        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);

        //允许定位物
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //定位图层显示方式，默认为 LocationMode.NORMAL 普通态
        mBaiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(
                        mCurrentMode,
                        true,
                        null));

        //定位客户端
        mLocationClient = new LocationClient(this);

        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开GPS
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        //设置locationClientOption
        mLocationClient.setLocOption(option);
        //参数设置
        mLocationClient.setLocOption(option);
        //注册LocationListener监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册定位监听
        mLocationClient.registerLocationListener(myLocationListener);
        //开启定位
        mLocationClient.start();


        // One geocoder serves both the first-fix search and the searches after map moves; its
        // listener writes every successful result into pois.
        mCoder = GeoCoder.newInstance();

        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null or failed result leaves pois as it was, so the sheet keeps showing the
                // previous list.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    reverseGeoCodeResult.getAddress();
                    // Replaces the whole list; the bottom sheet reads this field only when it is
                    // opened.
                    pois=reverseGeoCodeResult.getPoiList();
                }
            }
        };

        mCoder.setOnGetGeoCodeResultListener(listener);
        //地图移动事件：移动结束后搜索地图中心附近的位置
        BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                // Only this overload, which carries a reason argument, arms the search; the
                // single-argument one leaves the flag alone.
                isShowLocation = true;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Slides the location pin out and back in so it appears to drop onto the new
                // centre.
                QMUIViewHelper.slideOut(ivLocation, 500, null, true, QMUIDirection.BOTTOM_TO_TOP);
                QMUIViewHelper.slideIn(ivLocation, 500, null, true, QMUIDirection.TOP_TO_BOTTOM);
                // The flag is cleared before searching, so a finish event with no new start in
                // between triggers no second lookup.
                if (isShowLocation) {
                    isShowLocation = false;
                    // Searches around the centre of the visible bounds with the same 500 m radius
                    // as the first-fix search.
                    mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                            location(mBaiduMap.getMapStatus().bound.getCenter()).newVersion(1)
                            .radius(500));
                }
            }
        };
        mBaiduMap.setOnMapStatusChangeListener(changeListener);
    }

    //定位SDK监听函数
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) Log.d("我的位置变化", String.valueOf(location.getLatitude()));
            // Stops on a null location or once onDestroy has nulled mMapView; the log above runs
            // before this check.
            if (location == null || mMapView == null) return;
            // Only the first fix recentres the map; later fixes, arriving about every 1000 ms, are
            // ignored so they do not pull the map away from where the user panned.
            if (firstLocation) {
                firstLocation = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);

                mBaiduMap.setMapStatus(update);
                isShowLocation = true;
                //根据坐标搜索附近位置
                mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                        location(ll).newVersion(1)
                        .radius(500));


            }

        }

    }

    //选择当前位置
    private void showBottomSheetListForAdd(boolean isGridMode, boolean addCancelBtn, boolean useLoading, CharSequence title, int itemCount, boolean allowDragOut, boolean useRightMark, List<PoiInfo> items) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(isGridMode)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle(title)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDragOut)
                .setNeedRightMark(useRightMark)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // Items is the list captured when the sheet opened, so a clicked position
                        // matches the names added below even if pois is replaced meanwhile.
                        if (items != null) {
                            backActivity(items.get(position));
                        } else {
                            finish();
                        }
                    }
                });
        if (useRightMark) {
            builder.setCheckedIndex(40);
        }
        if (items != null) {
            // Adds one row per place in list order, so the clicked position is the index into
            // items.
            for (PoiInfo poiInfo : items) {
                builder.addItem(poiInfo.getName());
            }
        }

        final QMUIBottomSheet bottomSheet = builder.build();

        bottomSheet.show();
    }

    /**
     * Returns name, city and lnglat as longitude then latitude joined by a comma; for example
     * longitude 116.40 and latitude 39.90 give "116.4,39.9".
     */
    private void backActivity(PoiInfo poiInfo) {
        Intent intent = new Intent();
        intent.putExtra("name",poiInfo.getName());
        intent.putExtra("city",poiInfo.getCity());
        //拼接经纬度
        intent.putExtra("lnglat",poiInfo.getLocation().longitude+","+poiInfo.getLocation().latitude);
        // RESULT_OK marks a real choice; leaving through the back icon just finishes without
        // setting a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    // 判断是否开启定位权限
    private void checkPermissionLocation() {
        // Requests coarse and fine location together; the single listener below covers both.
        AcpOptions acpOptions = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .build();
        Acp.getInstance(mContext).request(acpOptions, new AcpListener() {
            @Override
            public void onGranted() {
                init();
            }

            @Override
            public void onDenied(List<String> permissions) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // mLocationClient is only set by init, so this skips teardown when permission was denied
        // and the map objects were never set up.
        if (mLocationClient != null) {
            //停止定位服务
            mLocationClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            //置空MapView
            mMapView = null;
            //销毁编码
            mCoder.destroy();
        }
        super.onDestroy();
    }
}
