package com.rendavio.yriji.weight;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendavio.yriji.R;

/**
 * 确认弹窗：标题、内容、取消和确认两个按钮
 */
public class ConfirmDialog {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mRootView;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmDialog(Builder builder) {
        mContext = builder.context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        mPopupWindow = new PopupWindow(mRootView, mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        //关闭时恢复窗口亮度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mContext instanceof Activity) {
                    Window window = ((Activity) mContext).getWindow();
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.alpha = 1f;
                    window.setAttributes(wl);
                }
            }
        });
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mTvContent = mRootView.findViewById(R.id.tv_content);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mTvConfirm = mRootView.findViewById(R.id.tv_confirm);
        mTvTitle.setText(builder.title);
        mTvCancel.setText(builder.cancel);
        mTvConfirm.setText(builder.confirm);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (onClickListener != null) {
                    onClickListener.onConfirm();
                }
            }
        });
    }

    public void setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class Builder {
        private Context context;
        private String title = "";
        private String cancel = "取消";
        private String confirm = "确定";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
