package com.gh.stub.server;

/** STAND-IN server paths of one area (see StubServer). */
class AccountApi {

    static void register(StubServer s) {
    }
}
