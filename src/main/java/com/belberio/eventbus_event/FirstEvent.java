/*
 * Carries a list of MainBean.ResultCode entries as an event payload, returned unchanged by getMsg.
 */
package com.belberio.eventbus_event;

import com.belberio.bean.MainBean;

import java.util.List;

public class FirstEvent {
	private List<MainBean.ResultCode> mResultCode;

	public FirstEvent(List<MainBean.ResultCode> resultCode) {
		mResultCode = resultCode;
	}

	public List<MainBean.ResultCode> getMsg() {
		return mResultCode;
	}
}
