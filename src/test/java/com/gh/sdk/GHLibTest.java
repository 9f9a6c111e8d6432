/*
 * Robolectric tests of what GHLib keeps on the device and of how it picks a language. One test
 * saves and reads back a user, a role and res info, and checks which saved server getServer
 * returns. The other sets the default locale to each case, compares getLanguage, then checks that
 * a stored language is used.
 */
package com.gh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.util.dto.GHResInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GHLibTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final GHLib lib = GHLib.getInstance();

    /**
     * Saves the server code, with status 1, as one user-server record for that user through
     * GHAppInfo.
     */
    static void server(Context c, String user, String code) {
        GHServerInfo s = new GHServerInfo();
        s.setServercode(code);
        s.setStatus(1);
        GHAppInfo.getInstance().saveUserServer(c, new GHUserServer(user, s));
    }

    /** Device database: the user (free login set), the role by user id, the res info, the current user's latest server. */
    @Test
    public void deviceDatabase() {
        server(c, "u1", "s0");
        // A server saved before any user info is saved still gives null here.
        assertNull(lib.getServer(c));
        GHInfoUser u = new GHInfoUser();
        u.setUserid("u1");
        u.setSessionid("sess");
        u.setShowname("Ann");
        u.setLoginType(2);
        u.setTourist(true);
        lib.saveUserInfo(c, u);
        u = lib.getUserInfo(c);
        // A tourist flag of true reads back as 1 once concatenated.
        assertEquals("u1 sess Ann 2 1", u.getUserid() + " " + u.getSessionid() + " " + u.getShowname() + " " + u.getLoginType() + " " + u.getTourist());
        // Saving user info also turns the login-free flag on.
        assertTrue(lib.getConfigSP(c).isLoginFree());

        GHRoleIdInfo r = new GHRoleIdInfo();
        r.setUserId("u1");
        r.setRoleId("r7");
        r.setRoleName("Knight");
        r.setLevel("3");
        lib.saveRoleInfo(c, r);
        r = lib.getRoleInfo(c, "u1");
        assertEquals("r7 Knight 3", r.getRoleId() + " " + r.getRoleName() + " " + r.getLevel());
        assertNull(lib.getRoleInfo(c, "u2"));

        GHResInfo res = new GHResInfo();
        res.setGameCode("g1");
        res.setPlatform("google");
        res.setOrientationLogin(1);
        lib.saveResInfo(c, res);
        res = lib.getResInfo(c);
        assertEquals("g1 google 1", res.getGameCode() + " " + res.getPlatform() + " " + res.getOrientationLogin());

        server(c, "u1", "s1");
        server(c, "u2", "s2");
        // u1 has s0 then s1, and u2 has s2. With u1 as the saved user, the latest of u1's servers,
        // s1, is returned.
        assertEquals("s1", lib.getServer(c).getServercode());
    }

    /** getLanguage: the stored choice wins; otherwise each branch of the device-locale mapping. */
    @Test
    public void languageMapping() {
        Locale old = Locale.getDefault();
        // Pairs of locale tag and expected result. For example, zh-Hant-HK and zh-HK give zh_TW,
        // while zh-SG and bare zh give zh_CN; zh-XX falls to en_US, like nl and the empty tag.
        String[][] cases = {{"en-GB", "en_US"}, {"de-AT", "de"}, {"ko-US", "ko_KR"}, {"ja-JP", "ja"},
                {"zh-Hans-CN", "zh_CN"}, {"zh-Hant-HK", "zh_TW"}, {"zh-HK", "zh_TW"}, {"zh-SG", "zh_CN"},
                {"zh-XX", "en_US"}, {"nl-NL", "en_US"}, {"ko", "ko_KR"}, {"zh", "zh_CN"}, {"nl", "en_US"}, {"", "en_US"}};
        try {
            for (String[] k : cases) {
                Locale.setDefault(Locale.forLanguageTag(k[0]));
                // The tag is the failure message, so a failing case names itself.
                assertEquals(k[0], k[1], lib.getLanguage(c));
            }
            lib.getConfigSP(c).setLanguage("th_TH");
            assertEquals("th_TH", lib.getLanguage(c));
        } finally {
            // Restores the JVM default locale so later tests don't run under the last case.
            Locale.setDefault(old);
        }
    }
}
