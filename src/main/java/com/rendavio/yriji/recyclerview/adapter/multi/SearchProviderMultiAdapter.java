/*
 * Shows search results with load-more through four item providers registered in the constructor,
 * taking each row's type straight from the entity's getTypeOf value.
 */
package com.rendavio.yriji.recyclerview.adapter.multi;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.rendavio.yriji.entity.SearchEntity;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.SearchFooterProvider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.SearchHeaderProvider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.SearchItem1Provider;
import com.rendavio.yriji.recyclerview.adapter.multi.provider.SearchItem2Provider;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SearchProviderMultiAdapter extends BaseProviderMultiAdapter<SearchEntity> implements LoadMoreModule {

    public SearchProviderMultiAdapter() {
        addItemProvider(new SearchHeaderProvider());
        addItemProvider(new SearchItem1Provider());
        addItemProvider(new SearchItem2Provider());
        addItemProvider(new SearchFooterProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends SearchEntity> list, int i) {
        SearchEntity item = list.get(i);
        // Each case returns the value it matched and the default returns getTypeOf() as well, so
        // every value, including one outside 0 to 3, becomes its own item type.
        switch (item.getTypeOf()){
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return item.getTypeOf();
        }
    }
}
