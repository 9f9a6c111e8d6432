package com.gh.platform.dto;

/** Reply of a free login (104) by a saved session: as a third-party login reply. */
public class GHFreeLogin extends GHThirdLogin {
}
