/*
 * Lets DiffUtil match tags by oid and rebind a matched tag only when its tag text or getTimes
 * value differs; getChangePayload returns null, so a change rebinds the whole row.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.UserDiaryTagEntity;

public class TagDiffCallback extends DiffUtil.ItemCallback<UserDiaryTagEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull UserDiaryTagEntity oldItem, @NonNull UserDiaryTagEntity newItem) {
        return oldItem.getOid() == newItem.getOid();
    }

    @Override
    public boolean areContentsTheSame(@NonNull UserDiaryTagEntity oldItem, @NonNull UserDiaryTagEntity newItem) {
        // A null tag or times on the old item throws inside equals and the catch counts the row as
        // unchanged, while a null only on the new item makes equals return false and the row is
        // rebound.
        try {
            return oldItem.getTag().equals(newItem.getTag())
                    && oldItem.getTimes().equals(newItem.getTimes());
        }catch (Exception ex){
            // fields that cannot be compared count as unchanged
            return true;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(UserDiaryTagEntity oldItem, UserDiaryTagEntity newItem) {
        return null;
    }
}
