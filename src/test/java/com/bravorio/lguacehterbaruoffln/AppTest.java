package com.bravorio.lguacehterbaruoffln;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs what the program starts: Robolectric records started services without running them, so
 * each test hands them on here, with their IntentService worker loopers idled.
 */
abstract class AppTest {
	final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	/** Destroys the screens a test opened, so their receivers hear no later test's broadcasts. */
	@After
	public void destroyOpened() {
		for (ActivityController<? extends Activity> controller : opened)
			controller.pause().stop().destroy();
	}

	/** Opens an album screen as the launcher does, and lets its playlist flow settle. */
	<T extends Activity> T open(Class<T> album) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(album).setup();
		opened.add(controller);
		return settle(controller.get());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The service the screens bind: a real AudioCacheService, with no cache maps from earlier tests. */
	ServiceController<AudioCacheService> cacheController;
	AudioCacheService cacheService;

	@Before
	public void bindCacheService() {
		ReflectionHelpers.setStaticField(AudioCacheService.class, "cacheMaps", null);
		cacheController = Robolectric.buildService(AudioCacheService.class).create();
		cacheService = cacheController.get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), AudioCacheService.class), cacheService.onBind(null));
	}

	/** Its receivers go with it: LocalBroadcastManager outlives the test. */
	@After
	public void destroyCacheService() {
		cacheController.destroy();
	}

	/** Runs every service started so far, and those they start, then delivers the broadcasts. */
	static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Robolectric records a bindService as a start too; the screens only bind AudioCacheService.
			if (AudioCacheService.class.getName().equals(intent.getComponent().getClassName()) && intent.getAction() == null)
				continue;
			run(intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the intents, in order, on one instance of the service they name, and lets it work. */
	@SuppressWarnings("unchecked")
	static void run(Intent... intents) throws Exception {
		ServiceController<? extends Service> controller = Robolectric.buildService(
				(Class<? extends Service>) Class.forName(intents[0].getComponent().getClassName())).create();
		for (int i = 0; i < intents.length; i++)
			controller.withIntent(intents[i]).startCommand(0, i + 1);
		idleWorker(controller.get());
		controller.destroy();
	}

	static void idleWorker(Service service) {
		shadowOf(Looper.getMainLooper()).idle();
		Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(looper).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs services until the screen's work settles. */
	static <T extends Activity> T settle(T activity) throws Exception {
		for (int i = 0; i < 4; i++)
			runStartedServices();
		return activity;
	}
}
