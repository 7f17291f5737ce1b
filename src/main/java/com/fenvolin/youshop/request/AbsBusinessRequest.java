package com.fenvolin.youshop.request;

import android.content.Context;
import android.os.Message;

import com.fenvolin.youshop.cache.ThreadPoolService;
import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.net.HttpExecutor;
import com.fenvolin.youshop.net.HttpUtil;
import com.fenvolin.youshop.net.Request;
import com.fenvolin.youshop.net.Response;
import com.fenvolin.youshop.util.FileUtil;

import org.json.simple.JSONValue;

import java.util.Map;

/**
 * A call to the app's server. The caller's params map is kept as given, so it may still be filled
 * after construction; execute merges it into the common params, runs the request on the task pool
 * and sends the message to its handler with the parsed reply, or a ResponseError when there is no
 * usable reply.
 */
public abstract class AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory.getLogger("request");

	protected final Context context;
	protected final Map<String, String> params;
	private final Message message;
	private int mode = 0;

	public AbsBusinessRequest(Context context, Map<String, String> params, Message message) {
		this.context = context.getApplicationContext();
		this.params = params;
		this.message = message;
	}

	/**
	 * 0 is GET, 1 is POST.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	protected abstract Request createRequest();

	public void execute() {
		// The session is read now, so a logout right after this call still sends it.
		final Map<String, String> all = HttpUtil.buildCommonParams(context);
		all.putAll(params);
		ThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					message.obj = perform(all);
				} catch (Exception e) {
					logger.error("request failed", e);
					message.obj = new ResponseError(-1, String.valueOf(e));
				}
				message.sendToTarget();
			}
		});
	}

	private Object perform(Map<String, String> all) {
		Request request = createRequest();
		request.setMode(mode);
		request.setBodyParams(all);
		Response response = new HttpExecutor().execute(context, request);
		if (response == null) {
			return new ResponseError(-1, "no response");
		}
		if (response.getStatusCode() != 200 || response.getBody() == null) {
			return new ResponseError(response.getStatusCode(), "http status " + response.getStatusCode());
		}
		String body = FileUtil.readStreamToString(response.getBody());
		Object result = JSONValue.parse(body);
		if (result == null) {
			logger.warn("unparsable reply: " + body);
			return new ResponseError(response.getStatusCode(), "bad reply");
		}
		return result;
	}
}
