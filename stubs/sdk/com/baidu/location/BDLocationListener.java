// Stand-in for the Baidu location SDK's listener: told the position once the client has it.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
