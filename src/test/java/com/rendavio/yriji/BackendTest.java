package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;

import org.junit.Test;

import java.util.Collections;

public class BackendTest extends AppTestBase {

    @Test
    public void requestsGoToTheStandInAndTheUserParses() {
        UserInfo user = signIn("小明");
        assertNotNull(user.getToken());
        assertEquals("小明", user.getNick());
        // the token log-in answers the same user, with the counts JsonToUser reads by hand
        UserInfo again = JsonToUser.getUser(post(API.LOGIN_TOKEN, Collections.singletonMap("token", user.getToken()), null));
        assertEquals(user.getUserId(), again.getUserId());
        assertEquals(Long.valueOf(0), again.getDiarys());
        assertEquals(Long.valueOf(102400), again.getDisksize());
        // a refused token gives no user
        assertNull(JsonToUser.getUser(post(API.LOGIN_TOKEN, Collections.singletonMap("token", "nope"), null)));
    }
}
