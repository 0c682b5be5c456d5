/*
 * Adapts Google Play in-app billing to the SdkBase channel interface. init creates an IabHelper
 * and starts its setup; the setup callback loads saved purchases from a file and sets initRes,
 * which gates purchasing, SKU queries, inventory queries, consume and activity-result forwarding.
 * Each purchase found by a purchase or inventory query is added to purchaseList and written to
 * disk, then consumed with Google Play, and it stays in the list until consume is called with a
 * matching order id. Login is local and only sets fixed placeholder values.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SkuDetailsInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.util.IabHelper;
import com.netease.ntunisdk.util.IabResult;
import com.netease.ntunisdk.util.Inventory;
import com.netease.ntunisdk.util.Purchase;
import com.netease.ntunisdk.util.SkuDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SdkGoogleplay extends SdkBase
{
	private static final String TAG = "UniSDK Googleplay";

	private boolean debugMode = false;

	/**
	 * True only after a setup callback succeeded while mHelper was still set; cleared on setup
	 * failure and whenever sdkOnResume restarts setup.
	 */
	private boolean initRes = false;

	/**
	 * True while the setup started by init is pending; sdkOnResume will not start a second setup
	 * while it is set.
	 */
	private boolean isInit = false;
	
	/**
	 * Request code for the purchase activity; its result comes back through sdkOnActivityResult to
	 * mHelper.
	 */
	private static final int RC_REQUEST = 1000001;

	private IabHelper mHelper;
	
	/**
	 * Purchases awaiting a consume call for their order; writeObject mirrors this list on disk and
	 * readObject replaces it on each successful setup.
	 */
	private List<Purchase> purchaseList;

	public SdkGoogleplay(Context actx)
	{
		super(actx);
		
		setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
	}

	@Override
	public void setDebugMode(boolean dbgMode)
	{
		debugMode = dbgMode;
	}

	////////////////////////////////////////////////////////
	@Override
	public void init(final OnFinishInitListener initListner)
	{
		Log.i(TAG, "init");
		
		// These flags are set before setup starts, so they are set even if setup later fails.
		setPropInt("FEATURE_HAS_QUERYSKUDETAILS", 1);
		setPropInt("FEATURE_HAS_QUERYORDER", 1);

		mHelper = new IabHelper(myCtx, "");

		mHelper.enableDebugLogging(debugMode);

		Log.d(TAG, "Starting setup.");
		
		// Set before startSetup so that a resume arriving during the pending setup does not launch
		// another one.
		isInit = true;

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "Setup finished.");
				// Cleared first, whatever the outcome, so that later resumes can retry setup.
				isInit = false;
				if (!result.isSuccess())
				{
				    // Oh noes, there was a problem.
				    complain("Problem setting up in-app billing: " + result);
				    initRes = false;
					// finishInit(0) is called on all three paths, so the listener cannot tell
					// success from failure; initRes holds the outcome.
					initListner.finishInit(0);
				    return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					initRes = false;
					initListner.finishInit(0);
					return;
				}
				// Saved purchases from earlier runs are loaded before the SDK is marked ready, so
				// consume and queryInventory see them.
				purchaseList = readObject();
				initRes = true;
				initListner.finishInit(0);
			}
		});
	}

	////////////////////////////////////////////////////////
	@Override
	public void sdkOnResume()
	{
        // Restarts setup when the helper exists but reports no billing service and init's setup is
        // not pending; initRes is cleared so payment calls are refused until this setup succeeds.
        if (mHelper != null && mHelper.getIInAppBillingService() == null && !isInit) {
        	initRes = false;
        	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
    		{
    			public void onIabSetupFinished(IabResult result)
    			{
    				Log.d(TAG, "sdkOnResume Setup ...");
    				if (!result.isSuccess())
    				{
    				    initRes = false;
    				    return;
    				}
    				// Have we been disposed of in the meantime? If so, quit.
    				if (mHelper == null) {
    					initRes = false;
    					return;
    				}
    				// Replaces the in-memory list with the saved copy, which writeObject keeps in
    				// step after every change.
    				purchaseList = readObject();
    				initRes = true;
    			}
    		});
        }
	}

	////////////////////////////////////////////////////////
	@Override
	public void login()
	{
		// No account dialog: fixed uid and session values are stored and login is reported as done
		// at once.
		setPropStr("UIN", "GoogleplayUid");
		setPropStr("SESSION", "GoogleplaySession");
		setPropInt("LOGIN_STAT", 1);
		
		loginDone(0);
	}

	////////////////////////////////////////////////////////
	@Override
	public String getLoginSession() {
		// Returns "not_login" when logged out, whereas getLoginUid returns an empty string.
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}
	
	@Override
	public String getLoginUid()
	{
		return hasLogin() ? getPropStr("UIN") : "";
	}

	////////////////////////////////////////////////////////
	@Override
	public void checkOrder(OrderInfo orderInfo)
	{
		Log.i(TAG, "checkOrder");
		
		if(initRes) {
			// Prefers the product id mapped to "google_play" in the order's SDK ids; if that entry
			// is missing or empty, the generic product id is used instead.
			String payCode = orderInfo.getSdkPids().get(getChannel());
			if(TextUtils.isEmpty(payCode)) {
				payCode = orderInfo.getProductId();
			}
			Log.d(TAG, "google paly checkorder, paycode:"+ payCode);
			// The order id goes along with the purchase; consume and the inventory report later
			// pair stored purchases with orders through getDeveloperPayload.
			mHelper.launchPurchaseFlow((Activity) myCtx, payCode, RC_REQUEST, new PurchaseFinishedListener(orderInfo), orderInfo.getOrderId());
		} else {
			// The tip is a string resource looked up by name at run time.
			Toast.makeText(myCtx, getNotSupportTip(), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Handles the purchase finished event from the in-app purchase manager.
     * Reports the order result through checkOrderDone.
     */
    class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    	/**
    	 * The order being paid; this listener fills in its result fields and reports it.
    	 */
    	private OrderInfo orderInfo;
    	PurchaseFinishedListener(OrderInfo orderInfo) {
    		this.orderInfo = orderInfo;
    	}
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

    		// if we were disposed of in the meantime, quit.
    		if (mHelper == null)
    			return;
    		
    		// Failure is reported as status 3, with the billing message as the error reason.
    		if (result.isFailure()) {
    			complain("Error purchasing: " + result);
    			orderInfo.setOrderStatus(3);
    			orderInfo.setOrderErrReason(result.getMessage());
    			checkOrderDone(orderInfo);
    			return;
    		}

    		Log.d(TAG, "Purchase successful.");
    		// The receipt JSON and signature are copied so the reported order carries them.
    		orderInfo.setOrderEtc(purchase.getOriginalJson());
    		orderInfo.setSignature(purchase.getSignature());
    		// Saved to memory and disk before consuming, so the purchase survives until
    		// consume(orderInfo) removes it.
    		addPurchase(purchase);
			writeObject();

			if (purchase != null) {
				Log.d(TAG, "mHelper.consumeAsync...");
				// The consume result is only logged by mConsumeFinishedListener; the order report
				// below does not wait for it.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			// Success is reported as status 2 right after consumption is requested.
			orderInfo.setOrderStatus(2);
			checkOrderDone(orderInfo);
    	}
    }

	@Override
	public void upLoadUserInfo() { }

	@Override
	public void openManager()
	{
	}

	@Override
	public String getChannel()
	{
		return getChannelSts();
	}

	@Override
	public String getSDKVersion()
	{
		return "3";
	}

	@Override
	protected String getUniSDKVersion()
	{
		return "3(4)";
	}

	// Static variant of getChannel()
	public static String getChannelSts() { return "google_play"; }

	////////////////////////////////////////////////////////
	@Override
	public void logout()
	{
	}

	@Override
	public void exit() {
		Log.d(TAG, "exit...");
		// The helper is disposed only if setup succeeded; otherwise it is kept.
		if (mHelper != null && initRes) {
			mHelper.dispose();
			mHelper = null;
		}
		if (purchaseList != null) {
			purchaseList.clear();
		}
		resetFields();
	}
	
	/**
	 * No duplicate check: a purchase found again by queryInventory is added a second time.
	 */
	private void addPurchase(Purchase newP) {
		purchaseList.add(newP);
	}

	/**
	 * Serializes the whole purchase list to the file SdkGoogleplayPurchaseOrder in the app's files
	 * directory, overwriting earlier contents; I/O errors are only printed.
	 */
	private void writeObject()
	{
		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		Log.d(TAG, "writeObject, purchase count:"+ purchaseList.size());
		try
		{
			String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath();
			File f = new File(filePath);
			if (!f.exists()) {
				UniSdkUtils.d(TAG, filePath + " not exists");
				f.mkdirs();
			}
			String fileName = filePath + File.separator + "SdkGoogleplayPurchaseOrder";
			fileOut = new FileOutputStream(fileName);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(purchaseList);
			// Forces the bytes to storage before closing, so the saved list persists even if the
			// process dies soon after.
			fileOut.getFD().sync();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally  {
			// Closing the object stream also closes the underlying file stream.
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns an empty list when the file is missing, unreadable or holds an unknown class, and
	 * never returns null, so callers can add to the result directly.
	 */
	@SuppressWarnings("unchecked")
	private List<Purchase> readObject()
	{
		List<Purchase> tmpList = new ArrayList<Purchase>();
		try
		{
			String filePath = myCtx.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "SdkGoogleplayPurchaseOrder";
			File f = new File(filePath);
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fis);
				Object o = ois.readObject();
				if (o != null) {
					// The cast matches writeObject, which writes the list that this method builds
					// as an ArrayList.
					tmpList = (ArrayList<Purchase>) o;
					Log.d(TAG, "Purchase read success");
				}
				ois.close();
			} else {
				UniSdkUtils.d(TAG, filePath + " not exists");
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// 历史订单
		Log.d(TAG, "history purchase:");
		Log.d(TAG, "Purchase Count: "+ tmpList.size());
		for (Purchase p : tmpList) {
			Log.d(TAG, "purchase:"+ p.toString());
		}

		return tmpList;
	}
	
	///////////////////////////////////////////////////////
	@Override
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results are forwarded only after a successful setup; handleActivityResult returns true
        // when it consumed the result.
        if (mHelper != null && initRes && mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
	}
	
	@Override
	public void querySkuDetails(String itemType, List<String> sku) {
		Log.d(TAG, "call querySkuDetails");
		if(initRes) {
			StringBuilder sb = new StringBuilder();
			ArrayList<String> skuList = new ArrayList<String>();
			for (String s : sku) {
				skuList.add(s);
				sb.append(" ").append(s);
			}
			Log.d(TAG, "ids:" + sb.toString());
			List<SkuDetails> list = mHelper.querySkuDetails(itemType, skuList);
			List<SkuDetailsInfo> skuDetailsInfoList = new ArrayList<SkuDetailsInfo>();
			for (SkuDetails skuDetails : list) {
				SkuDetailsInfo skuDetailsInfo = new SkuDetailsInfo(skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), skuDetails.getPrice_amount_micros(), skuDetails.getPrice_currency_code(), skuDetails.getTitle(), skuDetails.getDescription());
				Log.d(TAG, skuDetailsInfo.toString());
				skuDetailsInfoList.add(skuDetailsInfo);
			}
			querySkuDetailsDone(skuDetailsInfoList);
		} else {
			Log.e(TAG, getNotSupportTipStr());
		}
	}
	
	@Override
	public void queryInventory() {
		if(initRes) {
			Log.d(TAG, "queryInventory...");
			// Asynchronous; the result arrives in mGotInventoryListener.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {
			Log.e(TAG, getNotSupportTipStr());
		}
	}
	
	/**
	 * Stores every owned purchase, persists the list, consumes that batch in one asynchronous
	 * call, then reports every entry of purchaseList as a status-10 order.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {

        	Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
            	complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
            // consume purchases
            List<Purchase> list = inventory.getAllPurchases();
            Log.d(TAG, "Query inventory count:"+ list.size());
            for (Purchase p : list) {
            	Log.d(TAG, "Query inventory:"+ p.toString());
            	addPurchase(p);
            }
            writeObject();
			Log.d(TAG, "mHelper.consumeAsync...");
			mHelper.consumeAsync(list, mConsumeMultiFinishedListener);
			
            // Iterates the whole stored list, not just this query: one purchase saved from an
            // earlier run plus two found now gives three reports, or more if duplicates were
            // added.
            for (Purchase p : purchaseList) {
            	Log.d(TAG, "checkOrderDone inventory:"+ p.toString());
        		// The original OrderInfo is not available here, so one is rebuilt from the
        		// purchase, taking its order id from the developer payload.
        		OrderInfo orderInfo = new OrderInfo(p.getSku());
        		orderInfo.setOrderId(p.getDeveloperPayload());
        		orderInfo.setOrderEtc(p.getOriginalJson());
        		orderInfo.setSignature(p.getSignature());
        		orderInfo.setOrderStatus(10);
        		orderInfo.setOrderChannel(getChannel());
            	checkOrderDone(orderInfo);
            }
            Log.d(TAG, "Initial inventory query finished; checkOrderDone");
        }
    };
	
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome; the purchase stays in purchaseList until consume is called.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			Log.d(TAG, "Consumption finished");
			
			// Results are paired with purchases by index, and the size check keeps the log line
			// from reading past the purchase list.
			if (results != null && !results.isEmpty()) {
				for (int i = 0; i < results.size(); ++i) { 
					IabResult result = results.get(i);
					if (i < purchases.size()) {
						Log.d(TAG, String.format("query inventory consume, id:%s, sku:%s", purchases.get(i).getOrderId(), purchases.get(i).getSku()));
					}
					if (result.isSuccess()) {
		                Log.d(TAG, "Consumption successful. Provisioning.");
		            } else {
		            	complain("Error while consuming: " + result);
		            }
				}
			}
            Log.d(TAG, "End consumption flow.");
		}
	};
	
	private int getNotSupportTip() {
		// getIdentifier returns 0 when no string resource has that name.
		return myCtx.getResources().getIdentifier("not_support_google_iap", "string", myCtx.getPackageName());
	}
	
	private String getNotSupportTipStr() {
		return myCtx.getString(getNotSupportTip());
	}
	
	@Override
	public void consume(OrderInfo orderInfo) {
		if(initRes) {
			Log.d(TAG, "consume...");
			// Locks the list object so concurrent calls to consume do not remove from it at the
			// same time.
			synchronized (purchaseList) {
				List<Purchase> save = new ArrayList<Purchase>();
				for (Purchase p : purchaseList) {
					if (p.getDeveloperPayload().equals(orderInfo.getOrderId())) {
						save.add(p);
						Log.d(TAG, "consume purchase:"+ p);
					}
				}
				Log.d(TAG, "consume size:"+ save.size());
				purchaseList.removeAll(save);
				writeObject();
			}
		} else {
			Log.e(TAG, getNotSupportTipStr());
		}
    }

    /**
     * Errors are only logged; no callback or user message results.
     */
    private void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
    }

}
