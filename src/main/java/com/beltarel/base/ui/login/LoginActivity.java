/*
 * Shows the sign-in screen, or skips straight to HomeActivity with the current user loaded when a
 * token is already stored. Login and username verification are POST requests run by
 * HttpRequestTask with this activity as listener. onResult tells the two apart by the task's URL
 * and dismisses the loading dialog that both requests open. On a successful login it resets local
 * data if the user changed, saves the session, registers the device account and opens
 * HomeActivity. The loginMode flag decides whether the login button submits or only rechecks the
 * email field.
 */
package com.beltarel.base.ui.login;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.data.UserResult;
import com.beltarel.base.entity.User;
import com.beltarel.base.parser.UserResponseParser;
import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.ui.widget.LoadingDialog;
import com.beltarel.base.ui.widget.SMSButton;
import com.beltarel.base.util.AccountUtil;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Activity which displays login screen to the user.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, ResultListener{

	private final String TAG = "LoginActivity";

	// 用户登陆地址
	private final String LOGIN_URL = "http://www.crm.example:8000/login/";
	// 校验用户名地址
	private final String VERIFY_URL = "http://www.crm.example:8000/verify/";
	/**
	 * Set only in initViews; the toasts in onResult use it.
	 */
	Context context;// 当前上下文
	// 注册按钮
	private Button signupButton;
	// 登陆按钮
	Button loginButton;
	// 邮箱输入框
	FluEditText emailField;
	// 密码输入框
	FluEditText passwordField;
	
	AlphaAnimation fadeInAnimation;
	AlphaAnimation fadeOutAnimation;
	private AccountManager accountManager;
	TextView resetLink;
	private SwitchAnimationListener animationListener;
	private CheckBox rememberPasswordBox;
	private LoadingDialog loadingDialog;
	private SMSButton smsButton;
	/**
	 * Request code for RegisterActivity; onActivityResult does not check it and acts only on the
	 * "result" extra.
	 */
	private final int SIGNUP_REQUEST_CODE = 2;
	/**
	 * True makes the login button submit the form; false makes it only recheck the email field, as
	 * onClick shows.
	 */
	boolean loginMode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitUtil.getInstance().addActivity(this);
		setContentView(R.layout.auth_content);
		accountManager = AccountManager.get(this);
		// 判断是否存在登陆user,存在直接home,不存在登陆界面
		if (!TextUtil.isEmptyOrNull(AppPreferences.getToken())) {
			// A non-empty stored token counts as a live session, so the user comes from
			// loadCurrentUser and the login views are never set up.
			BaseApplication.currentUser = loadCurrentUser();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			initViews();
			bindListeners();
		}
	}

	/**
	 * 初始化view
	 * */
	private void initViews() {
		context = this;
		if (!"".equals(AppPreferences.getToken())) {
			ConsoleLogger.logString(TAG, "Login use token");
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			ConsoleLogger.logString(TAG, "Login not exist token "
					+ AppPreferences.getToken());
		}
		signupButton = (Button) findViewById(R.id.bn_signup);
		loginButton = (Button) findViewById(R.id.bn_login);
		emailField = (FluEditText) findViewById(R.id.et_email);
		passwordField = (FluEditText) findViewById(R.id.et_password);
		resetLink = (TextView) findViewById(R.id.auth_reset);
		rememberPasswordBox = (CheckBox) findViewById(R.id.auth_save_password);
		smsButton = (SMSButton) findViewById(R.id.tv_tips);
		resetLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Both fades last 600 ms, and the fade-out reports to SwitchAnimationListener.
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(600);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(600);
		animationListener = new SwitchAnimationListener(this);
		fadeOutAnimation.setAnimationListener(animationListener);
		// Runs whenever the login views are set up; after a successful login, sendRegisterAlarm
		// broadcasts start_register_alarm.
		AlarmManagerUtil.cancelUpdate(context);
	}

	/**
	 * 绑定监听
	 * */
	private void bindListeners() {
		signupButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Starts disabled; tryLogin and updateLoginButtonState set it again from the field
		// contents.
		loginButton.setEnabled(false);
		// 邮箱输入框设置焦点
		emailField.setFocusable(true);
		emailField.setFocusableInTouchMode(true);
		emailField.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) emailField
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(emailField, 0);
		// 邮箱输入框监听
		emailField.addTextWatcher(emailWatcher);
		// 密码输入框监听
		passwordField.addTextWatcher(passwordWatcher);
		resetLink.setOnClickListener(resetClickListener);
		smsButton.setDelayText("请等待","秒");
		smsButton.setSMSOnClickListener(new PhoneInputCallback(this));
	}


	/**
	 * These listeners are built as the activity is constructed, each holding this activity.
	 * bindListeners attaches the two watchers to the email and password fields.
	 */
	View.OnClickListener resetClickListener = new ForgotPasswordClickListener(this);
	View.OnClickListener loginClickListener = new SwitchModeClickListener(this);

	TextWatcher emailWatcher = new ModeTextWatcher(this);
	TextWatcher passwordWatcher = new EnableButtonTextWatcher(this);

	/**
	 * 校验用户名
	 * */
	void getSmsPwd(String userName) {
		// Posts only the username to the verify address, and onResult shows the reply's detail
		// text. The name is saved to preferences before any answer arrives.
		HashMap<String, String> params = new HashMap();
		AppPreferences.setUserName(userName);
		params.put("username", userName);

		ConsoleLogger.logString(TAG, VERIFY_URL);
		HttpRequestTask task = new HttpRequestTask(new UserResponseParser());
		task.setListener(this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("url", VERIFY_URL);
		requestParams.put("httpmethod", "POST");
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("username", params
				.get("username")));
		task.setFormParams(nameValuePairs);
		task.execute(new RequestParams[] { requestParams });
		// Created after the task starts and not cancellable by the user; onResult dismisses it
		// whenever the response carries an HttpRequestTask.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setCancelable(false);
	}

	/**
	 * 注册按钮点击事件
	 */
	private void onSignupClicked() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, SIGNUP_REQUEST_CODE);
		
	}
	/**
	 * 注册用户页面返回结果
	 * @param requestCode 一个标识,表示请求的类型
	 * @param resultCode 一个标识,表示响应的数据
	 * @Param data 用来存放返回的数据
	 * @return void
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register closed from its action bar (or by the system) gives no data.
		String result = data == null ? null : data.getStringExtra("result");
		ConsoleLogger.logString(TAG, result);
		// Any result other than "ok" leaves the login screen open.
		if ("ok".equals(result)) {
			// 注册用户,跳转到HomeActivity
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}

	}

	/**
	 * 是否登陆回调函数
	 * @param apiResponse 服务器返回的结构数据
	 * @return void
	 */
	@Override
	public void onResult(ApiResponse apiResponse) {
		// A response without an HttpRequestTask as its request is reported as a network error.
		if (apiResponse != null && apiResponse.request != null && (apiResponse.request instanceof HttpRequestTask)) {
			HttpRequestTask task = (HttpRequestTask) apiResponse.request;
			loadingDialog.dismiss();
			// Only a non-null login reply with code 200 signs in. Any other login code shows the
			// reply's detail text, and a null payload shows the generic login error.
			if ((apiResponse.data != null)
					&& task.getUrl().equals(LOGIN_URL)) {
				UserResult user = (UserResult) apiResponse.data;
				if (200 == user.getCode()) {
					ConsoleLogger.logString(TAG, " code = "+user.getCode());

					int olduserId = AppPreferences.getUserId();// 之前的用户id

					// Example: stored id 7 and reply id 9 clear the stored user and delete every
					// local record through the "all" delete URI, while a reply id of 7 keeps them.
					// This must run before saveUserSession writes the new user's values.
					if (user.getId() != olduserId) {
						AppPreferences.clearUser();
						Uri uri = Uri.withAppendedPath(ProviderRegistry.TABLE_DELETE_URI, "all");
						getContentResolver().delete(uri, null, null); //删除所有的记录
					}
					// 新登陆用户更新缓存
					saveUserSession(user);

					// add account
					addAccount();

					// update sync alarm manager
					sendRegisterAlarm();

					Intent intent = new Intent(LoginActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, user.getDetail(),
							Toast.LENGTH_LONG).show();
				}
			} else if ((apiResponse.data != null)
					&& task.getUrl().equals(VERIFY_URL)) {
				UserResult user = (UserResult) apiResponse.data;
				Toast.makeText(context, user.getDetail(), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.err_login),
						Toast.LENGTH_LONG).show();
			}
		} else {
			
			Toast
					.makeText(this,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
		}
	}

	private void sendRegisterAlarm() {
		Intent intent = new Intent();
		intent.setAction("start_register_alarm");
		sendBroadcast(intent);
	}
	/**
	 * 保存用户信息
	 * @param user 登陆的用户
	 * @return void
	 * */
	private void saveUserSession(UserResult user) {
		// On success the reply's detail field holds the token, the same field that carries the
		// message on failure.
		AppPreferences.setToken(user.getDetail());
		AppPreferences.setUserId(user.getId());
		AppPreferences.setUserName(user.getFirst_name());
		AppPreferences.setUserCreateTime(user.getCreate_time());
		
		AppPreferences.setUserEmail(emailField.getText().toString().trim());
		// The password is kept only when the remember box is checked; otherwise an empty string
		// replaces any stored one.
		if (rememberPasswordBox.isChecked()) {
			AppPreferences.setUserPasswd(passwordField.getEditableText()
					.toString());
		} else {
			AppPreferences.setUserPasswd("");
		}
		User gUser = new User();
		gUser.setId(user.getId());
		gUser.setName(user.getFirst_name());
		gUser.setCreate_time(user.getCreate_time());
		gUser.setUpdate_time(user.getUpdate_time());
		gUser.setEmail(emailField.getText().toString().trim());
		gUser.setPhoneNum(user.getPhone());
		
		// The user also goes into the local user table, which loadCurrentUser falls back on when
		// preferences hold no user.
		ContactProvider2.instance.insertEntity(UserTable.INSTANCE, gUser);
		
		BaseApplication.currentUser = loadCurrentUser();
	}
	/**
	 * Prefers the user in preferences, otherwise takes the first row of the user table, and
	 * returns null when neither has one.
	 */
	private User loadCurrentUser() {
		User user = AppPreferences.getUser();
		if(user == null){
			List users = ContactProvider2.instance.queryList((EntityTable) UserTable.INSTANCE, (String) null, (String) null);
			if(users != null && users.size() > 0){
				user = (User)users.get(0);
			}else{
				user = null;
			}
		}
		return user;
	}
	private void addAccount() {
		// Existing accounts are removed first, so the only account added is the one named by the
		// trimmed email, set to sync contacts automatically. AccountAuthenticatorActivity returns
		// the result bundle to whoever started this activity to get an account.
		AccountUtil.removeAccounts(accountManager, this);
		Account account = new Account(TextUtil.getTrimmedText(emailField),
				getString(R.string.ACCOUNT_TYPE));
		accountManager.addAccountExplicitly(account, null, null);
		ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
		ContentResolver.setSyncAutomatically(account,
				ContactsContract.AUTHORITY, true);

		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		setAccountAuthenticatorResult(result);
	}

	/**
	 * Attempts sign in; the login button is disabled while the email or
	 * password field is empty.
	 */
	private void tryLogin() {
		final String username = emailField.getText().toString().trim();
		final String password = passwordField.getText().toString().trim();
		// Both fields are trimmed, so whitespace-only input disables the button instead of sending
		// a request.
		if ("".equals(emailField.getText().toString().trim())
				|| "".equals(passwordField.getText().toString().trim())) {

			loginButton.setEnabled(false);

		} else {

			loginButton.setEnabled(true);

			AndroidUtils.hideKeyboard(this, loginButton);
			requestLogin(username, password);
		}
	}

	private void updateLoginButtonState() {
		final String username = emailField.getText().toString().trim();
		if ("".equals(emailField.getText().toString().trim())) {

			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
			onEmailChanged(username);
		}
	}

	private void onEmailChanged(final String email) {
	}

	/**
	 * 用户登陆
	 * @param userName 登陆的用户名称
	 * @param password 登陆的用户密码
	 * @return void
	 * */
	private void requestLogin(String userName, String password) {
		HashMap<String, String> params = new HashMap();
		// The timestamp uses the device's default time zone in yyyy-MM-dd HH:mm:ss form.
		DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		String timestamp = DateTime.now().toString(format);
		AppPreferences.setUserName(userName);
		params.put("username", userName);
		// The form carries the password only in encrypted_password, produced by
		// EncryptUtil.encryptWithRsa.
		params.put("encrypted_password", EncryptUtil
				.encryptWithRsa(password));
		params.put("app_id","YOUR_APP_ID");
		params.put("client_id",AppPreferences.deviceId);
		params.put("timestamp",timestamp);
		ConsoleLogger.logString(TAG, LOGIN_URL);
		HttpRequestTask task = new HttpRequestTask(new UserResponseParser());
		task.setListener(this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("url", LOGIN_URL);
		requestParams.put("httpmethod", "POST");
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("username", params
				.get("username")));
		nameValuePairs.add(new BasicNameValuePair("encrypted_password", params
				.get("encrypted_password")));
		nameValuePairs.add(new BasicNameValuePair("client_id", params
				.get("client_id")));
		nameValuePairs.add(new BasicNameValuePair("app_id", params
				.get("app_id")));
		nameValuePairs.add(new BasicNameValuePair("timestamp", params
				.get("timestamp")));
		// The signature covers the five values in params, which match the five form fields before
		// it. A form field added without adding it to params stays outside the signature.
		String signature = EncryptUtil.signParams(params);
		nameValuePairs.add(new BasicNameValuePair("signature", signature));
		task.setFormParams(nameValuePairs);
		task.execute(new RequestParams[] { requestParams });
		ConsoleLogger.logString(TAG, signature);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_login:
			AndroidUtils.hideKeyboard(this, v);
			if (loginMode)
				tryLogin();
			else
				updateLoginButtonState();
			break;
		case R.id.bn_signup:

			onSignupClicked();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity, and the key event still goes to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		ConsoleLogger.logString(TAG, "onResume");
		// Puts text held by BaseApplication for a field id into that field through setVoiceText,
		// with the cursor at its end. The id is cleared afterwards so the text is applied only
		// once.
		if (BaseApplication.getEditId() != null && (Integer)BaseApplication.getEditId() != 0){
			int id = (Integer)BaseApplication.getEditId();
			FluEditText editText = (FluEditText)findViewById(id);
			if (editText != null){
				editText.setVoiceText((String)BaseApplication.getEditContent());
				editText.setSelection(editText.getText().length());
				BaseApplication.setEditId(null);
			}
		}
		super.onResume();
	}

	
}
