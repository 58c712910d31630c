package com.tellelin.framework;

import org.json.JSONObject;

/**
 * What a server call hands back: the whole answer, the server's own error, or a failure on the
 * way.
 */
public interface OnResultReturnListener {
	void onComplete(JSONObject json);

	void onError(MAppException e);

	void onFault(Throwable t);
}
