// Stand-in for the Downjoy SDK's listener that hears a logout from the floating icon.
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
