/*
 * Shows a delete confirmation for one dynamic item. Tapping its button passes the stored dynamic
 * id and comment id to DeleteDynamicListener and closes the dialog. Only the six-argument
 * constructor sets the values the button reads.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.listeners.DeleteDynamicListener;

public class DeleteDynamicDialog extends Dialog {
	private AQuery aq;
	private Context context;
	private int theme;
	private String dynamicId;
	private String commentId;
	TextView deleteBtn;
	private DeleteDynamicListener listener;

	public DeleteDynamicDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the ids and the listener for the click handler. The one-argument constructor leaves
	 * all of them unset.
	 */
	public DeleteDynamicDialog(AQuery aq, Context context, int theme,
			String dynamicId, String commentId, DeleteDynamicListener listener) {
		super(context, theme);
		this.aq = aq;
		this.context = context;
		this.theme = theme;
		this.dynamicId = dynamicId;
		this.commentId = commentId;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_dynamic);
		deleteBtn = (TextView) findViewById(R.id.deleteDynamicBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called first and then the dialog closes. The actual delete is
				// left entirely to the listener.
				listener.deleteDynamicListener(dynamicId, commentId);
				dismiss();
			}
		});
	}

}
