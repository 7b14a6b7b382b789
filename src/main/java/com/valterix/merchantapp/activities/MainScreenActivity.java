/*
 * Hosts the signed-in merchant screens: a navigation drawer picks a section, each shown as the
 * root fragment of one container, and showFragment(BaseFragment, boolean, String) pushes detail
 * screens above it with a back arrow and gray toolbar. On create it loads the cached merchant info
 * and builds the toolbar, drawer and header only when that info exists. It also listens for a
 * logout broadcast and starts push registration if Play services are present. Each resume requests
 * the QR code, merchant details and social data, and onResponse stores the replies in Preferences.
 */
package com.valterix.merchantapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.fabric.sdk.android.services.common.CommonUtils;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.appnotification.AppNotificationFragment;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.chalkboard.ChalkboardFragment;
import com.valterix.merchantapp.details.EditDetailsFragment;
import com.valterix.merchantapp.gcm.RegistrationIntentService;
import com.valterix.merchantapp.json.JsonResponseParser;
import com.valterix.merchantapp.keycard.KeycardFragment;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.members.MembersFragment;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.overview.OverviewFragment;
import com.valterix.merchantapp.rewards2.RewardListFragment;
import com.valterix.merchantapp.fragments.ScannerFragment;
import com.valterix.merchantapp.settings.SettingsFragment;
import com.valterix.merchantapp.statistics.StatisticsFragment;
import com.valterix.merchantapp.status.StatusFragment;
import com.valterix.merchantapp.support.SupportFragment;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.AppSession;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;
import com.valterix.merchantapp.util.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenActivity
	extends BaseActivity
	implements NavigationView.OnNavigationItemSelectedListener, Toolbar.OnMenuItemClickListener, ApiCallback {

    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	private Toolbar toolbar;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private ToolbarHelper toolbarHelper;

	/**
	 * Set when the merchant requests go out in onResume and cleared only when the QR code reply,
	 * code 14, arrives.
	 */
	private boolean awaitingResponse;
	public static int defaultCode = 9552;

  public static String pendingMessage = null;
  /**
   * Registered in onCreate for the token_intent_filter action and unregistered in onDestroy; a
   * message equal to AppSession.logoutAction closes this screen.
   */
  private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getStringExtra("message").equals(AppSession.logoutAction)) {
        MainScreenActivity.this.finish();
      }
    }
  };

  /**
   * Wipes stored preferences and in-memory merchant state but keeps the base-URL override: the URL
   * and its flag are read before clear() and written back afterwards only when the flag was set.
   * Static, so it runs without an activity instance.
   */
  public static void clearSession() {
    String baseUrl = Preferences.getString(MerchantApplication.baseUrlKey, "");
    boolean isBaseUrlBuildSettingPresent = Preferences.getBoolean(MerchantApplication.isBuildSettingAvailableKey, false);
    Preferences.clear();
    Preferences.commit();
    // The cached QR code lives in a static field, so it has to be reset by hand to not carry into
    // the next session.
    KeycardFragment.qrCode = null;
    Preferences.remove(MerchantApplication.merchantInfoJsonKey);
    Preferences.remove("MERCHANT_ID");
    Preferences.remove(MerchantApplication.baseUrlKey);
    Preferences.remove(MerchantApplication.isBuildSettingAvailableKey);
    Preferences.commit();
    // unset the merchant info variable
    MerchantApplication.merchantInfo = null;

    // Example: with the flag true and a stored URL, after this block Preferences holds that URL
    // and the flag again, so FoyerActivity.loadBaseUrls keeps using the override.
    if (isBaseUrlBuildSettingPresent) {
      Preferences.saveBaseUrl(baseUrl);
      Preferences.putBoolean(MerchantApplication.isBuildSettingAvailableKey, true);
      Preferences.commit();
    }
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);

        //init merchant info here.
		MerchantApplication.loadMerchantInfo();

		// Without merchant info the toolbar, drawer and navigation fields stay null and no section
		// is shown.
		if (MerchantApplication.merchantInfo != null) {
            setupToolbarAndDrawer();
			bindNavHeader();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("token_intent_filter"));

        //Register Merchant from the App. Before getting data
        MerchantApplication.registerMerchant();

        // Push registration starts only when Play services report success; otherwise
        // checkPlayServices may show a dialog or finish the activity.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
	}

	private void bindNavHeader() {
        // Header views are filled from MerchantApplication.merchantInfo, so this must run only
        // after that info has loaded; refreshNavHeader reruns it.
        View headerLayout = navigationView.getHeaderView(0);
        if (headerLayout != null) {
            //specify the id of the header layout
            SimpleDraweeView ivUserImage = headerLayout.findViewById(R.id.dh_ivUserImage);
            loadAvatar(ivUserImage, MerchantApplication.merchantInfo.getIconName(), MerchantApplication.merchantInfo.getEstablishmentName());
            TextView tvBusinessName = headerLayout.findViewById(R.id.dh_tvBusinessName);
            tvBusinessName.setText(MerchantApplication.merchantInfo.getEstablishmentName());
            TextView tvBusinessEmail = headerLayout.findViewById(R.id.dh_tvBusinessEmail);
            tvBusinessEmail.setText(MerchantApplication.merchantInfo.getEmail());

            // Settings is shown first so it becomes the section root, then the edit screen is
            // pushed on the back stack, so back returns to Settings.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the settings first, then show the merchant edit screen
                    showSection(R.id.dm_settings);
                    showFragment(EditDetailsFragment.newInstance(), true, EditDetailsFragment.class.getSimpleName());
                }
            });
        }
	}

	/** Refreshes the merchant data from the backend */
    @Override
    protected void onResume() {
        super.onResume();

        // Falls back to the cached merchant info when no id is stored; if neither exists the
        // requests go out with id 0.
        long merchantId = Preferences.getLong("MERCHANT_ID", 0);
        if (merchantId == 0 && MerchantApplication.merchantInfo != null) {
            merchantId = MerchantApplication.merchantInfo.getMerchantId();
        }
        // The requests and the session check run only with a network present; replies come back
        // through onResponse, told apart by their code.
        if (NetworkUtils.isNetworkAvailable()) {
            // get the qrCode
            MerchantApi.getMerchantQrCode(merchantId, this);
            // get the merchant details
            MerchantApi.getMerchant(merchantId, this);
            // get the merchant's social media details
            MerchantApi.getMerchantSocial(merchantId, this);

            // re-register the merchant valterix app to the device
            MerchantApplication.sendDeviceRegistration();
            awaitingResponse = true;

            //check if the session token is valid
            AppSession.ensureSession();
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than success (0) takes the failure path: a resolvable problem shows the
        // library's dialog, otherwise the device is logged as unsupported and the activity closes.
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9895).show();
            } else {
                AppLogger.logInfo("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate so the receiver is not left attached after the
        // activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        // clean up variables
        toolbar = null;
        drawerLayout = null;
        toolbarHelper = null;
        navigationView = null;
        drawerToggle = null;
	}


	/*    ============================    */
	/*        drawer and toolbar code     */
	/*    ============================    */

	private void setupToolbarAndDrawer() {
        // Created first because showOverview below commits a fragment, and BaseActivity then sets
        // the title through toolbarHelper.
        toolbarHelper = new ToolbarHelper();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(MainScreenActivity.this);
        // Apply Helper to the toolbar title
		toolbarHelper.applyTitleTypeface(toolbar);

		navigationView = findViewById(R.id.msa_nvNavigation);
		navigationView.setCheckedItem(R.id.dm_overview);
		navigationView.setNavigationItemSelectedListener(this);

		// Runs before drawerLayout and drawerToggle are assigned; showOverview only needs
		// navigationView and toolbarHelper, which are already set.
		showOverview();

		drawerLayout = findViewById(R.id.msa_dlDrawerLayout);
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
			this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		// With the drawer indicator disabled the toolbar shows the back icon set below, and its
		// click goes to navigationClickListener, which acts as a back press.
		drawerToggle.setToolbarNavigationClickListener(navigationClickListener);
		drawerToggle.setHomeAsUpIndicator(R.drawable.ic_back_white);

		drawerLayout.addDrawerListener(drawerToggle);

		drawerToggle.syncState();						//Syncs the state of the drawer layout, ensuring that it reflects any changes to drawable displays.
	}

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Tapping the section already checked does nothing and keeps its screen and back stack.
		if (item.isChecked()) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.dm_overview:
			case R.id.dm_statistic:
			case R.id.dm_status:
            case R.id.dm_keycard:
			case R.id.dm_members:
			case R.id.dm_appNotification:
			case R.id.dm_chalkBoard:
			case R.id.dm_rewards:
			case R.id.dm_support:
			case R.id.dm_settings:
				showSection(item.getItemId());
				break;

			default:
		}
		// Returns false even after switching; showSection has already checked the item itself.
		return false;
	}

	private View.OnClickListener navigationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//Added the function to hide keyboard on clicking back button
			CommonUtils.hideKeyboard(MainScreenActivity.this, v);
			onBackPressed();
		}
	};

	private void showSection(int id) {
		// Order matters: the stack is emptied so the new section replaces the root, the drawer
		// icon and blue toolbar are reset, and only then does each show method apply its own
		// toolbar, such as gray without elevation for statistics or pink for keycard.
		clearFragmentStack();
		drawerToggle.setDrawerIndicatorEnabled(true);
		setCheckedMenuItem(id);
		closeDrawer();
		applyBlueToolbar();
		switch (id) {
			case R.id.dm_overview:
				showOverview();
				break;
			case R.id.dm_statistic:
				showStatistics();
				break;
			case R.id.dm_status:
				showStatus();
				break;
            case R.id.dm_keycard:
                showKeycard();
                break;
			case R.id.dm_members:
				showMembers();
				break;
			case R.id.dm_appNotification:
				showAppNotifications();
				break;
			case R.id.dm_chalkBoard:
				showChalkBoard();
				break;
			case R.id.dm_rewards:
				showRewards();
				break;
			case R.id.dm_support:
				showSupport();
				break;
			case R.id.dm_settings:
				showSettings();
				break;
			default:
		}
	}

	private void applyBlueToolbar() {
		int appBarColor = ActivityUtils.getColor(this, R.color.toolbarColorBlue);
		toolbarHelper.setAppBarColor(toolbar, appBarColor);
		toolbarHelper.setElevation(toolbar, ActivityUtils.dpToPx(getResources(), 2));
	}

	private void applyGrayToolbar() {
		int appBarColor = ActivityUtils.getColor(this, R.color.toolbarColorDarkGray);
		toolbarHelper.setAppBarColor(toolbar, appBarColor);
		toolbarHelper.setElevation(toolbar, ActivityUtils.dpToPx(getResources(), 2));
	}

	private void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.START);
	}


	/*    ============================    */
	/*      Navigation handling code      */
	/*    ============================    */

    // changing the toolbar title
	public void setToolbarTitle(String text) {
		toolbarHelper.setTitle(toolbar, text);
	}

	@Override
	public void updateToolbarTitle(String text) {
		setToolbarTitle(text);
	}

    // showing the overview screen
	private void showOverview() {
        // adding the merchantID to send to the fragment
        long merchantID = MerchantApplication.merchantInfo != null ? MerchantApplication.merchantInfo.getMerchantId() : -1;
        // The id passed here is -1 when no merchant info is cached.
        showFragment(R.id.msa_flMainContainer, OverviewFragment.newInstance(merchantID));
        // The overview item is checked again 10 ms later, after the current navigation event
        // completes, and skipped if the activity has become invalid meanwhile.
        navigationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityInvalid(MainScreenActivity.this))
                    navigationView.setCheckedItem(R.id.dm_overview);
            }
        }, 10L);
	}

    // Showing the statistics screen handler
	private void showStatistics() {
		// Overrides the blue toolbar applied by showSection with gray and removes its shadow by
		// setting elevation to 0.
		int appBarColor = ActivityUtils.getColor(this, R.color.toolbarColorDarkGray);
		toolbarHelper.setAppBarColor(toolbar, appBarColor);
		showFragment(R.id.msa_flMainContainer, StatisticsFragment.newInstance());
		toolbarHelper.setElevation(toolbar, 0f);
	}

    // showing the merchant's status screen
	private void showStatus() {
		showFragment(R.id.msa_flMainContainer, StatusFragment.newInstance());
	}

	// showing support screen
    private void showSupport() {
        showFragment(R.id.msa_flMainContainer, SupportFragment.newInstance());
    }

    // showing the settings screen
	private void showSettings() {
		showFragment(R.id.msa_flMainContainer, SettingsFragment.newInstance());
	}

    private void showAppNotifications() {
        showFragment(R.id.msa_flMainContainer, AppNotificationFragment.newInstance());
    }

    private void showChalkBoard() {
        showFragment(R.id.msa_flMainContainer, ChalkboardFragment.newInstance());
    }

    // showing the rewards screen
	private void showRewards() {
		showFragment(R.id.msa_flMainContainer, RewardListFragment.newInstance());
	}

    // showing the keycard screen
    private void showKeycard() {
        // Applied after showSection's blue toolbar so this screen keeps the pink one.
        applyPinkToolbar();
        showFragment(R.id.msa_flMainContainer, KeycardFragment.newInstance());
    }

    // showing the members screen
    private void showMembers() {
        showFragment(R.id.msa_flMainContainer, MembersFragment.newInstance());
    }

    // toolbar handler for keycard screen
    private void applyPinkToolbar() {
        int appBarColor = ActivityUtils.getColor(this, R.color.toolbarColorPink);
        toolbarHelper.setAppBarColor(toolbar, appBarColor);
        toolbarHelper.setElevation(toolbar, ActivityUtils.dpToPx(getResources(), 2));
    }

	/**
	 * Used for screens pushed over a section: gray toolbar, the caller's tag, and
	 * drawerToggle.setDrawerIndicatorEnabled(false) instead of true.
	 */
	public void showFragment(BaseFragment fragment, boolean addToBackStack, String tag) {
		drawerToggle.setDrawerIndicatorEnabled(false);
		applyGrayToolbar();
        // Uses slide animations and the caller's tag; with addToBackStack false the pushed screen
        // replaces the current one and back cannot return to it through the stack.
        replaceFragmentWithTag(R.id.msa_flMainContainer, fragment, tag, addToBackStack);
	}

	private void setCheckedMenuItem(int id) {
		navigationView.setCheckedItem(id);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, then lets the top fragment claim it, and only
		// otherwise pops the stack.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
            // Captured before the pop, so the toolbar color chosen below depends on the screen
            // being left, not the one revealed.
            BaseFragment baseFragment = getCurrentFragment();
            // When consumesBackPress() returns true the fragment handles back itself, and nothing is popped here.
            if (baseFragment != null && baseFragment.consumesBackPress()) {
				//Do nothing. Custom back Handler will take care of backPress
			} else {
                super.onBackPressed();

                // Back at a section root, the drawer icon returns; if no fragment was found before
                // the pop, the toolbar color is left as it was.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					drawerToggle.setDrawerIndicatorEnabled(true);

					// the scanner screen gets the pink toolbar, every other screen the blue one
					if (baseFragment != null && !(baseFragment instanceof ScannerFragment)) {
						applyBlueToolbar();
					} else if(baseFragment != null) {
						applyPinkToolbar();
					}
				}

                // get the top fragment again. This time, the view sould be updated.
                BaseFragment topFragment = getCurrentFragment();

                // The title is replaced only when the revealed fragment returns a non-null one;
                // otherwise the old title stays.
                String title = null;
                if (topFragment != null) {
                    title = topFragment.getToolbarTitle();
                    if (title != null){
                        toolbarHelper.setTitle(toolbar, title);
                    }
                }
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
        // Toolbar menu clicks go to the fragment in the main container; false is returned when
        // there is none.
        BaseFragment activeFragment = getCurrentFragment();
        if (activeFragment != null) {
            return activeFragment.onOptionsItemSelected(item);
        }
        return false;
	}

    /*    ============================    */
    /*      Navigation handling code      */
    /*    ============================    */

	public void restartToFoyer() {
        // Session data is wiped before FoyerActivity starts, so it finds no MERCHANT_ID and shows
        // the login screen.
        clearSession();
		// restart to the login screen
		finish();
		startActivity(new Intent(this, FoyerActivity.class));
	}

	@Override
	public void onResponse(final String response, int code) {
		// Replies that are not valid JSON are dropped without changing any state.
		if (!new JsonResponseParser().isValidJson(response)) {
			return;
		}

		JSONObject responseJson;
		// merchant QR code
		if (code == 14) {
			awaitingResponse = false;
			try {
				responseJson = new JSONObject(response);
				//check if response is valid
				if (responseJson.has("success")) {
					boolean isSuccess = responseJson.optBoolean("success");
					// The QR code is extracted only when success is true and a results key is
					// present.
					if (isSuccess && responseJson.has("results")) {
						MerchantUtils.extractMerchantQrCode(responseJson);
					}

				}
			} catch (JSONException e) {
				AppLogger.logVerbose(e.getMessage(), e);
			}
		// merchant details
		} else if (code == 10) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                boolean isSuccess = jsonResponse.optBoolean("success", false);
                if (isSuccess && jsonResponse.has("results")) {
                    // Only the first element of results is cached as merchant info; an empty or
                    // non-array results throws JSONException, which is logged and leaves the old
                    // data in place.
                    Preferences.putString(MerchantApplication.merchantInfoJsonKey, jsonResponse.getJSONArray("results").getJSONObject(0).toString());
                    Preferences.commit();
                    //reload the merchant variable
                    MerchantApplication.loadMerchantInfo();
                }

            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        // merchant social media details
        } else if (code == 11) {
            // The whole response, not just its results, is stored under the social data key when
            // success is true and results is present.
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // if the data is valid, save data to shared preferences
                if (jsonResponse.has("success") && jsonResponse.optBoolean("success") && jsonResponse.has("results")) {
                    // Update the merchant social data
                    Preferences.putString(MerchantApplication.merchantSocialDataKey, jsonResponse.toString());
                    Preferences.commit();
                }
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
	}

	public void showSupportScreen() {
        showSection(R.id.dm_support);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with AppSession.ensureSession in onResume.
        AppSession.release();
    }

    public void refreshNavHeader() {
        bindNavHeader();
    }

	private final static String INITIALS_COLOR = "#656f7b";
	private void loadAvatar(SimpleDraweeView view, String imageURI, String imageName){
        // The initials bitmap from the establishment name is always built: it is shown directly
        // when there is no image URI, and otherwise serves as Glide's placeholder and error image.
        // Text size in sp and image size in dp are converted to pixels for this screen's density.
        Bitmap bmpInitials = MerchantUtils.createInitialsBitmap(imageName,
				false,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()),
				(int) ActivityUtils.dpToPx(getResources(), 64),
				Color.parseColor(INITIALS_COLOR),
				Color.WHITE);

		BaseApiHelper helper = new BaseApiHelper();
		if (!helper.isBlank(imageURI)) {
			loadAvatarImage(view, bmpInitials, imageURI);
		} else {
			view.setImageBitmap(bmpInitials);
		}
	}

	private void loadAvatarImage(final SimpleDraweeView view
            , Bitmap bmpInitials, String uri){
		//display the initial while the avatar image has not loaded yet
		BitmapDrawable dBPlaceHolder = new BitmapDrawable(getResources(), bmpInitials);

        //load the actual profile avatar
        Glide.with(this)
                .load(uri)
                .asBitmap()
                .placeholder(dBPlaceHolder)
                .error(dBPlaceHolder)
                .into(view);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// pass a granted permission on to the current fragment
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            // Only a request whose first result is granted reaches the fragment; denied or empty
            // results stop at the base class.
            BaseFragment topFragment = getCurrentFragment();
            if (topFragment != null) {
                topFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
	}

    //View related functions
    //these codes are needed to support the edit or search actions in toolbar
    public void showEditMenu() {
        // The menu is cleared before inflating so edit and search items never pile up;
        // resetToolbar leaves it empty.
        toolbarHelper.clearMenu(toolbar);
        toolbarHelper.inflateEditMenu(toolbar);
    }

    public void showSearchMenu() {
        toolbarHelper.clearMenu(toolbar);
        toolbarHelper.inflateSearchMenu(toolbar);
    }

    public void resetToolbar() {
        toolbarHelper.clearMenu(toolbar);
    }
}
