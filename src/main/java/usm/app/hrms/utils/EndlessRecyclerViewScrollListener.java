package usm.app.hrms.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView scroll listener for loading more rows. WallProfile only declares a field of
 * this type, so it holds nothing more.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
}
