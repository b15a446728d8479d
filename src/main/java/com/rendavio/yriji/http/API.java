/*
 * Holds the app's server addresses as string constants, grouped by feature: login and account,
 * tasks, sign-in, wallet, messages, payment, sharing, info pages, diaries and comments, user info
 * and password. Nearly every address is the production base joined with a path, so moving the
 * server means changing one constant. Interface fields are implicitly public, static and final,
 * and each value here is a constant expression. The joined strings are therefore fixed at compile
 * time and copied into the classes that read them, so those classes must be recompiled after an
 * edit.
 */
package com.rendavio.yriji.http;

public interface API {


    /**
     * Root for every endpoint below, with four exceptions: the upload address is built on
     * FILE_URL, and CHECK, PROTOCOL_XIEYI and PROTOCOL_YINSHI are absolute addresses.
     */
    String BASE_URL = "https://api.diaryapp.example/prod-api";//线上
    /**
     * Separate host for file traffic; UPLOAD_FILE is the only constant derived from it.
     */
    String FILE_URL = "https://files.diaryapp.example/prod-api";

    /**
     * Ends with an open id query, so callers append the page id; appending 5 gives BASE_URL +
     * "/indexs.html?id=5".
     */
    String PROTOCOL = BASE_URL + "/indexs.html?id=";
    /**
     * Absolute address of a version JSON file on another host, so changing BASE_URL or FILE_URL
     * does not move it.
     */
    String CHECK = "https://www.diaryapp.example/taskapp/version.json";
    /**
     * Upload path is resolved against the file host, not BASE_URL.
     */
    String UPLOAD_FILE = FILE_URL + "/app/file/uploads";
    /**
     * Like CHECK, this and the next page are full absolute addresses that do not follow BASE_URL.
     */
    String PROTOCOL_XIEYI = "https://www.diaryapp.example/diary/xieyi.html";
    String PROTOCOL_YINSHI = "https://www.diaryapp.example/diary/yinsi.html";
    String BACK_IMG = BASE_URL + "/app/backimglist/list";
    /**
     * Sits outside the sign groups below, but its path still falls under "/sign".
     */
    String MY_SIGN_LIST = BASE_URL + "/sign/exploits";
    /*注册登录页的接口*/
    String REGISTER = BASE_URL + "/user/register/app";
    String BIND_PHONE = BASE_URL + "/app/user/bindphone";
    String BIND_WX = BASE_URL + "/app/user/bindwx";
    /**
     * Uses "/user/login" without the "/app" prefix that the other login paths carry; both prefixes
     * coexist on the same base.
     */
    String LOGIN_PHONE = BASE_URL + "/user/login";
    String LOGIN_PWD = BASE_URL + "/app/login/pwd";
    String LOGIN_MOB_CODE = BASE_URL + "/app/login/mob/code";
    String LOGIN_WX = BASE_URL + "/app/login/wx";
    String LOGIN_MOB = BASE_URL + "/app/login/mob/phone";
    String LOGIN_TOKEN = BASE_URL + "/app/login/token";
    String USER_MYUSERID2 = BASE_URL + "/app/user/myuserid2";
    String USER_MYUSERID3 = BASE_URL + "/app/user/myuserid3";
    String USER_UNBIND = BASE_URL + "/app/user/unbind";//第三方解绑
    String USER_MYUSERID = BASE_URL + "/app/user/myuserid";
    String USER_EDIT = BASE_URL + "/app/user/edit";//修改信息

    /*任务页的接口*/
    String GET_TASK_TYPE = BASE_URL + "/task/type";//任务分类
    String GET_TASK_LIST = BASE_URL + "/task/find";//任务列表
    String GET_TASK_INFO = BASE_URL + "/task/definite";//任务详情
    String ACCEPT_TASK_LIST = BASE_URL + "/task/accept_task";//已接任务
    String PUSH_TASK_LIST = BASE_URL + "/task/release";//发布的任务
    String ACCEPT_TASK_INFO = BASE_URL + "/task/accept";//已接任务详情
    /**
     * Publishing is spread across three numbered paths, add1, add2 and add3, all under "/task".
     */
    String TASK_PUSH_1 = BASE_URL + "/task/add1";//任务发布1
    String TASK_PUSH_2 = BASE_URL + "/task/add2";
    String TASK_PUSH_3 = BASE_URL + "/task/add3";
    String START_TASK = BASE_URL + "/task/start";
    String REPORT_TASK = BASE_URL + "/task/report";
    String DEL_TASK = BASE_URL + "/task/del";
    String AUDIT_TASK_LIST = BASE_URL + "/task/audit/list";//审核任务列表
    String AUDIT_TASK_INFO = BASE_URL + "/task/audit/msg";//审核任务详情
    String AUDIT_TASK_CONFIRM = BASE_URL + "/task/audit/confirm";//审核任务确认
    String SOLD_OUT_TASK = BASE_URL + "/task/shelve";//任务下架
    String CANCEL_TASK = BASE_URL + "/task/cancel";
    String PUT_TASK_CHECK = BASE_URL + "/task/put";//任务权限校验
    String IS_CAN_PUSH = BASE_URL + "/task/isRelease";//判断是否能发布任务
    String SEARCH_TASK = BASE_URL + "/task/query";//任务搜索

    /*签到*/
    String SIGN_INFO = BASE_URL + "/sign/info";
    String MY_SIGN_STATUS = BASE_URL + "/sign/select";
    String DAKA = BASE_URL + "/sign/sign";

    /*钱包*/
    String GET_BALANCE = BASE_URL + "/balance/cash";//提现
    String BALANCE_LIST = BASE_URL + "/balance/list/user";//余额明细
    String GET_BALANCE_LIST = BASE_URL + "/balance/item/list";//提现列表
    /**
     * Same path as INFO_INFO1_ADDLOG further down; both names resolve to BASE_URL +
     * "/app/info/addlog".
     */
    String INFO_INFO2_ADD = BASE_URL + "/app/info/addlog";

    /*消息盒*/
    String GET_NOTICE = BASE_URL + "/notice/get";
    String GET_HELP = BASE_URL + "/help/get";
    String GET_PROTOCOL = BASE_URL + "/protocol/get";

    /*充值*/
    String PAY_ALI = BASE_URL + "/app/pay/ali";
    /**
     * Differs from WX_PAY only by the "/app" prefix, so the two names reach different server
     * paths.
     */
    String PAY_WX = BASE_URL + "/app/pay/wx";
    String WX_PAY = BASE_URL + "/pay/wx";
    String VIP_TIME = BASE_URL + "/vip/time";
    String VIP_BUY = BASE_URL + "/vip/buy";
    String GET_VIP_LIST = BASE_URL + "/vip/get";

    /*分享*/
    String GET_SHARE_MSG = BASE_URL + "/share/user";

    /*定制跳转*/
    String INFO_INFO2 = BASE_URL + "/app/info/list";
    String INFO_INFO1 = BASE_URL + "/app/info/listandlog";
    /**
     * Ends with a slash so callers append one more path segment; appending 12 gives BASE_URL +
     * "/app/info/12".
     */
    String INFO_INFO2_ONE = BASE_URL + "/app/info/";
    String INFO_INFO2_UPDATE = BASE_URL + "/app/info/update";
    String INFO_INFO1_ADDLOG = BASE_URL + "/app/info/addlog";
    String USER_FOLLOW_REMOVE = BASE_URL + "/app/userfollow/removebyuser";
    String USER_FOLLOW_ADD = BASE_URL + "/app/userfollow/add";
    String GET_MSG_LIST = BASE_URL + "/inform/get";
    String USER_FOLLOW_LIST = BASE_URL + "/app/userfollow/list";
    String GET_BANNER = BASE_URL + "/rotation/find";
    String INFO_INFONEW = BASE_URL + "/app/info/newinfo";

    /*日记本*/
    String DAIRY_ONE_MY = BASE_URL + "/app/diary/onemydiary";
    String DAIRY_ONE = BASE_URL + "/app/diary/onediary";
    String DAIRY_LIST_INIT = BASE_URL + "/app/diary/listinit";//全部 默认
    String DAIRY_LIST_MY = BASE_URL + "/app/diary/listmy";//我的
    String DAIRY_LIST_FOLLOW = BASE_URL + "/app/diary/listfollow";//关注
    String DAIRY_LIST_COLLECT = BASE_URL + "/app/diary/listcollect";//收藏
    String DAIRY_LIST_GOOD = BASE_URL + "/app/diary/listgood";//点赞
    String DAIRY_LIST_MYGROUPBY = BASE_URL + "/app/diary/listmygroupby";//按类别不同
    String DAIRY_LIST_PUBLIC = BASE_URL + "/app/diary/listpublic";//公共
    String DAIRY_LIST_PUBLIC_OTHER = BASE_URL + "/app/diary/listpublicother";//其他人的公共日记
    String DAIRY_LIST_MANAGE = BASE_URL + "/app/diary/listmanagediary";//管理的日记
    String ADD_DIARY = BASE_URL + "/app/diary/add";
    String UPDATE_DIARY = BASE_URL + "/app/diary/update";
    String SEARCH_ALL = BASE_URL + "/app/search/listall";
    String COLLECT_ADD = BASE_URL + "/app/usercollect/add";
    String COLLECT_REMOVE = BASE_URL + "/app/usercollect/removebyid";
    String COLLECT_LIST = BASE_URL + "/app/usercollect/list";
    String GOOD_ADD = BASE_URL + "/app/usergood/add";
    String GOOD_LIST = BASE_URL + "/app/usergood/list";

    String COMMEND_SHENHE = BASE_URL + "/app/comment/shenhe";
    String COMMEND_ADD = BASE_URL + "/app/comment/add";
    String COMMEND_GOOD_ADD = BASE_URL + "/app/comment/addgood";
    String COMMEND_LIST = BASE_URL + "/app/comment/list";
    String DAIRY_IMG_ADD = BASE_URL + "/app/diaryimg/add";
    String DAIRY_IMG_ADDS = BASE_URL + "/app/diaryimg/adds";
    String DAIRY_IMG_LIST = BASE_URL + "/app/diaryimg/list";
    String USER_DIARY_TAG_ADD = BASE_URL + "/app/userdiarytag/add";
    String USER_DIARY_TAG_EDIT = BASE_URL + "/app/userdiarytag/edit";
    String USER_DIARY_TAG_DELETE = BASE_URL + "/app/userdiarytag/delete";
    String USER_DIARY_TAG_LIST = BASE_URL + "/app/userdiarytag/list";
    /**
     * Mixed-case path segment; server paths may be case-sensitive, so keep the exact spelling.
     */
    String UPDATE_DIARY_OTHER = BASE_URL + "/app/diary/updateOther";
    String USER_DELETE_ADD = BASE_URL + "/app/userdelete/add";
    String USER_DELETE_DELETE = BASE_URL + "/app/userdelete/delete";
    String USER_DELETE_LIST = BASE_URL + "/app/userdelete/list";

    /**
     * Same trailing-slash pattern as INFO_INFO2_ONE; a further segment is appended by the caller
     * to form the full path.
     */
    String INFO_MAIL_ONE = BASE_URL + "/app/mail/";
    String INFO_MAIL_LIST = BASE_URL + "/app/mail/list";
    String INFO_MAIL_ADD = BASE_URL + "/app/mail/add";
    String INFO_MAIL_UPDATE = BASE_URL + "/app/mail/update";

    String PROBLEM_COMMON = BASE_URL + "/problem/common";
    String PROBLEM_REPLY = BASE_URL + "/problem/reply";//对方回复

    /*新增零用金*/
    String USER_INFO_MSG = BASE_URL + "/user_info/msg";//查询用户信息-个人信息页
    String USER_MSG = BASE_URL + "/user/msg";//查询用户信息
    String USER_INFO_CARD = BASE_URL + "/user_info/card";
    String USER_INFO_AC = BASE_URL + "/user_info/ac";
    String USER_INFO_ALTER = BASE_URL + "/user_info/alter";//修改银行卡
    String USER_INFO_UPLOAD = BASE_URL + "/user_info/upload";
    /*签到*/
    String SIGN_ALIPAY = BASE_URL + "/sign/pay";//签到支付
    String SIGN_RANK = BASE_URL + "/sign/rank";//签到排行榜

    /*修改密码*/
    String CHANGE_PWD = BASE_URL + "/user/pwd/edit";
}
