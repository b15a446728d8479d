/*
 * Binds a diary entry that has a picture into a RecyclerView row and opens its detail screen on
 * tap. convert fills the day, month and week, title, body preview, counters, time, place, weather,
 * a visibility icon and the picture from a DiaryProviderMultiEntity. onClick picks the detail
 * activity by comparing the entry's owner with Config.userInfo and sends the entry as JSON. The
 * view fields are overwritten on each convert call and refer only to the row bound last.
 */
package com.rendavio.yriji.recyclerview.adapter.multi.provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ImgItemProvider extends BaseItemProvider<DiaryProviderMultiEntity> {

    private TextView tv_day ,tv_month,tv_week,tv_title,tv_subject,tv_hits,tv_time,tv_address,tv_recommend,tv_goods,tv_weather;
    private ImageView iv_sort;
    private QMUIRadiusImageView iv_book;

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

        String title = data.getTitle();
        String subject=data.getSubject();
        // The body is cut before the title fallback below, so an empty title comes from the
        // shortened text; a 250-character body keeps characters 0 to 99.
        if(subject.length()>100){//截取前100个字符显示
            subject = subject.substring( 0, 100 );
        }
        // A null or empty title becomes the first 10 characters of the body, or the whole body
        // when it has 10 or fewer.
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

        tv_time = (TextView) helper.findView(R.id.tv_time);
        tv_time.setText(DateFormat.format(DateFormat.StringToDate(data.getCreatetime()), "HH:mm"));

        tv_address = helper.findView(R.id.tv_address2);
        if(data.getLocation()!=null){
            tv_address.setText(data.getLocation());
        }

        tv_weather = helper.findView(R.id.tv_weather);
        if(data.getWeather()!=null){
            tv_weather.setText(data.getWeather());
        }

        iv_sort = (ImageView) helper.findView(R.id.iv_sort);
        // Only the exact value 公开 gets the gongkai icon; anything else, null included, gets simi.
        if("公开".equals(data.getSort())){
            iv_sort.setImageResource(R.drawable.gongkai);
        }else {
            iv_sort.setImageResource(R.drawable.simi);
        }

        iv_book = helper.findView(R.id.iv_book);
        String imgPaths = data.getImgPath();
        // The picture loads only when the comma-separated path list has exactly one entry: "a.jpg"
        // loads, while "a.jpg,b.jpg" splits in two and loads nothing.
        if(imgPaths!=null && !"".equals(imgPaths)){
            String[] urls = imgPaths.split(",");
            if(urls.length==1){
                Glide.with(getContext()).load(urls[0]).into(iv_book);
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
        // An entry whose userId differs from the one in Config.userInfo opens
        // aDiaryDetailOtherActivity rather than DiaryDetailActivity, with the same extras.
        if(!data.getUserId().equals(Config.userInfo.getUserId())){
            intent = new Intent(getContext(), aDiaryDetailOtherActivity.class);
        }
        //传递参数
        intent.putExtra("oid", String.valueOf(data.getOid()));
        // The whole entity goes over in fastjson form, beside oid and the adapter position as
        // strings.
        intent.putExtra("diary", JSON.toJSONString(data));
        intent.putExtra("position",String.valueOf(position));
        getContext().startActivity(intent);
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
    }

    /**
     * Returning true marks the long press as handled.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, DiaryProviderMultiEntity data, int position) {
        return true;
    }

    /**
     * Type 2 sets this row apart from TextItemProvider (1) and YearProvider (0), which bind the
     * same entity class.
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_view;
    }


}
