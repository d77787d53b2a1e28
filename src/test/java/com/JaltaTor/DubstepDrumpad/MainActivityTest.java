/*
 * Robolectric tests drive MainActivity through its lifecycle, touch and key events, with a
 * SoundPool shadow that records stop and release calls so tests can check which streams were
 * stopped. JUnit builds a new test instance per method, so each test gets its own set-up activity
 * from the controller field. The helpers send synthetic touches to pads and fetch the shadow
 * behind the activity's pool.
 */
package com.JaltaTor.DubstepDrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StopRecordingSoundPool.class)
public class MainActivityTest {

	/** Robolectric's SoundPool shadow does not record stop() or release(); this one does. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Stream IDs in call order, so tests can check which stream each stop targeted by
		 * position.
		 */
		final List<Integer> stopped = new ArrayList<Integer>();
		boolean released;

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}

		@Implementation
		protected void release() {
			released = true;
		}
	}

	/**
	 * setup() runs create, start and resume, so pads, samples and the pool exist before any test
	 * body runs.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	private boolean touch(int padId, int action) {
		// All obtain arguments except the action are zero; the result is whether the pad's touch
		// handling consumed the event.
		return activity.findViewById(padId).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private StopRecordingSoundPool pool() {
		// The cast holds because @Config installs StopRecordingSoundPool as the SoundPool shadow.
		return (StopRecordingSoundPool) Shadow.extract(activity.sp);
	}

	@Test
	public void startHidesTitleGoesFullScreenAndLoadsAllSamples() {
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The set drops duplicate IDs, so a size of 15 proves every sample load returned a
		// distinct ID.
		assertEquals(15, new HashSet<Integer>(Arrays.asList(activity.kick, activity.hat, activity.clap,
				activity.leadHolder1, activity.leadHolder2, activity.leadHolder3, activity.lead1, activity.lead2,
				activity.lead3, activity.bl1, activity.bl2, activity.bl3, activity.bh1, activity.bh2,
				activity.bh3)).size());
	}

	@Test
	public void drumPadPlaysOnceOnFingerDownAndStopsNothing() {
		View kick = activity.findViewById(R.id.kick);
		// MOVE and POINTER_DOWN must go unconsumed and start no playback; only ACTION_DOWN
		// triggers a sound.
		assertFalse(touch(R.id.kick, MotionEvent.ACTION_MOVE));
		assertFalse(touch(R.id.kick, MotionEvent.ACTION_POINTER_DOWN));
		assertTrue(pool().getResourcePlaybacks(R.raw.kick).isEmpty());

		assertTrue(touch(R.id.kick, MotionEvent.ACTION_DOWN));
		assertTrue(kick.isPressed());
		assertTrue(touch(R.id.kick, MotionEvent.ACTION_UP));
		assertFalse(kick.isPressed());

		List<ShadowSoundPool.Playback> playbacks = pool().getResourcePlaybacks(R.raw.kick);
		assertEquals(1, playbacks.size());
		assertEquals(1f, playbacks.get(0).leftVolume, 0f);
		assertEquals(1f, playbacks.get(0).rightVolume, 0f);
		assertTrue(pool().stopped.isEmpty());
	}

	@Test
	public void holdPadStopsItsOwnStreamOnFingerUpOrCancel() {
		touch(R.id.bassHard1, MotionEvent.ACTION_DOWN);
		assertEquals(1, pool().getResourcePlaybacks(R.raw.wobble_bass).size());
		assertTrue(pool().stopped.isEmpty());

		touch(R.id.bassHard1, MotionEvent.ACTION_UP);
		// A nonzero ID shows the play result was stored, so the comparison below checks a real
		// stream and not a default.
		assertTrue(activity.bhStream1 != 0);
		assertEquals(Arrays.asList(activity.bhStream1), pool().stopped);

		touch(R.id.bassHard1, MotionEvent.ACTION_DOWN);
		assertTrue(touch(R.id.bassHard1, MotionEvent.ACTION_CANCEL));
		assertFalse(activity.findViewById(R.id.bassHard1).isPressed());
		// CANCEL is handled like UP: a second stop lands at index 1 and targets the same stream.
		assertEquals(2, pool().stopped.size());
		assertEquals(activity.bhStream1, (int) pool().stopped.get(1));
	}

	@Test
	public void menuKeyIsConsumedAndOtherKeysGetDefaultHandling() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		// Back needs the down and up pair before default handling finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadedInterstitialIsShownOnce() {
		// The stub's loadAd posts its completion to the main looper, so idling runs the load
		// callback; one log entry means show ran once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void closingReleasesTheSamplesAndLetsGoOfTheAd() throws Exception {
		StopRecordingSoundPool pool = pool();
		// Driving the lifecycle to destroy is what triggers the pool release checked below.
		controller.pause().stop().destroy();
		assertTrue(pool.released);
		// get(null) works only because the field is static; setAccessible lets the test read it
		// whatever its access modifier.
		Field interstitial = MainActivity.class.getDeclaredField("interstitial");
		interstitial.setAccessible(true);
		assertNull(interstitial.get(null));
	}
}
