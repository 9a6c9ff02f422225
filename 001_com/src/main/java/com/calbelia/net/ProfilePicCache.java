package com.calbelia.net;

import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Keeps profile pictures from the file store in the library's cache folder, named by picture id. */
public class ProfilePicCache {
	// ids being downloaded now, so a picture shared by many profiles is fetched once
	static final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

	/** Downloads picId in the background unless it is empty, cached or already on its way. */
	public void fetch(final String picId) {
		// An empty id is skipped; a null id throws NullPointerException.
		if (picId.equals(""))
			return;
		final File file = new File(CACommonService.context.getCacheDir(), picId);
		// The exists check comes first, so a cached picture is never marked as fetching; add
		// returns false when another call already holds the id.
		if (file.exists() || !fetching.add(picId))
			return;
		new Thread(new Runnable() {
			public void run() {
				// written under another name first so a broken download never counts as cached
				File part = new File(file.getPath() + ".part");
				try {
					try (InputStream in = new URL(ContactDirectory.getSetting("setings_filestore_url") + picId).openStream(); OutputStream out = new FileOutputStream(part)) {
						byte[] buf = new byte[65536];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					}
					part.renameTo(file);
				} catch (Exception e) {
					TransactionIds.logException(e);
					part.delete();
				} finally {
					// Cleared on success and failure alike, so a failed id can be fetched again on
					// a later call.
					fetching.remove(picId);
				}
			}
		}).start();
	}
}
