// Stand-in for Baidu location's BDLocationListener: told each location result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
