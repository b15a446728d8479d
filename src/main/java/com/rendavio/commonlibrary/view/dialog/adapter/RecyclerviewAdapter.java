/*
 * Binds a list of TitleIcon entries to icon-and-label cells. On a tap, it copies the tapped
 * entry's title into the caller's TextView and dismisses the owning WeatherDialog.
 * onCreateViewHolder inflates a cell whose views ViewHolder looks up once. onBindViewHolder fills
 * the cell and attaches a click listener that captures the bound position.
 */
package com.rendavio.commonlibrary.view.dialog.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendavio.commonlibrary.R;
import com.rendavio.commonlibrary.view.dialog.WeatherDialog;
import com.rendavio.commonlibrary.view.dialog.model.TitleIcon;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {
    private TextView mtvWeather;
    private Context context;
    private List<TitleIcon> data ;
    private WeatherDialog mweatherDialog;

    public RecyclerviewAdapter(Context context , List<TitleIcon> data, TextView tvWeather,WeatherDialog weatherDialog) {
        this.context = context;
        // Stored by reference. getItemCount and the click handler both read this same list.
        this.data = data;
        this.mtvWeather=tvWeather;
        this.mweatherDialog=weatherDialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_icon_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvTitle.setText(data.get(position).getTitle());
        holder.ivIcon.setImageResource(data.get(position).getResource());
        // 每一水平线点击触发的事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is set before dismiss, so the target view already holds the choice when
                // the dismiss listener runs.
                mtvWeather.setText(data.get(position).getTitle());
                mweatherDialog.dismiss();
                Log.e("这里是点击每一行item的响应事件",""+position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle ;
        private ImageView ivIcon ;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does no view searches.
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
