package com.renlano.mesozoic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;

public final class PredatorPreyEvaluator {
    /**
     * Scores a living target as prey for a FaunaEntity. isAcceptable treats any positive score as
     * huntable, while motivatedToHunt decides separately whether to hunt at all. Rejected targets
     * get the large negative scores -1000, or -200 for a passed-over member of the same species.
     */
    public static boolean isAcceptable(FaunaEntity predator, LivingEntity target){
        return score(predator,target)>0.0D;
    }
    public static double score(FaunaEntity predator, LivingEntity target){
        if(target==null||target==predator||!target.m_6084_()||target.m_20147_())return-1000.0D;
        // Two dinosaurs with the same non-null owner never hunt each other.
        if(predator.hasMesozoicOwner()&&target instanceof Dinosaur targetDino&&predator.getMesozoicOwnerUuid()!=null&&predator.getMesozoicOwnerUuid().equals(targetDino.getMesozoicOwnerUuid()))return-1000.0D;
        boolean isPreyCategory = target instanceof Dinosaur
                || target instanceof Animal
                || target instanceof WaterAnimal
                || target instanceof AmbientCreature;
        if(!isPreyCategory)return -1000.0D;
        // Sizes are width × height, floored so that tiny hitboxes still give a nonzero volume.
        double predatorSize=Math.max(0.25D,predator.m_20205_()*predator.m_20206_());
        double preySize=Math.max(0.15D,target.m_20205_()*target.m_20206_());
        double sameSpeciesPenalty=0.0D;

        if(target instanceof Dinosaur animal&&animal.getSpecies()==predator.getSpecies()) {
            if(!predator.biology().shouldSeekFood()&&predator.m_217043_().m_188501_()>0.35F)return-200.0D;
            sameSpeciesPenalty=predator.biology().urgentlyNeedsFood()?2.0D:12.0D;
        }
        // Only pack species count allies of the same species within 12 blocks. Each ally adds 50%
        // power, up to four allies, so the power is at most triple.
        int support=predator.getSpecies().profile().socialStrategy()==SocialStrategy.PACK?predator.m_9236_()
                .m_6443_(FaunaEntity.class,predator.m_20191_().m_82400_(12.0D),e->e!=predator&&e.getSpecies()==predator.getSpecies()&&e.m_6084_()).size():0;
        double effectivePower=predatorSize*(1.0D+Math.min(4,support)*0.5D);
        double distance=predator.m_20270_(target);
        double vulnerability=(1.0D-target.m_21223_()/Math.max(1.0F,target.m_21233_()))*35.0D;
        if(target instanceof Dinosaur prey&&prey.m_6162_())vulnerability+=22.0D;
        double sizePenalty=Math.max(0.0D,(preySize-effectivePower*1.6D))*12.0D;
        // Example: a predator of size 2 with no support and a full-health prey of size 1 at
        // distance 10 scores 65 − 11.5 = 53.5. Prey of size 5 adds a penalty of (5 − 3.2) × 12 =
        // 21.6, giving 31.9.
        return 65.0D+vulnerability-distance*1.15D-sizePenalty-sameSpeciesPenalty;
    }
    public static boolean motivatedToHunt(FaunaEntity predator){
        if(predator.biology().urgentlyNeedsFood()||predator.biology().shouldSeekFood())return true;
        // A predator that is not hungry still hunts on a 25% roll.
        return predator.m_217043_().m_188501_()<0.25F;
    }
    private PredatorPreyEvaluator(){}
}
