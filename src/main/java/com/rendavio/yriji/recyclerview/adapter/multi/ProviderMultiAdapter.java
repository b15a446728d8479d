/*
 * Shows a diary list with load-more through six item providers registered in the constructor.
 * getItemType picks each row's type from ext5 and the picture count, and the adapter hands the row
 * to the provider registered for that type.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.ImgItem2Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.ImgItem3Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.ImgItem4Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.ImgItemProvider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.TextItemProvider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.YearProvider;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ProviderMultiAdapter extends BaseProviderMultiAdapter<DiaryProviderMultiEntity> implements LoadMoreModule {

    public ProviderMultiAdapter() {
        addItemProvider(new YearProvider());
        addItemProvider(new TextItemProvider());
        addItemProvider(new ImgItemProvider());
        addItemProvider(new ImgItem2Provider());
        addItemProvider(new ImgItem3Provider());
        addItemProvider(new ImgItem4Provider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends DiaryProviderMultiEntity> list, int i) {
        DiaryProviderMultiEntity item = list.get(i);
        // a year header row carries its year in ext5
        if(item.getExt5()!=null && item.getExt5().equals(String.valueOf(item.getYear()))){
            return 0;
        }else{
            int imgCount = item.getImgCount();
            // Picture counts map 0 to type 1, 1 to type 2, both 2 and 3 to type 3, and every other
            // count, including 4 or more and negatives, to type 5; no row gets type 4.
            switch (imgCount){
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                case 3:
                    return 3;
                default: return 5;
            }
        }
    }
}
