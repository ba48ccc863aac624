// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.dispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands the commands that panels send to the host window, which listens for them.
 */
public final class CommandsDispatcher {
	private static final CommandsDispatcher INSTANCE = new CommandsDispatcher();

	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

	private CommandsDispatcher() {
	}

	public static CommandsDispatcher getInstance() {
		return INSTANCE;
	}

	public void addListener(Consumer<Object> listener) {
		listeners.add(listener);
	}

	public void sendCommand(Object command) {
		listeners.forEach(listener -> listener.accept(command));
	}
}
