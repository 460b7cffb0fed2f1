/*
 * An EditText that intercepts a released back key before the input method sees it. Only when a
 * BackKeyListener is set and the normalized text is empty does it report the key and consume it.
 */
package com.kk.midelor.swipesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.kk.midelor.swipesearch.search.SearchFilter;

public class ExtendedEditText extends EditText {

	private BackKeyListener backKeyListener;


	public ExtendedEditText(Context context) {
		super(context);
	}

	public ExtendedEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedEditText(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// A released back key closes the search only when the query is empty
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if (this.backKeyListener != null) {
				String query = SearchFilter.normalize(getEditableText().toString());
				if (query.isEmpty()) {
					this.backKeyListener.onBackPressed();
					return true;
				}
			}
			// Otherwise the released back key returns false without calling super, so the input
			// method handles it, for example by hiding the keyboard.
			return false;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setBackKeyListener(BackKeyListener listener) {
		backKeyListener = listener;
	}

	public interface BackKeyListener {
		void onBackPressed();
	}
}
