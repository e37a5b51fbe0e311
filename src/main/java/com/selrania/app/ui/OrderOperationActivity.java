/*
 * Shows a pop-up panel of actions for one order and sends the chosen action to the web service
 * after a confirmation dialog. onCreate reads the order id and delivery status from the launching
 * intent, wires all five buttons to onClick and reveals only the ones the status allows. startAnim
 * grows the panel in, and a touch that reaches the activity shrinks it and finishes. Each
 * confirmed action runs an inner AsyncNetworkTask subclass whose handleResult shows an alert.
 * Confirming that alert sets RESULT_OK and finishes, so the caller can tell an action went
 * through.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.utils.AppDialog;

import org.json.JSONObject;

/**
 * 订单操作页
 */
public class OrderOperationActivity extends Activity implements View.OnClickListener {

	/**
	 * Defaults to 0 when the intent has no orderId extra; QiangDanTask and PeiSongDanTask send it
	 * as a string, ManageOrderTask as an int.
	 */
	private int orderId;
	private String orderDeliveryStatus; //配送状态
	private Button deliverySusccessBtn, deliveryFailBtn, colseBtn, qiangdanBtn,deliveryBtn;
	String TAG="TAG";
	View orderLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_operation);
		orderId = getIntent().getIntExtra("orderId", 0);
		orderDeliveryStatus = getIntent().getStringExtra("orderDeliveryStatus");
		orderLayout=findViewById(R.id.order_operation_layout);
		// startAnim reads orderLayout's visibility, so it must run after the panel is looked up;
		// which branch it takes here depends on the visibility the layout gives the panel.
		startAnim();
		deliverySusccessBtn = (Button) super.findViewById(R.id.deliverySuccessBtn);
		deliveryFailBtn = (Button) super.findViewById(R.id.deliveryFailBtn);
		colseBtn = (Button) super.findViewById(R.id.colseBtn);
		qiangdanBtn = (Button) super.findViewById(R.id.qiangdanBtn);
		deliveryBtn = (Button) super.findViewById(R.id.deliveryBtn);
		deliverySusccessBtn.setOnClickListener(this);
		deliveryFailBtn.setOnClickListener(this);
		colseBtn.setOnClickListener(this);
		qiangdanBtn.setOnClickListener(this);
		deliveryBtn.setOnClickListener(this);
		
		// Null or empty shows qiangdanBtn, "0" shows the success and failure buttons, and "4"
		// shows deliveryBtn; any other value changes no visibility, so every button keeps what the
		// layout gives it.
		if (AppUtil.isEmpty(orderDeliveryStatus)) {
			qiangdanBtn.setVisibility(View.VISIBLE);
		} else if ("0".equals(orderDeliveryStatus)) {
			deliverySusccessBtn.setVisibility(View.VISIBLE);
			deliveryFailBtn.setVisibility(View.VISIBLE);
		} else if("4".equals(orderDeliveryStatus)){
			deliveryBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event that reaches the activity calls startAnim, including each move and up of one
		// gesture; with the panel visible this plays the closing scale, and the activity finishes
		// when it ends.
		startAnim();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Success and failure go through manageOrder with status codes 1 and 2; deliveryBtn and
		// qiangdanBtn build their own confirm dialogs, whose confirm starts the matching task
		// behind a progress dialog.
		if (v.getId() == R.id.colseBtn) { 
			finish();
		} else if (v.getId() == R.id.deliveryFailBtn) {
			manageOrder(2);
		} else if (v.getId() == R.id.deliverySuccessBtn) {
			manageOrder(1);
		} else if(v.getId() == R.id.deliveryBtn){
			
			AppDialogWrap alertDialog = new AppDialogWrap() {
				@Override
				public void confirm() {
					// PeiSongDanTask takes no id; its doNetworkTask reads the outer orderId when
					// it runs.
					PeiSongDanTask peisongTask = new PeiSongDanTask(OrderOperationActivity.this);
					peisongTask.showProgressDialog("正在配送中。。。");
					peisongTask.execute();
				}

				@Override
				public void cancel() {

				}
			};

			alertDialog.setMessage("确定要配送此订单吗？");
			AppDialog.confirm(this, alertDialog);
		}
		else if (v.getId() == R.id.qiangdanBtn) {
			AppDialogWrap alertDialog = new AppDialogWrap() {
				@Override
				public void confirm() {
					// QiangDanTask keeps its own string copy of the id, which shadows the outer
					// int field.
					QiangDanTask qiangDanTask = new QiangDanTask(OrderOperationActivity.this,String.valueOf(orderId));
					qiangDanTask.showProgressDialog("正在处理...");
					qiangDanTask.execute();
				}

				@Override
				public void cancel() {

				}
			};

			alertDialog.setTitle("立即抢单");
			alertDialog.setMessage("确认要抢这个订单吗？");
			AppDialog.confirm(this, alertDialog);
		}
	}
	
	/**
	 * Toggles the panel: if it is GONE it becomes visible and its height scales from 0 to 1,
	 * otherwise the height scales from 1 to 0 and the activity finishes when that ends. The x
	 * scale stays 1.0 and both pivots are 1.0 relative to self, so the bottom edge stays fixed
	 * while the panel grows up from it or shrinks down to it.
	 */
	private void startAnim() {
		ScaleAnimation scaleAnimation = null;
		if (orderLayout.getVisibility() == View.GONE) {
			orderLayout.setVisibility(View.VISIBLE);
			scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F,
					Animation.RELATIVE_TO_SELF, 1.0F,
					Animation.RELATIVE_TO_SELF, 1.0F);
		} else {
			scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F,
					Animation.RELATIVE_TO_SELF, 1.0F,
					Animation.RELATIVE_TO_SELF, 1.0F);

			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
		}

		// Both directions take 100 ms; with fillAfter false the view drops the transform once the
		// animation ends.
		scaleAnimation.setDuration(100L);
		scaleAnimation.setFillAfter(false);
		orderLayout.startAnimation(scaleAnimation);
	}
	
	/**
	 * doNetworkTask sends the qiangDan request for the stored id, and handleResult turns the raw
	 * response into an alert.
	 */
	class QiangDanTask extends AsyncNetworkTask<String> {
		private String orderId;

		public QiangDanTask(Context context,String orderId) {
			super(context);
			this.orderId=orderId;
		}

		@Override
		protected String doNetworkTask() {

			WebService webService = WebServiceFactory.getWebService();

			return webService.qiangDanTask(orderId);
		}

		@Override
		protected void handleResult(String result) {
			Log.i(TAG, "抢单接口返回值：" + result);
			// Nothing is parsed unless AppUtil.check accepts the response. ret 0 and ret 2 each
			// set a message, and the alert is shown for any ret. Confirming it always sets
			// RESULT_OK and finishes.
			if (AppUtil.check(context, result)) {
				try {
					AppDialogWrap dialogWrap = new AppDialogWrap() {
						@Override
						public void confirm() {
							setResult(RESULT_OK);
							finish();
						}
						@Override
						public void cancel() {

						}
					};
					JSONObject json = new JSONObject(result);
					// getInt throws if ret is missing or not numeric; the catch below then shows a
					// short toast instead of the alert.
					int ret = json.getInt("ret");
					if(ret == 0) {
						dialogWrap.setMessage("抢单成功");
					}else if(ret == 2){
						dialogWrap.setMessage("抢单失败，订单已被抢");
					}
					AppDialog.alert(context, dialogWrap);

				} catch (Exception e) {
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	/**
	 * Sends deliveryTask for the activity's current orderId and, if AppUtil.check accepts the
	 * response, shows a success alert that sets RESULT_OK and finishes.
	 */
	class PeiSongDanTask extends AsyncNetworkTask<String> {
		public PeiSongDanTask(OrderOperationActivity context) {
			super(context);
		}

		@Override
		protected String doNetworkTask() {

			WebService webService = WebServiceFactory.getWebService();

			return webService.deliveryTask(String.valueOf(orderId));
		}

		@Override
		protected void handleResult(String result) {
			Log.i(TAG, "抢单接口返回值：" + result);
			if (AppUtil.check(context, result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (AppUtil.check(context, result)) {
						AppDialogWrap alertDialog = new AppDialogWrap() {
							@Override
							public void confirm() {
								setResult(RESULT_OK);
								finish();
							}
							@Override
							public void cancel() {

							}
						};
						
						alertDialog.setMessage("操作成功");
						AppDialog.alert(context, alertDialog);
					}
				} catch (Exception e) {
					// A body that is not a JSON object ends here with a toast and no alert.
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	/**
	 * 订单配送状态更新
	 * 
	 * @param status
	 */
	private void manageOrder(final int status) {
		// The dialog is built first, and the switch below fills in its title and message.
		// Confirming starts ManageOrderTask with the same status, e.g. status 2 sends
		// updateOrderDelivery(orderId, 2).
		AppDialogWrap alertDialog = new AppDialogWrap() {
			@Override
			public void confirm() {
				ManageOrderTask manageOrderTask = new ManageOrderTask(OrderOperationActivity.this, orderId, status);
				manageOrderTask.showProgressDialog("正在处理...");
				manageOrderTask.execute();
			}

			@Override
			public void cancel() {

			}
		};

		// onClick only passes 1 or 2; any other value shows the confirm dialog with no title or
		// message set.
		switch (status) {
		case 1:
			alertDialog.setTitle("配送成功");
			alertDialog.setMessage("确认此订单配送成功吗？");
			break;
		case 2:
			alertDialog.setTitle("配送失败");
			alertDialog.setMessage("确认此订单配送失败吗？");
			break;
		default:
			break;
		}

		AppDialog.confirm(this, alertDialog);
	}

	/**
	 * The constructor copies the order id and actionIndex (stored as status), so doNetworkTask
	 * sends the values captured when the dialog was confirmed.
	 */
	class ManageOrderTask extends AsyncNetworkTask<String> {
		int orderId, status;
		Context context;

		public ManageOrderTask(Context context, int orderId, int actionIndex) {
			super(context);
			this.orderId = orderId;
			this.status = actionIndex;
			this.context = context;
		}

		@Override
		protected String doNetworkTask() {
			WebService ws = WebServiceFactory.getWebService();
			return ws.updateOrderDelivery(orderId, status);
		}

		@Override
		protected void handleResult(String result) {
			// Any response AppUtil.check accepts counts as success; the body is not parsed
			// further.
			if (AppUtil.check(context, result)) {
				AppDialogWrap alertDialog = new AppDialogWrap() {
					@Override
					public void confirm() {
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void cancel() {

					}
				};
				alertDialog.setMessage("操作成功");
				AppDialog.alert(context, alertDialog);
			}
		}
	}
}
