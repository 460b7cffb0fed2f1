package com.kk.midelor.swipesearch.search;

import android.os.Handler;
import android.os.Looper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Filters app items by label on a worker thread and reports the matches on the main thread.
 * Only the newest query is reported; results of an older one that finish later are dropped.
 */
public class SearchFilter {

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final List items;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile String latest;

	public SearchFilter(List items) {
		this.items = items;
	}

	public void filter(final String input, final SearchListener listener) {
		latest = input;
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				String query = normalize(input);
				final ArrayList<AppItem> matches = new ArrayList<>();
				if (items != null) {
					for (Object o : items) {
						AppItem item = (AppItem) o;
						if (item.label != null && normalize(item.label).contains(query)) {
							matches.add(item);
						}
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (input.equals(latest)) {
							listener.onSearchResults(input, matches);
						}
					}
				});
			}
		});
	}

	/** Lower case, accents removed and outer white space trimmed, so "  Café " matches "cafe". */
	public static String normalize(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	public interface SearchListener {
		void onSearchResults(String input, ArrayList items);
	}
}
