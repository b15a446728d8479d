package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.DiaryCommentEntity;

import java.util.Objects;

public class CommentDiffCallback extends DiffUtil.ItemCallback<DiaryCommentEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull DiaryCommentEntity oldItem, @NonNull DiaryCommentEntity newItem) {
        // Identity is the oid alone; Objects.equals treats two null oids as the same item.
        return Objects.equals(oldItem.getOid(), newItem.getOid());
    }

    @Override
    public boolean areContentsTheSame(@NonNull DiaryCommentEntity oldItem, @NonNull DiaryCommentEntity newItem) {
        // If the old item's oid or createtime is null, the call throws, the catch leaves same true,
        // and the row counts as unchanged.
        boolean same = true;
        try {
            same = oldItem.getOid().equals(newItem.getOid()) &&
                    oldItem.getCreatetime().equals(newItem.getCreatetime());
        } catch (Exception e) {
        }
        return same;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull DiaryCommentEntity oldItem, @NonNull DiaryCommentEntity newItem) {
        // A null payload makes the adapter rebind the whole row.
        return null;
    }
}
