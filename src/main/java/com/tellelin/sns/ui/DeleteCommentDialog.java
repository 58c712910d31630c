/*
 * Shows a delete confirmation for one comment. Its button hands the stored party id and comment id
 * to DeleteCommentListener and then closes the dialog. Only the six-argument constructor sets the
 * ids and the listener that the button reads.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.listeners.DeleteCommentListener;

public class DeleteCommentDialog extends Dialog {
	private AQuery aq;
	private Context context;
	private int theme;
	private String partyId;
	private String commentId;
	TextView deleteBtn;
	private DeleteCommentListener listener;

	public DeleteCommentDialog(Context context) {
		super(context);
	}

	/**
	 * Stores everything onCreate and the click handler need. The dialog does no deleting itself;
	 * it only forwards the ids.
	 */
	public DeleteCommentDialog(AQuery aq, Context context, int theme,
			String partyId, String commentId, DeleteCommentListener listener) {
		super(context, theme);
		this.aq = aq;
		this.context = context;
		this.theme = theme;
		this.partyId = partyId;
		this.commentId = commentId;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment_delete);
		deleteBtn = (TextView) findViewById(R.id.deleteCommentBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss(), so the ids are handed over while the dialog
				// is still open.
				listener.deleteCommentListener(partyId, commentId);
				dismiss();
			}
		});
	}

}
