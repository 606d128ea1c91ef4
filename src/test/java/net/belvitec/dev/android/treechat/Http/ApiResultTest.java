/*
 * Checks how ApiResult and ApiResult4List parse a server reply: the event, the describe text and a
 * data part read into the class passed in.
 */
package net.belvitec.dev.android.treechat.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.bean.login.LoginResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {

    @Test
    public void onlySuccessEventIsOkAndDataIsTyped() {
        ApiResult ok = ApiResult.fromJson("{\"event\":\"SUCCESS\",\"describe\":\"\",\"data\":{\"token\":\"t1\"}}", LoginResultData.class);
        assertTrue(ok.isOk());
        assertEquals("t1", ((LoginResultData) ok.getData()).getToken());
        // A failed reply carries no data, but its describe text is still readable.
        ApiResult failed = ApiResult.fromJson("{\"event\":\"FAIL\",\"describe\":\"验证码错误\"}", LoginResultData.class);
        assertFalse(failed.isOk());
        assertEquals("验证码错误", failed.getDescribe());
        // With no event at all, the result is not ok either.
        assertFalse(ApiResult.fromJson("{\"describe\":\"x\"}", LoginResultData.class).isOk());
    }

    @Test
    public void listResultReadsEachItem() {
        // Each element of the data array becomes one instance of the class passed, in order.
        ApiResult4List list = ApiResult4List.fromJson("{\"event\":\"SUCCESS\",\"data\":[{\"id\":3},{\"id\":4}]}", ProductionData.class);
        assertTrue(list.isOk());
        assertEquals(2, list.getData().size());
        assertEquals(4, ((ProductionData) list.getData().get(1)).getId());
        // As with ApiResult, a reply without an event is not ok.
        assertFalse(ApiResult4List.fromJson("{\"describe\":\"x\"}", ProductionData.class).isOk());
    }
}
