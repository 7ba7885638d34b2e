// Stand-in for the Downjoy SDK's listener that hears the end of its init.
package com.downjoy;

public interface InitListener {
    void onInitComplete();
}
