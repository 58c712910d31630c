/*
 * Asks whether a mission for one party is finished. One area reports completion and the other
 * reports cancellation through OnMissionCompletedListener, both passing the party id. Either tap
 * then closes the dialog. Only the six-argument constructor sets the listener and the party id.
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
import com.tellelin.sns.listeners.OnMissionCompletedListener;

public class MissionDialog extends Dialog {
	String partyID;
	private AQuery aq;
	private Context context;
	private int theme;
	LinearLayout is;
	LinearLayout not;
	private User3 user;
	private OnMissionCompletedListener listener;

	public MissionDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the listener and party id that both click handlers read. The one-argument constructor
	 * leaves them unset.
	 */
	public MissionDialog(AQuery aq, Context context, int theme,
			User3 user, String partyID,
			OnMissionCompletedListener listener) {
		super(context, theme);
		this.aq = aq;
		this.context = context;
		this.theme = theme;
		this.partyID = partyID;
		this.listener = listener;
		this.user = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mission_completed);
		is = (LinearLayout) findViewById(R.id.isLayout);
		not = (LinearLayout) findViewById(R.id.notLayout);
		is.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss(). A tap reports and closes, so at most
				// one of the two callbacks fires per showing.
				listener.onMissionComplete(partyID);
				dismiss();
			}
		});
		not.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancellation carries the same party id as completion, so the listener can tell
				// which party the answer is about.
				listener.onMissionCancel(partyID);
				dismiss();
			}
		});
	}

}
