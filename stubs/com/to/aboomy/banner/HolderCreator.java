// Stand-in for the banner library's page-holder creator: makes the view of one banner page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {
    /** Returns the view showing data, the page at position. */
    View createView(Context context, int position, Object data);
}
