// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageType, written from this mod's calls; not the real thing.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
