/*
 * Connects the app to the in-app billing service of one of eight store vendors and reads owned
 * items and product prices from it. startSetup must run first. It tries to bind a BillingConnector
 * through a service intent. If that fails, and only for vendor 2 above a version threshold, it
 * falls back to a broadcast-based BazaarConnector. Whichever one succeeds is kept in service, and
 * if neither does, the listener gets code 3. queryInventory then fills an ApiDescriptor: it pages
 * owned purchases through queryPurchases and fetches prices through querySkuDetails, first for
 * "inapp" and then for "subs" when the service reports connected.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.util.IABReceiver;
import garberex.android.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingHelper
{
	/**
	 * Maps vendor codes 1 to 8 to a store package name, which both targets the bind intent and
	 * looks up the installed version; any other code yields an empty string.
	 */
	public static String getVendorPackageName( int vendor ) {
		switch ( vendor ) {
			case 1:
				return "com.android.vending";
			case 2:
				return "com.farsitel.bazaar";
			case 3:
				return "ir.mservices.market";
			case 4:
				return "ir.tgbs.android.iranapp";
			case 5:
				return "net.jhoobin.jhub.charkhune";
			case 6:
				return "net.jhoobin.jhub";
			case 7:
				return "com.ada.market";
			case 8:
				return "com.hrm.android.market";
		}
		return "";
	}

	/**
	 * Turns a result code into "code:text". Codes at or below -1000 index the helper table by
	 * -response - 1000, so -1003 gives index 3, "-1003:Purchase signature verification failed",
	 * and -1000 gives index 0, "0:OK". Codes 0 to 8 index the store table directly. Anything else,
	 * such as -1011 or 9, gets an Unknown label with the number.
	 */
	public static String getResponseMessage( int response )
	{
		String[] androidResponseMessages =
				"0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned"
						.split( "/" );

		String[] iabResponseMessages =
				"0:OK/-1001:Remote exception during initialization/-1002:Bad response received/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption attempt"
						.split( "/" );

		if ( response <= -1000 ) {
			int index = -response - 1000;
			if ( index >= 0 && index < iabResponseMessages.length )
				return iabResponseMessages[ index ];
			return String.valueOf( response ) + ":Unknown IAB Helper Error";
		}
		if ( response < 0 || response >= androidResponseMessages.length )
			return String.valueOf( response ) + ":Unknown";
		return androidResponseMessages[ response ];
	}

	/**
	 * Application context taken in the constructor, used for package queries, service binding and
	 * broadcasts.
	 */
	public Context context;
  public final BillingContext logger = new BillingContext( (byte)12 );

	/**
	 * Read by checkNotDisposed, which only logs a warning when it is true.
	 */
	public boolean disposed = false;

	// Service variables
	public BillingBase service;
	public short apiVersion;

	/**
	 * Key passed to PurchaseDetails.verifySignature for every owned item; items whose signature
	 * fails are left out of the inventory.
	 */
	public String publicKey = null;

	/**
	 * Creates an instance. After creation, it will not yet be ready to use. You must perform
	 * setup by calling {@link #startSetup(InventorySetupListener, int)} before using it.
	 *
	 * @param context the activity whose application context is used
	 * @param key  the public key used to verify purchase signatures
	 */
	public BillingHelper( final MainActivity context, String key )
	{
		// Only the application context of the activity is kept, not the activity itself.
		this.context = context.getApplicationContext();
		publicKey = key;
	}

	public final void checkNotDisposed() {
		if ( disposed )
			BillingContext.logWarning( "IabHelper was disposed of, so it cannot be used." );
	}

	/**
	 * Warns the user that an operation (operation) is invalid because service is not ready yet.
	 *
	 * @param operation  operation that failed because service is not ready yet
	 */
	public final void checkSetupDone(String operation ) {
		// Setup counts as done only when startSetup stored a service and that service reports
		// initialized; otherwise an error and a warning are logged, but the caller continues.
		if ( service == null || !service.initialized ) {
      BillingContext.logError( "Illegal state for operation (" + operation
                          + "): IAB helper is not set up." );
			BillingContext.logWarning( "IAB helper is not set up. Can't perform operation: " + operation );
		}
	}

	/**
	 * Consume a purchase: synchronous.
	 */
	public final void consume( PurchaseDetails itemInfo )
			throws BillingException
	{
		checkNotDisposed();
		checkSetupDone( "consume" );

		// Only "inapp" purchases can be consumed; any other type, such as "subs", fails with
		// -1010, which getResponseMessage reports as an invalid consumption attempt.
		if ( !itemInfo.type.equals( "inapp" ) )
			throw new BillingException(
					-1010,
					"Items of type '" + itemInfo.type + "' can't be consumed." );

	    service.queryPurchases( context, itemInfo );
	}

	/**
	 * Consumes the purchase on a background thread; the listener gets the result
	 * through the handler created here.
	 */
	public final void consumeAsync( final PurchaseDetails purchase, final MainActivityHolder listener )
	{
		checkNotDisposed();
		checkSetupDone( "consume" );
		// HolderWrapper receives a list, here holding just this one purchase.
		ArrayList<PurchaseDetails> purchases = new ArrayList<PurchaseDetails>();
		purchases.add( purchase );
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one.
		final Handler handler = new Handler();
    service.onError( "consume" );
    ( new Thread( new HolderWrapper( this, purchases, listener, handler, (byte) 1 ) ) ).start();
	}

	public final ApiDescriptor queryInventory( ArrayList<String> moreSkus )
			throws BillingException
	{
		checkNotDisposed();
		checkSetupDone( "queryInventory" );
		try {
			// lets the RemoteException handler below compile
			if ( false ) {
				throw (RemoteException) null;
			}
			ApiDescriptor inv = new ApiDescriptor();
			// Both maps start empty and are keyed by product id, so a later entry with the same id
			// replaces an earlier one.
			inv.skuDetails = new HashMap<>();
			inv.purchases = new HashMap<>();
			// Owned purchases are read before prices because querySkuDetails builds its request
			// from the SKUs already in inv; any non-zero step code stops the query and is thrown
			// with that code.
			int r = queryPurchases( inv, "inapp" );
			if ( r != 0 ) {
				throw new BillingException( r, "Error refreshing inventory (querying owned items)." );
			}

			r = querySkuDetails( "inapp", inv, moreSkus );
			if ( r != 0 ) {
				throw new BillingException( r, "Error refreshing inventory (querying prices of items)." );
			}

			// if subscriptions are supported, then also query for subscriptions
			if ( service.connected ) {
				r = queryPurchases( inv, "subs" );
				if ( r != 0 ) {
					throw new BillingException( r, "Error refreshing inventory (querying owned subscriptions)." );
				}

				r = querySkuDetails( "subs", inv, moreSkus );
				if ( r != 0 ) {
					throw new BillingException(r, "Error refreshing inventory (querying prices of subscriptions)." );
				}
			}

			return inv;
		}
		catch ( RemoteException e )
		{
			// Remote and JSON failures are reported as -1001 and -1002, matching the helper
			// message table.
			throw new BillingException( -1001,
					"Remote exception while refreshing inventory.", e );
		}
		catch ( JSONException e )
		{
			throw new BillingException( -1002,
					"Error parsing JSON response while refreshing inventory.", e );
		}
	}

	/**
	 * Pages through owned items of one type, sending each request the continuation token from the
	 * previous page. Each page must carry three parallel lists, where index i refers to the same
	 * purchase. A non-zero store code is returned at once, and a page missing a list gives -1002.
	 * After all pages the result is -1003 if any signature failed, else 0; verified purchases
	 * already added stay in inv either way.
	 */
	public final int queryPurchases(ApiDescriptor inv, String itemType )
			throws JSONException
	{
		context.getPackageName();
		// Query purchases
		boolean verificationFailed = false;
		String continueToken = null;
		PurchaseDetails purchase;

		do {
			Bundle ownedItems = service.fetchDetails( context.getPackageName(), itemType, continueToken );

			int response = service.getBundleResponseCode( ownedItems );
			String.valueOf( response );

			if ( response != 0 ) {
				getResponseMessage( response );
				return response;
			}

			if ( !ownedItems.containsKey( "INAPP_PURCHASE_ITEM_LIST" ) ||
					!ownedItems.containsKey( "INAPP_PURCHASE_DATA_LIST" ) ||
					!ownedItems.containsKey( "INAPP_DATA_SIGNATURE_LIST" ) )
			{
        BillingContext.logError( "Bundle returned from getPurchases() doesn't contain required fields." );
				return -1002;
			}

			ArrayList<String> ownedSkus =
					ownedItems.getStringArrayList( "INAPP_PURCHASE_ITEM_LIST" );
			ArrayList<String> purchaseDataList =
					ownedItems.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
			ArrayList<String> signatureList =
					ownedItems.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );

			// The loop runs over purchaseDataList, and the SKU and signature lists are read at the
			// same index, so they must be at least as long.
			for ( int i = 0; i < purchaseDataList.size(); ++i ) {
				String purchaseData = purchaseDataList.get( i );
				String signature = signatureList.get( i );
				String sku = ownedSkus.get( i );
				// A failed verification is logged and remembered, but the loop goes on with the
				// next item rather than stopping.
				if ( PurchaseDetails.verifySignature( publicKey, purchaseData, signature ) ) {
					purchase = new PurchaseDetails( itemType, purchaseData );

					// An empty token is only logged; the purchase is still recorded.
					if ( TextUtils.isEmpty( purchase.token ) ) {
            BillingContext.logWarning( "BUG: empty/null token!" );
					}

					// Record ownership and token
					inv.purchases.put( purchase.productId, purchase );
				}
				else {
          BillingContext.logWarning( "Purchase signature verification **FAILED**. Not adding item." );
					verificationFailed = true;
				}
			}

			// An absent or empty token ends the loop, so two pages run when the first carries a
			// token and the second does not.
			continueToken =
					ownedItems.getString( "INAPP_CONTINUATION_TOKEN" );
		} while ( !TextUtils.isEmpty( continueToken ) );

		return verificationFailed ? -1003 : 0;
	}

	/**
	 * Requests details for the owned SKUs of this type plus moreSkus, without duplicates, and
	 * stores each returned detail under its productId in inv.skuDetails.
	 */
	public final int querySkuDetails( String itemType, ApiDescriptor inv, ArrayList<String> moreSkus )
			throws JSONException
	{
		ArrayList<String> skuList = new ArrayList<String>();
		ArrayList<String> ownedSkus = new ArrayList<String>();

		for ( PurchaseDetails p : inv.purchases.values() )
			if ( p.type.equals( itemType ) )
				ownedSkus.add( p.productId );

		skuList.addAll( ownedSkus );
		// moreSkus is iterated directly, so it must not be null; for example, owned [a] with
		// moreSkus [a, b] gives skuList [a, b].
		for ( String s : moreSkus)
			if ( !skuList.contains(s ) )
				skuList.add(s );

		// With nothing to ask for, no service call is made and the result is success.
		if ( skuList.size() == 0 )
			return 0;

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList( "ITEM_ID_LIST", skuList );
		Bundle skuDetails = service.parsePurchases(querySkus, context.getPackageName(), itemType );

		// A bundle without DETAILS_LIST counts as an error: a non-zero response code is returned,
		// and a zero code is reported as -1002.
		if ( !skuDetails.containsKey( "DETAILS_LIST" ) ) {
			int response = service.getBundleResponseCode( skuDetails );
			if ( response != 0 ) {
				getResponseMessage( response );
				return response;
			}
			else {
        BillingContext.logError( "getSkuDetails() returned a bundle with neither an error nor a detail list." );
				return -1002;
			}
		}

		ArrayList<String> detailsList = skuDetails.getStringArrayList( "DETAILS_LIST" );

		// Each entry is a JSON string, and only the raw json, productId and price are kept. A
		// malformed entry throws JSONException, which queryInventory reports as -1002.
		for ( String thisResponse : detailsList ) {
			PreferenceValue d = new PreferenceValue();
			d.json = thisResponse;
			JSONObject object = new JSONObject( thisResponse );
			String productId = object.optString( "productId" );
			object.optString( "type" );
			d.price = object.optString( "price" );
			object.optString( "title" );
			object.optString( "description" );
			d.toString();
			inv.skuDetails.put( productId, d );
		}

		return 0;
	}

	/**
	 * Returns at once if a service is already set. Otherwise it first tries to bind a
	 * BillingConnector to the vendor's billing service. If no service matches the intent or
	 * binding fails, it reads the store's installed version. Only for vendor 2 above 801301 does
	 * it then register a broadcast listener, ping the store and keep a BazaarConnector. The holder
	 * wrapping the listener goes to the connection callback or to the BazaarConnector. If service
	 * is still null at the end, the listener gets result 3 immediately.
	 */
	public final void startSetup( final InventorySetupListener listener, int vendor ) {
		BillingContext logger = this.logger;

		checkNotDisposed();
		if ( service != null ) {
			BillingContext.logWarning( "IAB helper is already set up." );
			return;
		}

		PairHolder holder = new PairHolder( this, listener );
		BillingConnector connector = new BillingConnector( logger );
		connector.asyncInProgress = false;
		connector.asyncOperation = "";
		Context context = this.context;
		connector.serviceConnection = new BillingServiceConnection( connector, holder );
		// Vendors 5 and 6 keep this default action; any code outside 1 to 8 gets an empty action.
		String serviceAction = "net.jhoobin.jhub.InAppBillingService.BIND";
		switch ( vendor ) {
			case 1:
				serviceAction = "com.android.vending.billing.InAppBillingService.BIND";
				break;
			case 2:
				serviceAction = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
				break;
			case 3:
				serviceAction = "ir.mservices.market.InAppBillingService.BIND";
				break;
			case 4:
				serviceAction = "ir.tgbs.iranapps.billing.InAppBillingService.BIND";
				break;
			case 5:
			case 6:
				break;
			case 7:
				serviceAction = "com.ada.market.service.payment.BIND";
				break;
			case 8:
				serviceAction = "com.hrm.android.market.InAppBillingService.BIND";
				break;
			default:
				serviceAction = "";
				break;
		}
		Intent intent = new Intent( serviceAction );
		intent.setPackage( getVendorPackageName( vendor ) );
		// Binding is attempted only when a matching service exists, and service is set only when
		// bindService also returns true.
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices( intent, 0 );
		if ( services != null && !services.isEmpty()
				&& context.bindService( intent, connector.serviceConnection, Context.BIND_AUTO_CREATE ) ) {
			service = connector;
		}
		else {
			BazaarConnector bazaar = new BazaarConnector( context, logger, publicKey );
			try {
				// Throws NameNotFoundException when the vendor package is not installed, which
				// leaves service null.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo( getVendorPackageName( vendor ), 0 );
				// From API 28 the long version code is read and narrowed to int; older releases
				// use the int field.
				int versionCode = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode()
						: packageInfo.versionCode;
				// broadcast-based setup, only for Bazaar above version 801301
				if ( vendor == 2 && versionCode > 801301 ) {
					IabBroadcastListener broadcastListener = bazaar.broadcastListener = new IabBroadcastListener( bazaar );
					// The listener list belongs to IABReceiver, so additions take its lock.
					synchronized ( IABReceiver.lock ) {
						IABReceiver.listeners.add( broadcastListener );
					}
					Intent pingIntent = bazaar.createIntent();
					pingIntent.setAction( "com.farsitel.bazaar.ping" );
					context.sendBroadcast( pingIntent );
					// A weak reference to the holder is kept, so the BazaarConnector does not keep
					// it reachable by itself.
					bazaar.setupListenerRef = new WeakReference<>( holder );
					service = bazaar;
				}
			}
			catch ( PackageManager.NameNotFoundException e ) {
				// the vendor app is not installed
			}
		}
		// Reached on every failed path, including a vendor 2 install at or below 801301 and any
		// other vendor whose binding failed.
		if ( service == null )
			listener.onSetupFinished( new BillingResult( 3, "Billing service unavailable on device." ) );
	}
}
