/*
 * Callbacks LoginPresenter uses to read the form and switch screens; errors and loading come
 * through ScreenCallbacks.
 */
package com.valterix.merchantapp.login;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface LoginView extends ScreenCallbacks {
  void showRegisterScreen();

  String getEmail();

  String getPassword();

  void navigateToMain();

  void showForgotPasswordScreen();
}
