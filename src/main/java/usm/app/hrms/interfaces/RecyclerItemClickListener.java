/*
 * Callback contracts that report which view in a list was tapped and its position index.
 */
package usm.app.hrms.interfaces;

import android.view.View;

public interface RecyclerItemClickListener {
    void onItemClick(View childView, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
