/*
 * Static helpers for phone-number validation and international formatting through libphonenumber,
 * PNG encoding and rotation of bitmaps, file copying, SHA-256 hex digests and reading an image's
 * rotation in degrees. Most failures are logged or swallowed and reported as null, false, an empty
 * string or 0, so callers test the result rather than catch.
 */
package com.calbelia.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MediaUtils {
	static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
	/**
	 * regionCode is a country calling code whose one leading character is dropped: "+44" becomes
	 * 44, which maps to region GB for parsing. Invalid numbers and NumberParseException give null,
	 * while other exceptions, such as from an empty or non-numeric regionCode, reach the caller.
	 */
	public static String formatNumberWithRegion(String number,String regionCode)
	{
		try
		{
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(regionCode.substring(1, regionCode.length()))));
			if (!phoneUtil.isValidNumber(phoneNumber)) {
				return null;
			}
			return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		catch (NumberParseException e){
			return null;
		}
	}

	public static String formatPhoneNumber(String mobile_number)
	{
		try
		{
			Phonenumber.PhoneNumber numberProto;
			// A number containing "+" is parsed without a default region and must carry its own
			// country code; other numbers take AppConfig.region.
			if(mobile_number.contains("+"))
				numberProto = phoneNumberUtil.parse(mobile_number, null);
			else
				numberProto = phoneNumberUtil.parse(mobile_number,AppConfig.region);
			// Any exception, null input included, yields null, as does a number that parses but is
			// not valid.
			if (phoneNumberUtil.isValidNumber(numberProto)) {
				return phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			}
			else{
				return null;
			}

		}
		catch (Exception e)
		{
			return null;
		}
	}
	public static byte[] bitmapToPngBytes(Bitmap b) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
			b.compress(Bitmap.CompressFormat.PNG, 100, stream);
			return stream.toByteArray();
		}
		catch(Exception e)
		{
			TransactionIds.logException(e);
			return null;
		}
	}

	/**
	 * Synchronized on the class, so copies through this method run one at a time. An existing
	 * destination is deleted and recreated before the channel transfer. Returns true after the
	 * streams close, or false with the exception logged.
	 */
	public static synchronized boolean copyFile (File src, File dst) {
		try {
			if(dst.exists()) {
				AppConfig.logger.info("overwriting the file");
				dst.delete();
			} else
				AppConfig.logger.info("copying the file");
			dst.createNewFile();
			try (FileInputStream in = new FileInputStream(src);
				 FileOutputStream out = new FileOutputStream(dst)) {
				FileChannel inChannel = in .getChannel();
				FileChannel outChannel = out.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			}
			return true;
		}
		catch(Exception e)
		{
			TransactionIds.logException(e);
		}
		return false;
	}

	public static String sha256Hex(String message) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// Every character is hashed as its UTF-8 bytes, one byte for each ASCII character.
			digest.update(message.getBytes(Charset.forName("UTF-8")));
			byte[] hash = digest.digest();
			BigInteger bi = new BigInteger(1, hash);
			// Pads the hex to twice the byte count, 64 characters for SHA-256. The hex of a
			// positive BigInteger drops leading zero bytes, and the zero padding restores them, so
			// a digest starting 0x00 0x0f prints as "000f...".
			return String.format("%0" + (hash.length << 1) + "x", bi);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	public static void noOp() {
	}

	/**
	 * Returns 0, 90, 180 or 270 from the EXIF tag, or otherwise the media store's stored
	 * orientation value. Any failure leaves 0.
	 */
	public static int getExifOrientation(String file_path) {
		int orientation = 0;
		try {
			String[] proj = {MediaStore.Images.Media.ORIENTATION};
			Uri uri = Uri.fromFile(new File(file_path));
			AppConfig.logger.info("checkOrientation file path:"+file_path);
			AppConfig.logger.info("checkOrientation file path Uri:"+uri);
			ExifInterface exif = new ExifInterface(file_path);
			// The EXIF tag is read whenever the file has one, and always below KitKat; otherwise
			// the media store is queried.
			if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				switch (exifRotation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						orientation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						orientation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						orientation = 270;
						break;
					default:
						orientation = 0;
						break;
				}
			} else {
				ContentResolver resolver = CACommonService.context.getContentResolver();
				Cursor c = null;
				try {
					String documentId = DocumentsContract.getDocumentId(uri);
					// The part after the colon is the media row id, as in a document id of the
					// form type:id.
					documentId = documentId.split(":")[1];
					c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media._ID + " = ?", new String[]{documentId}, null);
					if (c != null && c.moveToFirst()) {
						orientation = c.getInt(0);
					}
				} catch (RuntimeException e) {
					// a file path is no document Uri, so getDocumentId throws; orientation stays 0
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppConfig.logger.info("checkOrientation exif orientation:"+orientation);
		return orientation;
	}

	/**
	 * Returns a new bitmap turned by degree with filtering on; for 90 or 270 degrees the width and
	 * height swap.
	 */
	public static Bitmap rotateBitmap(Bitmap srcBitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
}
