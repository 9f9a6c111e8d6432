/*
 * A test screen for picking Facebook friends and sending them invites. Two buttons fetch friends
 * in different GetFBFriendsMode modes, and a non-empty reply rebuilds mItemDataSourseList with
 * every entry unchecked, then sets a new adapter on the list. Row taps pass the position to the
 * adapter's setCheckBox. The send button walks mItemDataSourseList by index and checks each index
 * against the adapter's checkedStateMap. List and adapter are replaced together, so index i in one
 * matches position i in the other.
 */
package com.gh.platform.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gh.core.GHData;
import com.gh.platform.test.listener.FacebookGetInvitableFriListener;
import com.gh.platform.test.listener.FacebookInviteFriendsListener;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestFbActivity extends GHBaseActivity {

    Button gd_get_fb_fri_btn;
    Button gd_get_fb_invialbe_fri_btn;
    Button gd_send_fb_request_btn;
    ListView gd_fb_fri_listview;
    private TestFbAdapter mAdapter;
    private static final String TAG = "TestFbActivity";
    /**
     * Rebuilt on each non-empty friend reply, in reply order; the send loop indexes it alongside
     * the adapter's checkedStateMap.
     */
    List<ItemDataSourse> mItemDataSourseList;
    List<GHFBFriend>  mGDFBFriends;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }


    @Override
    public void init() {

        // Rows exist only after a fetch has set mAdapter as the list's adapter, so mAdapter is set
        // whenever this fires.
        gd_fb_fri_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: ");
                mAdapter.setCheckBox(position);
            }
        });

    }

    @Override
    public void bindListener() {
        setOnClick(gd_get_fb_invialbe_fri_btn, gd_get_fb_fri_btn, gd_send_fb_request_btn);
    }

    @Override
    public void onClick(View view) {
        // This branch and the next differ only in the GetFBFriendsMode they pass.
        if (view == gd_get_fb_invialbe_fri_btn) {
            GHSDKTest.getIntance().gamedemaerFBGetFriList(getActivity(), GetFBFriendsMode.GET_INVIALBE_FRIENDS, new FacebookGetInvitableFriListener() {
                @Override
                public void onResult(List<GHFBFriend> GDFBFriends) {
                    // An empty reply leaves the previous list and adapter in place, along with any
                    // selections.
                    if (GDFBFriends.size() > 0) {
                        mItemDataSourseList = new ArrayList<>();
                        for (int index = 0; index < GDFBFriends.size(); index++) {
                            GHFBFriend GDFBFriend = GDFBFriends.get(index);
                            ItemDataSourse itemDataSourse = new ItemDataSourse();
                            itemDataSourse.setGDFBFriends(GDFBFriend);
                            itemDataSourse.setChecked(false);
                            mItemDataSourseList.add(itemDataSourse);
                        }
                        mAdapter = new TestFbAdapter(getActivity(), mItemDataSourseList);
                        gd_fb_fri_listview.setAdapter(mAdapter);
                    }
                }
            });

        } else if (view == gd_get_fb_fri_btn) {
            GHSDKTest.getIntance().gamedemaerFBGetFriList(getActivity(), GetFBFriendsMode.GET_FRIENDS, new FacebookGetInvitableFriListener() {
                @Override
                public void onResult(List<GHFBFriend> GDFBFriends) {

                    if (GDFBFriends.size() > 0) {
                        mItemDataSourseList = new ArrayList<>();
                        for (int index = 0; index < GDFBFriends.size(); index++) {
                            GHFBFriend GDFBFriend = GDFBFriends.get(index);
                            ItemDataSourse itemDataSourse = new ItemDataSourse();
                            itemDataSourse.setGDFBFriends(GDFBFriend);
                            itemDataSourse.setChecked(false);
                            mItemDataSourseList.add(itemDataSourse);
                        }
                        mAdapter = new TestFbAdapter(getActivity(), mItemDataSourseList);
                        gd_fb_fri_listview.setAdapter(mAdapter);
                    }
                }
            });

        } else if (view == gd_send_fb_request_btn) {
            // With no fetch yet mAdapter is null, so the invite goes out with an empty friend
            // list.
            List<GHFBFriend> GDFBFriends = new ArrayList<>();
            if (mAdapter != null) {
                HashMap<Integer, Boolean> checkedStateMap = mAdapter.checkedStateMap;
                for (int i = 0; i < mItemDataSourseList.size(); i++) {
                    // Selection is decided by the key being present, not by its value: with the
                    // map {0: true, 2: false} and three rows, friends 0 and 2 are both sent.
                    if (checkedStateMap.get(i) != null) {
                        GHFBFriend GDFBFriend = mItemDataSourseList.get(i).getGDFBFriends();
                        GDFBFriends.add(GDFBFriend);
                    }
                }
            }

            FacebookInviteFrisContent facebookInviteFrisContent = new FacebookInviteFrisContent();
            facebookInviteFrisContent.setTitle("title");
            facebookInviteFrisContent.setMessage("message");
            facebookInviteFrisContent.setInvitedFriList(GDFBFriends);
            GHSDKTest.getIntance().gamedreamerFBInviteFriends(getActivity(), facebookInviteFrisContent, new FacebookInviteFriendsListener() {
                @Override
                public void onFaceBookInviteFriendResult(FaceBookInviteFrisResult result) {
                    // Only the sender's own Facebook id from the result is printed.
                    System.out.println("getMyFBId:" + result.getMyFBId());
                }
            });
        }
    }

    // 数据源
    class ItemDataSourse {
        private GHFBFriend mGDFBFriends;
        private boolean isChecked;

        public GHFBFriend getGDFBFriends() {
            return mGDFBFriends;
        }

        public void setGDFBFriends(GHFBFriend gheFBFriends) {
            this.mGDFBFriends = gheFBFriends;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

}
