/*
 * Collects a search term and hands it to SearchBusinessListener. Blank input shows a toast and
 * keeps the dialog open; any other input is trimmed and sent to the listener, and the dialog
 * closes. Cancel just closes.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import chengqiang.celever2005.English8900.R;

import com.tellelin.sns.listeners.SearchBusinessListener;

public class SearchBusinessDialog extends Dialog {
	private Button searchBtn;
	private Button cancelBtn;
	private EditText et_searchBar;
	private SearchBusinessListener listener;
	private Context context;

	/**
	 * This is the only constructor, so the listener and the toast context are assigned before
	 * onCreate runs.
	 */
	public SearchBusinessDialog(Context context, int theme,
			SearchBusinessListener listener) {
		super(context, theme);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_search_business);
		searchBtn = (Button) findViewById(R.id.btn_search);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		et_searchBar = (EditText) findViewById(R.id.searchContent);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty. Non-blank input
				// such as "  cafe " is passed on as "cafe".
				if ("".equals(et_searchBar.getText().toString().trim())) {
					Toast.makeText(context, "内容不能为空!", 2000).show();
				} else {
					// The text is read again and trimmed the same way, so the listener gets
					// exactly the string that passed the check.
					listener.searchListener(et_searchBar.getText().toString()
							.trim());
					dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without calling the listener, whatever has been typed.
				dismiss();
			}
		});
	}
}
