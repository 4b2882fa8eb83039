/*
 * Wraps a single UserInfo.ResultCode as an event payload; getMsg returns the same reference.
 */
package com.belberio.eventbus_event;

import com.belberio.bean.UserInfo;

public class SecondEvent {
	public UserInfo.ResultCode mResultCode;

	public SecondEvent(UserInfo.ResultCode resultCode) {
		mResultCode = resultCode;
	}

	public UserInfo.ResultCode getMsg() {
		return mResultCode;
	}
}
