package com.gh.stub.server;

/** STAND-IN server paths of one area (see StubServer). */
class CoreApi {

    static void register(StubServer s) {
    }
}
