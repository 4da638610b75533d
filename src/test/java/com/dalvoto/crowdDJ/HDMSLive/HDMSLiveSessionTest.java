/*
 * Works on the shared HDMSLiveSession instance in place, so each step builds on the state the
 * previous one left. The first test walks the authorisation level through zone access mode, server
 * verbs, validation, access code, and the login and restore rules. The second turns server version
 * strings into a number and a text. The third checks the artist and year text helpers.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession.AuthorisationLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Only the first test starts App (once per process); the others run without it. */
@RunWith(RobolectricTestRunner.class)
public class HDMSLiveSessionTest {
    private final HDMSLiveSession mSession = HDMSLiveSession.getInstance();

    /**
     * Selects a zone of the same system. Only the zone number and access mode vary, and all other
     * arguments stay fixed.
     */
    private void selectZone(int zone, String access) {
        mSession.setSystem("SYS1", zone, "ws://127.0.0.1:9090/hl/websocket", "Zone " + zone, true, access, "C1", "Club", "3.98.1", 0, 0, null);
    }

    @Test
    public void authorisationFollowsVerbsAccessModeAccessCodeAndLogin() {
        // Logging in with the default credentials counts as the guest account, while any other
        // name does not.
        mSession.setLogin(HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultPassword());
        assertTrue(mSession.isGuestAccount());
        mSession.setLogin("alice", "secret");
        assertFalse(mSession.isGuestAccount());

        // In semi_control mode, queue is SemiAccess before any verbs arrive. Once verbs arrive, a
        // listed verb is FullAccess. An unlisted verb stays SemiAccess and is reported as
        // disabled.
        selectZone(1, "semi_control");
        assertEquals(AuthorisationLevel.SemiAccess, mSession.userHasAuthorisation("queue"));
        mSession.setVerbs(JSON.parseObject("{\"verbs\":[\"queue\",\"play\"]}"));
        assertEquals(AuthorisationLevel.FullAccess, mSession.userHasAuthorisation("queue"));
        assertEquals(AuthorisationLevel.SemiAccess, mSession.userHasAuthorisation("set_volume"));
        assertTrue(mSession.isVerbDisabled("set_volume"));

        selectZone(2, "view_only");
        // In view_only mode, queue is not among the verbs and gives ViewOnly.
        mSession.setVerbs(JSON.parseObject("{\"verbs\":[\"songs\"]}"));
        assertEquals(AuthorisationLevel.ViewOnly, mSession.userHasAuthorisation("queue"));

        selectZone(3, "user");
        // In user mode with requires_validation, a listed verb stays UnverifiedAccess and an
        // unlisted one is NoAccess.
        mSession.setVerbs(JSON.parseObject("{\"verbs\":[\"queue\"],\"requires_validation\":true}"));
        assertEquals(AuthorisationLevel.UnverifiedAccess, mSession.userHasAuthorisation("queue"));
        assertEquals(AuthorisationLevel.NoAccess, mSession.userHasAuthorisation("halt"));
        mSession.setAccessCode(4711);
        // With code 4711 set, setCodeVerified(0) still leaves queue unverified, and only
        // setCodeVerified(600) grants FullAccess.
        mSession.setCodeVerified(0);
        assertEquals(AuthorisationLevel.UnverifiedAccess, mSession.userHasAuthorisation("queue"));
        mSession.setCodeVerified(600);
        assertEquals(AuthorisationLevel.FullAccess, mSession.userHasAuthorisation("queue"));

        // The verified code is sent again after a reconnect until it expires; another login forgets it.
        selectZone(3, "user");
        assertEquals(4711, mSession.getAutoVerifyCode());
        mSession.setLogin("bob", "pw");
        assertFalse(mSession.isAutoVerified());

        // The "guest" login of a discovered system keeps the last account to restore.
        mSession.setLogin("guest", "guest");
        assertTrue(mSession.isGuestAccount());
        mSession.restoreLoginDetails();
        assertEquals("bob", mSession.getUsername());
        assertEquals("pw", mSession.getPassword());
    }

    @Test
    @Config(application = Application.class)
    public void serverVersionIsReadFromMessageActors() {
        // A message without a version field returns false and a dotted version returns true. The
        // numeric id for 3.919.2 must lie at or below 3.919.
        assertFalse(mSession.setVersion(JSON.parseObject("{\"type\":\"system\"}")));
        assertTrue(mSession.setVersion(JSON.parseObject("{\"version\":\"3.919.2\"}")));
        assertTrue(mSession.getVersionID() <= 3.919 && mSession.getVersionID() < 3.93);
        // checkVersionChanged replaces both values. The number becomes exactly 3.98, the first two
        // parts, while the text keeps the whole string.
        mSession.checkVersionChanged(JSON.parseObject("{\"version\":\"3.98.1507\"}"));
        assertEquals(3.98, mSession.getVersionID(), 0);
        assertEquals("3.98.1507", mSession.getVersion());
        // A version that can't be read as numbers returns false.
        assertFalse(mSession.setVersion(JSON.parseObject("{\"version\":\"unknown\"}")));
    }

    @Test
    @Config(application = Application.class)
    public void artistAndYearTexts() {
        // getFirstArtist cuts the name at "feat.", "&" and a comma but keeps a slash.
        // updateYearText keeps the leading year of a date and gives an empty string for text
        // without one.
        assertEquals("Daft Punk", HDMSLiveSession.getFirstArtist("Daft Punk feat. Pharrell Williams"));
        assertEquals("Calvin Harris", HDMSLiveSession.getFirstArtist("Calvin Harris & Dua Lipa"));
        assertEquals("AC/DC", HDMSLiveSession.getFirstArtist("AC/DC"));
        assertEquals("Queen", HDMSLiveSession.getFirstArtist("Queen, David Bowie"));
        assertEquals("1985", HDMSLiveSession.updateYearText("1985-06-01", true));
        assertEquals("", HDMSLiveSession.updateYearText("n/a", false));
    }
}
