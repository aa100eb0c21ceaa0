package com.welvolio.powerrangers.keyscanner;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.welvolio.powerrangers.keyscanner.activity.SplashActivity;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone and its network supply to the app under Robolectric, shared by the tests and the
 * start command.
 */
public final class AppFixture {
	public static final String PUBLISHER_ROUTE = "stub.route.apps.publisher.example";

	/** The publisher and video host stand-ins, up on loopback and routed (once per JVM). */
	public static void startStandIns() {
		stubs.server.PublisherServer.start();
		stubs.server.VideoHostServer.start();
	}

	/**
	 * Routes the publisher's host to a closed loopback port, as a phone without a network finds it.
	 * Call after startStandIns.
	 * @return the stand-in's route, to put back with System.setProperty(PUBLISHER_ROUTE, route)
	 */
	public static String closePublisher() throws IOException {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return System.setProperty(PUBLISHER_ROUTE, "127.0.0.1:" + closed.getLocalPort());
		}
	}

	/** Puts the placeholder expansion file where the store saves it. */
	public static void placeExpansionFile(Context context) throws Exception {
		File target = new File(Helpers.generateSaveFileName(context, ExpansionUtil.getMainFileName(context)));
		target.getParentFile().mkdirs();
		Files.copy(new File("stubs/expansion/main.obb").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Lets MediaPlayer.create and VideoView find every media source (1 s long). */
	public static void allowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Launches SplashActivity with all of the above and runs start-up (its tasks and handler
	 * messages) until it starts MainActivity.
	 * @return the started MainActivity intent, or null if start-up did not get there
	 */
	public static Intent startUp() throws Exception {
		startStandIns();
		allowMedia();
		placeExpansionFile(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(SplashActivity.class).setup();
		return awaitStartedActivity();
	}

	/**
	 * Runs the main looper (as runUntil does) until the app starts an activity.
	 * @return that activity's intent, or null if none was started in time
	 */
	public static Intent awaitStartedActivity() throws InterruptedException {
		final Intent[] started = new Intent[1];
		runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Runs the main looper while background tasks (AsyncTasks, stand-in servers) work, until done
	 * holds or 20 s have passed.
	 */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	private AppFixture() {}
}
