/*
 * FriendTest covers the contact list, the invitations, paged messages and the download service,
 * using AppServerTest's server and sign-in. Before each test, contacts() saves four contacts and
 * two invitations through the DAO singletons. The list therefore shows two pinned rows, new
 * friends and groups, followed by the four contacts. choose finds a contact's row by user name and
 * hands the activity a menu item that carries that position, the way a long press would. The
 * service test serves an apk from the uploads folder through the server's files path. It then
 * serves a second file from a local HttpServer that sends no length.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.db.ExtraMsgDao;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EasemobUser;
import com.easemob.chatuidemo.domain.ExtraMsg;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellelin.framework.services.DownService;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.sns.acts.ExtraMsgActivity;
import com.tellelin.sns.acts.FriendActivity;
import com.tellelin.sns.acts.NewFriendsMsgActivity;
import com.tellelin.sns.acts.SearchFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppServerTest {

	@Before
	public void contacts() {
		for (String[] c : new String[][] { { "u1002", "王芳" }, { "bob", "bob" }, { "amy", "Amy" }, { "u1003", "陈刚" } }) {
			UserDao.getInstance().saveContact(new EasemobUser(c[0], c[1]));
		}
		// Both invitations give the pinned new-friends row its unread count of 2; they have times
		// 1000 and 2000.
		InviteMessgeDao.getInstance().saveMessage(new InviteMessage("u1002", "我是王芳", 1000));
		InviteMessgeDao.getInstance().saveMessage(new InviteMessage("carl", "一起去烧烤", 2000));
	}

	private static EasemobUser row(ListAdapter a, int i) {
		return (EasemobUser) a.getItem(i);
	}

	private FriendActivity friends() {
		FriendActivity a = start(FriendActivity.class, new Intent());
		return a;
	}

	@Test
	public void theListShowsThePinnedRowsAndTheSortedContactsAndFilters() {
		FriendActivity a = friends();
		ListView list = (ListView) a.findViewById(R.id.list);
		// 6 is the 2 pinned rows plus the 4 contacts; the loop checks that the headers of rows 2
		// to 5 never decrease.
		Wait.until(() -> list.getAdapter().getCount() == 6);
		assertEquals("item_new_friends", row(list.getAdapter(), 0).getUsername());
		assertEquals(2, row(list.getAdapter(), 0).getUnreadMsgCount());
		assertEquals("item_groups", row(list.getAdapter(), 1).getUsername());
		for (int i = 3; i < 6; i++) {
			assertTrue(row(list.getAdapter(), i - 1).getHeader().compareTo(row(list.getAdapter(), i).getHeader()) <= 0);
		}
		((EditText) a.findViewById(R.id.query)).setText("am");
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("amy", row(list.getAdapter(), 0).getUsername());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_clear).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sidebar).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreen() {
		FriendActivity a = friends();
		ListView list = (ListView) a.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter().getCount() == 6);
		// The last row is taken before the clicks, so its user name and nick can be compared with
		// the chat intent's extras.
		EasemobUser contact = row(list.getAdapter(), 5);
		shadowOf(list).performItemClick(0);
		assertEquals(NewFriendsMsgActivity.class.getName(), next(a).getComponent().getClassName());
		// Opening the new-friends screen resets the pinned row's unread count to 0.
		assertEquals(0, row(list.getAdapter(), 0).getUnreadMsgCount());
		shadowOf(list).performItemClick(1);
		assertEquals(GroupsActivity.class.getName(), next(a).getComponent().getClassName());
		shadowOf(list).performItemClick(5);
		Intent chat = next(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(contact.getUsername(), chat.getStringExtra("userId"));
		assertEquals(contact.getNick(), chat.getStringExtra("nick"));
		a.findViewById(R.id.titlebar_right).performClick();
		assertEquals(SearchFriendsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** The long press's menu choice for the contact with this user name. */
	private static void choose(FriendActivity a, int item, String username) {
		ListView list = (ListView) a.findViewById(R.id.list);
		int position = 0;
		// The user name must be present in the list, because the loop has no other stop.
		while (!username.equals(row(list.getAdapter(), position).getUsername())) {
			position++;
		}
		// The row's position is also used as its id.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, position, position);
		// onContextItemSelected reads the row from the item's menu info, so getMenuInfo is
		// overridden to return it.
		a.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void deleteRemovesTheContactHereAndOnTheServer() throws Exception {
		// Signing in lets the delete reach the server; the test expects the server to keep this
		// user under "u1001".
		signIn("qq", "1001");
		FriendActivity a = friends();
		ListView list = (ListView) a.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter().getCount() == 6);
		choose(a, R.id.delete_contact, "u1002");
		Wait.until(() -> list.getAdapter().getCount() == 5);
		assertFalse(UserDao.getInstance().getContactList().containsKey("u1002"));
		// Deleting u1002 also removes that contact's invitation, leaving only carl's.
		assertEquals(1, InviteMessgeDao.getInstance().getMessagesList().size());
		// The server update runs asynchronously, so the test waits until the user's friends array
		// no longer contains u1002.
		Wait.until(() -> !server.user("u1001").optJSONArray("friends").toString().contains("u1002"));
	}

	@Test
	public void blacklistRecordsTheUserAndRemovesThem() {
		signIn("qq", "1001");
		FriendActivity a = friends();
		ListView list = (ListView) a.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter().getCount() == 6);
		choose(a, R.id.add_to_blacklist, "bob");
		assertEquals("移入黑名单成功", toast());
		assertEquals(Arrays.asList("bob"), EMContactManager.getInstance().getBlackListUsernames());
		Wait.until(() -> list.getAdapter().getCount() == 5);
		assertFalse(UserDao.getInstance().getContactList().containsKey("bob"));
	}

	@Test
	public void theNewFriendsScreenListsTheInvitations() {
		NewFriendsMsgActivity a = start(NewFriendsMsgActivity.class, new Intent());
		ListAdapter rows = ((ListView) a.findViewById(R.id.list)).getAdapter();
		// Both invitations are listed, and row 0 is carl's, which has the later time of 2000.
		assertEquals(2, rows.getCount());
		assertTrue(rows.getItem(0).toString().contains("一起去烧烤"));
	}

	@Test
	public void theAddScreenSendsTheRequest() {
		SearchFriendsActivity a = start(SearchFriendsActivity.class, new Intent());
		((EditText) a.findViewById(R.id.et_username)).setText("amy");
		a.findViewById(R.id.btn_send).performClick();
		// The request for amy, who is already saved as a contact, gets the failure toast. The one
		// for carl succeeds, is recorded in the sent requests and finishes the screen.
		assertEquals("请求添加好友失败", toast());
		((EditText) a.findViewById(R.id.et_username)).setText("carl");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("发送请求成功,等待对方验证", toast());
		assertEquals(Arrays.asList("carl"), EMContactManager.getInstance().getSentRequests());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theMessagesPageTenAtATimeAndClear() {
		for (int i = 0; i < 25; i++) {
			// 25 messages go to m1 with times 1000 to 1024; the single m2 message is used to check
			// what clearing removes.
			ExtraMsgDao.getInstance().saveMessage(new ExtraMsg("m1", "消息" + i, 1000 + i));
		}
		ExtraMsgDao.getInstance().saveMessage(new ExtraMsg("m2", "别的会话", 5000));
		ExtraMsgActivity a = Robolectric.buildActivity(ExtraMsgActivity.class, new Intent().putExtra("msgid", "m1"))
				.setup().visible().get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_msg);
		// The first page holds 10 messages, with the newest, number 24, on top.
		assertEquals(10, PlaceTest.count(ptr));
		assertEquals("消息24", ((ExtraMsg) PlaceTest.rows(ptr).getItem(0)).getContent());
		// Each pull up adds a page: 20, then 25, then 25 again once nothing is left. Before each
		// pull the main looper's clock is advanced 1100 ms.
		for (int expected : new int[] { 20, 25, 25 }) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
			PlaceTest.pull(ptr, false);
			assertEquals(expected, PlaceTest.count(ptr));
		}
		ExtraMsgDao.getInstance().saveMessage(new ExtraMsg("m1", "新消息", 6000));
		// Pulling down reloads from the newest message, so the one saved later appears at the top.
		PlaceTest.pull(ptr, true);
		assertEquals("新消息", ((ExtraMsg) PlaceTest.rows(ptr).getItem(0)).getContent());
		a.findViewById(R.id.titlebar_right).performClick();
		assertEquals(0, PlaceTest.count(ptr));
		// Clearing empties the list, and m2's messages are gone as well.
		assertEquals(0, ExtraMsgDao.getInstance().getMessagesList("m2", "0", "10").size());
	}

	@Test
	public void theServiceDownloadsTheFileAndStartsTheInstaller() throws Exception {
		// 300000 bytes, all set to 7, are served from the uploads folder; the URL is formed by
		// replacing /sns in the base address with /files/app.apk.
		byte[] apk = new byte[300000];
		Arrays.fill(apk, (byte) 7);
		Files.write(new File(tmp.getRoot(), "uploads/app.apk").toPath(), apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent().putExtra("title", "英语8900").putExtra("updateurl",
				server.base().replace("/sns", "/files/app.apk"));
		ServiceController<DownService> service = Robolectric.buildService(DownService.class, start).create();
		service.startCommand(0, 1);
		// The second start with the same intent produces the already-queued toast checked next.
		service.withIntent(start).startCommand(0, 2);
		assertEquals("应用已在下载队列中...", toast());
		// The download runs asynchronously, so the test waits until the installer activity has
		// been started.
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File saved = new File(FileUtils.getSDPath() + "downloadapp/英语8900.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));

		// A download whose length the server does not give fails: its file goes, and the service stops.
		HttpServer noLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noLength.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		noLength.start();
		// Drains the stop recorded after the first download, so the wait below sees only the stop
		// caused by the failing one.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
			// the stop after the first download
		}
		service.withIntent(new Intent().putExtra("title", "听力").putExtra("updateurl",
				"http://127.0.0.1:" + noLength.getAddress().getPort() + "/app.apk")).startCommand(0, 3);
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		noLength.stop(0);
		// The failed download's partial file must have been deleted.
		assertFalse(new File(FileUtils.getSDPath() + "downloadapp/听力.apk").exists());
	}
}
