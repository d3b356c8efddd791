/*
 * Gives every item of a RecyclerView the same inset on all four sides, with the size worked out
 * once from the screen density.
 */
package bravatec.veed.presentation.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a margin of 8dp around each item of the list.
 */
public class GridItemDecorator extends RecyclerView.ItemDecoration {
	private final int mSpace;

	public GridItemDecorator(Context context) {
		// Converts 8dp to pixels: density 2.0 gives 16 px, and the cast truncates, so 1.33 gives
		// 10.
		mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.set(mSpace, mSpace, mSpace, mSpace);
	}
}
