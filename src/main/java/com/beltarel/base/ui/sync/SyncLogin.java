/*
 * Sends a signed login request and acts on the server's answer. login saves the user name and
 * builds form fields with an RSA-encrypted password, device id and timestamp. It signs them and
 * posts them through HttpRequestTask, with this object as the listener. On a 200 code, onResult
 * saves the returned token and broadcasts the sync-start action. Any other code cancels the update
 * alarm and runs LogoutTask, and a missing body shows a login-error toast.
 */
package com.beltarel.base.ui.sync;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.data.UserResult;
import com.beltarel.base.parser.UserResponseParser;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 登录
 */
public class SyncLogin implements ResultListener {
    /**
     * Shared with LogoutTask, which uses it for the account, resolver and activity calls.
     */
    Context context;
    /**
     * onResult also uses this value to recognise replies to this request, so it must match the URL
     * that HttpRequestTask reports back.
     */
    private final String loginUrl = "http://crm-server.example:8000/login/";

    public SyncLogin(Context context) {
        this.context = context;
    }

    public void login(String userName, String password) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Local time to the second in this pattern, sent as a form field and included in the
        // signature.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        String timestamp = DateTime.now().toString(dtf);
        // The user name is saved before the request goes out, so it stays saved even when no
        // response comes back.
        AppPreferences.setUserName(userName);
        params.put("username", userName);
        params.put("encrypted_password", EncryptUtil.encryptWithRsa(password));
        params.put("app_id", "YOUR_APP_ID");
        params.put("client_id", AppPreferences.deviceId);
        params.put("timestamp", timestamp);
        HttpRequestTask request = new HttpRequestTask(new UserResponseParser());
        request.setListener(this);
        RequestParams p = new RequestParams();
        p.put("url", loginUrl);
        p.put("httpmethod", "POST");
        // The form fields copy the map entries one by one; the map itself is used only to compute
        // the signature.
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("username", (String) params.get("username")));
        formParams.add(new BasicNameValuePair("encrypted_password", (String) params.get("encrypted_password")));
        formParams.add(new BasicNameValuePair("client_id", (String) params.get("client_id")));
        formParams.add(new BasicNameValuePair("app_id", (String) params.get("app_id")));
        formParams.add(new BasicNameValuePair("timestamp", (String) params.get("timestamp")));
        // The signature covers exactly the five map entries, so a field added to the form but not
        // to the map is sent unsigned.
        String sign = EncryptUtil.signParams(params);
        formParams.add(new BasicNameValuePair("signature", sign));
        request.setFormParams(formParams);
        request.execute(new RequestParams[]{p});
    }

    @Override
    public void onResult(ApiResponse response) {
        // Responses with no request, or from anything other than HttpRequestTask, are dropped
        // without notice.
        if (response == null || response.request == null) {
            return;
        }
        if (!(response.request instanceof HttpRequestTask)) {
            return;
        }
        HttpRequestTask request = (HttpRequestTask) response.request;
        // A null body and a different URL both end in the error toast; only a parsed login reply
        // reaches the code check.
        if (response.data != null && request.getUrl().equals(loginUrl)) {
            UserResult userResult = (UserResult) response.data;
            if (200 == userResult.getCode()) {
                AppPreferences.setToken(userResult.getDetail());
                context.sendBroadcast(new Intent("com.mengqi.sync.start"));
            } else {
                AlarmManagerUtil.cancelUpdate(context);
                startLogout();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.err_login), Toast.LENGTH_LONG).show();
        }
    }

    private void startLogout() {
        LogoutTask logoutTask = new LogoutTask(this);
        logoutTask.execute();
    }
}
