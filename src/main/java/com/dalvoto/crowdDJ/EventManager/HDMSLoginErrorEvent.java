/*
 * Event tagged LoginError that carries one fixed LoginError value describing why a login did not
 * succeed.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSLoginErrorEvent extends HDMSEvent {
    public enum LoginError
    {
        /**
         * None is an ordinary constant here; the constructor does not reject it or null.
         */
        None,
        ConnectionError,
        UserDetailsError,
        TimeOutError,
        WiFiError,
        ManualTimeOutError,
        Unknown
    }

    private final LoginError mLoginError;

    public HDMSLoginErrorEvent(LoginError loginError)
    {
        super(HDMSEvents.LoginError);

        mLoginError = loginError;
    }

    public LoginError getLoginError() {return mLoginError;}
}
