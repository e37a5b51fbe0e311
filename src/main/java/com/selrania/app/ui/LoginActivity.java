/*
 * Runs the login screen. It checks that the name and password are not empty, sends them to the web
 * service in a LoginTask, and on success saves the user and session data to preferences and opens
 * MainActivity. The remember-password and auto-login checkboxes are stored in preferences and kept
 * consistent, so auto-login on always means remember on. On creation, saved credentials refill the
 * fields when remember is on, and auto-login runs the same check path at once unless the intent
 * has the logout flag.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.utils.AppDialog;
import com.selrania.app.utils.NetworkUtils;
import com.selrania.app.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText et_login_name, et_login_psw;
	private CheckBox cb_login_remepsw, cb_login_auto;
	private Button bt_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);
		// This no-argument private helper overloads Activity's findViewById(int). It must run
		// before any listener or setText call below, because the view fields are null until then.
		findViewById();
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_login_name.getText().toString().trim();
				String psw = et_login_psw.getText().toString().trim();
				check(name, psw);
			}
		});

		SpUtils spUtils = new SpUtils();
		boolean isRemember = spUtils.getBoolean(this, "KEY_remember_me", false);
		boolean isAutoLogin = spUtils.getBoolean(this, "KEY_auto_login", false);
		Log.i("TAG", "11111111" + isRemember + "     " + isAutoLogin);
		// When remember is off, the stored credentials are cleared and auto-login is forced off,
		// because the empty fields would fail check anyway.
		if (isRemember) {
			et_login_name.setText(spUtils.getString(this, "KEY_user", null));
			et_login_psw.setText(spUtils.getString(this, "KEY_password", null));
		} else {
			spUtils.setString(this, "KEY_user", null);
			spUtils.setString(this, "KEY_password", null);
			isAutoLogin = false;
		}
		// The boxes are set before the listeners are attached, so restoring their state does not
		// trigger CheckedChangeListener writes.
		cb_login_remepsw.setChecked(isRemember);
		cb_login_auto.setChecked(isAutoLogin);
		cb_login_remepsw.setOnCheckedChangeListener(new CheckedChangeListener());
		cb_login_auto.setOnCheckedChangeListener(new CheckedChangeListener());
		// Both flags are written back so that a forced auto-login of false also persists.
		spUtils.setBoolean(this, "KEY_remember_me", isRemember);
		spUtils.setBoolean(this, "KEY_auto_login", isAutoLogin);

		//如果是注销，则不做自动登录，否则做自动登录
		boolean logout = getIntent().getBooleanExtra("logout", false);
		// Reads the values just filled in from preferences and passes them through the same
		// validation as the login button.
		if (isAutoLogin && !logout) {
			String name = et_login_name.getText().toString().trim();
			String psw = et_login_psw.getText().toString().trim();
			check(name, psw);
		}
	}

	private void findViewById() {
		this.et_login_name = (EditText) findViewById(R.id.et_login_name);
		this.et_login_psw = (EditText) findViewById(R.id.et_login_psw);
		 this.cb_login_remepsw = (CheckBox) findViewById(R.id.cb_login_remepsw);
		this.bt_login = (Button) findViewById(R.id.bt_login);
		 this.cb_login_auto = (CheckBox) findViewById(R.id.cb_login_auto);
	}

	/**
	 * Name is tested before password, so only the first empty field is reported. Callers pass
	 * trimmed text, so input made only of spaces also fails here.
	 */
	protected void check(String name, String psw) {

		if (AppUtil.isEmpty(name)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (AppUtil.isEmpty(psw)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			LoginActivity.LoginTask loginTask = new LoginTask(this, name, psw); // 联网获取数据
			loginTask.showProgressDialog("正在登录，请稍候。。。");
			loginTask.execute();
		}
	}

	/**
	 * Holds the credentials so that the request and the result handler use the same values even if
	 * the fields change in between.
	 */
	class LoginTask extends AsyncNetworkTask<String> {
		private String name;
		private String psw;

		public LoginTask(LoginActivity context, String name, String psw) {
			super(context);
			this.name = name;
			this.psw = psw;
		}

		@Override
		protected String doNetworkTask() {
			WebService webService = WebServiceFactory.getWebService();
			return webService.loginTask(name, psw);
		}

		@Override
		protected void handleResult(String result) {
			Log.i("TAG", "登录接口返回值：" + result);
			// Return codes 1, 2 and 3 show an alert. Any other code counts as success and needs a
			// data object with userId and deliveryManId.
			if (AppUtil.check(LoginActivity.this, result)) {
				try {
					JSONObject obj = new JSONObject(result);
					int ret = obj.getInt("ret");
					if (ret == 1) {
						AppDialog.alert(context, "用户名不存在");
					} else if (ret == 2) {
						AppDialog.alert(context, "密码错误");
					} else if (ret == 3) {
						AppDialog.alert(context, "此帐号未分配店铺，无法使用客户端");
					} else {
						JSONObject data = obj.getJSONObject("data");
						int userId = data.getInt("userId");
						int deliveryManId = data.getInt("deliveryManId");
						Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						SpUtils spUtils = new SpUtils();
						spUtils.setInteger(LoginActivity.this, "userId", userId);
						spUtils.setInteger(LoginActivity.this, "deliveryManId", deliveryManId);
						spUtils.setString(LoginActivity.this, "KEY_user", name);
						// 只有记住密码时才保存密码
						spUtils.setString(LoginActivity.this, "KEY_password", cb_login_remepsw.isChecked() ? psw : null);
						// Stores the session id currently held in the static
						// NetworkUtils.JSESSIONID.
						spUtils.setString(context, "app_cookie", NetworkUtils.JSESSIONID);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						LoginActivity.this.startActivity(intent);
						// Finishing removes the login screen, so pressing back from MainActivity
						// does not return here.
						LoginActivity.this.finish();
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Calling setChecked on the other box runs this listener again. For example, checking auto
	 * while remember is off checks remember, which saves remember as true, and then auto is saved
	 * as true. This cannot loop, because the remember case acts only on uncheck and the auto case
	 * only on check.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case R.id.cb_login_remepsw:
				if (!isChecked) {
					cb_login_auto.setChecked(false);
					new SpUtils().setBoolean(LoginActivity.this, "KEY_auto_login", false);
				}
				new SpUtils().setBoolean(LoginActivity.this, "KEY_remember_me", isChecked);
				break;
			case R.id.cb_login_auto:
				if (isChecked) {
					cb_login_remepsw.setChecked(true);
					new SpUtils().setBoolean(LoginActivity.this, "KEY_remember_me", true);
				}
				new SpUtils().setBoolean(LoginActivity.this, "KEY_auto_login", isChecked);
				break;
			}
		}
	}
}
