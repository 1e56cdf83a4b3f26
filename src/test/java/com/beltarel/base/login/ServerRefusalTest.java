package com.beltarel.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.beltarel.base.Screens;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.data.UserResult;
import com.beltarel.base.parser.UserResponseParser;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.EncryptUtil;
import com.beltarel.server.ServerFixture;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the stand-in server refuses at /login/, asked through the app's own HttpRequestTask. */
@RunWith(RobolectricTestRunner.class)
public class ServerRefusalTest {
    private ServerFixture fixture;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        fixture.server.addUser("ann@crm.example", "secret1", "Ann", "13800138000");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The login fields as LoginActivity.requestLogin builds them, signed. */
    private static Map<String, String> loginFields(String user, String password) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("username", user);
        fields.put("encrypted_password", EncryptUtil.encryptWithRsa(password));
        fields.put("client_id", AppPreferences.deviceId);
        fields.put("app_id", "YOUR_APP_ID");
        fields.put("timestamp", "2026-12-16 08:00:00");
        fields.put("signature", EncryptUtil.signParams(new LinkedHashMap<>(fields)));
        return fields;
    }

    private static UserResult post(String path, Map<String, String> fields) {
        HttpRequestTask task = new HttpRequestTask(new UserResponseParser());
        ApiResponse[] answer = new ApiResponse[1];
        task.setListener(result -> answer[0] = result);
        RequestParams params = new RequestParams();
        params.put("url", "http://www.crm.example:8000" + path);
        params.put("httpmethod", "POST");
        List<NameValuePair> form = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(new BasicNameValuePair(field.getKey(), field.getValue()));
        }
        task.setFormParams(form);
        task.execute(params);
        Screens.waitFor(path + " answered", () -> answer[0] != null);
        assertNotNull(answer[0].data);
        return (UserResult) answer[0].data;
    }

    private static void assertRefused(int code, String detail, UserResult result) {
        assertEquals(detail, result.getDetail());
        assertEquals(code, result.getCode());
    }

    @Test
    public void badSignatureWrongPasswordAndUnknownUserAreRefused() {
        assertEquals(200, post("/login/", loginFields("ann@crm.example", "secret1")).getCode());

        Map<String, String> tampered = loginFields("ann@crm.example", "secret1");
        tampered.put("client_id", "another-device");
        assertRefused(403, "Bad signature", post("/login/", tampered));
        Map<String, String> unsigned = loginFields("ann@crm.example", "secret1");
        unsigned.remove("signature");
        assertRefused(403, "Bad signature", post("/login/", unsigned));

        assertRefused(401, "Wrong password", post("/login/", loginFields("ann@crm.example", "secret2")));
        Map<String, String> plain = loginFields("ann@crm.example", "secret1");
        plain.put("encrypted_password", "secret1");
        plain.put("signature", EncryptUtil.signParams(withoutSignature(plain)));
        assertRefused(401, "Wrong password", post("/login/", plain));

        assertRefused(404, "Unknown user", post("/login/", loginFields("bob@crm.example", "secret1")));
    }

    private static Map<String, String> withoutSignature(Map<String, String> fields) {
        Map<String, String> copy = new LinkedHashMap<>(fields);
        copy.remove("signature");
        return copy;
    }

    @Test
    public void anSmsPasswordWorksOnce() {
        Map<String, String> verify = new LinkedHashMap<>();
        verify.put("username", "13800138000");
        assertEquals(200, post("/verify/", verify).getCode());
        String code = fixture.server.oneTimePassword("13800138000");

        assertEquals(200, post("/login/", loginFields("13800138000", code)).getCode());
        assertRefused(401, "Wrong password", post("/login/", loginFields("13800138000", code)));

        verify.put("username", "13900139000");
        assertRefused(404, "Unknown user", post("/verify/", verify));
    }
}
