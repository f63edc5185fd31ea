/** Stand-in for Forge's FMLCommonSetupEvent: work enqueued here runs after the event, as Forge runs it on the main thread. */
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable r) { work.add(r); }

    public void runWork() { work.forEach(Runnable::run); }
}
