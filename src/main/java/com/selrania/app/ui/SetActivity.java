/*
 * Settings screen that shows the stored user name and keeps the chosen notification type under
 * "KEY_notify_type". It offers back, logout and exit actions. Logout and exit each ask for
 * confirmation through AppDialog, stop JPush, and finish both this activity and
 * MainActivity.instance. Logout also stores a "logout" flag and opens LoginActivity with a
 * matching extra.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrania.app.R;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.utils.AppDialog;
import com.selrania.app.utils.SpUtils;

/**
 * 设置界面
 */
public class SetActivity extends Activity {

	private ImageView iv_set_back;
	private RelativeLayout rl_set_exit;
	private RelativeLayout rl_set_logout;
	private Spinner sp_order_show;
	private TextView tv_mycount_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature request above must come before this call, or Android throws.
		setContentView(R.layout.set);

		findViewById();
		onclick();

		SpUtils spUtils = new SpUtils();
		String user = spUtils.getString(this, "KEY_user", null);
		tv_mycount_name.setText(user);
		// The stored value is used directly as the spinner index, with 3 when nothing is stored
		// yet.
		sp_order_show.setSelection(spUtils.getInteger(this, "KEY_notify_type", 3));

		sp_order_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SpUtils spUtils = new SpUtils();
				// Saves the raw position, which is the same scale that onCreate reads back into
				// setSelection.
				spUtils.setInteger(SetActivity.this, "KEY_notify_type", position);

				Log.i("TAG", "选择第"+position+"个");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		iv_set_back=(ImageView) findViewById(R.id.iv_set_back);
		rl_set_exit=(RelativeLayout) findViewById(R.id.rl_set_exit);
		rl_set_logout = (RelativeLayout)findViewById(R.id.rl_set_logout);
		sp_order_show = (Spinner)findViewById(R.id.sp_order_show);
		tv_mycount_name = (TextView)findViewById(R.id.tv_mycount_name);
	}

	/**
	 * 初始化点击事件
	 */
	private void onclick() {
		// Each view gets its own listener instance; all of them branch on the view id in the same
		// switch.
		iv_set_back.setOnClickListener(new ClickListener());
		rl_set_exit.setOnClickListener(new ClickListener());
		rl_set_logout.setOnClickListener(new ClickListener());
	}

	/**
	 * 按钮的点击事件
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 设置界面：返回
			case R.id.iv_set_back:
				SetActivity.this.finish();
				break;
			case R.id.rl_set_logout:
				confirmLogout();
				break;
			case R.id.rl_set_exit:
				confirmExit();
				break;

			default:
				break;
			}
		}

	}

	private void confirmLogout(){

		AppDialogWrap wrap = new AppDialogWrap() {
			@Override
			public void confirm() {
				// Stops push delivery before the "logout" flag is stored and the login screen is
				// opened.
				JPushInterface.stopPush(getApplicationContext());
				SpUtils spUtils = new SpUtils();
				spUtils.setBoolean(SetActivity.this, "logout", true);
				Intent intent = new Intent();
				intent.putExtra("logout", true);
				intent.setClass(SetActivity.this, LoginActivity.class);
				startActivity(intent);
				SetActivity.this.finish();
				// Closes the main screen as well, through its static instance, which must be set
				// by this point.
				MainActivity.instance.finish();
			}
			@Override
			public void cancel() {
			}
		};
		wrap.setTitle("确认注销");
		wrap.setMessage("确认要注销吗？");
		AppDialog.confirm(this, wrap);
	}

	private void confirmExit(){

		AppDialogWrap wrap = new AppDialogWrap() {
			@Override
			public void confirm() {
				// Push delivery stops on exit too, which the dialog message warns about.
				JPushInterface.stopPush(getApplicationContext());
				SetActivity.this.finish();
				MainActivity.instance.finish();
			}
			@Override
			public void cancel() {
			}
		};
		wrap.setTitle("确认退出");
		wrap.setMessage("退出后,您将收不到新订单.确定要退出吗？");
		AppDialog.confirm(this, wrap);
	}

}
