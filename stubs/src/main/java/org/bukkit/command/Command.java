// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit.command;

public class Command {
	private final String label;

	public Command(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
