// Stand-in for Forge 1.20.1's net.minecraftforge.fluids.FluidType, written from this mod's calls; not the real thing.
package net.minecraftforge.fluids;

/** What kind of fluid something is (water, lava, a mod's fluid); here it carries its name key. */
public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public static final class Properties {
        private String descriptionId = "";

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }
    }
}
