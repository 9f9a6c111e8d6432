package com.gh.platform.test.listener;

/** Listener stored by the member centre launcher; nothing is called on it. */
public interface MemberListener {
}
