/*
 * Third browsing level: takes a path from the launching intent, fetches its mp3 entries in an
 * AsyncTask and shows them through a DetailAdapter2. Tapping an entry starts MusicOnlineActivity
 * with that Mp3Model under the "mp3" extra.
 */
package com.obnedor.learnen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.obnedor.adapter.DetailAdapter2;
import com.obnedor.biz.GetDataBiz;
import com.obnedor.biz.Mp3Model;
import com.obnedor.player.MusicOnlineActivity;

import java.util.ArrayList;

public class Detail2Activity extends BaseActivity {
	private ListView listView;
	private GetDataBiz getDataBiz;
	private ArrayList<Mp3Model> list;
	private String text;
	private DetailAdapter2 detailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnen_detailact1);
		listView = (ListView) findViewById(R.id.lv_rootdir);
		aq.find(R.id.titlebar_left_btn)
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
		getDataBiz = new GetDataBiz();
		text = getIntent().getStringExtra("path");
		aq.find(R.id.titlebar_title).text(text);
		getData();
	}

	private void getData() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// This runs on the background thread; the returned string is ignored, and the list
				// field carries the data to onPostExecute.
				list = getDataBiz.getFileBypath(text);
				return "";
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// onPostExecute runs on the main thread, so the adapter and click listener are
				// attached only after the list has been filled.
				detailAdapter = new DetailAdapter2(Detail2Activity.this, list);
				listView.setAdapter(detailAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Detail2Activity.this,
								MusicOnlineActivity.class);
						// position indexes the same list the adapter was built from, so the model
						// passed on matches the row that was tapped.
						i.putExtra("mp3", list.get(position));
						startActivity(i);
					}
				});
			};
		}.execute();
	}
}
