/*
 * Small working replacement for the PagingListView library (com.paging.listview),
 * which no registry serves: a ListView that asks its Pagingable for more items when
 * the end of the list comes into view, while it has more items and is not loading.
 * An empty list asks once, at its first layout: that loads the first page.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    private boolean hasMoreItems;
    private boolean firstPage = true;
    private Pagingable pagingableListener;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        setHasMoreItems(hasMoreItems);
        isLoading = false;
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean endInView = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (pagingableListener != null && hasMoreItems && !isLoading && endInView
                        && (totalItemCount > 0 || firstPage)) {
                    firstPage = false;
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }
}
