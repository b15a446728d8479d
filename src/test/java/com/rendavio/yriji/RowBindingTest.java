package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.rendavio.yriji.entity.DiaryCommentEntity;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.node.CommentItemNode;
import com.rendavio.yriji.entity.node.CommentRootNode;
import com.rendavio.yriji.recyclerview.adapter.multi.CommentAdapter;
import com.rendavio.yriji.recyclerview.adapter.multi.FindProviderMultiAdapter;
import com.rendavio.yriji.recyclerview.adapter.node.CommentItemDiffCallback;
import com.rendavio.yriji.recyclerview.adapter.node.CommentNodeSectionAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A list row that scrolling reuses for another item shows that item's state, not the last one's. */
public class RowBindingTest extends AppTestBase {

    @Test
    public void aFindRowReusedForAnAuthorNotFollowedOffersToFollow() {
        for (int imgs : new int[]{0, 1, 2, 4}) { // text, one-image, two-or-three and four-image rows
            BaseViewHolder row = reused(new FindProviderMultiAdapter(), Arrays.asList(diary(imgs, "7"), diary(imgs, null)), 0, 1);
            QMUIRoundButton follow = row.getView(R.id.bt_follow);
            assertEquals(imgs + " images", "关注", follow.getText().toString());
            assertTrue(follow.isEnabled());
        }
    }

    @Test
    public void aCommentRowReusedForACommentNotLikedShowsItUnliked() {
        assertEquals(R.drawable.dianzan, icon(reused(new CommentAdapter(), Arrays.asList(comment("7"), comment(null)), 0, 1)));
        List<BaseNode> replies = Arrays.asList(new CommentItemNode(comment("7")), new CommentItemNode(comment(null)));
        List<BaseNode> roots = Arrays.asList(new CommentRootNode(comment("7"), null, null), new CommentRootNode(comment(null), replies, null));
        // the tree lists root, root, reply, reply
        assertEquals(R.drawable.dianzan, icon(reused(new CommentNodeSectionAdapter(), roots, 0, 1)));
        assertEquals(R.drawable.dianzan, icon(reused(new CommentNodeSectionAdapter(), roots, 2, 3)));
        // where a refresh puts a reply in a root's place, that row is another item
        assertFalse(new CommentItemDiffCallback().areItemsTheSame(roots.get(1), replies.get(0)));
    }

    /** The adapter on a list in a screen, holding items; one row made for the first position and bound to each in turn. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BaseViewHolder reused(BaseQuickAdapter adapter, List<?> items, int... positions) {
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(new LinearLayoutManager(screen));
        rv.setAdapter(adapter);
        adapter.setList(new ArrayList<>(items));
        BaseViewHolder row = (BaseViewHolder) adapter.createViewHolder(rv, adapter.getItemViewType(positions[0]));
        for (int p : positions) adapter.bindViewHolder(row, p);
        return row;
    }

    /** A public diary with imgs images, its author followed by the reader when followed is set. */
    private static DiaryProviderMultiEntity diary(int imgs, String followed) {
        DiaryProviderMultiEntity d = new DiaryProviderMultiEntity();
        d.setTitle("日记");
        d.setSubject("日记的正文");
        d.setNick("作者");
        d.setCreatetime("2024-05-01 10:00:00");
        String paths = "";
        for (int i = 0; i < imgs; i++) paths += server.url() + "/prod-api/profile/upload/" + i + ".png,";
        d.setImgPath(imgs == 0 ? null : paths);
        d.setImgCount(imgs);
        d.setFollowuserId(followed);
        return d;
    }

    /** A comment, liked by the reader when liker is set. */
    private static DiaryCommentEntity comment(String liker) {
        DiaryCommentEntity c = new DiaryCommentEntity();
        c.setOid(liker == null ? 2L : 1L);
        c.setNick("评论者");
        c.setMsg("写得好");
        c.setCreatetime(new Date());
        c.setGoods(liker == null ? 0L : 1L);
        c.setMyuserid(liker);
        return c;
    }

    private static int icon(BaseViewHolder row) {
        return shadowOf(((ImageView) row.getView(R.id.comment_item_like)).getDrawable()).getCreatedFromResId();
    }
}
