/*
 * Binds a diary entry without a picture into a RecyclerView row and opens its detail screen on
 * tap. convert writes the day, month and week, time, place, weather, a visibility icon, a title,
 * the body and three counters from a DiaryProviderMultiEntity. onClick picks the detail activity
 * by the entry's owner and sends the entry as JSON. Unlike the picture row, the body is shown at
 * full length. The view fields are overwritten on each convert call and refer only to the row
 * bound last.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendavio.yriji.R;
import com.rendavio.yriji.DiaryDetailActivity;
import com.rendavio.yriji.activity.aDiaryDetailOtherActivity;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.utils.DateFormat;
import com.rendavio.yriji.utils.Hit2String;
import com.rendavio.yriji.utils.StringUtils;

public class TextItemProvider extends BaseItemProvider<DiaryProviderMultiEntity> {

    private TextView tv_day ,tv_month,tv_week,tv_title,tv_subject,tv_hits,tv_time,tv_address,tv_recommend,tv_goods,tv_weather;
    private ImageView iv_sort;

    @Override
    public void convert(BaseViewHolder helper, DiaryProviderMultiEntity data) {
        tv_day = (TextView) helper.findView(R.id.tv_day);
        tv_day.setText(StringUtils.autoGenericCode(data.getDay(),2));

        tv_month = (TextView) helper.findView(R.id.tv_month);
        tv_month.setText(StringUtils.autoGenericCode(data.getMonth(),2));

        tv_week = (TextView) helper.findView(R.id.tv_week);
        tv_week.setText(data.getWeek());

        tv_title = helper.findView(R.id.tv_title);
        tv_subject = helper.findView(R.id.tv_subject);
        tv_hits = helper.findView(R.id.tv_hits);
        tv_recommend = helper.findView(R.id.tv_recommend);
        tv_goods = helper.findView(R.id.tv_goods);

        tv_time = (TextView) helper.findView(R.id.tv_time);
        // The creation time string is parsed to a date and then formatted with the pattern HH:mm,
        // so only the 24-hour hour and minute reach the row.
        tv_time.setText(DateFormat.format(DateFormat.StringToDate(data.getCreatetime()), "HH:mm"));

        tv_address = helper.findView(R.id.tv_address2);
        // When location or weather is null, setText is skipped and the view is left as it was.
        if(data.getLocation()!=null){
            tv_address.setText(data.getLocation());
        }

        tv_weather = helper.findView(R.id.tv_weather);
        if(data.getWeather()!=null){
            tv_weather.setText(data.getWeather());
        }

        iv_sort = (ImageView) helper.findView(R.id.iv_sort);
        // Any sort value other than exactly 公开, null included, gets the simi icon.
        if("公开".equals(data.getSort())){
            iv_sort.setImageResource(R.drawable.gongkai);
        }else {
            iv_sort.setImageResource(R.drawable.simi);
        }

        String title = data.getTitle();
        String subject=data.getSubject();
        // A missing or empty title is replaced by at most the first 10 characters of the full
        // body; a 4-character body becomes the title unchanged.
        if(title==null || "".equals(title)){
            if(subject.length()>10){
                title = subject.substring( 0, 10 );
            }else {
                title = subject;
            }
        }

        tv_title.setText(title);
        tv_subject.setText(subject);
        tv_hits.setText(Hit2String.hits(data.getHits()));
        tv_recommend.setText(Hit2String.hits(data.getComments()));
        tv_goods.setText(Hit2String.hits(data.getGoods()));
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
        if(!data.getUserId().equals(Config.userInfo.getUserId())){//非当前用户
            intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
        }
        //传递参数
        intent.putExtra("oid", String.valueOf(data.getOid()));
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position",String.valueOf(position));
        getContext().startActivity(intent);
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        return true;
    }

    /**
     * Type 1 separates this row from the year divider (0) and the picture row (2) for the same
     * entity class.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text_book_view;
    }


}
