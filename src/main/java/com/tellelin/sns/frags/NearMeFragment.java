/*
 * Loads a list of root directory names on a background thread and shows them in a list view.
 * Tapping a row opens Detail1Activity, passing the row's displayed text as the "name" extra.
 */
package com.tellelin.sns.frags;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseFragment;
import com.obnedor.adapter.RootDirAdapter;
import com.obnedor.biz.GetDataBiz;
import com.obnedor.learnen.Detail1Activity;

import java.util.ArrayList;

public class NearMeFragment extends BaseFragment implements android.view.View.OnClickListener {

	private ListView listView;
	private RootDirAdapter typeAdapter;
	private LayoutInflater inflater;
	private GetDataBiz getDataBiz;
	private ArrayList<String> list;
	private Handler handler;
	private ImageView iv_right;
	String people_or_activity = "";
	

	@Override
	protected void initViews(View containerView) {
		// The title-bar image belongs to the activity's layout, not this fragment's, so it is
		// looked up through getActivity.
		iv_right = (ImageView) getActivity().findViewById(R.id.titlebar_right_img);
		listView = (ListView) containerView.findViewById(R.id.lv_rootdir);
		inflater = getActivity().getLayoutInflater();
		getRootDirs();
	}

	public void refresh() {

	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment1;
	}

	@Override
	public void onClick(View v) {

	}

	private void getRootDirs() {
		getDataBiz = new GetDataBiz();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the UI thread; the result string is unused, and list is read in
				// onPostExecute, which runs on the UI thread after this returns.
				list = getDataBiz.getRootDir();
				return "";

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The adapter and click listener are attached only once the data has arrived.
				typeAdapter = new RootDirAdapter(getActivity(), inflater, list);
				listView.setAdapter(typeAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The name comes from the row's displayed text, so the detail screen gets
						// exactly what the adapter showed.
						TextView textView = (TextView) view.findViewById(R.id.textView1);
						String name = textView.getText().toString();
						goTo(Detail1Activity.class, new Intent().putExtra("name", name));
					}

				});
			}
		}.execute();
	}

}
