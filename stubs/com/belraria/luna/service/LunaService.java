// Stand-in for the luna bus and the host that loads a service on it. main() creates the service
// named by args[0] and hands it each line of standard input, "<category>/<method> <json>", as a call
// to that public method of the handler registered for the category. sendMessage prints
// "send <uri> <payload>": the message leaves the process.
package com.belraria.luna.service;

import com.belraria.luna.LSException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class LunaService {
	private final HashMap<String, Object> categories = new HashMap<>();

	protected void registerCategory(String category, Object handler) {
		categories.put(category, handler);
	}

	public void sendMessage(String uri, String payload, String category, String method) throws LSException {
		System.out.println("send " + uri + " " + payload);
	}

	public void dispatch(String line) throws LSException {
		String[] call = line.trim().split(" ", 2);
		String path = call[0];
		ServiceMessage msg = new ServiceMessage(path, call.length > 1 ? call[1] : "{}");
		int slash = path.lastIndexOf('/');
		Object handler = categories.get(path.substring(0, Math.max(slash, 0)));
		try {
			if (null == handler)
				throw new NoSuchMethodException(path);
			handler.getClass().getMethod(path.substring(slash + 1), ServiceMessage.class).invoke(handler, msg);
		} catch (InvocationTargetException e) {
			msg.respondError("-1", String.valueOf(e.getCause()));
		} catch (ReflectiveOperationException e) {
			msg.respondError("-1", "Unknown method: " + path);
		}
	}

	public static void main(String[] args) throws Exception {
		LunaService service = (LunaService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; null != (line = in.readLine());) {
			if (!line.isBlank())
				service.dispatch(line);
		}
	}
}
