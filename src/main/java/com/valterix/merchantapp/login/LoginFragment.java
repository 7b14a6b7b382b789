/*
 * Login screen that binds the email and password fields, a login button with an inline progress
 * bar, and links to the register and forgot-password screens, leaving the decisions to
 * LoginPresenter. Text watchers ask the presenter to re-validate after every edit and enable the
 * button only for a valid form. Clicks go to the presenter, which calls back through LoginView for
 * navigation, loading state and errors; callbacks that can arrive from the network thread post
 * their UI work with runOnUi. When the build-setting preference is on, a stored base URL is shown
 * in red.
 */
package com.valterix.merchantapp.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.Preferences;

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginView {

  private LoginPresenter presenter;
  private TextView loginButton;
  private ProgressBar progressBar;
  private TextView registerInterestView;
  private TextView forgotPasswordView;
  private CustomTextInputLayout userNameInput;
  private CustomTextInputLayout passwordInput;

  @Override public String getToolbarTitle() {
    return null;
  }

  @Override public String getScreenName() {
    return "Login";
  }

  public static LoginFragment newInstance() {
    return new LoginFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new LoginPresenter(this, new LoginValidator());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.login_fragment, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    View rootView = getView();
    // Views are bound here because getView() is null until onCreateView has returned.
    bindViews(rootView);

  }

  /**
   * Runs after every edit of the email field; a four-character password keeps the button disabled
   * whatever the email, since passwords shorter than 5 characters fail validation.
   */
  private SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);

      if(presenter.isFormValid())
        loginButton.setEnabled(true);
      else
        loginButton.setEnabled(false);
    }
  };

  /**
   * Same check as the email watcher, so editing either field re-evaluates both.
   */
  private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);

      if(presenter.isFormValid())
        loginButton.setEnabled(true);
      else
        loginButton.setEnabled(false);
    }
  };

  private void bindViews(View rootView) {
    if (rootView != null) {
      // Username
      View userNameView = rootView.findViewById(R.id.lf_userNameInput);
      setIcon(userNameView, R.drawable.ic_email);
      userNameInput = findInputLayout(userNameView);
      userNameInput.setHint("Email");
      // The two flags together give an email keyboard layout.
      userNameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      setImeNextAction(userNameInput.getEditText());
      userNameInput.getEditText().addTextChangedListener(emailWatcher);

      // Password
      View passwordView = rootView.findViewById(R.id.lf_passwordInput);
      setIcon(passwordView, R.drawable.ic_password);
      passwordInput = findInputLayout(passwordView);
      passwordInput.setHint("Password");
      // The no-suggestions flag keeps typed characters out of keyboard suggestions, and the
      // transformation method below masks them on screen.
      passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD |
              InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
      passwordInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
      passwordInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          boolean handled = false;
          // The keyboard's Done action goes through the same click path as the button, including
          // hideKeyboard and validation.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginButton.performClick();
            handled = true;
          }
          return handled;
        }
      });
      passwordInput.getEditText().addTextChangedListener(passwordWatcher);

      // A TextView used as the button; showLoading and hideLoading swap its label for the progress
      // bar and back.
      loginButton = (TextView) rootView.findViewById(R.id.tvButton);
      loginButton.setText(R.string.login);
      progressBar = (ProgressBar) rootView.findViewById(R.id.pbButtonProgress);
      registerInterestView = (TextView) rootView.findViewById(R.id.al_tvRegisterInterest);
      forgotPasswordView = (TextView) rootView.findViewById(R.id.lf_tvForgotPassword);


      loginButton.setOnClickListener(this);
      registerInterestView.setOnClickListener(this);
      forgotPasswordView.setOnClickListener(this);

      // Runs last so the fields above are already set up; it looks up its own view through
      // getView().
      showBuildSetting();
    }
  }

  @Override public void onClick(View view) {
    // The keyboard is hidden before any click is dispatched.
    hideKeyboard();

    // Views are compared by identity against the fields bound in bindViews.
    if (view == loginButton) {
      presenter.performLogin();
    } else if (view == registerInterestView) {
      presenter.onRegisterClicked();
    } else if (view == forgotPasswordView) {
      presenter.onForgotPasswordClicked();
    }
  }

  @Override public void showForgotPasswordScreen() {
    // The cast requires the host activity to be a FoyerActivity; both fields are cleared so that a
    // return to login shows empty inputs.
    FoyerActivity foyerActivity = (FoyerActivity) getActivity();
    foyerActivity.showForgotPasswordFragment();
    userNameInput.getEditText().setText("");
    passwordInput.getEditText().setText("");

  }

  /**
   * Same cast requirement and field clearing as showForgotPasswordScreen.
   */
  @Override public void showRegisterScreen() {
    FoyerActivity foyerActivity = (FoyerActivity) getActivity();
    foyerActivity.showRegisterInterestOneFragment();
    userNameInput.getEditText().setText("");
    passwordInput.getEditText().setText("");
  }

  @Override public String getEmail() {
    return getText(userNameInput);
  }

  @Override public String getPassword() {
    return getText(passwordInput);
  }

  private String getText(TextInputLayout inputLayout) {
    // Returns trimmed text, or null when the layout or its EditText is missing.
    return (inputLayout != null && inputLayout.getEditText() != null) ?
        inputLayout.getEditText().getText().toString().trim() : null;
  }

  @Override public void navigateToMain() {
    // Called on the network thread.
    runOnUi(new Runnable() {
      @Override public void run() {
        // The activity is finished after the main screen is started, so Back does not return to
        // login.
        Intent intent = new Intent(getActivity(), MainScreenActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
      }
    });
  }

  @Override public void showLoading() {
    // Nothing is posted when ActivityUtils reports the activity as invalid.
    if (!ActivityUtils.isActivityInvalid(getActivity())) {
      runOnUi(new Runnable() {
        @Override public void run() {
          loginButton.setEnabled(false);
          // The label is cleared so that only the spinner shows, and the disabled button blocks a
          // second request.
          loginButton.setText("");
          progressBar.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  @Override public void hideLoading() {
    if (!ActivityUtils.isActivityInvalid(getActivity())) {
      runOnUi(new Runnable() {
        @Override public void run() {
          loginButton.setEnabled(true);
          // Restores the label that showLoading cleared.
          loginButton.setText(R.string.login);
          progressBar.setVisibility(View.GONE);
        }
      });
    }
  }

  private void showBuildSetting() {
    View rootView = getView();
    if (rootView != null) {
      // This is the same preference that gates AppLogger output.
      boolean isDebugMode =
          Preferences.getBoolean(MerchantApplication.isBuildSettingAvailableKey, false);

      if (isDebugMode) {
        TextView buildSettingText = (TextView) rootView.findViewById(R.id.build_setting_text);

        String baseUrl = Preferences.getString(MerchantApplication.baseUrlKey, "");

        // An empty string is the default when no URL is stored, so the label stays hidden until
        // one is set.
        if (baseUrl.equals("")) {
          buildSettingText.setVisibility(View.GONE);
        } else {
          buildSettingText.setVisibility(View.VISIBLE);
          buildSettingText.setText(baseUrl);
          buildSettingText.setTextColor(Color.RED);
        }
      }
    }
  }

}
