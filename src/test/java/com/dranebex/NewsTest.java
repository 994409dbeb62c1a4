/*
 * Publishes two articles through admin, then opens the news page twice with another page in
 * between. It checks that the list count is stable and that the new title appears once, then opens
 * that article and checks its text and the WebView's HTML.
 */
package com.dranebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reading: articles published by the platform are listed once on the main screen's third page, also on a return, and open in full. */
public class NewsTest extends AppTest {

	@Test
	public void articleOpensFromTheList() throws Exception {
		signedIn();
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		// nanoTime keeps the title unique on a server shared with earlier tests. The image path in
		// content is relative.
		String title = "新品上架" + System.nanoTime(), content = "<p>春季新品<img src=\"/pic/1.jpg\"></p>";
		String id = admin("news", "title", title, "content", content).getString("data");
		// A second article whose title only starts with the first one makes the exact match below
		// count a single row.
		admin("news", "title", title + "续", "content", content);

		YaolockActivity main = Robolectric.setupActivity(YaolockActivity.class);
		// The list view exists only while the news page is shown, hence the null check before its
		// adapter is read.
		BooleanSupplier listed = () -> main.findViewById(R.id.news_listview) != null
				&& ((ListView) main.findViewById(R.id.news_listview)).getAdapter() != null;
		main.findViewById(R.id.news).performClick();
		waitFor(listed);
		int count = ((ListView) main.findViewById(R.id.news_listview)).getAdapter().getCount();
		main.findViewById(R.id.shujv).performClick();
		// Leaving for the shujv page removes the list. Reopening must not add the articles again,
		// so the count has to match the first.
		waitFor(() -> main.findViewById(R.id.news_listview) == null);
		main.findViewById(R.id.news).performClick();
		waitFor(listed);
		ListView list = (ListView) main.findViewById(R.id.news_listview);
		ListAdapter rows = list.getAdapter();
		assertEquals(count, rows.getCount());
		int i = -1, seen = 0;
		for (int r = 0; r < rows.getCount(); r++) {
			String shownTitle = ((TextView) rows.getView(r, null, list).findViewById(R.id.item_tv_newstitle)).getText().toString();
			if (title.equals(shownTitle)) {
				i = r;
				seen++;
			}
		}
		assertEquals(1, seen);
		// Position and id are both i. The started intent must carry the article id that admin
		// answered.
		list.performItemClick(rows.getView(i, null, list), i, i);
		Intent open = waitForStart(main);
		assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("id"));

		NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
		TextView text = (TextView) page.findViewById(R.id.nc_tv_content);
		// Once loaded, the text view is expected to hold the raw HTML.
		waitFor(() -> content.equals(text.getText().toString()));
		String shown = shadowOf((WebView) page.findViewById(R.id.nc_wv_content)).getLastLoadDataWithBaseURL().data;
		// In the WebView's HTML, the relative image path is expected with the content host put
		// before it.
		assertTrue(shown, shown.contains("src=\"http://content-host.example/pic/1.jpg\""));
	}
}
