/*
 * Offers choices about one person in a party. The choose area passes that person and the party id
 * to OnSelectedPeopleListener and closes the dialog; the close area only dismisses. Only the
 * six-argument constructor sets the user, the party id and the listener used by the choose
 * handler.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.sns.entities.User3;
import com.tellelin.sns.listeners.OnSelectedPeopleListener;

public class MyDialog extends Dialog {
	Context context;
	String isChanged = "";
	LinearLayout isChoseBtn;
	LinearLayout visitBtn;
	LinearLayout returnBtn;
	User3 user;
	String partyID;
	private OnSelectedPeopleListener listener;
	private AQuery aq;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Stores the user, party id and listener for the choose handler. The one-argument constructor
	 * sets only the context.
	 */
	public MyDialog(AQuery aq, Context context, int theme,
			User3 user, String partyID,
			OnSelectedPeopleListener listener) {
		super(context, theme);
		this.context = context;
		this.user = user;
		this.partyID = partyID;
		this.listener = listener;
		this.aq = aq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mydialog);
		isChoseBtn = (LinearLayout) findViewById(R.id.layout_chose);
		visitBtn = (LinearLayout) findViewById(R.id.layout_visit);
		returnBtn = (LinearLayout) findViewById(R.id.layout_close);
		isChoseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user.getUser() is read at click time, so it reflects the User3 object's state
				// then, not when the dialog was built.
				listener.onSelectedPeople(user.getUser(), partyID);
				dismiss();
			}
		});

		visitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling the listener.
				dismiss();
			}
		});
	}

}
