/*
 * Checks that UserManager.getMemberStatus derives its result from App.userInfo. Logged out gives
 * NOLOGIN. A user id with no validity time, or with one a minute in the past, gives LOGIN. A
 * validity time one minute ahead gives VIP.
 */
package com.welrerel.chinese.account;

import static org.junit.Assert.assertEquals;

import com.welrerel.chinese.App;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.history.UserManager.MemberStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member status follows the user's validity time: none, past, future. */
@RunWith(RobolectricTestRunner.class)
public class MemberStatusTest {

    @After
    public void reset() {
        // UserManager is a shared singleton and App.userInfo is static, so logging out after each
        // test keeps the user set here from leaking into later tests.
        UserManager.getInstance().logout();
    }

    @Test
    public void memberStatusFollowsValidity() {
        UserManager manager = UserManager.getInstance();
        manager.logout();
        assertEquals(MemberStatus.NOLOGIN, manager.getMemberStatus());

        UserInfoEntity.DataBean data = new UserInfoEntity.DataBean();
        data.setUserId("u1");
        App.userInfo.setData(data);
        assertEquals(MemberStatus.LOGIN, manager.getMemberStatus());
        data.setUserValidityTime(System.currentTimeMillis() - 60_000);
        assertEquals(MemberStatus.LOGIN, manager.getMemberStatus());
        data.setUserValidityTime(System.currentTimeMillis() + 60_000);
        assertEquals(MemberStatus.VIP, manager.getMemberStatus());
    }
}
