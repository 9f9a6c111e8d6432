package com.gh.stub.server;

/** STAND-IN server paths of one area (see StubServer). */
class MemberApi {

    static void register(StubServer s) {
    }
}
