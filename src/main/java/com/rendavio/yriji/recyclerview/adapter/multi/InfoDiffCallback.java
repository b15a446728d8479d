package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.InfoEntity;

import java.util.Objects;

/**
 * Rows are matched by oid, and a matched row is rebound only when its title, creation time or
 * read state (read time for a message, read log for an announcement) differs.
 */
public class InfoDiffCallback extends DiffUtil.ItemCallback<InfoEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull InfoEntity oldItem, @NonNull InfoEntity newItem) {
        return oldItem.getOid() == newItem.getOid();
    }

    @Override
    public boolean areContentsTheSame(@NonNull InfoEntity oldItem, @NonNull InfoEntity newItem) {
        try {
            return oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getCreatetime().equals(newItem.getCreatetime())
                    && Objects.equals(oldItem.getReadtime(), newItem.getReadtime())
                    && Objects.equals(oldItem.getInfoid(), newItem.getInfoid());
        }catch (Exception ex){
            // fields that cannot be compared count as unchanged
            return true;
        }
    }

    /**
     * Returning no payload makes a changed row rebind in full rather than in part.
     */
    @Nullable
    @Override
    public Object getChangePayload(InfoEntity oldItem, InfoEntity newItem) {
        return null;
    }
}
