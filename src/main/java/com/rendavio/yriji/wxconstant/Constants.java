package com.rendavio.yriji.wxconstant;

public class Constants {
    //微信开放平台的 AppID
    public static final String APP_ID = "YOUR_WX_APP_ID";
    //微信回调的用途：1 绑定微信
    public static int wxAction;
}
