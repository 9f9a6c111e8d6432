package com.gh.sdk.invite;

/** Which Facebook friends to list: those that can be invited, or those already playing. */
public enum GetFBFriendsMode {
    GET_INVIALBE_FRIENDS, GET_FRIENDS
}
