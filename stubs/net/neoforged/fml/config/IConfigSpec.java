// Stand-in for FML's IConfigSpec: what a config spec registered with a mod container is.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
