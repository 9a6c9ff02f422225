package com.calbelia.googleproto;

import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.ca.wrapper.CSClient;
import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds protobuf request messages for the server. Each method fills a common header (mobile
 * number, client id, fresh transaction id), wraps the body in a version-1 envelope and passes it
 * to constructRequest together with its message type.
 */
public class Encoder {
	
	/**
	 * Wraps a list as an Iterable for addAll calls. The type parameter named String hides
	 * java.lang.String, so this class works with any element type.
	 */
	private class PhoneNumberIterable<String> implements Iterable<String>
	{
		private List<String> list;

		public PhoneNumberIterable(List<String> list)
		{			
			this.list = list;
		}

		@Override
		public Iterator<String> iterator()
		{
			return list.iterator();
		}
	}

	public ByteArrayOutputStream SignupReq(String pass, String mobilenumber,
			String brandpin, boolean needotp) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		// The hash input is the mobile number followed by the password, e.g. "15550001111" +
		// "secret" gives sha256Hex("15550001111secret"). Login and resend only produce the same
		// hash when the setting equals 2.
		pass = mobilenumber + pass;
		pass = MediaUtils.sha256Hex(pass);
		IamLiveProto.signUpReq.Builder signupreq = IamLiveProto.signUpReq
				.newBuilder();
		signupreq.setStHdrs(hdrs.build());
		signupreq.setSPassHash(pass);
		signupreq.setSAuthorization("authorization");
		signupreq.setSSendOtp(needotp);
		signupreq.setSBrandPin(brandpin);
		signupreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

		// The cursor is read only when it has rows, and then only its first row. It is closed on
		// both paths, but not if a column lookup throws first.
		Cursor appdetails = ContactDirectory.getAppDetailsCursor();
		if (appdetails.getCount() > 0) {
			appdetails.moveToNext();
			AppConfig.logger.info("app details available.setting app details in signup");
			IamliveCommonClientServerMessage.appDetails.Builder appDtls = IamliveCommonClientServerMessage.appDetails.newBuilder();
			appDtls.setSAppName(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname")));
			appDtls.setSCustomerId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid")));
			appDtls.setSAppId(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid")));
			appDtls.setSAppSecret(appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete")));

			String app_name = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappname"));
			String customer_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailscustomerid"));
			String app_id = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappid"));
			String app_secret  = appdetails.getString(appdetails.getColumnIndexOrThrow("appdetailsappsecrete"));
			
			// Details are attached when at least one of the four fields is non-empty; they are
			// left out only when all are empty. A null column value throws a NullPointerException.
			if (!app_name.equals("") || !app_id.equals("") || !customer_id.equals("") || !app_secret.equals("")) {
				signupreq.setSAppDetails(appDtls);
			}			
		}
		appdetails.close();
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStSignUpReq(signupreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SIGNUP_RQT);
	}	

	public ByteArrayOutputStream LoginReq(String pass, String mobilenumber,
			String devicetoken,String brandpin) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		// The device token is stored before the request is built, so it is saved even if building
		// the request fails later.
		ContactDirectory.putSetting("setings_fcmid", devicetoken);
		
		// the stored setting decides whether the password is hashed alone or together with the number
		if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==1) {
			pass = MediaUtils.sha256Hex(pass);
		}else if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==2) {
			pass = mobilenumber + pass;
			pass = MediaUtils.sha256Hex(pass);
		}

		IamLiveProto.loginReq.Builder loginreq = IamLiveProto.loginReq
				.newBuilder();
		loginreq.setStHdrs(hdrs.build());
		loginreq.setSPassHash(pass);
		loginreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);
		loginreq.setSOSVersion(android.os.Build.VERSION.RELEASE);
		loginreq.setSPushDevToken(devicetoken);

		// The brand pin sent here is always this literal; the brandpin parameter is not read
		// anywhere in this method.
		loginreq.setSBrandPin("54054");
		loginreq.setSAppName(IAmLiveDataProvider.appName);

		// A failed package lookup is only logged, and the request is still built without an app
		// version.
		try {
			AppConfig.logger.info("App Version:"+ CACommonService.context.getPackageManager() .getPackageInfo( CACommonService.context.getPackageName(), 0).versionName);

			loginreq.setSAppVersion(CACommonService.context.getPackageManager() .getPackageInfo(CACommonService.context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loginreq.setSSdkVersion(CSClient.getVersion());

		String uniqueID = Settings.Secure.getString(
				CACommonService.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// ANDROID_ID can be null; mapping null to empty lets one equals("") check drive the
		// fallback chain that follows.
		if (uniqueID == null)
			uniqueID = "";

		// Fallback order for the device id is ANDROID_ID, then Build.FINGERPRINT, then
		// Build.HARDWARE, and last the password hash. Each step runs only while the value so far
		// is null or empty, so the first non-empty source wins.
		if (uniqueID.equals(""))
			uniqueID = android.os.Build.FINGERPRINT;

		if (uniqueID == null || uniqueID.equals(""))
			uniqueID = android.os.Build.HARDWARE;

		// As a last resort the device id becomes the already-derived password value, so it holds
		// whatever the hashing branches above produced for pass.
		if (uniqueID == null || uniqueID.equals(""))
			uniqueID = pass;
		
		
		AppConfig.logger.info("uniqueid:"+ uniqueID);
		
		loginreq.setSDeviceId(uniqueID);
		
		AppConfig.logger.info("isappforeground while login:" + AppConfig.appForegroundValue);
		
		// The foreground state is saved to AppConfig.presenceNotUpdate and also copied into the
		// request, so both hold the same value once login returns.
		if (AppConfig.isAppForeground) {
			AppConfig.presenceNotUpdate = false;
			loginreq.setSPresenceNotUpdate(false);
		} else {
			AppConfig.presenceNotUpdate = true;
			loginreq.setSPresenceNotUpdate(true);
		}		
		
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
			// Unlike signup, activation and resend, login always sends an empty app secret. The
			// stored secret is read only for the emptiness check below.
			appDtls.setSAppSecret("");
			// Details are attached when at least one field is non-empty; they are skipped only
			// when all four are empty. A null column value would throw here, because equals is
			// called on it.
			if (!app_name.equals("") || !app_id.equals("") || !customer_id.equals("") || !app_secret.equals("")) {
				loginreq.setSAppDetails(appDtls);
			}
		}
		appdetails.close();
		
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStLoginReq(loginreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_LOGIN_RQT);
	}	

	public ByteArrayOutputStream sendActivationReq(String mobilenumber,
			String code,String brandpin) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(mobilenumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.activateReq.Builder actreq = IamLiveProto.activateReq
				.newBuilder();
		actreq.setStHdrs(hdrs.build());
		actreq.setSActCode(code);
		actreq.setSBrandPin(brandpin);
		actreq.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);
		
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

	public ByteArrayOutputStream reSendActivationCodeReq(boolean checkcall) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.reSendActivationCodeReq.Builder resendactreq = IamLiveProto.reSendActivationCodeReq
				.newBuilder();
		resendactreq.setStHdrs(hdrs.build());
		// checkcall is copied into the request's call flag as given.
		resendactreq.setBIsCall(checkcall);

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
		// The stored random id acts as the password. It is hashed under the same setting rules as
		// login, using the number from AppConfig, so the server sees a matching hash.
		String pass = ContactDirectory
				.getSetting("setings_randomid");
		if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==1) {
			pass = MediaUtils.sha256Hex(pass);
		}else if (ContactDirectory.getSettingInt("setings_needupdatedpassword") ==2) {
			pass = MediaUtils.sha256Hex(AppConfig.mobileNumber + pass);
		}
		resendactreq.setSPassHash(pass);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStReSendActivationCodeReq(resendactreq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_RESEND_ACTIVATION_CODE_RQT);
	}

	public ByteArrayOutputStream deleteDeviceReq(String deviceid) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.deleteDeviceReq.Builder deletereq = IamLiveProto.deleteDeviceReq.newBuilder();
		deletereq.setStHdrs(hdrs.build());
		deletereq.setSDeviceId(deviceid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDeleteDeviceReq(deletereq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DELETE_DEVICE_RQT);
	}

	public ByteArrayOutputStream logoutReq(boolean pushenable) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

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

	public ByteArrayOutputStream sendDtmfToneInCallReq(String stDstNumber,
			String scallid, String sdtmfdigit) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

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
	 * This goes through the streaming-extension envelope and message-type enum, not the main
	 * IamLiveProto msg.
	 */
	public ByteArrayOutputStream sendIceCandidatesInStreamReq(
			String sstreamid, List<String> sicecandidates,
			IamliveCommonMessage.sendDirection msgDir) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq.Builder sendIceCandidatesInStreamReq = IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq
				.newBuilder();
		
		sendIceCandidatesInStreamReq.setStHdrs(hdrs.build());
		sendIceCandidatesInStreamReq.setSStreamID(sstreamid);
		// addAll copies every candidate in list order; a null list or a null element makes the
		// call fail.
		sendIceCandidatesInStreamReq.addAllSIceCandidates(sicecandidates);
		sendIceCandidatesInStreamReq.setSDirection(msgDir);

		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg = IamliveStreamingExtensionMessage.streamingExtensionMsg
				.newBuilder();
		
		msg.setUVersion(1);
		msg.setStSendIceCandidatesInStreamReq(sendIceCandidatesInStreamReq.build());

		return constructRequest(
				msg.build(),
				IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RQT);
	}

	public ByteArrayOutputStream sendIceCandidatesInCallReq(String stDstNumber,
			List<String> sicecandidates, IamliveCommonMessage.sendDirection msgDir) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs
				.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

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
	 * A response, not a request: the transaction id and mobile number are set directly on the
	 * message instead of through a common header, and the return code is always 200 OK.
	 */
	public ByteArrayOutputStream sendIceCandidatesInCallRes(String stDstNumber) {
		IamLiveProto.sendIceCandidatesInCallRes.Builder sendIceCandidatesInCallRes = IamLiveProto.sendIceCandidatesInCallRes
				.newBuilder();
		sendIceCandidatesInCallRes.setUllTransId(TransactionIds.generate());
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

	public ByteArrayOutputStream sendAddNumberReq(List<String> phoneNumbers,int type) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.addNumReq.Builder addNumReq = IamLiveProto.addNumReq.newBuilder();
		addNumReq.setStHdrs(hdrs.build());
		// The count comes from the list size, and one contact type is added per number, so the
		// count, the numbers and the types always line up. A null list throws here.
		addNumReq.setUCount(phoneNumbers.size());
		addNumReq.addAllSPhoneNums(new PhoneNumberIterable<String>(phoneNumbers));
		// one contact type per number: 0 marks phone contacts, anything else custom contacts
		List<IamLiveProto.contactType> list = new ArrayList<IamLiveProto.contactType>();
		// Every number in one call gets the same contact type: 0 gives phone contacts, and any
		// other value gives custom contacts.
		if (type == 0) {
			for (String p :  phoneNumbers) {
				list.add(IamLiveProto.contactType.E_PHONE_CONTACT);
			}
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

	public ByteArrayOutputStream isAppContactReq(List<String> phoneNumbers) {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.isAppContactReq.Builder isAppReq = IamLiveProto.isAppContactReq.newBuilder();
		isAppReq.setStHdrs(hdrs.build());
		isAppReq.setUCount(phoneNumbers.size());

		isAppReq.addAllSPhoneNums(new PhoneNumberIterable<String>(phoneNumbers));
		
		// The brand pin comes from stored settings, not from a parameter.
		isAppReq.setSBrandPin(ContactDirectory.getSetting("setings_brandpin"));

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsAppContactReq(isAppReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_APP_CONTACT_RQT);
	}

	public ByteArrayOutputStream getContactsReq() {
		IamliveCommonMessage.commHdrs.Builder hdrs = IamliveCommonMessage.commHdrs.newBuilder();
		hdrs.setSMobNu(AppConfig.mobileNumber);
		hdrs.setSClientId("iamlive-Android");
		hdrs.setUllTransId(TransactionIds.generate());

		IamLiveProto.getContactsReq.Builder getContactReq = IamLiveProto.getContactsReq.newBuilder();
		getContactReq.setStHdrs(hdrs.build());
		

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetContactsReq(getContactReq.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_CONTACTS_RQT);
	}
	
}
