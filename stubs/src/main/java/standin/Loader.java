// Stand-in for Fabric Loader's entrypoint stage: calls the mod's main and client entrypoints.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import standin.agent.MixinAgent;

/** Loads the mod once per JVM: the mixins are already applied by the agent when these classes load. */
public final class Loader {
    private static boolean loaded;

    private Loader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            JsonObject entrypoints = MixinAgent.modJson().getAsJsonObject("entrypoints");
            for (Object main : create(entrypoints, "main")) {
                ((ModInitializer) main).onInitialize();
            }
            for (Object client : create(entrypoints, "client")) {
                ((ClientModInitializer) client).onInitializeClient();
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("the mod could not be loaded", e);
        }
    }

    private static List<Object> create(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        if (entrypoints.has(kind)) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                out.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return out;
    }
}
