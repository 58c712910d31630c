/*
 * AppServerTest gives subclasses a running AppServer and a signed-out app for each test. Before
 * each test it builds the server from stubs/appserver.json with a fresh uploads folder, points
 * Global at the server's base address and clears the user; after the test it stops the server. The
 * helpers drive screens the way their outside partners would: authComplete hands WelcomeActivity
 * the sign-in message, signIn waits for the user to be set, and pickPhoto and pick answer a slot's
 * gallery request through the Gallery provider. down and up switch Global between a dead loopback
 * port and the server.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import com.tellelin.sns.Global;
import com.tellelin.sns.acts.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import standin.AppServer;

/** Base of the tests of the app-server screens: the stand-in runs, and nobody is signed in. */
public abstract class AppServerTest {
	/**
	 * The folder is made fresh for each test and deleted after it, so uploads and picked photos
	 * never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Replaced in every startServer; subclasses query it to check what the app sent, for example
	 * server.user(...).
	 */
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		// The server is built first because Global.setServer needs its base() address.
		server = new AppServer(new File("stubs/appserver.json"), tmp.newFolder("uploads"));
		Global.setServer(server.base());
		// Global is static and outlives a single test, so the user is cleared here to make each
		// test start signed out.
		Global.restoreUserInstance(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the sign-in SDK does: hands WelcomeActivity MSG_AUTH_COMPLETE with id, type and token. */
	protected WelcomeActivity authComplete(String type, String id, String token) {
		// setupActivity takes the activity through create, start and resume before the message
		// arrives; handleMessage is then called directly and synchronously on the test thread.
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("id", id);
		data.putString("token", token);
		Message msg = Message.obtain();
		msg.what = 5;
		msg.setData(data);
		welcome.handleMessage(msg);
		return welcome;
	}

	protected void signIn(String type, String id) {
		authComplete(type, id, "token");
		// Sign-in completes asynchronously, so this blocks until Global reports a user before the
		// test goes on.
		Wait.until(() -> Global.getUserInstance() != null);
	}

	/** Picks a photo for the slot from the gallery, whose part (the host's) the test plays. */
	protected void pickPhoto(Activity a, int slot) throws Exception {
		File photo = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40x30 JPEG is written, so the app can decode the picked file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Set before pick, because Gallery.query returns whatever path is stored here.
		Gallery.photo = photo.getPath();
		pick(a, slot, new Intent().setData(Uri.parse("content://gallery/images/1")));
	}

	/** Opens the slot's gallery, which hands back this result. */
	protected void pick(Activity a, int slot, Intent result) {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		a.findViewById(slot).performClick();
		// Takes the first entry of the dialog the slot's click opens; the activity then receives
		// the result against the intent it actually started.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, result);
	}

	/** The network fails: the app's calls go to a port where nothing listens, until up(). */
	protected void down() throws Exception {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Global.setServer("http://127.0.0.1:" + closed.getLocalPort() + "/sns");
		}
	}

	protected void up() {
		Global.setServer(server.base());
	}

	/** The gallery's provider: it gives the picked picture's path in MediaStore's DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; tests reach it only
		 * through the class.
		 */
		static String photo;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the URI, projection and selection and always returns a single row with a
			// single column.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { photo });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The write methods are no-ops, since only query and getType are used.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static Intent next(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails at this point if nothing was launched, rather than with a null error later.
		assertNotNull(i);
		return i;
	}
}
