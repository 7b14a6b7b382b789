/*
 * Supplies the fixed title and message text that the logout confirmation dialog shows.
 */
package com.valterix.merchantapp.settings;

import com.valterix.merchantapp.mvp.BaseApiHelper;

class LogoutDialogStrings extends BaseApiHelper {
    String getTitle(){
        return "Log Out";
    }
    String getMessage(){
        return "Are you sure you want to log out?";
    }
}
