/*
 * Shows one order's details on screen. onCreate reads the "orderId" extra, binds the views and
 * starts GetOrderTask, which fetches the order through WebService. When AppUtil.check accepts the
 * response, its "data" string goes to parseOrderData, which fills the shared OrderDetail and
 * amount fields, sets the item and custom-info adapters, and then sends message 0 to handler,
 * which copies the order into the views according to its type. The operate button opens
 * OrderOperationActivity for a result, and RESULT_OK runs the same fetch again so the screen
 * refreshes. The pay button offers two QR payment screens, and both the back view and the Back key
 * open MainActivity.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrania.app.AppConstants;
import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.bean.Menu;
import com.selrania.app.bean.OrderDetail;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.utils.AppDialog;
import com.selrania.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener{
	String orderId;
	/**
	 * Filled by parseOrderData and read by handler and onClick. Until the first successful parse
	 * it holds only what OrderDetail's constructor sets, so the operate button sends those values
	 * if pressed early.
	 */
	OrderDetail order;
	String TAG="TAG";
	View back,phoneLay,nameLay,addrLay,remarkLay,bookDateLay,payBtn;
	TextView typeTV,statusTV,orderIdTV,payTypeTV,shopNameTV,shopAddressTV,totalCountTV,customerGroupTV,bookDateTV,shopTelephoneTV,timeTV,totalTV,remarkTV,nameTV,_name_tv,phoneTV,_phoneTV,addrTV,_addrTV,payAmountTv;
	View operateOrderBtn;
	ListView menuList,menuInfoList;
	ImageView customerTelphoneIco;
	/**
	 * Each is read with getInt and stays 0 when its key is absent. A later refresh keeps the
	 * previous value for any key the new response lacks, because the fields are never reset.
	 */
	int extraAmount=0,discountAmount=0,remainPayAmount=0,couponAmount=0,scorePayAmount=0,takeoutFee=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_detail);
		// The caller must start this activity with a String "orderId" extra; getExtras returns
		// null when there are no extras, and the next line would then throw.
		Bundle bundle=getIntent().getExtras();
		orderId=bundle.getString("orderId");
		order=new OrderDetail();
		// Views must be bound before the task runs, because parseOrderData sets adapters on
		// menuList and menuInfoList and the handler writes into the other views.
		initViews();
		GetOrderTask task=new GetOrderTask(this, orderId);
		task.showProgressDialog("正在加载...");
		task.execute();
	}
	/**
	 * Required keys are read with getString, getInt or getJSONObject, which throw JSONException
	 * when a key is missing. That jumps to the catch, so no adapter is set and message 0 is never
	 * sent, and the views keep their earlier content.
	 */
	private void parseOrderData(String orderData){
		try {
			JSONObject jsonObject = new JSONObject(orderData);
			JSONArray array=jsonObject.getJSONArray("orderMenus");
			List<Menu> menus=new ArrayList<Menu>();
			// Row 0 is a fixed header built from label strings rather than data, which is why
			// MenuAdapter styles position 0 differently.
			menus.add(new Menu("商品名称","单价(元)","数量"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);
				JSONObject subObj = jobj.getJSONObject("menu");
				Menu menu=new Menu();
				menu.setMenuName(subObj.getString("menuName"));
				int menuAmount=jobj.getInt("amount");
				menu.setAmount(menuAmount + "");
				// Price is parsed as a double and stored as its string form, so a JSON price of 12
				// is shown as "12.0"; amount is an int, so 2 becomes "2".
				double price= subObj.getDouble("menuPrice");
				menu.setMenuPrice(price + "");
				menu.setMenuUnit(subObj.getString("menuUnit"));
				menus.add(menu);
			}
			
			order.setType(jsonObject.getString("orderType"));
			order.setStatus(jsonObject.getString("orderStatus"));
			order.setShopName(jsonObject.getString("shopName"));
			order.setShopAddress(jsonObject.getString("shopAddress"));
			order.setShopTelephone(jsonObject.getString("shopTelephone"));
			order.setComments(jsonObject.getString("comment"));
			order.setNum(jsonObject.getString("orderNumber"));
			order.setTotalAmount(jsonObject.getString("totalAmount"));
			order.setPayAmount(jsonObject.getString("payAmount"));
			order.setTotalOrderCount(jsonObject.getString("customerOrderCount"));
			order.setCustomerGroup(jsonObject.getString("customerGroup"));
			order.setTime(jsonObject.getString("orderDate"));
			order.setId(jsonObject.getInt("orderId"));
			order.setPayType(jsonObject.getString("payType"));
			// This is the only optional scalar read here; when it is absent the value is null, and
			// that null is what onClick passes to OrderOperationActivity.
			order.setOrderDeliveryStatus(jsonObject.has("orderDeliveryStatus")?jsonObject.getString("orderDeliveryStatus"):null);
			
			
			// Takeout orders carry a "customer" object holding the values plus, for each field, a
			// "Y" flag and a display label that handler uses to decide which rows to show.
			if(order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT||order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT_BOOK){
				JSONObject dineCustomerOJ= jsonObject.getJSONObject("customer");
				
				order.setName(dineCustomerOJ.getString("name"));
				order.setPhone(dineCustomerOJ.getString("telephone"));
				order.setAddr(dineCustomerOJ.getString("address"));
				order.setNeedAddrField(dineCustomerOJ.getString("needCustomerAddressField"));
				order.setNeedNameField(dineCustomerOJ.getString("needCustomerNameField"));
				order.setNeedPhoneField(dineCustomerOJ.getString("needCustomerTelephoneField"));
				order.setNameFieldName(dineCustomerOJ.getString("customerNameField"));
				order.setAddrFieldName(dineCustomerOJ.getString("customerAddressField"));
				order.setPhoneFieldName(dineCustomerOJ.getString("customerTelephoneField"));
			}
			// Both booking types, takeout and in-shop, also carry a booking date; the other types
			// skip the key.
			if(order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT_BOOK||order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP_BOOK){
				order.setBookOrderDate(jsonObject.getString("bookOrderDate"));
			}
			// Dine-in orders reuse the phone and address slots, with phone holding the people
			// count and addr holding the seat, and handler relabels those rows for these types.
			if(order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP||order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP_BOOK){
				JSONObject shopCustomerOJ= jsonObject.getJSONObject("shopCustomer");
				order.setName(shopCustomerOJ.getString("name"));
				order.setPhone(shopCustomerOJ.getString("peopleCount"));
				order.setAddr(shopCustomerOJ.getString("seat"));
			}
			
			if(jsonObject.has("extraAmount")){
				extraAmount=jsonObject.getInt("extraAmount");
			}
			if(jsonObject.has("discountAmount")){
				discountAmount=jsonObject.getInt("discountAmount");
			}
			if(jsonObject.has("remainPayAmount")){
				remainPayAmount=jsonObject.getInt("remainPayAmount");
			}
			if(jsonObject.has("couponAmount")){
				couponAmount=jsonObject.getInt("couponAmount");
			}
			if(jsonObject.has("scorePayAmount")){
				scorePayAmount=jsonObject.getInt("scorePayAmount");
			}
			// takeoutFeeName is read only when takeoutFee is present; if the fee exists without a
			// name, getString throws and the whole parse stops in the catch.
			if(jsonObject.has("takeoutFee")){
				order.setTakeoutFeeName(jsonObject.getString("takeoutFeeName"));
				takeoutFee=jsonObject.getInt("takeoutFee");
			}
			
			// Custom infos are parsed for every order type, but the list is made visible and given
			// an adapter only when the type is not ORDER_TYPE_SHOP and at least one entry exists.
			if(jsonObject.has("orderCustomInfos")){
				JSONArray infoArray= jsonObject.getJSONArray("orderCustomInfos");
				List<MenuInfo> infos=new ArrayList<MenuInfo>();
				for (int i = 0; i < infoArray.length(); i++) {
					MenuInfo info=new MenuInfo();
					JSONObject subObj = infoArray.getJSONObject(i);
					info.name=subObj.getString("name");
					info.value=subObj.getString("value");
					infos.add(info);
				}
				if(order.getTypeInt()!=AppConstants.ORDER_TYPE_SHOP){
					if(infos.size()>0){
						menuInfoList.setVisibility(View.VISIBLE);
						MenuInfoAdapter adapter=new MenuInfoAdapter(infos);
						menuInfoList.setAdapter(adapter);
					}
				}
			}
			// The list always holds the header row, so an order with an empty "orderMenus" array
			// still shows one row.
			MenuAdapter adapter=new MenuAdapter(menus);
			menuList.setAdapter(adapter);
			// Reached only after every required key has parsed, so handler always sees a fully
			// filled order.
			handler.obtainMessage(0).sendToTarget();
		} catch (JSONException e) {
			Toast.makeText(this, "数据解析异常", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			Log.d(TAG, "json error:"+e.getMessage());
		}
	}
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; only what==0
	 * is handled, and it fills the views from order.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT||order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT_BOOK){
					// Each takeout row appears only when its value is non-empty and its need flag
					// is exactly "Y". A null flag compares false through "Y".equals, while the
					// value itself must be non-null for equals("") to run.
					if(!order.getAddr().equals("")&&"Y".equals(order.getNeedAddrField())){
						addrLay.setVisibility(View.VISIBLE);
						_addrTV.setText(order.getAddrFieldName());
						addrTV.setText(order.getAddr());
					}
					if(!order.getName().equals("")&&"Y".equals(order.getNeedNameField())){
						nameLay.setVisibility(View.VISIBLE);
						nameTV.setText(order.getName());
						_name_tv.setText(order.getNameFieldName());
					}
					if(!order.getPhone().equals("")&&"Y".equals(order.getNeedPhoneField())){
						phoneLay.setVisibility(View.VISIBLE);
						_phoneTV.setText(order.getPhoneFieldName());
						phoneTV.setText(order.getPhone());
						customerTelphoneIco.setVisibility(View.VISIBLE);
						// Every refresh sets a new listener, replacing the previous one. Tapping
						// the number asks for confirmation first, and confirm then starts
						// ACTION_CALL with a tel: URI, which the platform allows only with the
						// CALL_PHONE permission.
						phoneTV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AppDialogWrap appDialogWrap=new AppDialogWrap() {
									@Override
									public void confirm() {
										Intent callIntent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+order.getPhone()));
										startActivity(callIntent);
									}
									
									@Override
									public void cancel() {
									}
								};
								appDialogWrap.setTitle("拨打电话");
								appDialogWrap.setMessage("确定要拨打"+order.getPhone()+"吗？");
								AppDialog.confirm(OrderDetailActivity.this, appDialogWrap);
							}
						});
					}
				}
				if(order.getTypeInt()==AppConstants.ORDER_TYPE_TAKEOUT_BOOK||order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP_BOOK){
					bookDateTV.setText(order.getBookOrderDate());
					bookDateLay.setVisibility(View.VISIBLE);
				}
				// Dine-in rows use fixed labels instead of server field names and need no flag,
				// only a non-empty value.
				if(order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP||order.getTypeInt()==AppConstants.ORDER_TYPE_SHOP_BOOK){
					if(!order.getAddr().equals("")){
						addrLay.setVisibility(View.VISIBLE);
						_addrTV.setText("座号");
						addrTV.setText(order.getAddr());
					}
					if(!order.getName().equals("")){
						nameLay.setVisibility(View.VISIBLE);
						nameTV.setText(order.getName());
						_name_tv.setText("姓名");
					}
					if(!order.getPhone().equals("")){
						phoneLay.setVisibility(View.VISIBLE);
						_phoneTV.setText("人数");
						phoneTV.setText(order.getPhone());
					}
				}
				orderIdTV.setText(order.getNum()+"号订单");
				// The raw orderDate string goes through TimeUtils.formatTime before display.
				timeTV.setText(TimeUtils.formatTime(order.getTime()));
				typeTV.setText(order.getType());
				statusTV.setText(order.getStatus());
				// The remark row stays hidden unless AppUtil.isEmpty reports the comment as
				// non-empty.
				if(!AppUtil.isEmpty(order.getComments())){
					remarkLay.setVisibility(View.VISIBLE);
					remarkTV.setText(order.getComments());
				}
				totalTV.setText(order.getTotalAmount()+"元");
				payAmountTv.setText(order.getPayAmount()+"元");
				shopNameTV.setText(order.getShopName());
				shopAddressTV.setText(order.getShopAddress());
				shopTelephoneTV.setText(order.getShopTelephone());
				totalCountTV.setText(order.getTotalOrderCount());
				customerGroupTV.setText(order.getCustomerGroup());
				payTypeTV.setText(order.getPayType());
			}
		};
	};
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated order_detail layout;
	 * all three clickable views share this activity's onClick.
	 */
	private void initViews(){
		back=findViewById(R.id.back);
		nameLay=findViewById(R.id.name_layout);
		phoneLay=findViewById(R.id.phone_layout);
		addrLay=findViewById(R.id.addr_layout);
		remarkLay=findViewById(R.id.remark_layout);
		bookDateLay=findViewById(R.id.order_book_time_layout);
		payTypeTV=(TextView) findViewById(R.id.payType_tv);
		orderIdTV=(TextView) findViewById(R.id.order_id_tv);
		timeTV=(TextView) findViewById(R.id.time_tv);
		typeTV=(TextView) findViewById(R.id.type_tv);
		statusTV=(TextView) findViewById(R.id.status_tv);
		
		shopNameTV=(TextView) findViewById(R.id.order_shop_name);
		shopAddressTV=(TextView) findViewById(R.id.order_shop_address);
		shopTelephoneTV=(TextView) findViewById(R.id.order_shop_telephone);
		totalTV=(TextView) findViewById(R.id.total_tv);
		payAmountTv=(TextView) findViewById(R.id.pay_amount_tv);
		bookDateTV=(TextView) findViewById(R.id.book_date_tv);
		
		totalCountTV=(TextView) findViewById(R.id.totalCount_tv);
		customerGroupTV=(TextView) findViewById(R.id.customerGroup_tv);
		
		menuList=(ListView) findViewById(R.id.menu_lv);
		menuInfoList=(ListView) findViewById(R.id.menu_info_lv);
		remarkTV=(TextView) findViewById(R.id.remark_tv);
		
		nameTV=(TextView) findViewById(R.id.name_tv);
		_name_tv=(TextView) findViewById(R.id._name_tv);
		
		phoneTV=(TextView) findViewById(R.id.phone_tv);
		customerTelphoneIco=(ImageView) findViewById(R.id.customerTelphone_ico);
		_phoneTV=(TextView) findViewById(R.id._phone_tv);
		addrTV=(TextView) findViewById(R.id.addr_tv);
		_addrTV=(TextView) findViewById(R.id._addr_tv);
		operateOrderBtn=findViewById(R.id.order_operate_btn);
		payBtn=findViewById(R.id.print_btn);
		back.setOnClickListener(this);
		operateOrderBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.order_operate_btn:
			Intent operateIntent=new Intent(this, OrderOperationActivity.class);
			// The order id is passed as the int parsed from "orderId", while the pay screens
			// receive the original String orderId.
			operateIntent.putExtra("orderId", order.getId());
			operateIntent.putExtra("orderDeliveryStatus", order.getOrderDeliveryStatus());
			// Request code 0 is not checked in onActivityResult; any result counts.
			startActivityForResult(operateIntent, 0);
			break;
		case R.id.print_btn:
			showPayOptionDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a refetch; any other result code leaves the screen as it is.
		if(resultCode==Activity.RESULT_OK){
			GetOrderTask task=new GetOrderTask(OrderDetailActivity.this, orderId);
			task.showProgressDialog("正在刷新...");
			task.execute();
		}
	}
	Boolean refresh=false;//刷新标示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the Back key, so the default finish does not run and back()
		// opens MainActivity instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back() {
		Intent backIntent=new Intent(this, MainActivity.class);
		// The tab is sent as the String "2", not an int; this activity is not finished here and
		// stays on the back stack.
		backIntent.putExtra("main_page_tab", "2");
		startActivity(backIntent);
	}
	
	/**
	 * Shows the item rows that parseOrderData builds, with the header row at index 0.
	 */
	class MenuAdapter extends BaseAdapter{
		List<Menu> list;
		public MenuAdapter(List<Menu> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Menu menu=list.get(position);
			if(convertView==null){
				convertView=LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.menu_item, null);
			}
			TextView nameTV=(TextView) convertView.findViewById(R.id.menu_name);
			TextView countTV=(TextView) convertView.findViewById(R.id.menu_count);
			TextView priceTV=(TextView) convertView.findViewById(R.id.menu_price);
			// Rows are recycled through convertView, so both branches set color and size each
			// time; a reused header view would otherwise keep black 19 styling on an item row, or
			// the reverse.
			if(position==0){
				nameTV.setTextColor(Color.BLACK);
				countTV.setTextColor(Color.BLACK);
				priceTV.setTextColor(Color.BLACK);
				nameTV.setTextSize(19);
				countTV.setTextSize(19);
				priceTV.setTextSize(19);
			}else{
				nameTV.setTextColor(Color.parseColor("#FF0000"));
				countTV.setTextColor(Color.parseColor("#FF0000"));
				priceTV.setTextColor(Color.parseColor("#FF0000"));
				nameTV.setTextSize(18);
				countTV.setTextSize(18);
				priceTV.setTextSize(18);
			}
			nameTV.setText(menu.getMenuName());
			// Count and unit are joined without a separator, so amount "2" and unit "kg" show as
			// "2kg".
			countTV.setText(menu.getAmount()+menu.getMenuUnit());
			priceTV.setText(menu.getMenuPrice());
			return convertView;
		}
		
	}
	
	/**
	 * One name/value pair taken from an "orderCustomInfos" entry.
	 */
	class MenuInfo{
		String name,value;
	}
	class MenuInfoAdapter extends BaseAdapter{
		List<MenuInfo> list;
		public MenuInfoAdapter(List<MenuInfo> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuInfo menu=list.get(position);
			if(convertView==null){
				convertView=LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.menu_info_item, null);
			}
			TextView nameTV=(TextView) convertView.findViewById(R.id.info_name);
			TextView valueTV=(TextView) convertView.findViewById(R.id.info_value);
			//分割线
			if(list.size()==1){
				convertView.setBackgroundResource(R.drawable.preference_single_item);
			}else{
				if(position==0){
					convertView.setBackgroundResource(R.drawable.preference_first_item);
				}else if(position==list.size()-1){
					convertView.setBackgroundResource(R.drawable.preference_last_item);
				}else{
					convertView.setBackgroundResource(R.drawable.preference_item);
				}
			}
			
			nameTV.setText(menu.name);
			valueTV.setText(menu.value);
			return convertView;
		}
		
	}
	
	/**
	 * Holds its own orderId so each fetch, the first or a refresh, asks for the id it was built
	 * with.
	 */
	class GetOrderTask extends AsyncNetworkTask<String>{
		String orderId;
		public GetOrderTask(Context context,String orderId) {
			super(context);
			this.orderId=orderId;
		}
		@Override
		protected String doNetworkTask() {
			// Returns the raw response string from getOrderDetail unchanged; handleResult receives
			// it and checks it before any parsing.
			WebService ws=WebServiceFactory.getWebService();
			return ws.getOrderDetail(orderId);
		}
		@Override
		protected void handleResult(String result) {
			// Only results accepted by AppUtil.check are parsed; any exception while reading
			// "data" shows a toast and leaves the screen unchanged.
			if(AppUtil.check(context, result)){
				try {
					JSONObject obj=new JSONObject(result);
					parseOrderData(obj.getString("data"));
				} catch (Exception e) {
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Builds a new cancelable dialog each time, listing two payment options whose index picks the
	 * QR activity to open.
	 */
	private void showPayOptionDialog(){
		final Dialog payOptionDialog=new Dialog(this,R.style.MyDialogStyle);
		View view=LayoutInflater.from(this).inflate(R.layout.pop_dialog, null);
		ListView popList=(ListView) view.findViewById(R.id.pop_list);
		String[] items={"支付宝","微信支付"};
		popList.setAdapter(new ArrayAdapter<String>(this, R.layout.pop_dialog_item, R.id.pop_dialog_item_tv, items));
		payOptionDialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		payOptionDialog.setCanceledOnTouchOutside(true);
		payOptionDialog.setCancelable(true);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payOptionDialog.dismiss();
				// List index follows the items array: 0 opens OrderPayQRAct and 1 opens
				// OrderWechatPayQRAct, and both get the String orderId under "KEY_order_id". The
				// dialog is dismissed first, so it is gone whichever row was tapped.
				if(position==0){
					Intent payIntent=new Intent(OrderDetailActivity.this, OrderPayQRAct.class);
					payIntent.putExtra("KEY_order_id", orderId);
					startActivity(payIntent);
				}else if(position==1){
					Intent payIntent=new Intent(OrderDetailActivity.this, OrderWechatPayQRAct.class);
					payIntent.putExtra("KEY_order_id", orderId);
					startActivity(payIntent);
				}
			}
		});
		// The dialog was just created and not yet shown, so this branch shows it.
		if (!payOptionDialog.isShowing()) {
			payOptionDialog.show();
		} else {
			payOptionDialog.dismiss();
		}
	}
}
