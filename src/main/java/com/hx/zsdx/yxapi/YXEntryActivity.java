package com.hx.zsdx.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/** 易信客户端回调activity */
public class YXEntryActivity extends YixinHandlerActivity {

	/**
	 * @see cn.sharesdk.yixin.utils.YixinHandlerActivity#onReceiveMessageFromYX(cn.sharesdk.yixin.utils.YXMessage)
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
