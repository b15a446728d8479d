/*
 * Holds process-wide settings shared through static fields: the app key and secret, login and
 * update counters, display toggles for date, location, weather and mood, the current user and the
 * diary being edited, screen size, request codes and an HTML header. None of the fields is
 * guarded, so every class in the process reads and writes the same values, and they last only
 * while the process lives.
 */
package com.rendavio.yriji.constant;

import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

import java.util.Date;

public class Config {
    //app唯一标识,要记住不能修改
    public static final String KEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_APP_SECRET";
    //登录成功次数
    public static Long loginTimes=0L;
    //是否是广告
    public static int isAd;
    //是否更新
    public static int isupdate;
    //更新日志总标志
    public static Date lastUpdateShowDate;
    //是否显示日期控制
    public static int showDate;
    //是否显示位置控制
    public static int showLocation;
    //是否显示天气控制
    public static int showWeather;
    //是否显示心情控制
    public static int showMood;
    //用户信息
    public static UserInfo userInfo;
    //是否修改了点评
    public static int isUpdateDiary =0;
    //修改日记的信息
    public static DiaryProviderMultiEntity diaryInfo;

    /**
     * Both stay 0 until some code assigns the real screen size, so a division by either before
     * then fails.
     */
    public static int screenHeightpx=0,screenWidthpx=0;

    //使用辅助识别,识别图片
    public static final int REQUEST_CODE_IMAGE=100;
    //使用辅助识别，识别视频
    public static final int REQUEST_CODE_VIDEO=102;
    //使用辅助识别，识别语音
    public static final int REQUEST_CODE_AUDIO=103;
    //OCR文字识别请求
    public static final int REQUEST_CODE_OCR=104;
    //地址信息请求
    public static final int REQUESTCODE_LOCTION =201;
    //地址信息选择请求
    public static final int REQUESTCODE_LOCTION_SELECT =202;
    //排序请求
    public static final int REQUESTCODE_SORT=203;
    //放在用户写的网页正文前：正文里的脚本和框架不运行（日记、私信详情）
    public static final String NO_SCRIPT = "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; frame-src 'none'\">";

}
