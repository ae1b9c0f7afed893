package com.melvitix.aldemex.Event;

/**
 * Posted when the user logs in; PersonFragment then reloads the profile.
 */
public class LoginStatusEvent {
    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
