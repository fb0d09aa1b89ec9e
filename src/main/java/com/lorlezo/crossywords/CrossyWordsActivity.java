/*
 * Hosts the game and the platform services it asks for. onCreate loads saved settings and wires
 * storage, localization, sound, dialogs and input state into the Registry, then hands it to the
 * GameView and starts the ad consent check that leads to ad loading. Game code requests actions
 * such as ads, sharing, store pages or a review by sending a message code to the main-looper
 * handler built in the constructor. That handler is also published through AppGlobals. Results
 * come back to the game only as flags on the shared InputState, such as ad ready, ad showing and
 * reward earned. Pausing saves settings and appends the log.
 */
package com.lorlezo.crossywords;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import com.lorlezo.crossywords.data.InputState;
import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.errors.CrashReporter;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.media.SoundManager;
import com.lorlezo.crossywords.storage.FileStorage;
import com.lorlezo.crossywords.storage.ResourceReader;
import com.lorlezo.crossywords.text.TextWriter;
import com.lorlezo.crossywords.util.LogBuffer;
import com.lorlezo.crossywords.util.Localizer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class CrossyWordsActivity extends Activity {
	/**
	 * Message codes read from msg.what by the handler. The value -1 is also handled and finishes
	 * the activity.
	 */
	public static final int LOAD_INTERSTITIAL = 1;
	public static final int SHOW_INTERSTITIAL = 2;
	public static final int SHARE = 3;
	public static final int OPEN_STORE = 4;
	public static final int OPEN_OTHER_STORE = 5;
	public static final int LOAD_REWARDED = 6;
	public static final int SHOW_REWARDED = 7;
	public static final int MAKE_REVIEW = 8;
	
	/**
	 * Static, so each new activity instance replaces it. AppGlobals.handler points to the same
	 * object, and the retry threads post to it.
	 */
	private static Handler handler;
	
	/**
	 * Read by buildAdRequest each time a request is built, so an ad that is already loaded keeps
	 * the setting it was requested with.
	 */
	private boolean nonPersonalizedAds;
	/**
	 * Holds a loaded interstitial until it is shown. Null means none is ready, and
	 * showInterstitialAd then starts a new load.
	 */
	private InterstitialAd interstitialAd;
	private ConsentForm consentForm;
	private GameView gameView;
	private Registry game;
	private RewardedAd rewardedAd;
	private ReviewManager reviewManager;

	/**
	 * Runs before onCreate, so the handler and AppGlobals are set before the game can post
	 * anything. The instanceof check stops a later instance from wrapping or replacing a reporter
	 * that is already installed.
	 */
	public CrossyWordsActivity() {
		//Install the crash reporter, except on emulators.
		if((Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter) == false) {
			if(android.os.Build.MODEL.toLowerCase().contains("sdk") == false)
				Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
		}
		
		// The handler is bound to the main looper, so each action runs on the UI thread whatever
		// thread sends the message, including the retry threads below. Unknown codes fall through
		// and still return true.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
	    	public boolean handleMessage(Message msg) {		    		
	    		switch(msg.what) {
	    			case -1:
	    				finish();
	    				break;	    				
					case LOAD_INTERSTITIAL:
						loadInterstitialAd();
						break;
					case SHOW_INTERSTITIAL:
						showInterstitialAd();
						break;
					case SHARE:
						shareApp();
						break;
					case OPEN_STORE:
						openOwnStorePage();
						break;
					case OPEN_OTHER_STORE:
						// This code needs msg.obj to carry the target package id, which is used as
						// the store page id.
						openStorePage(msg.obj.toString());
						break;
					case LOAD_REWARDED:
						loadRewardedAd();
						break;
					case SHOW_REWARDED:
						showRewardedAd();
						break;
					case MAKE_REVIEW:
						requestReview();
						break;
	    		}
	    		
	    		return true;
	    	}
	    });
		
		// These static references outlive this instance until a later instance overwrites them.
		AppGlobals.context = this;
		AppGlobals.handler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The splash theme is applied only on API 30 and below, and it must be set before
		// super.onCreate to take effect.
		if(Build.VERSION.SDK_INT <= 30)
			setTheme(R.style.splashScreenTheme);
		
		super.onCreate(savedInstanceState);
		
		LogBuffer buffer = new LogBuffer();
		FileStorage storage = new FileStorage(buffer);
		
		// Storage needs both the files directory and the asset manager before loadSettings below
		// reads from it.
		storage.setDirectory(getFilesDir());
		storage.setAssetManager(getAssets());
		
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		reviewManager = ReviewManagerFactory.create(this);
	    
	    Settings settings = new Settings();
	    
	    // This returns null when nothing is saved, in which case the Settings defaults stay as
	    // they are.
	    Element settingsEl = storage.loadSettings();
	    if(settingsEl != null) {
	    	settings.loadFrom(settingsEl);
        }
	    
	    // The level name is overwritten with the package name after loading, so a saved value
	    // never survives here.
	    settings.setLevelName(getPackageName());
	    
	    InputState input = new InputState();
	    
	    // A startup count of 0, 10, 20 and so on sets the review-request flag. A count of 7 gives
	    // 7 % 10 = 7, so no review is requested.
	    if((settings.getStartups() % 10) == 0)
	    	input.setReviewRequested(true);
	    
	    game = new Registry(input, settings);	    
	    game.setLogBuffer(buffer);
	    game.setStorage(storage);
	    game.setDialogs(new TextWriter());
	    
	    Locale locale = getResources().getConfiguration().locale;	    	    
	    ResourceReader reader = new ResourceReader(storage);
	    game.setResourceReader(reader);
	    
	    // A null locale is passed on as null. Otherwise the locale's string form is passed, for
	    // example "en_GB".
	    Localizer localizer = new Localizer((locale == null) ? null : locale.toString(), reader);
	    game.setLocalizer(localizer);
        
	    try {
	    	// The sound manager receives the file names listed under the "sound" asset folder. A
	    	// listing failure is rethrown unchecked, which aborts activity creation.
	    	SoundManager sound = new SoundManager(this, settings, this.getAssets().list("sound"));
	    	game.setSoundManager(sound);
	    } catch(IOException ioe) {
	    	throw new RuntimeException(ioe);
	    }
	    
	    setContentView(R.layout.main_activity);
	    
	    // attachGame builds the renderer and the touch queue, so it must run before the view
	    // receives touches.
	    gameView = findViewById(R.id.gameview);	    
	    gameView.attachGame(game);	    
	    
	    // Publisher ids for the consent lookup are decoded at runtime.
	    final ConsentInformation consentInformation = ConsentInformation.getInstance(this);	   
	    String[] publisherIds = {new String(Base64.decode("cHViLTQ0OTQyMzk3NDgwMDgwNzM=", Base64.DEFAULT))};
	    
	    MobileAds.initialize(this);
	    // This sets the volume used for ad audio to one tenth.
	    MobileAds.setAppVolume(0.1f);
	    
	    // Requests from the listed device ids are served test ads.
	    List<String> deviceIds = new ArrayList<String>();
	    deviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
	    deviceIds.add(new String(Base64.decode("ODFFM0UyMTgxOENFMjQ1NEYxRkRENjA0NzU0MDdCRkY=", Base64.DEFAULT)));
	    RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
	    builder.setTestDeviceIds(deviceIds);
	    RequestConfiguration configuration = builder.build();
	    MobileAds.setRequestConfiguration(configuration);
	    
	    // On a failed lookup, ads load with nonPersonalizedAds set to false. In the EEA or an
	    // unknown region, an UNKNOWN status shows the form, and any other status sets the flag
	    // from NON_PERSONALIZED before loading. Outside the EEA, ads load with the flag unchanged.
	    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
	            @Override
	            public void onFailedToUpdateConsentInfo(String reason) {
	            	nonPersonalizedAds = false;	            	
                    loadAds();
	            }
	    		@Override
	        	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
	            	if(consentInformation.isRequestLocationInEeaOrUnknown()) {
	            		if(consentStatus == ConsentStatus.UNKNOWN) {
	            			showConsentForm();
	            		} else {
	            			nonPersonalizedAds = (consentStatus == ConsentStatus.NON_PERSONALIZED);
                            loadAds();
	            		}
	            	} else {
                        loadAds();
                    }
	        	}
	    });
	}
	
	/**
	 * Settings are saved from game.getDevice() and the log is appended on every pause, before the
	 * superclass call.
	 */
	@Override
	public void onPause() {
		if(gameView != null)
			gameView.onPause();
		
		// Music is paused here and resumed in onResume.
		game.getSoundManager().pauseMusic();
		
		FileStorage storage = game.getStorage();
		
		storage.saveSettings(game.getDevice());
		storage.appendLog();	
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(gameView != null)
			gameView.onResume();

		game.getSoundManager().resumeMusic();
	}
	
	@Override
	protected void onDestroy() {
		game.getSoundManager().release();
		super.onDestroy();
	}
	
	/**
	 * The superclass is not called, so Back never closes the activity directly. It only sets a
	 * flag for the game to act on, and closing happens through message -1.
	 */
	@Override
	public void onBackPressed() {
		game.getInputState().setBackPressed(true);
	}
	
	/**
	 * The review-in-progress flag is cleared when the review flow completes and also when the
	 * request fails, so it never stays set.
	 */
	private void requestReview() {
		final Activity activity = this;
		
		// The review runs in two asynchronous steps. requestReviewFlow obtains a ReviewInfo, and
		// only on success is launchReviewFlow started with it.
		reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				if(task.isSuccessful()) {
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
					flow.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							game.getInputState().setReviewInProgress(false);
						}					
					});
				} else {
					game.getInputState().setReviewInProgress(false);
				}
			}			
		});
	}
	
	/**
	 * The market: scheme targets an installed store app. If no activity handles it, the https
	 * store page is opened instead.
	 */
	private void openOwnStorePage() {
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		try {
			startActivity(intent);
		} catch(ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
		}
	}
	
	/**
	 * Any exception while building or starting the chooser is caught and shown as a toast.
	 */
	private void shareApp() {
		try {
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
		    startActivity(Intent.createChooser(shareIntent, "Share using"));
		} catch(Exception e) {
			Toast.makeText(this.getApplicationContext(), "Sharing failed", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * This works like openOwnStorePage, but for the package id passed in from the message.
	 */
	private void openStorePage(String uri) {
		Uri goToMarket = Uri.parse("market://details?id=" + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, goToMarket);
		
		try {
			startActivity(intent);
		} catch(ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uri)));
		}
	}
	
	/**
	 * When nonPersonalizedAds is set, the "npa" extra with value "1" asks the ad network for
	 * non-personalized ads. Otherwise an empty extras bundle is attached.
	 */
	private AdRequest buildAdRequest() {
		Bundle extras = new Bundle();
		
		if(nonPersonalizedAds == true) {
			extras.putString("npa", "1");
		}
		
		AdRequest.Builder builder = new AdRequest.Builder();
		
		return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}
	
	/**
	 * This is called only from the consent paths, and loads both ad kinds at once.
	 */
	private void loadAds() {
		loadInterstitialAd();
		loadRewardedAd();
	}
	
	/**
	 * The ad unit id is decoded at runtime.
	 */
	private void loadInterstitialAd() {
		AdRequest request = buildAdRequest();
		InterstitialAd.load(this, new String(Base64.decode("Y2EtYXBwLXB1Yi00NDk0MjM5NzQ4MDA4MDczLzUzNDg2NTQ3NDA=", Base64.DEFAULT)),
				request, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				//When we fail to load an ad, we wait 30 seconds and try again.
				retryInterstitialLoad();
			}		

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				// The ad is kept until it is shown, and setInterstitialReady(true) tells the game
				// an interstitial is ready.
				interstitialAd = ad;	
				
				game.getInputState().setInterstitialReady(true);
			}
		});
	}
	
	/**
	 * The 30-second wait runs on a new thread so the main thread is never blocked, and the reload
	 * is posted back through the handler. Each failure starts one such thread, and there is no
	 * limit on retries.
	 */
	private void retryInterstitialLoad() {
		new Thread() {
			public void run() {
				try { Thread.sleep(30000); } catch(InterruptedException ignore) {}
				AppGlobals.handler.sendEmptyMessage(LOAD_INTERSTITIAL);
			}
		}.start();
	}
	
	/**
	 * With no ad ready, adShowing is cleared so the game does not wait on an ad, and a load is
	 * started instead. After a show, both callbacks clear the field and reload, so each ad object
	 * is shown at most once.
	 */
	private void showInterstitialAd() {
		if(interstitialAd == null) {
			game.getInputState().setAdShowing(false);
			loadInterstitialAd();			
		} else {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
	            @Override
	            public void onAdDismissedFullScreenContent() {
	            	game.getInputState().setAdShowing(false);	
	            	interstitialAd = null;
					loadInterstitialAd();
	            }
	            @Override
				public void onAdFailedToShowFullScreenContent(AdError error) {
	            	game.getInputState().setAdShowing(false);
	            	interstitialAd = null;
	            	loadInterstitialAd();
				}
			});
			// This must run on the main thread, which the handler guarantees.
			interstitialAd.show(CrossyWordsActivity.this);
		}
	}
	
	/**
	 * The ad unit id is decoded at runtime. The callbacks mirror the interstitial ones: a failure
	 * schedules a retry, and a success stores the ad and raises the ready flag.
	 */
	private void loadRewardedAd() {
		AdRequest request = buildAdRequest();
		RewardedAd.load(this, new String(Base64.decode("Y2EtYXBwLXB1Yi00NDk0MjM5NzQ4MDA4MDczLzk0NzgwODk4NzI=", Base64.DEFAULT)),
				request, new RewardedAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				//When we fail to load an ad, we wait 30 seconds and try again.
				retryRewardedLoad();
			}		

			@Override
			public void onAdLoaded(RewardedAd ad) {
				rewardedAd = ad;
				
				// setRewardedReady(true) tells the game a rewarded ad is available.
				game.getInputState().setRewardedReady(true);
			}
		});
	}
	
	private void retryRewardedLoad() {
		new Thread() {
			public void run() {
				try { Thread.sleep(30000); } catch(InterruptedException ignore) {}
				AppGlobals.handler.sendEmptyMessage(LOAD_REWARDED);
			}
		}.start();
	}
	
	/**
	 * With no ad available, both the ready and showing flags are cleared and a load is started.
	 * After a show, dismissal and show failure both clear the flags, drop the ad and load the next
	 * one.
	 */
	private void showRewardedAd() {
		if(rewardedAd == null) {
			game.getInputState().setRewardedReady(false);
			game.getInputState().setAdShowing(false);
			
			rewardedAd = null;
			loadRewardedAd();
		} else {
			rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
	            @Override
	            public void onAdDismissedFullScreenContent() {
	            	game.getInputState().setRewardedReady(false);
	            	game.getInputState().setAdShowing(false);
	            	
					rewardedAd = null;
					loadRewardedAd();
	            }
	            @Override
				public void onAdFailedToShowFullScreenContent(AdError error) {
	            	game.getInputState().setRewardedReady(false);
	            	game.getInputState().setAdShowing(false);
	            	
					rewardedAd = null;
					loadRewardedAd();
				}
			});
			// setRewardEarned(true) is set only when the reward is earned. Closing early leaves it
			// unset.
			rewardedAd.show(CrossyWordsActivity.this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem reward) {
					game.getInputState().setRewardEarned(true);
				}
			});
		}
	}
	
	/**
	 * The privacy URL is decoded at runtime, and a malformed value leaves it null. The form offers
	 * a non-personalized option.
	 */
	private void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(new String(Base64.decode("aHR0cHM6Ly93d3cucGFyYWxsZWxyZWFsaXRpZXMuY28udWsvYWJvdXQ=", Base64.DEFAULT)));
		} catch(MalformedURLException ignore) {
		}
		
		consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// Ads then load non-personalized, whatever status the form returns.
				nonPersonalizedAds = true;				
                loadAds();
			}
			@Override
			public void onConsentFormError(String errorDescription) {
			}
			@Override
			public void onConsentFormLoaded() {
			    //Check for the emulator environment first.
			    if(android.os.Build.MODEL.toLowerCase().contains("sdk") == false)
			    	consentForm.show();
			    else
                    loadAds();
			}
			@Override
			public void onConsentFormOpened() {
				//Do nothing.
			}			
		}).withNonPersonalizedAdsOption().build();
		
		// Loading is asynchronous, and the form is shown later from onConsentFormLoaded.
		consentForm.load();		
	}
}
