package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

import java.util.Objects;

public class DiffCallback extends DiffUtil.ItemCallback<DiaryProviderMultiEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull DiaryProviderMultiEntity oldItem, @NonNull DiaryProviderMultiEntity newItem) {
        // Items are matched by oid; two null oids count as the same item.
        return Objects.equals(oldItem.getOid(), newItem.getOid());
    }

    @Override
    public boolean areContentsTheSame(@NonNull DiaryProviderMultiEntity oldItem, @NonNull DiaryProviderMultiEntity newItem) {
        // Only title, subject, goods and recommend are compared, so changes to other fields do not
        // rebind. A null field on the old item throws, and the catch leaves same true.
        boolean same = true;
        try {
            same = oldItem.getTitle().equals(newItem.getTitle()) &&
                    oldItem.getSubject().equals(newItem.getSubject()) &&
                    oldItem.getGoods().equals(newItem.getGoods()) &&
                    oldItem.getRecommend().equals(newItem.getRecommend());
        } catch (Exception e) {
        }
        return same;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull DiaryProviderMultiEntity oldItem, @NonNull DiaryProviderMultiEntity newItem) {
        return null;
    }
}
