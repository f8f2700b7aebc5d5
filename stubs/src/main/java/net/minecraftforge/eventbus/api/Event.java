// Stand-in for Forge 47 (eventbus Event): base class of every event.
package net.minecraftforge.eventbus.api;

public class Event {
}
