// Stand-in for the Downjoy SDK's player info: as a login result, the name or a message.
package com.downjoy;

public class UserInfo extends LoginInfo {
    UserInfo(String name, String msg) {
        super(name, msg);
    }
}
