/*
 * A bottom popup that offers two payment rows (wx and alipay), a balance check box, an optional
 * title and an optional cancel row. The constructor inflates and configures the window, then wires
 * the views, in that order. A tap on either payment row dismisses the popup first and then calls
 * the matching listener method. The caller can read isCheckBalance at that point to learn whether
 * the box was ticked. On dismissal, an Activity context's window alpha is set back to 1.
 */
package com.rendavio.commonlibrary.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendavio.commonlibrary.R;
import com.rendavio.commonlibrary.view.IconTextView;

/**
 * 自定义Dialog，底部弹出窗
 */
public class PayDialog extends PopupWindow {

    private View mRootView;
    private TextView mTvTitle;
    private IconTextView mItvWx;
    private IconTextView mItvAlipay;
    private TextView mTvCancel;
    private CheckBox mCbBalance;

    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * One method per payment row. The cancel row has no callback and only dismisses.
     */
    public interface OnItemClickListener {
        void onWxClick();
        void onAlipayClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PayDialog(Context context) {
        super(context);
        mContext=context;
        init();
        initView();
    }

    private void init(){
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay,null);
        setContentView(mRootView);
        // 设置AnimationStyle
        setAnimationStyle(R.style.ANIM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        // Resets the host Activity window to full opacity on every dismissal, whatever caused it.
        setOnDismissListener(() -> {
            if (mContext instanceof Activity) {
                Window window = ((Activity) mContext).getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });
    }
    private void initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mItvWx = mRootView.findViewById(R.id.itv_wx);
        mItvAlipay = mRootView.findViewById(R.id.itv_alipay);
        mCbBalance = mRootView.findViewById(R.id.cb_balance);

        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(v -> dismiss());
        // dismiss runs before the callback, so the popup is already closing when the listener
        // runs. With no listener set, the tap still closes the popup.
        mItvWx.setOnClickListener(v -> {
            dismiss();
            if (null!=onItemClickListener){
                onItemClickListener.onWxClick();
            }
        });
        mItvAlipay.setOnClickListener(v -> {
            dismiss();
            if (null!=onItemClickListener){
                onItemClickListener.onAlipayClick();
            }
        });
    }

    /**
     * Reads the box's current state. It stays meaningful after dismissal because the views are
     * kept.
     */
    public boolean isCheckBalance() {
        return mCbBalance.isChecked();
    }

    /**
     * The balance is appended with default double formatting, so 10 shows as 10.0. The span runs
     * from index 13, which is the prefix's final full-width colon, to the end. For a balance of
     * 12.5, the five characters of the colon and 12.5 turn red.
     */
    public void setBalance(double balance) {
        String text="优先使用余额支付，当前余额："+balance;
        mCbBalance.setText(getSpannableString(text,13,text.length()
                ,Color.parseColor("#ff0000")));
    }

    /**
     * Wraps the text and colours only the range from start to end. An end past the text length
     * would make setSpan throw.
     */
    private SpannableString getSpannableString(String text, int start, int end, int color){
        SpannableString spannableString=new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color),start,end
            ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space in the layout.
     */
    public void hasWX(boolean hasWX) {
        mItvWx.setVisibility(hasWX?View.VISIBLE: View.GONE);
    }
    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    public void isHasCancel(boolean isHasCancel){
        mTvCancel.setVisibility(isHasCancel?View.VISIBLE:View.GONE);
    }
    public void isHasTitle(boolean isHasTitle){
        mTvTitle.setVisibility(isHasTitle?View.VISIBLE:View.GONE);
    }

}
