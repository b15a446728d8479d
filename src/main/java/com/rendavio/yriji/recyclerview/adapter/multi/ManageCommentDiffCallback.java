/*
 * Lets DiffUtil match comment rows by oid and rebind a matched row only when its message or
 * creation time differs; getChangePayload returns null, so any change rebinds the whole row.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.DiaryCommentEntity;

public class ManageCommentDiffCallback extends DiffUtil.ItemCallback<DiaryCommentEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull DiaryCommentEntity oldItem, @NonNull DiaryCommentEntity newItem) {
        return oldItem.getOid() == newItem.getOid();
    }

    @Override
    public boolean areContentsTheSame(@NonNull DiaryCommentEntity oldItem, @NonNull DiaryCommentEntity newItem) {
        // A null message or creation time on the old item makes equals throw and the catch counts
        // the row as unchanged, while a null only on the new item makes equals return false and
        // the row is rebound.
        try {
            return oldItem.getMsg().equals(newItem.getMsg())
                    && oldItem.getCreatetime().equals(newItem.getCreatetime());
        }catch (Exception ex){
            // fields that cannot be compared count as unchanged
            return true;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(DiaryCommentEntity oldItem, DiaryCommentEntity newItem) {
        return null;
    }
}
