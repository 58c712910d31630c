/*
 * Second browsing level: takes a category name from the launching intent and loads its child
 * folders from the server on a worker thread. A Handler message then installs the adapter and
 * click handling on the main thread. Tapping a row opens Detail2Activity with that row's tag as
 * the path.
 */
package com.obnedor.learnen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.obnedor.adapter.ItemAdapter;
import com.obnedor.biz.GetDataBiz;

import java.util.ArrayList;

public class Detail1Activity extends BaseActivity {
	private ListView listview;
	private GetDataBiz getDataBiz;
	private ArrayList<String> itemlist;
	private ItemAdapter itemAdapter;

	/**
	 * The what value that tells the handler the child list and adapter are ready.
	 */
	private final int reqmaintypesuccess = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnen_detailact1);
		aq.find(R.id.titlebar_left_btn)
				.image(R.drawable.back)
				.clicked(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});

		listview = (ListView) findViewById(R.id.lv_rootdir);

		getDataBiz = new GetDataBiz();

		final LayoutInflater inflater = getLayoutInflater();
		final String name = getIntent().getStringExtra("name");
		aq.find(R.id.titlebar_title).text(name);
		getChildrenDir(name, inflater);

	}

	private void getChildrenDir(final String name, final LayoutInflater inflater) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs off the main thread because getChildDirByName blocks on network I/O.
				// The adapter is built here too, but it reaches the ListView only after the
				// message below is handled.
				itemlist = getDataBiz.getChildDirByName(name);
				itemAdapter = new ItemAdapter(inflater, Detail1Activity.this,
						itemlist, name);
				handler.sendEmptyMessage(reqmaintypesuccess);
			}
		}).start();

	}

	/**
	 * A Handler made without a Looper binds to the thread that constructs the activity, so
	 * handleMessage runs there and may touch the ListView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case reqmaintypesuccess:
				listview.setAdapter(itemAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view.findViewById(R.id.textView1);
						// The tag on the row's textView1, not its visible text, is what
						// Detail2Activity receives as its path.
						String name = tv.getTag().toString();
						Intent intent = new Intent();
						intent.setClass(Detail1Activity.this,
								Detail2Activity.class);
						intent.putExtra("path", name);
						startActivity(intent);
					}

				});
				break;
			}
		};
	};
}
