// Stand-in for the Downjoy login and payment SDK, which is not rebuilt here. Response codes:
// 2000 success, 2001 error, 2002 cancelled; callbacks come on the main thread.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

public class Downjoy {
    // No billing service here: orders stay unpaid.
    private static boolean paid;

    private boolean showIcon;
    private int location;
    private LogoutListener logoutListener;
    private String user;
    private Button icon;

    public static Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey, InitListener initListener) {
        new Handler(Looper.getMainLooper()).post(initListener::onInitComplete);
        return new Downjoy();
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        showIcon = show;
    }

    // 1 top left, 2 top right, 3 bottom left, 4 bottom right.
    public void setInitLocation(int location) {
        this.location = location;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Context context, CallbackListener<LoginInfo> listener) {
        EditText name = new EditText(context);
        new AlertDialog.Builder(context).setTitle("Login").setView(name).setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    if (name.length() == 0) {
                        listener.callback(2001, new LoginInfo(null, "the user name is empty"));
                    } else {
                        user = name.getText().toString();
                        resume((Activity) context);
                        listener.callback(2000, new LoginInfo(user, null));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) ->
                        listener.callback(2002, new LoginInfo(null, "the login was cancelled")))
                .show();
    }

    public void getInfo(Context context, CallbackListener<UserInfo> listener) {
        if (user != null) {
            listener.callback(2000, new UserInfo(user, null));
        } else {
            listener.callback(2001, new UserInfo(null, "no one is logged in"));
        }
    }

    public void openPaymentDialog(Context context, float money, String productName, String desc,
            String transNo, String serverName, String userName, CallbackListener<String> listener) {
        if (paid) {
            listener.callback(2000, transNo);
        } else {
            listener.callback(2001, "order " + transNo + " (" + productName + ", " + money + ") is unpaid");
        }
    }

    public void openExitDialog(Context context, CallbackListener<String> listener) {
        new AlertDialog.Builder(context).setMessage("Leave the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.callback(2000, "exit"))
                .setNegativeButton("Cancel", (dialog, which) -> listener.callback(2002, "cancelled"))
                .show();
    }

    public void resume(Activity activity) {
        if (user == null || !showIcon) {
            return;
        }
        if (icon == null) {
            icon = new Button(activity);
            icon.setText("Logout");
            icon.setOnClickListener(v -> {
                destroy();
                if (logoutListener != null) {
                    logoutListener.onLogoutSuccess();
                }
            });
            int gravity = (location <= 2 ? Gravity.TOP : Gravity.BOTTOM)
                    | (location % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT);
            activity.addContentView(icon, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        icon.setVisibility(View.VISIBLE);
    }

    public void pause() {
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
            icon = null;
        }
        user = null;
    }
}
