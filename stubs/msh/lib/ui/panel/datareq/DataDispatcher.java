// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui.panel.datareq;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * Carries requests and data from the panels to the server, and the server's answers back to every
 * registered listener's receive method that takes them.
 */
public final class DataDispatcher {
	private static final DataDispatcher INSTANCE = new DataDispatcher();

	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	private volatile UnaryOperator<Object> server = request -> null;

	private DataDispatcher() {
	}

	public static DataDispatcher getInstance() {
		return INSTANCE;
	}

	public void registerResponseListener(Object listener) {
		listeners.add(listener);
	}

	public void unregisterResponseListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Connects the back end: it gets each request and returns its answer, or null for none.
	 */
	public void setServer(UnaryOperator<Object> server) {
		this.server = server;
	}

	public void sendRequest(Object request) {
		sendData(request);
	}

	public void sendData(Object data) {
		Object answer = server.apply(data);
		if (answer != null) {
			sendResponse(answer);
		}
	}

	public void sendResponse(Object response) {
		for (Object listener : listeners) {
			Set<Class<?>> handled = new HashSet<>();
			for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
				for (Method method : type.getDeclaredMethods()) {
					if (method.getName().equals("receive") && method.getParameterCount() == 1
							&& method.getParameterTypes()[0].isInstance(response)
							&& handled.add(method.getParameterTypes()[0])) {
						invoke(listener, method, response);
					}
				}
			}
		}
	}

	private static void invoke(Object listener, Method method, Object response) {
		try {
			method.setAccessible(true);
			method.invoke(listener, response);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
