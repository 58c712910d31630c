package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tellelin.sns.Global;
import com.tellelin.sns.acts.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AppServer;

/** Base of the tests of the app-server screens: the stand-in runs, and nobody is signed in. */
public abstract class AppServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(new File("stubs/appserver.json"), tmp.newFolder("uploads"));
		Global.setServer(server.base());
		Global.restoreUserInstance(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the sign-in SDK does: hands WelcomeActivity MSG_AUTH_COMPLETE with id, type and token. */
	protected WelcomeActivity authComplete(String type, String id, String token) {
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
		Wait.until(() -> Global.getUserInstance() != null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static Intent next(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}
}
