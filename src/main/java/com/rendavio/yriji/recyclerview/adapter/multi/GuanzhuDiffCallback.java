/*
 * Guides DiffUtil over lists of UserInfo: rows are matched by user id, only a changed nick
 * triggers a rebind, and the null change payload asks for a full rebind.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.rendavio.yriji.constant.UserInfo;

public class GuanzhuDiffCallback extends DiffUtil.ItemCallback<UserInfo> {

    @Override
    public boolean areItemsTheSame(@NonNull UserInfo oldItem, @NonNull UserInfo newItem) {
        // The old item's userId must be non-null, because equals is called on it outside any try.
        return oldItem.getUserId().equals(newItem.getUserId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull UserInfo oldItem, @NonNull UserInfo newItem) {
        boolean same = true;
        try {
            // Only nick is compared; a null nick on the old item is caught and leaves same true.
            same = oldItem.getNick().equals(newItem.getNick());
        } catch (Exception e) {
        }
        return same;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull UserInfo oldItem, @NonNull UserInfo newItem) {
        return null;
    }
}
