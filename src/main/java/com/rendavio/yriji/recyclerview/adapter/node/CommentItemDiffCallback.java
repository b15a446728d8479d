/*
 * Tells DiffUtil how to match and compare comment nodes when the comment list is diffed. Root
 * comments and reply items are matched by the id from getOid, and a pair can only match when both
 * nodes are of the same of the two kinds. Once matched, their message text and like count decide
 * whether the row is rebound; for root nodes the footer and child nodes must also be equal.
 */
package com.rendavio.yriji.recyclerview.adapter.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.rendavio.yriji.entity.node.CommentItemNode;
import com.rendavio.yriji.entity.node.CommentRootNode;

public  class CommentItemDiffCallback extends DiffUtil.ItemCallback<BaseNode> {

    @Override
    public boolean areItemsTheSame(@NonNull BaseNode oldItem, @NonNull BaseNode newItem) {
        // Any pair mixing the two kinds, or holding another node type, falls through to false, so
        // DiffUtil treats it as one removal plus one insertion.
        boolean same=false;
         if(oldItem instanceof  CommentRootNode && newItem instanceof CommentRootNode){

              same= ((CommentRootNode) oldItem).getCommentEntity().getOid()== (((CommentRootNode) newItem).getCommentEntity().getOid());
         }else if(oldItem instanceof  CommentItemNode && newItem instanceof  CommentItemNode ){
              same=((CommentItemNode) oldItem).getCommentEntity().getOid()==( ((CommentItemNode) newItem).getCommentEntity().getOid() );
         }else same=false;
        return same;
    }

    @Override
    public boolean areContentsTheSame(@NonNull BaseNode oldItem, @NonNull BaseNode newItem) {
        // Starts at true, so a mixed pair, or any exception thrown inside the try (such as a null
        // message or count), leaves the pair reported as unchanged.
        boolean same=true;
        try {
            if(oldItem instanceof  CommentRootNode && newItem instanceof CommentRootNode){
                String oldMsg = ((CommentRootNode) oldItem).getCommentEntity().getMsg();
                String newMsg=((CommentRootNode) newItem).getCommentEntity().getMsg();
                Long oldGoods=((CommentRootNode) oldItem).getCommentEntity().getGoods();
                Long newGoods=((CommentRootNode) newItem).getCommentEntity().getGoods();
                // For root nodes, a different footer or child node marks the row as changed even
                // when the message and like count match.
                same=oldMsg.equals(newMsg)&&oldGoods.equals(newGoods)
                        &&((CommentRootNode) oldItem).getFooterNode().equals(((CommentRootNode) newItem).getFooterNode())
                        &&((CommentRootNode) oldItem).getChildNode().equals(((CommentRootNode) newItem).getChildNode());
            }else if(oldItem instanceof  CommentItemNode && newItem instanceof  CommentItemNode ){
                String oldMsg = ((CommentItemNode) oldItem).getCommentEntity().getMsg();
                String newMsg=((CommentItemNode) newItem).getCommentEntity().getMsg();
                Long oldGoods=((CommentItemNode) oldItem).getCommentEntity().getGoods();
                Long newGoods=((CommentItemNode) newItem).getCommentEntity().getGoods();
                same=oldMsg.equals(newMsg)&&oldGoods.equals(newGoods);
            }
        }catch (Exception e){

        }

        return same;
    }


    @Nullable
    @Override
    public Object getChangePayload(@NonNull BaseNode oldItem, @NonNull BaseNode newItem) {
        // Returning no payload makes the adapter rebind the whole row for any change.
        return null;
    }
}
