// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer, written from this mod's calls; not the real thing.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.ITeleporter;

/**
 * A player on the server. Messages it is sent are kept (see Player's received messages); packets
 * sent through its connection go nowhere.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private ServerLevel serverLevel;
    private int containerCounter;
    private int permissionLevel;
    @Nullable
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.serverLevel = level;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() {
        return serverLevel;
    }

    @Override
    public Level m_9236_() {
        return serverLevel;
    }

    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public boolean m_143403_(GameType type) {
        return f_8941_.m_143473_(type);
    }

    public boolean m_20310_(int level) {
        // Reads the stored level; the game asks the server for the profile's level.
        return permissionLevel >= level;
    }

    /** Sets the permission level checked by hasPermissions (4 is a server operator). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public void m_240418_(Component message, boolean overlay) {
        // Ignores overlay; the game passes it on so the client can show the text above the hotbar.
        m_213846_(message);
    }

    /** Moves the player, into another level when the target differs from its own (Forge then posts the dimension change). */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel;
        if (target != serverLevel) {
            serverLevel.removePlayerFromLevel(this);
            this.serverLevel = target;
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (target != from) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent
                    .PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
        }
    }

    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        ServerLevel from = serverLevel;
        return teleporter.placeEntity(this, from, destination, m_146908_(), portal -> {
            m_8999_(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
            return this;
        });
    }

    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        // The game closes any open menu first, and afterwards sends the open-screen packet and
        // initialises the menu.
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        this.f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    /**
     * Empty; the game sends the offers in a merchant offers packet.
     */
    public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
    }

    /**
     * Empty; the game looks each id up in the recipe manager and unlocks the recipes it finds.
     */
    public void m_7902_(ResourceLocation[] recipes) {
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    @Nullable
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // Angle, forced and sendMessage are ignored; the game stores the first two.
        this.respawnDimension = pos == null ? Level.f_46428_ : dimension;
        this.respawnPosition = pos;
    }

    public boolean m_142265_(Level level, BlockPos pos) {
        return level.m_7966_(this, pos);
    }

    public String m_6302_() {
        return m_36316_().getName();
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public int m_146903_() {
        return m_20183_().m_123341_();
    }

    public int m_146904_() {
        return m_20183_().m_123342_();
    }

    public int m_146907_() {
        return m_20183_().m_123343_();
    }

    /** Inside a wall: the block at eye height has a full collision shape. */
    public boolean m_5830_() {
        BlockPos eyes = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        var state = serverLevel.m_8055_(eyes);
        return !state.m_60795_() && net.minecraft.world.level.block.Block.m_49916_(state.m_60812_(serverLevel, eyes));
    }
}
