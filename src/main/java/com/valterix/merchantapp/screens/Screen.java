package com.valterix.merchantapp.screens;

/**
 * The web-page screen (web.Screen) under the name that BaseFragment.showScreen takes.
 */
public class Screen extends com.valterix.merchantapp.web.Screen {
}
