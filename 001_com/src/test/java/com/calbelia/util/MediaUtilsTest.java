/*
 * Checks MediaUtils helpers under Robolectric: phone-number formatting with and without
 * AppConfig.region, SHA-256 hex output, file copying, PNG encoding, bitmap rotation and EXIF
 * orientation reading. setUp starts CACommonService and makes a fresh temporary directory for each
 * test's files.
 */
package com.calbelia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.calbelia.services.CACommonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

	File dir;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupService(CACommonService.class);
		dir = Files.createTempDirectory("media").toFile();
	}

	@Test
	public void formatsNumbers() {
		assertEquals("+1 415-555-2671", MediaUtils.formatNumberWithRegion("4155552671", "+1"));
		// With region "US" a bare national number gets +1. With an empty region the number must
		// carry its own country code, and one too short to format, such as "+1555000", gives null.
		AppConfig.region = "US";
		assertEquals("+1 415-555-2671", MediaUtils.formatPhoneNumber("4155552671"));
		AppConfig.region = "";
		assertEquals("+91 98765 43210", MediaUtils.formatPhoneNumber("+919876543210"));
		assertNull(MediaUtils.formatPhoneNumber("+1555000"));
	}

	@Test
	public void sha256HexIsLowercaseHex() {
		// The expected digests are 64 lowercase hex characters.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				MediaUtils.sha256Hex("abc"));
		// non-ASCII text is hashed as its UTF-8 bytes, an emoji included
		assertEquals("4a99557e4033c3539de2eb65472017cad5f9557f7a0625a09f1c3f6e2ba69c4c", MediaUtils.sha256Hex("\u00e9"));
		assertEquals("1f564adf1b3bf4fd954d2b69b588e6793f359a6723ceb18c40994676dd2d7357", MediaUtils.sha256Hex("pw\uD83D\uDE00"));
	}

	@Test
	public void copyFileReplacesExistingFile() throws Exception {
		File src = new File(dir, "src");
		File dst = new File(dir, "dst");
		Files.write(src.toPath(), "new".getBytes());
		// The destination is longer than the source, so the check proves the old file is replaced
		// whole and no trailing bytes are left.
		Files.write(dst.toPath(), "older and longer".getBytes());
		assertTrue(MediaUtils.copyFile(src, dst));
		assertEquals("new", new String(Files.readAllBytes(dst.toPath())));
	}

	@Test
	public void bitmapToPngBytesGivesPng() {
		byte[] png = MediaUtils.bitmapToPngBytes(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
		// A PNG always begins with the bytes 0x89 'P' 'N' 'G'.
		assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
	}

	@Test
	public void rotateBitmapSwapsSides() {
		// A 90-degree turn of a 4x2 bitmap must give 2x4.
		Bitmap rotated = MediaUtils.rotateBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 90);
		assertEquals(2, rotated.getWidth());
		assertEquals(4, rotated.getHeight());
	}

	@Test
	public void exifOrientation90IsRead() throws Exception {
		File jpeg = new File(dir, "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
		// The orientation tag is written after the JPEG is saved, so getExifOrientation has to map
		// ORIENTATION_ROTATE_90 to 90 degrees.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, MediaUtils.getExifOrientation(jpeg.getAbsolutePath()));
	}
}
