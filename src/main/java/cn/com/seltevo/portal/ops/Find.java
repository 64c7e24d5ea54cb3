/*
 * Builds the find request. Its entity holds userInfo, clientIp and nasAddr, one value each, kept
 * in that order by ParametersEntity's linked map.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The find operation, sent with its parameters.
 */
public class Find extends AbstractRequest implements EntityEnclosingRequest {

	public Find(String userInfo, String clientIp, String nasAddr) {
		super(PortalOperation.FIND, new ParametersEntity()
				.add("userInfo", userInfo)
				.add("clientIp", clientIp)
				.add("nasAddr", nasAddr));
	}
}
