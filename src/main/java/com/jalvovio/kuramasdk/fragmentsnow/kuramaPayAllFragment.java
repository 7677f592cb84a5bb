/*
 * Shows every entry of the shared PayTools payment list in a ListView and starts a payment for the
 * row the user taps. onCreateView inflates the layout and looks up the list and back button, then
 * onActivityCreated wires the click handlers and fills the list. The list is filled only when the
 * payInfo value "payliststr" is present and not "not" and the list has entries; otherwise the pay
 * listener gets CODE_FAIL and the host closes. A tapped row's type id goes to sbaOfficialPay as a
 * string, and back asks FragsAllActivity for the "paythirdone" fragment.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.PurchaseType;
import com.jalvovio.kuramasdk.pays.PayPal.sbaOfficialPay;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.ResUtils;

import java.util.ArrayList;

public class kuramaPayAllFragment extends BaseFragment{
	
	private static String TAG = kuramaPayAllFragment.class.getSimpleName();
	
	private View view;
	private Activity mActivity;

	private ImageButton backBtn;
	
	private ListView lv_list_all_third_pay_mu;
	/**
	 * Holds a reference to the PayTools list object itself, so rows show whatever that shared list
	 * holds when the adapter asks.
	 */
	ArrayList<PurchaseType> purchaseList;

	private void initViews(){
		purchaseList = PayTools.getInstance().paylist;
		// The checks run left to right, so the "payliststr" null test comes before equals, and the
		// size test only runs once the list is known to be non-null.
		if(PayTools.getInstance().mPayInfo.get("payliststr") != null && !PayTools.getInstance().mPayInfo.get("payliststr").equals("not") && purchaseList != null && purchaseList.size() != 0){
			lv_list_all_third_pay_mu.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					// A fresh row is inflated on every call instead of reusing convertView, so
					// every call also starts its own image request.
					View rootView = View.inflate(context, ResUtils.getLayoutId(context,"gugeitems_pay_type"), null);
					final ImageView imgbtn_paytype_mu = (ImageView) rootView.findViewById(ResUtils.getViewId(context, "imgbtn_paytype_mu"));
					final ImageView imgbtn_paytype_sale_mu = (ImageView) rootView.findViewById(ResUtils.getViewId(context, "imgbtn_paytype_sale_mu"));
					final TextView eg_new_btn_one_pay = (TextView)rootView.findViewById(ResUtils.getViewId(context, "eg_new_btn_one_pay"));
					final TextView tv_sale_now_mu = (TextView)rootView.findViewById(ResUtils.getViewId(context, "tv_sale_now_mu"));
				
					PurchaseType pType = purchaseList.get(position);
					// A discount of exactly 1.0 hides the sale badge and text; any other value
					// shows them.
					if(pType.getDiscount() == 1.0){
						tv_sale_now_mu.setVisibility(View.INVISIBLE);
						imgbtn_paytype_sale_mu.setVisibility(View.INVISIBLE);
					}else{
						tv_sale_now_mu.setVisibility(View.VISIBLE);
						imgbtn_paytype_sale_mu.setVisibility(View.VISIBLE);
						// The factor is turned into whole percent off by truncation: 0.75 gives
						// (int)75, and 100 - 75 prints "25% OFF".
						tv_sale_now_mu.setText(100-(int)(pType.getDiscount()*100)+ "% OFF");
					}
					IntentWorkUtils.getInstance().dogetImageforUrl(pType.images, new IntentWorkUtils.EGImageCallBack() {
						@Override
						public void onResult(final Bitmap bitmap) {
							// The bitmap is applied on the UI thread because the callback may
							// arrive on another thread.
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    FragmentActivity activity = getActivity();
                                    // The image can arrive after the fragment is detached, for
                                    // example once the host has finished, and getResources() needs
                                    // an attached fragment.
                                    if (isAdded() && activity != null) {
                                        imgbtn_paytype_mu.setBackground(new BitmapDrawable(getResources(), bitmap));
                                    }
								}
							});
						}
					});
					eg_new_btn_one_pay.setText(pType.getPayname());
					return rootView;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					// Matches the size of the shared list, so rows and positions follow any change
					// made to that list elsewhere.
					return purchaseList.size();
				}
			});
			
		}else {
			BasicUtil.log(TAG, "not thirdpay list");
			// The failure goes to the listener held in PayTools before the host closes.
			PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_FAIL);
			context.finish();
		}
	}
	private void initListeners(){
		lv_list_all_third_pay_mu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BasicUtil.log(TAG, "onItemClick-------------------------");
				// Reads the same list object the adapter shows, so the tapped position maps to the
				// row the user saw.
				sbaOfficialPay.getInstance().officialPay(PayTools.getInstance().paylist.get(position).getTypeId()+"");
				context.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps this screen for the "paythirdone" fragment instead of closing the host.
				FragsAllActivity.getInstance().createFragmentForDialog("paythirdone");
			}
		});
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, ResUtils.getLayoutId(context, "mulayout_fragment_pay_all_chose_types"), null);
		// mActivity has to be set before the lookups below, because getViewByName resolves ids
		// through it.
		mActivity = getActivity();
		backBtn = (ImageButton)getViewByName("imgbtn_pay_choose_back_img");
		lv_list_all_third_pay_mu = (ListView)getViewByName("lv_list_all_third_pay_mu");
		
        return view;
    }

	/**
	 * Turns a resource name into an id at run time with ResUtils and finds that view inside the
	 * inflated layout.
	 */
	private View getViewByName(String camelCase) {
		return view.findViewById(ResUtils.getViewId(mActivity, camelCase));
	}
	/**
     * establishment of listening
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both calls use the views found in onCreateView, which runs before this method.
		initListeners();
		initViews();
	}
	
}
