package com.belvebex.ttlapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.belvebex.ttlapp.main.MainActivity;
import com.belvebex.ttlapp.ui.HomeActivity;
import com.belvebex.ttlapp.ui.TableActivity;
import com.telleza.yyl.R;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.ApiServer;
import stub.ChatServer;
import stub.FtpStub;
import stub.SearchServer;

/**
 * Starts the program: the stand-ins, then MainActivity under Robolectric, followed to the main tabs, twice (the first
 * start goes through the guide, the next through the splash). Prints each screen it reaches. Not a test (run it with
 * -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	// the console (surefire sends System.out of tests to a file)
	private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true,
			StandardCharsets.UTF_8);

	private Application app;

	@Test
	public void start() throws Exception {
		// the stand-ins
		app = (Application) TestSupport.ctx();
		// ctx() starts ApiServer, so it must run before ApiServer.data() is read here.
		out.println("stand-in api.example (stub.ApiServer): " + InetAddress.getByName("api.example").getHostAddress() + ":80 and :443 (https), data "
				+ ApiServer.data().length() + " keys");
		FtpStub.start();
		out.println("stand-in files.example FTP (stub.FtpStub): " + FtpStub.HOME);
		SearchServer.start();
		out.println("stand-in search.example:8081 (stub.SearchServer)");
		ChatServer.start();
		out.println("stand-in chat.example:5222 (prosody, stubs/prosody)");
		// The app saves its splash picture under the sdcard path, which needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		out.println("-- first start");
		// launch() gives the screen MainActivity opened; on a fresh install that is the guide.
		Activity guide = follow(launch());
		out.println("   " + ((ViewPager) guide.findViewById(R.id.guide_vPager)).getAdapter().getCount() + " guide pages; tap 进入");
		// Going home stores the first run as done, so the next launch opens the splash instead.
		guide.findViewById(R.id.guide_goHome).performClick();
		tabs(follow(shadowOf(app).getNextStartedActivity()));

		out.println("-- next start");
		follow(launch());
		// The splash moves on to the main tabs on a timer, hence the 5 seconds of main-looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		tabs(follow(shadowOf(app).getNextStartedActivity()));
	}

	/** Taps the launcher icon: MainActivity, and the screen it opens. */
	private Intent launch() throws Exception {
		Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		follow(icon);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Shows the screen an intent names and prints it. */
	@SuppressWarnings("unchecked")
	private Activity follow(Intent intent) throws Exception {
		// The screen class is loaded from the intent's component name so it can be built.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		out.println("screen: " + screen.getSimpleName());
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		// Drains the work the screen posted, so any activity it starts is already recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The main tabs: their names, the one shown, and its page. */
	private void tabs(Activity table) throws Exception {
		TabHost host = ((TableActivity) table).getTabHost();
		String tabs = "";
		for (String tag : new String[] { TableActivity.TAB_HOME, TableActivity.TAB_SHAKE, TableActivity.TAB_LISTEN, TableActivity.TAB_ECSHOP }) {
			// Only tabs whose spec the host holds are listed.
			tabs += shadowOf(host).getSpecByTag(tag) != null ? tag + " | " : "";
		}
		out.println("   tabs " + tabs + "shown: " + host.getCurrentTabTag());
		follow(new Intent(app, HomeActivity.class));
	}
}
