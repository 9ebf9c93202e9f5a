/*
 * A ViewPager whose swipe paging is switched off by a flag: while the flag is set, it neither
 * intercepts touches from its child pages nor consumes touches itself.
 */
package com.welrerel.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	// Paging by swipe is always disabled; pages change only programmatically
	private boolean scrollDisabled = true;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (scrollDisabled) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
			// Returning false leaves the event unconsumed, so it goes back to the parent.
			if(scrollDisabled){
				return false;
			}else{
				return super.onTouchEvent(event);
			}
	}
}
