// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtOps, written from this mod's calls; not the real thing.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;

/** Codecs over NBT tags. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() { return EndTag.f_128534_; }

    @Override
    public Tag createNumeric(Number value) { return DoubleTag.m_128500_(value.doubleValue()); }

    @Override
    public Tag createByte(byte value) { return ByteTag.m_128266_(value); }

    @Override
    public Tag createShort(short value) { return ShortTag.m_129258_(value); }

    @Override
    public Tag createInt(int value) { return IntTag.m_128679_(value); }

    @Override
    public Tag createLong(long value) { return LongTag.m_128882_(value); }

    @Override
    public Tag createFloat(float value) { return FloatTag.m_128566_(value); }

    @Override
    public Tag createDouble(double value) { return DoubleTag.m_128500_(value); }

    @Override
    public Tag createBoolean(boolean value) { return ByteTag.m_128273_(value); }

    @Override
    public Tag createString(String value) { return StringTag.m_129297_(value); }

    /**
     * Minecraft turns a stream that starts with a byte, int or long tag into the matching array
     * tag, but this stub always builds a ListTag.
     */
    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<Tag, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach((k, v) -> tag.m_128365_(k.m_7916_(), v));
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error(() -> "Not a string: " + input);
    }

    /**
     * Minecraft also streams the elements of byte, int and long array tags, but here those give an
     * error.
     */
    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.m_128431_().stream().map(k -> Pair.of((Tag) StringTag.m_129297_(k), c.m_128423_(k))));
    }

    @Override
    public String toString() { return "NBT"; }
}
