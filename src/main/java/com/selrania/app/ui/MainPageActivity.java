/*
 * Shows the logged-in user's order counts on a home screen and routes taps to other screens.
 * ShouyeInfoTask fetches a JSON summary and copies six counts into the text views, once from
 * onCreate and again on each refresh-icon tap. onCreate also starts an update check, choosing
 * UpdateApp when the app_id string is numeric and UpdateManager otherwise. The back key opens an
 * exit confirmation instead of closing the screen. Taps on the three "today" rows broadcast
 * ACTION_change_main_tab with a tab index for a receiver elsewhere to act on.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.tools.UpdateManager;
import com.selrania.app.utils.AppDialog;
import com.selrania.app.utils.SpUtils;
import com.selrania.app.utils.UpdateApp;

import org.json.JSONObject;

public class MainPageActivity extends Activity{
	
	/**
	 * The six count views are filled only by ShouyeInfoTask.handleResult, from todayCount,
	 * todaySuccess, todayFail, allCount, allSuccess and allFail in that order.
	 */
	private TextView tv_shouye_today_yiqiang;
	private TextView tv_shouye_today_sucess;
	private TextView tv_shouye_today_fail;
	private TextView tv_shouye_qiangdan_sucess;
	private TextView tv_shouye_peisong_sucess;
	private ImageView iv_set;
	private ImageView iv_main_refresh;
	private TextView tv_shouye_peisong_fail;
	private TextView  tv_main_username;
	private RelativeLayout rl_today_yiqing,rl_today_success,rl_today_fail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoye);
		
		// All view fields must be bound here before any use; the setText on the next lines would
		// throw on a null field otherwise.
		findViewById();
		SpUtils spUtils = new SpUtils();
		// Shows the name stored under KEY_user, with null as the default when the key is absent.
		tv_main_username.setText(spUtils.getString(this, "KEY_user", null));
		
		// The progress dialog is shown before execute so it is visible while the request runs.
		ShouyeInfoTask shouyeInfoTask =new ShouyeInfoTask(this);
		shouyeInfoTask.showProgressDialog("正在加载首页数据。。。");
		shouyeInfoTask.execute();
		onclick();
		
	    // 自动更新
	    String appid = super.getString(R.string.app_id);
	    // A numeric app_id selects UpdateApp; any other value, including an empty one, falls back
	    // to UpdateManager.
	    if (AppUtil.isNumeric(appid)) {
	      new UpdateApp(this).execute();
	    } else {
	      new UpdateManager(this).execute();
	    }
	    
	}
	
	
	
	/**
	 * A separate listener is created per view, but it holds no state, so each dispatches purely on
	 * the clicked view's id.
	 */
	private void onclick() {
		iv_set.setOnClickListener(new ClickListener());
		iv_main_refresh.setOnClickListener(new ClickListener());
		rl_today_yiqing.setOnClickListener(new ClickListener());
		rl_today_success.setOnClickListener(new ClickListener());
		rl_today_fail.setOnClickListener(new ClickListener());
		
	}



	private void findViewById() {
		tv_shouye_today_yiqiang=(TextView) this.findViewById(R.id.tv_shouye_today_yiqiang);
		tv_shouye_today_sucess=(TextView) this.findViewById(R.id.tv_shouye_today_sucess);
		tv_shouye_today_fail=(TextView) this.findViewById(R.id.tv_shouye_today_fail);
		tv_shouye_qiangdan_sucess=(TextView) this.findViewById(R.id.tv_shouye_qiangdan_sucess);
		tv_shouye_peisong_sucess=(TextView) this.findViewById(R.id.tv_shouye_peisong_sucess);
		tv_shouye_peisong_fail=(TextView) this.findViewById(R.id.tv_shouye_peisong_fail);
		tv_main_username=(TextView) this.findViewById(R.id.tv_main_username);
		iv_set=(ImageView) this.findViewById(R.id.iv_set);
		iv_main_refresh=(ImageView) this.findViewById(R.id.iv_main_refresh);
		rl_today_yiqing=(RelativeLayout) this.findViewById(R.id.rl_today_yiqing);
		rl_today_success=(RelativeLayout) this.findViewById(R.id.rl_today_success);
		rl_today_fail=(RelativeLayout)this.findViewById(R.id.rl_today_fail);	
	}

	/**
	 * 监听back键按钮
	 */
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		    // Returning true marks the key as handled. Only the first back event (repeat count 0)
		    // opens the dialog; repeats and other keys go to the default handling.
		    boolean ret = true;
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		      confirmExit();
		    } else {
		      ret = super.onKeyDown(keyCode, event);
		    }
		    return ret;
		  }
	 
	 /**
	   * 确认退出对话框
	   */
	  private void confirmExit() {
	    AppDialogWrap dialogWrap = new AppDialogWrap() {

	      @Override
	      public void confirm() {
	    // 停止推送
	           JPushInterface.stopPush(getApplicationContext());
	        MainPageActivity.this.finish();
	        // Also finishes the activity held in the static MainActivity.instance, so both screens
	        // close together.
	        MainActivity.instance.finish();
	      }

	      @Override
	      public void cancel() {
	      }
	    };
	    dialogWrap.setTitle("确认退出");
	    dialogWrap.setMessage("退出后,您将收不到新订单.确定要退出吗？");
	    AppDialog.confirm(this, dialogWrap);
	  }
	 
	
	/**
	 * 首页数据
	 *
	 */
	class ShouyeInfoTask extends AsyncNetworkTask<String> {


		public ShouyeInfoTask(MainPageActivity context) {
			super(context);
		}

		
		/**
		 * Fetches the home-page summary from the web service as a raw JSON string.
		 */
		protected String doNetworkTask() {
			WebService ws = WebServiceFactory.getWebService();
			return ws.shouyeInfoTask();
		}

		
		protected void handleResult(String result) {
			Log.i("TAG","首页信息返回结果："+result);
			// Nothing is parsed or updated unless AppUtil.check accepts the response.
			if (AppUtil.check(context, result)) {
				try {
					// All six values are read before any view is set, so a missing key throws
					// before any update and leaves every count unchanged, with only the toast
					// shown.
					JSONObject obj = new JSONObject(result);
					JSONObject data = obj.getJSONObject("data");
					String todayCount = data.getString("todayCount");
					String todaySuccess = data.getString("todaySuccess");
					String todayFail = data.getString("todayFail");
					String allCount = data.getString("allCount");
					String allSuccess = data.getString("allSuccess");
					String allFail = data.getString("allFail");
					
					tv_shouye_today_yiqiang.setText(todayCount);
					tv_shouye_today_sucess.setText(todaySuccess);
					tv_shouye_today_fail.setText(todayFail);
					tv_shouye_qiangdan_sucess.setText(allCount);
					tv_shouye_peisong_sucess.setText(allSuccess);
					tv_shouye_peisong_fail.setText(allFail);
	
					
				} catch (Exception e) {
					Toast.makeText(MainPageActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}



	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_set:
				Intent intent = new Intent();
				intent.setClass(MainPageActivity.this, SetActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_main_refresh:
				ShouyeInfoTask shouyeInfoTask =new ShouyeInfoTask(MainPageActivity.this);
				shouyeInfoTask.showProgressDialog("正在加载首页数据。。。");
				shouyeInfoTask.execute();
				break;
			// Each today row maps to a tab index: grabbed today sends 1, delivered today sends 3,
			// failed today sends 4.
			case R.id.rl_today_yiqing://今日已抢
				Intent broadcast = new Intent();
				broadcast.setAction("ACTION_change_main_tab");
				broadcast.putExtra("tab_change_index", 1);
				MainPageActivity.this.sendBroadcast(broadcast);
				break;
			case R.id.rl_today_success://今日配送成功

				Intent broadcast1 = new Intent();
				broadcast1.setAction("ACTION_change_main_tab");
				broadcast1.putExtra("tab_change_index", 3);
				MainPageActivity.this.sendBroadcast(broadcast1);
				break;
			case R.id.rl_today_fail://今日配送失败

				Intent broadcast3 = new Intent();
				broadcast3.setAction("ACTION_change_main_tab");
				broadcast3.putExtra("tab_change_index", 4);
				MainPageActivity.this.sendBroadcast(broadcast3);
				break;

			default:
				break;
			}
			
		}
		
	}

	
}
