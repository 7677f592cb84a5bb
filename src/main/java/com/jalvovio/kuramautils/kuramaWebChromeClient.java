/*
 * Handles WebView file-upload requests by launching a system chooser from the host activity with
 * startActivityForResult. The openFileChooser overloads keep the single-Uri callback here and,
 * when the host is exactly PersonalCenterActivity, also on that activity; they request
 * FILECHOOSER_RESULTCODE. onShowFileChooser stores the Uri-array callback on the activity and
 * requests REQUEST_SELECT_FILE. The chosen file reaches the page only through the callback stored
 * on the host.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalvovio.kuramasdk.activitysnow.PersonalCenterActivity;

public class kuramaWebChromeClient extends WebChromeClient {

	private ValueCallback<Uri> mUploadMessage;
	private Activity activity=null;
	/**
	 * Request codes supplied by the caller, so the host can tell which kind of chooser a result
	 * belongs to.
	 */
	private int FILECHOOSER_RESULTCODE=0,REQUEST_SELECT_FILE=0;
	
    public kuramaWebChromeClient(Activity ctx,int FILECHOOSER_RESULTCODE2,int REQUEST_SELECT_FILE2) { //构造函数
        this.activity=ctx;
        this.FILECHOOSER_RESULTCODE=FILECHOOSER_RESULTCODE2;
        this.REQUEST_SELECT_FILE=REQUEST_SELECT_FILE2;
    }
     
    // Called by the WebView to pick a file for upload
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    	// This exact-class test skips subclasses of PersonalCenterActivity, whereas
    	// onShowFileChooser uses instanceof and accepts them.
    	if(activity.getClass()==PersonalCenterActivity.class){
    		((PersonalCenterActivity)activity).mUploadMessage=uploadMsg;
    	}
    	mUploadMessage = uploadMsg;
    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    	i.addCategory(Intent.CATEGORY_OPENABLE);
    	// Each overload offers any MIME type, whatever acceptType the page gave.
    	i.setType("*/*");
    	activity.startActivityForResult(Intent.createChooser(i, ResUtils.getString(activity, "file_choose_mu")), FILECHOOSER_RESULTCODE );
    }
     
    public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
    	if(activity.getClass()==PersonalCenterActivity.class){
    		((PersonalCenterActivity)activity).mUploadMessage=uploadMsg;
    	}
    	mUploadMessage = uploadMsg; 
    	Intent i = new Intent( Intent.ACTION_GET_CONTENT); 
    	i.addCategory(Intent.CATEGORY_OPENABLE); 
    	i.setType("*/*"); 
    	activity.startActivityForResult( Intent.createChooser( i, ResUtils.getString(activity, "file_choose_mu") ), FILECHOOSER_RESULTCODE );
    } 
   
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){   
    		if(activity.getClass()==PersonalCenterActivity.class){
        		((PersonalCenterActivity)activity).mUploadMessage=uploadMsg;
        	}
        	mUploadMessage = uploadMsg;  
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
        	i.addCategory(Intent.CATEGORY_OPENABLE);  
        	i.setType("*/*");  
        	activity.startActivityForResult(Intent.createChooser(i, ResUtils.getString(activity, "file_choose_mu")), FILECHOOSER_RESULTCODE );   
    	
    }
    
    /**
     * Only a PersonalCenterActivity host receives the chosen files; any other host declines.
     */
    @Override
    public boolean  onShowFileChooser(WebView  mWebView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams  fileChooserParams) 
            { 
    	
    	if(!(activity instanceof PersonalCenterActivity)){
    		return false;
    	}
    	//处理应用内触发“文件上传”的情况
    	if(((PersonalCenterActivity)activity).uploadMessage != null)
    	{
    		((PersonalCenterActivity)activity).uploadMessage.onReceiveValue(null);
    		((PersonalCenterActivity)activity).uploadMessage = null;
    	}
    	((PersonalCenterActivity)activity).uploadMessage=filePathCallback;
        // Before this, any earlier pending array callback was answered with null, so that page
        // request is not left waiting. createIntent builds the chooser from the page's accept
        // types and selection mode.
        Intent intent = fileChooserParams.createIntent();
        try 
        { 
            activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        }
        catch  (ActivityNotFoundException e) 
        {
        	((PersonalCenterActivity)activity).uploadMessage = null;
            // With no app to handle the intent, the stored callback is dropped and a toast is
            // shown. Returning false tells the WebView this client will not answer
            // filePathCallback.
            DialogTools.showToast(activity, ResUtils.getString(activity, "file_upload_nouse_mu"));
            return false;
        }
        return true;
        } 
     

}
