package cn.com.seltevo.portal.entity;

import cn.com.seltevo.portal.PortalEntity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters, in the order they were added; sent as the query or as a form.
 */
public class ParametersEntity implements PortalEntity {

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	public ParametersEntity add(String name, String... values) {
		parameters.put(name, values);
		return this;
	}

	public Iterator<Map.Entry<String, String[]>> getParameters() {
		return parameters.entrySet().iterator();
	}
}
