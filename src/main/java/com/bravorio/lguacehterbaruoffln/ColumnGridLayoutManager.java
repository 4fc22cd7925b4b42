package com.bravorio.lguacehterbaruoffln;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class ColumnGridLayoutManager extends GridLayoutManager
{
	/**
	 * Recomputes the span count after the first layout gives the RecyclerView a width. It removes
	 * itself first, so it fires only once.
	 */
	protected final class ResizeListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;
		
		public ResizeListener(RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public final void onGlobalLayout()
		{
			View v = this.recyclerView;
			// removeOnGlobalLayoutListener exists only from API 16; older versions need the
			// deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			ColumnGridLayoutManager.super.setSpanCount(
					computeColumnCount(columnCount));
		}
	}

	/**
	 * Weak so a detached RecyclerView is not kept alive; it holds null until onAttachedToWindow.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef =
			 new WeakReference<RecyclerView>(null);
	
	protected int columnCount;
	
	public ColumnGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}
	
	/**
	 * Return the adjusted column count
	 * @return The column count adjusted to be as close as possible to the DPI 
	 *         suggested value
	 */
	protected final int computeColumnCount(int defaultColumnCount)
	{
		int adjustedColumnCount = defaultColumnCount;
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null)
		{
			return adjustedColumnCount;
		}
		if (recyclerView.getWidth() == 0)
		{
			// Not laid out yet: recompute once the width is known
			ResizeListener onGlobalLayoutListener =
			 		new ResizeListener(recyclerView);
			recyclerView.getViewTreeObserver().
			 	addOnGlobalLayoutListener(
			 	onGlobalLayoutListener);
			return adjustedColumnCount;
		}
		Context context = recyclerView.getContext();
		if (DeviceUtils.isMultiPane(context))
		{
			// Pick the column count whose column width is closest to the
			// suggested one, stopping as soon as the difference grows
			int width = recyclerView.getWidth();
			int columnWidth = DeviceUtils.getPanelWidth(context)/
			 		defaultColumnCount;
			
			int columnCountStep = 1;
			// Tries at most nine counts, from the default up to default + 8; counts below the
			// default are never considered.
			int threshold = 9;
			int minDiff = Integer.MAX_VALUE;
			int foundColumnCount = defaultColumnCount;
			int newColumnCount;
			int diff;
			int lastDiff = Integer.MAX_VALUE;
			for (int i=0; i<threshold; i++)
			{
				newColumnCount = defaultColumnCount + (columnCountStep * i);
				// For example, a default of 2 and a panel width of 600 give a target of 300. At
				// width 900: 2 columns gives 450 (diff 150), 3 gives 300 (diff 0), 4 gives 225
				// (diff 75, which is larger than the last diff, so the loop stops). The result is
				// 3.
				diff = Math.abs((width/newColumnCount) - columnWidth);
				if (diff<minDiff)
				{
					foundColumnCount = newColumnCount;
					minDiff = diff;
				} else {
					// Stop at first increase
					if (diff>lastDiff)
						break;
				}
				lastDiff = diff;
		 	}
			adjustedColumnCount = foundColumnCount;
		} else {
			// If only one panel is shown
			int width = recyclerView.getWidth();
		}
		return adjustedColumnCount;
	}
	
	@Override
	public void onAttachedToWindow(RecyclerView recyclerView)
	{
		super.onAttachedToWindow(recyclerView);
		recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
		super.setSpanCount(computeColumnCount(columnCount));
	}
	
	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}
	
	@Override
	public void setSpanCount(int spanCount)
	{
		super.setSpanCount(spanCount);
		// Tracks the span count set by callers and serves as the default passed to computeColumnCount.
		this.columnCount = spanCount;
	}
}
