/*
 * Sends real posts through XHttpUtils to the test server and checks which BaseRequestCallBack path
 * each reply takes. A success reaches successEnd with the raw body. A refusal toasts the server's
 * message, and an unknown access_id calls chongzhi. When the server is stopped, the network-error
 * toast shows. The callback writes the answer and reLogin fields, and waitFor polls them, so each
 * test asserts both on the path taken and on the paths not taken.
 */
package com.dalvirex.base;

import com.dalvirex.AppTestBase;
import com.dalvirex.Gxss.bean.PhoneGetCodeBean;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.dalvirex.server.ApiServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BaseRequestCallBackTest extends AppTestBase {

    /**
     * Stays null unless successEnd runs, so a null here shows that the success path was skipped.
     */
    private String answer;
    private boolean reLogin;

    private void post(String endpoint, Map<String, Object> params) {
        // The endpoint is appended to Utils.BaseUrl, so every test reaches the server through the
        // same base address.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + endpoint, Utils.context, params);
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                answer = result;
            }

            @Override
            public void chongzhi() {
                reLogin = true;
            }
        });
    }

    @Test
    public void successReachesSuccessEndWithTheAnswer() {
        post("api/member/getIdentifyingCode", map("type", "register", "phone", "13800000001"));
        waitFor(() -> answer != null);
        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(answer, PhoneGetCodeBean.class);
        assertTrue(bean.isSuccess());
        assertNull(bean.getResult().getCode()); // the code goes by SMS, not back to the app
        // The reply carries no code, so the test reads the six-digit code the server stored under
        // the phone number.
        assertTrue(server.store.codes.get("13800000001").matches("\\d{6}"));
    }

    @Test
    public void refusalToastsItsMsg() {
        // The member exists with password "right", so the refusal comes from the wrong password
        // and not from an unknown account.
        server.store.addMember("13800000002", "right");
        post("api/member/authorize", map("username", "13800000002", "password", "wrong"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(answer);
    }

    @Test
    public void unknownAccessIdTakesChongzhi() {
        post("api/member/getMemberInfo", map("access_id", "bogus"));
        waitFor(() -> reLogin);
        assertNull(answer);
        // The re-login path shows no message toast of its own.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deadServerToastsNetworkError() {
        // Stopping the server first makes the post fail at connection, with no reply to parse.
        server.stop();
        post("api/member/getIdentifyingCode", map("type", "register", "phone", "13800000001"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误："));
        assertNull(answer);
        // A network failure must not be taken for an expired login.
        assertFalse(reLogin);
    }
}
