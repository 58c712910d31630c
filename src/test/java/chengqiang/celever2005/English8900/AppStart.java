package chengqiang.celever2005.English8900;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnedor.util.FileUtil;
import com.obnedor.util.HttpUtil;
import com.tellelin.sns.Global;
import com.tellelin.sns.acts.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.AppServer;
import standin.CourseServer;

/**
 * Starts the app the way its host does here; not a test. Run it with
 * "mvn -q test -Dtest=AppStart [-Dlessons=folder] [-Dsignin=type:id]": it serves the lessons
 * folder (the sample in stubs/lessons by default) from the course stand-in and the app server's
 * data from its stand-in, both on 127.0.0.1, launches WelcomeActivity, signs in when asked (as
 * the sign-in SDK would) or taps the entry button, goes on to MainActivity, prints the texts on
 * the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String given = System.getProperty("lessons");
		File lessons = given != null && !given.isEmpty() ? new File(given)
				: CourseServer.sampleLessons(new File("stubs/lessons"), Files.createTempDirectory("lessons").toFile());
		CourseServer course = new CourseServer(lessons);
		HttpUtil.SERVER = course.base();
		AppServer app = new AppServer(new File("stubs/appserver.json"), Files.createTempDirectory("uploads").toFile());
		Global.setServer(app.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.FILEPATH = Files.createTempDirectory("learnEn").toString() + "/";
		try {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			String signin = System.getProperty("signin", "");
			if (signin.contains(":")) {
				// What the sign-in SDK does when the user has authorised: MSG_AUTH_COMPLETE.
				Bundle data = new Bundle();
				data.putString("type", signin.substring(0, signin.indexOf(':')));
				data.putString("id", signin.substring(signin.indexOf(':') + 1));
				data.putString("token", "token");
				Message msg = Message.obtain();
				msg.what = 5;
				msg.setData(data);
				welcome.handleMessage(msg);
				Wait.until(() -> Global.getUserInstance() != null);
				System.out.println("Signed in as " + Global.getUserInstance().getUser_name());
			} else {
				welcome.findViewById(R.id.LoginBtn).performClick();
			}
			Intent next = shadowOf(welcome).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
			ListView folders = (ListView) main.findViewById(R.id.lv_rootdir);
			Wait.until(() -> folders.getAdapter() != null);
			View screen = main.getWindow().getDecorView();
			System.out.println("Screen: " + main.getClass().getSimpleName());
			printTexts(screen);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture of the screen: " + png.getAbsolutePath());
		} finally {
			course.stop();
			app.stop();
		}
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
