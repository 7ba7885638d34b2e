// Stand-in for the Downjoy SDK's result callback: 2000 success, 2001 error, 2002 cancelled.
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int responseCode, T data);
}
