// Stand-in for the Downjoy SDK's login result: the user name, or a message on error or cancel.
package com.downjoy;

public class LoginInfo {
    private final String name;
    private final String msg;

    LoginInfo(String name, String msg) {
        this.name = name;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return name;
    }
}
