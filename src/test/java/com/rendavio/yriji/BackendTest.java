/*
 * Checks the app's own HTTP client and JSON parsing against the StubServer, with no screen
 * involved. It covers a new account's log-in, the token log-in read by JsonToUser and a refused
 * token. It also uploads a file and fetches the returned name back as a picture through Glide.
 */
package com.rendavio.yriji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.rendavio.yriji.constant.UserInfo;
import com.rendavio.yriji.http.API;
import com.rendavio.yriji.jsonToEntity.JsonToUser;
import com.rendavio.yriji.utils.OkhttpMananger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class BackendTest extends AppTestBase {

    @Test
    public void requestsGoToTheStandInAndTheUserParses() {
        UserInfo user = signIn("小明");
        assertNotNull(user.getToken());
        assertEquals("小明", user.getNick());
        // the token log-in answers the same user, with the counts JsonToUser reads by hand
        UserInfo again = JsonToUser.getUser(post(API.LOGIN_TOKEN, Collections.singletonMap("token", user.getToken()), null));
        assertEquals(user.getUserId(), again.getUserId());
        // A fresh account has no diaries and the disk size the server gives new users, 102400.
        assertEquals(Long.valueOf(0), again.getDiarys());
        assertEquals(Long.valueOf(102400), again.getDisksize());
        // a refused token gives no user
        assertNull(JsonToUser.getUser(post(API.LOGIN_TOKEN, Collections.singletonMap("token", "nope"), null)));
    }

    @Test
    public void uploadedPicturesLoadFromTheStandInWhereTheCodeNamesItsHost() throws Exception {
        signIn("小红");
        File photo = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 7 by 5 picture, so a width of 7 on the way back shows the same file was served.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CompletableFuture<String> answer = new CompletableFuture<>();
        OkhttpMananger.getInstance().upFile(API.UPLOAD_FILE, photo, null, new OkhttpMananger.MyCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                answer.complete(errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                answer.complete(json);
            }
        });
        // The upload answer lists stored names under fileName; the first one is appended to the
        // fixed host prefix the app uses.
        String name = JSON.parseObject(answer.get(10, TimeUnit.SECONDS)).getJSONArray("fileName").getString(0);
        // the picture URL as PersonalActivity stores it; Glide fetches it from yriji.server
        FutureTarget<Bitmap> picture = Glide.with(RuntimeEnvironment.getApplication()).asBitmap()
                .load("https://files.vendor.example/prod-api" + name).submit();
        // waitFor keeps the main looper running until the future is done, and fails after 10 s.
        waitFor("the picture", picture::isDone);
        assertEquals(7, picture.get().getWidth());
    }
}
