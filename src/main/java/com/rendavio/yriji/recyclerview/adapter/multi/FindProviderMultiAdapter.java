/*
 * Feeds DiaryProviderMultiEntity rows through the four item providers registered in the
 * constructor. For each position the base adapter calls getItemType and passes the row to the
 * provider registered for the returned type. The type depends on whether the entity is a year
 * header and, if it is not, on its image count. LoadMoreModule adds paging.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.FindImgItem2Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.FindImgItem4Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.FindImgItemProvider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.FindTextItemProvider;

import java.util.List;

public class FindProviderMultiAdapter extends BaseProviderMultiAdapter<DiaryProviderMultiEntity> implements LoadMoreModule {
    public FindProviderMultiAdapter() {
        super();
        addItemProvider(new FindTextItemProvider());
        addItemProvider(new FindImgItemProvider());
        addItemProvider(new FindImgItem2Provider());
        addItemProvider(new FindImgItem4Provider());
    }

    @Override
    protected int getItemType(List<? extends DiaryProviderMultiEntity> data, int position) {
        // The header test runs before the image count, so a header row gets type 0 whatever
        // getImgCount returns; it needs ext5 to be non-null and equal to the year written as a
        // string.
        DiaryProviderMultiEntity diaryEntity = data.get(position);
        // year header item
        if (diaryEntity.getExt5() != null && diaryEntity.getExt5().equals(String.valueOf(diaryEntity.getYear()))) {
            return 0;
        }

        // item type chosen by the number of images
        switch (diaryEntity.getImgCount()) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 3:
                return 3;
            // Two and three images share type 3, while four or more, and any other count, fall to
            // type 5; for example imgCount 6 gives 5.
            default:
                return 5;
        }
    }
}
