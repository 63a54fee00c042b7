/*
 * Round-trips int, String, boolean and long values through SharedUtil's named preference files,
 * including a delete.
 */
package com.DradaRen.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilTest {

    @Test
    public void valuesComeBackTypedAsTheirFallbackAndDeleteRestoresIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved yet, so the fallback 1 is returned. Each expected value below has
        // the same type as its fallback.
        assertEquals(1, SharedUtil.getData(context, "LoadApp", "isFirstApp", 1));
        SharedUtil.saveData(context, "LoadApp", "isFirstApp", 0);
        assertEquals(0, SharedUtil.getData(context, "LoadApp", "isFirstApp", 1));
        SharedUtil.saveData(context, "UserInfo", "mSex", "girl");
        SharedUtil.saveData(context, "UserInfo", "isLogin", true);
        SharedUtil.saveData(context, "UserInfo", "time", 5L);
        assertEquals("girl", SharedUtil.getData(context, "UserInfo", "mSex", "boy"));
        assertEquals(true, SharedUtil.getData(context, "UserInfo", "isLogin", false));
        assertEquals(5L, SharedUtil.getData(context, "UserInfo", "time", 0L));
        SharedUtil.deleteData(context, "UserInfo", "mSex");
        // deleteData removes only this key, so the fallback comes back while isLogin and time stay
        // stored.
        assertEquals("boy", SharedUtil.getData(context, "UserInfo", "mSex", "boy"));
    }
}
