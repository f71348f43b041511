// Stand-in for the Bukkit API (no registry here serves it): an event and the message it carries.
package org.bukkit.event;

public class Event {
	/** The join, quit, leave, kick or death message; null or empty shows nothing. */
	public String message;
}
