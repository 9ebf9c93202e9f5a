// Stand-in for the banner library's page-holder creator: makes the view of one banner page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface Y1Y111Y1k {
    /** Returns the view showing data, the page at position. */
    View Y1Y111Y1k(Context context, int position, Object data);
}
