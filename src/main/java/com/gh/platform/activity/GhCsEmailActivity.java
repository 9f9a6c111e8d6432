/*
 * Shows the customer-service email page, where the open button hands the support address from the
 * string resources to an email app. When no app can handle a mailto link, a one-button dialog says
 * so instead.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;

public class GhCsEmailActivity extends GHBaseActivity {

	private Button gh_header_back;
	private TextView gh_header_title;
	private Button gh_open;

	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		mActivity = getActivity();
		gh_header_title.setText(getString("gh_cs_email"));

	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_open);
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_back) {
			finish();
		}
		if (view == gh_open) {
			sendEmail(getString("gh_cs_email_address"));
		}

	}

	@Override
	public void requestSuccess(GHData result) {
	}

	@Override
	public void requestFail(GHData result) {
	}

	private String getString(String key) {
		return ResLoader.getString(mActivity, key);
	}

	private void sendEmail(String name) {
		// ACTION_SENDTO with a mailto URI limits the candidates to email apps; resolveActivity
		// returns null when none is installed, and startActivity would otherwise throw.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:" + name));
		if (emailIntent.resolveActivity(getPackageManager()) != null) {
			mActivity.startActivity(emailIntent);
		} else {
			final GHDialogWith1Btn dialog = new GHDialogWith1Btn(getActivity());
			// The dialog is shown before its message and listener are set, and its button only
			// cancels it.
			dialog.show();
			dialog.setMsg(ResLoader.getString( getActivity(),"gh_cs_no_email_app"));
			dialog.setBtnClickListener(new GHDialogWith1Btn.GHBtnClickListener() {
				@Override
				public void onYesClick() {
					dialog.cancel();
				}
			});
		}
	}

}
