// Stand-in for Minecraft's Warden: plain state for the mod's code, not the game.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    private final Brain<Warden> brain = new Brain<>();
    private final Map<Entity, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    public Brain<Warden> getBrain() {
        return brain;
    }

    public void increaseAngerAt(Entity entity, int amount, boolean playSound) {
        // Anger here only ever adds up and the playSound flag is ignored, unlike Minecraft, where
        // a warden's anger decays over time.
        if (anger.merge(entity, amount, Integer::sum) >= 80 && entity instanceof LivingEntity living) setTarget(living);
    }

    public void setAttackTarget(LivingEntity target) {
        setTarget(target);
    }
}
