/*
 * Feeds a Dinosaur that kills an entity, through Forge's LivingDeathEvent. Herbivores get nothing,
 * piscivores eat only fish, and food scales with the victim's size.
 */
package com.renlano.mesozoic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic")
public final class BiologyEvents {
  private BiologyEvents() {}

  @SubscribeEvent
  public static void onKill(LivingDeathEvent event) {
    if (!(event.getSource().m_7639_() instanceof LivingEntity living) || !(living instanceof Dinosaur dinosaur)) return;
    Diet diet = dinosaur.getSpecies().profile().diet();
    if (diet == Diet.HERBIVORE) return;
    if (diet == Diet.PISCIVORE && !(event.getEntity() instanceof AbstractFish)) return;
    // Food is 100 per unit of m_20205_ times m_20206_, floored at 0.25 and capped at 500: a 0.6 by
    // 1.8 victim gives 108.
    float mass = Math.max(0.25F, event.getEntity().m_20205_() * event.getEntity().m_20206_());
    dinosaur.biology().feed(Math.min(500, Math.round(100 * mass)));
    dinosaur.biology().setActivity(BehaviorState.EATING);
    if (living instanceof FaunaEntity fauna) { fauna.setHuntCooldown(400); fauna.m_6710_(null); fauna.m_21573_().m_26573_(); }
  }
}
