/*
 * Turns client actions and server acknowledgements into binary frames for a server that handles
 * sign-up, calls, chat, SMS, groups, channels and live streams. Each public builder fills a
 * protobuf message and wraps it in a version-1 envelope. Requests usually also carry a common
 * header holding AppConfig.mobileNumber, the client id "iamlive-Android" and a transaction id,
 * while most responses set the transaction id, mobile number and a return code directly. The
 * envelope then goes to one of three constructRequest overloads, which prepend a 10-byte header
 * whose protocol id (0, 2 or 3) depends on the envelope family. Some builders also read or change
 * shared state: they hash passwords according to the stored setting setings_needupdatedpassword,
 * read app details from a database cursor, store outgoing chats and SMS locally, or queue
 * GroupEvent entries on GroupActivityNotifier.notifications.
 */
package com.calbelia.googleproto;

import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.ca.wrapper.CSClient;
import com.calbelia.db.ContactDirectory;
import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.model.GroupEvent;
import com.calbelia.notify.GroupActivityNotifier;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.MediaUtils;
import com.calbelia.util.SequenceCounter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no instance fields of its own. The builders take their shared inputs from statics such
 * as AppConfig, ContactDirectory, TransactionIds and SequenceCounter, and each call returns a new
 * stream. The bytes produced therefore depend on what those statics hold at the moment of the
 * call, not on anything kept in the Encoder instance. Protobuf setters reject null, so
 * AppConfig.mobileNumber and any other static that a builder copies into a field must be set
 * before that builder runs.
 */
public class Encoder {
	
	/**
	 * Wraps a list as an Iterable for addAll calls.
	 */
	private class PhoneNumberIterable<T> implements Iterable<T>
	{
		/**
		 * Holds the caller's list reference as given, not a copy, so addAll sees whatever the list
		 * holds at the moment it walks it.
		 */
		private List<T> list;

		public PhoneNumberIterable(List<T> list)
		{			
			this.list = list;
		}

		@Override
		public Iterator<T> iterator()
		{
			// Each call returns a new iterator over the wrapped list, so the wrapper can be walked
			// more than once without being rebuilt.
			return list.iterator();
		}
	}

	/**
	 * Builds the sign-up request. The password is not sent as typed: the mobile number is put in
	 * front of it and the result is hashed with SHA-256 in hex. Mobile "9876543210" with password
	 * "abc" therefore sends sha256Hex("9876543210abc"). Unlike LoginReq, this method does not read
	 * setings_needupdatedpassword, so sign-up uses this combined form whatever that setting holds.
	 * App details are attached from the first row of the app-details table when at least one of
	 * its four columns is non-empty.
	 */
	public ByteArrayOutputStream SignupReq(String pass, String mobilenumber,
			String brandpin, boolean needotp) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		// The transaction id is drawn from TransactionIds at build time. The caller has no way to
		// choose it in this method.
		hdrs.setUllTransId(TransactionIds.nextId());

		// Concatenation happens before hashing. Dropping the number or reversing the order would
		// give a different digest from the one the login path computes in mode 2.
		pass = mobilenumber + pass;
		pass = MediaUtils.sha256Hex(pass);
		IamLiveProto.signUpReq.Builder signupreq = IamLiveProto.signUpReq
				.newBuilder();
		signupreq.setStHdrs(hdrs.build());
		signupreq.setSPassHash(pass);
		// The authorization field is set to a fixed literal. It does not come from the user, the
		// settings or the cursor.
		signupreq.setSAuthorization("authorization");
		signupreq.setSSendOtp(needotp);
		signupreq.setSBrandPin(brandpin);
		// The OS name is fixed to E_ANDROID, as in the other builders in this class that send one.
		signupreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

		// Only the first row of the app-details cursor is read. When the table is empty, getCount
		// is 0, no block is built and the request goes out without app details. The cursor is
		// closed after the check whether or not a row was found.
		Cursor appdetails = ContactDirectory.getAppDetailsCursor();
		if (appdetails.getCount() > 0) {
			// A newly returned cursor sits before its first row, so moveToNext is needed to land
			// on row 0 before getString can read any column.
			appdetails.moveToNext();
			AppConfig.logger.info("app details available.setting app details in signup");
			// The appDetails builder is filled from the cursor row before the emptiness check
			// below, so a builder may be filled and then dropped.
			IamliveCommonClientServerMessage.appDetails.Builder appDtls = IamliveCommonClientServerMessage.appDetails.newBuilder();
			appDtls.setSAppName(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname")));
			appDtls.setSCustomerId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid")));
			appDtls.setSAppId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid")));
			appDtls.setSAppSecret(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete")));

			// The same four columns are read a second time into plain strings, and only these
			// copies are used for the emptiness check.
			String app_name = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname"));
			String customer_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid"));
			String app_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid"));
			String app_secret  = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete"));
			
			// The block is attached when any one of the four columns is non-empty. A row with all
			// four empty is treated the same as no row at all. For example, a row holding only an
			// app id still attaches the block, and the other three fields are sent empty.
			if (!app_name.equals("") || !app_id.equals("") || !customer_id.equals("") || !app_secret.equals("")) {
				signupreq.setSAppDetails(appDtls);
			}			
		}
		// Closing here covers both the empty and the filled branch.
		appdetails.close();
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		// The envelope version is set to 1, the same value the other builders here use.
		msg.setUVersion(1);
		msg.setStSignUpReq(signupreq.build());

		// This call selects the IamLiveProto overload of constructRequest, which writes protocol
		// id 0 and the number of E_SIGNUP_RQT into the frame header.
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SIGNUP_RQT);
	}	

	/**
	 * Builds the login request and also changes shared state. It saves the push token under
	 * setings_fcmid and copies the foreground flag into AppConfig.presenceNotUpdate. How the
	 * password is transformed depends on setings_needupdatedpassword. The device id falls back
	 * through several sources until one is non-empty. App details are attached from the first
	 * database row, but the secret is sent blank.
	 */
	public ByteArrayOutputStream LoginReq(String pass, String mobilenumber,
			String devicetoken,String brandpin) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		// The token is written to settings before any part of the request is built, so it stays
		// saved even if a later step throws.
		ContactDirectory.saveSetting("setings_fcmid", devicetoken);
		
		// the stored setting decides whether the password is hashed alone or together with the number
		if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==1) {
			// Setting value 1 hashes the password on its own, so "abc" becomes sha256Hex("abc").
			pass = MediaUtils.sha256Hex(pass);
		}else if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==2) {
			// Setting value 2 puts the mobile number first, as sign-up does: number "9876543210"
			// and password "abc" give sha256Hex("9876543210abc"). Any value other than 1 or 2
			// leaves pass exactly as it was passed in.
			pass = mobilenumber + pass;
			pass = MediaUtils.sha256Hex(pass);
		}

		IamLiveProto.loginReq.Builder loginreq = IamLiveProto.loginReq
				.newBuilder();
		loginreq.setStHdrs(hdrs.build());
		// The hash field receives whatever the branch above produced. That is the raw password
		// when the setting is neither 1 nor 2.
		loginreq.setSPassHash(pass);
		loginreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);
		// The OS version string is read from Build.VERSION.RELEASE at call time.
		loginreq.setSOSVersion(Build.VERSION.RELEASE);
		loginreq.setSPushDevToken(devicetoken);

		// The brand pin in this request is a fixed literal. It is not read from settings or
		// AppConfig.
		loginreq.setSBrandPin("54054");
		// The app name comes from the static IAmLiveDataProvider.appName, so that field must be
		// set before login is built.
		loginreq.setSAppName(IAmLiveDataProvider.appName);

		// getPackageInfo throws when the package is not found. The catch only prints the stack
		// trace, so the request is still built, just without an app version field.
		try {
			// The package info is looked up once for this log line and again for the field below.
			// Both lookups sit inside the same try block.
			AppConfig.logger.info("App Version:"+ CACommonService.context.getPackageManager() .getPackageInfo( CACommonService.context.getPackageName(), 0).versionName);

			loginreq.setSAppVersion(CACommonService.context.getPackageManager() .getPackageInfo(CACommonService.context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loginreq.setSSdkVersion(CSClient.getVersion());

		// The device id starts from Settings.Secure.ANDROID_ID. Each step below replaces a null or
		// empty value with the next source: Build.FINGERPRINT, then Build.HARDWARE, and last the
		// password value computed above.
		String uniqueID = Settings.Secure.getString(
				CACommonService.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Null is folded into the empty string first, so the next check can call equals without a
		// null test.
		if (uniqueID == null)
			uniqueID = "";

		if (uniqueID.equals(""))
			uniqueID = Build.FINGERPRINT;

		if (uniqueID == null || uniqueID.equals(""))
			uniqueID = Build.HARDWARE;

		// Reaching this fallback means the device id in this request is the same string as the
		// password field: the hash when the setting is 1 or 2, otherwise the raw password.
		if (uniqueID == null || uniqueID.equals(""))
			uniqueID = pass;
		
		
		// The id chosen by the fallback chain is written to the log.
		AppConfig.logger.info("uniqueid:"+ uniqueID);
		
		loginreq.setSDeviceId(uniqueID);
		
		AppConfig.logger.info("isappforeground while login:" + AppConfig.isAppForeground);
		
		// The foreground flag sets both the request field and the shared
		// AppConfig.presenceNotUpdate. A login built while the app is in the background leaves
		// presenceNotUpdate true for any other code that reads it afterwards.
		if (AppConfig.isAppForeground) {
			AppConfig.presenceNotUpdate = false;
			loginreq.setSPresenceNotUpdate(false);
		} else {
			AppConfig.presenceNotUpdate = true;
			loginreq.setSPresenceNotUpdate(true);
		}		
		
        // Follows the same first-row rule as SignupReq with one difference. The stored secret
        // column still counts toward deciding whether the block is attached, but the secret sent
        // in the block is the empty string.
        Cursor appdetails = ContactDirectory.getAppDetailsCursor();
        if (appdetails.getCount() > 0) {  
        	appdetails.moveToNext();
        	AppConfig.logger.info("app details available.setting app details in login");
        	String app_name = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname"));
        	String customer_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid"));
        	String app_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid"));
        	String app_secret  = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete"));
        	IamliveCommonClientServerMessage.appDetails.Builder appDtls = IamliveCommonClientServerMessage.appDetails.newBuilder();
			appDtls.setSAppName(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname")));
			appDtls.setSCustomerId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid")));
			appDtls.setSAppId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid")));
			// The secret is blanked here even when the database row holds one.
			appDtls.setSAppSecret("");
			// If the secret column is the only non-empty one, the block is still attached, and all
			// four of its fields are then empty.
			if (!app_name.equals("") || !app_id.equals("") || !customer_id.equals("") || !app_secret.equals("")) {
				loginreq.setSAppDetails(appDtls);
			}
		}
		appdetails.close();
		
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		// Login goes in the login slot of the envelope and is tagged E_LOGIN_RQT in the frame
		// header.
		msg.setStLoginReq(loginreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_LOGIN_RQT);
	}	

	/**
	 * Builds the activation-code request for the number passed in. That number goes into the
	 * header, so this method does not depend on AppConfig.mobileNumber. The code and brand pin
	 * come from the caller, and app details follow the same first-row, any-field-filled rule as
	 * SignupReq, including the stored secret.
	 */
	public ByteArrayOutputStream sendActivationReq(String mobilenumber,
			String code,String brandpin) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.activateReq.Builder actreq = IamLiveProto.activateReq
				.newBuilder();
		actreq.setStHdrs(hdrs.build());
		// The activation code is sent as a plain string. It is not hashed, trimmed or checked.
		actreq.setSActCode(code);
		actreq.setSBrandPin(brandpin);
		actreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);
		
		// Same cursor handling as SignupReq: first row only, and the cursor is closed afterwards.
		Cursor appdetails = ContactDirectory.getAppDetailsCursor();
        if (appdetails.getCount() > 0) {  
        	appdetails.moveToNext();
        	AppConfig.logger.info("app details available.setting app details");
        	IamliveCommonClientServerMessage.appDetails.Builder appDtls = IamliveCommonClientServerMessage.appDetails.newBuilder();
        	appDtls.setSAppName(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname")));
        	appDtls.setSCustomerId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid")));
        	appDtls.setSAppId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid")));
        	appDtls.setSAppSecret(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete")));
			
        	String app_name = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname"));
        	String customer_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid"));
        	String app_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid"));
        	String app_secret  = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete"));
			// Attached when at least one of the four stored columns is non-empty.
			if (!app_name.equals("") || !app_id.equals("") || !customer_id.equals("") || !app_secret.equals("")) {
				actreq.setSAppDetails(appDtls);
			}
		}
		appdetails.close();
		
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStActivateReq(actreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_ACTIVATE_RQT);
	}

	/**
	 * Builds a resend-activation-code request. checkcall is copied into the BIsCall field. The
	 * header uses AppConfig.mobileNumber rather than a parameter, so the number must already be
	 * stored there. The password field is rebuilt from a stored value instead of user input.
	 */
	public ByteArrayOutputStream reSendActivationCodeReq(boolean checkcall) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.reSendActivationCodeReq.Builder resendactreq = IamLiveProto.reSendActivationCodeReq
				.newBuilder();
		resendactreq.setStHdrs(hdrs.build());
		// The flag is copied unchanged. The method does not choose between delivery channels
		// itself.
		resendactreq.setBIsCall(checkcall);

		// App details are handled the same way as in SignupReq: first row only, attached when any
		// column is non-empty.
		Cursor appdetails = ContactDirectory.getAppDetailsCursor();
		if (appdetails.getCount() > 0) {
			appdetails.moveToNext();
			AppConfig.logger.info("app details available.setting app details");
			IamliveCommonClientServerMessage.appDetails.Builder appDtls = IamliveCommonClientServerMessage.appDetails
					.newBuilder();
			appDtls.setSAppName(appdetails.getString(appdetails
					.getColumnIndexOrThrow("appdetailsappname")));
			appDtls.setSCustomerId(appdetails.getString(appdetails
					.getColumnIndexOrThrow("appdetailscustomerid")));
			appDtls.setSAppId(appdetails.getString(appdetails
					.getColumnIndexOrThrow("appdetailsappid")));
			appDtls.setSAppSecret(appdetails.getString(appdetails
					.getColumnIndexOrThrow("appdetailsappsecrete")));
			
			String  app_name =appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname"));
			String  customer_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid"));
			String  app_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid"));
			String  app_secret  = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete"));
			
			if (!app_name.equals("")|| !app_id.equals("")|| !customer_id.equals("") || !app_secret.equals("")) {
				resendactreq.setSAppDetails(appDtls);
			}
		}
		appdetails.close();
		// The value to hash is the stored setting setings_randomid. Mode 1 hashes it alone, mode 2
		// hashes AppConfig.mobileNumber followed by it, and any other mode sends it unchanged.
		String pass = ContactDirectory
				.getSetting("setings_randomid");
		if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==1) {
			pass = MediaUtils.sha256Hex(pass);
		}else if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==2) {
			// The number comes first and the stored value second, matching the combined form used
			// by SignupReq and LoginReq.
			pass = MediaUtils.sha256Hex(AppConfig.mobileNumber + pass);
		}
		resendactreq.setSPassHash(pass);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStReSendActivationCodeReq(resendactreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_RESEND_ACTIVATION_CODE_RQT);
	}

	/**
	 * Builds a request naming one device id to remove. The id is passed through unchanged, and no
	 * settings or local tables are touched.
	 */
	public ByteArrayOutputStream deleteDeviceReq(String deviceid) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.deleteDeviceReq.Builder deletereq = IamLiveProto.deleteDeviceReq.newBuilder();
		deletereq.setStHdrs(hdrs.build());
		// The device id comes from the caller. The header's mobile number comes from AppConfig.
		deletereq.setSDeviceId(deviceid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDeleteDeviceReq(deletereq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DELETE_DEVICE_RQT);
	}

	/**
	 * Builds the logout request. pushenable is copied straight into the push-enable field. No
	 * settings, cursors or shared flags are read or changed here.
	 */
	public ByteArrayOutputStream logoutReq(boolean pushenable) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.logoutReq.Builder logoutReq = IamLiveProto.logoutReq
				.newBuilder();
		logoutReq.setStHdrs(hdrs.build());
		logoutReq.setSPushEnable(pushenable);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStLogoutReq(logoutReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_LOGOUT_RQT);
	}

	/**
	 * Carries one DTMF string for an ongoing call, identified by the destination number and the
	 * call id. The digit is typed as a String, and the method does not check its length or content
	 * before sending it.
	 */
	public ByteArrayOutputStream sendDtmfToneInCallReq(String stDstNumber,
			String scallid, String sdtmfdigit) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.sendDtmfToneInCallReq.Builder sendDtmfToneInCallReq = IamLiveProto.sendDtmfToneInCallReq
				.newBuilder();

		sendDtmfToneInCallReq.setStHdrs(hdrs.build());
		sendDtmfToneInCallReq.setSDstNumber(stDstNumber);
		sendDtmfToneInCallReq.setSCallId(scallid);
		sendDtmfToneInCallReq.setSDtmfDigit(sdtmfdigit);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStSendDtmfToneInCallReq(sendDtmfToneInCallReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SEND_DTMF_TONE_IN_CALL_RQT);
	}

	/**
	 * Builds a streaming-extension frame, so constructRequest writes protocol id 3 instead of 0.
	 * The candidates are added in list order. An empty list yields a request with no candidates,
	 * and the stream id and direction are still set.
	 */
	public ByteArrayOutputStream sendIceCandidatesInStreamReq(
			String sstreamid, List<String> sicecandidates,
			IamliveCommonMessage.sendDirection msgDir) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq.Builder sendIceCandidatesInStreamReq = IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq
				.newBuilder();
		
		sendIceCandidatesInStreamReq.setStHdrs(hdrs.build());
		sendIceCandidatesInStreamReq.setSStreamID(sstreamid);
		// Protobuf addAll copies the elements into the builder at this point, so later changes to
		// the caller's list do not reach the message. It also rejects a null element.
		sendIceCandidatesInStreamReq.addAllSIceCandidates(sicecandidates);
		// The direction enum is passed through as given.
		sendIceCandidatesInStreamReq.setSDirection(msgDir);

		// The streaming envelope is a different type from IamLiveProto.msg, which is how overload
		// resolution picks the protocol-3 constructRequest.
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg = IamliveStreamingExtensionMessage.streamingExtensionMsg
				.newBuilder();
		
		msg.setUVersion(1);
		msg.setStSendIceCandidatesInStreamReq(sendIceCandidatesInStreamReq.build());

		return constructRequest(
				msg.build(),
				IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RQT);
	}

	/**
	 * Sends the same candidate payload as the stream variant, but through the IamLiveProto
	 * envelope with protocol id 0. It is keyed by destination number rather than stream id, and no
	 * call id is set.
	 */
	public ByteArrayOutputStream sendIceCandidatesInCallReq(String stDstNumber,
			List<String> sicecandidates, IamliveCommonMessage.sendDirection msgDir) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.sendIceCandidatesInCallReq.Builder sendIceCandidatesInCallReq = IamLiveProto.sendIceCandidatesInCallReq
				.newBuilder();
		sendIceCandidatesInCallReq.setStHdrs(hdrs.build());
		sendIceCandidatesInCallReq.setSDstNumber(stDstNumber);
		sendIceCandidatesInCallReq.addAllSIceCandidates(sicecandidates);
		sendIceCandidatesInCallReq.setSDirection(msgDir);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();

		msg.setUVersion(1);
		msg.setStSendIceCandidatesInCallReq(sendIceCandidatesInCallReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_CALL_RQT);
	}

	/**
	 * Acknowledgement with a fixed E_200_OK. As a response it has no commHdrs header: the
	 * transaction id, mobile number and destination sit directly on the message. The transaction
	 * id is newly drawn, not echoed from the request being answered.
	 */
	public ByteArrayOutputStream sendIceCandidatesInCallRes(String stDstNumber) {
		IamLiveProto.sendIceCandidatesInCallRes.Builder sendIceCandidatesInCallRes = IamLiveProto.sendIceCandidatesInCallRes
				.newBuilder();
		sendIceCandidatesInCallRes.setUllTransId(TransactionIds.nextId());
		sendIceCandidatesInCallRes
				.setSMobNu(AppConfig.mobileNumber);
		sendIceCandidatesInCallRes.setSDstNumber(stDstNumber);
		sendIceCandidatesInCallRes
				.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStSendIceCandidatesInCallRes(sendIceCandidatesInCallRes.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_CALL_RSP);
	}

	/**
	 * Builds an add-numbers request in which the count, the number list and the contact-type list
	 * all derive from phoneNumbers, so the three stay the same length.
	 */
	public ByteArrayOutputStream sendAddNumberReq(List<String> phoneNumbers,int type) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.addNumReq.Builder addNumReq = IamLiveProto.addNumReq.newBuilder();
		addNumReq.setStHdrs(hdrs.build());
		// The count is taken from the list size. An empty list sends a count of 0, no numbers and
		// an empty type list.
		addNumReq.setUCount(phoneNumbers.size());
		// The list is wrapped in PhoneNumberIterable and handed to addAll, which copies its
		// elements in order.
		addNumReq.addAllSPhoneNums(new PhoneNumberIterable<String>(phoneNumbers));
		// one contact type per number: 0 marks phone contacts, anything else custom contacts
		List<IamLiveProto.contactType> list = new ArrayList<IamLiveProto.contactType>();
		// For three numbers and type 0 the list becomes three E_PHONE_CONTACT entries. With type 2
		// or -1 it holds three E_CUSTOM_CONTACT entries. The loop variable only counts; the
		// numbers themselves do not affect which type is chosen.
		if (type == 0) {
			for (String p :  phoneNumbers) {
				list.add(IamLiveProto.contactType.E_PHONE_CONTACT);
			}
			// The type list is added after the numbers, so entry i in the type list lines up with
			// entry i in the number list.
			addNumReq.addAllStContactTypes(list);
		}else {
			for (String p :  phoneNumbers) {
				list.add(IamLiveProto.contactType.E_CUSTOM_CONTACT);
			}
			addNumReq.addAllStContactTypes(list);
		}
		

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStAddNumReq(addNumReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_ADD_NUM_RQT);
	}

	/**
	 * Asks the server about the given numbers. Like sendAddNumberReq it sends the list size as the
	 * count. It reads the brand pin stored under setings_brandpin instead of taking one as a
	 * parameter, so that setting must hold a non-null value.
	 */
	public ByteArrayOutputStream isAppContactReq(List<String> phoneNumbers) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.isAppContactReq.Builder isAppReq = IamLiveProto.isAppContactReq.newBuilder();
		isAppReq.setStHdrs(hdrs.build());
		// Count and list both come from phoneNumbers, so they agree. An empty list gives a count
		// of 0.
		isAppReq.setUCount(phoneNumbers.size());

		isAppReq.addAllSPhoneNums(new PhoneNumberIterable<String>(phoneNumbers));
		
		// The brand pin is read from settings at build time. A value changed later does not affect
		// frames already built.
		isAppReq.setSBrandPin(ContactDirectory.getSetting("setings_brandpin"));

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsAppContactReq(isAppReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_APP_CONTACT_RQT);
	}

	/**
	 * Builds a request that carries only the common header and no other fields.
	 */
	public ByteArrayOutputStream getContactsReq() {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.nextId());

		IamLiveProto.getContactsReq.Builder getContactReq = IamLiveProto.getContactsReq.newBuilder();
		getContactReq.setStHdrs(hdrs.build());
		

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetContactsReq(getContactReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_CONTACTS_RQT);
	}

	/*
	 * Encoder class instantiates calls for all communication with server
	 */
    public ByteArrayOutputStream deleteNumReq(String phoneNumbers) {

        // Every request opens with the same header: the mobile number from AppConfig, the fixed
        // client id "iamlive-Android" and a transaction id. AppConfig.mobileNumber must be set
        // before any encoder call, because a null value makes the setter throw.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // Each call to nextId draws a new id, so building the same request twice yields
        // two different ids.
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.deleteNumReq.Builder deleteNumReqBuilder = IamLiveProto.deleteNumReq.newBuilder();
        deleteNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        // The phone numbers travel as a single string field, unlike sendAddNumberReq, which sends
        // a list. How several numbers are separated inside it is up to the caller.
        deleteNumReqBuilder.setSPhoneNums(phoneNumbers);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStDeleteNumReq(deleteNumReqBuilder.build());

        // The IamLiveProto overload frames this with protocol id 0.
        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_DELETE_NUM_RQT);
    }
    /**
     * Acknowledges pending notifications with E_200_OK. It names no particular notification, only
     * the sender's mobile number and a newly drawn transaction id.
     */
    public ByteArrayOutputStream userPendingNotificationsRes() {

        IamLiveProto.userPendingNotificationsRes.Builder userPendingNotificationsResBuilder = IamLiveProto.userPendingNotificationsRes.newBuilder();
        userPendingNotificationsResBuilder.setUllTransId(TransactionIds.nextId());
        userPendingNotificationsResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userPendingNotificationsResBuilder.setSMobNu(AppConfig.mobileNumber);


        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStUserPendingNotificationsRes(userPendingNotificationsResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_USER_PENDING_NOTIFICATIONS_RSP);
    }
    
    /**
     * Asks for pending notifications of the one type passed in. The enum value is copied unchanged
     * into the request.
     */
    public ByteArrayOutputStream getMyPendingNotificationsReq(IamLiveProto.pendingNotificationType sPendingNotificationType) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.getMyPendingNotificationsReq.Builder getMyPendingNotificationsReqBuilder = IamLiveProto.getMyPendingNotificationsReq.newBuilder();
        getMyPendingNotificationsReqBuilder.setStHdrs(commHdrsBuilder.build());
        getMyPendingNotificationsReqBuilder.setSPendingNotificationType(sPendingNotificationType);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStGetMyPendingNotificationsReq(getMyPendingNotificationsReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_GET_MY_PENDING_NOTIFICATIONS_RQT);
    }
    /**
     * Builds a profile update from a name, a status message and a picture id. The profile is set
     * from its builder, which protobuf builds at that point, so all three strings must be non-null
     * or the setters throw.
     */
    public ByteArrayOutputStream setProfileReq(String name, String statusMsg, String presencePicId) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        // The log records the mobile number read from AppConfig just before it goes into the
        // header.
        AppConfig.logger.info("set profile test:"+AppConfig.mobileNumber);
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.setProfileReq.Builder setProfileReqBuilder = IamLiveProto.setProfileReq.newBuilder();
        setProfileReqBuilder.setStHdrs(commHdrsBuilder.build());

        IamliveCommonMessage.sProfile.Builder sprofileBuilder = IamliveCommonMessage.sProfile.newBuilder();
        sprofileBuilder.setSUserName(name);
        sprofileBuilder.setSPresenceStatusMsg(statusMsg);
        sprofileBuilder.setSProfilePicId(presencePicId);

        // The nested profile builder is passed directly. The setter builds it, so edits to
        // sprofileBuilder after this line do not change the request.
        setProfileReqBuilder.setStProfile(sprofileBuilder);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSetProfileReq(setProfileReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SET_PROFILE_RQT);
    }

    /**
     * Fetches one user's profile. The transaction id comes from the caller instead of
     * TransactionIds, so the header carries whatever id the caller hands over.
     */
    public ByteArrayOutputStream getProfileReq(String phoneNumber,long transaction_id) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(transaction_id);

        IamLiveProto.getProfileReq.Builder getProfileReqBuilder = IamLiveProto.getProfileReq.newBuilder();
        getProfileReqBuilder.setStHdrs(commHdrsBuilder.build());
        // The number whose profile is wanted goes in the request body. The header still names the
        // sender from AppConfig.
        getProfileReqBuilder.setSMobNum(phoneNumber);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStGetProfileReq(getProfileReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_GET_PROFILE_RQT);
    }

    /**
     * Builds the start-call request. It sends the SDP, call type, call id, recording flag,
     * from-number, context and location, plus the brand pin and the OS type. Every String argument
     * goes into a protobuf setter, so none of them may be null.
     */
    public ByteArrayOutputStream callStartReq(String dstMobileNumber, IamliveCommonClientServerMessage.callType callType,String callId, String sdp,String brand_pin,boolean sBisRecording, String sFromNumber, String sCallContext, String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.callStartReq.Builder callStartReqBuilder = IamLiveProto.callStartReq.newBuilder();
        callStartReqBuilder.setStHdrs(commHdrsBuilder.build());
        callStartReqBuilder.setSDstMobNu(dstMobileNumber);
        callStartReqBuilder.setStCallType(callType);
        callStartReqBuilder.setSCallId(callId);
        callStartReqBuilder.setSSdp(sdp);
        // The recording flag is copied as given. This method does not look up any setting for it.
        callStartReqBuilder.setBIsRecording(sBisRecording);
        callStartReqBuilder.setSFromNumber(sFromNumber);
        callStartReqBuilder.setSCallContext(sCallContext);
        callStartReqBuilder.setSLocation(sLocation);
        // The brand pin comes from the caller here, whereas the incoming-call builders read
        // AppConfig.brandPin.
        callStartReqBuilder.setSBrandPin(brand_pin);
        callStartReqBuilder.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallStartReq(callStartReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_START_RQT);
    }
    
    /**
     * Ends an outgoing call, keyed by destination and call id. Unlike incomingCallEndReq, it sends
     * no stop time, context, location or media server id.
     */
    public ByteArrayOutputStream callEndReq(String dstMobileNumber, String callId,String brand_pin) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.callEndReq.Builder callEndReqBuilder = IamLiveProto.callEndReq.newBuilder();
        callEndReqBuilder.setStHdrs(commHdrsBuilder.build());
        callEndReqBuilder.setSDstMobNu(dstMobileNumber);
        callEndReqBuilder.setSCallId(callId);
        callEndReqBuilder.setSBrandPin(brand_pin);


        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallEndReq(callEndReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_END_RQT);
    }

    /**
     * This is a fixed acknowledgement that always returns E_200_OK. It needs no input beyond
     * AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream callAnswerRes() {

        // The response is filled directly with a transaction id, the mobile number and the return
        // code. It has no call id, so the message itself does not say which call it answers.
        IamLiveProto.callAnswerRes.Builder callAnswerResBuilder = IamLiveProto.callAnswerRes.newBuilder();
        callAnswerResBuilder.setUllTransId(TransactionIds.nextId());
        callAnswerResBuilder.setSMobNu(AppConfig.mobileNumber);
        callAnswerResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallAnswerRes(callAnswerResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_ANSWER_RSP);
    }

    /**
     * Acknowledges a call-ended notice with E_200_OK. Like callAnswerRes, it carries no call id.
     */
    public ByteArrayOutputStream callEndedRes() {

        IamLiveProto.callEndedRes.Builder callEndedResBuilder = IamLiveProto.callEndedRes.newBuilder();
        callEndedResBuilder.setUllTransId(TransactionIds.nextId());
        callEndedResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        callEndedResBuilder.setSMobNu(AppConfig.mobileNumber);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallEndedRes(callEndedResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_ENDED_RSP);
    }

    /**
     * Acknowledges a call-info sync for one call id with E_200_OK and a newly drawn transaction
     * id.
     */
    public ByteArrayOutputStream callInfoSyncRes(String sCallId) {

        IamLiveProto.callInfoSyncRes.Builder callInfoSyncResBuilder = IamLiveProto.callInfoSyncRes.newBuilder();
        callInfoSyncResBuilder.setUllTransId(TransactionIds.nextId());
        callInfoSyncResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        callInfoSyncResBuilder.setSMobNu(AppConfig.mobileNumber);
        callInfoSyncResBuilder.setSCallId(sCallId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallInfoSyncRes(callInfoSyncResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_INFO_SYNC_RSP);
    }

    /**
     * Acknowledges an in-progress SDP message. It carries no call id, and the return code is fixed
     * at E_200_OK.
     */
    public ByteArrayOutputStream callSessionInProgressSdpRes() {

        IamLiveProto.callSessionInProgressSdpRes.Builder callSessionInProgressSdpResBuilder = IamLiveProto.callSessionInProgressSdpRes.newBuilder();
        callSessionInProgressSdpResBuilder.setUllTransId(TransactionIds.nextId());
        callSessionInProgressSdpResBuilder.setSMobNu(AppConfig.mobileNumber);

        callSessionInProgressSdpResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallSessionInProgressSdpRes(callSessionInProgressSdpResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_SESSION_IN_PROGRESS_SDP_RSP);
    }
    /**
     * Acknowledges an incoming call start. It echoes the call id and destination number and adds
     * AppConfig.brandPin, which must be set because the setter rejects null.
     */
    public ByteArrayOutputStream incomingCallStartRes(String callId, String dstNumber) {

        IamLiveProto.incomingCallStartRes.Builder incomingCallStartResBuilder = IamLiveProto.incomingCallStartRes.newBuilder();
        incomingCallStartResBuilder.setUllTransId(TransactionIds.nextId());
        incomingCallStartResBuilder.setSMobNu(AppConfig.mobileNumber);
        incomingCallStartResBuilder.setSCallId(callId);
        incomingCallStartResBuilder.setSDstNumber(dstNumber);
        // The brand pin comes from shared state rather than a parameter, unlike callStartReq.
        incomingCallStartResBuilder.setSBrandPin(AppConfig.brandPin);
        incomingCallStartResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallStartRes(incomingCallStartResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_START_RSP);
    }
    
   
    
    /**
     * Sends ICE candidates for an incoming call in two forms, a plain list and a JSON list. It
     * also adds the media server id recorded for this call id in AppConfig.mediaServerIds.
     */
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallReq(String dstMobileNumber, String sCallId,List<String> iceCandidates, IamliveCommonMessage.sendDirection sDirection,List<String> sJsonIceCandidates) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber); 
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.sendIceCandidatesInIncomingCallReq.Builder sendIceCandidatesInIncomingCallReq = IamLiveProto.sendIceCandidatesInIncomingCallReq.newBuilder();
        sendIceCandidatesInIncomingCallReq.setStHdrs(commHdrsBuilder.build());
        sendIceCandidatesInIncomingCallReq.setSDstNumber(dstMobileNumber);        
        // Both candidate lists are copied in order. Either may be empty, but neither may contain
        // null.
        sendIceCandidatesInIncomingCallReq.addAllSIceCandidates(iceCandidates);
        sendIceCandidatesInIncomingCallReq.setSDirection(sDirection);
        sendIceCandidatesInIncomingCallReq.setSCallId(sCallId);
        sendIceCandidatesInIncomingCallReq.addAllSJsonIceCandidates(sJsonIceCandidates);
        // The lookup is keyed by call id. When no entry exists, the field is set to the empty
        // string rather than left unset, so a call id never put in the map sends "".
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
            sendIceCandidatesInIncomingCallReq.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
            sendIceCandidatesInIncomingCallReq.setSMediaServerId("");
        }
        
        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSendIceCandidatesInIncomingCallReq(sendIceCandidatesInIncomingCallReq.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RQT);
    }
    
    /**
     * Acknowledges candidates for an incoming call using the transaction id passed in, so the
     * reply carries the id the caller supplies instead of a new one.
     */
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallRes(String sCallId,long transactionId) {

        IamLiveProto.sendIceCandidatesInIncomingCallRes.Builder sendIceCandidatesInIncomingCallRes = IamLiveProto.sendIceCandidatesInIncomingCallRes.newBuilder();
        sendIceCandidatesInIncomingCallRes.setUllTransId(transactionId);
        sendIceCandidatesInIncomingCallRes.setSMobNu(AppConfig.mobileNumber);
        sendIceCandidatesInIncomingCallRes.setSCallId(sCallId);
        sendIceCandidatesInIncomingCallRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSendIceCandidatesInIncomingCallRes(sendIceCandidatesInIncomingCallRes.build());
        // The log line is written before the frame is assembled, so it appears even if
        // serialization fails inside constructRequest.
        AppConfig.logger.info("sending sendIceCandidatesInIncomingCallRes");
        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RSP);
    }

    /**
     * Answers an incoming call with SDP, answer time, recording flag, context and location. It
     * looks up the media server id the same way as sendIceCandidatesInIncomingCallReq, falling
     * back to "".
     */
    public ByteArrayOutputStream incomingCallAnswerReq(String dstMobileNumber,IamliveCommonClientServerMessage.callType callType,String sCallId, String sSdp,long answertime,boolean sBisRecording,String sCallContext,String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.incomingCallAnswerReq.Builder incomingCallAnswerReqBuilder = IamLiveProto.incomingCallAnswerReq.newBuilder();
        incomingCallAnswerReqBuilder.setStHdrs(commHdrsBuilder.build());
        incomingCallAnswerReqBuilder.setSDstMobNu(dstMobileNumber);
        incomingCallAnswerReqBuilder.setStCallType(callType);
        incomingCallAnswerReqBuilder.setSCallId(sCallId);
        incomingCallAnswerReqBuilder.setSSdp(sSdp);
        // answertime is a long copied into the answer-time field without conversion.
        incomingCallAnswerReqBuilder.setUllAnswerTime(answertime);
        incomingCallAnswerReqBuilder.setBIsRecording(sBisRecording);
        incomingCallAnswerReqBuilder.setSCallContext(sCallContext);
        incomingCallAnswerReqBuilder.setSLocation(sLocation);
        // A call id missing from AppConfig.mediaServerIds again produces the empty string.
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
            incomingCallAnswerReqBuilder.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
            incomingCallAnswerReqBuilder.setSMediaServerId("");
        }
        // These two log lines only record the call id and the answer time. They do not change the
        // request.
        AppConfig.logger.info("incoming answertime CallId:"+sCallId);
        AppConfig.logger.info("incoming answertime:"+answertime);
        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallAnswerReq(incomingCallAnswerReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ANSWER_RQT);
    }
    
    /**
     * Acknowledges an incoming-call answer for one call id with E_200_OK.
     */
    public ByteArrayOutputStream incomingCallAnswerRes(String sCallId) {

        IamLiveProto.incomingCallAnswerRes.Builder incomingCallAnswerResBuilder = IamLiveProto.incomingCallAnswerRes.newBuilder();
        incomingCallAnswerResBuilder.setUllTransId(TransactionIds.nextId());
        incomingCallAnswerResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallAnswerResBuilder.setSMobNu(AppConfig.mobileNumber);
        incomingCallAnswerResBuilder.setSCallId(sCallId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallAnswerRes(incomingCallAnswerResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ANSWER_RSP);
    }

    /**
     * Ends an incoming call. It adds AppConfig.brandPin, the stop time passed as UllStopTime,
     * context and location, and the media server id from AppConfig.mediaServerIds, or "" when the
     * call id has no entry.
     */
    public ByteArrayOutputStream incomingCallEndReq(String dstMobileNumber,IamliveCommonClientServerMessage.callType callType,String sCallId, long UllStopTime,int ulwCallDuration,
			String ullServerStopTime,String sCallContext,String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.incomingCallEndReq.Builder incomingCallEndReqBuilder = IamLiveProto.incomingCallEndReq.newBuilder();
        incomingCallEndReqBuilder.setStHdrs(commHdrsBuilder.build());
        incomingCallEndReqBuilder.setSDstMobNu(dstMobileNumber);
        incomingCallEndReqBuilder.setStCallType(callType);
        incomingCallEndReqBuilder.setSCallId(sCallId);
        // The brand pin is read from AppConfig at build time, so it must be non-null.
        incomingCallEndReqBuilder.setSBrandPin(AppConfig.brandPin);
        
        // The long stop time goes into the stop-time field without conversion.
        incomingCallEndReqBuilder.setSStopTime(UllStopTime);
        
        incomingCallEndReqBuilder.setSCallContext(sCallContext);
        incomingCallEndReqBuilder.setSLocation(sLocation);
        // Same map lookup and empty-string fallback as the other incoming-call builders.
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
        	incomingCallEndReqBuilder.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
        	incomingCallEndReqBuilder.setSMediaServerId("");
        }        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndReq(incomingCallEndReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_END_RQT);
    }

    /**
     * Acknowledges an incoming-call end with E_200_OK and the return phrase supplied by the
     * caller.
     */
    public ByteArrayOutputStream incomingCallEndRes(String sCallId, String sReturnPhrase) {

        IamLiveProto.incomingCallEndRes.Builder incomingCallEndResBuilder = IamLiveProto.incomingCallEndRes.newBuilder();
        incomingCallEndResBuilder.setUllTransId(TransactionIds.nextId());
        incomingCallEndResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallEndResBuilder.setSMobNu(AppConfig.mobileNumber);
        incomingCallEndResBuilder.setSCallId(sCallId);
        incomingCallEndResBuilder.setSReturnPhrase(sReturnPhrase);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndRes(incomingCallEndResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_END_RSP);
    }

    /**
     * Acknowledges an incoming-call-ended notice for one call id with a newly drawn transaction
     * id.
     */
    public ByteArrayOutputStream incomingCallEndedRes(String sCallId) {

        IamLiveProto.incomingCallEndedRes.Builder incomingCallEndedResBuilder = IamLiveProto.incomingCallEndedRes.newBuilder();
        incomingCallEndedResBuilder.setUllTransId(TransactionIds.nextId());
        incomingCallEndedResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallEndedResBuilder.setSMobNu(AppConfig.mobileNumber);
        incomingCallEndedResBuilder.setSCallId(sCallId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndedRes(incomingCallEndedResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ENDED_RSP);
    }
    
    /**
     * Registers SIP credentials under a transaction id chosen by the caller. The password changes
     * only when setings_needupdatedpassword is 2, and then the SIP user name, not the mobile
     * number, is the prefix. Mode 1 and any other mode send the password exactly as passed, unlike
     * LoginReq, where mode 1 also hashes.
     */
    public ByteArrayOutputStream registerSipUserReq(String sipUserName, String sipPassword, String sipServerName, int sSipServerPort, String sBrandPin,long transactionId) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(transactionId);

        if (ContactDirectory.getSettingInt("setings_needupdatedpassword") == 2)  {
            // For user "user100" and password "pw" the field becomes sha256Hex("user100pw").
            sipPassword = MediaUtils.sha256Hex(sipUserName + sipPassword);
        }

        IamLiveProto.registerSipUserReq.Builder registerSipUserReqBuilder = IamLiveProto.registerSipUserReq.newBuilder();
        registerSipUserReqBuilder.setStHdrs(commHdrsBuilder.build());
        registerSipUserReqBuilder.setSUserName(sipUserName);
        registerSipUserReqBuilder.setSPassword(sipPassword);
        registerSipUserReqBuilder.setSSipServerAddress(sipServerName);
        // The port is an int copied as given, with no range check.
        registerSipUserReqBuilder.setSSipServerPort(sSipServerPort);
        registerSipUserReqBuilder.setSBrandPin(sBrandPin);
        registerSipUserReqBuilder.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStRegisterSipUserReq(registerSipUserReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_REGISTER_SIP_USER_RQT);
    }
    
    /**
     * Acknowledges a SIP user event with E_200_OK. No detail of the event is echoed back.
     */
    public ByteArrayOutputStream sipUserEventRes() {

        IamLiveProto.sipUserEventRes.Builder sipUserEventRes = IamLiveProto.sipUserEventRes.newBuilder();
        sipUserEventRes.setUllTransId(TransactionIds.nextId());
        sipUserEventRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        sipUserEventRes.setSMobNu(AppConfig.mobileNumber);
        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSipUserEventRes(sipUserEventRes.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SIP_USER_EVENT_RSP);
    }

    /**
     * Update Brand Pin Urls
     * **/
    public ByteArrayOutputStream updateBrandPinUrlsReq(String sAdminUserName, String sAdminPassword,
			String sBrandPin, String sBrandPinUrl,String sBrandPinUrlValue) {

        // The header follows the usual pattern. The admin credentials below are placed in the
        // message as passed, without hashing.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamLiveProto.updateBrandPinUrlsReq.Builder updateBrandPinUrlsReqBuilder = IamLiveProto.updateBrandPinUrlsReq.newBuilder();
        updateBrandPinUrlsReqBuilder.setStHdrs(commHdrsBuilder.build());
        updateBrandPinUrlsReqBuilder.setSAdminUserName(sAdminUserName);
        updateBrandPinUrlsReqBuilder.setSAdminPassword(sAdminPassword);
        updateBrandPinUrlsReqBuilder.setSBrandPin(sBrandPin);
        
        // Only one name/value pair is built per call. Updating several URLs takes several
        // requests.
        IamLiveProto.brandPinUrl.Builder brandPinUrl = IamLiveProto.brandPinUrl.newBuilder();
    	brandPinUrl.setSName(sBrandPinUrl);
    	brandPinUrl.setSValue(sBrandPinUrlValue);        	

    	// addSBrandPinUrls appends the entry. Calling it again on the same builder would add a
    	// second entry rather than replace the first.
    	updateBrandPinUrlsReqBuilder.addSBrandPinUrls(brandPinUrl);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStUpdateBrandPinUrlsReq(updateBrandPinUrlsReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_UPDATE_BRAND_PIN_URLS_RQT);
    } 

	/*
	 * Builds protocol request and response messages: brand pin URLs, server details,
	 * direct audio/video call signalling, and group and one-to-one chat requests.
	 */


    public ByteArrayOutputStream getBrandPinUrlsCountReq(String brandPin) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        // TransactionIds.nextId() is called once per message, so every encoded request gets its own
        // id, even when the same brand pin is asked for twice.
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.getBrandPinUrlsCountReq.Builder getBrandPinUrlsCountReq = IamLiveProto.getBrandPinUrlsCountReq.newBuilder();
        getBrandPinUrlsCountReq.setStHdrs(commHdrs.build());
        // The brand pin is the only payload besides the header.
        getBrandPinUrlsCountReq.setSBrandPin(brandPin);
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStGetBrandPinUrlsCountReq(getBrandPinUrlsCountReq.build());
        // Framed with protocol id 0 and the count request's type number.
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_BRAND_PIN_URLS_COUNT_RQT);
    }

    /**
     * Same shape as getBrandPinUrlsCountReq but with E_GET_BRAND_PIN_URLS_RQT, so the frame
     * differs only in its type number and in the envelope slot that holds the body.
     */
    public ByteArrayOutputStream getBrandPinUrlsReq(String brandPin) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.getBrandPinUrlsReq.Builder getBrandPinUrlsReq = IamLiveProto.getBrandPinUrlsReq.newBuilder();
        getBrandPinUrlsReq.setStHdrs(commHdrs.build());
        getBrandPinUrlsReq.setSBrandPin(brandPin);
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStGetBrandPinUrlsReq(getBrandPinUrlsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_BRAND_PIN_URLS_RQT);
    }

    /**
     * Deletes brand pin URLs by name. The admin user name and password are copied as passed, and
     * the list of URL names is added in order. An empty list sends a request naming no URLs.
     */
    public ByteArrayOutputStream delBrandPinUrlsReq(String adminUsername, String adminPassword,
                                                    String brandPin, List<String> urls) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.delBrandPinUrlsReq.Builder delBrandPinUrlsReq = IamLiveProto.delBrandPinUrlsReq.newBuilder();
        delBrandPinUrlsReq.setStHdrs(commHdrs.build());
        delBrandPinUrlsReq.setSAdminUserName(adminUsername);
        delBrandPinUrlsReq.setSAdminPassword(adminPassword);
        delBrandPinUrlsReq.setSBrandPin(brandPin);
        // Protobuf addAll copies the names into the builder now, so later edits to urls do not
        // reach the message.
        delBrandPinUrlsReq.addAllSBrandPinUrlNames(urls);

        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStDelBrandPinUrlsReq(delBrandPinUrlsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_DEL_BRAND_PIN_URLS_RQT);

    }

    /**
     * Asks for server details. Only the common header is sent.
     */
    public ByteArrayOutputStream getServerDetailsReq() {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.getServerDetailsReq.Builder getServerDetailsReq = IamLiveProto.getServerDetailsReq.newBuilder();
        getServerDetailsReq.setStHdrs(commHdrs.build());
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStGetServerDetailsReq(getServerDetailsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_SERVER_DETAILS_RQT);
    }


    /**
     * Sends a file name for the recording of the call with the given id. Both strings are copied
     * unchanged.
     */
    public ByteArrayOutputStream setCallRecFileNameReq(String callId, String fileName) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.setCallRecFileNameReq.Builder setCallRecFileNameReq = IamLiveProto.setCallRecFileNameReq.newBuilder();
        setCallRecFileNameReq.setStHdrs(commHdrs.build());
        setCallRecFileNameReq.setSCallId(callId);
        setCallRecFileNameReq.setSFileName(fileName);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSetCallRecFileNameReq(setCallRecFileNameReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SET_CALL_RECORDING_FILE_NAME_RQT);

    }

    /**
     * Starts a direct audio/video call with SDP, an active flag, a start time, a recording flag,
     * context and location. Unlike callStartReq, it sends no brand pin, from-number or OS type.
     */
    public ByteArrayOutputStream directAudioVideoCallStartReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, String sdp, boolean callActive, long startTime, boolean isRecording, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.directAudioVideoCallStartReq.Builder directAudioVideoCallStartReq = IamLiveProto.directAudioVideoCallStartReq.newBuilder();
        directAudioVideoCallStartReq.setStHdrs(commHdrs.build());
        directAudioVideoCallStartReq.setSDstMobNu(destMobNum);
        directAudioVideoCallStartReq.setStCallType(callType);
        directAudioVideoCallStartReq.setSCallId(callId);
        directAudioVideoCallStartReq.setSSdp(sdp);
        directAudioVideoCallStartReq.setSCallActive(callActive);
        // startTime is a long copied into the start-time field as given. The method does not read
        // a clock itself.
        directAudioVideoCallStartReq.setSStartTime(startTime);
        directAudioVideoCallStartReq.setBIsRecording(isRecording);
        directAudioVideoCallStartReq.setSCallContext(callContext);
        directAudioVideoCallStartReq.setSLocation(location);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallStartReq(directAudioVideoCallStartReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);

    }


    /**
     * Acknowledges a direct call start with E_200_OK.
     */
    public ByteArrayOutputStream directAudioVideoCallStartRes(String callId) {

        IamLiveProto.directAudioVideoCallStartRes.Builder directAudioVideoCallStartRes = IamLiveProto.directAudioVideoCallStartRes.newBuilder();
        directAudioVideoCallStartRes.setUllTransId(TransactionIds.nextId());
        directAudioVideoCallStartRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallStartRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallStartRes.setSCallId(callId);
        // The recording flag in this response is set to true whatever the request carried.
        directAudioVideoCallStartRes.setBIsRecording(true);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallStartRes(directAudioVideoCallStartRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
    }


    /**
     * Answers a direct call with SDP, answer time, recording flag, context and location. It adds
     * no media server id, unlike incomingCallAnswerReq.
     */
    public ByteArrayOutputStream directAudioVideoCallAnswerReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, String sdp, long answerTime, boolean isRecording, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.directAudioVideoCallAnswerReq.Builder directAudioVideoCallAnswerReq = IamLiveProto.directAudioVideoCallAnswerReq.newBuilder();
        directAudioVideoCallAnswerReq.setStHdrs(commHdrs.build());
        directAudioVideoCallAnswerReq.setSDstMobNu(destMobNum);
        directAudioVideoCallAnswerReq.setStCallType(callType);
        directAudioVideoCallAnswerReq.setSCallId(callId);
        directAudioVideoCallAnswerReq.setSSdp(sdp);
        directAudioVideoCallAnswerReq.setUllAnswerTime(answerTime);
        directAudioVideoCallAnswerReq.setBIsRecording(isRecording);
        directAudioVideoCallAnswerReq.setSCallContext(callContext);
        directAudioVideoCallAnswerReq.setSLocation(location);


        // The two log lines record the call id and the answer time only.
        AppConfig.logger.info("answertime CallId:" + callId);
        AppConfig.logger.info("answertime:" + answerTime);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallAnswerReq(directAudioVideoCallAnswerReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT);

    }


    /**
     * Acknowledges a direct call answer for one call id with E_200_OK.
     */
    public ByteArrayOutputStream directAudioVideoCallAnswerRes(String callId) {

        IamLiveProto.directAudioVideoCallAnswerRes.Builder directAudioVideoCallAnswerRes = IamLiveProto.directAudioVideoCallAnswerRes.newBuilder();
        directAudioVideoCallAnswerRes.setUllTransId(TransactionIds.nextId());
        directAudioVideoCallAnswerRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallAnswerRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallAnswerRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallAnswerRes(directAudioVideoCallAnswerRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP);
    }

    /**
     * Ends a direct call with a stop time, a numeric end status, a reason text and a location.
     */
    public ByteArrayOutputStream directAudioVideoCallEndReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, long endTime, int endStatus, String endReason, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.directAudioVideoCallEndReq.Builder directAudioVideoCallEndReq = IamLiveProto.directAudioVideoCallEndReq.newBuilder();
        directAudioVideoCallEndReq.setStHdrs(commHdrs.build());
        directAudioVideoCallEndReq.setSDstMobNu(destMobNum);
        directAudioVideoCallEndReq.setStCallType(callType);
        directAudioVideoCallEndReq.setSCallId(callId);
        directAudioVideoCallEndReq.setSStopTime(endTime);
        // endStatus is an int copied as given. No meaning is assigned to its values here.
        directAudioVideoCallEndReq.setUEndStatus(endStatus);
        directAudioVideoCallEndReq.setSEndReason(endReason);
        directAudioVideoCallEndReq.setSLocation(location);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallEndReq(directAudioVideoCallEndReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT);
    }

    //response
    public ByteArrayOutputStream directAudioVideoCallEndRes(String callId) {
        // Acknowledges a direct call end for one call id. The transaction id is newly drawn, not
        // echoed.
        IamLiveProto.directAudioVideoCallEndRes.Builder directAudioVideoCallEndRes = IamLiveProto.directAudioVideoCallEndRes.newBuilder();
        directAudioVideoCallEndRes.setUllTransId(TransactionIds.nextId());
        directAudioVideoCallEndRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallEndRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallEndRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallEndRes(directAudioVideoCallEndRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP);
    }


    //request
    public ByteArrayOutputStream sendIceCandidatesInDirectAVCallReq(String destMobNum, List<String> iceCandidates, IamliveCommonMessage.sendDirection sendDirection, String callId, List<String> candidates) {
        // Carries both candidate lists, iceCandidates as plain strings and candidates as JSON
        // strings, plus the direction and the call id. Unlike the incoming-call variant, no media
        // server id is added.
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.sendIceCandidatesInDirectAVCallReq.Builder sendIceCandidatesInDirectAVCallReq = IamLiveProto.sendIceCandidatesInDirectAVCallReq.newBuilder();
        sendIceCandidatesInDirectAVCallReq.setStHdrs(commHdrs.build());
        sendIceCandidatesInDirectAVCallReq.setSDstNumber(destMobNum);
        sendIceCandidatesInDirectAVCallReq.addAllSIceCandidates(iceCandidates);
        sendIceCandidatesInDirectAVCallReq.setSDirection(sendDirection);
        sendIceCandidatesInDirectAVCallReq.setSCallId(callId);
        // The JSON list is added after the plain list. The two are separate repeated fields, so
        // their lengths need not match.
        sendIceCandidatesInDirectAVCallReq.addAllSJsonIceCandidates(candidates);


        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSendIceCandidatesInDirectAVCallReq(sendIceCandidatesInDirectAVCallReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT);
    }

    //response
    public ByteArrayOutputStream sendIceCandidatesInDirectAVCallRes(String callId, long ullTransId) {
        // The transaction id comes from the caller, as in sendIceCandidatesInIncomingCallRes.
        IamLiveProto.sendIceCandidatesInDirectAVCallRes.Builder sendIceCandidatesInDirectAVCallRes = IamLiveProto.sendIceCandidatesInDirectAVCallRes.newBuilder();
        sendIceCandidatesInDirectAVCallRes.setUllTransId(ullTransId);
        sendIceCandidatesInDirectAVCallRes.setSMobNu(AppConfig.mobileNumber);
        sendIceCandidatesInDirectAVCallRes.setSCallId(callId);
        sendIceCandidatesInDirectAVCallRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSendIceCandidatesInDirectAVCallRes(sendIceCandidatesInDirectAVCallRes.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RSP);
    }


    /**
     * Reports that the far side is ringing in a direct call. callWaitingScreen is copied into the
     * call-waiting flag.
     */
    public ByteArrayOutputStream directAudioVideoCall180RingingReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, boolean callWaitingScreen) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());

        IamLiveProto.directAudioVideoCall180RingingReq.Builder directAudioVideoCall180RingingReq = IamLiveProto.directAudioVideoCall180RingingReq.newBuilder();
        directAudioVideoCall180RingingReq.setStHdrs(commHdrs.build());
        directAudioVideoCall180RingingReq.setSDstMobNu(destMobNum);
        directAudioVideoCall180RingingReq.setStCallType(callType);
        directAudioVideoCall180RingingReq.setSCallId(callId);
        directAudioVideoCall180RingingReq.setBIsCallWaiting(callWaitingScreen);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCall180RingingReq(directAudioVideoCall180RingingReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT);

    }

    //response
    public ByteArrayOutputStream directAudioVideoCall180RingingRes(String callId) {

        // Acknowledges a ringing notice with E_200_OK for one call id.
        IamLiveProto.directAudioVideoCall180RingingRes.Builder directAudioVideoCall180RingingRes = IamLiveProto.directAudioVideoCall180RingingRes.newBuilder();
        directAudioVideoCall180RingingRes.setUllTransId(TransactionIds.nextId());
        directAudioVideoCall180RingingRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCall180RingingRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCall180RingingRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCall180RingingRes(directAudioVideoCall180RingingRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP);
    }

    /**
     * Acknowledges a profile-change notice. destMobNum fills the field naming whose profile
     * changed, while the sender field stays AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream userProfileChangedRes(String destMobNum) {

        IamLiveProto.userProfileChangedRes.Builder userProfileChangedRes = IamLiveProto.userProfileChangedRes.newBuilder();
        userProfileChangedRes.setUllTransId(TransactionIds.nextId());
        userProfileChangedRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userProfileChangedRes.setSMobNu(AppConfig.mobileNumber);
        userProfileChangedRes.setSProfileUserMobNu(destMobNum);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStUserProfileChangedRes(userProfileChangedRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_USER_PROFILE_CHANGED_RSP);
    }


    /**
     * Same pattern for a user-joined notice. destMobNum fills the joined-user field.
     */
    public ByteArrayOutputStream userJoinedRes(String destMobNum) {

        IamLiveProto.userJoinedRes.Builder userJoinedRes = IamLiveProto.userJoinedRes.newBuilder();
        userJoinedRes.setUllTransId(TransactionIds.nextId());
        userJoinedRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userJoinedRes.setSMobNu(AppConfig.mobileNumber);
        userJoinedRes.setSJoinedUserMobNu(destMobNum);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStUserJoinedRes(userJoinedRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_USER_JOINED_RSP);
    }

    /**
     * Builds a one-to-one chat request and stores the message in the local table. It also advances
     * the shared SequenceCounter and, when a path is given, reads the file's size from disk.
     */
    public ByteArrayOutputStream sendChatReq(String chatId, String DestMobNum, String data, long chatTime, IamLiveProto.chatType chatType, String filePath, String thumbnailz, String contentType, String fileName, String replyChatId) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.chatReq.Builder chatReq = IamLiveProto.chatReq.newBuilder();
        chatReq.setStHdrs(commHdrs.build());
        chatReq.setSDstMobNu(DestMobNum);
        chatReq.setUChatID(chatId);
        // Post-increment: the message takes the current seqNum and the counter then moves on.
        // sendGroupChatReq draws from the same counter, so one-to-one and group chats share one
        // sequence. If seqNum is 7 here, this message gets 7 and the next chat of either kind gets
        // 8.
        chatReq.setUSeqNum(SequenceCounter.seqNum++);
        chatReq.setUSendTime(chatTime);
        chatReq.setStChatType(chatType);
        // The length is the String's char count, which counts UTF-16 units rather than encoded
        // bytes. "héllo" gives 5.
        chatReq.setDataLen(data.length());
        chatReq.setData(data);
        // Delivery reports are requested with the literal value 1.
        chatReq.setReportsReq(1);
        // The reply chat id goes into the old-chat-id field. Both the wire message and the local
        // row carry it.
        chatReq.setSOldChatId(replyChatId);
        chatReq.setSThumbnailUrl(thumbnailz);
        chatReq.setSContentType(contentType);
        chatReq.setSFileName(fileName);
        // An empty path means no file is attached, and no file size is set.
        if(!filePath.equals("")) {
            File file = new File(filePath);
            // File.length returns 0 for a path that does not exist, so such a path sends size 0.
            // The long is narrowed to int for the field.
            long fileLength = file.length();
            AppConfig.logger.info("filelength:" + fileLength);
            chatReq.setUFileSize((int) fileLength);
        }
        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStChatReq(chatReq.build());
        // store the outgoing message locally before it is sent
        ContactDirectory.insertChatMessage(chatId, data, chatTime, 0, 1, 0, DestMobNum, "", chatType.ordinal(), filePath, "", "", fileName, 0L, false, replyChatId);
        // The local row is written before the frame is built and returned, so it exists even if
        // the caller never sends the stream.
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_CHAT_RQT);
    }

    /**
     * Group version of sendChatReq. The group id replaces the destination number, no old-chat id
     * is set in the message, and the local row stores the sender's own number, the group id and
     * the reply chat id.
     */
    public ByteArrayOutputStream sendGroupChatReq(String chatId, String grpNo, String data, long chatTime, IamLiveProto.chatType chatType, String filePath, String thumbnailz, String contentType, String fileName, String replyChatId) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.nextId());
        IamLiveProto.groupChatReq.Builder chatReq = IamLiveProto.groupChatReq.newBuilder();
        chatReq.setStHdrs(commHdrs.build());
        chatReq.setSGroupID(grpNo);
        chatReq.setUChatID(chatId);
        // Uses the same SequenceCounter.seqNum as sendChatReq, with the same post-increment.
        chatReq.setUSeqNum(SequenceCounter.seqNum++);
        chatReq.setUSendTime(chatTime);
        chatReq.setStChatType(chatType);
        chatReq.setDataLen(data.length());
        chatReq.setData(data);
        chatReq.setReportsReq(1);
        chatReq.setSThumbnailUrl(thumbnailz);
        chatReq.setSContentType(contentType);
        chatReq.setSFileName(fileName);
        // Same file-size rule as sendChatReq: an empty path skips the size, and a path that does
        // not exist gives 0.
        if(!filePath.equals("")) {
            File file = new File(filePath);
            long fileLength = file.length();
            AppConfig.logger.info("filelength:" + fileLength);
            chatReq.setUFileSize((int) fileLength);
        }
        else {
            // Only logs that the message has no file. Nothing is added to the request.
            AppConfig.logger.info("filelength not a file transfer");
        }

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStGroupChatReq(chatReq.build());
        // store the outgoing group message locally before it is sent
        ContactDirectory.insertChatMessage(chatId, data, chatTime, 0, 1, 1, AppConfig.mobileNumber, grpNo, chatType.ordinal(), filePath, "", "", fileName, 0L, false, replyChatId);
        // As in sendChatReq, the message is stored locally before the frame is returned.
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_GROUP_CHAT_RQT);
    }

    /**
     * Acknowledges a received chat by chat id with E_200_OK and a newly drawn transaction id.
     */
    public ByteArrayOutputStream sendChatResponse(String msgId, String chatId) {
        IamLiveProto.chatRes.Builder chatRes = IamLiveProto.chatRes.newBuilder();
        chatRes.setUllTransId(TransactionIds.nextId());
        chatRes.setSMobNu(AppConfig.mobileNumber);
        chatRes.setUChatID(chatId);
        chatRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStChatRes(chatRes.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_CHAT_RSP);
    }


    /**
     * Acknowledges a read receipt for one chat id. The sender field is AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream chatReadRes(String SMobNu, String uChatId) {
        IamLiveProto.msg.Builder requestMessage;
        IamLiveProto.chatReadRes.Builder request;

        request = IamLiveProto.chatReadRes.newBuilder();
        // TransactionIds.nextId() is called once per message, so every frame built here gets a fresh
        // id, even when the same chat id is acknowledged twice.
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatReadRes(request.build());

        return constructRequest(requestMessage.build(),IamLiveProto.msgType.E_CHAT_READ_RSP);
    }

    /**
     * Group read acknowledgement keyed by group id and chat id, with E_200_OK.
     */
    public ByteArrayOutputStream groupChatReadRes(String SMobNu, String groupId,String uChatId) {
        IamLiveProto.msg.Builder requestMessage;
        IamLiveProto.groupChatReadRes.Builder request;

        request = IamLiveProto.groupChatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);


        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatReadRes(request.build());

        return constructRequest(requestMessage.build(),IamLiveProto.msgType.E_GROUP_CHAT_READ_RSP);
    }

    /**
     * Reports that a chat was delivered at uDeliverytime. The selfMobileNumber argument fills the
     * destination field, and the reports-response flag is set to 1.
     */
    public ByteArrayOutputStream sendChatDeliveryRequest(String selfMobileNumber, String uChatId, long uDeliverytime) {
        IamLiveProto.chatDeliveryReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");

        headers.setUllTransId(TransactionIds.nextId());
        request = IamLiveProto.chatDeliveryReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(selfMobileNumber);
        request.setUChatID(uChatId);
        request.setUDeliveryTime(uDeliverytime);
        // The literal 1 is the value written to the reports-response field.
        request.setReportsRsp(1);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatDeliveryReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_DELIVERY_RQT);
    }

    /**
     * Reports that a chat was read at uReadTime, sent to the destination number passed in.
     */
    public ByteArrayOutputStream chatReadReq(String SDstMobNu, String uChatID, long uReadTime) {
        IamLiveProto.chatReadReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());

        request = IamLiveProto.chatReadReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setUChatID(uChatID);
        request.setUReadTime(uReadTime);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatReadReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_READ_RQT);

    }

    /**
     * Group read receipt carrying the group id, chat id, read time and a destination number.
     */
    public ByteArrayOutputStream groupChatReadReq(String sGroupId, String uChatID, long uReadTime, String dstNumber) {
        IamLiveProto.groupChatReadReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());

        request = IamLiveProto.groupChatReadReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSGroupID(sGroupId);
        request.setUChatID(uChatID);
        request.setUReadTime(uReadTime);
        request.setSDstNumber(dstNumber);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatReadReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_READ_RQT);

    }

    /**
     * Acknowledges a group chat by group id and chat id with E_200_OK.
     */
    public ByteArrayOutputStream sendGroupChatResponse(String groupId, String selfMobileNumber, String chatID) {
        IamLiveProto.groupChatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_RSP);
    }

    /**
     * Reports group delivery at deliveryTime with the reports-response flag set to 1 and the
     * destination number passed in.
     */
    public ByteArrayOutputStream sendGroupChatDeliveryRequest(String selfGroupId, String chatID, long deliveryTime, String dstNumber) {
        IamLiveProto.groupChatDeliveryReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());

        request = IamLiveProto.groupChatDeliveryReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSGroupID(selfGroupId);
        request.setUChatID(chatID);
        request.setUDeliveryTime(deliveryTime);
        request.setReportsRsp(1);
        request.setSDstNumber(dstNumber);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatDeliveryReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_RQT);
    }

    /**
     * Acknowledges a delivery report for one chat id with E_200_OK.
     */
    public ByteArrayOutputStream sendChatDeliveryResponse(String SMobNu, String uChatId) {
        IamLiveProto.chatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_DELIVERY_RSP);
    }

    /**
     * Group delivery acknowledgement keyed by group id and chat id.
     */
    public ByteArrayOutputStream sendGroupChatDeliveryResponse(String SGroupId, String SMobNu, String uChatId) {
        IamLiveProto.groupChatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSGroupID(SGroupId);
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * Asks for the presence of the listed numbers. The list is copied in order, and no count field
     * is sent, unlike sendAddNumberReq.
     */
    public ByteArrayOutputStream getPresenceReq(List<String> SPhoneNums) {
        IamLiveProto.getPresenceReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;


        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());


        request = IamLiveProto.getPresenceReq.newBuilder();
        request.setStHdrs(headers.build());
        request.addAllSPhoneNums(SPhoneNums);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGetPresReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GET_PRESENCE_RQT);
    }

    /**
     * Acknowledges a presence change without naming whose presence changed.
     */
    public ByteArrayOutputStream userPresenceChangedRes() {
        IamLiveProto.userPresenceChangedRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.userPresenceChangedRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStUserPresenceChangedRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_USER_PRESENCE_CHANGED_RSP);
    }

    /**
     * Acknowledges a self-group-created notice for one group id with E_200_OK.
     */
    public ByteArrayOutputStream sendselfGroupCreatedResponse(String groupId) {
        IamLiveProto.selfGroupCreatedRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.selfGroupCreatedRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupCreatedRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CREATED_RSP);
    }

    /**
     * Builds a blockGroupRes but places it in the self-block slot of the envelope, tagged
     * E_SELF_BLOCK_GROUP_RSP.
     */
    public ByteArrayOutputStream sendselfBlockGroupRes(String groupId) {
        IamLiveProto.blockGroupRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.blockGroupRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfBlockGroupRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_BLOCK_GROUP_RSP);
    }

    /**
     * Builds an unBlockGroupRes and places it in the self-unblock slot, tagged
     * E_SELF_UNBLOCK_GROUP_RSP.
     */
    public ByteArrayOutputStream sendselfUnBlockGroupRes(String groupId) {
        IamLiveProto.unBlockGroupRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.unBlockGroupRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfUnBlockGroupRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_UNBLOCK_GROUP_RSP);
    }

    /**
     * Reuses the chatRes type in the self-chat slot with E_SELF_CHAT_RSP. It differs from
     * sendChatResponse only in the envelope slot and the type number.
     */
    public ByteArrayOutputStream sendSelfChatResponse(String selfMobileNumber, String chatID) {
        IamLiveProto.chatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_RSP);
    }

    /**
     * Reuses chatDeliveryRes in the self-delivery slot with E_SELF_CHAT_DELIVERY_RSP.
     */
    public ByteArrayOutputStream sendSelfChatDeliveryResponse(String selfMobileNumber, String chatID) {
        IamLiveProto.chatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_DELIVERY_RSP);
    }

    /**
     * Reuses chatReadRes in the self-read slot with E_SELF_CHAT_READ_RSP.
     */
    public ByteArrayOutputStream selfchatReadRes(String SMobNu, String uChatId) {
        IamLiveProto.chatReadRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatReadRes(request.build());

        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_READ_RSP);
    }


    /**
     * Reuses groupChatRes in the self-group-chat slot with E_SELF_GROUP_CHAT_RSP.
     */
    public ByteArrayOutputStream sendSelfGroupChatResponse(String selfGroupId, String chatID) {
        IamLiveProto.groupChatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(selfGroupId);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_RSP);
    }

    /**
     * Reuses groupChatDeliveryRes in the self slot with E_SELF_GROUP_CHAT_DELIVERY_RSP.
     */
    public ByteArrayOutputStream sendSelfGroupChatDeliveryResponse(String selfGroupId, String selfMobileNumber, String chatID) {
        IamLiveProto.groupChatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSGroupID(selfGroupId);
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * Reuses groupChatReadRes in the self slot with E_SELF_GROUP_CHAT_READ_RSP.
     */
    public ByteArrayOutputStream selfGroupchatReadRes(String SMobNu, String sGroupId, String uChatId) {
        IamLiveProto.groupChatReadRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(sGroupId);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatReadRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_READ_RSP);
    }

    /**
     * Builds an SMS request and stores the SMS locally. threadId goes only into the local store.
     * The reply flag goes into the message as a boolean and into the store as 1 or 0.
     */
    public ByteArrayOutputStream sendsmsReq(String sSmsId, String SDstMobNu, String SMessage, long ullSentTime, IamliveCommonClientServerMessage.requestDirection direction, String SFromNumber, boolean isReply, String oldSmsId, String messageId, String threadId) {
        IamLiveProto.smsReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());


        request = IamLiveProto.smsReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setSSmsId(sSmsId);
        request.setUllSentTime(ullSentTime);
        request.setSMessage(SMessage);
        request.setSFromNumber(SFromNumber);
        request.setBIsReply(isReply);
        request.setSOldSmsId(oldSmsId);
        request.setSMessageId(messageId);
        // The direction enum is copied as given.
        request.setEDirection(direction);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsReq(request.build());
        // storeSms takes an int, so true becomes 1 and false stays 0.
        int is_reply = 0;
        if(isReply)
            is_reply = 1;
        // The local row is written before the frame is returned. The remaining numeric arguments
        // to storeSms are fixed literals.
        ContactDirectory.storeSms(sSmsId, SMessage, SDstMobNu, ullSentTime, 0, 1,is_reply,oldSmsId,SFromNumber,threadId,0L,0L,0,0,messageId );
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_RQT);
    }


    /**
     * Acknowledges one SMS id with E_200_OK and an empty return phrase.
     */
    public ByteArrayOutputStream sendSMSResponse(String selfMobileNumber, String smsId) {
        IamLiveProto.smsRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.smsRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSSmsId(smsId);
        request.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
        request.setSReturnPhrase("");

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_RSP);
    }


    /**
     * Reports an SMS status and turns the status type into a text label.
     */
    public ByteArrayOutputStream sendsmsStatusReq(String smsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType, String SDstMobNu, String SMobNu, long ullStatusTime, IamliveCommonClientServerMessage.requestDirection direction, String SFromNumber, String messageId) {
        IamLiveProto.smsStatusReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.nextId());

        request = IamLiveProto.smsStatusReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setSSmsId(smsId);
        request.setUllStatusTime(ullStatusTime);
        request.setSFromNumber(SFromNumber);
        request.setESmsStatusType(smsStatusType);
        // Delivery maps to "del", read maps to "read", and any other status type maps to
        // "unknown".
        if (smsStatusType == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY) {
            request.setSStatus("del");
        } else if (smsStatusType == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ) {
            request.setSStatus("read");
        } else {
            request.setSStatus("unknown");

        }

        // The status code is the position of E_200_OK in its enum, as returned by ordinal(), not
        // the value returned by getNumber().
        request.setUStatusCode(IamliveCommonMessage.retCodes.E_200_OK.ordinal());
        request.setEDirection(direction);
        request.setSMessageId(messageId);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsStatusReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_STATUS_RQT);
    }


    /**
     * Acknowledges an SMS status with E_200_OK and the phrase "success", and echoes the status
     * type back.
     */
    public ByteArrayOutputStream sendsmsStatusRes(String SMobNu, String SSmsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType) {
        IamLiveProto.smsStatusRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.smsStatusRes.newBuilder();
        request.setUllTransId(TransactionIds.nextId());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSSmsId(SSmsId);
        request.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
        request.setSReturnPhrase("success");
        request.setESmsStatusType(smsStatusType);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsStatusRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_STATUS_RSP);
    }

	/**
	 * Same payload as sendSMSResponse, placed in the self slot with E_SELF_SMS_RSP.
	 */
	public ByteArrayOutputStream sendSelfSMSResponse(String clientId,
			String smsId) {
		IamLiveProto.smsRes.Builder smsRes = IamLiveProto.smsRes.newBuilder();
		smsRes.setUllTransId(TransactionIds.nextId());
		smsRes.setSMobNu(AppConfig.mobileNumber);
		smsRes.setSSmsId(smsId);
		smsRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		smsRes.setSReturnPhrase("");

		IamLiveProto.msg.Builder selfSmsRsp = IamLiveProto.msg.newBuilder();
		selfSmsRsp.setUVersion(1);
		selfSmsRsp.setStSelfSmsRes(smsRes.build());

		return constructRequest(selfSmsRsp.build(),
				IamLiveProto.msgType.E_SELF_SMS_RSP);
	}

	/**
	 * Self variant of sendsmsStatusReq. The status text is set to "success" instead of the
	 * type-based label, and the message goes in the self-status slot with E_SELF_SMS_STATUS_RQT.
	 */
	public ByteArrayOutputStream sendSelfsmsStatusReq(String smsId,
			IamliveCommonClientServerMessage.smsStatusType smsStatusType, String dstMobileNumber,
			String margerId, long ullStatusTime,
			IamliveCommonClientServerMessage.requestDirection dir,
			String fromNumber, String messageId) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.smsStatusReq.Builder sms = IamLiveProto.smsStatusReq
				.newBuilder();

		sms.setStHdrs(commHeader.build());
		sms.setSDstMobNu(dstMobileNumber);
		sms.setSSmsId(smsId);
		sms.setUllStatusTime(ullStatusTime);
		sms.setSFromNumber(fromNumber);
		sms.setESmsStatusType(smsStatusType);
		sms.setSStatus("success");
		// Uses the same ordinal-based status code as sendsmsStatusReq.
		sms.setUStatusCode(IamliveCommonMessage.retCodes.E_200_OK.ordinal());
		sms.setEDirection(dir);
		sms.setSMessageId(messageId);

		IamLiveProto.msg.Builder selfSms = IamLiveProto.msg.newBuilder();
		selfSms.setUVersion(1);
		selfSms.setStSelfSmsStatusReq(sms.build());

		return constructRequest(selfSms.build(),
				IamLiveProto.msgType.E_SELF_SMS_STATUS_RQT);
	}

	/**
	 * Self variant of sendsmsStatusRes, tagged E_SELF_SMS_STATUS_RSP.
	 */
	public ByteArrayOutputStream sendSelfsmsStatusRes(String clientId,
			String smsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType) {
		IamLiveProto.smsStatusRes.Builder smsRes = IamLiveProto.smsStatusRes
				.newBuilder();
		smsRes.setUllTransId(TransactionIds.nextId());
		smsRes.setSMobNu(AppConfig.mobileNumber);
		smsRes.setSSmsId(smsId);
		smsRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		smsRes.setSReturnPhrase("success");
		smsRes.setESmsStatusType(smsStatusType);

		IamLiveProto.msg.Builder selfSmsRsp = IamLiveProto.msg.newBuilder();
		selfSmsRsp.setUVersion(1);
		selfSmsRsp.setStSelfSmsStatusRes(smsRes.build());

		return constructRequest(selfSmsRsp.build(),
				IamLiveProto.msgType.E_SELF_SMS_STATUS_RSP);
	}

	/**
	 * Requests one page of SMS history. pageSize and offset are passed through unchanged, with no
	 * range check.
	 */
	public ByteArrayOutputStream getSmsHistoryListReq(int pageSize, int offset) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.getSmsHistoryListReq.Builder getSmsHistoryReq = IamLiveProto.getSmsHistoryListReq
				.newBuilder();
		getSmsHistoryReq.setStHdrs(commHeader.build());
		getSmsHistoryReq.setUPageSize(pageSize);
		getSmsHistoryReq.setUOffset(offset);
		IamLiveProto.msg.Builder getSmsHistoryListReq = IamLiveProto.msg
				.newBuilder();
		getSmsHistoryListReq.setUVersion(1);
		getSmsHistoryListReq.setStGetSmsHistoryListReq(getSmsHistoryReq
				.build());
		return constructRequest(getSmsHistoryListReq.build(),
				IamLiveProto.msgType.E_GET_SMS_HISTORY_LIST_RQT);
	}

	/**
	 * Holds or resumes a call. option carries the choice unchanged.
	 */
	public ByteArrayOutputStream callHoldUnHoldReq(String dstNumber,
			String callId, boolean option) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.callHoldUnHoldReq.Builder callHoldReq = IamLiveProto.callHoldUnHoldReq
				.newBuilder();
		callHoldReq.setStHdrs(commHeader.build());
		callHoldReq.setSDstNumber(dstNumber);
		callHoldReq.setSCallId(callId);
		callHoldReq.setSOption(option);

		IamLiveProto.msg.Builder callHoldUnHoldReq = IamLiveProto.msg
				.newBuilder();
		callHoldUnHoldReq.setUVersion(1);
		callHoldUnHoldReq.setStCallHoldUnHoldReq(callHoldReq.build());
		return constructRequest(callHoldUnHoldReq.build(),
				IamLiveProto.msgType.E_CALL_HOLD_UNHOLD_RQT);

	}

	/**
	 * Deactivates the device for the given brand pin. No local state is cleared here.
	 */
	public ByteArrayOutputStream deActivateUserDeviceReq(String brandPin) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.deActivateUserDeviceReq.Builder deactivateReq = IamLiveProto.deActivateUserDeviceReq
				.newBuilder();
		deactivateReq.setStHdrs(commHeader.build());
		deactivateReq.setSBrandPin(brandPin);

		IamLiveProto.msg.Builder deActivateUserReq = IamLiveProto.msg
				.newBuilder();
		deActivateUserReq.setUVersion(1);
		deActivateUserReq.setStDeActivateUserDeviceReq(deactivateReq.build());
		return constructRequest(deActivateUserReq.build(),
				IamLiveProto.msgType.E_DEACTIVATE_USER_DEVICE_RQT);
	}

	/**
	 * Sends a promotional notice with the given type and text.
	 */
	public ByteArrayOutputStream promotionalNotificationReq(
			IamliveCommonClientServerMessage.promotionalType PromotionalType, String message) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.promotionalNotificationReq.Builder promotionalReq = IamLiveProto.promotionalNotificationReq
				.newBuilder();
		promotionalReq.setStHdrs(commHeader.build());
		promotionalReq.setStPromotionalType(PromotionalType);
		promotionalReq.setSPromotionalMessage(message);

		IamLiveProto.msg.Builder promotionalNtfctnReq = IamLiveProto.msg
				.newBuilder();
		promotionalNtfctnReq.setUVersion(1);
		promotionalNtfctnReq.setStPromotionalNotificationReq(promotionalReq
				.build());
		return constructRequest(promotionalNtfctnReq.build(),
				IamLiveProto.msgType.E_PROMOTIONAL_NOTIFICATION_RQT);

	}

	/**
	 * Creates a group with a name, description and picture. Unlike the add, remove and admin
	 * methods below, it queues no GroupEvent.
	 */
	public ByteArrayOutputStream createGroupReq(String grp_name,
			String grp_description, String grp_profile_pic) {
		AppConfig.logger.info("Sending create group req");
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());
		IamLiveProto.createGroupReq.Builder createGroupReq = IamLiveProto.createGroupReq
				.newBuilder();
		createGroupReq.setStHdrs(commHeader.build());
		createGroupReq.setSName(grp_name);
		createGroupReq.setSDescription(grp_description);
		createGroupReq.setSProfilePic(grp_profile_pic);

		IamLiveProto.msg.Builder createGroup = IamLiveProto.msg.newBuilder();
		createGroup.setUVersion(1);
		createGroup.setStCreateGroupReq(createGroupReq.build());
		return constructRequest(createGroup.build(),
				IamLiveProto.msgType.E_CREATE_GROUP_RQT);

	}

	/**
	 * Adds contacts to a group. Before building the request, it queues one GroupEvent per contact
	 * on GroupActivityNotifier.notifications, and all of those events share the transaction id
	 * placed in the request header.
	 */
	public ByteArrayOutputStream sendAddContactsToGroupReq(String grp_id,
			List<String> contact_list) {
		// The id is drawn once, up front, so the queued events and the header hold the same value.
		long transid = TransactionIds.nextId();
		// Any exception while preparing events is caught and printed, so the request is still
		// built. Events queued before the failure stay queued.
		try {
			// queue a local group notification for each added contact
			for (String contact : contact_list) {
				AppConfig.logger.info("grpcontact added:" + contact);
				GroupEvent event = new GroupEvent();
				String msg = "New user added to group";
				// The text depends on who was added. The user's own number gives "You are added to
				// group". A known contact gives "<name> is added to group". A number whose lookup
				// returns "Unknown" gives "<number> is added to group".
				if (contact.equals(AppConfig.mobileNumber)) {
					msg = "You are added to group";
				} else {
					String name = ContactDirectory.getContactName(contact);
					if (!name.equals("Unknown")) {
						msg = name + " is added to group";
					} else {
						msg = contact + " " + "is added to group";
					}
				}
				event.setMessage(msg);
				event.setGroupId(grp_id);
				// Each event gets its own copy of the whole contact list, so adding two contacts
				// produces two events that each list both contacts.
				event.setMembers(new ArrayList<String>(contact_list));
				// Event type 47 is set for each add event.
				event.setEventType(47);
				event.setTransactionId(transid);
				GroupActivityNotifier.notifications.add(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);
		IamLiveProto.addUsersToGroupReq.Builder addUsersToGroupReq = IamLiveProto.addUsersToGroupReq
				.newBuilder();
		addUsersToGroupReq.setStHdrs(commHeader.build());
		addUsersToGroupReq.setSGroupID(grp_id);
		// The count is the list size, matching the numbers added on the next line.
		addUsersToGroupReq.setUCount(contact_list.size());
		addUsersToGroupReq.addAllSUserNumber(contact_list);
		IamLiveProto.msg.Builder addUsersToGroup = IamLiveProto.msg
				.newBuilder();
		addUsersToGroup.setUVersion(1);
		addUsersToGroup.setStAddUsersToGroupReq(addUsersToGroupReq.build());

		return constructRequest(addUsersToGroup.build(),
				IamLiveProto.msgType.E_ADD_USERS_TO_GROUP_RQT);
	}

	/**
	 * Updates a group's name, description and picture. All four strings pass through protobuf
	 * setters, so none may be null.
	 */
	public ByteArrayOutputStream sendEditGroupRequest(String grp_id,
			String grp_title, String description, String grp_profilePic) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());
		IamLiveProto.updateGroupInfoReq.Builder updateGroupInfoReq = IamLiveProto.updateGroupInfoReq
				.newBuilder();
		updateGroupInfoReq.setStHdrs(commHeader.build());
		updateGroupInfoReq.setSGroupID(grp_id);
		updateGroupInfoReq.setSName(grp_title);
		updateGroupInfoReq.setSDescription(description);
		updateGroupInfoReq.setSProfilePic(grp_profilePic);

		IamLiveProto.msg.Builder updateGroupinfo = IamLiveProto.msg
				.newBuilder();
		updateGroupinfo.setUVersion(1);
		updateGroupinfo.setStUpdateGroupInfoReq(updateGroupInfoReq.build());
		return constructRequest(updateGroupinfo.build(),
				IamLiveProto.msgType.E_UPDATE_GROUP_INFO_RQT);
	}

	/**
	 * Removes one number from a group and queues one GroupEvent for it, using the same transaction
	 * id as the request header.
	 */
	public ByteArrayOutputStream sendDeleteContactsToGroupReq(String grpID,
			String number) {
		long transid = TransactionIds.nextId();
		try {
			AppConfig.logger.info("grpcontact deleted:" + number);
			String msg = "User removed from group";
			// The text follows the same rule as sendAddContactsToGroupReq: own number, known name,
			// or the raw number when the lookup returns "Unknown".
			if (number.equals(AppConfig.mobileNumber)) {
				msg = "You are removed from group";
			} else {
				String name = ContactDirectory.getContactName(number);
				if (!name.equals("Unknown")) {
					msg = name + " is removed from group";
				} else {
					msg = number + " " + "is removed from group";
				}

			}
			GroupEvent event = new GroupEvent();
			event.setTransactionId(transid);
			event.setMessage(msg);
			event.setGroupId(grpID);
			// The member list holds only the removed number.
			event.setMembers(new ArrayList<String>(Arrays.asList(number)));
			// Event type 49 is the same value sendDeleteGroupRequest uses.
			event.setEventType(49);
			GroupActivityNotifier.notifications.add(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);

		IamLiveProto.delUsersToGroupReq.Builder deleteUsersToGroupReq = IamLiveProto.delUsersToGroupReq
				.newBuilder();
		deleteUsersToGroupReq.setStHdrs(commHeader.build());
		deleteUsersToGroupReq.setSGroupID(grpID);
		deleteUsersToGroupReq.setSPhoneNumber(number);

		IamLiveProto.msg.Builder deleteUsersToGroup = IamLiveProto.msg
				.newBuilder();
		deleteUsersToGroup.setUVersion(1);
		deleteUsersToGroup.setStDelUsersToGroupReq(deleteUsersToGroupReq
				.build());

		return constructRequest(deleteUsersToGroup.build(),
				IamLiveProto.msgType.E_DEL_USERS_TO_GROUP_RQT);
	}

	/**
	 * Deletes a group and queues one GroupEvent with the fixed text "Group deleted", after logging
	 * the group id and the transaction id.
	 */
	public ByteArrayOutputStream sendDeleteGroupRequest(String grpID) {
		long transid = TransactionIds.nextId();
		try {
			AppConfig.logger.info("grp deleted:" + grpID);
			AppConfig.logger.info("grp deleted tranxid:" + transid);
			String msg = "Group deleted";

			GroupEvent event = new GroupEvent();
			event.setTransactionId(transid);
			event.setMessage(msg);
			event.setGroupId(grpID);
			// The member list of this event holds the group id itself, not a phone number.
			event.setMembers(new ArrayList<String>(Arrays.asList(grpID)));
			event.setEventType(49);
			GroupActivityNotifier.notifications.add(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		// The header reuses the id already given to the event.
		commHeader.setUllTransId(transid);

		IamLiveProto.deleteGroupReq.Builder deleteGroupReq = IamLiveProto.deleteGroupReq
				.newBuilder();
		deleteGroupReq.setStHdrs(commHeader.build());
		deleteGroupReq.setSGroupID(grpID);

		IamLiveProto.msg.Builder deleteGroup = IamLiveProto.msg.newBuilder();
		deleteGroup.setUVersion(1);
		deleteGroup.setStDeleteGroupReq(deleteGroupReq.build());

		return constructRequest(deleteGroup.build(),
				IamLiveProto.msgType.E_DELETE_GROUP_RQT);
	}

	/**
	 * Leaves a group. The number leaving is AppConfig.mobileNumber, and no GroupEvent is queued.
	 */
	public ByteArrayOutputStream sendExitFromGroupRequest(String grpID) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.exitFromGroupReq.Builder exitFromGroupReq = IamLiveProto.exitFromGroupReq
				.newBuilder();
		exitFromGroupReq.setStHdrs(commHeader.build());
		exitFromGroupReq.setSGroupID(grpID);
		exitFromGroupReq.setSPhoneNumber(AppConfig.mobileNumber);

		IamLiveProto.msg.Builder exitFromGroup = IamLiveProto.msg.newBuilder();
		exitFromGroup.setUVersion(1);
		exitFromGroup.setStExitFromGroupReq(exitFromGroupReq.build());

		return constructRequest(exitFromGroup.build(),
				IamLiveProto.msgType.E_EXIT_FROM_GROUP_RQT);

	}

	/**
	 * Acknowledges being added to a group, with E_200_OK.
	 */
	public ByteArrayOutputStream sendUserAddedToGroupResponse(String grpID) {
		IamLiveProto.userAddedToGroupRes.Builder userAddedToGroupRes = IamLiveProto.userAddedToGroupRes
				.newBuilder();

		userAddedToGroupRes.setUllTransId(TransactionIds.nextId());
		userAddedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userAddedToGroupRes.setSGroupID(grpID);
		userAddedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder userAddedToGroupResponse = IamLiveProto.msg
				.newBuilder();
		userAddedToGroupResponse.setUVersion(1);
		userAddedToGroupResponse.setStUserAddedToGroupRes(userAddedToGroupRes
				.build());
		return constructRequest(userAddedToGroupResponse.build(),
				IamLiveProto.msgType.E_USER_ADDED_TO_GROUP_RSP);
	}

	/**
	 * Acknowledges a user-deleted-from-group notice with E_200_OK.
	 */
	public ByteArrayOutputStream sendUserDeletedToGroupResponse(String grpID) {
		IamLiveProto.userDeletedToGroupRes.Builder userDeleteToGroupRes = IamLiveProto.userDeletedToGroupRes
				.newBuilder();
		userDeleteToGroupRes.setUllTransId(TransactionIds.nextId());
		userDeleteToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userDeleteToGroupRes.setSGroupID(grpID);
		userDeleteToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg
				.newBuilder();
		msg.setUVersion(1);
		msg
				.setStUserDeletedToGroupRes(userDeleteToGroupRes.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_USER_DELETED_TO_GROUP_RSP);
	}

	/**
	 * Acknowledges a group-deleted notice with E_200_OK.
	 */
	public ByteArrayOutputStream sendGroupDeletedResponse(String grpID) {
		IamLiveProto.groupDeletedToGroupRes.Builder groupDeletedToGroupRes = IamLiveProto.groupDeletedToGroupRes
				.newBuilder();
		groupDeletedToGroupRes.setUllTransId(TransactionIds.nextId());
		groupDeletedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		groupDeletedToGroupRes.setSGroupID(grpID);
		groupDeletedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg
				.newBuilder();
		msg.setUVersion(1);
		msg
				.setStGroupDeletedToGroupRes(groupDeletedToGroupRes.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GROUP_DELETED_TO_GROUP_RSP);
	}

	/**
	 * Acknowledges a user-exited-group notice with E_200_OK.
	 */
	public ByteArrayOutputStream sendUserExitedToGroupResponse(String grpID) {
		IamLiveProto.userExitedToGroupRes.Builder userExitedToGroupRes = IamLiveProto.userExitedToGroupRes
				.newBuilder();
		userExitedToGroupRes.setUllTransId(TransactionIds.nextId());
		userExitedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userExitedToGroupRes.setSGroupID(grpID);
		userExitedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg
				.newBuilder();
		msg.setUVersion(1);
		msg
				.setStUserExitedToGroupRes(userExitedToGroupRes.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_USER_EXITED_TO_GROUP_RSP);
	}

	/**
	 * Asks for the details of one group.
	 */
	public ByteArrayOutputStream pullMyGroupDetailsReq(String grpID) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.pullMyGroupDetailsReq.Builder pullMyGroupDetailsReq = IamLiveProto.pullMyGroupDetailsReq
				.newBuilder();
		pullMyGroupDetailsReq.setStHdrs(commHeader.build());
		pullMyGroupDetailsReq.setSGroupID(grpID);

		IamLiveProto.msg.Builder pullMyGrpDetails = IamLiveProto.msg
				.newBuilder();
		pullMyGrpDetails.setUVersion(1);
		pullMyGrpDetails.setStPullMyGroupDetailsReq(pullMyGroupDetailsReq
				.build());
		return constructRequest(pullMyGrpDetails.build(),
				IamLiveProto.msgType.E_PULL_MY_GROUP_DETAILS_RQT);
	}

	/**
	 * Adds admins and queues one GroupEvent per admin with type 69, following the same pattern as
	 * sendAddContactsToGroupReq. Unlike that method, no count field is sent.
	 */
	public ByteArrayOutputStream addAdminsToGroupReq(String grpID,
			List<String> admin_list) {
		long transid = TransactionIds.nextId();
		try {
			// queue a local group notification for each new admin
			for (String admin : admin_list) {
				AppConfig.logger.info("grpcontact added:" + admin);
				GroupEvent event = new GroupEvent();
				String msg = "New admins added to group";
				// The user's own number gives "You are now admin to group". Otherwise the text is
				// a known name, or the raw number, followed by "is added as admin to group".
				if (admin.equals(AppConfig.mobileNumber)) {
					msg = "You are now admin to group";
				} else {
					String name = ContactDirectory.getContactName(admin);
					if (!name.equals("Unknown")) {
						msg = name + " is added as admin to group";
					} else {
						msg = admin + " " + "is added as admin to group";
					}
				}
				event.setMessage(msg);
				event.setGroupId(grpID);
				// Each event carries a copy of the full admin list.
				event.setMembers(new ArrayList<String>(admin_list));
				event.setEventType(69);
				event.setTransactionId(transid);
				GroupActivityNotifier.notifications.add(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		// The header uses the same id as the queued events.
		commHeader.setUllTransId(transid);

		IamLiveProto.addAdminsToGroupReq.Builder addAdminsReqPb = IamLiveProto.addAdminsToGroupReq
				.newBuilder();
		addAdminsReqPb.setStHdrs(commHeader.build());
		addAdminsReqPb.setSGroupID(grpID);
		addAdminsReqPb.addAllSAdminNumber(admin_list);

		IamLiveProto.msg.Builder addAdminReq = IamLiveProto.msg.newBuilder();
		addAdminReq.setUVersion(1);
		addAdminReq.setStAddAdminsToGroupReq(addAdminsReqPb.build());

		return constructRequest(addAdminReq.build(),
				IamLiveProto.msgType.E_ADD_ADMINS_TO_GROUP_RQT);

	}

	// Builds the request and response messages for group and channel operations.

public ByteArrayOutputStream adminAddedToGroupRes(String sGroupID) {
		
		// Acknowledges an admin-added notice for one group with E_200_OK.
		IamLiveProto.adminAddedToGroupRes.Builder adminAddedToGroupRes =  IamLiveProto.adminAddedToGroupRes.newBuilder();
		
		adminAddedToGroupRes.setUllTransId(TransactionIds.nextId());
		adminAddedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		
		adminAddedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		adminAddedToGroupRes.setSGroupID(sGroupID);
		
		IamLiveProto.msg.Builder adminAddedToGroupRspMsg = IamLiveProto.msg.newBuilder();
        adminAddedToGroupRspMsg.setUVersion(1);
        adminAddedToGroupRspMsg.setStAdminAddedToGroupRes(adminAddedToGroupRes.build());
		
        return constructRequest(adminAddedToGroupRspMsg.build(), IamLiveProto.msgType.E_ADMIN_ADDED_TO_GROUP_RSP);
	}

	/**
	 * Removes one admin and queues a single GroupEvent that shares the request's transaction id.
	 * An exception while preparing the event is printed and does not stop the request.
	 */
	public ByteArrayOutputStream delAdminsToGroupReq(String sGroupID, String sAdminNumber) {
		
		long transId = TransactionIds.nextId();
		
		try {
			
			String sGrpContact = sAdminNumber;
			
			AppConfig.logger.info("grpcontact added:"+sGrpContact);
			GroupEvent event = new GroupEvent();
			String sMessage;
			// The user's own number gives "You are removed as admin from group". Otherwise the
			// text uses the contact name, or the raw number when the lookup returns "Unknown".
			if (sGrpContact.equals(AppConfig.mobileNumber)) {
				sMessage = "You are removed as admin from group";
			} else {
				String sContactName = ContactDirectory.getContactName(sGrpContact);
				if (!sContactName.equals("Unknown")) {
					sMessage = sContactName + " is removed as admin from group";
				} else {
					sMessage = sGrpContact + " is removed as admin from group";
				}
			}
			event.setMessage(sMessage);
			event.setGroupId(sGroupID);
			// The member list holds only the removed admin's number.
			ArrayList<String> members = new ArrayList<String>();
			members.addAll(Arrays.asList(sAdminNumber));
			event.setMembers(members);
			// event type for an admin removed from a group
			event.setEventType(73);
			event.setTransactionId(transId);
			GroupActivityNotifier.notifications.add(event);
			} catch(Exception e) {
			e.printStackTrace();
			}
		
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		// Reuses the id already stored on the event.
		commHdrs.setUllTransId(transId);
        
        IamLiveProto.delAdminsToGroupReq.Builder delAdminsToGroupReq =  IamLiveProto.delAdminsToGroupReq.newBuilder();
        
        delAdminsToGroupReq.setStHdrs(commHdrs.build());
        delAdminsToGroupReq.setSGroupID(sGroupID);
        delAdminsToGroupReq.setSAdminNumber(sAdminNumber);
        
        IamLiveProto.msg.Builder delAdminsToGroup = IamLiveProto.msg.newBuilder();

        delAdminsToGroup.setUVersion(1);
        delAdminsToGroup.setStDelAdminsToGroupReq(delAdminsToGroupReq.build());
        
        return constructRequest(delAdminsToGroup.build(), IamLiveProto.msgType.E_DEL_ADMINS_TO_GROUP_RQT);
	}

	/**
	 * Acknowledges an admin-deleted notice with E_200_OK.
	 */
	public ByteArrayOutputStream adminDeletedToGroupRes(String sGroupID) {
		
		IamLiveProto.adminDeletedToGroupRes.Builder adminDeletedToGroupRes =  IamLiveProto.adminDeletedToGroupRes.newBuilder();
		
		adminDeletedToGroupRes.setUllTransId(TransactionIds.nextId());
		adminDeletedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		
		adminDeletedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		adminDeletedToGroupRes.setSGroupID(sGroupID);
		
		IamLiveProto.msg.Builder adminDeletedToGroupRspMsg = IamLiveProto.msg.newBuilder();
		adminDeletedToGroupRspMsg.setUVersion(1);
		adminDeletedToGroupRspMsg.setStAdminDeletedToGroupRes(adminDeletedToGroupRes.build());
		
        return constructRequest(adminDeletedToGroupRspMsg.build(), IamLiveProto.msgType.E_ADMIN_DELETED_TO_GROUP_RSP);
	}

	/**
	 * Asks for the user's group list. Only the header is sent.
	 */
	public ByteArrayOutputStream pullMyGroupListReq() {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamLiveProto.pullMyGroupListReq.Builder pullMyGroupListReq =  IamLiveProto.pullMyGroupListReq.newBuilder();
        
        pullMyGroupListReq.setStHdrs(commHdrs.build());
        
        IamLiveProto.msg.Builder pullMyGroupListReqMsg = IamLiveProto.msg.newBuilder();

        pullMyGroupListReqMsg.setUVersion(1);
        pullMyGroupListReqMsg.setStPullMyGroupListReq(pullMyGroupListReq.build());
        
        return constructRequest(pullMyGroupListReqMsg.build(), IamLiveProto.msgType.E_PULL_MY_GROUP_LIST_RQT);
	}

	/**
	 * Acknowledges a group-info-updated notice with E_200_OK.
	 */
	public ByteArrayOutputStream sendUpdatedInfoToGroupResponse(String sGroupID) {
		IamLiveProto.updatedInfoToGroupRes.Builder updatedInfoToGroupRes =  IamLiveProto.updatedInfoToGroupRes.newBuilder();
		
		updatedInfoToGroupRes.setUllTransId(TransactionIds.nextId());
		updatedInfoToGroupRes.setSMobNu(AppConfig.mobileNumber);
		
		updatedInfoToGroupRes.setSGroupID(sGroupID);
		updatedInfoToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		
		
		IamLiveProto.msg.Builder updatedInfoToGroupResMsg = IamLiveProto.msg.newBuilder();
		updatedInfoToGroupResMsg.setUVersion(1);
		updatedInfoToGroupResMsg.setStUpdatedInfoToGroupRes(updatedInfoToGroupRes.build());
		
        return constructRequest(updatedInfoToGroupResMsg.build(), IamLiveProto.msgType.E_UPDATED_INFO_TO_GROUP_RSP);
	}

	/**
	 * Asks to block one group by id.
	 */
	public ByteArrayOutputStream blockGroupReq(String sGroupID) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
		        
				commHdrs.setSMobNu(AppConfig.mobileNumber);
				commHdrs.setSClientId("iamlive-Android");
				commHdrs.setUllTransId(TransactionIds.nextId());
		        
				IamLiveProto.blockGroupReq.Builder blockGroupReq =  IamLiveProto.blockGroupReq.newBuilder();
		        
		        blockGroupReq.setStHdrs(commHdrs.build());
		        blockGroupReq.setSGroupID(sGroupID);
		              
		        IamLiveProto.msg.Builder blockGroupReqMsg = IamLiveProto.msg.newBuilder();

		        blockGroupReqMsg.setUVersion(1);
		        blockGroupReqMsg.setStBlockGroupReq(blockGroupReq.build());
		        
		        return constructRequest(blockGroupReqMsg.build(), IamLiveProto.msgType.E_BLOCK_GROUP_RQT);
		
	}

	/**
	 * Asks to unblock one group by id.
	 */
	public ByteArrayOutputStream unBlockGroupReq(String groupID) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
				commHdrs.setSMobNu(AppConfig.mobileNumber);
				commHdrs.setSClientId("iamlive-Android");
				commHdrs.setUllTransId(TransactionIds.nextId());
		        
				IamLiveProto.unBlockGroupReq.Builder unBlockGroupReq =  IamLiveProto.unBlockGroupReq.newBuilder();
		        
				unBlockGroupReq.setStHdrs(commHdrs.build());
				unBlockGroupReq.setSGroupID(groupID);
		              
		        IamLiveProto.msg.Builder unBlockGroupReqMsg = IamLiveProto.msg.newBuilder();

		        unBlockGroupReqMsg.setUVersion(1);
		        unBlockGroupReqMsg.setStUnBlockGroupReq(unBlockGroupReq.build());
		        
		        return constructRequest(unBlockGroupReqMsg.build(), IamLiveProto.msgType.E_UNBLOCK_GROUP_RQT);
	}

	/**
	 * Streaming-extension request, framed with protocol id 3, that asks about the availability of
	 * a channel name.
	 */
	public ByteArrayOutputStream userChannelNameAvailabilityReq(String sChannelName) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.userChannelNameAvailabilityReq.Builder userChannelNameAvailabilityReq =  IamliveStreamingExtensionMessage.userChannelNameAvailabilityReq.newBuilder();
        
		userChannelNameAvailabilityReq.setStHdrs(commHdrs.build());
		userChannelNameAvailabilityReq.setSChannelName(sChannelName);
        
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder userChannelNameAvailabilityReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        userChannelNameAvailabilityReqMsg.setUVersion(1);
        userChannelNameAvailabilityReqMsg.setStUserChannelNameAvailabilityReq(userChannelNameAvailabilityReq.build());
        
        return constructRequest(userChannelNameAvailabilityReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_CHANNEL_NAME_AVAILABILITY_RQT);
	
	}

	/**
	 * Creates a channel with a name, description, picture URL, type and location in the
	 * streaming-extension envelope.
	 */
	public ByteArrayOutputStream createUserChannelReq(String sChannelName, String sChannelDescription, String sChannelPicURL, IamliveStreamingExtensionMessage.channelType sChannelType, String location) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.createUserChannelReq.Builder createUserChannelReq =  IamliveStreamingExtensionMessage.createUserChannelReq.newBuilder();
        
		createUserChannelReq.setStHdrs(commHdrs.build());
		createUserChannelReq.setSChannelName(sChannelName);
		
		createUserChannelReq.setSChannelDescription(sChannelDescription);
		createUserChannelReq.setSChannelPicURL(sChannelPicURL);
		
		createUserChannelReq.setSChannelType(sChannelType);
		createUserChannelReq.setSLocation(location);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder createUserChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        createUserChannelMsg.setUVersion(1);
        createUserChannelMsg.setStCreateUserChannelReq(createUserChannelReq.build());
        
        return constructRequest(createUserChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RQT);
		
	}

	/**
	 * Asks for the information of one channel.
	 */
	public ByteArrayOutputStream getChannelInfoReq(String sChannelID) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.getChannelInfoReq.Builder getChannelInfoReq =  IamliveStreamingExtensionMessage.getChannelInfoReq.newBuilder();
        
		getChannelInfoReq.setStHdrs(commHdrs.build());
		getChannelInfoReq.setSChannelID(sChannelID);
		
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder getChannelInfoReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        getChannelInfoReqMsg.setUVersion(1);
        getChannelInfoReqMsg.setStGetChannelInfoReq(getChannelInfoReq.build());
        
        return constructRequest(getChannelInfoReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_CHANNEL_INFO_RQT);
		
	}

	/**
	 * Shares a channel with groups and numbers. Both lists are copied in order and may be empty,
	 * but not null.
	 */
	public ByteArrayOutputStream shareChannelInfoToFriendsReq(String sChannelID, String sShareMessage, List<String> sGroupIDs, List<String> sPhoneNums) {

		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.shareChannelInfoToFriendsReq.Builder shareChannelInfoToFriendsReq =  IamliveStreamingExtensionMessage.shareChannelInfoToFriendsReq.newBuilder();
        
		shareChannelInfoToFriendsReq.setStHdrs(commHdrs.build());
		shareChannelInfoToFriendsReq.setSChannelID(sChannelID);
		shareChannelInfoToFriendsReq.setSShareMessage(sShareMessage);
		shareChannelInfoToFriendsReq.addAllSGroupIDs(sGroupIDs);
		shareChannelInfoToFriendsReq.addAllSPhoneNums(sPhoneNums);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder shareChannelInfoToFriendsReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        shareChannelInfoToFriendsReqMsg.setUVersion(1);
        shareChannelInfoToFriendsReqMsg.setStShareChannelInfoToFriendsReq(shareChannelInfoToFriendsReq.build());
        
        return constructRequest(shareChannelInfoToFriendsReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SHARE_CHANNEL_INFO_TO_FRIENDS_RQT);
		
	}

	/**
	 * Answers a shared-channel notice. valid true gives E_200_OK and false gives E_409_NOTALLOWED.
	 * The one-argument overload further down always answers E_200_OK.
	 */
	public ByteArrayOutputStream friendSharedChannelInfoRes(boolean valid, String sChannelID) {
		
		IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.Builder friendSharedChannelInfoRes =  IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.newBuilder();
		
		friendSharedChannelInfoRes.setUllTransId(TransactionIds.nextId());
		friendSharedChannelInfoRes.setSMobNu(AppConfig.mobileNumber);
		
		friendSharedChannelInfoRes.setSChannelID(sChannelID);
		if(valid)
			friendSharedChannelInfoRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		else friendSharedChannelInfoRes.setRet(IamliveCommonMessage.retCodes.E_409_NOTALLOWED);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder friendSharedChannelInfoResMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		friendSharedChannelInfoResMsg.setUVersion(1);
		friendSharedChannelInfoResMsg.setStFriendSharedChannelInfoRes(friendSharedChannelInfoRes.build());
		
        return constructRequest(friendSharedChannelInfoResMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
	}

	/**
	 * Updates a channel's description, picture, type and location. The channel name is not part of
	 * this request.
	 */
	public ByteArrayOutputStream updateChannelInfoReq(String sChannelID, String sChannelDescription, String sChannelPicURL, IamliveStreamingExtensionMessage.channelType sChannelType, String sLocation) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.updateChannelInfoReq.Builder updateChannelInfoReq =  IamliveStreamingExtensionMessage.updateChannelInfoReq.newBuilder();
        
		updateChannelInfoReq.setStHdrs(commHdrs.build());
		updateChannelInfoReq.setSChannelID(sChannelID);
		
		updateChannelInfoReq.setSChannelDescription(sChannelDescription);
		updateChannelInfoReq.setSChannelPicURL(sChannelPicURL);
		
		updateChannelInfoReq.setSChannelType(sChannelType);
		updateChannelInfoReq.setSLocation(sLocation);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder updateChannelInfoReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        updateChannelInfoReqMsg.setUVersion(1);
        updateChannelInfoReqMsg.setStUpdateChannelInfoReq(updateChannelInfoReq.build());
        
        return constructRequest(updateChannelInfoReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UPDATE_CHANNEL_INFO_RQT);
		
	}

	/**
	 * Adds admins to a channel, sending a message, the candidate numbers and a full channelInfo
	 * message copied in as given.
	 */
	public ByteArrayOutputStream addAdminsToChannelReq(String sChannelID, String sAddAdminMessage, List<String> sPhoneNums, IamliveStreamingExtensionMessage.channelInfo sChannelInfo) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.addAdminsToChannelReq.Builder addAdminsToChannelReq =  IamliveStreamingExtensionMessage.addAdminsToChannelReq.newBuilder();
        
		addAdminsToChannelReq.setStHdrs(commHdrs.build());
		addAdminsToChannelReq.setSChannelID(sChannelID);
		
		addAdminsToChannelReq.setSAddAdminMessage(sAddAdminMessage);
		addAdminsToChannelReq.addAllSPhoneNums(sPhoneNums);
		addAdminsToChannelReq.setSChannelInfo(sChannelInfo);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder addAdminsToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        addAdminsToChannelMsg.setUVersion(1);
        addAdminsToChannelMsg.setStAddAdminsToChannelReq(addAdminsToChannelReq.build());
        
        return constructRequest(addAdminsToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RQT);
		
	}

	/**
	 * Removes one admin number from a channel, with an accompanying message.
	 */
	public ByteArrayOutputStream delAdminsToChannelReq(String sChannelID, String sDelAdminMessage, String sPhoneNum) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.delAdminsToChannelReq.Builder delAdminsToChannelReq =  IamliveStreamingExtensionMessage.delAdminsToChannelReq.newBuilder();
        
		delAdminsToChannelReq.setStHdrs(commHdrs.build());
		delAdminsToChannelReq.setSChannelID(sChannelID);
		
		delAdminsToChannelReq.setSDelAdminMessage(sDelAdminMessage);
		delAdminsToChannelReq.setSPhoneNum(sPhoneNum);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder delAdminsToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        delAdminsToChannelMsg.setUVersion(1);
        delAdminsToChannelMsg.setStDelAdminsToChannelReq(delAdminsToChannelReq.build());
        
        return constructRequest(delAdminsToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DEL_ADMINS_TO_CHANNEL_RQT);
		
	}

	/**
	 * Blocks one user id on a channel.
	 */
	public ByteArrayOutputStream blockUserToChannelReq(String sChannelID, String sUserID) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.blockUserToChannelReq.Builder blockUserToChannelReq =  IamliveStreamingExtensionMessage.blockUserToChannelReq.newBuilder();
        
		blockUserToChannelReq.setStHdrs(commHdrs.build());
		blockUserToChannelReq.setSChannelID(sChannelID);
		
		blockUserToChannelReq.setSUserID(sUserID);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder blockUserToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        blockUserToChannelMsg.setUVersion(1);
        blockUserToChannelMsg.setStBlockUserToChannelReq(blockUserToChannelReq.build());
        
        return constructRequest(blockUserToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_BLOCK_USER_TO_CHANNEL_RQT);
		
	}

	/**
	 * Unblocks one user id on a channel.
	 */
	public ByteArrayOutputStream unBlockUserToChannelReq(String sChannelID, String sUserID) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.unBlockUserToChannelReq.Builder unBlockUserToChannelReq =  IamliveStreamingExtensionMessage.unBlockUserToChannelReq.newBuilder();
        
		unBlockUserToChannelReq.setStHdrs(commHdrs.build());
		unBlockUserToChannelReq.setSChannelID(sChannelID);
		
		unBlockUserToChannelReq.setSUserID(sUserID);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder unBlockUserToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        unBlockUserToChannelMsg.setUVersion(1);
        unBlockUserToChannelMsg.setStUnBlockUserToChannelReq(unBlockUserToChannelReq.build());
        
        return constructRequest(unBlockUserToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNBLOCK_USER_TO_CHANNEL_RQT);
		
	}

	/**
	 * Sends a like for one channel id. The request carries no on/off flag.
	 */
	public ByteArrayOutputStream likeChannelReq(String sChannelID) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.likeChannelReq.Builder likeChannelReq =  IamliveStreamingExtensionMessage.likeChannelReq.newBuilder();
        
		likeChannelReq.setStHdrs(commHdrs.build());
		likeChannelReq.setSChannelID(sChannelID);
		
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder likeChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        likeChannelMsg.setUVersion(1);
        likeChannelMsg.setStLikeChannelReq(likeChannelReq.build());
        
        return constructRequest(likeChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_LIKE_CHANNEL_RQT);
		
	}

	/**
	 * Rates a channel with a rating enum, a comment and a comment time.
	 */
	public ByteArrayOutputStream giveRatingToChannelReq(String sChannelID, IamliveStreamingExtensionMessage.channelRating sRating, String sRatingComment, long sCommentTime) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.giveRatingToChannelReq.Builder giveRatingToChannelReq =  IamliveStreamingExtensionMessage.giveRatingToChannelReq.newBuilder();
        
		giveRatingToChannelReq.setStHdrs(commHdrs.build());
		giveRatingToChannelReq.setSChannelID(sChannelID);
		
		giveRatingToChannelReq.setSRating(sRating);
		giveRatingToChannelReq.setSRatingComment(sRatingComment);
		giveRatingToChannelReq.setSCommentTime(sCommentTime);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder giveRatingToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        giveRatingToChannelMsg.setUVersion(1);
        giveRatingToChannelMsg.setStGiveRatingToChannelReq(giveRatingToChannelReq.build());
        
        return constructRequest(giveRatingToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GIVE_RATING_TO_CHANNEL_RQT);
		
	}

	
	/**
	 * Asks for a channel's rating details.
	 */
	public ByteArrayOutputStream getRatingDetailsofChannelReq(String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getRatingDetailsofChannelReq.Builder stGetRatingDetailsofChannelReq=IamliveStreamingExtensionMessage.getRatingDetailsofChannelReq.newBuilder();
		stGetRatingDetailsofChannelReq.setStHdrs(commHdrs.build());
		stGetRatingDetailsofChannelReq.setSChannelID(sChannelID);
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetRatingDetailsofChannelReq(stGetRatingDetailsofChannelReq.build());
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_DETAILS_OF_CHANNEL_RQT);
		
	}
	/**
	 * Pages through the comments for one rating value, using sPageSize and sOffset as given.
	 */
	public ByteArrayOutputStream getRatingCommentsofChannelReq(String sChannelID,IamliveStreamingExtensionMessage.channelRating sRateToGetComments,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getRatingCommentsofChannelReq.Builder stGetRatingCommentsofChannelReq=IamliveStreamingExtensionMessage.getRatingCommentsofChannelReq.newBuilder();
		stGetRatingCommentsofChannelReq.setStHdrs(commHdrs.build());
		stGetRatingCommentsofChannelReq.setSChannelID(sChannelID);
		stGetRatingCommentsofChannelReq.setSRateToGetComments(sRateToGetComments);
		stGetRatingCommentsofChannelReq.setSPageSize(sPageSize);
		stGetRatingCommentsofChannelReq.setSOffset(sOffset);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetRatingCommentsofChannelReq(stGetRatingCommentsofChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_COMMENTS_OF_CHANNEL_RQT);
		
	}
	/**
	 * Asks for the subscriber count of one channel.
	 */
	public ByteArrayOutputStream getMyChannelNumberofSubscribersReq(String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getMyChannelNumberofSubscribersReq.Builder stGetMyChannelNumberofSubscribersReq=IamliveStreamingExtensionMessage.getMyChannelNumberofSubscribersReq.newBuilder();
		stGetMyChannelNumberofSubscribersReq.setStHdrs(commHdrs.build());
		stGetMyChannelNumberofSubscribersReq.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetMyChannelNumberofSubscribersReq(stGetMyChannelNumberofSubscribersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_NUMBER_OF_SUBSCRIBERS_RQT);
		
	}
	/**
	 * Pages through a channel's subscribers.
	 */
	public ByteArrayOutputStream getMyChannelSubscribersReq(String sChannelID,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getMyChannelSubscribersReq.Builder stGetMyChannelSubscribersReq=IamliveStreamingExtensionMessage.getMyChannelSubscribersReq.newBuilder();
		stGetMyChannelSubscribersReq.setStHdrs(commHdrs.build());
		stGetMyChannelSubscribersReq.setSChannelID(sChannelID);
		stGetMyChannelSubscribersReq.setSPageSize(sPageSize);
		stGetMyChannelSubscribersReq.setSOffset(sOffset);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetMyChannelSubscribersReq(stGetMyChannelSubscribersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_RQT);
		
	}
	/**
	 * Reports a channel as spam, with a message and a time.
	 */
	public ByteArrayOutputStream reportChannelasSpamReq(String sChannelID,String sMessage,long sTime)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.reportChannelAsSpamReq.Builder stReportChannelasSpamReq=IamliveStreamingExtensionMessage.reportChannelAsSpamReq.newBuilder();
		stReportChannelasSpamReq.setStHdrs(commHdrs.build());
		stReportChannelasSpamReq.setSChannelID(sChannelID);
		stReportChannelasSpamReq.setSMessage(sMessage);
		stReportChannelasSpamReq.setSTime(sTime);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStReportChannelAsSpamReq(stReportChannelasSpamReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_SPAM_RQT);
		
	}
	/**
	 * Reports a channel as illegal. The fields are the same as in the spam report; only the
	 * message type differs.
	 */
	public ByteArrayOutputStream reportChannelAsIllegalReq(String sChannelID,String sMessage,long sTime)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.reportChannelAsIllegalReq.Builder stReportChannelAsIllegalReq=IamliveStreamingExtensionMessage.reportChannelAsIllegalReq.newBuilder();
		stReportChannelAsIllegalReq.setStHdrs(commHdrs.build());
		stReportChannelAsIllegalReq.setSChannelID(sChannelID);
		stReportChannelAsIllegalReq.setSMessage(sMessage);
		stReportChannelAsIllegalReq.setSTime(sTime);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStReportChannelAsIllegalReq(stReportChannelAsIllegalReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_ILLEGAL_RQT);
		
	}
	/**
	 * Sends sIsAccept for the admin request made by sAdminAdderMobNum on the channel.
	 */
	public ByteArrayOutputStream acceptAdminToChannelReq(String sChannelID,String sAdminAdderMobNum,boolean sIsAccept)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.acceptAdminToChannelReq.Builder stAcceptAdminToChannelReq=IamliveStreamingExtensionMessage.acceptAdminToChannelReq.newBuilder();
		stAcceptAdminToChannelReq.setStHdrs(commHdrs.build());
		stAcceptAdminToChannelReq.setSChannelID(sChannelID);
		stAcceptAdminToChannelReq.setSAdminAdderMobNum(sAdminAdderMobNum);
		stAcceptAdminToChannelReq.setSIsAccept(sIsAccept);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAcceptAdminToChannelReq(stAcceptAdminToChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ACCEPT_ADMIN_TO_CHANNEL_RQT);
	}
	/**
	 * Builds a channel search from the search text, scope flags, sort flags, a location filter,
	 * category, type and paging. Each argument maps to one field with no validation, so
	 * conflicting sort flags are sent as given.
	 */
	public ByteArrayOutputStream searchChannelReq(String sSearchString,boolean sIsNameSearch,boolean sIsDescriptionSearch,boolean sIsLiveOnlyChannelSorting,boolean sIsPopularitySorting,String sLocationSearch,int sLocationDistance,IamliveStreamingExtensionMessage.channelCategory sChannelCategorySearch,IamliveStreamingExtensionMessage.channelType sChannelTypeSearch,boolean sIsAverageRatingSorting,boolean sIsNoOfLikesSorting,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.searchChannelReq.Builder stSearchChannelReq=IamliveStreamingExtensionMessage.searchChannelReq.newBuilder();
		stSearchChannelReq.setStHdrs(commHdrs.build());
		stSearchChannelReq.setSSearchString(sSearchString);
		stSearchChannelReq.setSIsNameSearch(sIsNameSearch);
		stSearchChannelReq.setSIsDescriptionSearch(sIsDescriptionSearch);
		stSearchChannelReq.setSIsLiveOnlyChannelSorting(sIsLiveOnlyChannelSorting);
		stSearchChannelReq.setSIsPopularitySorting(sIsPopularitySorting);
		stSearchChannelReq.setSLocationSearch(sLocationSearch);
		stSearchChannelReq.setSLocationDistance(sLocationDistance);
		stSearchChannelReq.setSChannelCategorySearch(sChannelCategorySearch);
		stSearchChannelReq.setSChannelTypeSearch(sChannelTypeSearch);
		stSearchChannelReq.setSIsAverageRatingSorting(sIsAverageRatingSorting);
		stSearchChannelReq.setSIsNoOfLikesSorting(sIsNoOfLikesSorting);
		stSearchChannelReq.setSPageSize(sPageSize);
		stSearchChannelReq.setSOffset(sOffset);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStSearchChannelReq(stSearchChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEARCH_CHANNEL_RQT);
		
		
	}
	/**
	 * Acknowledges an add-admins request, echoing the adder's number and the channel id.
	 */
	public ByteArrayOutputStream addAdminsToChannelRes(String sChannelID,String sAdminAdderMobNum)
	{
		IamliveStreamingExtensionMessage.addAdminsToChannelRes.Builder stAddAdminsToChannelRes=IamliveStreamingExtensionMessage.addAdminsToChannelRes.newBuilder();
		stAddAdminsToChannelRes.setUllTransId(TransactionIds.nextId());
		stAddAdminsToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAddAdminsToChannelRes.setSAdminAdderMobNum(sAdminAdderMobNum);
		stAddAdminsToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAddAdminsToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAddAdminsToChannelRes(stAddAdminsToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges an admins-added notice for a channel.
	 */
	public ByteArrayOutputStream adminsAddedToChannelRes(String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminsAddedToChannelRes.Builder stAdminsAddedToChannelRes=IamliveStreamingExtensionMessage.adminsAddedToChannelRes.newBuilder();
		stAdminsAddedToChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminsAddedToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminsAddedToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminsAddedToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminsAddedToChannelRes(stAdminsAddedToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_ADDED_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges an admins-deleted notice for a channel.
	 */
	public ByteArrayOutputStream adminsDeletedToChannelRes(String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminsDeletedToChannelRes.Builder stAdminsDeletedToChannelRes=IamliveStreamingExtensionMessage.adminsDeletedToChannelRes.newBuilder();
		stAdminsDeletedToChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminsDeletedToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminsDeletedToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminsDeletedToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminsDeletedToChannelRes(stAdminsDeletedToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_DELETED_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges an admin-exited notice for a channel.
	 */
	public ByteArrayOutputStream adminExitedFromChannelRes(String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminExitedFromChannelRes.Builder stAdminExitedFromChannelRes=IamliveStreamingExtensionMessage.adminExitedFromChannelRes.newBuilder();
		stAdminExitedFromChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminExitedFromChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminExitedFromChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminExitedFromChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminExitedFromChannelRes(stAdminExitedFromChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMIN_EXITED_FROM_CHANNEL_RSP);
	}
	/**
	 * Acknowledges a channel-deleted notice.
	 */
	public ByteArrayOutputStream channelDeletedToUserRes(String sChannelID)
	{
		IamliveStreamingExtensionMessage.channelDeletedToUserRes.Builder stChannelDeletedToUserRes=IamliveStreamingExtensionMessage.channelDeletedToUserRes.newBuilder();
		stChannelDeletedToUserRes.setUllTransId(TransactionIds.nextId());
		stChannelDeletedToUserRes.setSMobNu(AppConfig.mobileNumber);
		stChannelDeletedToUserRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stChannelDeletedToUserRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStChannelDeletedToUserRes(stChannelDeletedToUserRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RSP);
	}
	/**
	 * Deletes a channel by id.
	 */
	public ByteArrayOutputStream deleteChannelReq(String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.deleteChannelReq.Builder stDeleteChannelReq=IamliveStreamingExtensionMessage.deleteChannelReq.newBuilder();
		stDeleteChannelReq.setStHdrs(commHdrs.build());
		stDeleteChannelReq.setSChannelID(sChannelID);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStDeleteChannelReq(stDeleteChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DELETE_CHANNEL_RQT);
	}
	/**
	 * Sends an exit-admin request for one channel id. The header names the sender.
	 */
	public ByteArrayOutputStream exitAdminFromChannelReq(String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.exitAdminFromChannelReq.Builder stExitAdminFromChannelReq=IamliveStreamingExtensionMessage.exitAdminFromChannelReq.newBuilder();
		stExitAdminFromChannelReq.setStHdrs(commHdrs.build());
		stExitAdminFromChannelReq.setSChannelID(sChannelID);
		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStExitAdminFromChannelReq(stExitAdminFromChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_EXIT_ADMIN_FROM_CHANNEL_RQT);
	}
	/**
	 * Stops viewing a stream, with a free-text reason.
	 */
	public ByteArrayOutputStream userStreamStopViewingReq(String sStreamID,String sReason)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.userStreamStopViewingReq.Builder stUserStreamStopViewingReq=IamliveStreamingExtensionMessage.userStreamStopViewingReq.newBuilder();
		stUserStreamStopViewingReq.setStHdrs(commHdrs.build());
		stUserStreamStopViewingReq.setStreamID(sStreamID);
		stUserStreamStopViewingReq.setReason(sReason);
		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStUserStreamStopViewingReq(stUserStreamStopViewingReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_VIEWING_RQT);
		
		
	}
	/**
	 * Pages through the users viewing a stream.
	 */
	public ByteArrayOutputStream streamViewingUsersReq(String sStreamID,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.streamViewingUsersReq.Builder stStreamViewingUsersReq=IamliveStreamingExtensionMessage.streamViewingUsersReq.newBuilder();
		stStreamViewingUsersReq.setStHdrs(commHdrs.build());
		stStreamViewingUsersReq.setSStreamID(sStreamID);
		stStreamViewingUsersReq.setSPageSize(sPageSize);
		stStreamViewingUsersReq.setSOffset(sOffset);

		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStStreamViewingUsersReq(stStreamViewingUsersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_VIEWING_USERS_RQT);
		
	}
	/**
	 * Adds groups, numbers and channels to a stream. All three lists are copied and may be empty,
	 * but not null.
	 */
	public ByteArrayOutputStream addUsersToStreamReq(String sStreamID,List<String> sGroupIDs,List<String>sPhoneNums,List<String> sChannelIDs)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.addUsersToStreamReq.Builder stAddusersToStreamReq=IamliveStreamingExtensionMessage.addUsersToStreamReq.newBuilder();
		stAddusersToStreamReq.setStHdrs(commHdrs.build());
		stAddusersToStreamReq.setStreamID(sStreamID);
		stAddusersToStreamReq.addAllSGroupIDs(sGroupIDs);
		stAddusersToStreamReq.addAllSPhoneNums(sPhoneNums);
		stAddusersToStreamReq.addAllSChannelIDs(sChannelIDs);

	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAddusersToStreamReq(stAddusersToStreamReq.build());
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_USERS_TO_STREAM_RQT);
		
	}


    //共享直播的接口
    public ByteArrayOutputStream shareStreamReq(
            String   streamID,
            List<String> sGroupIDs,
            List<String> sPhoneNums,
            List<String> sChannelIDs) {
        // Takes the same three target lists as addUsersToStreamReq, sent under the share-stream
        // message type instead.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.shareStreamReq.Builder shareStreamReqBuilder = IamliveStreamingExtensionMessage.shareStreamReq.newBuilder();
        shareStreamReqBuilder.setStHdrs(commHdrsBuilder.build());
        shareStreamReqBuilder.setStreamID(streamID);
        shareStreamReqBuilder.addAllSGroupIDs(sGroupIDs);
        shareStreamReqBuilder.addAllSPhoneNums(sPhoneNums);
        shareStreamReqBuilder.addAllSChannelIDs(sChannelIDs);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStShareStreamReq(shareStreamReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SHARE_STREAM_RQT);
    }
    //在这个流中发送聊天信息的主体，text:内容
    public ByteArrayOutputStream sendChatInStreamReq(
            IamliveCommonMessage.sProfile.Builder sProfile,
            String streamID,
            String text) {
        // This request has no commHdrs header. The client id and transaction id sit directly on
        // the message, and the sender is described by the profile builder passed in, which is
        // built when it is set.
        IamliveStreamingExtensionMessage.sendChatInStreamReq.Builder sendChatInStreamReqBuilder = IamliveStreamingExtensionMessage.sendChatInStreamReq.newBuilder();
        sendChatInStreamReqBuilder.setSClientId("iamlive-Android");
        sendChatInStreamReqBuilder.setUllTransId(TransactionIds.nextId());
        sendChatInStreamReqBuilder.setStreamID(streamID);
        sendChatInStreamReqBuilder.setText(text);
        sendChatInStreamReqBuilder.setStProfile(sProfile);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendChatInStreamReq(sendChatInStreamReqBuilder.build());
        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RQT);
    }

    public ByteArrayOutputStream userSharedStreamRes(
            String streamID,
            String location) {
        // Acknowledges a shared-stream notice, echoing the stream id and location.
        IamliveStreamingExtensionMessage.userSharedStreamRes.Builder userSharedStreamResBuilder = IamliveStreamingExtensionMessage.userSharedStreamRes.newBuilder();
        userSharedStreamResBuilder.setUllTransId(TransactionIds.nextId());
        userSharedStreamResBuilder.setSMobNu(AppConfig.mobileNumber);

        userSharedStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userSharedStreamResBuilder.setStreamID(streamID);
        userSharedStreamResBuilder.setLocation(location);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserSharedStreamRes(userSharedStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_SHARED_STREAM_RSP);
    }
    /**
     * One-argument overload whose return code is fixed at E_200_OK.
     */
    public ByteArrayOutputStream friendSharedChannelInfoRes(
            String sChannelID) {
        IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.Builder friendSharedChannelInfoResBuilder =
                IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.newBuilder();
        friendSharedChannelInfoResBuilder.setUllTransId(TransactionIds.nextId());
        friendSharedChannelInfoResBuilder.setSMobNu(AppConfig.mobileNumber);

        friendSharedChannelInfoResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        friendSharedChannelInfoResBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStFriendSharedChannelInfoRes(friendSharedChannelInfoResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
    }
    //订阅频道
    public ByteArrayOutputStream subscribeToChannelReq(
            String sChannelID) {
        // Subscribes to one channel id.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.subscribeToChannelReq.Builder subscribeToChannelReqBuilder = IamliveStreamingExtensionMessage.subscribeToChannelReq.newBuilder();
        subscribeToChannelReqBuilder.setStHdrs(commHdrsBuilder.build());
        subscribeToChannelReqBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSubscribeToChannelReq(subscribeToChannelReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SUBSCRIBE_TO_CHANNEL_RQT);
    }

    /**
     * Unsubscribes from one channel id.
     */
    public ByteArrayOutputStream unSubscribeToChannelReq(
            String sChannelID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.unSubscribeToChannelReq.Builder unSubscribeToChannelReqBuilder =
                IamliveStreamingExtensionMessage.unSubscribeToChannelReq.newBuilder();
        unSubscribeToChannelReqBuilder.setStHdrs(commHdrsBuilder.build());
        unSubscribeToChannelReqBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUnSubscribeToChannelReq(unSubscribeToChannelReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNSUBSCRIBE_TO_CHANNEL_RQT);
    }

    /**
     * Asks for a stream's viewer count.
     */
    public ByteArrayOutputStream getStreamViewersCountReq(
            String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.getStreamViewersCountReq.Builder getStreamViewersCountReqBuilder = IamliveStreamingExtensionMessage.getStreamViewersCountReq.newBuilder();
        getStreamViewersCountReqBuilder.setStHdrs(commHdrsBuilder.build());
        getStreamViewersCountReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetStreamViewersCountReq(getStreamViewersCountReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_VIEWERS_COUNT_RQT);
    }

    /**
     * Pages through the channels of one type.
     */
    public ByteArrayOutputStream getChannelListByTypeReq(
            IamliveStreamingExtensionMessage.channelType sChannelType,
            int sPageSize,
            int sOffset) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.getChannelListByTypeReq.Builder getChannelListByTypeReqBuilder =
                IamliveStreamingExtensionMessage.getChannelListByTypeReq.newBuilder();
        getChannelListByTypeReqBuilder.setStHdrs(commHdrsBuilder.build());
        getChannelListByTypeReqBuilder.setSChannelType(sChannelType);
        getChannelListByTypeReqBuilder.setSPageSize(sPageSize);
        getChannelListByTypeReqBuilder.setSOffset(sOffset);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetChannelListByTypeReq(getChannelListByTypeReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_CHANNEL_LIST_BY_TYPE_RQT);
    }
    //当用户想开始直播的时候请求这个方法
    public ByteArrayOutputStream userStreamStartReq(
            String  description,
            IamliveStreamingExtensionMessage.streamType  streamType,
            List<String> sGroupIDs,
            List<String> sPhoneNums,
            List<String> sChannelIDs,
            boolean     recordable,
            boolean sharable,
            boolean chatEnable,
            String  sdp,
            String location,
            long sStartTime) {
        // Starts a stream with a description, a type, the three target lists, the recordable,
        // sharable and chat flags, the SDP, a location and a start time.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.userStreamStartReq.Builder userStreamStartReqBuilder = IamliveStreamingExtensionMessage.userStreamStartReq.newBuilder();
        userStreamStartReqBuilder.setStHdrs(commHdrsBuilder.build());

        userStreamStartReqBuilder.setDescription(description);
        userStreamStartReqBuilder.setStreamType(streamType);
        userStreamStartReqBuilder.addAllSGroupIDs(sGroupIDs);
        userStreamStartReqBuilder.addAllSPhoneNums(sPhoneNums);
        userStreamStartReqBuilder.addAllSChannelIDs(sChannelIDs);

        userStreamStartReqBuilder.setRecordable(recordable);
        userStreamStartReqBuilder.setSharable(sharable);
        userStreamStartReqBuilder.setChatEnable(chatEnable);

        userStreamStartReqBuilder.setSdp(sdp);
        userStreamStartReqBuilder.setLocation(location);
        userStreamStartReqBuilder.setSStartTime(sStartTime);


        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStartReq(userStreamStartReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_RQT);
    }

    /**
     * Stops the sender's stream at sStopTime.
     */
    public ByteArrayOutputStream userStreamStopReq(
            String streamID,
            long    sStopTime) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.userStreamStopReq.Builder userStreamStopReqBuilder = IamliveStreamingExtensionMessage.userStreamStopReq.newBuilder();
        userStreamStopReqBuilder.setStHdrs(commHdrsBuilder.build());

        userStreamStopReqBuilder.setStreamID(streamID);
        userStreamStopReqBuilder.setSStopTime(sStopTime);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStopReq(userStreamStopReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_RQT);
    }

    /**
     * Acknowledges a stream-started notice. The mobile number field is filled from sUserId, not
     * from AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream senduserStartedStreamRes(
            String sUserId,
            String  streamID,
            String location) {
        IamliveStreamingExtensionMessage.userStartedStreamRes.Builder userStartedStreamResBuilder = IamliveStreamingExtensionMessage.userStartedStreamRes.newBuilder();
        userStartedStreamResBuilder.setUllTransId(TransactionIds.nextId());
        userStartedStreamResBuilder.setSMobNu(sUserId);

        userStartedStreamResBuilder.setStreamID(streamID);
        userStartedStreamResBuilder.setLocation(location);
        userStartedStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStartedStreamRes(userStartedStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STARTED_STREAM_RSP);
    }

    /**
     * Acknowledges a viewer-count notice. No mobile number is set on this response.
     */
    public ByteArrayOutputStream sendStreamViewersCountNotificationRes(
            String sStreamID ) {
        IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationRes.Builder sendStreamViewersCountNotificationResBuilder =
                IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationRes.newBuilder();
        sendStreamViewersCountNotificationResBuilder.setUllTransId(TransactionIds.nextId());

        sendStreamViewersCountNotificationResBuilder.setSStreamID(sStreamID);
        sendStreamViewersCountNotificationResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendStreamViewersCountNotificationRes(sendStreamViewersCountNotificationResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RSP);
    }

    /**
     * Starts viewing one stream.
     */
    public ByteArrayOutputStream userStreamStartViewingReq(String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.userStreamStartViewingReq.Builder userStreamStartViewingReqBuilder = IamliveStreamingExtensionMessage.userStreamStartViewingReq.newBuilder();
        userStreamStartViewingReqBuilder.setStHdrs(commHdrsBuilder.build());
        userStreamStartViewingReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStartViewingReq(userStreamStartViewingReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_VIEWING_RQT);
    }

    /**
     * Answers a join-stream offer. sUserId fills the mobile number field, and the offerSdp
     * argument is written into the answer-SDP field.
     */
    public ByteArrayOutputStream joinStreamOfferSdpToUserRes(
            String sUserId,
            String  streamID,
            String  offerSdp) {
        IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserRes.Builder joinStreamOfferSdpToUserResBuilder = IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserRes.newBuilder();
        joinStreamOfferSdpToUserResBuilder.setUllTransId(TransactionIds.nextId());
        joinStreamOfferSdpToUserResBuilder.setSMobNu(sUserId);

        joinStreamOfferSdpToUserResBuilder.setSStreamID(streamID);

        joinStreamOfferSdpToUserResBuilder.setSAnswerSdp(offerSdp);

        joinStreamOfferSdpToUserResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStJoinStreamOfferSdpToUserRes(joinStreamOfferSdpToUserResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RSP);
    }

    /**
     * Acknowledges a start-viewing status. This response also carries the client id string, which
     * most responses here leave out.
     */
    public ByteArrayOutputStream streamStartViewingStatusRes(
            String sStreamID) {
        IamliveStreamingExtensionMessage.streamStartViewingStatusRes.Builder streamStartViewingStatusResBuilder = IamliveStreamingExtensionMessage.streamStartViewingStatusRes.newBuilder();
        streamStartViewingStatusResBuilder.setUllTransId(TransactionIds.nextId());
        streamStartViewingStatusResBuilder.setSMobNu(AppConfig.mobileNumber);

        streamStartViewingStatusResBuilder.setSStreamID(sStreamID);
        streamStartViewingStatusResBuilder.setSClientId("iamlive-Android");

        streamStartViewingStatusResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStStreamStartViewingStatusRes(streamStartViewingStatusResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_START_VIEWING_STATUS_RSP);
    }

    /**
     * Asks for the information of one stream.
     */
    public ByteArrayOutputStream getStreamInfoReq(
            String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextId());

        IamliveStreamingExtensionMessage.getStreamInfoReq.Builder getStreamInfoReqBuilder = IamliveStreamingExtensionMessage.getStreamInfoReq.newBuilder();
        getStreamInfoReqBuilder.setStHdrs(commHdrsBuilder.build());
        getStreamInfoReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetStreamInfoReq(getStreamInfoReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_INFO_RQT);
    }

    /**
     * Acknowledges an answer-SDP message for a stream.
     */
    public ByteArrayOutputStream sendstreamAnswerSdpToUserRes(String streamId) {
        IamliveStreamingExtensionMessage.streamAnswerSdpToUserRes.Builder streamAnswerSdpToUserResBuilder =
                IamliveStreamingExtensionMessage.streamAnswerSdpToUserRes.newBuilder();
        streamAnswerSdpToUserResBuilder.setUllTransId(TransactionIds.nextId());
        streamAnswerSdpToUserResBuilder.setSMobNu(AppConfig.mobileNumber);

        streamAnswerSdpToUserResBuilder.setSStreamID(streamId);
        streamAnswerSdpToUserResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStStreamAnswerSdpToUserRes(streamAnswerSdpToUserResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_ANSWER_SDP_TO_USER_RSP);
    }

    /**
     * 请求屏蔽号码，使用调用方给出的事务ID
     */
    public ByteArrayOutputStream blockNumReq(String phoneNums, long sTransactionId) {
        // The transaction id comes from the caller instead of TransactionIds.nextId(), so the
        // caller can match the server's reply to this request. Passing the same id twice sends two
        // requests the server cannot tell apart.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(sTransactionId);

        IamLiveProto.blockNumReq.Builder blockNumReqBuilder = IamLiveProto.blockNumReq.newBuilder();
        blockNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        // The numbers travel as a single string, as in deleteNumReq.
        blockNumReqBuilder.setSPhoneNums(phoneNums);

        IamLiveProto.msg.Builder iamLiveMsgBuilder = IamLiveProto.msg.newBuilder();
        iamLiveMsgBuilder.setUVersion(1);
        iamLiveMsgBuilder.setStBlockNumReq(blockNumReqBuilder.build());

        return constructRequest(
                iamLiveMsgBuilder.build(),
                IamLiveProto.msgType.E_BLOCK_NUM_RQT);
    }

    /**
     * 撤销屏蔽号码，使用调用方给出的事务ID
     */
    public ByteArrayOutputStream unblockNumReq(String phoneNums, long sTransactionId) {
        // Works like blockNumReq: the transaction id comes from the caller and the numbers are
        // sent as one string.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(sTransactionId);

        IamLiveProto.unblockNumReq.Builder unBlockNumReqBuilder = IamLiveProto.unblockNumReq.newBuilder();
        unBlockNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        unBlockNumReqBuilder.setSPhoneNums(phoneNums);

        IamLiveProto.msg.Builder iamLiveMsgBuilder = IamLiveProto.msg.newBuilder();
        iamLiveMsgBuilder.setUVersion(1);
        iamLiveMsgBuilder.setStUnBlockNumReq(unBlockNumReqBuilder.build());

        return constructRequest(
                iamLiveMsgBuilder.build(),
                IamLiveProto.msgType.E_UNBLOCK_NUM_RQT);
    }


    /**
     * Acknowledges ICE candidates for a stream.
     */
    public ByteArrayOutputStream sendIceCandidatesInStreamRes(String streamId) {
        IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes.Builder sendIceCandidatesInStreamResBuilder =
                IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes.newBuilder();
        sendIceCandidatesInStreamResBuilder.setUllTransId(TransactionIds.nextId());
        sendIceCandidatesInStreamResBuilder.setSMobNu(AppConfig.mobileNumber);

        sendIceCandidatesInStreamResBuilder.setSStreamID(streamId);
        sendIceCandidatesInStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendIceCandidatesInStreamRes(sendIceCandidatesInStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RSP);
    }


	/**
	 * Acknowledges a chat-in-stream message for one stream id.
	 */
	public ByteArrayOutputStream sendChatInStreamRes(String streamID) {

		// Response
		IamliveStreamingExtensionMessage.sendChatInStreamRes.Builder sendChatInStreamRes = IamliveStreamingExtensionMessage.sendChatInStreamRes
				.newBuilder();
		sendChatInStreamRes.setUllTransId(TransactionIds.nextId());
		sendChatInStreamRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		sendChatInStreamRes.setSMobNu(AppConfig.mobileNumber);
		sendChatInStreamRes.setStreamID(streamID);

		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg
				.newBuilder();
		streamingExtensionMsg.setUVersion(1);
		streamingExtensionMsg.setStSendChatInStreamRes(sendChatInStreamRes.build());
		return constructRequest(
				streamingExtensionMsg.build(),
				IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RSP);
	}

	/**
	 * Reports typing state. dstMobNo and groupId are both set, so both must be non-null even when
	 * only one applies.
	 */
	public ByteArrayOutputStream isTypingReq(String dstMobNo, String groupId,
			boolean isTyping) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.isTypingReq.Builder isTypingReq = IamLiveProto.isTypingReq
				.newBuilder();
		isTypingReq.setStHdrs(headers.build());
		isTypingReq.setSDstMobNu(dstMobNo);
		isTypingReq.setSGroupID(groupId);
		isTypingReq.setBIsTyping(isTyping);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsTypingReq(isTypingReq.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_TYPING_RQT);

	}

	/**
	 * Acknowledges a typing notice with only a transaction id and a return code. No mobile number
	 * is set.
	 */
	public ByteArrayOutputStream isTypingRes() {

		IamLiveProto.isTypingRes.Builder isTypingRes = IamLiveProto.isTypingRes
				.newBuilder();
		isTypingRes.setUllTransId(TransactionIds.nextId());
		isTypingRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsTypingRes(isTypingRes.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_TYPING_RSP);

	}

	/**
	 * Asks for TURN server credentials. Only the header is sent.
	 */
	public ByteArrayOutputStream getTurnServerCredentialsReq() {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());
		IamLiveProto.getTurnServerCredentialsReq.Builder reqBuilder = IamLiveProto.getTurnServerCredentialsReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetTurnServerCredentialsReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_TURN_SERVER_CREDENTIALS_RQT);

	}

	/**
	 * Sends the new password as given. Unlike the login path, no setting-driven hashing is applied
	 * here.
	 */
	public ByteArrayOutputStream updatePasswordReq(String newPassword) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.updatePasswordReq.Builder reqBuilder = IamLiveProto.updatePasswordReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSPassword(newPassword);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStUpdatePasswordReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_UPDATE_PASSWORD_RQT);

	}

	/**
	 * Holds or resumes a direct call. The four log lines record the inputs before they go into the
	 * request.
	 */
	public ByteArrayOutputStream directAVCallHoldUnHoldReq(String dmobnu,
			IamliveCommonClientServerMessage.callType ctype, String callid, boolean options) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		AppConfig.logger.info("hold destination:" + dmobnu);
		AppConfig.logger.info("hold calltype:" + ctype);
		AppConfig.logger.info("hold callid:" + callid);
		AppConfig.logger.info("hold holdorunhold:" + options);

		IamLiveProto.directAVCallHoldUnHoldReq.Builder reqBuilder = IamLiveProto.directAVCallHoldUnHoldReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dmobnu);
		reqBuilder.setECallType(ctype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(options);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT);

	}

	/**
	 * Acknowledges a hold/unhold request for one call id.
	 */
	public ByteArrayOutputStream directAVCallHoldUnHoldRes(String callid) {

		IamLiveProto.directAVCallHoldUnHoldRes.Builder res = IamLiveProto.directAVCallHoldUnHoldRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RSP);

	}

	/**
	 * Acknowledgement request for hold/unhold, carrying the same four fields as
	 * directAVCallHoldUnHoldReq.
	 */
	public ByteArrayOutputStream directAVCallHoldUnHoldAckReq(String dstmobnu,
			IamliveCommonClientServerMessage.callType ctype, String callid, boolean options) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.directAVCallHoldUnHoldAckReq.Builder reqBuilder = IamLiveProto.directAVCallHoldUnHoldAckReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstmobnu);
		reqBuilder.setECallType(ctype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(options);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldAckReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT);
	}

	/**
	 * Answers the hold/unhold acknowledgement for one call id.
	 */
	public ByteArrayOutputStream directAVCallHoldUnHoldAckRes(String callid) {

		IamLiveProto.directAVCallHoldUnHoldAckRes.Builder res = IamLiveProto.directAVCallHoldUnHoldAckRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldAckRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RSP);
	}

	/**
	 * Turns one media type on or off in a direct call. onOff goes into the option field.
	 */
	public ByteArrayOutputStream directAVCallMediaOnOffReq(String dstMobileNo,
			IamLiveProto.mediaType mtype, String callid, boolean onOff) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		AppConfig.logger.info("mute destination:" + dstMobileNo);
		AppConfig.logger.info("mute calltype:" + mtype);
		AppConfig.logger.info("mute callid:" + callid);
		AppConfig.logger.info("mute holdorunhold:" + onOff);

		IamLiveProto.directAVCallMediaOnOffReq.Builder reqBuilder = IamLiveProto.directAVCallMediaOnOffReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstMobileNo);
		reqBuilder.setEMediaType(mtype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(onOff);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT);
	}

	/**
	 * Acknowledges a media on/off request for one call id.
	 */
	public ByteArrayOutputStream directAVCallMediaOnOffRes(String callid) {

		IamLiveProto.directAVCallMediaOnOffRes.Builder res = IamLiveProto.directAVCallMediaOnOffRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RSP);
	}

	/**
	 * Acknowledgement request for media on/off, with the same fields as directAVCallMediaOnOffReq.
	 */
	public ByteArrayOutputStream directAVCallMediaOnOffAckReq(String dstmobnum,
			IamLiveProto.mediaType mtype, String callid, boolean onOff) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.directAVCallMediaOnOffAckReq.Builder reqBuilder = IamLiveProto.directAVCallMediaOnOffAckReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstmobnum);
		reqBuilder.setEMediaType(mtype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(onOff);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffAckReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RQT);
	}

	/**
	 * Answers the media on/off acknowledgement for one call id.
	 */
	public ByteArrayOutputStream directAVCallMediaOnOffAckRes(String callid) {

		IamLiveProto.directAVCallMediaOnOffAckRes.Builder res = IamLiveProto.directAVCallMediaOnOffAckRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffAckRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RSP);

	}

	/**
	 * Asks for STUN/TURN details. Only the header is sent.
	 */
	public ByteArrayOutputStream getStunTurnReq() {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.getStunTurnReq.Builder reqBuilder = IamLiveProto.getStunTurnReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetStunTurnReq(reqBuilder.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_STUN_TURN_RQT);
	}

	/**
	 * Builds a stats frame in the IamLivestats envelope, which constructRequest tags with protocol
	 * id 2. It reads the project id from the first app-details row and hashes AppConfig.password
	 * using the same mode switch as LoginReq.
	 */
	public ByteArrayOutputStream putstats() {

		// headers
		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		// stats
		IamLivestats.putstats.Builder req = IamLivestats.putstats.newBuilder();
		// The timestamp comes from AppConfig.clock at build time.
		req.setUTimestamp(AppConfig.clock.now());
		req.setOsType(IamLivestats.ostype.E_ANDROID);

		// The project id defaults to the empty string, so the setter receives a value when the
		// app-details table has no rows.
		String projectid = "";
		Cursor appcursor = ContactDirectory.getAppDetailsCursor();
		if (appcursor.getCount() > 0) {
			appcursor.moveToNext();
			AppConfig.logger
					.info("app details available.setting app details for stats");
			projectid = appcursor.getString(appcursor
					.getColumnIndexOrThrow("appdetailsappid"));

		}
		appcursor.close();
		req.setSProjectid(projectid);
		req.setSUsername(AppConfig.mobileNumber);

		// the stored setting selects how the password is hashed before sending
		String password = AppConfig.password;
		// Mode 1 hashes the stored password alone, and mode 2 hashes the mobile number followed by
		// the password. Any other mode sends the password unchanged.
		if (ContactDirectory
				.getSettingInt("setings_needupdatedpassword") == 1) {
			password = MediaUtils.sha256Hex(password);
		} else if (ContactDirectory
				.getSettingInt("setings_needupdatedpassword") == 2) {
			password = MediaUtils
					.sha256Hex(AppConfig.mobileNumber + password);
		}

		req.setSPassword(password);

		IamLivestats.msg.Builder msg = IamLivestats.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStPutstats(req.build());

		return constructRequest(msg.build(),
				IamLivestats.msgtype.E_PUTSTATS);

	}

	/**
	 * Asks to delete a chat for the destination number at deletetime.
	 */
	public ByteArrayOutputStream chatDeleteReq(String dmobnu, String chatid,
			long deletetime) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.chatDeleteReq.Builder delrequest = IamLiveProto.chatDeleteReq
				.newBuilder();
		delrequest.setStHdrs(headers.build());
		delrequest.setSDstMobNu(dmobnu);
		delrequest.setSChatId(chatid);
		delrequest.setUllDeleteTime(deletetime);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteReq(delrequest.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_CHAT_DELETE_RQT);

	}

	/**
	 * Acknowledges a chat delete with E_200_OK and an empty return phrase.
	 */
	public ByteArrayOutputStream chatDeleteRes(String chatid) {

		IamLiveProto.chatDeleteRes.Builder delres = IamLiveProto.chatDeleteRes
				.newBuilder();
		delres.setUllTransId(TransactionIds.nextId());
		delres.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		delres.setSMobNu(AppConfig.mobileNumber);
		delres.setSChatId(chatid);
		delres.setSReturnPhrase("");

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteRes(delres.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_CHAT_DELETE_RSP);
	}

	/**
	 * Builds the same chatDeleteRes as chatDeleteRes and puts it in the regular chat-delete slot,
	 * but tags the frame with E_SELF_CHAT_DELETE_RSP.
	 */
	public ByteArrayOutputStream selfchatDeleteRes(String chatid) {

		IamLiveProto.chatDeleteRes.Builder delres = IamLiveProto.chatDeleteRes
				.newBuilder();
		delres.setUllTransId(TransactionIds.nextId());
		delres.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		delres.setSMobNu(AppConfig.mobileNumber);
		delres.setSChatId(chatid);
		delres.setSReturnPhrase("");

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteRes(delres.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SELF_CHAT_DELETE_RSP);
	}

	// Frame: 2-byte protocol id, 2-byte message type, 4-byte length, CRLF, payload
	ByteArrayOutputStream constructRequest(IamLivestats.msg iamLivestatsMsg,
			IamLivestats.msgtype msgType) {

		// Each call creates a new stream. On any exception, whatever has been written so far is
		// returned, which may be nothing.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamLivestatsMsg.toByteArray();

			// Ten bytes hold the header. ByteBuffer writes big-endian by default, so a 37-byte
			// payload of type 5 gives 00 02 00 05 00 00 00 25 0D 0A.
			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			headerByteBuffer.putShort((short) 2);
			// getNumber is narrowed to short, so type numbers above 32767 would wrap to negative
			// values.
			headerByteBuffer.putShort((short) msgType.getNumber());
			// The length counts only the payload, not the ten header bytes.
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}

	/**
	 * Streaming-extension overload. It differs from the other two only in the protocol id it
	 * writes.
	 */
	ByteArrayOutputStream constructRequest(
			IamliveStreamingExtensionMessage.streamingExtensionMsg iamliveStreamingExtensionMsg,
			IamliveStreamingExtensionMessage.streamingExtensionMsgType msgType) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamliveStreamingExtensionMsg.toByteArray();

			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			// Protocol id 3 marks the streaming-extension envelope.
			headerByteBuffer
					.putShort((short) 3);
			headerByteBuffer.putShort((short) msgType.getNumber());
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}

	/**
	 * Overload for the main IamLiveProto envelope, which most builders in this class use.
	 */
	ByteArrayOutputStream constructRequest(IamLiveProto.msg iamLiveMsg,
			IamLiveProto.msgType msgType) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamLiveMsg.toByteArray();

			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			// Protocol id 0 marks the main envelope. For a 12-byte payload of type 3 the header is
			// 00 00 00 03 00 00 00 0C 0D 0A.
			headerByteBuffer.putShort((short) 0);
			headerByteBuffer.putShort((short) msgType.getNumber());
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			// The header bytes go first and the serialized message follows, so the payload size is
			// known from the header before the payload bytes are read.
			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}
}
