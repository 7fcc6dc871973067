/*
 * Scroll listener for a grid that asks the subclass to load more items once the last item comes
 * into view. It does this only when the subclass reports that it is not loading and not on the
 * last page. Subclasses supply the paging state and the load itself.
 */
package com.daldavo.moviedownloader.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {


    private GridLayoutManager layoutManager;

    public PaginationListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 12 items, first visible position 6, 6 children, so 6 + 6 >= 12 and loading
            // fires. The >= 0 check rules out NO_POSITION (-1) on an empty grid. The check repeats
            // on every scroll event, so isLoading must turn true inside loadMoreItems to avoid
            // repeated requests.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    ) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();


}
