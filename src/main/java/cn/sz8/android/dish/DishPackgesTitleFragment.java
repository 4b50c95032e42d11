/*
 * Shows a list of set-meal tiers labelled by party size, loads the dishes of the chosen tier into
 * a DishPackgesDishes fragment and shows that tier's prices and deposit. It also places the order
 * through BLL in one of three ways: pay at the store, Alipay or UnionPay. Each BLL call is paired
 * with setting the static BLL.handler to the handler that reads its reply. Online payment then
 * chains through further handlers, for example taobaoOrderHandler to taobaoPayHandler to mHandler.
 * The fields positionDish, titleCount and mOder carry the selected tier and the last order reply
 * between these steps.
 */
package cn.sz8.android.dish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.CompanyDishsResult;
import cn.sz8.android.model.DishPackges;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.OrderSucess;
import cn.sz8.android.model.PackagesDishList;
import cn.sz8.android.model.PayNumber;
import cn.sz8.android.model.TaoBaoPayResult;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.order.UnCompleteOrderDetail;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.MobileSecurePayHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;
import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.Rsa;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DishPackgesTitleFragment extends Fragment{
	/**
	 * Passed as the last argument of UPPayAssistEx.startPay in payHandler.
	 */
	private static String serverMode = "00"; //00为正式环境,01为调试环境
	/**
	 * These result strings are compared case-insensitively in PayRequest; a result of PAY_FAIL or
	 * any other unmatched string causes no action there.
	 */
	private static String PAY_SUCESS = "success";//支付成功
	private static String PAY_FAIL = "fail";//支付失败
	private static String PAY_CANCEL = "cancel";//支付取消
	/**
	 * Set only through getInstance; list indexes double as the string keys of mapPackges and
	 * countMap.
	 */
	private List<DishPackges> dishpackgesList;
	/**
	 * Read by orderComfirm to pick the tier to order; it changes only once that tier's prices have
	 * been shown.
	 */
	private int positionDish=0; //dishpackgesList 对应的套餐item 的位置
	
	private TextView mYouHui;
	private TextView mShengprice;
	private TextView  mSheng;
	private TextView mYuanJia;
	/**
	 * Supplied by the caller through getInstance rather than looked up here; setPrice writes the
	 * deposit label into it.
	 */
	private Button mPayPrice;
	private TextView mPayPriceTx;
	private Button mDaodianzhifu;
	/**
	 * Coupon text from the last order reply, forwarded to the detail screen by PayRequest on
	 * success.
	 */
	private String mTipsMsg;
	/**
	 * Supplies BillRate, the deposit ratio used in setPrice.
	 */
	CommanyMsg mComMsg;
 
	/**
	 * Values are kept in plain fields, not in an arguments Bundle, so an instance made with the
	 * no-argument constructor has a null list and onCreateView then shows an empty TextView.
	 */
	public static DishPackgesTitleFragment getInstance(List<DishPackges> dishpackgesList,CommanyMsg mComMsg,Button mPayPrice) {
		DishPackgesTitleFragment packges = new DishPackgesTitleFragment();
		packges.dishpackgesList = dishpackgesList;
		packges.mComMsg = mComMsg;
		packges.mPayPrice = mPayPrice;
		return packges;
	}
	
	/**
	 * Turns a payment result string into a toast and opens UnCompleteOrderDetail for the order in
	 * mOder. It relies on mOder having been set by taobaoOrderHandler or orderComfirmHandler. On
	 * cancel the coupon message is sent blank.
	 */
	public void PayRequest(String payState){

		if (payState.equalsIgnoreCase(PAY_SUCESS)) {
			Toast.makeText(getActivity(), "支付成功", 2).show();
			Intent orderHistory = new Intent(getActivity(),  
                    UnCompleteOrderDetail.class); 
			orderHistory.putExtra("DocID", mOder.OrderDocID);
			orderHistory.putExtra("CouponMessage", mTipsMsg);
			orderHistory.putExtra("isorderSucess", true);
			startActivity(orderHistory);
		} else if (payState.equalsIgnoreCase(PAY_CANCEL)) {
			Toast.makeText(getActivity(), "订单取消", 2).show();
			Intent orderHistory = new Intent(getActivity(),  
					UnCompleteOrderDetail.class); 
			orderHistory.putExtra("DocID", mOder.OrderDocID);
			orderHistory.putExtra("CouponMessage", "");
			orderHistory.putExtra("isorderSucess", true);
			startActivity(orderHistory);
		}
	}
	
	/**
	 * Dish lists reported back by the details fragment, keyed by tier index as a string such as
	 * "2". They are handed back to the new details fragment when a tier is reopened.
	 */
	private Map<String, List<PackagesDishList>> mapPackges=new HashMap<String, List<PackagesDishList>>();
	/**
	 * Total dish count per tier under the same keys; a present entry tells onItemClick the tier's
	 * data is already loaded.
	 */
	private Map<String, Object> countMap = new HashMap<String, Object>();
    /**
     * Replaces whatever is in dish_pickgesdishes_layout with a new DishPackgesDishes for the tier,
     * passing any cached dish list. commitAllowingStateLoss lets the swap run even after the
     * activity's state was saved.
     */
    private void  showDetail_up(final int index){
    	DishPackges ds = dishpackgesList.get(index);
    	List<PackagesDishList> pd=mapPackges.get(index+"");
    	FragmentManager manager=getFragmentManager();
    	 FragmentTransaction transaction=manager.beginTransaction();
    	 DishPackgesDishes dishes=(DishPackgesDishes) manager.findFragmentById(R.id.dish_pickgesdishes_layout);
    	 DishPackgesDishes disheObj=DishPackgesDishes.getInstance(ds, pd);
    	 transaction.replace(R.id.dish_pickgesdishes_layout, disheObj);
    	 transaction.commitAllowingStateLoss();
    	 // The callback can arrive after the user picked another tier, so prices and positionDish
    	 // are updated only when index still equals titleCount; the cache is filled either way.
    	 disheObj.dishPackgesCallback(new DishCallBack() {
			@Override
			public void getDishData(CompanyDishsResult cdr,int postion) {
				
			}
			@Override
			public void getDishData(List<PackagesDishList> listPackges) {
				mapPackges.put(index+"", listPackges);
				countMap.put(index+"", getDishAllCount(listPackges));
				if(index == titleCount){
					setPrice(dishpackgesList.get(index), countMap.get(index+""));
					positionDish = index;
				}
			}
			});
	}
    /**
     * Sums the Count strings, for example "2" and "3" give 5; an empty list gives 0 and a
     * non-numeric Count throws NumberFormatException.
     */
    private int getDishAllCount(List<PackagesDishList> listPackges){
    	int count = 0;
    	for (PackagesDishList pkd : listPackges) {
    		count += Integer.parseInt(pkd.Count);
		}
    	return count;
    }
   /**
    * Row labels built as "min-max", for example PersonsMin "4" and PersonsMax "6" give "4-6".
    */
   private List<String> CONTENT = new ArrayList<String>();
   ListView titleListview;
   /**
    * Index of the highlighted tier, read by getView and by the callback guard in showDetail_up.
    */
   private int titleCount = 0;
   private ProgressDialog mProgress;
   @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	   // Without a tier list there is nothing to show, so a bare view keeps the fragment
	   // displayable.
	   if(dishpackgesList == null){
		   return new TextView(getActivity());
	   }
	   // These views are looked up in the host activity's layout, not in this fragment's view, so
	   // the activity must contain them; the cast below requires a DishPackgesActivity host.
	   mYouHui = (TextView) getActivity().findViewById(R.id.dish_packges_youhuiprice);
	   mSheng = (TextView) getActivity().findViewById(R.id.dish_packges_countdishes);
	   mPayPriceTx = (TextView) getActivity().findViewById(R.id.dish_packges_resouceprice);
	   mDaodianzhifu = (Button) getActivity().findViewById(R.id.dish_packges_resouceprice_daodianzhifu);
	   mShengprice = (TextView) getActivity().findViewById(R.id.dish_packges_resouceprice_shengprice);
	   mYuanJia = (TextView) getActivity().findViewById(R.id.dish_packges_resouceprice_01010101_02);
       DishPackgesActivity activity = (DishPackgesActivity) getActivity();
      
	 //加载左边套餐人数列表.
	   View listview = LayoutInflater.from(getActivity()).inflate(R.layout.dish_pickges_title_layout, null);
	   titleListview = (ListView) listview.findViewById(R.id.dishpackges_title_listview);
	   titleListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	   for(int i=0;i<dishpackgesList.size();i++){
		   DishPackges dps=dishpackgesList.get(i);
		   CONTENT.add(dps.PersonsMin+"-"+dps.PersonsMax);
	   }
	   // Pay at the store: shows a loading dialog at 0.6 alpha, then orders with an empty method
	   // name and IsPay false, so the reply goes to mdaodianzhifu.
	   mDaodianzhifu.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			orderDialog = new AlertDialog.Builder(getActivity()).create();
			Window windowDialog = orderDialog.getWindow();
			WindowManager.LayoutParams lp = windowDialog.getAttributes();
			lp.alpha = 0.6f;
			windowDialog.setAttributes(lp);
			View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.orderloading, null);
			orderDialog.setView(loadingView);
			orderDialog.show();
			orderComfirm("",false);
			
		}
	});
	   // Records the selection and reloads the details; if the count is already cached the prices
	   // are set at once, otherwise the detail callback sets them.
	   titleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			titleCount = position;
			showDetail_up(position);
			if(countMap.get(position+"") != null ){
				setPrice(dishpackgesList.get(position), countMap.get(position+""));
			    positionDish = position;
			}
		}
	});
	    // Party size from the host activity; a non-numeric value throws here.
	    int man=Integer.parseInt( ((DishPackgesActivity)getActivity()).mDishMan);
	    // Picks the first tier whose inclusive range holds the party size, for example size 5 with
	    // tiers 1-2, 3-4 and 5-8 picks index 2. If no tier matches, titleCount is 0 on the last
	    // pass and the block at 205 selects the first tier.
	    for(int j=0;j<dishpackgesList.size();j++){
		   DishPackges dsp=dishpackgesList.get(j);
		   int min = Integer.parseInt(dsp.PersonsMin);
		   int max = Integer.parseInt(dsp.PersonsMax);
		   if(man >= min && man <= max){
			   titleCount = j;
			   titleListview.setSelection(j);
			   titleListview.setItemChecked(titleCount, true);
			   showDetail_up(j);
			   break;
		   }else {
			   titleCount = 0;
		   }
		   
		   if(titleCount == 0 && j == dishpackgesList.size() - 1){
			   titleListview.setSelection(titleCount);
			   showDetail_up(titleCount);
			   titleListview.setItemChecked(titleCount, true);
		   }
	   }
	   // The adapter is set after the selection so getView can highlight the row at titleCount.
	   titleListview.setAdapter(new PackgesAdapter(CONTENT));
	   return listview;
}


/**
 * One row per label; getItem returns null, so callers work from the position alone.
 */
class PackgesAdapter extends BaseAdapter{
	 private List<String> content;
	 public PackgesAdapter(List<String> content){
		 this.content = content;
	 }
	@Override
	public int getCount() {
		return content==null?0:content.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dish_packges_title_item,null);
		View layoutView = view.findViewById(R.id.dish_packges_linear_layout);
		TextView tv = (TextView) view.findViewById(R.id.dish_packges_title_personal);
		tv.setText(content.get(position));
		// The selected row gets the dish_22 background and is marked checked in the list.
		if(position == titleCount){
			layoutView.setBackgroundResource(R.drawable.dish_22);
			titleListview.setItemsCanFocus(true);
			titleListview.setItemChecked(position, true);
		}
		return view;
	}
}
 
/**
 * Returns false only when the partner or seller string is null or empty.
 */
private boolean checkInfo() {
	String partner = "YOUR_PARTNER_ID";
	String seller = "YOUR_PARTNER_ID";
	if ( (partner == null || partner.length() <= 0) || (seller == null || seller.length() <= 0)) {
		return false;
	}
	return true;
}

/**
 * Can be called when no progress dialog exists; a failure while dismissing is printed and
 * mProgress stays set.
 */
void closeProgress() {
	try {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Gives sign_type="RSA", the last pair of the Alipay order string.
 */
String getSignType() {
	return "sign_type=" + "\"" + "RSA" + "\"";
}

/**
 * Builds Alipay key="value" pairs joined by "&" from the server's TaoBaoPayResult; this exact
 * string is signed and then sent, so it must not change between those steps.
 */
private String getOrderInfo(TaoBaoPayResult payInfo) {
	// 签约合作者身份ID
	String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

	// 签约卖家支付宝账号
	orderInfo += "&seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";

	// 商户网站唯一订单号
	orderInfo += "&out_trade_no=" + "\"" + payInfo.TradeID + "\"";

	// 商品名称
	orderInfo += "&subject=" + "\"" + payInfo.Subject + "\"";

	// 商品详情
	orderInfo += "&body=" + "\"" + payInfo.Body + "\"";

	// 商品金额
	orderInfo += "&total_fee=" + "\"" + payInfo.Money + "\"";

	// 服务器异步通知页面路径
	orderInfo += "&notify_url=" + "\"" + payInfo.NotifyUrl + "\"";

	return orderInfo;
}
/**
 * Returns Rsa.sign of content using the key held in priKey.
 */
String sign(String signType, String content) {
	String priKey = "YOUR_RSA_PRIVATE_KEY";
	
	return Rsa.sign(content, priKey);
}

/**
 * Entry point for online payment. For "支付宝" the Alipay helper must be present and checkInfo must
 * pass, otherwise the loading dialog is dismissed. Any other name orders directly with IsPay true,
 * and "银联" then routes the reply to UnionPay.
 */
public void payOrder(String taoBaoOrYinLian){
	orderDialog = new AlertDialog.Builder(getActivity()).create();
	Window windowDialog = orderDialog.getWindow();
	WindowManager.LayoutParams lp = windowDialog.getAttributes();
	lp.alpha = 0.6f;
	windowDialog.setAttributes(lp);
	View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.orderloading, null);
	orderDialog.setView(loadingView);
	orderDialog.show();
	if(taoBaoOrYinLian.equals("支付宝")){
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(getActivity());
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if(isMobile_spExist){
			  if (!checkInfo()) {
					orderDialog.dismiss();
					BaseHelper.showDialog(getActivity(), "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
							R.drawable.infoicon);
					}else{
						orderComfirm(taoBaoOrYinLian,true);
					}
		}else{
			orderDialog.dismiss();
		}
	  }else {
		  orderComfirm(taoBaoOrYinLian,true);
	  }
}

/**
 * Builds the order from the host activity's fields, the tier at positionDish and the logged-in
 * user from BaseData. A null desire or desk ID is sent as "".
 */
private void orderComfirm(final String taobaoOryinlian, boolean isDaodian){
	DishPackgesActivity dt = (DishPackgesActivity) getActivity();
	final DishPackges dp = dishpackgesList.get(positionDish);
	OrderComfirmParamter parameter = new OrderComfirmParamter();
	BaseData data = new BaseData(getActivity());
	UserLoginInfo infoLogmsg = data.GetUserInfo();
	 parameter.OrderTime = dt.mCommanyTradeBeginTime; //预约时间
	 if(dt.mCommanyDesire == null )
		 parameter.Desire = ""; //预约说明
	 else 
		 parameter.Desire = dt.mCommanyDesire; //预约说明
	 parameter.IsAgreeOrderHall = true; //否同意让商家在接单大厅接单
	 parameter.CompanyID = dt.mCommanyId; //订单餐厅id
	 parameter.MemberID = infoLogmsg.MemberID; //订单会员ID
	 parameter.Phone = infoLogmsg.Telphone; //订单会员手机
	 if(dt.mCommanyDeskID == null)
		 parameter.DeskID = ""; //订单包房ID
	 else
		 parameter.DeskID = dt.mCommanyDeskID; //订单包房ID
	 parameter.Man = Integer.parseInt(dp.PersonsMax);
	 parameter.Man = Integer.parseInt(dt.mDishMan);
	 parameter.OrderDate = dt.mCommanyOrderDate; //用餐日期
	 parameter.Dishes = null; //菜品明细
	 parameter.TradeID = dt.mCommanyTradeID;//餐厅类型id
	 // True when called from payOrder, false from the pay-at-store button.
	 parameter.IsPay = isDaodian; //是否已付款
	 parameter.PackagesID = dp.ID; //套餐id
	 parameter.MemberName = null; //姓名
	 parameter.Sex = null; //性别
	 // All three branches send the same request and differ only in which handler receives the
	 // reply.
	 if(taobaoOryinlian.equals("支付宝")){
		 BLL.orderComfirm(parameter);
		 BLL.handler = taobaoOrderHandler;
	 }else if (taobaoOryinlian.equals("银联")){
		 BLL.orderComfirm(parameter);
		 BLL.handler = orderComfirmHandler;
	 }else{
		 BLL.orderComfirm(parameter);
		 BLL.handler = mdaodianzhifu;
	 }
}

/**
 * 到店支付handler
 */
private Handler mdaodianzhifu = new Handler(){
	// what == 1 means success with the order JSON in obj, the convention every handler here
	// follows; otherwise obj holds the error shown in the toast.
	public void handleMessage(android.os.Message msg) {
		if(msg.what == 1){
			if (orderDialog.isShowing()) {
				orderDialog.dismiss();
			}
			Toast.makeText(getActivity(), "下单成功", 2).show();
			OrderSucess orderS = OrderSucess.Json2Obj(msg.obj.toString());
			Intent sucessIntent = new Intent(getActivity(), UnCompleteOrderDetail.class); 
			if(orderS.CouponMessage != null)
		    	 sucessIntent.putExtra("CouponMessage", orderS.CouponMessage);
		    sucessIntent.putExtra("DocID", orderS.OrderDocID);
		    sucessIntent.putExtra("isorderSucess", true);
			startActivity(sucessIntent);
		}else {
			if (orderDialog.isShowing()) {
				orderDialog.dismiss();
			}
			Toast.makeText(getActivity(), "下单失败"+msg.obj, 2).show();
		}
	}
};

/**
 * Last successful order reply, read later by PayRequest and mHandler to open the order detail.
 */
private OrderSucess mOder;
/**
 * On success it stores the order and coupon text, then asks for Alipay payment data for OrderDocID
 * and routes that reply to taobaoPayHandler. The loading dialog stays open meanwhile.
 */
private Handler taobaoOrderHandler = new Handler(){

	@Override
	public void handleMessage(android.os.Message msg) {
		if(msg.what == 1){
			mOder = OrderSucess.Json2Obj(msg.obj.toString());
			if(mOder.CouponMessage != null)
				mTipsMsg = mOder.CouponMessage;
		BLL.payUpmpTaoBao(mOder.OrderDocID);
		BLL.handler = taobaoPayHandler;
		}else {
			if (orderDialog.isShowing()) {
				orderDialog.dismiss();
			}
			Toast.makeText(getActivity(), msg.obj+"下单失败", 2).show();
		}
	};
	
};

/**
 * Same as taobaoOrderHandler but for UnionPay: it asks for a payment number through payUpmp and
 * routes the reply to payHandler.
 */
private Handler orderComfirmHandler = new Handler(){

	@Override
	public void handleMessage(android.os.Message msg) {
		if(msg.what == 1){
			mOder = OrderSucess.Json2Obj(msg.obj.toString());
			if(mOder.CouponMessage != null)
				mTipsMsg = mOder.CouponMessage;
		BLL.payUpmp(mOder.OrderDocID);
		BLL.handler = payHandler;
		}else {
			if (orderDialog.isShowing()) {
				orderDialog.dismiss();
			}
			Toast.makeText(getActivity(), msg.obj+"下单失败", 2).show();
		}
	};
	
};

private AlertDialog orderDialog;
/**
 * Starts the UnionPay plugin with the returned payment number; a return of -1 from startPay
 * triggers installUPPayPlugin. A null PayNumber only shows a toast.
 */
private Handler payHandler = new Handler(){

	@Override
	public void handleMessage(android.os.Message msg) {
		if(msg.what == 1){
			PayNumber pn = PayNumber.Json2Obj(msg.obj.toString());
			if(pn != null){
				if (orderDialog.isShowing()) {
					orderDialog.dismiss();
				}
				if(UPPayAssistEx.startPay(getActivity(), null, null, pn.payNum, serverMode) == -1){
					UPPayAssistEx.installUPPayPlugin(getActivity());
				}
			}else{
				orderDialog.dismiss();
				Toast.makeText(getActivity(), "流水号空", 2).show();
			}
		}else {
			orderDialog.dismiss();
			Toast.makeText(getActivity(), msg.obj.toString(), 2).show();
		}
		
		
	};
	
};

/**
 * Signs the order string and appends the URL-encoded signature and sign type, giving
 * orderInfo&sign="…"&sign_type="RSA". If MobileSecurePayer starts, the loading dialog is swapped
 * for a "正在支付" progress dialog.
 */
private Handler taobaoPayHandler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		if(msg.what == 1){
			 TaoBaoPayResult payInfo = TaoBaoPayResult.Json2Obj(msg.obj.toString());
			 String orderInfo = getOrderInfo(payInfo);

				String signType = getSignType();
				String s = sign(signType, orderInfo);

				/**
				 * 仅需对sign 做URL编码
				 */
				String strsign = null;
				try {
					strsign = URLEncoder.encode(s, "UTF-8");
					/**
					 * 完整的符合支付宝参数规范的订单信息
					 */
					final String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
							+ getSignType();
					
					MobileSecurePayer msp = new MobileSecurePayer();
					// 支付结果以 what == 1 回调到 mHandler
					boolean bRet = msp.pay(info, mHandler, 1, getActivity());

					if (bRet) {
						// show the progress bar to indicate that we have started
						// paying.
						orderDialog.dismiss();
						closeProgress();
						mProgress = BaseHelper.showProgress(getActivity(), null, "正在支付", false, true);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		}else {
			orderDialog.dismiss();
			Toast.makeText(getActivity(), msg.obj.toString(), 2).show();
		}
	};
};

static String TAG = "AppDemo";
/**
 * Reads the Alipay result string: for "resultStatus={9000};memo={…}" the start index moves past
 * the 14-character "resultStatus={" and the end is at "};memo=", giving "9000". Both outcomes open
 * the order detail; 9000 toasts success and any other status toasts failure. A missing marker
 * makes substring throw, and that is only printed.
 */
private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		try {
			String ret = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				// 关闭mProgress
				closeProgress();
				BaseHelper.log(TAG, ret);
				try {
					String tradeStatus = "resultStatus={";
					int imemoStart = ret.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = ret.indexOf("};memo=");
					tradeStatus = ret.substring(imemoStart, imemoEnd);
					ResultChecker resultChecker = new ResultChecker(ret);
					int retVal = resultChecker.checkSign();
					// 1 表示验签失败
					if(retVal == 1){
						orderDialog.dismiss();
						BaseHelper.showDialog(getActivity(), "提示",getResources().getString(R.string.check_sign_failed)
								, android.R.drawable.ic_dialog_alert);
					}else{
						if(tradeStatus.equalsIgnoreCase("9000")){
							Toast.makeText(getActivity(), "支付成功", 2).show();
							Intent orderHistory = new Intent(getActivity(),  
				                    UnCompleteOrderDetail.class); 
							orderHistory.putExtra("DocID", mOder.OrderDocID);
							orderHistory.putExtra("isorderSucess", true);
							startActivity(orderHistory);
						}else{
							Toast.makeText(getActivity(), "支付失败", 2).show();
							Intent orderHistory = new Intent(getActivity(),  
				                    UnCompleteOrderDetail.class); 
							orderHistory.putExtra("DocID", mOder.OrderDocID);
							orderHistory.putExtra("isorderSucess", true);
							startActivity(orderHistory);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};

/**
 * Fills the price labels and deposit from string prices; any non-numeric price throws
 * NumberFormatException. Example: NotPayPrice 80, NowPrice 120, OriginalPrice 150 and BillRate 0.5
 * give saved 30, pay-at-store saving 70 and deposit round(0.5×120)=60, shown as "订金60元".
 */
void setPrice(DishPackges deshes,Object count){
        
        DishPackgesActivity activity = (DishPackgesActivity) getActivity();
		float cosePrice = Float.parseFloat(deshes.NotPayPrice.trim());
		float nowprice = Float.parseFloat(deshes.NowPrice.trim());
		float yuanjia = Float.parseFloat(deshes.OriginalPrice.trim());
		float biliprice = Float.parseFloat(mComMsg.BillRate);
		float daoDiansheng =yuanjia -cosePrice;
		float parePrice = 0;
		// When NotPayPrice is zero the saved amount shown is zero.
		if (cosePrice == 0) {
			parePrice = nowprice - nowprice;
		} else {
			parePrice = yuanjia - nowprice;
		}
		BigDecimal shengPrice = new BigDecimal(parePrice);
		double shengresultPrice = shengPrice.setScale(1, BigDecimal.ROUND_UP).doubleValue();
        int i=(int)(biliprice*100);
		double bili = biliprice * nowprice;
		BigDecimal bigbili = new BigDecimal(bili);
		// HALF_UP rounding to whole yuan. For prices of 50 or more the deposit is the larger of
		// this value and 50, so a rate of 0.2 on 120 gives 24 and shows "订金50元". Below 50 the full
		// price is shown, for example "订金30.0元".
		int bigIntBili = bigbili.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		mYouHui.setText("￥" + nowprice );
		mSheng.setText("￥" + parePrice);
		mPayPriceTx.setText("￥" + cosePrice);
		mYuanJia.setText("￥" + yuanjia);
		mShengprice.setText("￥" + daoDiansheng);
		if (nowprice >= 50) {
			if (bigIntBili >= 50)
				mPayPrice.setText("订金" + bigIntBili + "元");
			else
				mPayPrice.setText("订金50元");
		} else
			mPayPrice.setText("订金" + nowprice + "元");
}

}
