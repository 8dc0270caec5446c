// Stand-in for the UC game SDK: named values handed to UCGameSdk calls.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public SDKParams() {
	}

	public SDKParams(Map<String, Object> values) {
		super(values);
	}
}
