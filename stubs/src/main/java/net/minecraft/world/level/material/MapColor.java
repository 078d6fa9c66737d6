// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor, written from this mod's calls; not the real thing.
package net.minecraft.world.level.material;

/** Map colours by id; the colour values themselves are not kept (map drawing is inert). */
public final class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    public static final MapColor f_283743_ = new MapColor(1);
    public static final MapColor f_283748_ = new MapColor(2);
    public static final MapColor f_283750_ = new MapColor(3);
    public static final MapColor f_283757_ = new MapColor(4);
    public static final MapColor f_283761_ = new MapColor(5);
    public static final MapColor f_283772_ = new MapColor(6);
    public static final MapColor f_283774_ = new MapColor(7);
    public static final MapColor f_283784_ = new MapColor(8);
    public static final MapColor f_283798_ = new MapColor(9);
    public static final MapColor f_283811_ = new MapColor(10);
    public static final MapColor f_283816_ = new MapColor(11);
    public static final MapColor f_283818_ = new MapColor(12);
    public static final MapColor f_283825_ = new MapColor(13);
    public static final MapColor f_283828_ = new MapColor(14);
    public static final MapColor f_283832_ = new MapColor(15);
    public static final MapColor f_283869_ = new MapColor(16);
    public static final MapColor f_283875_ = new MapColor(17);
    public static final MapColor f_283889_ = new MapColor(18);
    public static final MapColor f_283906_ = new MapColor(19);
    public static final MapColor f_283909_ = new MapColor(20);
    public static final MapColor f_283913_ = new MapColor(21);
    public static final MapColor f_283915_ = new MapColor(22);
    public static final MapColor f_283927_ = new MapColor(23);
    public static final MapColor f_283942_ = new MapColor(24);
    public static final MapColor f_283947_ = new MapColor(25);

    /**
     * The id is private and no colour is stored, whereas Minecraft's MapColor exposes both its id
     * and its colour as public fields.
     */
    private final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
