/*
 * Base fragment implementing the shared screen callbacks: a loading dialog, snackbars and toasts,
 * alert and error dialogs, keyboard control, external intents, and navigation through the host
 * MainScreenActivity. Most callbacks are wrapped in runOnUi, which drops the work whenever
 * ActivityUtils reports the host activity invalid. Child views are found under a cached root view,
 * which is filled in onActivityCreated or later by ensureRootView. The progress dialog, the latest
 * alert or error dialog and the latest snackbar are kept in fields so onDestroy can dismiss them.
 * Subclasses supply getScreenName, which is reported in onCreate, and getToolbarTitle.
 */
package com.valterix.merchantapp.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.web.Screen;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.MerchantUtils;

public abstract class BaseFragment extends Fragment implements ScreenCallbacks {

	/**
	 * Holds only the most recent dialog from showAlert or showError; each new one overwrites the
	 * field, so onDestroy dismisses only the latest.
	 */
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog;

	/**
	 * The last snackbar shown by showSnackbar or showToast; onDestroy dismisses it if it is still
	 * referenced.
	 */
	private Snackbar snackbar;
	private Toast toast;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getScreenName is called before a subclass's own setup after super.onCreate, so it must not depend
		// on subclass fields.
		MerchantUtils.sendScreenView(getScreenName());
		// At this point onCreateView has not run, so getView() is null and hideKeyboard can only
		// use the activity's focused view.
		hideKeyboard();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Caches getView(); ensureRootView fills rootView later if it is still null here.
		rootView = getView();
	}

	/**
	 * Lazy init root view on demand
	 */
	private void ensureRootView() {
		// Only fills a null cache; once set, rootView is not refreshed from getView().
		if (rootView == null) {
			rootView = getView();
		}
	}

	protected View getRootView() {
		ensureRootView();
		return rootView;
	}

	protected Activity getHostActivity() {
		return getActivity();
	}

	/**
	 * Returns the tilInput view under r, or null when r is null or has no such view; a view of
	 * another type under that id throws ClassCastException.
	 */
	protected CustomTextInputLayout findInputLayout(View r) {
		CustomTextInputLayout textInputLayout = null;
		if (r != null) {
			View view = r.findViewById(R.id.tilInput);
			textInputLayout = view == null ? null : (CustomTextInputLayout) view;
		}
		return textInputLayout;
	}

	/**
	 * Same lookup as findInputLayout for the spInput Spinner.
	 */
	protected Spinner findSpinner(View r) {
		Spinner spinner = null;
		if (r != null) {
			View view = r.findViewById(R.id.spInput);
			spinner = view == null ? null : (Spinner) view;
		}
		return spinner;
	}

	/**
	 * Same lookup as findInputLayout for the tvSetInput TextView.
	 */
	protected TextView findSetInput(View r) {
		TextView setInput = null;
		if (r != null) {
			View view = r.findViewById(R.id.tvSetInput);
			setInput = view == null ? null : (TextView) view;
		}
		return setInput;
	}

	/**
	 * Looks up tvButton under the cached root view; null when there is no root view yet.
	 */
	protected TextView getButton() {
		ensureRootView();
		return findButton(rootView);
	}

	protected TextView findButton(View r) {
		return r == null ? null : (TextView) r.findViewById(R.id.tvButton);
	}

	/**
	 * The progress bar that sits with tvButton; null when the root view is not available.
	 */
	protected ProgressBar getProgressBar() {
		ensureRootView();
		return rootView == null ? null : (ProgressBar) rootView.findViewById(R.id.pbButtonProgress);
	}

	/**
	 * Does nothing when r is null, resId is 0 or there is no ivIcon; a non-ImageView under ivIcon
	 * is logged at verbose level instead of being thrown.
	 */
	protected void setIcon(View r, int resId) {
		if (r != null && resId != 0) {
			View icon = r.findViewById(R.id.ivIcon);
			if (icon != null) {
				try {
					((ImageView) icon).setImageResource(resId);
				} catch (ClassCastException e) {
					AppLogger.logVerbose(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public void showLoading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// One ProgressDialog is reused for the fragment's lifetime, built from getActivity() on
				// first use.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity());
				}

				// The isShowing check keeps repeated showLoading calls from stacking, and with
				// setCancelable(false) back cannot close it, so only hideLoading or onDestroy
				// dismisses it.
				if (!progressDialog.isShowing() && !ActivityUtils.isActivityInvalid(getActivity())) {
					progressDialog.setMessage("Please wait..");
					progressDialog.show();
					progressDialog.setCancelable(false);
				}
			}
		});
	}

	@Override
	public void hideLoading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					// When the activity is invalid the dialog is left open here; onDestroy
					// dismisses it later.
					if (!ActivityUtils.isActivityInvalid(getActivity())) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void showSnackbar(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Falls back to a Toast when getView() is null.
				if (getView() != null) {
					// Each call replaces the snackbar field, so onDestroy only knows the newest
					// one.
					snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT);
					snackbar.show();
				} else {
					toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	/**
	 * Shows a long Snackbar when the view exists and falls back to a long Toast otherwise.
	 */
	@Override
	public void showToast(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
					snackbar.setCallback(new Snackbar.Callback(){
						@Override
						public void onDismissed(Snackbar bar, int event) {
							super.onDismissed(bar, event);
							// A consecutive dismissal means a newer snackbar has replaced this one
							// and already sits in the field, so clearing it would lose that
							// reference.
							if (event != DISMISS_EVENT_CONSECUTIVE) {
								snackbar = null;
							}
						}
					});
					snackbar.show();
				} else {
					toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}


	@Override
	public void showAlert(final String title, final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(title);
				builder.setMessage(message);
				// A null listener still closes the dialog on tap.
				builder.setPositiveButton("OK", null);
				if (!ActivityUtils.isActivityInvalid(getActivity())) {
					// The builder is made regardless, but it is shown and stored only while the
					// activity is valid.
					alertDialog = builder.show();
				}
			}
		});
	}

	@Override
	public void showDialog(Dialog dialog) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			dialog.show();
		}
	}

	/**
	 * Starts another app's screen, such as the dialer or a mail app. Nothing happens when no app
	 * handles the intent.
	 */
	@Override
	public void startExternalActivity(Intent intent) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppLogger.logVerbose(e.getMessage(), e);
			}
		}
	}

	/**
	 * Fixed title with the caller's message; the empty OK listener only closes the dialog.
	 */
	@Override
	public void showError(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Please try again");
				builder.setMessage(message);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				if (!ActivityUtils.isActivityInvalid(getActivity())) {
					alertDialog = builder.show();
				}
			}
		});
	}

	@Override
	public void navigateTo(String message) {
		showAlert("Message", message);
	}

	@Override
	public void hideKeyboard() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null && !ActivityUtils.isActivityInvalid(getActivity())) {
					if (getActivity().getCurrentFocus() != null) {
						// Uses the focused view's window, or getView()'s window when nothing has focus.
						manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					} else if (getView() != null){
						manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					}
				}
			}
		});
	}

	/**
	 * SHOW_FORCED toggles the soft keyboard whatever the focus; only runOnUi's activity check
	 * guards it.
	 */
	public void toggleKeyboard() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		});
	}

	/**
	 * Replaces any existing editor action listener; NEXT moves focus to the next view below and is
	 * reported as handled even when none is found.
	 */
	protected void setImeNextAction(EditText editText) {
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					View next = v.focusSearch(View.FOCUS_DOWN);
					if (next != null) {
						next.requestFocus();
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * runOnUiThread runs the task at once when called on the UI thread and posts it otherwise; the
	 * task is silently dropped when the activity is invalid.
	 */
	protected void runOnUi(Runnable runnable) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * The tag joins the Screen's simple class name and the title, e.g. class "ListScreen" with
	 * title "Orders" gives "ListScreenOrders", and a null title appends "null".
	 */
	protected void showScreen(Screen s, boolean addToStack, String title) {
		showScreenWithTag(s, addToStack, title, s.getClass().getSimpleName() + title);
	}

	/**
	 * Assumes the host is a MainScreenActivity; any other host throws ClassCastException.
	 */
	protected void showScreenWithTag(Screen screen, boolean addToStack, String title, String tag) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			((MainScreenActivity)getActivity()).showFragment(screen, addToStack, tag);
			((MainScreenActivity) getActivity()).setToolbarTitle(title);
		}
	}

	protected void showFragment(BaseFragment fragment, boolean addToStack) {
		// The tag is only the simple class name, so two instances of one fragment class share a
		// tag.
		showFragmentWithTag(fragment, addToStack, fragment.getClass().getSimpleName());
	}

	protected void showFragmentWithTag(BaseFragment baseFragment, boolean addToStack, String tagName) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			((MainScreenActivity)getActivity()).showFragment(baseFragment, addToStack, tagName);
		}
	}

	/**
	 * r must not be null, unlike the other find helpers.
	 */
	protected SwitchCompat findSwitch(View r) {
		return (SwitchCompat) r.findViewById(R.id.swSwitch);
	}

	/**
	 * A null text hides its TextView with GONE, while an empty string keeps it visible and blank;
	 * both ids must exist under v.
	 */
	protected void setItemTexts(String title, String subTitle, View v) {
		setTitleText(title, v);
		setSubtitleText(subTitle, v);
	}

	private void setTitleText(String titleText, View v) {
		TextView title = (TextView) v.findViewById(R.id.tvItemTitle);
		if (titleText != null) {
			title.setText(titleText);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
	}

	private void setSubtitleText(String subTitleText, View v) {
		TextView subTitle = (TextView) v.findViewById(R.id.tvItemSubTitle);
		if (subTitleText != null) {
			subTitle.setText(subTitleText);
			subTitle.setVisibility(View.VISIBLE);
		} else {
			subTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * The id must exist under the root view, since the looked-up view is used without a null
	 * check.
	 */
	protected void hideView(int viewId) {
		ensureRootView();
		if (rootView != null) {
			View view = rootView.findViewById(viewId);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as hideView: the id must exist under the root view.
	 */
	protected void showView(int viewId) {
		ensureRootView();
		if (rootView != null) {
			View view = rootView.findViewById(viewId);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Cleans up the overlays still referenced by the fields so they do not outlive the
		// fragment.
		super.onDestroy();
		dismissDialog(progressDialog);
		dismissDialog(alertDialog);

		if (snackbar != null) {
			snackbar.dismiss();
		}
	}

	private void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Reports the item as not handled unless a subclass overrides this.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean consumesBackPress() {
		return false;
	}

	/**
	 * Called from onCreate and passed to MerchantUtils.sendScreenView.
	 */
	public abstract String getScreenName();

	public abstract String getToolbarTitle();
}
