/*
 * Offers a choice between the payment entry with id 1 in the shared PayTools list and the other
 * methods, which are reached through the "paythirdone" fragment. onCreateView looks up the views,
 * and onActivityCreated wires the buttons before initViews checks the list. When an id-1 entry
 * exists its image is loaded and the entry is removed from the shared list, so screens shown later
 * see the list without it; when there is none, its button and row are hidden. A missing or "not"
 * payliststr, or an empty list, reports CODE_FAIL and closes the host.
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
import android.widget.LinearLayout;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.ResUtils;

public class kuramaPayChooseFragment extends BaseFragment{
	
	private static String TAG = kuramaPayChooseFragment.class.getSimpleName();
	
	private View view;
	private Activity mActivity;

	private LinearLayout googlePayLayout;
	private Button paypalPayButton;
	private Button googlePayButton;
	private ImageButton backButton;
	private ImageButton payTypeImageButton;
	
	private View getViewByName(String camelCase) {
		// Resolves the id by name through mActivity, so mActivity must be set before any lookup.
		return view.findViewById(ResUtils.getViewId(mActivity, camelCase));
	}
	private void initViews(){
		if(PayTools.getInstance().mPayInfo.get("payliststr") != null && !PayTools.getInstance().mPayInfo.get("payliststr").equals("not") && PayTools.getInstance().paylist != null && PayTools.getInstance().paylist.size() != 0){
			// -1 means no entry with id 1 was found; any other result is used as an index into
			// paylist.
			int indexgooglepay = BasicUtil.isContainsId(PayTools.getInstance().paylist, 1);
			BasicUtil.log(TAG, "indexgooglepay-------" + (indexgooglepay));
			if(indexgooglepay == -1){
				// The button is made invisible, and its enclosing layout is set to GONE so the row
				// takes no space.
				googlePayButton.setVisibility(View.INVISIBLE);
				googlePayLayout.setVisibility(View.GONE);
			}else{
				IntentWorkUtils.getInstance().dogetImageforUrl(PayTools.getInstance().paylist.get(indexgooglepay).images, new IntentWorkUtils.EGImageCallBack() {
					@Override
					public void onResult(final Bitmap bitmap) {
						// The image callback may arrive on another thread, so the update is posted
						// to the UI thread.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
                                FragmentActivity activity = getActivity();
                                // Skips the update when the fragment is no longer attached, since
                                // getResources() needs an attached fragment.
                                if (isAdded() && activity != null) {
                                    payTypeImageButton.setBackground(new BitmapDrawable(getResources(), bitmap));
                                }
							}
						});
					}
				});
				googlePayButton.setVisibility(View.VISIBLE);
				// Removing by index changes the shared list, and this happens after the image URL
				// has been read from the entry.
				PayTools.getInstance().paylist.remove(indexgooglepay);
			}
		}else{
			BasicUtil.log(TAG, "not thirdpay list");
			PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_FAIL);
			context.finish();
		}
	}
	private void initListeners(){
		paypalPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Other methods are shown by swapping in the "paythirdone" fragment rather than
				// closing the host.
				FragsAllActivity.getInstance().createFragmentForDialog("paythirdone");
			}
		});
		googlePayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, TAG + "thirdpay ----> google pay");
				// Payment goes through PayTools, then the host closes at once.
				PayTools.getInstance().payGoogle();
				context.finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the host without calling the pay listener.
				context.finish();
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, ResUtils.getLayoutId(context, "mulayout_fragment_pay_choose"), null);
		// Must be set before the getViewByName calls below, which resolve ids through mActivity.
		mActivity = getActivity();
		googlePayButton = (Button)getViewByName("eg_new_choose_payment_google_pay_btn");
		paypalPayButton = (Button)getViewByName("eg_new_choose_payment_paypal_btn");
		backButton = (ImageButton)getViewByName("imgbtn_pay_choose_back_img");
		payTypeImageButton = (ImageButton) getViewByName("imgbtn_paytype_mu");
		googlePayLayout = (LinearLayout)getViewByName("eg_new_googlepay");
        return view;
    }
	
	/**
     * establishment of listening
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners and views both use the views found in onCreateView, which has already run.
		initListeners();
		initViews();
	}
	
}
