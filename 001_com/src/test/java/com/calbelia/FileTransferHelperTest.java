/*
 * Runs chat file transfers end to end against local HTTP servers and a chat server object. A
 * FileStore serves a temporary folder, or a test starts its own slow server, and useStore writes
 * that server's address into the setings_filestore_url setting before any transfer begins. Sent
 * files land in the folder under the key that the chat frame carries. Downloads take the key from
 * a received chat row, write it into the photo folder on external storage, and update the row's
 * chatfiletransferid and download_file_path columns. Asynchronous results are polled with
 * Server.await, and a receiver registered in setUp collects failure and transfer-state broadcasts
 * in order.
 */
package com.calbelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSChatTest.Server;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.net.ProfilePicCache;
import com.calbelia.services.CACommonService;
import com.calbelia.stubs.FileStore;
import com.calbelia.util.AppConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileTransferHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder served as the file store. A file named after a key here is what a download of that
	 * key fetches, and it is where a sent file ends up.
	 */
	File store;
	/**
	 * Started on port 0, so the system picks a free port, and useStore records whichever port it
	 * got.
	 */
	HttpServer fileStore;
	Server chatServer;
	CSChat chat = new CSChat();
	List<Intent> broadcasts = new ArrayList<>();
	/**
	 * Holds the slow server's handler after its first 64 KiB. A test opens it once, or tearDown
	 * does, so that no handler thread stays blocked.
	 */
	CountDownLatch gate = new CountDownLatch(1);

	/**
	 * CACommonService.context must be set before any library call. The WRITE_EXTERNAL_STORAGE
	 * grant lets a permission check for writing downloads to external storage pass.
	 */
	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CACommonService.context = app;
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		store = tmp.newFolder("store");
		fileStore = FileStore.start(0, store);
		useStore(fileStore);
		chatServer = new Server();
		// One receiver catches both the download-failure action and transfer-state changes, so
		// each test reads the first intent from one list.
		IntentFilter filter = new IntentFilter("CSCHAT_DOWNLOADFILEFAILED");
		filter.addAction(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() throws Exception {
		// Releases any handler still waiting on the gate before the servers are stopped.
		gate.countDown();
		fileStore.stop(0);
		chatServer.close();
	}

	@Test
	public void sentPhotoLandsInStoreUnderKeyOfFrame() throws Exception {
		// 200000 seeded random bytes are written as the photo. The request's data field is the
		// key, and the file stored under that key must match them byte for byte.
		byte[] data = bytes(200000);
		File photo = tmp.newFile("cat.jpg");
		Files.write(photo.toPath(), data);
		assertTrue(chat.sendPhoto("+15550001", photo.getPath(), false, ""));
		// The first frame the chat server receives is the chat request for this photo, and it
		// carries the image type and the original file name.
		IamLiveProto.chatReq req = chatServer.next().getStChatReq();
		assertEquals(IamLiveProto.chatType.E_IMAGE, req.getStChatType());
		assertEquals("cat.jpg", req.getSFileName());
		assertArrayEquals(data, Files.readAllBytes(new File(store, req.getData()).toPath()));
	}

	@Test
	public void downloadFetchesKeyByteForByteIntoPhotoFolder() throws Exception {
		byte[] data = bytes(300000);
		Files.write(new File(store, "k1.jpg").toPath(), data);
		receivedPhoto("c1", "k1.jpg");
		chat.downloadFile("c1");
		File target = photoFile("k1.jpg");
		// Completion means the full length is on disk and chatfiletransferid is back to "0". The
		// length alone could match before the row has been updated.
		Server.await(() -> target.length() == data.length && column("c1", "chatfiletransferid").equals("0"));
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		assertEquals(target.getPath(), column("c1", "download_file_path"));
	}

	@Test
	public void pausedDownloadStopsGrowingAndResumesToSameBytes() throws Exception {
		byte[] data = bytes(400000);
		File target = startSlowDownload("c2", data);
		assertTrue(chat.pauseTransfer("c2"));
		// already paused: wrong state
		assertFalse(chat.pauseTransfer("c2"));
		// Opening the gate lets the stalled handler write the rest of the bytes. The two samples
		// taken 300 ms apart show that the paused download does not grow and stays below 400000.
		gate.countDown();
		Thread.sleep(300);
		long size = target.length();
		Thread.sleep(300);
		assertEquals(size, target.length());
		assertTrue(size < data.length);
		// The server answers a request that has a Range header with 206 and only the bytes after
		// that offset. The bytes on disk must then match the whole array.
		assertTrue(chat.resumeTransfer("c2"));
		Server.await(() -> target.length() == data.length && column("c2", "chatfiletransferid").equals("0"));
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void cancelledDownloadLeavesNoFileAndBroadcastsCancel() throws Exception {
		File target = startSlowDownload("c3", bytes(400000));
		assertTrue(chat.cancelTransfer("c3"));
		gate.countDown();
		// Waits for the partial file to be deleted and for at least one broadcast to arrive.
		Server.await(() -> !target.exists() && !broadcasts.isEmpty());
		Intent intent = broadcasts.get(0);
		assertEquals("success", intent.getStringExtra("RESULT"));
		assertEquals(CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal(), intent.getIntExtra("state", -1));
		// A cancelled transfer can no longer be resumed.
		assertFalse(chat.resumeTransfer("c3"));
	}

	@Test
	public void downloadWithStoreDownBroadcastsFailure() throws Exception {
		// The store is stopped before the download, so fetching the key fails and the failure
		// broadcast names both the key and the chat id.
		fileStore.stop(0);
		receivedPhoto("c4", "k4.jpg");
		chat.downloadFile("c4");
		Server.await(() -> !broadcasts.isEmpty());
		Intent intent = broadcasts.get(0);
		assertEquals("CSCHAT_DOWNLOADFILEFAILED", intent.getAction());
		assertEquals("k4.jpg", intent.getStringExtra("filekey"));
		assertEquals("c4", intent.getStringExtra("chatid"));
	}

	@Test
	public void unknownChatIdIsNotUpdated() {
		// No row has that chat id, so nothing is updated and the call returns false.
		assertFalse(FileTransferHelper.updateTransferState("no-such-chat", 0, "download", ""));
	}

	@Test
	public void profilePictureIsCached() throws Exception {
		byte[] data = bytes(1000);
		Files.write(new File(store, "pic1").toPath(), data);
		// Fetches the key "pic1" from the store and expects the bytes in the app's cache directory
		// under the same name.
		new ProfilePicCache().fetch("pic1");
		File cached = new File(CACommonService.context.getCacheDir(), "pic1");
		Server.await(() -> cached.exists());
		assertArrayEquals(data, Files.readAllBytes(cached.toPath()));
	}

	/** Serves data with a stall after the first 64 KiB until the gate opens, ranges honoured. */
	File startSlowDownload(String chatId, byte[] data) throws Exception {
		// Listens on the loopback address at port 0. The cached pool gives each request its own
		// thread, so a resumed request is served while the first one may still be blocked on the
		// gate.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// All non-digits are dropped, so a header such as bytes=65536- becomes 65536. With no
			// header the whole file is sent.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The content length is the number of bytes left after the offset. For a 400000-byte
			// file resumed at 65536, that is 334464.
			ex.sendResponseHeaders(from == 0 ? 200 : 206, data.length - from);
			try (OutputStream out = ex.getResponseBody()) {
				if (from == 0) {
					out.write(data, 0, 65536);
					out.flush();
					// After the first 64 KiB are flushed, the handler waits here. Setting from to
					// 65536 makes the second write continue right after those bytes.
					gate.await();
					from = 65536;
				}
				out.write(data, from, data.length - from);
			} catch (Exception e) {
			}
		});
		slow.start();
		useStore(slow);
		receivedPhoto(chatId, chatId + ".jpg");
		chat.downloadFile(chatId);
		File target = photoFile(chatId + ".jpg");
		// Returns only once the first 64 KiB are on disk, so the download is known to be stalled
		// at the gate when the test acts on it.
		Server.await(() -> target.length() >= 65536);
		return target;
	}

	void useStore(HttpServer server) {
		ContactDirectory.saveSetting("setings_filestore_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	static void receivedPhoto(String chatId, String key) {
		// Stores an incoming chat row whose message is the file key, which downloadFile(chatId)
		// later fetches from the store.
		ContactDirectory.insertChatMessage(chatId, key, 1L, 0, 0, 0, "+15550002", "", 4, "", "", "", "", 0L, false, "+15550002");
	}

	static File photoFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), AppConfig.photoDirName + "/" + name);
	}

	static String column(String chatId, String column) {
		// Reads one column of the row with the given chat_id.
		return Server.cell(ContactDirectory.queryChatMessages("chat_id", chatId), column);
	}

	static byte[] bytes(int n) {
		byte[] data = new byte[n];
		// Seeded with the length, so the same size always gives the same bytes.
		new Random(n).nextBytes(data);
		return data;
	}

}
