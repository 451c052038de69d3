/*
 * A ListView that reports to a PlayIngListener which row should play a video. onScroll caches the
 * total count and the first visible index and asks the listener to pause when that index changes;
 * when scrolling goes idle, the first child is played if it covers the centre point given to
 * setViewSize, otherwise the second child is, unless the first visible row is the last row. The
 * listener must be set before scroll callbacks arrive, since it is called without a null check.
 */
package com.hl.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * VideoListview
 * 
 */
public class VideoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Static, so the flag is shared by every VideoListView and reset to true whenever one is
	 * constructed.
	 */
	private static boolean playEnabled = true;
	private int totalItemCount;
	private int firstVisibleItem;
	private int viewWidth;
	private int viewHeight;
	private PlayIngListener playListener;
	
	public VideoListView(Context context) {
		super(context);
		initPlayEnabled();
	}

	public VideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlayEnabled();
	}
	
	private static void initPlayEnabled(){
		playEnabled = true;
	}
	
	public void setPlayIngListener(PlayIngListener listener){
		this.playListener = listener;
	}
	
	/**
	 * Height comes first; the pair defines the screen point, for example 1080 by 1920 gives (540,
	 * 960), that a row must cover to play.
	 */
	public void setViewSize(int viewHeight, int viewWidth){
		this.viewHeight = viewHeight;
		this.viewWidth = viewWidth;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		View firstView = null, lastFirstView = null;
		if (playEnabled) {
			firstView = this.getChildAt(0);
			lastFirstView = this.getChildAt(1);
			// When the first visible row is the last row, no second child is offered as a
			// fallback.
			if(firstVisibleItem ==totalItemCount-1){
				lastFirstView = null;
			}
		}
		// Nothing is chosen while scrolling is still in progress, or when playing is disabled and
		// firstView stays null.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstView != null) {
			int location[]=new int[2];
			firstView.getLocationOnScreen(location);
			
			if(isCenterVisible(firstView)){
				playListener.playItemView(firstView);
			}else if(lastFirstView!=null&&firstVisibleItem<totalItemCount-1){
				playListener.playItemView(lastFirstView);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The total is cached on every call; the first index is cached, and pauseIfOutOfView is
		// called, only when the first visible index changes.
		this.totalItemCount=totalItemCount;
		if (firstVisibleItem != this.firstVisibleItem) {
			this.firstVisibleItem=firstVisibleItem;
			playListener.pauseIfOutOfView();
		}
	}


	/**
	 * play itemview interface
	 * 
	 */
	public interface PlayIngListener {

		public void pauseIfOutOfView();

		public void playItemView(View view);

	}

	/***
	 * 判断中心点是否可见
	 */
	public boolean isCenterVisible(View view) {
		RectF rect = getScreenRect(view);
		// Both rectangle and point are in screen coordinates, because the rectangle comes from
		// getLocationOnScreen.
		return rect.contains(viewWidth/2, viewHeight/2);
	}

	/**
	 * 获取对象区域
	 */
	private RectF getScreenRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new RectF(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
	}
}
