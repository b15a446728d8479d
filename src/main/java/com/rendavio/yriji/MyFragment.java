/*
 * Shows the signed-in user's profile page: a header with avatar, nickname, signature and diary,
 * fan and follow counts, and a grouped menu that opens the related screens. All values come from
 * the shared Config.userInfo object. onCreateView binds the header views and builds the menu once
 * per view. onResume refills the header through init() every time the fragment comes back into
 * view. Header image clicks go to this class's onClick, and menu rows go to one listener that
 * picks the target screen by the row's title text.
 */
package com.rendavio.yriji;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.my.DianzanActivity;
import com.rendavio.yriji.my.FensiActivity;
import com.rendavio.yriji.my.GuanzhuActivity;
import com.rendavio.yriji.my.ManageCommentActivity;
import com.rendavio.yriji.my.ManageDiaryActivity;
import com.rendavio.yriji.my.PayActivity;
import com.rendavio.yriji.my.PersonalActivity;
import com.rendavio.yriji.my.PinlunActivity;
import com.rendavio.yriji.my.RijiActivity;
import com.rendavio.yriji.my.ShezhiActivity;
import com.rendavio.yriji.my.ShoucangActivity;
import com.rendavio.yriji.my.YifasixinActivity;
import com.rendavio.yriji.my.YishousixinActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Implements View.OnClickListener itself so the four clickable header images can share a single
 * dispatch method keyed on view id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Container for the menu sections; it is filled once by initGroupListView during onCreateView.
     */
    private QMUIGroupListView mGroupListView;
    /**
     * Header views bound in onCreateView. Only iv_head, iv_riji, iv_guanzhu and iv_fensi get click
     * listeners, and init() writes text to the three count labels, the nickname and the signature.
     */
    private QMUIRadiusImageView iv_head;
    private TextView tv_nick;
    private QMUIRadiusImageView iv_sex;
    private TextView tv_myword;
    private QMUIRadiusImageView iv_riji;
    private TextView tv_riji;
    private QMUIRadiusImageView iv_guanzhu;
    private TextView tv_guanzhu;
    private QMUIRadiusImageView iv_fensi;
    private TextView tv_fensi;

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection, for example after a configuration change.
     */
    public MyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static MyFragment newInstance(String param1, String param2) {
        // Puts the parameters into the arguments Bundle rather than into fields, so they survive
        // the framework re-creating the fragment; onCreate reads them back under the same keys.
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, so the fields simply stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // The casts rely on fragment_my declaring these ids with matching widget types; a mismatch
        // fails here with ClassCastException.
        iv_head=(QMUIRadiusImageView)view.findViewById(R.id.iv_head);
        tv_nick=(TextView)view.findViewById(R.id.tv_nick);
        tv_myword=(TextView)view.findViewById(R.id.tv_myword);
        iv_sex=(QMUIRadiusImageView)view.findViewById(R.id.iv_sex);
        iv_riji=(QMUIRadiusImageView)view.findViewById(R.id.iv_riji);
        tv_riji=(TextView)view.findViewById(R.id.tv_riji);
        iv_guanzhu=(QMUIRadiusImageView)view.findViewById(R.id.iv_guanzhu);
        tv_guanzhu=(TextView)view.findViewById(R.id.tv_guanzhu);
        iv_fensi=(QMUIRadiusImageView)view.findViewById(R.id.iv_fensi);
        tv_fensi=(TextView)view.findViewById(R.id.tv_fensi);
        // Every header click lands in onClick(View) below, which chooses the target by view id.
        iv_head.setOnClickListener(this);
        iv_riji.setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);
        iv_fensi.setOnClickListener(this);
        mGroupListView = (QMUIGroupListView)view.findViewById(R.id.groupListView);
        // The menu is built here rather than in onResume, so the coin and disk figures in its rows
        // are captured when the view is created and are not refreshed by init().
        initGroupListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume, so returning from another screen shows whatever
        // Config.userInfo holds at that moment.
        init();
    }

    @Override
    public void onClick(View view) {
        // The default target is the user detail screen with the current user's id as a string
        // extra. The iv_head case and any unmatched id keep this intent unchanged.
        Intent intent=new Intent(getContext(),UserDetailActivity.class);
        intent.putExtra("userid",String.valueOf(Config.userInfo.getUserId()));
        switch(view.getId()){
            case R.id.iv_head:
                break;
            case R.id.iv_riji:
                // Each count image swaps in a fresh intent for its own list screen and passes the
                // same "userid" extra again, because the new intent has no extras.
                intent=new Intent(getContext(),RijiActivity.class);
                intent.putExtra("userid",String.valueOf(Config.userInfo.getUserId()));
                break;
            case R.id.iv_guanzhu:
                intent=new Intent(getContext(),GuanzhuActivity.class);
                intent.putExtra("userid",String.valueOf(Config.userInfo.getUserId()));
                break;
            case R.id.iv_fensi:
                intent=new Intent(getContext(),FensiActivity.class);
                intent.putExtra("userid",String.valueOf(Config.userInfo.getUserId()));
                break;
            default:
                break;
        }
        // Exactly one activity starts per click, whichever intent the switch left in place.
        startActivity(intent);
    }
    private void init() {
        // Glide loads the avatar URL asynchronously and shows logo2 both while loading and if the
        // load fails.
        Glide.with(getContext()).load(Config.userInfo.getHeadImg()).placeholder(R.drawable.logo2).error(R.drawable.logo2).into(iv_head);
        tv_nick.setText(Config.userInfo.getNick());
        tv_myword.setText(Config.userInfo.getMyWord());
        // The counts are appended directly to fixed labels, e.g. getDiarys() = 12 gives "日记：12".
        tv_riji.setText("日记："+Config.userInfo.getDiarys());
        tv_fensi.setText("粉丝："+Config.userInfo.getFans());
        tv_guanzhu.setText("关注："+Config.userInfo.getFollows());
    }
    /**
     * 初始化GroupListView
     */
    private void initGroupListView(){
        // Row height is read from the QMUI theme attribute, so every row matches the theme's
        // standard list item height.
        int size = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_list_item_height);
        // Horizontal layout puts the description beside the title. The balance is read once here
        // and is not updated on resume.
        QMUICommonListItemView coinsItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(),R.drawable.ren)
                , "我的缘币", "剩余："+Config.userInfo.getCoins(),QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,size);
        // Both disk figures use integer division by 1024 and drop the remainder, e.g. used 1500
        // and total 5120 show as "已用：1/5".
        QMUICommonListItemView diskSpaceItem = mGroupListView.createItemView(
                ContextCompat.getDrawable(getContext(),R.drawable.ren)
                , "日记空间", "已用："+Config.userInfo.getUseDisksize()/1024+"/"+Config.userInfo.getDisksize()/1024,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,size);
        // Rows with a null description use vertical layout and show only the title. The title
        // strings must match the comparisons in the click listener below exactly, or the row falls
        // through to the default target.
        QMUICommonListItemView personalInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.ren),"个人信息", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView collectItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.shoucang),"我的收藏", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView commentItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.pinlun),"我的评论", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView likeItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.dianzan),"我的点赞", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView sentMailItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.sixin),"已发私信", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView receivedMailItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.sixin),"已收私信", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView settingsItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.shezhi),"系统设置", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView feedbackItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.a_iv_fankui),"建议反馈", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView reviewDiaryItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.fankui),"审核日记", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        QMUICommonListItemView reviewCommentItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(),R.drawable.fankui),"审核评论", null, QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON, size);
        // One listener serves every row and dispatches on the row's title text instead of on view
        // identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // The default is the personal info screen with the "userid" extra. A row whose
                    // title matches no branch, such as the disk space row "日记空间", also opens this
                    // screen.
                    Intent intent=new Intent(getContext(),PersonalActivity.class);
                    intent.putExtra("userid",String.valueOf(Config.userInfo.getUserId()));
                    if("个人信息".equals(text)){
                        // keeps the PersonalActivity intent with the userid extra
                    }else if("我的缘币".equals(text)){
                        // The replacement intents carry no "userid" extra; only the personal info
                        // target and the feedback page get extras.
                        intent=new Intent(getContext(), PayActivity.class);
                    }else if("我的收藏".equals(text)){
                        intent=new Intent(getContext(), ShoucangActivity.class);
                    }else if("我的评论".equals(text)){
                        intent=new Intent(getContext(), PinlunActivity.class);
                    }else if("我的点赞".equals(text)){
                        intent=new Intent(getContext(), DianzanActivity.class);
                    }else if("已发私信".equals(text)){
                        intent=new Intent(getContext(), YifasixinActivity.class);
                    }else if("已收私信".equals(text)){
                        intent=new Intent(getContext(), YishousixinActivity.class);
                    }else if("系统设置".equals(text)){
                        intent=new Intent(getContext(), ShezhiActivity.class);
                    }else if("建议反馈".equals(text)){
                        // The feedback page is a bundled asset HTML file, opened in WebActivity
                        // together with a sort key and a title for that screen.
                        String url = "file:///android_asset/html/help.html";
                        intent=new Intent(getContext(), WebActivity.class);
                        intent.putExtra("sort","service");
                        intent.putExtra("title","建议反馈");
                        intent.putExtra("url", url);
                    }else if("审核日记".equals(text)){
                        intent=new Intent(getContext(), ManageDiaryActivity.class);
                    }else if("审核评论".equals(text)){
                        intent=new Intent(getContext(), ManageCommentActivity.class);
                    }
                    // Runs for every QMUICommonListItemView click, matched or not; clicks from
                    // other view types are ignored.
                    startActivity(intent);
                }
            }
        };
        // The 20dp icon width is converted to pixels for the current screen density before it is
        // passed to the section.
        int iconSize = QMUIDisplayHelper.dp2px(getContext(), 20);
        // Items appear in the order they are added. The separator inset of 16dp on the left keeps
        // dividers from running under the icons.
        QMUIGroupListView.newSection(getContext())
                .setTitle("我的信息")
                .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(coinsItem, onClickListener)
                .addItemView(diskSpaceItem, onClickListener)
                .addItemView(personalInfoItem, onClickListener)
                .addItemView(collectItem, onClickListener)
                .addItemView(commentItem, onClickListener)
                .addItemView(likeItem, onClickListener)
                .addItemView(sentMailItem, onClickListener)
                .addItemView(receivedMailItem, onClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(getContext(), 16), 0)
                .addTo(mGroupListView);
        // Second section, holding only settings and feedback, shown to every user.
        QMUIGroupListView.newSection(getContext())
                .setTitle("设置与反馈")
                .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(settingsItem, onClickListener)
                .addItemView(feedbackItem, onClickListener)
                .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(getContext(), 16), 0)
                .addTo(mGroupListView);
        // The review section is added only when ext9 equals "admin". Otherwise the two review rows
        // are created but never attached, so they can't be clicked.
        if(Config.userInfo.getExt9()!=null&&"admin".equals(Config.userInfo.getExt9())){
            QMUIGroupListView.newSection(getContext())
                    .setTitle("审核管理")
                    .setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .addItemView(reviewDiaryItem, onClickListener)
                    .addItemView(reviewCommentItem, onClickListener)
                    .setMiddleSeparatorInset(QMUIDisplayHelper.dp2px(getContext(), 16), 0)
                    .addTo(mGroupListView);
        }
    }

}
