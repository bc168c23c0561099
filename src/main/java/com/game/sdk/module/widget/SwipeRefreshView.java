package com.game.sdk.module.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.game.sdk.utils.MResource;

/**
 * Pull to refresh around a ListView, which also asks for the next page when the list is
 * scrolled to its end and its last page was full (setItemCount rows).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private ListView listView;
    private View footerView;
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading;
    private int itemCount;
    /** Rows the list had when the last page was asked for: a page that adds none ends the list. */
    private int loadedCount;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is inflated once and reused for every page load.
        footerView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "view_footer"), null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct ListView children count. If there are several, the last one found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                        // onScroll fires many times per gesture. isLoading keeps one page request
                        // in flight at a time.
                        if (canLoadMore()) {
                            loadedCount = totalCount;
                            setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    private boolean canLoadMore() {
        int count = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
        // Example with itemCount 10. With 20 rows and the last one visible, the next page is asked
        // for. With 25 rows, paging stops because 25 % 10 != 0. If a page adds nothing, count is
        // not above loadedCount, so paging stops too.
        return loadMoreListener != null && !isLoading && !isRefreshing() && itemCount > 0
                && count > loadedCount && count % itemCount == 0 && listView.getLastVisiblePosition() == count - 1;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Any call, true or false, resets loadedCount, so paging can start again after a refresh.
        loadedCount = 0;
    }

    /**
     * The page size: a last page shorter than this is the end of the list.
     */
    public void setItemCount(int itemCount) {
        // At 0, the default, the list never asks for more.
        this.itemCount = itemCount;
    }

    /**
     * The caller must call setLoading(false) once a page arrives. Until then, no further page is
     * asked for and the footer stays.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}
