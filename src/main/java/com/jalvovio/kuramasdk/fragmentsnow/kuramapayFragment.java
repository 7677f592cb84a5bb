/*
 * Shows the first entry of the shared PayTools payment list as the featured method, with the goods
 * price and any discount, and sends the remaining entries to other screens. onActivityCreated
 * wires the listeners, then initViews fills price, discount and image from payInfo and
 * paylist.get(0) and removes the entries with ids 1 and 110 from the shared list. After that,
 * "more types" pays directly with the second entry left when exactly two remain, and otherwise
 * opens the "paythirdAll" fragment, while the featured row pays with index 0. Back reports
 * CODE_CANCEL to the pay listener, if one is set, before closing.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.PurchaseType;
import com.jalvovio.kuramasdk.pays.PayPal.sbaOfficialPay;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.ResUtils;

import java.math.BigDecimal;

public class kuramapayFragment extends BaseFragment{
	
	private static String TAG = kuramapayFragment.class.getSimpleName();
	
	private View view;
	private Activity mActivity;
	private View viewLineMu;
	private ImageButton backBtn;
	private ImageButton payTypeImageButton;
	private Button btnPayMoreTypeMu;
	private Button btnPrePriceMu;
	private Button btnPayPriceSaleMu;
	private Button btnPayThirdGoodnameMu;
	private Button egNewPreSale;
	private TextView egNewBtnOnePay;
	private RelativeLayout egNewOnePay;

	private void initViews(){
		if(PayTools.getInstance().mPayInfo.get("payliststr") != null && !PayTools.getInstance().mPayInfo.get("payliststr").equals("not") && PayTools.getInstance().paylist != null && PayTools.getInstance().paylist.size() != 0){
			// The price is kept as the string from payInfo and is shown as-is with a "$" prefix.
			String pre_price = PayTools.getInstance().mPayInfo.get("pre_goods_price");
			// The featured entry is read before the removals below, so it reflects index 0 of the
			// list as it was on entry.
			PurchaseType pType = PayTools.getInstance().paylist.get(0);
			// A discount of exactly 1.0 hides the original price, the sale label and the line
			// view, and shows only the plain price.
			if(pType.getDiscount() == 1.0){
				btnPrePriceMu.setVisibility(View.INVISIBLE);
				egNewPreSale.setVisibility(View.INVISIBLE);
				viewLineMu.setVisibility(View.INVISIBLE);
				btnPayPriceSaleMu.setText( "$" +pre_price);
			}else {
				// The string price must parse as a decimal for BigDecimal, or this throws
				// NumberFormatException. For example, "9.99" times 0.75 is 7.4925, cut down to two
				// places as "7.49".
				String pre_price_sale = new BigDecimal(pre_price).multiply(BigDecimal.valueOf(pType.getDiscount())).setScale(2, BigDecimal.ROUND_DOWN).toString();
				// Whole percent by truncation: 0.75 gives 75, so the label reads "(25% OFF )".
				int pre_sale_now = (int)(pType.getDiscount()*100);
                btnPrePriceMu.setVisibility(View.VISIBLE);
                egNewPreSale.setVisibility(View.VISIBLE);
                viewLineMu.setVisibility(View.VISIBLE);
                egNewPreSale.setText("(" + (100 - pre_sale_now) + "% OFF )");
				btnPrePriceMu.setText( "$"+pre_price);
				btnPayPriceSaleMu.setText( "$" +pre_price_sale );
				btnPayThirdGoodnameMu.setText(PayTools.getInstance().mPayInfo.get("pre_goods_name"));
			}
			IntentWorkUtils.getInstance().dogetImageforUrl(pType.images, new IntentWorkUtils.EGImageCallBack() {
				@Override
				public void onResult(final Bitmap bitmap) {
					// The bitmap callback is moved onto the UI thread before the view is touched.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            FragmentActivity activity = getActivity();
                            // Skips the update once the fragment is detached, since getResources()
                            // needs an attached fragment.
                            if (isAdded() && activity != null) {
                                payTypeImageButton.setBackground(new BitmapDrawable(getResources(), bitmap));
                            }
						}
					});
				}
			});
			egNewBtnOnePay.setText(pType.getPayname());

			// -1 means the id is absent; each match is removed by index from the shared list, so
			// later screens and the click handlers below see the shorter list.
			int indexgoogle = BasicUtil.isContainsId(PayTools.getInstance().paylist, 1);
			if(indexgoogle != -1){
				PayTools.getInstance().paylist.remove(indexgoogle);
			}
			// The second lookup runs on the list after the first removal, so the index it returns
			// is already correct for the shortened list.
			int indexcard = BasicUtil.isContainsId(PayTools.getInstance().paylist, 110);
			if(indexcard != -1){
				PayTools.getInstance().paylist.remove(indexcard);
			}

		}else {
			BasicUtil.log(TAG, "not thirdpay list");
			// The failure is reported through the listener in PayTools before the host closes.
			PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_FAIL);
			context.finish();
		}
	}
	private void initListeners(){
		btnPayMoreTypeMu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With exactly two entries left, the one at index 1 is the only other choice, so
				// it is paid directly; any other size opens the full list fragment.
				if(PayTools.getInstance().paylist.size() == 2) {
					sbaOfficialPay.getInstance().officialPay(PayTools.getInstance().paylist.get(1).getTypeId()+"");
					context.finish();
				}else {
					FragsAllActivity.getInstance().createFragmentForDialog("paythirdAll");
				}
			}
		});
		egNewOnePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads index 0 of the list as it stands at click time, after the removals done in
				// initViews.
				sbaOfficialPay.getInstance().officialPay(PayTools.getInstance().paylist.get(0).getTypeId()+"");
				context.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check guards only the callback; the host closes either way.
				if(PayTools.getInstance().mPayListener != null)
					PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_CANCEL);
				context.finish();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, ResUtils.getLayoutId(context, "mulayout_fragemt_paythird"), null);
		// Must be set before the lookups below, because getViewByName resolves ids through
		// mActivity.
		mActivity = getActivity();
		backBtn  = (ImageButton)getViewByName("imgbtn_pay_choose_back_img");
		payTypeImageButton   = (ImageButton)getViewByName("imgbtn_paytype_mu");
		btnPayMoreTypeMu     = (Button)getViewByName("btn_pay_more_type_mu");
		btnPrePriceMu        = (Button)getViewByName("btn_pre_price_mu");
		btnPayPriceSaleMu    = (Button)getViewByName("btn_pay_price_sale_mu");
		btnPayThirdGoodnameMu= (Button)getViewByName("btn_pay_third_goodname_mu");
		egNewBtnOnePay = (TextView)getViewByName("eg_new_btn_one_pay");
		egNewPreSale = (Button)getViewByName("eg_new_pre__sale");
		egNewOnePay = (RelativeLayout)getViewByName("eg_new_one_pay");
		viewLineMu = getViewByName("view_line_mu");
        return view;
    }
	private View getViewByName(String camelCase) {
		// Looks the id up by resource name at run time and searches only the inflated layout.
		return view.findViewById(ResUtils.getViewId(mActivity, camelCase));
	}
	
	/**
     * establishment of listening
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached before initViews, which may close the host right away when the
		// list is unusable.
		initListeners();
		initViews();
	}
	
}
