/*
 * A full-screen search overlay. open fades in a dim backdrop, grows a reveal background from the
 * top centre, then wipes in the search panel. close plays these steps in reverse and then removes
 * the view from its parent. Typed text goes through SearchFilter, whose results come back through
 * onSearchResults into a SearchAdapter shown in the RecyclerView. setup must be called before text
 * changes or results arrive, because it creates both filter and adapter.
 */
package com.kk.midelor.swipesearch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.midelor.swipesearch.R;
import com.kk.midelor.swipesearch.search.SearchAdapter;
import com.kk.midelor.swipesearch.search.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class DrawerSearchView extends LinearLayout implements View.OnClickListener, View.OnKeyListener,
		TextWatcher, TextView.OnEditorActionListener, View.OnLongClickListener,
		SearchFilter.SearchListener {

	private ImageView backButton;
	private int columnCount;
	ExtendedEditText searchInput;

	private ViewGroup container;
	SearchFilter filter;
	final InputMethodManager inputMethodManager;
	private OnClickListener itemClickListener;
	private OnLongClickListener itemLongClickListener;
	/**
	 * closing is true from the start of a close animation until dismiss has run. While it is set,
	 * another close call only clears the text.
	 */
	private boolean closing;
	private RecyclerView resultsList;
	private RevealBackgroundView revealBackground;
	private TextView emptyView;
	private WipeRevealFrameLayout wipeLayout;
	private List apps;
	private List results;
	private SearchAdapter adapter;

	public DrawerSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.bl_search_view,this);
		backButton = (ImageView) findViewById(R.id.back);
		searchInput = (ExtendedEditText) findViewById(R.id.searchInput);
		resultsList = (RecyclerView) findViewById(R.id.resultsList);
		emptyView = (TextView) findViewById(R.id.emptyView);
		wipeLayout = (WipeRevealFrameLayout) findViewById(R.id.wipeRevealLayout);
		revealBackground = (RevealBackgroundView) findViewById(R.id.revealBackground);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		searchInput.setBackKeyListener(new ExtendedEditText.BackKeyListener(){
			public void onBackPressed() {
				close();
			}
		});
		backButton.setOnClickListener(this);
		inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setOnKeyListener(this);
		// The root also listens for clicks, so a tap on the overlay itself that no child claims
		// falls through onClick to close.
		setOnClickListener(this);

	}

	@Override
	public void afterTextChanged(Editable input) {
		String searchText = input.toString();
		// An empty query skips the filter and shows the list last given to setResults.
		if (TextUtils.isEmpty(searchText)) {
			onSearchResults("",(ArrayList) results);
		} else {
			filter.filter(searchText,this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every click ends in close. Back and app taps reach the final close after their own
		// branch, and any other view using this listener, such as the root, reaches it directly.
		int id = v.getId();
		if (id == R.id.back) {
			close();
		} else if (id == R.id.app) {
			itemClickListener.onClick(v);
		}
		close();
	}

	@Override
	public boolean onLongClick(View v) {
		// A long-pressed app is passed on, then the query is cleared and the view is removed at
		// once through dismiss, with no closing animation.
		if (v.getId() == R.id.app) {
			itemLongClickListener.onLongClick(v);
		}
		if (this.searchInput != null) {
			this.searchInput.setText("");
		}
		dismiss();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.wipeLayout.hideLayout(true,new AnimatorListenerAdapter() {});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSearchResults(String input, ArrayList items) {
		this.emptyView.setVisibility(TextUtils.isEmpty(input) && items != null && items.size() != 0 ? View.VISIBLE : View.GONE);
		this.adapter.setItems(items);
	}

	public void open() {
		setVisibility(View.VISIBLE);
		// A hardware layer is held through the whole opening sequence and is dropped to none only
		// when the wipe animation ends.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			revealBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The steps are staggered. The reveal starts after 30 ms from the point (width/2, 0), and
		// the wipe starts after 200 ms. The dim animation below starts at once and runs for 300
		// ms.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimatorSet animatorSet = new AnimatorSet();
				ValueAnimator[] animatorList = revealBackground.startFromLocation(new int[]{getWidth() / 2,
						0}, 10);
				animatorSet.playTogether(animatorList);
				animatorSet.start();
				revealBackground.setVisibility(View.VISIBLE);
			}
		}, 30);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				wipeLayout.setVisibility(View.VISIBLE);
				wipeLayout.showLayout(true,new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						searchInput.requestFocus();
						// The keyboard appears only after the wipe finishes.
						inputMethodManager.showSoftInput(searchInput,InputMethodManager.SHOW_IMPLICIT);
						setLayerType(View.LAYER_TYPE_NONE,null);
					}
				});
			}
		}, 200);
		ValueAnimator dimAnimator = ValueAnimator.ofFloat(0.0F,1.0F);
		dimAnimator.setDuration(300L);
		dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Alpha scales the animated fraction up to 140 of 255. For example, 0.5 gives
				// (int)70.0 = 70, so the backdrop peaks at a partly transparent near-black.
				int alpha = (int)(140.0F * ((Float)animation.getAnimatedValue()).floatValue());
				setBackgroundColor(Color.argb(alpha, 8, 8, 8));
			}
		});
		dimAnimator.start();
	}

	private void dismiss() {
		setVisibility(View.GONE);
		ViewParent parent = getParent();
		if (parent != null) {
			((ViewGroup)parent).removeView(this);
		}
		// container is the parent passed to setup, so dismiss needs setup to have run. Its window
		// token is used because this view has just been removed from the window.
		inputMethodManager.hideSoftInputFromWindow(container.getWindowToken(),0);
	}

	public void close() {
		// Clearing the text fires afterTextChanged with an empty query, which resets the results
		// before any animation.
		this.searchInput.setText("");
		if (closing) {
			return;
		}
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			revealBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		closing = true;
		// The wipe hides first. When it finishes, the reveal shrinks back to the top centre while
		// the dim fades from 140 to 0 over 300 ms. dismiss runs at the end of the dim, and only
		// after that is closing reset.
		wipeLayout.hideLayout(true,new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				wipeLayout.setVisibility(View.INVISIBLE);
				AnimatorSet animatorSet = new AnimatorSet();
				ValueAnimator[] animatorList = revealBackground.hideFromLocation(new int[]{getWidth() / 2, 0}, 10);
				ValueAnimator dimAnimator = ValueAnimator.ofFloat(1.0F,0.0F);
				dimAnimator.setDuration(300L);
				dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int alpha = (int)(140.0F * ((Float)animation.getAnimatedValue()).floatValue());
						setBackgroundColor(Color.argb(alpha, 8, 8, 8));
					}
				});
				dimAnimator.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						revealBackground.setVisibility(View.INVISIBLE);
						setLayerType(View.LAYER_TYPE_SOFTWARE,null);
						dismiss();
						closing = false;
					}
				});
				animatorSet.playTogether(animatorList);
				animatorSet.playTogether(dimAnimator);
				animatorSet.start();
			}
		});
	}

	/**
	 * The count is stored so that setup can apply it to an adapter created later. If the adapter
	 * already exists, it is updated at once.
	 */
	public void setColumnCount(int colCount) {
		columnCount = colCount;
		if (adapter != null) {
			adapter.setColumnCount(columnCount);
		}
	}

	/**
	 * Requires setup first, because adapter is created there. The stored list is also what an
	 * empty query falls back to in afterTextChanged.
	 */
	public void setResults(ArrayList items) {
		this.results = items;
		this.adapter.setItems(this.results);
		if (this.results != null) {
			if (this.results.size() == 0) {
				this.emptyView.setVisibility(View.INVISIBLE);
			}
		}
		this.adapter.refresh();
	}

	/**
	 * Creates the filter over the given items and a fresh adapter, applies any column count set
	 * earlier, and installs the adapter's own layout manager on the results list.
	 */
	public void setup(OnClickListener onClickListener,
					OnLongClickListener onLongClickListener,
					ViewGroup parent,
					List items) {
		itemClickListener = onClickListener;
		container = parent;
		itemLongClickListener = onLongClickListener;
		this.apps = items;
		this.filter = new SearchFilter(this.apps);
		this.adapter = new SearchAdapter(getContext(),this,this);
		this.adapter.setColumnCount(columnCount);
		this.resultsList.setAdapter(this.adapter);
		this.resultsList.setLayoutManager(this.adapter.getLayoutManager());
	}

	public boolean isEmptyState() {
		return SearchFilter.normalize(searchInput.getEditableText().toString()).isEmpty() || emptyView.getVisibility() == View.VISIBLE;
	}

}
