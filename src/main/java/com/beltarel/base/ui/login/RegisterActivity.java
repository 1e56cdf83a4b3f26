/*
 * Collects a name, email, phone and password, checks them locally, and posts them as a form to the
 * registration URL through HttpRequestTask. Both this request and the follow-up login report back
 * to onResult, which tells them apart by the finished request's URL. A 201 registration reply
 * starts loginAfterRegister. A 200 login reply stores the token and user details in
 * AppPreferences, inserts a user row and finishes the activity with a result extra. The terms
 * dialog sets agreedToTerms, which validation requires, and one LoadingDialog stays up from
 * submission until the login reply or a failure.
 */
package com.beltarel.base.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.parser.UserResponseParser;
import com.beltarel.base.data.UserResult;
import com.beltarel.base.entity.User;
import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.ui.widget.LoadingDialog;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as its own click listener and as the result listener for both HTTP requests it starts.
 */
public class RegisterActivity extends SherlockFragmentActivity implements
 		View.OnClickListener, ResultListener {
 	private FluEditText usernameInput;
 	private FluEditText emailInput;
 	private FluEditText phoneInput;
 	private FluEditText passwordInput;
 	private FluEditText confirmPasswordInput;
 	private Button createButton;
 	private TextView termsView;
 	/**
 	 * TermsDialogClickListener reads this field to show its toasts; it is set in onCreate before
 	 * any click can arrive.
 	 */
 	Context context;
 	private final String TAG = "RegisterActivity";
 
 	/**
 	 * onResult compares the finished request's URL with this value to recognise the login reply.
 	 */
 	private final String LOGIN_URL = "http://crm.example:8000/login/";
 
 	/**
 	 * Registration is posted to this endpoint, and onResult uses it to recognise the registration
 	 * reply.
 	 */
 	private final String PASSWORD_URL = "http://crm.example:8000/password/";
 	/**
 	 * 注册所需信息
 	 */
 	private String accountType;
 
 	private final int MIN_PASSWORD_LENGTH = 6;
 
 	/**
 	 * TermsDialogClickListener sets this to true once the terms checkbox is ticked; validateInputs
 	 * refuses to submit while it is false.
 	 */
 	boolean agreedToTerms = false;
 
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 
 		AppExitUtil.getInstance().addActivity(this);
 
 		setContentView(R.layout.registration_content);
 		
 		context = this;
 		initViews();
 		// Listeners are attached after initViews because they need the views it finds; in the
 		// other order the buttons would still be null.
 		setClickListeners();
 	}
 
 	private void setClickListeners() {
 		createButton.setOnClickListener(this);
 		termsView.setOnClickListener(this);
 	}
 	
 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		// Handle item selection
 		boolean flag=false;
 		// Only the action bar's home item is handled, by finishing without setResult, so the
 		// caller gets the default cancelled result; other items return false.
 		switch (item.getItemId()) {
 		case android.R.id.home: 
 			 finish();
 			 flag=true;
 			break;
 		default:
 			flag=false;
 			break;
 		}
 		return flag;
 	}	
 
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 	}
 
 	private void initViews() {
 		usernameInput = (FluEditText) findViewById(R.id.et_username);
 		emailInput = (FluEditText) findViewById(R.id.et_email);
 		phoneInput = (FluEditText) findViewById(R.id.et_phone);
 		passwordInput = (FluEditText) findViewById(R.id.et_password);
 		confirmPasswordInput = (FluEditText) findViewById(R.id.et_comfirm_password);
 		createButton = (Button) findViewById(R.id.bn_create);
 		termsView = (TextView) findViewById(R.id.auth_terms);
 	}
 
 	/**
 	 * Checks every field and keeps going after a failure so that each bad field gets its own
 	 * error, then submits only if nothing failed.
 	 */
 	private void validateInputs() {
 		boolean fail = false;
 		String fullNameMessage = getResources().getString(R.string.no_fullname);
 		String emailMessage = getResources().getString(R.string.no_email);
 		String phoneMessage = getResources().getString(R.string.no_phonenumber);
 		String smspasswordMessage = getResources().getString(R.string.no_sms_password);
 		String passwordMessage = getResources().getString(R.string.no_password);
 		String confirmPasswordMessage = getResources().getString(
 				R.string.no_comfirm_password);
 		if ("".equals(usernameInput.getText().toString().trim())) {
 			fail = true;
 			usernameInput.setError(fullNameMessage);
 		}
 
 		if ("".equals(emailInput.getText().toString().trim())) {
 			fail = true;
 			emailInput.setError(emailMessage);
 		}
 		
 		if ("".equals(phoneInput.getText().toString().trim())) {
 			fail = true;
 			phoneInput.setError(phoneMessage);
 		}
 
 		// A blank password, or one shorter than 6 characters after trimming, fails; " abc12 "
 		// trims to 5 characters and is rejected.
 		if ("".equals(passwordInput.getText().toString().trim())
 				|| passwordInput.getText().toString().trim().length() < 6) {
 			fail = true;
 			passwordInput.setError(passwordMessage);
 		}
 		// Trimmed values are compared, so "secret1 " and "secret1" count as matching.
 		if (!confirmPasswordInput.getText().toString().trim()
 				.equals(passwordInput.getText().toString().trim())) {
 			fail = true;
 			confirmPasswordInput.setError(confirmPasswordMessage);
 		}
 		if ("".equals(usernameInput.getText().toString().trim())) {
 			fail = true;
 			usernameInput.setError(fullNameMessage);
 		}
 
 		// Agreement has no input field to carry an error, so a missing agreement is reported by a
 		// toast.
 		if (!agreedToTerms) {
 			fail = true;
 			Toast.makeText(context,
 					getString(R.string.agree_to_terms_click_tip),
 					Toast.LENGTH_SHORT).show();
 		}
 		if (!fail)
 			submitRegistration();
 	}
 
 	/**
 	 * 显示服务条款协议
 	 */
 	private void showTermsDialog() {
 		LayoutInflater li = getLayoutInflater();
 		// The inflated layout is held in a local that hides the termsView field, so the field's
 		// click target stays the same.
 		View termsView = li.inflate(R.layout.vw_terms_service, null);
 		final CheckBox termsCheckBox = (CheckBox) termsView.findViewById(R.id.agree_terms_ck);
 		// The positive button goes to TermsDialogClickListener, which gets the checkbox so it can
 		// decide whether to record agreement and close.
 		final AlertDialog termsDialog = new AlertDialog.Builder(context)
 				.setTitle(R.string.register_user_service_terms).setIcon(null)
 				.setView(termsView)
 				.setPositiveButton(
 						getResources().getString(R.string.agree_to_terms_of_service),
 						new TermsDialogClickListener(this, termsCheckBox)).create();
 		termsDialog.show();
 
 	}
 
 	private void submitRegistration() {
 		Map<String, String> params = new HashMap<String, String>();
 		// The password is RSA-encrypted with EncryptUtil; the map only carries that value to the
 		// form list below.
 		params.put("encrypted_password",
 				EncryptUtil.encryptWithRsa(passwordInput.getText()
 								.toString().trim()));
 
 		HttpRequestTask httpRequestTask = new HttpRequestTask(new UserResponseParser());
 		httpRequestTask.setListener(this);
 		RequestParams requestParams = new RequestParams();
 		// The URL and HTTP method travel in RequestParams, while the form fields are set through
 		// setFormParams before execute.
 		requestParams.put("url", PASSWORD_URL);
 		requestParams.put("httpmethod","POST");
 		List<BasicNameValuePair> formPatams = new ArrayList<BasicNameValuePair>();
 		formPatams.add(new BasicNameValuePair("first_name", usernameInput.getText().toString().trim()));
 		formPatams.add(new BasicNameValuePair("encrypted_password",params.get("encrypted_password")));
 		formPatams.add(new BasicNameValuePair("email", emailInput.getText().toString().trim()));
 		// The email also serves as the username, the same value loginAfterRegister sends.
 		formPatams.add(new BasicNameValuePair("username", emailInput.getText().toString().trim()));
 		formPatams.add(new BasicNameValuePair("phone", phoneInput.getText().toString().trim()));
 		formPatams.add(new BasicNameValuePair("account_type", accountType));
 		
 		ConsoleLogger.logString(TAG, "reg data:first_name:"+usernameInput.getText().toString().trim()+
 				"encrypted_password:***"+
 				"email:"+ emailInput.getText().toString().trim()+
 				"username:"+ emailInput.getText().toString().trim()+
 				"phone:"+phoneInput.getText().toString().trim()+
 				"account_type:"+accountType);
 		httpRequestTask.setFormParams(formPatams);
 		httpRequestTask.execute(requestParams);
  
 		// The loading dialog is shown after the request starts and cannot be cancelled by the
 		// user; onResult dismisses it.
 		progressDialog = new LoadingDialog(this);
 		progressDialog.setCancelable(false);
 		progressDialog.show();
 	}
 	
 	/**
 	 * Logs in with the credentials just registered. The progress dialog from submitRegistration
 	 * stays open, and the reply comes back to onResult through the login URL branch.
 	 */
 	private void loginAfterRegister() {
 		Map<String, String> params = new HashMap<String, String>();
 		// The timestamp uses year, month and day followed by 24-hour time with seconds.
 		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
 		String now = DateTime.now().toString(fmt);
 		// Stores the typed full name before login; a successful login reply replaces it with the
 		// server's first name.
 		AppPreferences.setUserName(usernameInput.getText().toString().trim());
 		params.put("username",emailInput.getText().toString().trim());
 		params.put("encrypted_password",EncryptUtil.encryptWithRsa(passwordInput.getText().toString().trim()));
 		params.put("app_id", "YOUR_APP_ID");
 		params.put("client_id",  AppPreferences.deviceId);
 		params.put("timestamp", now);
 		ConsoleLogger.logString(TAG, LOGIN_URL);
 
 		HttpRequestTask httpRequestTask = new HttpRequestTask(new UserResponseParser());
 		httpRequestTask.setListener(this);
 		RequestParams requestParams = new RequestParams();
 		requestParams.put("url", LOGIN_URL);
 		requestParams.put("httpmethod","POST");
 		List<BasicNameValuePair> formPatams = new ArrayList<BasicNameValuePair>();
 		formPatams.add(new BasicNameValuePair("username", params.get("username")));
 		formPatams.add(new BasicNameValuePair("encrypted_password",params.get("encrypted_password")));
 		formPatams.add(new BasicNameValuePair("client_id",params.get("client_id")));
 		formPatams.add(new BasicNameValuePair("app_id",params.get("app_id")));
 		formPatams.add(new BasicNameValuePair("timestamp", params.get("timestamp")));
 		// The signature covers the same five values in the map that are sent as form fields, so
 		// any new parameter must be added to both.
 		final String signature = EncryptUtil.signParams(params);
 		formPatams.add(new BasicNameValuePair("signature", signature));
 		httpRequestTask.setFormParams(formPatams);
 		httpRequestTask.execute(requestParams);
 	}
 	
 	/**
 	 * Created in submitRegistration and shared by the replies to both requests; it is null until
 	 * the first submission, hence the null checks in the error branches.
 	 */
 	private LoadingDialog progressDialog;
 
 	private final int requestType = 2;
 	
     /**
      * Builds the stored user from the form's email, phone and name plus the server-assigned id,
      * and stamps the create and update times with the current time in milliseconds.
      */
     private User buildUser(int userId) {
         User user = new User();
         user.setEmail(emailInput.getText().toString().trim());
          user.setCreate_time(DateTime.now().getMillis());
         user.setUpdate_time(DateTime.now().getMillis());
         user.setPhoneNum(phoneInput.getText().toString().trim());
         user.setName(usernameInput.getText().toString().trim());
         user.setId(userId);
         return user;
    }
	
	/**
	 * 处理注册和登录请求的结果
	 */
	@Override
	public void onResult(ApiResponse response) {
 		// Only replies whose request is an HttpRequestTask are handled; a null reply or any other
 		// request type gets the network-error toast.
 		if (response != null
				&& (response.request instanceof HttpRequestTask)
 				) {
			HttpRequestTask httpRequestTask = (HttpRequestTask) response.request;
 			// The request URL decides between the login and registration branches; a null data
 			// payload falls through to the network-error branch.
 			if (response.data != null
					&& httpRequestTask.getUrl().equals(LOGIN_URL)) {
 				ConsoleLogger.logString(TAG, "Login..");
 				progressDialog.dismiss();
				UserResult result = (UserResult) response.data;
 				if (result.getCode() == 200) {
 					Intent intent = new Intent();
 					intent.putExtra("result", "ok");
					// When the server's user id differs from the stored one, the stored user and
					// all provider tables are cleared before the new user's details are saved.
					if (result.getId() != AppPreferences.getUserId()) {
 						AppPreferences.clearUser();
 						getContentResolver().delete(
 								Uri.withAppendedPath(
 										ProviderRegistry.TABLE_DELETE_URI, "all"),
 								null, null);
					}
 					// The caller receives RESULT_OK with result "ok", and the token, id, name,
 					// creation time and email are saved before finishing.
 					setResult(RESULT_OK, intent);
 					AppPreferences.setToken(result.getDetail());
					AppPreferences.setUserId(result.getId());
					AppPreferences.setUserName(result.getFirst_name());
					AppPreferences.setUserCreateTime(result.getCreate_time());
 					AppPreferences.setUserEmail(emailInput.getText().toString().trim());
                    User mSelf = new User();
                    mSelf.setId(result.getId()) ;
                     mSelf.setName(result.getFirst_name());
                     mSelf.setCreate_time(result.getCreate_time());
                     mSelf.setUpdate_time(result.getUpdate_time());
                     mSelf.setEmail(emailInput.getText().toString().trim());
 				    mSelf.setPhoneNum(result.getPhone());
 				    /**
 					 * 完善用户基本信息
 					 * 用于存入数据库用户基本信息
 					 */
 				    ContactProvider2.instance.insertEntity(UserTable.INSTANCE, buildUser(result.getId()));
 
 					finish();
 
 		 		} else {
 					// An unactivated account gets a long toast and the activity finishes with
 					// result "back"; other failures show the server's detail and leave the form
 					// open.
 					if (result.getDetail().equals("User not activated")) {
 						Toast.makeText(
 								this,
 								this.getResources().getString(
 										R.string.login_user_notactived),
 								Toast.LENGTH_LONG).show();
 						Intent intent = new Intent();
 						intent.putExtra("result", "back");
 
 						setResult(RESULT_OK, intent);
 						finish();
 					} else {
 						Toast.makeText(this, result.getDetail(),
 								Toast.LENGTH_LONG).show();
 					}
 				}
 			} else if (response.data != null
					&& httpRequestTask.getUrl().equals(PASSWORD_URL)) {
				ConsoleLogger.logString(TAG, "Register..");
 				UserResult result = (UserResult) response.data;
 				ConsoleLogger.logObject(TAG, result.getCode());
 				if (result.getCode() == 201) {// 注册成功，注册后自动登陆
 					loginAfterRegister();
 				} else {// 注册失败，显示失败结果并关闭进度框
 					progressDialog.dismiss();
 					Toast.makeText(this, result.getDetail(),
 							Toast.LENGTH_LONG).show();
 				}
 			} else {
 				if (progressDialog != null) {
 					progressDialog.dismiss();
 				}
 				Toast.makeText(this,
 						this.getResources().getString(R.string.network_error),
 						Toast.LENGTH_LONG).show();
 			}
 		} else {
 			if (progressDialog != null) {
 				progressDialog.dismiss();
 			}
 			Toast.makeText(this,
 					this.getResources().getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
 		}
	}
	
	 /**
	  * Back finishes with RESULT_OK and result "back", so the caller can tell it apart from a
	  * login's "ok"; the key still goes to the superclass.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		 		Intent intent = new Intent();
		 		intent.putExtra("result", "back");

		 		setResult(RESULT_OK, intent);
		 		finish();
	      }

	      return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.bn_create:
			// Hides the keyboard, then validates; validation submits only when every check passes.
			AndroidUtils.hideKeyboard(this, v);
 			validateInputs();
 			break;
 			
 		case R.id.auth_terms:
			showTermsDialog();
			break;
 		}
 
	}
 	
	/**
	 * Restores text into a field recorded in BaseApplication. If a non-zero edit id is stored and
	 * this layout has that view, its voice text is set from the stored content, the cursor moves
	 * to the end, and the id is cleared so the restore happens once.
	 */
	@Override
	protected void onResume() {
		ConsoleLogger.logString(TAG, "onResume");
		if (BaseApplication.getEditId() != null
				&& (Integer) BaseApplication.getEditId() != 0) {
			FluEditText et = (FluEditText) findViewById((Integer) BaseApplication
					.getEditId());
			if (et != null) {
				String str = (String) BaseApplication.getEditContent();  
				et.setVoiceText(str);
				// Setting the cursor to the text length, for example 5 for "hello", puts it after
				// the last character.
				int pos = et.getText().length();
				et.setSelection(pos); 
				BaseApplication.setEditId(null);
			}
		} 
		super.onResume();
	}

 }
