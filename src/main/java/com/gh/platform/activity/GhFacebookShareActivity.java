/*
 * A single-use activity that reads a ShareFacebookContent from the JSON in the PROXY_INTENT_DATA
 * extra and hands it to GHFacebookShare, which finishes this activity when the share ends. init
 * wires the share outcome to handlerCallback under GHResultCode.FACEBOOK_SHARE and then starts the
 * share. onActivityResult must forward every result to the share object, or its callbacks never
 * fire.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.share.GHFacebookShare;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.util.GHResultCode;

public class GhFacebookShareActivity extends GHBaseActivity {
	
	private GHFacebookShare facebookShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		facebookShare=new GHFacebookShare(getActivity());
		// The listener is set before any share starts, so no outcome can arrive unheard; the int
		// becomes a string, so 1 is sent as "1".
		facebookShare.setOnShareFacebookListener(new GHFacebookShare.GHShareFacebookListener() {
            @Override
            public void onShareFacebookSuccess(int result) {
            	handlerCallback(GHResultCode.FACEBOOK_SHARE, result+"");
            }
        });
		String paramData = getIntent().getStringExtra("PROXY_INTENT_DATA");
		ShareFacebookContent content = JSON.parseObject(paramData,ShareFacebookContent.class);
		content.getTitle();
		content.getDescription();
		String imageURL=content.getImageURL();
		String linkUrl=content.getLinkUrl();
		// With no link there is nothing to share: a tip shows and init returns without starting a
		// share, so nothing here finishes the activity.
		if(linkUrl ==null){
			GHTip.showForName(getActivity(), "gh_share_link",true);
			return;
		}
		// A content with an image URL goes through shareFbContent, otherwise only the link goes
		// through shareFb.
		if(imageURL !=null){
			facebookShare.shareFbContent(content);
		}else{
			facebookShare.shareFb(linkUrl);
		}
		
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void requestFail(GHData result) {
	}

	@Override
	public void requestSuccess(GHData result) {
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// facebookShare is still null if a result arrives before init has run.
		if(facebookShare !=null){
			facebookShare.onActivityResult(requestCode, resultCode, data);
		}
	}

}
