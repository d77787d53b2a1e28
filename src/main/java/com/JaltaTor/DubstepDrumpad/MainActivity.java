/*
 * Runs a full-screen drum pad. onCreate loads fifteen samples into one SoundPool, inflates the
 * layout and gives each pad view a touch listener that plays its sample on finger down. The kick,
 * hat and clap pads play a one-shot sample. The twelve lead and bass pads keep the stream id in a
 * field so release can stop that sound. onCreate also starts loading an interstitial ad and shows
 * it once loaded; onDestroy releases the pool and unhooks the ad, and the menu key is swallowed.
 */
package com.JaltaTor.DubstepDrumpad;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * All pad listeners are anonymous inner classes that read and write these instance fields, so
 * sample ids and stream ids live here rather than in the listeners.
 */
public class MainActivity extends ActionBarActivity {
	/**
	 * Sample ids returned by SoundPool.load in onCreate; they stay 0 until then.
	 */
	int clap = 0;
	int kick = 0;
	int hat = 0;

	SoundPool sp;

	/**
	 * Sample ids for the melody (lead), heavy bass (bh), light bass (bl) and held lead sound
	 * (leadHolder) pads, three of each.
	 */
	int lead1, lead2, lead3;
	int bh1, bh2, bh3;
	int bl1, bl2, bl3;
	int leadHolder1, leadHolder2, leadHolder3;

	/**
	 * Stream ids, one per hold pad: written by play() on finger down and read by stop() on finger
	 * up or cancel of the same pad.
	 */
	int bhStream1, bhStream2, bhStream3;
	int blStream1, blStream2, blStream3;
	int leadHolderStream1, leadHolderStream2, leadHolderStream3;
	int leadStream1, leadStream2, leadStream3;
	/**
	 * Static, so displayInterstitial() can be static and every instance of this activity shares
	 * one ad; each onCreate replaces it with a new one bound to the newest activity, and onDestroy
	 * drops it while it is still that activity's own.
	 */
	private static InterstitialAd interstitial;
	/**
	 * This instance's ad, kept apart from the static field so onDestroy can detach it even after a
	 * newer activity has replaced the static one.
	 */
	private InterstitialAd ownInterstitial;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView below or the framework throws;
		// keep it above that call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// At most five streams sound at once; past that the pool chooses what to drop by priority,
		// and every play() below passes priority 0.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		// load returns a sample id at once and decodes in the background, so a pad touched before
		// its sample has finished loading plays nothing.
		kick = sp.load(this, R.raw.kick, 1);
		hat = sp.load(this, R.raw.hat, 1);
		clap = sp.load(this, R.raw.clap, 1);

		leadHolder1 = sp.load(this, R.raw.lead_sound1, 1);
		leadHolder2 = sp.load(this, R.raw.lead_sound2, 1);
		leadHolder3 = sp.load(this, R.raw.lead_sound3, 1);

		lead1 = sp.load(this, R.raw.lead_melody, 1);
		lead2 = sp.load(this, R.raw.lead_melody2, 1);
		lead3 = sp.load(this, R.raw.lead_melody3, 1);

		bl1 = sp.load(this, R.raw.wobble_lightwav, 1);
		bl2 = sp.load(this, R.raw.wobble_light2, 1);
		bl3 = sp.load(this, R.raw.wobble_light3, 1);

		bh1 = sp.load(this, R.raw.wobble_bass, 1);
		bh2 = sp.load(this, R.raw.wobble_bass2, 1);
		bh3 = sp.load(this, R.raw.wobble_bass3, 1);


		// Must come before the findViewById calls below; without an inflated layout they would
		// return null and setOnTouchListener would throw.
		setContentView(R.layout.activity_main);

		// Each onCreate makes a fresh ad bound to this activity and stores it in both the shared
		// static field and this instance's own field.
		interstitial = new InterstitialAd(this);
		ownInterstitial = interstitial;
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
		// The listener calls the static displayInterstitial, which shows whatever ad the static
		// field holds when this ad finishes loading, not necessarily this one.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

		// These locals shadow the fields leadHolder1–3, hat and clap, so inside the listeners
		// those names mean the views; the listeners reach the sample ids through
		// MainActivity.this.
		final RelativeLayout leadHolder1 = (RelativeLayout) findViewById(R.id.leadSoundHolder1);
		final RelativeLayout leadHolder2 = (RelativeLayout) findViewById(R.id.leadSoundHolder2);
		final RelativeLayout leadHolder3 = (RelativeLayout) findViewById(R.id.leadSoundHolder3);

		final RelativeLayout leadMelody1 = (RelativeLayout) findViewById(R.id.leadMelody1);
		final RelativeLayout leadMelody2 = (RelativeLayout) findViewById(R.id.leadMelody2);
		final RelativeLayout leadMelody3 = (RelativeLayout) findViewById(R.id.leadMelody3);

		final RelativeLayout bassLight1 = (RelativeLayout) findViewById(R.id.bassLight1);
		final RelativeLayout bassLight2 = (RelativeLayout) findViewById(R.id.bassLight2);
		final RelativeLayout bassLight3 = (RelativeLayout) findViewById(R.id.bassLight3);

		final RelativeLayout bassHeavy1 = (RelativeLayout) findViewById(R.id.bassHard1);
		final RelativeLayout bassHeavy2 = (RelativeLayout) findViewById(R.id.bassHard2);
		final RelativeLayout bassHeavy3 = (RelativeLayout) findViewById(R.id.bassHard3);

		final RelativeLayout kickDrum = (RelativeLayout) findViewById(R.id.kick);
		final RelativeLayout hat = (RelativeLayout) findViewById(R.id.hat);
		final RelativeLayout clap = (RelativeLayout) findViewById(R.id.clap);

		// One-shot pads: the sample plays on finger down and is never stopped, so it always runs
		// to its end; finger up, or a gesture the system cancels, only clears the pressed state.
		kickDrum.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				// Masking strips the pointer index bits: a second finger landing on a pad gives
				// 0x0105, which masks to 5 (ACTION_POINTER_DOWN), not ACTION_DOWN, so it plays
				// nothing and the event is left unhandled.
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					// Arguments are left and right volume 1, priority 0, loop 0 (play once) and
					// rate 1 (normal speed).
					sp.play(kick, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					handled = true;
				}
				// Returning true on ACTION_DOWN is what makes the view receive the rest of the
				// gesture; if down went unhandled, the later UP or CANCEL would never arrive and
				// the pressed state would not clear.
				return handled;
			}
		});

		hat.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					// The hat sample id, reached through the outer instance because the local name
					// hat is the pad view.
					sp.play(MainActivity.this.hat, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					handled = true;
				}
				return handled;
			}
		});

		clap.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					// As with hat, the clap sample id has to come from the outer instance, since
					// clap here names the view.
					sp.play(MainActivity.this.clap, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					handled = true;
				}
				return handled;
			}
		});

		// Hold pads: the stream id from play() is kept in a field so finger up, or a gesture the
		// system cancels, can stop that same stream. Touching again before release overwrites the
		// id, and the earlier stream then plays on until it ends.
		leadHolder1.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					// The returned stream id is what stop() needs on release; a sample id passed
					// to stop() would not match a playing stream.
					leadHolderStream1 = sp.play(MainActivity.this.leadHolder1, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					// Stops the sound mid-sample when the finger lifts; with loop 0 a pad held
					// past the end of its sample simply falls silent on its own.
					sp.stop(leadHolderStream1);
					handled = true;
				} 
				return handled;
			}
		});

		leadHolder2.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					leadHolderStream2 = sp.play(MainActivity.this.leadHolder2, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(leadHolderStream2);
					handled = true;
				} 
				return handled;
			}
		});

		leadHolder3.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					leadHolderStream3 = sp.play(MainActivity.this.leadHolder3, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(leadHolderStream3);
					handled = true;
				} 
				return handled;
			}
		});

		// The three melody pads repeat the hold pattern with lead1–3 and leadStream1–3; their
		// field names are not shadowed, so no MainActivity.this is needed.
		leadMelody1.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					leadStream1 = sp.play(lead1, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(leadStream1);
					handled = true;
				} 
				return handled;
			}
		});

		leadMelody2.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					leadStream2 = sp.play(lead2, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(leadStream2);
					handled = true;
				} 
				return handled;
			}
		});

		leadMelody3.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					leadStream3 = sp.play(lead3, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(leadStream3);
					handled = true;
				} 
				return handled;
			}
		});

		// The six bass pads repeat the same down-play, up-stop pattern; each block must pair its
		// own sample field with its own stream field, or one pad's release would stop another
		// pad's sound.
		bassLight1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					blStream1 = sp.play(bl1, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(blStream1);
					handled = true;
				} 
				return handled;
			}
		});

		bassLight2.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					blStream2 = sp.play(bl2, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(blStream2);
					handled = true;
				} 
				return handled;
			}
		});

		bassLight3.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					blStream3 = sp.play(bl3, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(blStream3);
					handled = true;
				} 
				return handled;
			}
		});

		bassHeavy1.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					// Heavy bass pads use bh1–3 for the sample and bhStream1–3 for the stream,
					// matched by number.
					bhStream1 = sp.play(bh1, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(bhStream1);
					handled = true;
				} 
				return handled;
			}
		});

		bassHeavy2.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					bhStream2 = sp.play(bh2, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					sp.stop(bhStream2);
					handled = true;
				} 
				return handled;
			}
		});

		bassHeavy3.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				int eventCode = action & MotionEvent.ACTION_MASK;
				boolean handled = false;
				if (eventCode == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
					bhStream3 = sp.play(bh3, 1f, 1f, 0, 0, 1f);
					handled = true;
				} else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
					// Stops only the latest stream from this pad; an earlier stream whose id was
					// overwritten keeps playing until its sample ends.
					sp.stop(bhStream3);
					handled = true;
				} 
				return handled;
			}
		});

		// Shows the ad only if it is already loaded, for example one kept from an earlier
		// instance; otherwise the ad listener set above shows it later.
		displayInterstitial();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the pool frees every loaded sample, so the sample and stream ids held in the
		// fields mean nothing after this point.
		sp.release();
		// The ad and its listener hold this activity: detach them, and clear the shared field
		// unless a newer instance has already put its own ad there.
		ownInterstitial.setAdListener(null);
		if (interstitial == ownInterstitial) {
			interstitial = null;
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Returning true consumes the menu key so no options menu opens; every other key goes to
		// the default handling, so back still works.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keycode, event);
	}
	
	/**
	 * Reads only the shared static field, so it acts on the ad of the most recently created
	 * activity whichever instance or listener calls it.
	 */
	public static void displayInterstitial() {
		  // isLoaded() is false while loading or after a failure, so nothing is shown then. A
		  // static call made before onCreate has run, or after onDestroy, would find interstitial null.
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		}

}
