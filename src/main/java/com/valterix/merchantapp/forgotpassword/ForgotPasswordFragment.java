/*
 * Password-reset screen: it inflates the layout, styles the toolbar, sets up the email field and
 * the submit button, and hands the work to ForgotPasswordPresenter. The presenter reads the email
 * back through getEmail and reports through the ForgotPasswordView methods. The presenter and
 * toolbar helper are made in onCreate and the views are bound in onActivityCreated, and the
 * watcher and the click handler rely on that order. Loading is shown on the button itself instead
 * of the base progress dialog. A successful reply ends in a non-cancelable dialog whose OK leaves
 * the screen.
 */
package com.valterix.merchantapp.forgotpassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.ToolbarHelper;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, ForgotPasswordView {

	private ForgotPasswordPresenter presenter;

	// UI
	private TextInputLayout emailInputLayout;
	private TextView submitButton;
	private ProgressBar progressBar;
	private ToolbarHelper toolbarStyler;


	public static ForgotPasswordFragment newInstance() {
		return new ForgotPasswordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists; until setupViews binds the field, getEmail returns null.
		presenter = new ForgotPasswordPresenter(this, new ForgotPasswordValidator());
		toolbarStyler = new ToolbarHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forgot_password_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews(getView());
	}

	private void setupViews(View view) {
		if (view != null) {
			Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
			toolbar.setTitleTextColor(Color.BLACK);
			toolbarStyler.setTitle(toolbar, "Password");
			toolbarStyler.setNavigationIcon(toolbar, R.drawable.ic_back_black);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The back arrow goes through the activity's back handling, the same as the
					// system back key.
					getActivity().onBackPressed();
				}
			});

			View emailInput = view.findViewById(R.id.fp_usernameInput);
			setIcon(emailInput, R.drawable.ic_email);
			emailInputLayout = findInputLayout(emailInput);
			if (emailInputLayout != null && emailInputLayout.getEditText() != null) {
				emailInputLayout.setHint("Email");
				// Email input type, so the keyboard offers an email layout.
				emailInputLayout.getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				emailInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
				emailInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// Done on the keyboard goes through the same onClick path as tapping
							// the button.
							submitButton.performClick();
							handled = true;
						}
						return handled;
					}
				});

				emailInputLayout.getEditText().addTextChangedListener(emailWatcher);
			}

			// Looked up outside the input-layout check, so the button is bound whenever the root
			// view exists; the listeners above only use it once text or actions arrive.
			submitButton = (TextView) view.findViewById(R.id.tvButton);
			submitButton.setText(R.string.button_text_reset);
			progressBar = (ProgressBar) view.findViewById(R.id.pbButtonProgress);
			submitButton.setOnClickListener(this);
		}
	}

	// Enables the submit button only while the entered email is valid
	private SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// Runs on every edit, so the button follows the validator; until the first edit it
			// keeps the state given by the layout.
			if (presenter.isEmailValid()) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on any click, before the source is checked.
		hideKeyboard();
		if (v == submitButton) {
			presenter.submit();
		}
	}

	@Override
	public String getEmail() {
		// Returns the raw, untrimmed text, or null when the layout or its EditText is missing.
		return emailInputLayout != null && emailInputLayout.getEditText() != null ? emailInputLayout
				.getEditText().getText().toString() : null;
	}

	@Override
	public void showEmailError(String error) {
		if (emailInputLayout != null) {
			// The error stays shown until setError is called again; the text watcher does not
			// clear it.
			emailInputLayout.setError(error);
		}
	}

	@Override
	public void showLoading() {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					submitButton.setEnabled(false);
					submitButton.setText("");
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void hideLoading() {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// Re-enables the button whatever the current email, so the watcher state is
					// overridden until the next edit.
					submitButton.setEnabled(true);
					submitButton.setText(R.string.button_text_reset);
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void navigateTo(final String message) {
		if (!ActivityUtils.isActivityInvalid(getActivity())) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Reset Password");
					builder.setMessage(message);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							getActivity().onBackPressed();
						}
					});
					builder.setCancelable(false);
					if (!ActivityUtils.isActivityInvalid(getActivity())) {
						builder.show();
					}
				}
			});
		}
	}

	@Override
	public String getToolbarTitle() {
		// The title is set directly on this screen's own toolbar in setupViews.
		return null;
	}

	@Override
	public String getScreenName() {
		// Reported by BaseFragment.onCreate as the screen view.
		return "Forgot Password";
	}
}
