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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reading: an article published by the platform is listed on the main screen's third page and opens in full. */
public class NewsTest extends AppTest {

	@Test
	public void articleOpensFromTheList() throws Exception {
		signedIn();
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		String title = "新品上架" + System.nanoTime(), content = "<p>春季新品<img src=\"/pic/1.jpg\"></p>";
		String id = admin("news", "title", title, "content", content).getString("data");

		YaolockActivity main = Robolectric.setupActivity(YaolockActivity.class);
		main.findViewById(R.id.news).performClick();
		waitFor(() -> main.findViewById(R.id.news_listview) != null
				&& ((ListView) main.findViewById(R.id.news_listview)).getAdapter() != null);
		ListView list = (ListView) main.findViewById(R.id.news_listview);
		ListAdapter rows = list.getAdapter();
		int i = 0;
		while (!title.equals(((TextView) rows.getView(i, null, list).findViewById(R.id.item_tv_newstitle)).getText().toString())) {
			i++;
		}
		list.performItemClick(rows.getView(i, null, list), i, i);
		Intent open = waitForStart(main);
		assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("id"));

		NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
		TextView text = (TextView) page.findViewById(R.id.nc_tv_content);
		waitFor(() -> content.equals(text.getText().toString()));
		String shown = shadowOf((WebView) page.findViewById(R.id.nc_wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("src=\"http://content-host.example/pic/1.jpg\""));
	}
}
