package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.entity.MailEntity;

import java.util.Objects;

/**
 * Mail rows are matched by oid; title, sender, receiver, creation time and read time decide whether
 * a matched row is rebound.
 */
public class MailDiffCallback extends DiffUtil.ItemCallback<MailEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull MailEntity oldItem, @NonNull MailEntity newItem) {
        return oldItem.getOid() == newItem.getOid();
    }

    @Override
    public boolean areContentsTheSame(@NonNull MailEntity oldItem, @NonNull MailEntity newItem) {
        try {
            return oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getSendid().equals(newItem.getSendid())
                    && oldItem.getReceiveid().equals(newItem.getReceiveid())
                    && oldItem.getCreatetime().equals(newItem.getCreatetime())
                    && Objects.equals(oldItem.getReadtime(), newItem.getReadtime());
        }catch (Exception ex){
            // fields that cannot be compared count as unchanged
            return true;
        }
    }

    /**
     * Returning no payload makes a changed row rebind in full.
     */
    @Nullable
    @Override
    public Object getChangePayload(MailEntity oldItem, MailEntity newItem) {
        return null;
    }
}
