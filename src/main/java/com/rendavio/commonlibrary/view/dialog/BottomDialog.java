/*
 * A bottom popup that shows an optional title, a list of strings and an optional cancel row. The
 * constructor inflates and configures the window in init before initView looks up views inside
 * that layout, so the two must run in that order. setData copies strings into the internal list
 * that the inner adapter reads, then refreshes the ListView. Tapping a row reports its position
 * and text to the listener and closes the popup. On any dismissal, if the context is an Activity,
 * its window alpha is set back to 1.
 */
package com.rendavio.commonlibrary.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendavio.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Dialog，底部弹出窗
 */
public class BottomDialog extends PopupWindow {

    private View mRootView;
    private TextView mTvTitle;
    private ListView mListView;
    private TextView mTvCancel;

    private Context mContext;
    /**
     * Backing list owned by the popup and read directly by DialogAdapter. setData replaces its
     * contents but never the reference.
     */
    private List<String> datas=new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private DialogAdapter mAdapter;

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BottomDialog(Context context) {
        super(context);
        mContext=context;
        init();
        initView();
    }

    private void init(){
        // Inflated with no parent, so width and height come from the calls below rather than from
        // the layout's root.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom,null);
        setContentView(mRootView);
        // 设置AnimationStyle
        setAnimationStyle(R.style.ANIM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        // Restores full opacity on the host Activity window whenever the popup closes, whether by
        // cancel, item tap or outside touch. Other context types are left alone.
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

        mListView = mRootView.findViewById(R.id.list_view);
        mTvCancel = mRootView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(v -> dismiss());
        mAdapter = new DialogAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void setTitle(String title){
        mTvTitle.setText(title);
    }
    /**
     * An empty list clears all rows. A null list makes addAll throw after the old items are
     * already cleared.
     */
    public void setData(List<String> strings){
        datas.clear();
        datas.addAll(strings);
        mAdapter.notifyDataSetChanged();
    }

    public void isHasCancel(boolean isHasCancel){
        mTvCancel.setVisibility(isHasCancel?View.VISIBLE:View.GONE);
    }
    public void isHasTitle(boolean isHasTitle){
        mTvTitle.setVisibility(isHasTitle?View.VISIBLE:View.GONE);
    }

    class DialogAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row view is inflated on every call, and the recycled view passed in is
            // ignored.
            TextView textView= (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_dialog,viewGroup,false);
            textView.setText(datas.get(i));
            textView.setOnClickListener(view1 -> {
                // With no listener set, a row tap does nothing and the popup stays open.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(i,datas.get(i));
                    dismiss();
                }
            });
            return textView;
        }
    }
}
