// Stand-in for Forge 1.20.1's net.minecraftforge.common.capabilities.CapabilityToken, written from this mod's calls; not the real thing.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, new CapabilityToken<X>() {}, so that X can be read back. */
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = getClass().getGenericSuperclass();
        if (!(t instanceof ParameterizedType p)) {
            throw new IllegalStateException("CapabilityToken must be an anonymous subclass with a type argument");
        }
        Type arg = p.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType pa) {
            arg = pa.getRawType();
        }
        return arg.getTypeName();
    }
}
