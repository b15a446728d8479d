/*
 * Builds the notification overview list: announcements, messages and private mail, each row
 * showing a summary line and, when flagged new, a red dot. onCreateView binds the list and calls
 * requestData, which sends an authenticated GET with the current user's id. When the reply comes
 * back, it is handled on the UI thread: a code of 200 makes initGroupListView build the three rows
 * from the parsed InfoVo. Tapping a row opens the matching detail screen, chosen by its title.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.InfoVo;
import com.rendavio.yriji.info.InfoActivity;
import com.rendavio.yriji.info.InfoActivity2;
import com.rendavio.yriji.info.MailActivity;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike MyFragment, the list content depends on a network reply, so the group list view stays
 * empty until requestData succeeds.
 */
public class NewsFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Filled only after a successful response, by initGroupListView.
     */
    private QMUIGroupListView mGroupListView;


    /**
     * Public no-argument constructor needed so the framework can re-create the fragment.
     */
    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static NewsFragment newInstance(String param1, String param2) {
        // Stores both parameters in the arguments Bundle so they outlive fragment re-creation;
        // onCreate reads them back.
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance; the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mGroupListView = view.findViewById(R.id.groupListView);
        // A new request goes out each time the view is created, so returning to this tab after its
        // view was destroyed fetches fresh counts.
        requestData();
        return view;
    }

    /**
     * Sends the GET with the user's token as a "token" header and the user id as a query
     * parameter. Both are read from Config.userInfo at call time, so a sign-in is expected first.
     */
    private void requestData(){
        Map<String,String> headerMap=new HashMap<>();
        headerMap.put("token",Config.userInfo.getToken());
        OkhttpMananger.getInstance().
                get("https://diary.example/prod-api/app/info/newinfo?userid=" + Config.userInfo.getUserId()
                , headerMap,new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(final String reason) {
                        // The failure path posts an empty runnable, so the list stays empty and
                        // nothing is shown to the user.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                    @Override
                    public void onSuccess(final String msg) {
                        // Parsing and view building are posted to the UI thread because
                        // initGroupListView creates and changes views.
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply is expected to be a JSON object with an integer "code"
                                // and a "data" field holding the InfoVo JSON as a string.
                                JSONObject jsonObject = JSONObject.parseObject(msg);
                                int code = jsonObject.getInteger("code");
                                String data=jsonObject.getString("data");
                                // Any other code leaves the list unbuilt, with no message to the
                                // user.
                                if(code==200){
                                    // Exceptions from mapping data to InfoVo or from building the
                                    // rows are caught and logged, so a malformed reply does not
                                    // crash the fragment.
                                    try {
                                        InfoVo infoVo = JSON.parseObject(data,InfoVo.class);
                                        initGroupListView(infoVo);
                                    }catch (Exception e){
                                        Log.d("JSONTOINFO",e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                });
    }
    /**
     * 初始化QMUIGroupListView
     */
    private void initGroupListView(InfoVo infoVo) {
        // Logs the whole parsed object under the tag "infoVo" as JSON, which shows which fields
        // the server filled.
        Log.d("infoVo",JSON.toJSONString(infoVo));
        //列表项的高度
        int size = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_list_item_height)+10;
        //(1)创建普通样式的列表项。
        //参数1：列表项左边的ICON;参数2：列表项的标题;参数3：列表项的描述；参数4：列表项的方向;参数5：列表项右侧的类型;参数6：列表项高度
        QMUICommonListItemView commonItem1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(),R.drawable.gonggao),
                "公告", infoVo.getInfo1(),QMUICommonListItemView.VERTICAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,size);
        // A value of 1 marks the row as new. The red dot is made visible and moved next to the
        // title.
        if(infoVo.getIsnew1()==1){
            AppCompatImageView tipDotView=commonItem1.findViewById(R.id.group_list_item_tips_dot);
            tipDotView.setVisibility(View.VISIBLE);
            TextView tv=commonItem1.findViewById(R.id.group_list_item_textView);
            // The dot is re-anchored with ConstraintLayout constraints, so its left edge sits
            // against the right of the title text and the two tops line up. The margins of 10 are
            // raw pixels, not dp.
            ConstraintLayout.LayoutParams tipLayoutParams = (ConstraintLayout.LayoutParams) tipDotView.getLayoutParams();
            tipLayoutParams.leftMargin=10;
            tipLayoutParams.topMargin=10;
            tipLayoutParams.leftToRight=tv.getId();
            tipLayoutParams.topToTop=tv.getId();
            tipDotView.setLayoutParams(tipLayoutParams);
        }
        // Same red-dot handling as the announcement row, driven by getIsnew2().
        QMUICommonListItemView commonItem2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(),R.drawable.xiaoxi),
                "消息", infoVo.getInfo2(),QMUICommonListItemView.VERTICAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,size);
        if(infoVo.getIsnew2()==1){
            AppCompatImageView tipDotView=commonItem2.findViewById(R.id.group_list_item_tips_dot);
            tipDotView.setVisibility(View.VISIBLE);
            TextView tv=commonItem2.findViewById(R.id.group_list_item_textView);
            ConstraintLayout.LayoutParams tipLayoutParams = (ConstraintLayout.LayoutParams) tipDotView.getLayoutParams();
            tipLayoutParams.leftMargin=10;
            tipLayoutParams.topMargin=10;
            tipLayoutParams.leftToRight=tv.getId();
            tipLayoutParams.topToTop=tv.getId();
            tipDotView.setLayoutParams(tipLayoutParams);
        }
        QMUICommonListItemView commonItem3 = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(),R.drawable.youjian),
                "私信", infoVo.getInfo3(),QMUICommonListItemView.VERTICAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,size);
        // For private mail, QMUI's own new-tip is also set to the left position and switched on by
        // getIsnew3(), and then the dot is re-anchored to the title as in the other rows.
        commonItem3.setTipPosition(QMUICommonListItemView.TIP_POSITION_LEFT);
        commonItem3.showNewTip(infoVo.getIsnew3()==1);
        if(infoVo.getIsnew3()==1){
            AppCompatImageView tipDotView=commonItem3.findViewById(R.id.group_list_item_tips_dot);
            tipDotView.setVisibility(View.VISIBLE);
            TextView tv=commonItem3.findViewById(R.id.group_list_item_textView);
            ConstraintLayout.LayoutParams tipLayoutParams = (ConstraintLayout.LayoutParams) tipDotView.getLayoutParams();
            tipLayoutParams.leftMargin=10;
            tipLayoutParams.topMargin=10;
            tipLayoutParams.leftToRight=tv.getId();
            tipLayoutParams.topToTop=tv.getId();
            tipDotView.setLayoutParams(tipLayoutParams);
        }
        //列表的点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the row title. The strings must match the titles given to
                // createItemView above; any other title starts nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("公告")){
                        Intent intent=new Intent(getContext(), InfoActivity.class);
                        startActivity(intent);
                    }else if(text.equals("消息")){
                        Intent intent=new Intent(getContext(), InfoActivity2.class);
                        startActivity(intent);
                    }else if(text.equals("私信")){
                        Intent intent=new Intent(getContext(), MailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        };
        //分组的分割线靠左ICON的宽度
        int iconSize = QMUIDisplayHelper.dp2px(getContext(), 50);


        //小分组的创建。
        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(commonItem1, onClickListener)
                .addItemView(commonItem2, onClickListener)
                .addItemView(commonItem3, onClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(getContext(), 16), 0)
                .addTo(mGroupListView);


    }

}
