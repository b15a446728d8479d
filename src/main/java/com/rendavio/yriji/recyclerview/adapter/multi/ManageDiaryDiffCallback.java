/*
 * Lets DiffUtil match diary rows by oid and count a matched row as changed only when its title or
 * content text differs; a null payload means any change rebinds the whole row.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.DiaryProviderMultiEntity;

public class ManageDiaryDiffCallback extends DiffUtil.ItemCallback<DiaryProviderMultiEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull DiaryProviderMultiEntity oldItem, @NonNull DiaryProviderMultiEntity newItem) {
        return oldItem.getOid() == newItem.getOid();
    }

    @Override
    public boolean areContentsTheSame(@NonNull DiaryProviderMultiEntity oldItem, @NonNull DiaryProviderMultiEntity newItem) {
        // A null title or content on the old item throws inside equals and the catch reports the
        // row as unchanged, whereas a null only on the new item makes equals return false.
        try {
            return oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getContent().equals(newItem.getContent());
        }catch (Exception ex){
            // fields that cannot be compared count as unchanged
            return true;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(DiaryProviderMultiEntity oldItem, DiaryProviderMultiEntity newItem) {
        return null;
    }
}
