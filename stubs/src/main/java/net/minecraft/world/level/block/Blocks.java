// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks this mod names, as plain blocks with the properties their states need; only those
 * that the game's tags held here name carry their game ids.
 */
public final class Blocks {
    public static final LiquidBlock f_49990_ = new LiquidBlock(() -> Fluids.f_76193_, props().m_60910_());
    public static final LiquidBlock f_49991_ = new LiquidBlock(() -> Fluids.f_76195_, props().m_60910_());
    public static final Block f_49992_ = new Block(props());
    public static final Block f_49993_ = new Block(props());
    public static final Block f_49994_ = new Block(props());
    public static final Block f_49995_ = new Block(props());
    public static final Block f_49996_ = new Block(props());
    public static final Block f_49997_ = new Block(props());
    public static final Block f_49999_ = new Block(props());
    public static final Block f_50000_ = new Block(props());
    public static final Block f_50001_ = new Block(props());
    public static final Block f_50002_ = new Block(props());
    public static final Block f_50003_ = new Block(props());
    public static final RotatedPillarBlock f_50004_ = new RotatedPillarBlock(props());
    public static final Block f_50015_ = new Block(props());
    public static final Block f_50016_ = new Block(props().m_60910_().m_280170_());
    public static final Block f_50034_ = new Block(props());
    public static final Block f_50035_ = new Block(props());
    public static final Block f_50036_ = new Block(props());
    public static final Block f_50037_ = new Block(props());
    public static final Block f_50041_ = new Block(props());
    public static final Block f_50050_ = new Block(props());
    public static final Block f_50051_ = new Block(props());
    public static final Block f_50052_ = new Block(props());
    public static final Block f_50053_ = new Block(props());
    public static final Block f_50054_ = new Block(props());
    public static final Block f_50058_ = new Block(props());
    public static final Block f_50059_ = new Block(props());
    public static final Block f_50062_ = new Block(props());
    public static final Block f_50064_ = new Block(props());
    public static final Block f_50069_ = new Block(props());
    public static final Block f_50072_ = new Block(props());
    public static final Block f_50073_ = new Block(props());
    public static final Block f_50074_ = new Block(props());
    public static final Block f_50075_ = new Block(props());
    public static final Block f_50076_ = new Block(props());
    public static final Block f_50078_ = new Block(props());
    public static final Block f_50079_ = new Block(props());
    public static final Block f_50080_ = new Block(props());
    public static final Block f_50081_ = new Block(props());
    public static final Block f_50082_ = new Block(props());
    public static final Block f_50083_ = new Block(props());
    public static final Block f_50084_ = new Block(props());
    public static final ChestBlock f_50087_ = new ChestBlock(props());
    public static final Block f_50089_ = new Block(props());
    public static final Block f_50090_ = new Block(props());
    public static final Block f_50091_ = new Block(props());
    public static final Block f_50092_ = new Block(props());
    public static final FarmBlock f_50093_ = new FarmBlock(props());
    public static final Block f_50094_ = new Block(props());
    public static final Block f_50102_ = new Block(props());
    public static final Block f_50111_ = new Block(props());
    public static final Block f_50122_ = new Block(props());
    public static final Block f_50125_ = new Block(props());
    public static final Block f_50126_ = new Block(props());
    public static final Block f_50127_ = new Block(props());
    public static final Block f_50128_ = new Block(props());
    public static final Block f_50129_ = new Block(props());
    public static final Block f_50130_ = new Block(props());
    public static final Block f_50133_ = new Block(props());
    public static final Block f_50134_ = new Block(props());
    public static final Block f_50135_ = new Block(props());
    public static final Block f_50137_ = new Block(props());
    public static final Block f_50155_ = new Block(props());
    public static final Block f_50156_ = new Block(props());
    public static final Block f_50173_ = new Block(props());
    public static final Block f_50183_ = new Block(props());
    public static final Block f_50184_ = new Block(props());
    public static final Block f_50185_ = new Block(props());
    public static final Block f_50186_ = new Block(props());
    public static final Block f_50195_ = new Block(props());
    public static final Block f_50196_ = new Block(props());
    public static final Block f_50201_ = new Block(props());
    public static final Block f_50222_ = new Block(props());
    public static final Block f_50223_ = new Block(props());
    public static final Block f_50228_ = new Block(props());
    public static final Block f_50257_ = new Block(props());
    public static final Block f_50258_ = new Block(props());
    public static final Block f_50259_ = new Block(props());
    public static final Block f_50264_ = new Block(props());
    public static final Block f_50268_ = new Block(props());
    public static final Block f_50282_ = new Block(props());
    public static final Block f_50283_ = new Block(props());
    public static final Block f_50287_ = new Block(props());
    public static final Block f_50288_ = new Block(props());
    public static final Block f_50291_ = new Block(props());
    public static final Block f_50299_ = new Block(props());
    public static final Block f_50301_ = new Block(props());
    public static final Block f_50325_ = new Block(props());
    public static final Block f_50330_ = new Block(props());
    public static final Block f_50334_ = new Block(props());
    public static final Block f_50335_ = new Block(props());
    public static final Block f_50352_ = new Block(props());
    public static final Block f_50353_ = new Block(props());
    public static final Block f_50354_ = new Block(props());
    public static final Block f_50359_ = new Block(props());
    public static final Block f_50360_ = new Block(props());
    public static final Block f_50375_ = new Block(props());
    public static final Block f_50377_ = new Block(props());
    public static final Block f_50378_ = new Block(props());
    public static final Block f_50379_ = new Block(props());
    public static final Block f_50386_ = new Block(props());
    public static final Block f_50387_ = new Block(props());
    public static final Block f_50394_ = new Block(props());
    public static final Block f_50440_ = new Block(props());
    public static final Block f_50450_ = new Block(props());
    public static final RotatedPillarBlock f_50453_ = new RotatedPillarBlock(props());
    public static final Block f_50454_ = new Block(props());
    public static final Block f_50470_ = new Block(props());
    public static final Block f_50471_ = new Block(props());
    public static final Block f_50472_ = new Block(props());
    public static final Block f_50479_ = new Block(props());
    public static final Block f_50483_ = new Block(props());
    public static final Block f_50493_ = register("dirt", new Block(props()));
    public static final Block f_50497_ = new Block(props());
    public static final Block f_50505_ = new Block(props());
    public static final Block f_50546_ = new Block(props());
    public static final Block f_50568_ = new Block(props());
    public static final Block f_50571_ = new Block(props());
    public static final Block f_50575_ = new Block(props());
    public static final Block f_50576_ = new Block(props());
    public static final Block f_50584_ = new Block(props());
    public static final Block f_50585_ = new Block(props());
    public static final Block f_50586_ = new Block(props());
    public static final Block f_50587_ = new Block(props());
    public static final Block f_50588_ = new Block(props());
    public static final Block f_50599_ = new Block(props());
    public static final BarrelBlock f_50618_ = new BarrelBlock(props());
    public static final Block f_50619_ = new Block(props());
    public static final Block f_50620_ = new Block(props());
    public static final Block f_50647_ = new Block(props());
    public static final Block f_50652_ = new Block(props());
    public static final LanternBlock f_50681_ = new LanternBlock(props());
    public static final Block f_50682_ = new Block(props());
    public static final CampfireBlock f_50683_ = new CampfireBlock(true, 1, props());
    public static final CampfireBlock f_50684_ = new CampfireBlock(false, 2, props());
    public static final SweetBerryBushBlock f_50685_ = new SweetBerryBushBlock(props().m_60910_());
    public static final Block f_50686_ = new Block(props());
    public static final Block f_50690_ = new Block(props());
    public static final Block f_50695_ = new Block(props());
    public static final Block f_50699_ = new Block(props());
    public static final Block f_50701_ = new Block(props());
    public static final Block f_50706_ = new Block(props());
    public static final Block f_50714_ = new Block(props());
    public static final Block f_50721_ = new Block(props());
    public static final Block f_50722_ = new Block(props());
    public static final Block f_50723_ = new Block(props());
    public static final Block f_50724_ = new Block(props());
    public static final Block f_50729_ = new Block(props());
    public static final Block f_50730_ = new Block(props());
    public static final Block f_50734_ = new Block(props());
    public static final Block f_50735_ = new Block(props());
    public static final Block f_50741_ = new Block(props());
    public static final Block f_50745_ = new Block(props());
    public static final Block f_50752_ = new Block(props());
    public static final Block f_152467_ = new Block(props());
    public static final Block f_152468_ = new Block(props());
    public static final Block f_152469_ = new Block(props());
    public static final Block f_152470_ = new Block(props());
    public static final Block f_152472_ = new Block(props());
    public static final Block f_152473_ = new Block(props());
    public static final Block f_152474_ = new Block(props());
    public static final Block f_152479_ = new Block(props());
    public static final Block f_152490_ = new Block(props());
    public static final Block f_152491_ = new Block(props());
    public static final Block f_152492_ = new Block(props());
    public static final Block f_152496_ = new Block(props());
    public static final Block f_152497_ = new Block(props());
    public static final Block f_152498_ = new Block(props());
    public static final Block f_152499_ = new Block(props());
    public static final Block f_152504_ = new Block(props());
    public static final Block f_152505_ = new Block(props());
    public static final Block f_152506_ = new Block(props());
    public static final Block f_152537_ = new Block(props());
    public static final Block f_152538_ = caveVines();
    public static final Block f_152539_ = caveVines();
    public static final Block f_152540_ = new Block(props());
    public static final Block f_152541_ = new Block(props());
    public static final Block f_152542_ = new Block(props());
    public static final Block f_152543_ = new Block(props());
    public static final Block f_152544_ = new Block(props());
    public static final Block f_152549_ = new Block(props());
    public static final Block f_152550_ = new Block(props());
    public static final Block f_152551_ = new Block(props());
    public static final Block f_152555_ = new Block(props());
    public static final Block f_152587_ = new Block(props());
    public static final PointedDripstoneBlock f_152588_ = new PointedDripstoneBlock(props());
    public static final Block f_152593_ = new Block(props());
    public static final Block f_152597_ = new Block(props());
    public static final Block f_152598_ = new Block(props());
    public static final Block f_152599_ = new Block(props());
    public static final Block f_152600_ = new Block(props());
    public static final Block f_220832_ = new Block(props());
    public static final Block f_220838_ = new Block(props());
    public static final Block f_220855_ = new Block(props());
    public static final Block f_220859_ = new Block(props());
    public static final Block f_220864_ = new Block(props());
    public static final Block f_256831_ = new Block(props());

    private Blocks() {
    }

    /**
     * Registration happens while this class loads, so the entry exists only once some field here
     * is first read; the game's Blocks registers every one of its blocks this way.
     */
    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    /**
     * Every block here starts from the bare default properties, plus at most the one or two calls
     * added at its field, so hardness, sound, light and the like stay at their defaults, unlike
     * the game, where each block sets its own.
     */
    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_284310_();
    }

    /**
     * Each call makes a new anonymous plain block whose only state property is the CaveVines one;
     * in the game the two vine blocks are their own classes with ticking and berry picking, and
     * one of them also has an age property.
     */
    private static Block caveVines() {
        return new Block(props().m_60910_()) {
            @Override
            protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                builder.m_61104_(CaveVines.f_152949_);
            }
        };
    }
}
