// Stand-in for NeoForge's FluidType.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final int temperature;

    public FluidType(Properties properties) { this.temperature = properties.temperature; }

    public static final class Properties {
        private int temperature = 300;

        public static Properties create() { return new Properties(); }
        public Properties temperature(int temperature) { this.temperature = temperature; return this; }
    }
}
