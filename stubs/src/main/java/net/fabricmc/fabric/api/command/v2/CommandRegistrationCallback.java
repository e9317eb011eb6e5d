// Stand-in for Fabric's CommandRegistrationCallback: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(CommandRegistrationCallback.class,
            callbacks -> (dispatcher, registries, selection) -> {
                for (CommandRegistrationCallback callback : callbacks) callback.register(dispatcher, registries, selection);
            });

    void register(CommandDispatcher<CommandSourceStack> dispatcher, HolderLookup.Provider registries,
                  Commands.CommandSelection selection);
}
